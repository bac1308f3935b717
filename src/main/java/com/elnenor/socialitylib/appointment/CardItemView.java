/*
 * Card view for the match screen. Every constructor funnels into the three-argument one, which
 * paints an opaque white background and inflates match_card_item to fill the card.
 */
package com.elnenor.socialitylib.appointment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;

public class CardItemView extends RelativeLayout {

    LayoutInflater mInflater;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }


    private void initView(Context context) {
        setBackgroundColor(0xffffffff);

        mInflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout's own root parameters, so the next line
        // supplies MATCH_PARENT for both width and height.
        View view = mInflater.inflate(R.layout.match_card_item, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
    }


}
