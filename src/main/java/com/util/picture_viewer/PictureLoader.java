package com.util.picture_viewer;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the paths of the photos that the viewer shows.
 */
public class PictureLoader extends AsyncTaskLoader<List<String>> {

    public PictureLoader(Context context) {
        super(context);
    }

    @Override
    public List<String> loadInBackground() {
        return new ArrayList<String>();
    }
}
