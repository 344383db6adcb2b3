/*
 * Reads a whole asset file into a String by copying it in 1 KB chunks into an in-memory buffer,
 * then decoding with the platform default charset.
 */
package com.free.base.misc;

import com.free.base.helper.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    public static String readAsset(String fileName) {
        String json = null;
        try {
            InputStream is = Utils.getApp().getAssets().open(fileName);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            json = new String(bos.toByteArray());
            is.close();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // json is assigned only after the full read, so any IOException leads to a null return
            // after the trace is printed.
            return json;
        }
        return json;

    }
}
