/*
 * Stacks an OpenGL surface and an inflated overlay with a quit button and a mode indicator, and
 * turns indicator selections into display settings on a shared GLFrameRenderer. The constructors
 * all run eyeviewInit, which builds the surface and renderer, wires the indicator, adds both
 * children and starts hidden. Picking a mode first resets the renderer's mode fields and then sets
 * only those the chosen index needs, sometimes calling FHSDK with the renderer's hWin. Visibility
 * changes go to the GL surface and to an optional listener.
 */
package com.android.opengles;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.app.util.IndicatorView;
import com.milerix.gxSelectUFOActivity;
import com.fh.lib.FHSDK;
import com.sollelia.R;

/**
 * 鱼眼画面显示布局：GL渲染视图 + 模式指示器
 */
public class EyeViewLayout extends FrameLayout {

    private String[] ModeList;//显示模式
    public View	eyeviewButtons;
    /**
     * Written directly by indicatorChangedListener, so the renderer reads whatever mode fields the
     * last selection left.
     */
    public GLFrameRenderer mFrameRender;

    private GLFrameSurface glSurface;
    private IndicatorView indicatorView;
    private Context mContext;
    /**
     * Stays null until setOnVisibleListen is called, and setVisibility skips the callback while it
     * is null.
     */
    private OnSetVisibilityListen mOnVisibleListen = null;
    public Button quitButton;	//退出Button

