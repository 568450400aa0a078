package com.util.list;

import android.content.Context;

import java.util.List;

/**
 * The list of the photos on the drone's SD card, with the device's index of each file name.
 */
public class RemotePhotoBaseAdapter extends MyBaseAdapter {

	/**
	 * The same list that the base class holds.
	 */
	private List<String> list;

	public RemotePhotoBaseAdapter(Context context, List<String> list) {
		super(context, list);
		this.list = list;
	}

	public String get(int position) {
		return list.get(position);
	}

	/** The file's position in the list as the device returned it, -1 if it is not there. */
	public int getIndex(String fileName) {
		// Matches by equals, so of two equal names the first index is returned.
		return list.indexOf(fileName);
	}
}
