// Stand-in for com.warkiz.widget.IndicatorSeekBar (the indicatorseekbar library): a plain SeekBar usable in
// layouts; the app only uses SeekBar's int getProgress/setProgress and setEnabled.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
