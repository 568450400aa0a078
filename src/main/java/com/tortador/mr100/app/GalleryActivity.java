/*
 * Shows the photos and clips found in one folder on internal and external storage as a grid, lets
 * the user open, select and delete them, and passes the video paths to the shared TachApplication.
 * Each onResume starts a FileTask that lists the folder on a background thread and sorts the paths
 * newest first. On the main thread, it then swaps its own lists into the activity and the
 * ListAdapter. A tap opens ImagePagerActivity for a .jpg path or PlayMp4Activity otherwise; a long
 * press switches selection mode, where taps mark items and the trash button deletes the marked
 * files. ViewHolder draws each cell, loading thumbnails through Glide and clip lengths through
 * getFileDuration.
 */
package com.tortador.mr100.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortador.mr100.TachApplication;
import com.tortador.mr100.model.DevMountInfo;
import com.tortador.mr100.model.GalleryInfo;
import com.tortador.mr100.util.Log;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.sollelia.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * 相册主页面
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "GalleryActivity";

	private ListAdapter listAdapter;
	private GridView gridView;
	private TextView nothingTv;
	private LinearLayout backLayout;
	private LinearLayout trashLayout;
	private LinearLayout cancelLayout;
	private LinearLayout searchLayout;

	/**
	 * True while selection mode is on; only longClickVisible flips it.
	 */
	private boolean isLongClick;
	private TachApplication tachApp;

	private List<String> arrayList; // 临时存放jpg,video
	/**
	 * An ArrayList rather than a List because imageBrower takes that type to put into the Intent
	 * for ImagePagerActivity.
	 */
	private ArrayList<String> jpgList;
	private List<String> videoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL);
		tachApp = TachApplication.getInstance();
		// Registers with the shared TachApplication so that its exit finishes this screen as well.
		tachApp.addActivity(this);

		arrayList = new ArrayList<String>();
		jpgList = new ArrayList<String>();
		videoList = new ArrayList<String>();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Glide.with(this).resumeRequests();
		// Rescans each time the screen comes back, so files added or removed elsewhere show up;
		// the scan replaces the lists rather than editing them.
		new FileTask().execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Glide.with(this).pauseRequests();
		// Hands over the live list, not a copy; a later FileTask fills new lists and leaves this one
		// to the player.
		tachApp.setVideoPath(videoList);
	}

	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);

		trashLayout = (LinearLayout) findViewById(R.id.trash_layout);
		trashLayout.setOnClickListener(this);

		cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
		cancelLayout.setOnClickListener(this);

		nothingTv = (TextView) findViewById(R.id.nothing_tv);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);

		gridView = (GridView) findViewById(R.id.gridview);
		listAdapter = new ListAdapter(getApplicationContext());
		gridView.setAdapter(listAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In selection mode a tap toggles the item's mark and redraws only the check image
				// on the tapped view instead of the whole grid.
				if (isLongClick) {

					GalleryInfo info = listAdapter.getItem(position);
					info.setSelect();
					// Adds one when the item became selected and subtracts one when it was
					// cleared, so the count follows the number of marked items.
					listAdapter.setSelectCount(listAdapter.getItem(position)
							.isSelect());
					ImageView selectImg = (ImageView) view
							.findViewById(R.id.selet_img);
					selectImg
							.setImageResource(info.isSelect() ? R.drawable.select_true
									: R.drawable.select_false);
				} else {
					// Any path containing .jpg opens the image pager at that path's index in
					// jpgList; every other path goes to PlayMp4Activity with the path as the
					// "path" extra.
					if (listAdapter.getItem(position).getPath().contains(".jpg")) {
						Log.d(TAG, "position:"
								+ listAdapter.getItem(position).getPath()
								+ " indexOf"
								+ jpgList.indexOf(listAdapter.getItem(position)
										.getPath()));
						imageBrower(
								jpgList.indexOf(listAdapter.getItem(position)
										.getPath()), jpgList);
					} else {
						Intent intent = new Intent(GalleryActivity.this,
								PlayMp4Activity.class);
						intent.putExtra("path",
								listAdapter.getItem(position).getPath());
						startActivity(intent);
					}
				}
			}
		});
		// A long press on any item only toggles selection mode and marks nothing; returning true
		// tells the grid the long click was handled.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "onItemLongClick:");
				longClickVisible();
				return true;
			}
		});

	}

	/*
	 * 专场到图片浏览器
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Log.d(TAG, "position:" + position);
		// The pager gets the whole photo list plus the start index, so the user can page through
		// all photos from the tapped one.
		Intent intent = new Intent(GalleryActivity.this,
				ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		startActivity(intent);
	}

	public void longClickVisible() {
		// Entering or leaving the mode always clears every mark and zeroes the count, then redraws
		// the grid so each cell shows or hides its check image.
		isLongClick = !isLongClick;
		trashLayout.setVisibility(isLongClick ? View.VISIBLE : View.INVISIBLE);
		cancelLayout.setVisibility(isLongClick ? View.VISIBLE : View.INVISIBLE);

		listAdapter.setSelectAll(false);
		listAdapter.setLongClick(isLongClick);
		listAdapter.setSelectCount(0);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;
		case R.id.cancel_layout:
			longClickVisible();
			break;
		case R.id.trash_layout:
			// Acts only when something is marked. The loop walks the adapter by index and steps i
			// back after a removal so the item that slid into that slot is checked too: with items
			// 0 to 2 and the first two marked, removing index 0 moves the second item to 0 and i--
			// returns there.
			if (listAdapter.getSelectCount() > 0) {
				for (int i = 0; i < listAdapter.getCount(); i++) {
					if (listAdapter.getItem(i).isSelect()) {
						File file = new File(listAdapter.getItem(i).getPath());
						if (file.exists()) {
							file.delete();
							// Broadcasts the deleted path to the media scanner so media listings
							// drop it.
							mediaScanner(file);
							// The path is removed from both path lists; it was put in at most one
							// of them, and remove on the other list does nothing.
							jpgList.remove(listAdapter.getItem(i).getPath());
							videoList.remove(listAdapter.getItem(i).getPath());
							listAdapter.remove(i);
							i--;
						}
					}
				}
				listAdapter.notifyDataSetChanged();
				// Leaves selection mode after deleting, which also resets the marks and the count.
				longClickVisible();

				if (listAdapter.getCount() < 1)
					nothingTv.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新media文件
	 * 
	 * @param file
	 */
	private void mediaScanner(File file) {
		// ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI asks the system scanner to re-read
		// that one path.
		Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		localIntent.setData(Uri.fromFile(file));
		sendBroadcast(localIntent);
	}

	/**
	 * Grid adapter holding one GalleryInfo per path, plus the selection count and the selection
	 * mode that getView passes into each cell.
	 */
	class ListAdapter extends BaseAdapter {

		private List<GalleryInfo> arrayList = new ArrayList<GalleryInfo>();
		/**
		 * Kept up to date by callers, not counted from the items: setSelectCount(boolean) adds or
		 * subtracts one and longClickVisible resets it to 0.
		 */
		private int selectCount = 0;
		private boolean mIsLongCLick;

		private Context context;

		public ListAdapter(Context context) {
			this.context = context;
		}

		public void setLongClick(boolean isLongCLick) {
			this.mIsLongCLick = isLongCLick;
		}

		public void setArrayList(List<GalleryInfo> arrayList) {
			this.arrayList = arrayList;
		}

		public void setSelectAll(boolean selectAll) {
			for (int i = 0; i < arrayList.size(); i++) {
				arrayList.get(i).setSelect(selectAll);
			}
		}

		public void setPathList(List<String> paths) {
			// Rebuilds the items in the order of paths, dropping the old GalleryInfo objects and
			// any marks they held.
			arrayList.clear();
			for (int i = 0; i < paths.size(); i++) {
				GalleryInfo info = new GalleryInfo();
				info.setPath(paths.get(i));
				arrayList.add(info);
			}
		}

		public int getSelectCount() {
			return selectCount;
		}

		public void setSelectCount(int selectCount) {
			this.selectCount = selectCount;
		}

		public void setSelectCount(boolean bool) {
			this.selectCount = bool ? this.selectCount + 1 : this.selectCount - 1;
		}

		public List<GalleryInfo> getArrayList() {
			return arrayList;
		}

		public void remove(int position) {
			arrayList.remove(position);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public GalleryInfo getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when an earlier item is removed.
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled cell is reused through getFromView, which returns the holder in the
			// view's tag or builds a new one from the view.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_gallery_list, parent, false);
				holder = new ViewHolder(convertView);
			} else {
				holder = ViewHolder.getFromView(convertView);
			}

			holder.render(context, getItem(position), mIsLongCLick);
			return convertView;
		}
	};

	/**
	 * Looks up the views of one grid cell and fills them from a GalleryInfo.
	 */
	private static class ViewHolder {
		public RelativeLayout bottomLayout;
		public ImageView seletImg;
		public TextView timeTv;
		public ImageView photoView;

		private SimpleDateFormat sdf;

		public ViewHolder(View view) {
			bottomLayout = (RelativeLayout) view
					.findViewById(R.id.bottom_layout);
			timeTv = (TextView) view.findViewById(R.id.time_tv);
			photoView = (ImageView) view.findViewById(R.id.title_img);
			seletImg = (ImageView) view.findViewById(R.id.selet_img);
			// A millisecond count formatted as a time of day in UTC: a 3,725,000 ms clip shows as
			// "01:02:05" whatever the device time zone.
			sdf = new SimpleDateFormat("HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		public static ViewHolder getFromView(View veiw) {
			Object object = veiw.getTag();
			if (object instanceof ViewHolder) {
				return (ViewHolder) object;
			}
			return new ViewHolder(veiw);
		}

		public void render(Context context, final GalleryInfo photoInfo,
				boolean isLongCilck) {

			// Glide loads the thumbnail from the file itself for photos and clips alike, showing
			// the wait image until it is ready.
			Glide.with(context).load(Uri.fromFile(new File(photoInfo.getPath())))
					.placeholder(R.drawable.wait_for).into(photoView);

			// Photo cells hide the bottom bar; clip cells show the length from getFileDuration,
			// which shows as 00:00:00 when the duration cannot be read.
			if (photoInfo.getPath().endsWith("jpg")) {
				bottomLayout.setVisibility(View.INVISIBLE);
			} else if (photoInfo.getPath().endsWith("mp4")) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				Log.d(TAG, "photoInfo.getPath()):" + photoInfo.getPath());
				timeTv.setText(sdf.format((getFileDuration(photoInfo.getPath()))));
				try {
					retriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bottomLayout.setVisibility(View.VISIBLE);
			}
			seletImg.setImageResource(photoInfo.isSelect() ? R.drawable.select_true
					: R.drawable.select_false);
			// The check image is shown only in selection mode.
			seletImg.setVisibility(isLongCilck ? View.VISIBLE : View.INVISIBLE);
		}
	}
	/**
	 * Scans storage off the main thread: onPreExecute shows the search view, doInBackground fills
	 * and sorts this task's lists, and onPostExecute installs them in the activity and the
	 * adapter.
	 */
	class FileTask extends AsyncTask<Void, Integer, Integer>{
		// The scan's own lists: filled on the background thread, handed to the activity by
		// onPostExecute on the main thread.
		private List<String> arrayList = new ArrayList<String>();
		private ArrayList<String> jpgList = new ArrayList<String>();
		private List<String> videoList = new ArrayList<String>();

		@Override
		protected Integer doInBackground(Void... params) {
			Log.d(TAG, "doInBackground");
			DevMountInfo devMountInfo = DevMountInfo.getInstance(GalleryActivity.this);
			arrayList.clear();
			jpgList.clear();
			videoList.clear();
			
			// Each available storage root is scanned at the same subfolder from getDirFile; a file
			// whose path contains neither .jpg nor .mp4 is skipped.
			if (DevMountInfo.internalAvailable() || DevMountInfo.externalAvailable()) { // 内部或外部存储可用
				if (DevMountInfo.internalAvailable()) { // 内部存储可用
					File file = new File(devMountInfo.getInternalPath()
							+ File.separator + devMountInfo.getDirFile());
					// listFiles gives null when the path is not a readable directory, so that root
					// is skipped.
					if (file.exists() && file.listFiles() != null) {
						File[] files = file.listFiles();
						for (int i = 0; i < files.length; i++) {
							Log.d(TAG,
									"internalAvailable:"
											+ files[i].getAbsolutePath());
							if(files[i].getAbsolutePath().contains(".jpg")){
								jpgList.add(files[i].getAbsolutePath());
							}else if (files[i].getAbsolutePath().contains(".mp4")){
								videoList.add(files[i].getAbsolutePath());
							}
						}
					}
				}
				if (DevMountInfo.externalAvailable()) { // 外部sd卡可用
					File file = new File(devMountInfo.getExternalPath()
							+ File.separator + devMountInfo.getDirFile());
					if (file.exists() && file.listFiles() != null) {
						File[] files = file.listFiles();
						Log.e(TAG,
								"externalAvailable:"
										+ files.length);
						for (int i = 0; i < files.length; i++) {
							if(files[i].getAbsolutePath().contains(".jpg")){
								jpgList.add(files[i].getAbsolutePath());
							}else if (files[i].getAbsolutePath().contains(".mp4")){
								videoList.add(files[i].getAbsolutePath());
							}
						}
					}
				}
			}

			// The grid's list gets all photos and then all videos, and is sorted by itself below,
			// so both kinds end up mixed by time.
			for (int i = 0; i < jpgList.size(); i++){
				arrayList.add(jpgList.get(i));
			}
			for (int i = 0; i < videoList.size(); i++){
				arrayList.add(videoList.get(i));
			}
			Log.e(TAG, "clear:" + arrayList.size());
			Collections.sort(jpgList, new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {

					// The sort order is newest first, e.g. a file modified at 2000 comes before one
					// modified at 1000; files with the same time compare equal.
					return Long.compare(lastModified(rhs), lastModified(lhs));
				}
			});
			Collections.sort(videoList, new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {

					return Long.compare(lastModified(rhs), lastModified(lhs));
				}
			});
			// This combined order is what the grid shows, while jpgList's own order fixes the
			// indexes the image pager uses.
			Collections.sort(arrayList, new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {

					return Long.compare(lastModified(rhs), lastModified(lhs));
				}
			});
			// The count decides in onPostExecute whether the empty text is shown.
			return arrayList.size();	
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, as the click handlers do, so the fields are
			// never swapped while a handler is reading them.
			GalleryActivity.this.arrayList = arrayList;
			GalleryActivity.this.jpgList = jpgList;
			GalleryActivity.this.videoList = videoList;
			// On an empty scan the adapter is emptied as well and the "nothing" text is shown.
			if(result>0){
				Log.e(TAG, "listAdapter");
				listAdapter.setPathList(arrayList);
				listAdapter.notifyDataSetChanged();
				nothingTv.setVisibility(View.INVISIBLE);
				searchLayout.setVisibility(View.INVISIBLE);
			}else{
				Log.e(TAG, "nothingTv setVisibility");
				listAdapter.setPathList(arrayList);
				listAdapter.notifyDataSetChanged();
				nothingTv.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.INVISIBLE);
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The empty text stays hidden and the search view shows until the scan ends; both
			// branches of onPostExecute hide the search view again.
			nothingTv.setVisibility(View.INVISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 获得文件时长
	 * 
	 * @param url
	 * @return
	 */
	public static long getFileDuration(String url) {
		// The result is the clip length in milliseconds from the retriever's duration key, or 0
		// when it cannot be read.
		long duration = 0;
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		FileInputStream inputStream = null;
		try {
			// Any failure, including a missing duration key or a number that will not parse, is
			// caught and gives 0; the stream and the retriever are let go either way.
			inputStream = new FileInputStream(url);
			mmr.setDataSource(inputStream.getFD());
			duration = Long.parseLong(mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				mmr.release();
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return duration;
	}

	/**
	 * 获得文件修改日期
	 * 
	 * @param url
	 * @return
	 */
	public long lastModified(String url) {
		// File.lastModified gives 0 for a missing file, so such a path sorts after every existing
		// one in the newest-first order.
		File file = new File(url);
		return file.lastModified();
	}

	public void shareMsg(String activityTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			Log.i("testaaa", imgPath);
			Log.i("testaaa", "low:" + imgPath.toLowerCase());
			String lowerPath = imgPath.toLowerCase();
			// The suffix is everything after the last dot, e.g. /a/B.JPG gives jpg; with no dot,
			// lastIndexOf returns -1 and the whole lowercased path is used.
			String suffix = lowerPath.substring(lowerPath.lastIndexOf('.') + 1);
			Log.i("testaaa", "suffix:" + suffix);
			if (f.exists() && f.isFile() && isPic(suffix)) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			} else if (f.exists() && f.isFile()
					&& suffix.equals("mp4")) {
				intent.setType("video/*");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		startActivity(Intent.createChooser(intent, activityTitle));
	}

	/**
	 * Matches only lowercase suffixes, which shareMsg ensures by lowercasing the path first.
	 */
	private boolean isPic(String suffix) {
		return suffix.equals("jpg") || suffix.equals("jpeg")
				|| suffix.equals("png");
	}
}
