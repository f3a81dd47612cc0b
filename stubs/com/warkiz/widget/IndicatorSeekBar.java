// Stand-in for com.warkiz.widget.IndicatorSeekBar (the indicatorseekbar library): a SeekBar usable in layouts
// that shows its current value above the thumb, as the library's indicator does; the app only uses SeekBar's
// int getProgress/setProgress and setEnabled.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator.setColor(Color.BLACK);
        indicator.setTextAlign(Paint.Align.CENTER);
        indicator.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // Room above the track for the value.
        setPadding(getPaddingLeft(), getPaddingTop() + Math.round(indicator.getFontSpacing()),
                getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
        canvas.drawText(String.valueOf(getProgress()), x, getPaddingTop() - indicator.descent(), indicator);
    }
}
