package com.util.picture_viewer;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.telnotra.DefaultConfigureParameters;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the paths of the photos that the viewer shows: the .jpg and .png files, in name order, of
 * the folder of the photo that the viewer was opened on, or of /WiFiUFO/UFO_Photo/ when it was
 * opened on none.
 */
public class PictureLoader extends AsyncTaskLoader<List<String>> {

    private final File folder;

    public PictureLoader(Context context) {
        super(context);
        // The context must be an Activity; any other Context fails this cast.
        String selected = ((Activity) context).getIntent().getStringExtra(PictureViewFra.SELECTED_IMAGE_PATH_FLAG);
        // The folder of the selected photo, so paging shows the photos next to it.
        folder = selected != null ? new File(selected).getParentFile()
                : new File(Environment.getExternalStorageDirectory().getPath() + DefaultConfigureParameters.PHOTO_PATH);
    }

    @Override
    protected void onStartLoading() {
        // Reloads on every start; no earlier result is kept.
        forceLoad();
    }

    @Override
    public List<String> loadInBackground() {
        List<String> paths = new ArrayList<String>();
        for (File file : photos(folder)) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** The photos of a folder, its .jpg and .png files, in name order; none when it can't be read. */
    public static File[] photos(File folder) {
        // listFiles gives null when the folder is missing or can't be read.
        File[] files = folder.listFiles(new FileFilter() {
            public boolean accept(File file) {
                // Lower-cased, so .JPG and .PNG files count too.
                String name = file.getName().toLowerCase();
                return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png"));
            }
        });
        if (files == null) {
            return new File[0];
        }
        // Files compare by path, which within one folder is name order.
        Arrays.sort(files);
        return files;
    }
}
