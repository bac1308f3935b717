/*
 * A bottom editing panel made of a dark strip of fixed height, plus a VLogListContainer laid over
 * the whole view that shows VLogAdapter items. The strip holds the next-step button on the right
 * and two small texts on the left. The button stays inert until setHasImage(true) attaches the
 * shared touchListener, which forwards taps to the OnNextStepListener. Calling setTip switches the
 * panel into tip mode for good. After that, setHasImage toggles hintText instead of tipText.
 * getData and setData pass straight through to the one adapter built during initViews.
 */
package com.elnenor.videologlibs.album2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import com.elnenor.videologlibs.album2.view.adapter.VLogAdapter;
import com.elnenor.videologlibs.config.AppConfig;

import app.res.ids.StringRes2;

import java.util.ArrayList;

public class AlbumEditView extends FrameLayout
{
    /**
     * Computed once when the view is created; this is the strip's fixed height, not the whole
     * view's.
     */
    private int height = ScreenUtils.scaleSize(334);

    private NextStepBn nextStepButton;
    private TextView tipText;
    private TextView hintText;
    private VLogListContainer listContainer;
    /**
     * One listener for the button; onSafeClick reacts only when the touched view is
     * nextStepButton.
     */
    private SafeClickListener touchListener;
    private VLogAdapter adapter;

    /**
     * Must be set before setHasImage(true), because onSafeClick calls it without a null check.
     */
    private OnNextStepListener callback;

    /**
     * Set only by setTip and never reset, so tip mode lasts for the life of the view.
     */
    private boolean hasTip = false;

    public AlbumEditView(@NonNull Context context) {
        super(context);
        initListener();
        initViews();
    }

    private void initListener() {
        touchListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (view == nextStepButton) {
                    callback.onNextClick();
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {

        FrameLayout layout=new FrameLayout(getContext());
        // Alpha 0xE6 is 230 of 255, about 90% opaque, over a near-black color.
        layout.setBackgroundColor(0xE6141414);
        // The strip is pinned to the bottom at the fixed height, while the list container added
        // later fills the whole view.
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,height, Gravity.BOTTOM);
        addView(layout,params);


        FrameLayout topLayout=new FrameLayout(getContext());
        LayoutParams params4=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        params4.topMargin=ScreenUtils.scaleSize(30);
        layout.addView(topLayout, params4);

        LayoutParams params2=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        params2.rightMargin= ScreenUtils.scaleSize(20);
        nextStepButton=new NextStepBn(getContext(),AppConfig.getAppName());
        // The button starts inert, with no touch listener and not clickable; setHasImage(true) is
        // the only thing that enables it.
        nextStepButton.setOnTouchListener(null);
        nextStepButton.setGravity(Gravity.CENTER);
        nextStepButton.setClickable(false);
        nextStepButton.setMinWidth(ScreenUtils.scaleSize(135));
        nextStepButton.setMinHeight(ScreenUtils.scaleSize(70));
        topLayout.addView(nextStepButton, params2);
        nextStepButton.setEllipsize(TextUtils.TruncateAt.END);
        nextStepButton.setText(StringRes2.album_next);

        LinearLayout hintLayout=new LinearLayout(getContext());
        hintLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params3=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL);
        params3.leftMargin=ScreenUtils.scaleSize(24);
        topLayout.addView(hintLayout,params3);

        tipText=new TextView(getContext());
        tipText.setTextColor(0x66FFFFFF);
        // INVISIBLE keeps tipText's space in the hint column, while hintText below starts GONE and
        // takes none.
        tipText.setVisibility(View.INVISIBLE);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        tipText.setText(StringRes2.album_sort_and_delete);
        // Capped at 60% of screen width, for example 648 px on a 1080 px screen, so it stays clear
        // of the right-aligned button.
        tipText.setMaxWidth((int)(ScreenUtils.screenWidth*0.6f));
        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        hintLayout.addView(tipText,params1);


        hintText=new TextView(getContext());
        hintText.setVisibility(View.GONE);
        hintText.setTextColor(0x66FFFFFF);
        hintText.setText(StringRes2.album_sort_and_delete);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        LinearLayout.LayoutParams params5=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        hintLayout.addView(hintText,params5);

        // The only adapter; it is shared by listContainer and by getData, getAdapter and setData.
        adapter=new VLogAdapter(new DefaultItemDimens());
        listContainer=new VLogListContainer(getContext(),adapter);
        LayoutParams params6=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params6.gravity=Gravity.BOTTOM;
        // Added after the strip, so the list draws above it.
        addView(listContainer,params6);
    }

    public ArrayList<AbsAdapter.ItemInfo> getData(){
        return adapter.getItems();
    }

    public VLogAdapter getAdapter() {
        return adapter;
    }

    public void setAlbumEditViewCallBack(OnNextStepListener callBack)
    {
        this.callback = callBack;
    }

    public void setData(ArrayList<VLogAdapter.ItemInfo> data){
        adapter.setData2(data);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setHasImage(boolean hasImage) {
        // The button's enabled look and its touch listener are switched together, so it never
        // looks enabled while doing nothing, or the reverse.
        nextStepButton.setBnClickable(hasImage);
        nextStepButton.setOnTouchListener(hasImage ? touchListener : null);
        // Which text toggles depends on whether setTip has already run.
        if (hasTip) {
            hintText.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);
        } else {
            tipText.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTip(int selectCount) {
        hasTip = true;
        // selectCount is formatted into the album_port_tip string; for example, 3 produces that
        // string with 3 inserted.
        tipText.setText(getContext().getString(StringRes2.album_port_tip, selectCount));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        tipText.setVisibility(VISIBLE);
        tipText.setTextColor(0xFFFFFFFF);
        // In tip mode tipText becomes larger and fully opaque white, and hintText is hidden.
        hintText.setVisibility(INVISIBLE);
    }

    public interface OnNextStepListener
    {
        void onNextClick();
    }

}
