/*
 * Adapts an array of drawable resource ids into image views, one item per id, with the position
 * itself serving as both item and id. Each getView reuses or inflates one layout and fills its
 * image view with a bitmap decoded from that position's id; getCurrentPosition returns the
 * position of the most recent getView call, or -1 before any.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmerex.BitmapUtil;
import com.sollelia.R;

public class ImageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int[] ids = null;
    /**
     * Starts at -1 and is overwritten on every getView call.
     */
    private int currentPosition = -1;
	private Context context = null;

    public ImageAdapter(Context context, int[] ids) {
    	mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    	this.ids = ids;
		this.context = context;
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }
    
    public int getCurrentPosition(){
    	return currentPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	currentPosition = position;
        // A recycled view already holds the layout, so inflation happens only when none is passed
        // in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.viewflow_drawable_item,null);
        }
		// Decoded on every call, including for recycled views, so no bitmap is kept between calls.
		Bitmap bit = BitmapUtil.readBitMap(context, ids[position]);
		ImageView imgView = convertView.findViewById(R.id.imgView);
        imgView.setImageBitmap(bit);
        return convertView;
    }

}
