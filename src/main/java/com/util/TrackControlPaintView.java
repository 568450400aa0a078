/*
 * Draws a stroked track path and, during playback, a filled circle that a ValueAnimator moves
 * along it at constant speed, both in the configured track colour. refreshTrackPath only swaps the
 * drawn path; startTrackBallAnimation also cancels any running ball and starts a new one; clear
 * cancels the run, empties the path and hides the ball. Each change ends in invalidate, and onDraw
 * paints the path first so the ball lies on top.
 */
package com.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telnotra.ConfigureParameter;

/**
 * Draws the path of a track flight and a ball that runs along it while gx_Rudder replays the path
 * as stick movement.
 */
public class TrackControlPaintView extends View {

    /**
     * Values rise by 10 from 10 to 50; a higher grade makes the ball slower, since the duration is
     * path units times this value.
     */
    public enum TrackControlGrade {
        CONTROL_RANGE_GRADE1(10), CONTROL_RANGE_GRADE2(20), CONTROL_RANGE_GRADE3(30),
        CONTROL_RANGE_GRADE4(40), CONTROL_RANGE_GRADE5(50);

        private final int value;

        TrackControlGrade(int value) {
            this.value = value;
        }

        /** Milliseconds per path unit. */
        public int getValue() {
            return value;
        }
    }

    /**
     * Kept as a copy: the caller's path is copied with set, so later changes to it do not show
     * here.
     */
    private final Path trackPath = new Path();
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] ballPosition = new float[2];
    /**
     * Stays false until the first animation frame, so a path on its own draws no ball.
     */
    private boolean ballVisible = false;
    private ValueAnimator ballAnimator;

    public TrackControlPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setColor(ConfigureParameter.TRACK_COLOR);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(6);
        ballPaint.setColor(ConfigureParameter.TRACK_COLOR);
    }

    public void clear() {
        if (ballAnimator != null) {
            // Cancelled first, so that no later update can set ballVisible again after the reset.
            ballAnimator.cancel();
        }
        trackPath.reset();
        ballVisible = false;
        invalidate();
    }

    public void refreshTrackPath(Path path) {
        trackPath.set(path);
        invalidate();
    }

    /**
     * Runs the ball along the path in the time gx_Rudder takes to replay it: one grade value per
     * path unit of a 150th of the screen width.
     */
    public void startTrackBallAnimation(Path path, TrackControlGrade grade) {
        trackPath.set(path);
        // getLength measures only the first contour, so on a path of several strokes the ball
        // covers only the first one.
        final PathMeasure measure = new PathMeasure(trackPath, false);
        final float length = measure.getLength();
        // Integer division happens before widening to float: a 1080 px wide screen gives 7 px per
        // unit, not 7.2.
        float unitLength = getResources().getDisplayMetrics().widthPixels / 150;
        if (ballAnimator != null) {
            ballAnimator.cancel();
        }
        ballAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Example: a 700 px path on that screen is 700 / 7 = 100 units, truncated to long, times
        // 30 for GRADE3, which gives 3000 ms.
        ballAnimator.setDuration((long) (length / unitLength) * grade.getValue());
        ballAnimator.setInterpolator(new LinearInterpolator());
        ballAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Turns the animated fraction into a distance along the path; only the position is
                // needed, so no tangent array is passed.
                measure.getPosTan(length * (Float) animator.getAnimatedValue(), ballPosition, null);
                ballVisible = true;
                invalidate();
            }
        });
        ballAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(trackPath, pathPaint);
        if (ballVisible) {
            // Fixed 12 px radius, not scaled with the screen.
            canvas.drawCircle(ballPosition[0], ballPosition[1], 12, ballPaint);
        }
    }
}
