/*
 * Decodes a raw image resource into a bitmap, closing its stream on every path.
 */
package com.ralmerex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes full-screen images with little memory: 16 bits per pixel, read straight from the raw
 * resource.
 */
public class BitmapUtil {
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // Returns null when the data cannot be decoded, so callers must check for it.
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                // A failed close is only logged; the decoded bitmap is still returned.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