    /**
     * Hides with GONE, while the initial state set in eyeviewInit is INVISIBLE; both paths go
     * through the overridden setVisibility.
     */
    private OnClickListener quitButtonOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 设置不可见
            EyeViewLayout.this.setVisibility(View.GONE);
        }
    };

    /**
     * Each constructor stores the context before eyeviewInit, because eyeviewInit reads resources
     * and services through mContext.
     */
    public EyeViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        eyeviewInit();
    }

    public EyeViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        eyeviewInit();
    }

    public EyeViewLayout(Context context) {
        super(context);
        mContext = context;
        eyeviewInit();
    }
    private void eyeviewInit() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.eyeviewButtons = factory.inflate(R.layout.eye_view, null);
        this.quitButton = (Button) this.eyeviewButtons.findViewById(R.id.btnQuit);
        this.glSurface = new GLFrameSurface(mContext);
        this.glSurface.setEGLContextClientVersion(2);   // 2 is opengles 2.0
        // The renderer is given the surface and the current display metrics before it is attached
        // as the surface's renderer.
        this.mFrameRender = new GLFrameRenderer(mContext, this.glSurface, dm);
        this.glSurface.setRenderer(this.mFrameRender);

        initIndicator(this.eyeviewButtons);

        // The GL surface is added first, so the button overlay added next is drawn above it.
        addView(this.glSurface);
        addView(this.eyeviewButtons);

        setVisibility(View.INVISIBLE);
        gxSelectUFOActivity.setEyeviewEnable(false);
        this.quitButton.setOnClickListener(this.quitButtonOnClickListener);
    }

    /**
     * The index is expected to follow the order of the labels from R.array.viewType set in
     * initIndicator.
     */
    public IndicatorView.OnIndicatorChangedListener indicatorChangedListener = new IndicatorView.OnIndicatorChangedListener(){
        @Override
        public void onChanged(int indexSelect) {
            // These resets give every mode a common base (imaging type 0, eyeMode 0, zero angles,
            // no mix), so a case only sets what differs. depth is not reset, so modes that leave
            // it alone keep the previous value.
            mFrameRender.ctrlIndex = indexSelect;
            mFrameRender.bMixMode = false;
            FHSDK.setImagingType(mFrameRender.hWin, 0);
            mFrameRender.eyeMode = 0;
            mFrameRender.vDegrees = 0;
            mFrameRender.hDegrees = 0;
            switch(indexSelect){
                case 0://全景展
                {
                    mFrameRender.displayMode = 0;
                    mFrameRender.depth = FHSDK.getMaxZDepth(mFrameRender.hWin);
                }
                break;
                case 1://4AR
                {
                    mFrameRender.displayMode = 0;
                    mFrameRender.eyeMode = 2;
                    // Four views spaced 90 degrees apart around the horizontal axis.
                    mFrameRender.hEyeDegrees[0] = 0;
                    mFrameRender.hEyeDegrees[1] = 90;
                    mFrameRender.hEyeDegrees[2] = 180;
                    mFrameRender.hEyeDegrees[3] = 270;
                }
                break;
                case 2://广角
                {
                    mFrameRender.displayMode = 0;
                    mFrameRender.eyeMode = 3;
                    mFrameRender.vDegrees = FHSDK.getMaxVDegress(mFrameRender.hWin);
                }
                break;
                case 3://360
                {
                    mFrameRender.displayMode = 5;
                }
                break;
                case 4://平面
                {
                    mFrameRender.displayMode = 3;
                }
                break;
                case 5://圆柱
                {
                    mFrameRender.displayMode = 4;
                }
                break;
                case 6://虚拟500
                {
                    mFrameRender.displayMode = 6;
                    mFrameRender.depth = FHSDK.getMaxZDepth(mFrameRender.hWin);
                }
                break;
                case 7://虚拟广角展开
                {
                    mFrameRender.displayMode = 6;
                    mFrameRender.eyeMode = 3;
                }
                break;
                case 8://1R展开
                {
                    mFrameRender.displayMode = 7;
                }
                break;
                case 9://镜像
                {
                    // Overrides the type 0 set before the switch.
                    FHSDK.setImagingType(mFrameRender.hWin,1);//增加镜像
                    mFrameRender.displayMode = 6;
                    mFrameRender.depth = FHSDK.getMaxZDepth(mFrameRender.hWin);
                }
                break;
                case 10://虚拟展开
                {
                    FHSDK.setImagingType(mFrameRender.hWin,1);//增加镜像
                    mFrameRender.displayMode = 7;
                }
                break;
                case 11://虚拟1R全景
                {
                    mFrameRender.displayMode = 6;
                    mFrameRender.depth = FHSDK.getMaxZDepth(mFrameRender.hWin);
                    // Cases 11 and 12 set these fixed circle values, and no other case resets
                    // them.
                    FHSDK.setStandardCircle(mFrameRender.hWin,547,284,200);
                }
                break;
                case 12://虚拟展开
                {
                    mFrameRender.displayMode = 7;
                    FHSDK.setStandardCircle(mFrameRender.hWin,547,284,200);
                }
                break;
                case 13://混合模式
                {
                    // displayMode is left as the previous selection set it. The default case
                    // likewise changes only ctrlIndex and the reset fields.
                    mFrameRender.bMixMode =true;
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 添加对指示器的支持
     * @param view
     */
    private void initIndicator(View view) {
        ModeList = getResources().getStringArray(R.array.viewType);
        indicatorView = (IndicatorView) view.findViewById(R.id.indicator);

        Resources res = getResources();
        indicatorView.color(res.getColor(android.R.color.black),
                res.getColor(android.R.color.holo_blue_dark),
                res.getColor(android.R.color.darker_gray));
        // Worked example: 16 sp at scaledDensity 1.5 gives 16 * 1.5 + 0.5 = 24.5, truncated to 24
        // px.
        indicatorView.textSize(sp2px(getContext(), 16));
        indicatorView.padding(new int[]{dip2px(getContext(), 14),
                dip2px(getContext(), 14), dip2px(getContext(), 14), dip2px(getContext(), 14)});
        indicatorView.text(ModeList);
        indicatorView.listener(indicatorChangedListener);
        // Index 0 is selected before commit, matching the first label in ModeList.
        indicatorView.setSelected(0);
        indicatorView.commit();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 14 dp
        // at density 2.0 gives 28.5, which becomes 28, and at density 2.25 gives 32.0, which
        // becomes 32.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    // 覆盖父类setVisibility方法，进行子视图设置
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The GL surface gets the same visibility as this layout, so hiding or showing the layout
        // also affects the rendering surface.
        this.glSurface.setVisibility(visibility);
        // Runs on every call, including the INVISIBLE call during init, but the listener cannot be
        // registered until after construction.
        if (this.mOnVisibleListen != null)
            this.mOnVisibleListen.onSetVisibility(visibility);
    }

    // 设置可见性变化监听
    public void setOnVisibleListen(OnSetVisibilityListen l) {
        this.mOnVisibleListen = l;
    }

    public interface OnSetVisibilityListen{
        void onSetVisibility(int visibility);
    }

}
