/*
 * Lists the photos of the phone's photo folder in an ExpandableListView, one group per calendar
 * day of last modification, and lets the user view one photo or delete a checked set. Two parallel
 * lists, group for the day labels and child for each day's ChildHolder rows, are shared by the
 * adapter and every handler, so a day must be added to or removed from both at the same index.
 * Selection mode (deleteFlag) switches button texts and check boxes, and checkedAmount is kept in
 * step by setSelectMode, select all, deletion and the adapter's broadcasts.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollelia.R;
import com.telnotra.DefaultConfigureParameters;
import com.util.language.StringsFollowLanguage;
import com.util.list.ChildHolder;
import com.util.list.FileAdapter;
import com.util.picture_viewer.PictureLoader;
import com.util.picture_viewer.PictureViewFra;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The phone's photo album, the photo twin of VideoAlbumActivity: the photos of
 * /WiFiUFO/UFO_Photo/ grouped by the day they were taken. A tap opens a photo in
 * PictureViewActivity; "Select" shows the check boxes, "Select all" checks every photo and
 * "Delete(n)" deletes the checked ones once the dialog is confirmed. Back returns to the screen
 * named in the "PhotoAlbumActivity" extra, which is kept while the picture viewer is open, since
 * the viewer comes back without it.
 */
public class PhotoAlbumActivity extends Activity {

	public static final String ACTIVITY_FLAG = "PhotoAlbumActivity";

	/**
	 * Static, so a later start of this screen without the extra still returns to the right place;
	 * while it is empty, back() chooses AlbumSelectActivity.
	 */
	private static String returnActivityFlag = "";

	private FileAdapter adapter;
	private ExpandableListView expandList;
	private final List<String> group = new ArrayList<String>();
	private final List<List<ChildHolder>> child = new ArrayList<List<ChildHolder>>();
	private TextView notice;
	private TextView cancleTextView;
	private TextView deleteTextView;
	private TextView checkAllTextView;

