/*
 * Feeds an expandable list whose groups are header strings and whose children are ChildHolder
 * records for files, each row showing name, date, size, a check box and a thumbnail. Each record
 * doubles as model and view holder: binding writes the new row's views into it, and check-box
 * changes write back its checked flag and broadcast CHECKED_AMOUNT_CHANGED_ACTION. Missing
 * thumbnails are built on a worker thread and applied through a Handler to the record's current
 * ImageView. Rows carry their positions as view tags so clicks can be mapped back.
 */
package com.util.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milerix.PhotoAlbumActivity;
import com.milerix.VideoAlbumActivity;
import com.sollelia.R;
import com.telnotra.ConfigureParameter;

import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.util.List;

public class FileAdapter extends BaseExpandableListAdapter{

	public static final String CHECKED_AMOUNT_CHANGED_ACTION = "CHECKED_AMOUNT_CHANGED_ACTION";
	public static final String CHECKED_CHANGED = "CHECKED_CHANGED";
	public static final String ITEM_TYPE = "ITEM_TYPE";
	public static final String MEDIA_TYPE = "MEDIA_TYPE";
	public static final String PHOTO_TYPE = "PHOTO_TYPE";
	
	private LayoutInflater mInflater = null;
	private Context context = null;
	private ChildHolder childHolder = null;
	private GroupHolder groupHolder = null;
	List<List<ChildHolder>> child = null;
	List<String> group = null;
	private Date date = null;
	/**
	 * Picks the thumbnail path in getImageThumbnail: 2 takes a video frame, anything else decodes
	 * an image.
	 */
	private int index = 0;
	private int screenWidth = 0;
	int i = 0;
	
