package com.util.picture_viewer;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.telnotra.DefaultConfigureParameters;

import java.io.File;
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
        String selected = ((Activity) context).getIntent().getStringExtra(PictureViewFra.SELECTED_IMAGE_PATH_FLAG);
        folder = selected != null ? new File(selected).getParentFile()
                : new File(Environment.getExternalStorageDirectory().getPath() + DefaultConfigureParameters.PHOTO_PATH);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<String> loadInBackground() {
        List<String> paths = new ArrayList<String>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