	private boolean deleteFlag = false;
	private boolean allCheckFlag = false;
	private int checkedAmount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_list_photo2);

		String from = getIntent().getStringExtra(ACTIVITY_FLAG);
		// A missing extra keeps the previous target instead of clearing it.
		returnActivityFlag = (from == null) ? returnActivityFlag : from;

		notice = (TextView) findViewById(R.id.pnotice);
		expandList = (ExpandableListView) findViewById(R.id.LPhoto);
		// Group clicks are consumed, so the days stay expanded.
		expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		// Child taps either toggle a check box or open the viewer, depending on the selection
		// mode.
		expandList.setOnChildClickListener(childClickListener);

		cancleTextView = (TextView) findViewById(R.id.cancle_button);
		deleteTextView = (TextView) findViewById(R.id.delete_button);
		checkAllTextView = (TextView) findViewById(R.id.check_button);
		cancleTextView.setText(StringsFollowLanguage.getString(R.string.back_string));
		deleteTextView.setText(StringsFollowLanguage.getString(R.string.select_string));
		checkAllTextView.setText(StringsFollowLanguage.getString(R.string.select_all));
		cancleTextView.setOnClickListener(cancleOnClickListener);
		deleteTextView.setOnClickListener(deleteOnClickListener);
		checkAllTextView.setOnClickListener(checkAllOnClickListener);

		initData();

		// Paired with unregisterReceiver in onDestroy; the adapter's check box broadcasts update
		// checkedAmount through it.
		registerReceiver(checkedAmountChangedReceiver, new IntentFilter(FileAdapter.CHECKED_AMOUNT_CHANGED_ACTION));
	}

	/**
	 * Lists the photos of the photo folder (PictureLoader.photos), one group per day of last modification.
	 */
	private void initData() {
		for (File file : PictureLoader.photos(new File(getPhotoPath()))) {
			// java.sql.Date prints as yyyy-mm-dd, so all photos modified on the same local day get
			// the same group name.
			String groupName = new Date(file.lastModified()).toString();
			// Days are created in the order they first appear in the file list, so the group order
			// follows PictureLoader.photos and is not sorted here.
			if (group.indexOf(groupName) == -1) {
				group.add(groupName);
				child.add(new ArrayList<ChildHolder>());
			}
			ChildHolder holder = new ChildHolder();
			holder.file = file;
			// indexOf is looked up again because the group may have just been appended at the end.
			child.get(group.indexOf(groupName)).add(holder);
		}
		adapter = new FileAdapter(this, group, child, 1);
		expandList.setAdapter(adapter);
		// Every day is expanded once; the consuming group click listener keeps them that way.
		for (int i = 0; i < group.size(); i++) {
			expandList.expandGroup(i);
		}
		// An empty folder shows the notice instead of a list.
		if (group.size() == 0) {
			notice.setVisibility(View.VISIBLE);
		}
	}

	private String getPhotoPath() {
		return Environment.getExternalStorageDirectory().getPath() + DefaultConfigureParameters.PHOTO_PATH;
	}

	/**
	 * Turns the selection mode on or off; either way nothing is checked afterwards.
	 */
	private void setSelectMode(boolean on) {
		// Both directions uncheck every row and zero the count, so counter and check boxes start
		// from the same state.
		deleteFlag = on;
		allCheckFlag = false;
		checkedAmount = 0;
		for (List<ChildHolder> list : child) {
			for (ChildHolder holder : list) {
				holder.checkBoxVisibility = on ? View.VISIBLE : View.GONE;
				holder.checked = false;
			}
		}
		deleteTextView.setTextColor(on ? Color.RED : Color.BLUE);
		// Entering selection mode shows the delete label with the count, which starts at (0).
		deleteTextView.setText(on ? getDeleteText() : StringsFollowLanguage.getString(R.string.select_string));
		cancleTextView.setText(StringsFollowLanguage.getString(on ? R.string.cancel_string : R.string.back_string));
		// INVISIBLE rather than GONE keeps the select-all button's space, so the other buttons do
		// not move.
		checkAllTextView.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
		// Refreshed last so the rows draw the new visibility and unchecked state together.
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener cancleOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// In selection mode the left button cancels it; otherwise it leaves the album.
			if (deleteFlag) {
				setSelectMode(false);
			} else {
				back();
			}
		}
	};

	private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!deleteFlag) {
				setSelectMode(true);
			} else if (checkedAmount == 0) {
				Toast.makeText(getApplicationContext(), StringsFollowLanguage.getString(R.string.please_select_video),
						Toast.LENGTH_SHORT).show();
			} else {
				removeMutilDialog();
			}
		}
	};

	private View.OnClickListener checkAllOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Toggles between all and none: three days holding 4, 2 and 1 photos give Delete(7) on
			// the first press and Delete(0) on the next.
			allCheckFlag = !allCheckFlag;
			checkedAmount = 0;
			for (List<ChildHolder> list : child) {
				for (ChildHolder holder : list) {
					holder.checked = allCheckFlag;
					if (allCheckFlag) {
						checkedAmount++;
					}
				}
			}
			deleteTextView.setText(getDeleteText());
			adapter.notifyDataSetChanged();
		}
	};

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Positions index the same group and child lists that the adapter was given.
			ChildHolder holder = child.get(groupPosition).get(childPosition);
			if (deleteFlag) {
				// The check box reports the change, which keeps checkedAmount in step.
				holder.checkBox.setChecked(!holder.checked);
			} else {
				Intent intent = new Intent(PhotoAlbumActivity.this, PictureViewActivity.class);
				intent.putExtra(PictureViewFra.SELECTED_IMAGE_PATH_FLAG, holder.file.getAbsolutePath());
				startActivity(intent);
				// The album closes as the viewer opens, so a later return builds a fresh list from
				// the folder.
				finish();
			}
			// Returning false leaves the click unconsumed by this listener.
			return false;
		}
	};

	private void removeMutilDialog() {
		// Only the OK button deletes; Cancel dismisses and leaves the current selection as it was.
		new AlertDialog.Builder(this)
				.setMessage(StringsFollowLanguage.getString(R.string.delete_file))
				.setNeutralButton(StringsFollowLanguage.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteChecked();
					}
				})
				.setNegativeButton(StringsFollowLanguage.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	/**
	 * Deletes the checked photos, drops the days left empty and rescans the photo folder.
	 */
	private void deleteChecked() {
		// Walks the days from last to first, so removing an emptied day does not shift the indexes
		// still to be visited.
		for (int i = child.size() - 1; i >= 0; i--) {
			Iterator<ChildHolder> it = child.get(i).iterator();
			while (it.hasNext()) {
				ChildHolder holder = it.next();
				if (holder.checked) {
					// The row leaves the list whatever delete returns, and the iterator's remove
					// avoids a ConcurrentModificationException while iterating.
					holder.file.delete();
					it.remove();
				}
			}
			// group and child lose the same index, keeping the two lists aligned.
			if (child.get(i).isEmpty()) {
				group.remove(i);
				child.remove(i);
			}
		}
		if (group.size() == 0) {
			Toast.makeText(getApplicationContext(), "No File!", Toast.LENGTH_SHORT).show();
			notice.setVisibility(View.VISIBLE);
		}
		// Every checked row is gone, so the label reads Delete(0) while selection mode stays on.
		checkedAmount = 0;
		deleteTextView.setText(getDeleteText());
		adapter.notifyDataSetChanged();
		// Asks the media scanner to rescan the folder path so the system's media index reflects
		// the deletions.
		MediaScannerConnection.scanFile(this, new String[] {new File(getPhotoPath()).getPath()}, null, null);
	}

	private String getDeleteText() {
		return StringsFollowLanguage.getString(R.string.delete_string) + "(" + checkedAmount + ")";
	}

	private BroadcastReceiver checkedAmountChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts about any other item type are ignored.
			if (FileAdapter.PHOTO_TYPE.equals(intent.getStringExtra(FileAdapter.ITEM_TYPE))) {
				// One broadcast per check box change: checked adds 1 and unchecked subtracts 1; a
				// missing extra counts as unchecked.
				checkedAmount += intent.getBooleanExtra(FileAdapter.CHECKED_CHANGED, false) ? 1 : -1;
				deleteTextView.setText(getDeleteText());
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than Back go to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back leaves the selection mode first, then the album.
		if (deleteFlag) {
			setSelectMode(false);
		} else {
			back();
		}
		// Back is always consumed here, so the default finish never runs on its own.
		return true;
	}

	private void back() {
		// Only the LocalAlbumSelectActivity flag leads there; any other or empty value returns to
		// AlbumSelectActivity.
		Class<?> target = returnActivityFlag.equals(LocalAlbumSelectActivity.ACTIVITY_FLAG)
				? LocalAlbumSelectActivity.class : AlbumSelectActivity.class;
		startActivity(new Intent(this, target));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver in onCreate.
		unregisterReceiver(checkedAmountChangedReceiver);
	}
}
