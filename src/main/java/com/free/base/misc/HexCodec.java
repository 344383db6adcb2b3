/*
 * Converts text to a lowercase hex string with a position-keyed nibble scramble, and back again.
 * encodeText works on the UTF-8 bytes and emits two hex characters per byte; decodeText reverses
 * this. Both return "" after printing the trace if an exception occurs.
 */
package com.free.base.misc;

public class HexCodec {

    public static String encodeText(String contentStr){
        StringBuffer hexText = new StringBuffer();
        try {
            byte[] content = contentStr.getBytes("utf-8");
            //加密内容
            int contentLen = content.length;
            byte keyByte;
            for(int i= 0; i< contentLen; ++i){
                // The key cycles through 1..7 by byte index and only ever touches the high nibble.
                // Example: 'A' (0x41) at index 0 has high=4, low=0x10, key=1, so b=0x15 and the
                // output is "15".
                keyByte = (byte)(i%7 + 1);
                byte high = (byte)(content[i] >> 4 & 0xf);
                byte low  = (byte)(content[i] << 4 & 0xf0);
                byte b = (byte) ((byte) (high ^ keyByte) ^ low);
                String hex;
                // A zero low nibble makes b smaller than 0x10, so toHexString returns one digit;
                // the added '0' keeps every byte at exactly two characters.
                if(low == 0){
                    hexText.append('0');
                    hex = Integer.toHexString(b & 0xff);
                }else {
                    hex = Integer.toHexString(b & 0xff);
                }
                hexText.append(hex);
            }
        } catch (Exception e) {
            e.printStackTrace();
           return "";
        }
        return hexText.toString();
    }

    public static String decodeText(String hexText){
        try {
            byte[] bytes = hexText.getBytes();
            // An odd-length input sends the last pair past the end of the array; the resulting
            // exception makes the method return "".
            byte[] content = new byte[bytes.length >> 1];
            //解密内容

            int verifyLen = bytes.length;
            byte keyByte;
            for(int i=0, j=0; i<verifyLen; i+=2, j++) {
                keyByte = (byte)(j%7 + 1);
                // Only digits and lowercase a-f decode correctly. The first character of each pair
                // holds the original low nibble, and the second holds the key-xored high nibble.
                byte decimal_high = (byte)(bytes[i] >= 48 && bytes[i] <=57 ?  bytes[i] - 48 : bytes[i] - 97 + 10);
                byte decimal_low  = (byte)(bytes[i+1] >= 48 && bytes[i+1] <=57 ? bytes[i+1] - 48 : bytes[i+1] - 97 + 10);
                // Reverses the example above: with "15" at j=0, ((1 ^ 5) << 4) ^ 1 = 0x41, which
                // is 'A' again.
                content[j] = (byte) ((byte)((keyByte&0xf ^ decimal_low)<<4) ^ decimal_high);
            }
            return new String(content, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
}
