/*
 * Rebuilds a row of square tabs, one per group in the given SmileyInfo, each showing its group's
 * first picture, and highlights one tab at a time by background colour. A tap reports the tab's
 * index to the listener and then highlights that tab; after setData the first tab is highlighted.
 */
package com.elnenor.socialitylib.ui.widget.emoji;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.socialitylib.util.Utils;

/**
 * The smiley panel's tab strip: one tab per group (its first smiley as the icon); the selected tab
 * is grey, the others white.
 */
public class SmileyBottomBar extends LinearLayout {

    public interface OnImageClickListener {
        void onImageClick(View v, int index);
    }

    private OnImageClickListener mListener;

    public SmileyBottomBar(Context context) {
        this(context, null);
    }

    public SmileyBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void setData(SmileyInfo info) {
        // Old tabs are removed first, so a null info or a null group list leaves the bar empty.
        removeAllViews();
        if (info == null || info.SmileyInfos == null) {
            return;
        }
        for (int i = 0; i < info.SmileyInfos.size(); i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            SmileyInfo group = info.SmileyInfos.get(i);
            // A group with no smileys, or whose first smiley has resId 0, still gets a tab and an
            // index, but with no icon.
            if (group.localSmileyDatas != null && !group.localSmileyDatas.isEmpty() && group.localSmileyDatas.get(0).resId != 0) {
                tab.setImageResource(group.localSmileyDatas.get(0).resId);
            }
            // Copied into a final for the click listener; a tab's index equals its group's
            // position in SmileyInfos.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(v, index);
                    }
                    setItemSelect(index);
                }
            });
            addView(tab, new LayoutParams(Utils.getRealPixel(88), Utils.getRealPixel(88)));
        }
        setItemSelect(0);
    }

    public void setItemSelect(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside the tabs, such as -1, leaves every tab white.
            getChildAt(i).setBackgroundColor(i == index ? 0xFFEAEAEA : Color.WHITE);
        }
    }

    public void setOnImageClickListener(OnImageClickListener l) {
        mListener = l;
    }
}
