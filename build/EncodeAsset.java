import com.free.base.misc.HexCodec;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Build step: writes a plain data file in the encoded form the app reads, with the app's own HexCodec. */
public class EncodeAsset {
    public static void main(String[] args) throws Exception {
        String plain = new String(Files.readAllBytes(Path.of(args[0])), StandardCharsets.UTF_8);
        // Output is written as US-ASCII bytes, so any non-ASCII character returned by encodeText
        // becomes '?'.
        Files.write(Path.of(args[1]), HexCodec.encodeText(plain).getBytes(StandardCharsets.US_ASCII));
    }
}
