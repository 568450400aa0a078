/*
 * Composes a clickable icon with a spinning progress bar stacked over it in one RelativeLayout.
 * The icon comes from the LoadingButton_icon_ styled attribute or setImageResource. setLoading
 * shows or hides the bar through a Handler, and clicks on the icon are forwarded to an optional
 * ClickListener.
 */
package com.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sollelia.R;

public class LoadingButton extends RelativeLayout implements android.view.View.OnClickListener {
    private ImageView imageView;

    private ProgressBar mProgressBar;

    /**
     * Stays null until setClickListener is called; onClick then does nothing.
     */
    public ClickListener mClickListener;

    @SuppressWarnings("unused")
    private View view;

    /**
     * Without attributes the icon starts empty; setImageResource sets it.
     */
    public LoadingButton(Context context) {
        super(context);
        initView(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);

    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler();

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LoadingButton);
        Drawable drawable = typedArray
                .getDrawable(R.styleable.LoadingButton_icon_);
        // The drawable is read before recycling because the array must not be used afterwards.
        typedArray.recycle();
        imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        // Clicks are taken on the icon rather than on the layout, so the icon's clickable flag
        // decides whether onClick fires.
        imageView.setOnClickListener(this);

        LayoutParams iconParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        iconParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Added before the progress bar, so the bar draws on top of the icon.
        addView(imageView, iconParams);

        mProgressBar = new ProgressBar(context);
        LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        bgParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        bgParams.setMargins(10, 10, 10, 10);
        // Stays hidden until setLoading(true) runs.
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, bgParams);

    }

    public void setImageResource(int resourceId) {
        imageView.setImageResource(resourceId);
    }

    public void setLoading(final boolean isloading) {
        // Posting lets any thread call this, but the change happens later on the handler's thread
        // rather than before the method returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isloading) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    imageView.setClickable(false);
                } else {
                    imageView.setClickable(true);
                    // After loading, the bar is INVISIBLE rather than the initial GONE.
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void setClickable(boolean clickable) {
        if (clickable) {
            imageView.setClickable(true);
            // ImageView's int alpha runs 0 to 255, so 255 is opaque and 80 dims the icon to
            // roughly a third.
            imageView.setAlpha(255);
        } else {
            imageView.setClickable(false);
            imageView.setAlpha(80);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListener {
        public void onClick();
    }

    @Override
    public void onClick(View v) {
        // A null listener is ignored, so clicks with no listener set do nothing.
        if (mClickListener != null) {
            mClickListener.onClick();
        }
    }
}
