/*
 * Static helpers that turn encoded strings back into text. decryptAes Base64-decodes its input and
 * AES-decrypts it with the key from buildAesKey. decodeHex turns pairs of hex digits into bytes
 * through a position-dependent XOR. decodeToLowerCase runs TextCodec.decode and lower-cases the
 * result.
 */
package crypto;

import android.util.Base64;

import com.free.base.helper.util.TextCodec;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {


    /**
     * Only the first part of the key text; buildAesKey appends the rest. Changing it changes every
     * key derived here.
     */
    public static final char[] keySeed = {'P', 'L', 'A', 'C', 'E', 'H', 'O'};

    /**
     * Any Base64, key or padding failure propagates to the caller as an exception rather than
     * being caught here.
     */
    public static String decryptAes(String encodeData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Key key = buildAesKey();
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decodedValue = Base64.decode(encodeData, Base64.NO_WRAP);
        byte[] decryptedValue = c.doFinal(decodedValue);
        // Uses the platform default charset for the decrypted bytes.
        return new String(decryptedValue);
    }

    public static Key buildAesKey() {
        // The seven seed chars plus the nine-char suffix give 16 ASCII bytes, which sets the AES
        // key size.
        Key key = new SecretKeySpec((new String(keySeed) + "LDER_KEY_").getBytes(), "AES");
        return key;
    }

    /**
     * Reads two characters per output byte and returns "" on any failure, such as an odd-length
     * input that runs past the buffer. Example: "4123" gives t1=1 for "41", so (1^1)<<4 ^ 4 =
     * 0x04; then t1=2 for "23", so (2^3)<<4 ^ 2 = 0x12.
     */
    public static String decodeHex(String value) {
        try {
            byte[] hexBuffer = value.getBytes();
            final int ll = hexBuffer.length;
            final int store_ll = ll >> 1;
            byte[] store = new byte[store_ll];
            for (int store_i = 0, hexBuffer_i = 0; hexBuffer_i < ll; store_i++) {
                // The mask cycles from 1 through 7 as the output index grows.
                byte t1 = (byte) ((store_i % 7 + 1) & 0x0f);
                byte t2;
                if (hexBuffer[hexBuffer_i] >= '0' && hexBuffer[hexBuffer_i] <= '9') {
                    t2 = (byte) (hexBuffer[hexBuffer_i] - '0');
                } else {
                    t2 = (byte) (hexBuffer[hexBuffer_i] - 'a' + 0xa);
                }
                hexBuffer_i++;
                byte t3;
                if (hexBuffer[hexBuffer_i] >= '0' && hexBuffer[hexBuffer_i] <= '9') {
                    t3 = (byte) (hexBuffer[hexBuffer_i] - '0');
                } else {
                    t3 = (byte) (hexBuffer[hexBuffer_i] - 'a' + 0xa);
                }
                hexBuffer_i++;

                // The second digit, XORed with the mask, becomes the high nibble; the first digit
                // is the low nibble.
                int k = ((t1 ^ t3) << 4) ^ t2;
                store[store_i] = (byte) k;

            }
            return new String(store, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decodeToLowerCase(String value) {
        try {
            return TextCodec.decode(value).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
