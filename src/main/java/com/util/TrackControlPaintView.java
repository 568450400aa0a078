package com.util;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the path of a track flight and a ball that runs along it.
 */
public class TrackControlPaintView extends View {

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

    public TrackControlPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
    }

    public void refreshTrackPath(Path path) {
    }

    public void startTrackBallAnimation(Path path, TrackControlGrade grade) {
    }
}
