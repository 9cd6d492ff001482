/*
 * Stand-in for the eightbitlab bottom navigation bar, which no registry here serves: a row of tabs,
 * each its icon over its title. The first tab starts selected; tapping another marks it selected
 * (full colour and white title, the others dimmed and grey) and tells the listener its position.
 */
package com.eightbitlab.bottomnavigationbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationBar extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(int position);
    }

    private OnSelectListener onSelectListener;
    private int selected = 0;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(BottomBarItem item) {
        int position = getChildCount();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.iconResId);
        tab.addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        TextView title = new TextView(getContext());
        title.setText(item.titleResId);
        title.setGravity(Gravity.CENTER);
        tab.addView(title);
        tab.setOnClickListener(view -> select(position));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mark(tab, position == selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private void select(int position) {
        if (position == selected) {
            return;
        }
        mark((LinearLayout) getChildAt(selected), false);
        mark((LinearLayout) getChildAt(position), true);
        selected = position;
        if (onSelectListener != null) {
            onSelectListener.onSelect(position);
        }
    }

    private static void mark(LinearLayout tab, boolean isSelected) {
        tab.setSelected(isSelected);
        tab.getChildAt(0).setAlpha(isSelected ? 1f : 0.4f);
        ((TextView) tab.getChildAt(1)).setTextColor(isSelected ? Color.WHITE : Color.GRAY);
    }
}
