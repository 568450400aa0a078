/*
 * Shows a swipeable, full-screen gallery of picture paths fetched by a loader, and opens it on the
 * path passed in the host activity's intent. onViewCreated wires up the gallery, adapter and
 * gesture detector, starts loader 0 and shows a progress dialog. onLoadFinished then hands the
 * list to the adapter, closes the dialog and selects the requested picture. The selection listener
 * keeps currentPosition and the arrow visibility in step. onDestroy writes the path at
 * currentPosition back into the same intent extra, so the host can reopen at the last picture
 * viewed.
 */
package com.util.picture_viewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.milerix.PictureViewActivity;
import com.sollelia.R;

import java.util.List;

public class PictureViewFra extends Fragment implements LoaderManager.LoaderCallbacks<List<String>>, View.OnTouchListener {
	public static final String CALL_FROM_ACTIVITY = "CALL_FROM_ACTIVITY";

	private static final String TAG = "PictureViewFra";

	/***
	 * 传递当前打开的图片信息。
	 */
	public static final String SELECTED_IMAGE_PATH_FLAG = "SELECTED_IMAGE_PATH_FLAG";

	/**
	 * Path read from the host intent; onLoadFinished looks up its index in the loaded list to
	 * choose the first picture shown.
	 */
	private String selectedImagePath;

	private GalleryAdapter mAdapter;

	private ProgressDialog mProgress;

	private PicGallery gallery;

	private float width;

	private boolean mTweetShow = false;

	private ImageView previous = null;
	private ImageView next = null;
	private LinearLayout controlPad = null;
	private ImageView shareButton = null;
	// 记录当前界面position
	private int currentPosition = -1;

	private ImageView backButton1;
	private ImageView backButton2;

