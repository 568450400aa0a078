package com.util.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollelia.R;

import java.util.List;

/**
 * The list of the recordings on the drone's SD card: one row per file name, in the order the
 * device gave them, since a row's position is the device's index of that file.
 */
public class MyBaseAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The caller's list itself, not a copy; changes to it show after notifyDataSetChanged.
	 */
	private List<String> list;

	public MyBaseAdapter(Context context, List<String> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public Object get(int position) {
		return list.get(position);
	}

	public int getCount() {
		// A null list shows as an empty one.
		return (null == list) ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, which is also the device's index of the file.
		return position;
	}

	public View getView(int position, View itemView, ViewGroup parent) {
		// A recycled row is reused; a row is only inflated when there is none.
		if (itemView == null) {
			itemView = mInflater.inflate(R.layout.gx_remote_list_item, parent, false);
		}
		((TextView) itemView.findViewById(R.id.name)).setText(list.get(position));
		return itemView;
	}
}
