// Stand-in for com.bvapp.arcmenulibrary.ArcMenu (the arcmenulibrary library): a vertical LinearLayout with
// one row for each item added with addItem, labelled by its content description and calling its listener
// when clicked. While tooltips are on, the row shows the label beside the item, in the tooltip's colours,
// text size, corner and padding. setAnim and attachToRecyclerView only keep their values.
package com.bvapp.arcmenulibrary;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArcMenu extends LinearLayout {
    public static final int ANIM_MIDDLE_TO_RIGHT = 3855;
    public static final int ANIM_INTERPOLATOR_ACCELERATE_DECLERATE = 3864;

    private RecyclerView recyclerView;
    private boolean tooltip;
    private int toolTipBackColor, toolTipTextColor;
    private float toolTipTextSize, toolTipCorner, toolTipPadding;
    private int[] anim;
    private int childSize;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void showTooltip(boolean show) {
        tooltip = show;
    }

    public void setToolTipBackColor(int color) {
        toolTipBackColor = color;
    }

    public void setToolTipTextSize(float size) {
        toolTipTextSize = size;
    }

    public void setToolTipCorner(float corner) {
        toolTipCorner = corner;
    }

    public void setToolTipPadding(float padding) {
        toolTipPadding = padding;
    }

    public void setToolTipTextColor(int color) {
        toolTipTextColor = color;
    }

    public void setAnim(int durationOut, int durationIn, int animOut, int animIn, int interpolatorOut, int interpolatorIn) {
        anim = new int[]{durationOut, durationIn, animOut, animIn, interpolatorOut, interpolatorIn};
    }

    // Size in pixels of the items added after this call.
    public void setChildSize(int size) {
        childSize = size;
    }

    public void addItem(View item, String label, View.OnClickListener listener) {
        item.setContentDescription(label);
        item.setOnClickListener(listener);
        int size = childSize > 0 ? childSize : LayoutParams.WRAP_CONTENT;
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        row.setOnClickListener(listener);
        if (tooltip) {
            row.addView(tooltip(label));
        }
        row.addView(item, new LayoutParams(size, size));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // The label as the tooltip setters style it: text size in sp, corner and padding in dp.
    private TextView tooltip(String label) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable back = new GradientDrawable();
        back.setColor(toolTipBackColor);
        back.setCornerRadius(toolTipCorner * density);
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setTextColor(toolTipTextColor);
        view.setTextSize(toolTipTextSize);
        int padding = Math.round(toolTipPadding * density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackground(back);
        return view;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
