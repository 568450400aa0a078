/*
 * Shows a list of image files full screen, one per swipe page, starting at a given index. The file
 * paths and the index come from intent extras, and a saved position replaces the index on restore.
 * ImagePagerAdapter builds each page: Glide loads the file and PhotoViewAttacher adds zoom, and a
 * tap on the photo closes the activity. The indicator text shows the one-based page number and the
 * total.
 */
package com.tortador.mr100.app;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortador.mr100.TachApplication;
import com.tortador.mr100.view.HackyViewPager;
import com.tortador.mr100.view.PhotoViewAttacher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.sollelia.R;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {

    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Extra keys: an int start index, and an ArrayList of String file system paths, which are
     * wrapped with Uri.fromFile rather than parsed as URLs.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);

        TachApplication.getInstance().addActivity(this);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // A missing list gives null, which getCount turns into an empty pager.
        ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        mPager = (HackyViewPager) findViewById(R.id.hacky_view_pager);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(images, width, height);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // The text starts at page 1 whatever pagerPosition is. setCurrentItem below fires
        // onPageSelected when the page changes, because the listener is set first: for index 3 of
        // 10 files the position shown goes from 1 to 4, with a count of 10.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, so position 0 is shown as 1.
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }
        });

        mPager.setCurrentItem(pagerPosition);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved under STATE_POSITION, which onCreate reads back in place of the
        // intent extra when restoring.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }


    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> fileList;
        /**
         * Screen size in pixels, taken in onCreate.
         */
        private int width, height;

        public ImagePagerAdapter(ArrayList<String> fileList, int width, int height) {
            this.fileList = fileList;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand below.
            View imageLayout = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.item_image_pager, null);
            ImageView  imageView = (ImageView) imageLayout.findViewById(R.id.title_img);
            // A tap anywhere on the photo closes the whole pager, not just this page.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ImagePagerActivity.this.finish();
                }
            });

            // Each page that is built reads its file from disk again; fitCenter scales the image
            // to fit the view and keeps its aspect ratio.
            Glide.with(ImagePagerActivity.this).load(Uri.fromFile(new File(fileList.get(position))))
                    //禁用磁盘缓存功能
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .fitCenter()
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable,
                                                    GlideAnimation anim) {
                            super.onResourceReady(drawable, anim);
                            // 非常关键 更新图片。。。
                            attacher.update();
                        };
                    });
            // The page view is added here and also returned as the page key, which
            // isViewFromObject matches by identity and destroyItem removes.
            container.addView(imageLayout);

            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
