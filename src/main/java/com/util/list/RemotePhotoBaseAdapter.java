package com.util.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The list of the photos on the drone's SD card.
 */
public class RemotePhotoBaseAdapter extends BaseAdapter {
    private final List<String> data;

    public RemotePhotoBaseAdapter(Context context, List<String> data) {
        this.data = data;
    }

    public String get(int position) {
        return data.get(position);
    }

    public int getIndex(String name) {
        return data.indexOf(name);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(parent.getContext());
    }
}