	/**
	 * Highlights the pressed back button with alpha 170 on down, then clears it on up and asks the
	 * host to go back. The host must be a PictureViewActivity or the cast fails, and returning
	 * true keeps the whole gesture on this view.
	 */
	private View.OnTouchListener backOnTouchListener = new View.OnTouchListener() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(Color.argb(alphaDeep, 255, 255, 255));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(Color.argb(0, 255, 255, 255));
				((PictureViewActivity) getActivity()).back();
				break;
			default:
				break;

			}
			return true;
		}
	};

	private final int alphaLight = 85;
	private final int alphaDeep = 170;

	private View.OnTouchListener shareButtonOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				shareButton.setBackgroundColor(Color.argb(alphaDeep, 255, 255, 255));
				break;
			case MotionEvent.ACTION_UP:
				shareButton.setBackgroundColor(Color.argb(0, 255, 255, 255));
				showShare(getActivity(), null, true);
				break;
			default:
				break;

			}
			return true;
		}
	};

	public GalleryAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.picture_view, null);
		init(view);

		return view;
	}

	private void init(View view) {
		previous = (ImageView) view.findViewById(R.id.previous);
		next = (ImageView) view.findViewById(R.id.next);
		controlPad = (LinearLayout) view.findViewById(R.id.control_pad);
		shareButton = (ImageView) view.findViewById(R.id.share_button);
		shareButton.setVisibility(View.INVISIBLE);
		backButton1 = (ImageView) view.findViewById(R.id.picture_view_back1);
		backButton2 = (ImageView) view.findViewById(R.id.picture_view_back2);

		backButton1.setOnTouchListener(backOnTouchListener);
		backButton2.setOnTouchListener(backOnTouchListener);

		previous.setOnTouchListener(this);
		next.setOnTouchListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);

		selectedImagePath = getActivity().getIntent().getStringExtra(SELECTED_IMAGE_PATH_FLAG);
		gallery = (PicGallery) view.findViewById(R.id.pic_gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		// Single and double taps on the gallery reach MySimpleGesture through this detector.
		gallery.setDetector(new GestureDetector(getActivity(), new MySimpleGesture()));
		mAdapter = new GalleryAdapter(getActivity());
		gallery.setAdapter(mAdapter);
		gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});

		// Shows or hides the arrows as the selection reaches an end. With 5 items, 0 hides
		// previous, 1 shows it again, 3 shows next and 4 hides it. With a single item, position 0
		// hides both.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int count = parent.getAdapter().getCount();
				if (position == 0) {
					previous.setVisibility(View.GONE);
				}

				if (position == count - 2) 
					next.setVisibility(View.VISIBLE);

				if (position == count - 1) 
					next.setVisibility(View.GONE);
				if (position == 1)
					previous.setVisibility(View.VISIBLE);
				currentPosition = position;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gallery.setBackgroundColor(Color.BLACK);
		 Log.e("", "mAdapter.getCount()  ="+mAdapter.getCount());
		// Loader 0 calls back into onCreateLoader and later onLoadFinished; the dialog shown next
		// is closed there or in onDestroy.
		getLoaderManager().initLoader(0, null, this);
		mProgress = ProgressDialog.show(getActivity(), null, "加载图片当中");
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A quarter of this width is the step distance the arrow buttons pass to the gallery in
		// onTouch.
		width = dm.widthPixels;

	}

	@Override
	public Loader<List<String>> onCreateLoader(int id, Bundle args) {
		Logger.LOG("this", "onCreateLoader");
		return new PictureLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
		Logger.LOG("this", "onLoadFinished");
		// The adapter gets the list before setSelection, so the index refers to items that are
		// already loaded.
		mAdapter.setData(data);
		mProgress.dismiss();
		if (data.size() == 0) {
			Toast.makeText(getActivity(), "No photo!", Toast.LENGTH_LONG).show();
		} else {
			int position = data.indexOf(selectedImagePath);
			gallery.setSelection(position);
			currentPosition = position;
			 
		}

	}

	@Override
	public void onLoaderReset(Loader<List<String>> loader) {
		Logger.LOG(this, "onLoaderReset");
		// The loader's data is about to become invalid, so the adapter must stop holding it.
		mAdapter.setData(null);
	}

	@Override
	public void onDestroy() {
		 Log.e("", "fragment ondestroy");
		super.onDestroy();
		mProgress.dismiss();
		mAdapter.clearCache();
		// Saving this path into the intent lets a later fragment on the same intent reopen at the
		// picture last shown.
		String path = (String) mAdapter.getItem(currentPosition);
		getActivity().getIntent().putExtra(SELECTED_IMAGE_PATH_FLAG, path);

	}

	/**
	 * Handles the previous and next arrows. Only ACTION_DOWN moves the gallery, calling its step
	 * once with a quarter of the screen width and again with 1. Returning true consumes every
	 * event, so the arrows do nothing else.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.next:
				gallery.toNextPosition(event, width / 4);
				gallery.toNextPosition(event, 1);
				break;
			case R.id.previous:
				gallery.toPrePosition(event, width / 4);
				gallery.toPrePosition(event, 1);
				break;
			default:
				break;
			}

		}
		return true;
	}

	public void showShare(Context context, final String name, boolean fromCustomView) {
	}

	/**
	 * A single tap shows or hides the control pad. A double tap on a MyImageView switches between
	 * its minimum and maximum zoom, zooming out whenever the current scale is above the minimum.
	 */
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (controlPad.getVisibility() == View.VISIBLE) {
				controlPad.setVisibility(View.GONE);
			} else {
				controlPad.setVisibility(View.VISIBLE);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			View view = gallery.getSelectedView();
			if (view instanceof MyImageView) {
				MyImageView imageView = (MyImageView) view;
				if (imageView.getScale() > imageView.getMiniZoom()) {
					imageView.zoomTo(imageView.getMiniZoom());
				} else {
					imageView.zoomTo(imageView.getMaxZoom());
				}

			}

			return true;
		}
	}

}
