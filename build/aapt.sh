#!/usr/bin/env bash
# Build step (mvn generate-sources): unpacks the aar dependencies, turns R$id.java into id
# resources that keep their numbers, and runs aapt to make R classes and target/resources.ap_.
set -euo pipefail
FRAMEWORK="$1"
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-res" "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-res/values" "$T/generated-sources/r" "$T/hexcodec"
# Assets: src/main/assets as they are, plus each build/data/NAME.json encoded as the app reads it (asset NAME).
cp -r src/main/assets "$T/assets"
javac -d "$T/hexcodec" src/main/java/com/free/base/misc/HexCodec.java
for f in build/data/*.json; do
  java -cp "$T/hexcodec" build/EncodeAsset.java "$f" "$T/assets/$(basename "$f" .json)"
done
res_args=()
pkgs="de.blinkt.openvpn:com.free.base:com.free.ads:com.free.allconnect"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" 
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" ; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$pkg"
  fi
done
# R$id.java: each "name = value" line becomes an id resource pinned to its number.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  sed -nE 's/.*public static final int ([A-Za-z0-9_]+) *= *([0-9]+);.*/\1 \2/p' 'src/main/java/com/free/allconnect/R$id.java' |
    while read -r n v; do
      printf '  <item type="id" name="%s"/>\n  <public type="id" name="%s" id="0x%08x"/>\n' "$n" "$n" "$v"
    done
  echo '</resources>'
} > "$T/generated-res/values/public_ids.xml"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$T/generated-res" "${res_args[@]}" \
  -A "$T/assets" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$pkgs"
