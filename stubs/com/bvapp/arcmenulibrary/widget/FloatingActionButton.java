// Stand-in for com.bvapp.arcmenulibrary.widget.FloatingActionButton (the arcmenulibrary library): an
// ImageButton with an icon and a size in dp.
package com.bvapp.arcmenulibrary.widget;

import android.content.Context;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public static final int SIZE_LARGE = 56;

    private int size = SIZE_LARGE;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setIcon(int drawableRes) {
        setImageResource(drawableRes);
    }

    // The button's height in pixels.
    public int getIntrinsicHeight() {
        return Math.round(size * getResources().getDisplayMetrics().density);
    }
}
