package com.milerix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files that the drone's recordings and photos leave under WiFiUFO on the phone's storage. */
final class AlbumFiles {

    /**
     * Milliseconds in one day.
     */
    static final long DAY = 24L * 3600 * 1000;
    /** Noon UTC of two days, so that their date strings differ in every time zone. */
    static final long DAY1 = 1714564800000L;
    static final long DAY2 = DAY1 + DAY;

    private AlbumFiles() {
    }

    static File folder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), "WiFiUFO/" + name);
        // The result is ignored; a folder that already exists is fine.
        folder.mkdirs();
        return folder;
    }

    /** A file of the given size, last modified at the given time. */
    static File put(String folder, String name, int size, long modified) throws IOException {
        File file = new File(folder(folder), name);
        FileOutputStream out = new FileOutputStream(file);
        // Filled with zeros; only the length and the time are set.
        out.write(new byte[size]);
        out.close();
        // Set after closing, since writing would change the time again.
        file.setLastModified(modified);
        return file;
    }

    /** A real JPEG photo of one colour. */
    static File photo(String name, int color, long modified) throws IOException {
        File file = new File(folder("UFO_Photo"), name);
        // A real image, so that decoding it gives a bitmap, unlike the zero bytes of put.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        file.setLastModified(modified);
        return file;
    }
}
