package com.free.base.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.free.base.helper.util.BitmapLoader;
import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryFlags {

    /**
     * Filled once at class load, so display names stay in whatever default locale was active at
     * that moment.
     */
    public static Map<String, String> countryNames = loadCountryNames();

    /**
     * Centers the bitmap on a transparent square whose side is the larger dimension plus 4dp. For
     * a 60x40 image where 4dp is 8px, the square is 68x68 and the image is drawn at (4, 14).
     */
    public static Bitmap padToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxSize = width > height ? bitmap.getWidth() : bitmap.getHeight();

        int padding = DisplayUtils.dpToPx(4.0F);
        maxSize += padding;
        float left = 0;
        float top = 0;

        Bitmap output = Bitmap.createBitmap(maxSize, maxSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Fills with fully transparent color so the padding around the image stays see-through.
        canvas.drawARGB(0, 0, 0, 0);

        left = (maxSize - bitmap.getWidth()) / 2.0F;
        top = (maxSize - bitmap.getHeight()) / 2.0F;

        canvas.drawBitmap(bitmap, left, top, paint);

        return output;
    }

    public static String flagAssetPath(String countryCode) {
        return String.format(Locale.ENGLISH, "file:///android_asset/flags/%s.png", countryCode);
    }

    private static Map<String, String> loadCountryNames() {
        HashMap<String, String> ret = new HashMap<String, String>();

        // Several locales share a country, such as en_US and es_US. getDisplayCountry names the
        // country in the default locale, so a repeated code overwrites the entry with the same
        // text.
        for (Locale loc : Locale.getAvailableLocales()) {
            String code = loc.getCountry();
            // Language-only locales have an empty country and are skipped, which keeps "" out of
            // the map.
            if (code == null || code.length() == 0) {
                continue;
            }
            ret.put(code, loc.getDisplayCountry());
        }

        return ret;
    }

    public static String getCountryName(String iso3166) {
        // "PO" is looked up as "PL". Unknown codes and null both return null.
        if (TextUtils.equals(iso3166, "PO")) {
            iso3166 = "PL";
        }
        return countryNames.get(iso3166);
    }

    /**
     * Returns null when both the requested and the DEFAULT asset fail to open. decodeStream can
     * also yield null for data it cannot decode.
     */
    public static Bitmap loadFlag(String iso3166) {
        if (TextUtils.equals(iso3166, "PO")) {
            iso3166 = "PL";
        }

        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = Utils.getApp().getAssets().open("flags" + File.separator + iso3166
                    + ".png");
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            // Only an IOException from opening or reading the country asset leads here. If the
            // DEFAULT asset fails too, that exception is printed and the result stays null.
            e.printStackTrace();
            try {
                inputStream = Utils.getApp().getAssets().open("flags" + File.separator
                        + "DEFAULT" + ".png");
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * Unlike loadFlag, this method does not remap "PO". A DEFAULT fallback image is returned as
     * decoded, without square padding.
     */
    public static Bitmap loadCircularFlag(String iso3166) {

        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = Utils.getApp().getAssets().open("flags" + File.separator
                    + iso3166 + ".png");
            bitmap = CountryFlags.padToSquare(BitmapLoader.decodeStream(inputStream));
        } catch (IOException e) {
            e.printStackTrace();
            try {
                inputStream = Utils.getApp().getAssets().open("flags" + File.separator
                        + "DEFAULT" + ".png");
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return bitmap;
    }

}
