/*
 * Supplies the viewer's gallery with one new MyImageView for each path in its list. Each photo is
 * decoded with a sample size chosen from the screen size that PictureViewActivity holds. Decoded
 * bitmaps go into a small LRU cache keyed by path. setData swaps the list and tells the gallery to
 * rebuild but leaves the cache alone; clearCache empties it.
 */
package com.util.picture_viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.milerix.PictureViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One MyImageView per photo path of the viewer, each photo decoded to about the screen's size; the
 * last few decoded photos are kept so that paging back and forth does not decode them again.
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private List<String> data = new ArrayList<String>();
    /**
     * LruCache's default size counts entries, so this holds five bitmaps whatever their pixel
     * size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(5);

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        // A null list becomes an empty one, so getCount and getView never see null.
        this.data = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    public void clearCache() {
        cache.evictAll();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /** The photo's path, or null for a position that holds none (-1 before any is selected). */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call builds a new view, and setImageBitmap resets that
        // view's zoom.
        MyImageView view = new MyImageView(context);
        view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String path = data.get(position);
        Bitmap bitmap = cache.get(path);
        if (bitmap == null) {
            bitmap = decode(path);
            // A file that fails to decode is not cached, so it is tried again the next time its
            // view is built; the view shows no image meanwhile.
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
        view.setImageBitmap(bitmap);
        return view;
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // While the screen size is still 0, photos decode at full size.
        if (PictureViewActivity.screenWidth > 0 && PictureViewActivity.screenHeight > 0) {
            // The smaller of the two ratios is used so that neither side shrinks below the screen:
            // a 4000x3000 photo on 1920x1080 gives min(2, 2) = 2 and decodes to 2000x1500. A photo
            // smaller than the screen gives 0, which becomes 1.
            sample = Math.max(1, Math.min(options.outWidth / PictureViewActivity.screenWidth,
                    options.outHeight / PictureViewActivity.screenHeight));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