	public FileAdapter(Context context,List<String> group, 
			List<List<ChildHolder>> child,int index) {
		this.context = context;
		this.group = group;
		this.child = child;
		this.index = index;
		mInflater = LayoutInflater.from(context);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	

	/**
	 * Reads the child position tagged under the name id; group header rows carry -1 there.
	 */
	public int getChildPosition(View v){
		return  (Integer) v.getTag(R.id.name);
	}
	public int getGroupPosition(View v){
		return  (Integer) v.getTag(R.id.date);
	}
	
	public int getCheckBox(View v){
		return (Integer) v.getTag(R.id.check_box);
	}
	
	/**
	 * Returns null instead of throwing when either position is out of range, which the thumbnail
	 * thread and handler rely on since they run after the bind.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		if(child.size()-1 <  groupPosition)
			return null;
		else if(child.get(groupPosition).size()-1 < childPosition)
			return null;
		else
			return  child.get(groupPosition).get(childPosition);
	}

	public List<ChildHolder> getChildren(int groupPosition){
		return child.get(groupPosition);
	}
	
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}
	
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Whatever holder convertView had is replaced by the model record, and a fresh row is
		// inflated each call, so the record always points at the views returned here.
		if(convertView == null)
			childHolder = new ChildHolder();
		else 
			childHolder = (ChildHolder) convertView.getTag();
		
		childHolder = child.get(groupPosition).get(childPosition);
			convertView = mInflater.inflate(R.layout.child, null);		
		
		childHolder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
        childHolder.name = (TextView) convertView.findViewById(R.id.name);
        childHolder.date = (TextView) convertView.findViewById(R.id.date);
        childHolder.size = (TextView) convertView.findViewById(R.id.size);
		childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
		RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams) childHolder.checkBox.getLayoutParams();
		// One eleventh of the screen width: a 1080-pixel screen gives 98-pixel check boxes.
		params.width = screenWidth / 11;
		childHolder.checkBox.setLayoutParams(params);
		// Checked state is set before the listener exists, so restoring it sends no broadcast.
		childHolder.checkBox.setChecked(childHolder.checked);
		childHolder.checkBox.setVisibility(childHolder.checkBoxVisibility);
		childHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				child.get(groupPosition).get(childPosition).checked = isChecked;
				Intent broadcastIntent = new Intent(CHECKED_AMOUNT_CHANGED_ACTION);
				broadcastIntent.putExtra(CHECKED_CHANGED, isChecked);
				// Other host contexts are logged and still broadcast, just without ITEM_TYPE.
				if (context instanceof VideoAlbumActivity) {
					broadcastIntent.putExtra(ITEM_TYPE, MEDIA_TYPE);
				} else if (context instanceof PhotoAlbumActivity) {
					broadcastIntent.putExtra(ITEM_TYPE, PHOTO_TYPE);
				} else {
					Log.e("FileAdapter", "error FileAdapter");
				}
				context.sendBroadcast(broadcastIntent);
			}
		});
		convertView.setTag(childHolder);
		// A final local lets the thread capture this row's file; the shared childHolder field can
		// be reassigned by a later bind.
		final File file = child.get(groupPosition).get(childPosition).file;
		childHolder.name.setText(file.getName());
		// java.sql.Date prints only the day, as yyyy-mm-dd.
		date = new Date(file.lastModified());
        childHolder.date.setText( date.toString() );
		// Group and child positions are tagged so click handlers can recover the row through
		// getGroupPosition and getChildPosition.
		convertView.setTag(R.id.date,Integer.valueOf(groupPosition));
		convertView.setTag(R.id.name,Integer.valueOf(childPosition));
		Log.e("", "file name  = " + file.getName());
		if (childHolder.thumbnail != null) {
			childHolder.imgView.setImageBitmap(childHolder.thumbnail);
		} else {
			childHolder.imgView.setImageResource(R.drawable.mediabg);
			new Thread() {
				public void run() {
					ChildHolder holder = 
							(ChildHolder) getChild(groupPosition, childPosition);
					if (holder == null) {
						return;
					}
					// The thumbnail comes from the path mapped by h264ToAvi, not the listed file,
					// at 72 by 72 pixels.
					holder.thumbnail = getImageThumbnail(h264ToAvi(file.getPath()), 72, 72);
					Message msg = Message.obtain();
					msg.arg1 = groupPosition;
					msg.arg2 = childPosition;
					// Only positions are sent; the handler looks the record up again and uses
					// whichever ImageView it holds then.
					thumbnailHandler.sendMessage(msg);
				};
			}.start();
		}
		// Example: 1572864 bytes shows 1.50MB, 2048 shows 2.00KB, and 500 shows 500.0B because the
		// float is concatenated as is.
		float length = file.length();
		if (length >= 1024 * 1024) {
			length /= (1024 * 1024.0f);
			DecimalFormat df = new DecimalFormat("#.00");
			childHolder.size.setText( df.format(length) + "MB")  ;
		} else if (length >= 1024) {
			length /= 1024.0f;
			DecimalFormat df = new DecimalFormat("#.00");
			childHolder.size.setText( df.format(length) + "KB")  ;
		} else {
			childHolder.size.setText(length + "B");
		}
		return convertView;
	}
	
	/**
	 * Built without a Looper argument, so messages run on the thread that constructed the adapter.
	 */
	private Handler thumbnailHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {			
			int groupId = msg.arg1;
			int childId = msg.arg2;
			ChildHolder holder =  (ChildHolder) getChild(groupId, childId);
			if (holder == null) {
				return;
			}
			if (holder.thumbnail != null && holder.imgView != null) {
				holder.imgView.setImageBitmap(holder.thumbnail);
			}
		}
	};
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}
	
	public int getGroupCount() {
		return group.size();
	}
	
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null){
				groupHolder = new GroupHolder();
				convertView = mInflater.inflate(R.layout.group, null);
				groupHolder.gdate = (TextView) convertView.findViewById(R.id.gdate);
				groupHolder.count = (TextView) convertView.findViewById(R.id.gcount);
				convertView.setTag(groupHolder);
			
		}else{
			groupHolder = (GroupHolder) convertView.getTag();
		}
			// Tags are reset on every bind because a recycled header may now show another group;
			// -1 marks the row as a header.
			convertView.setTag(R.id.date, groupPosition);
			convertView.setTag(R.id.name, -1);
			groupHolder.gdate.setText(group.get(groupPosition));
		return convertView;
	}
	
	public boolean hasStableIds() {
		return false;
	}
	
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private Bitmap getImageThumbnail(String uri, int width, int height){
		 Bitmap bitmap = null;
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 options.inJustDecodeBounds = true;
		 // Get the dimensions of the bitmap
		 BitmapFactory.decodeFile(uri, options);
	 
		 // Determine how much to scale down the image
		 options.inJustDecodeBounds=false;
		 // Sample size is the smaller ratio so the image still covers the box: 1920x1080 into
		 // 72x72 gives ratios 26 and 15, so 15; images smaller than the box give 0, raised to 1.
		 int h= options.outHeight;
		 int w= options.outWidth;
		 int scaleWidth = w/width;
		 int scaleHeight = h/height;
		 int scale = 1;
		 if(scaleWidth < scaleHeight){
			 scale = scaleWidth;
		 }else {
			 scale = scaleHeight;
		 }
		 if(scale<=0){
			 scale =1;
		 }
		 options.inSampleSize = scale;
		 // Any index other than 2 takes this image path; extractThumbnail center-crops to the box
		 // and recycles the larger decoded bitmap.
		 if (index == 1) {
			 // Decode the image file into a Bitmap sized to fill the view
			 bitmap =ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(uri, options), width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		 } else if (index == 2) {
			 // The video path ignores the sample size, takes a frame from the file and then crops
			 // it.
			 bitmap= ThumbnailUtils.createVideoThumbnail(uri, 2);
			 bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
		 } else {
			 bitmap =ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(uri, options), width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		 }
		 return bitmap;
		}
	 /**
	  * Swaps every .h264 for .avi and the H264_RECORD_PATH part for RECORD_PATH, so clip.h264
	  * becomes clip.avi.
	  */
	 private String h264ToAvi(String str){
		 String str1 = str.replace(".h264",".avi");
		 return str1.replace(ConfigureParameter.H264_RECORD_PATH, ConfigureParameter.RECORD_PATH);
	 }
}
