/*
 * Record for one file row: its view references, check state and check-box visibility, the backing
 * File and a thumbnail filled in later.
 */
package com.util.list;

import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class ChildHolder {
	public CheckBox checkBox = null;
	public ImageView imgView = null;
	public TextView name = null;
	public TextView date = null;
	public TextView size = null;
	public boolean checked = false;
	public int checkBoxVisibility = CheckBox.GONE;
	public File file = null;
	public Bitmap thumbnail = null;
}
