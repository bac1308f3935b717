/*
 * Builds the album screen's bottom area: a translucent panel holding a next button and a hint
 * column, with a DragDeleteView list backed by a VLogAdapter laid over it. The owner sets items
 * through setData, reads them back through getData, and calls setHasImage to enable or disable the
 * button and show or hide the hint. Next-button taps reach the owner through a BottomBarCallback.
 * After setTip, setHasImage toggles the other hint view.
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
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;
import cn.garmevio.utils.ThrottledScaleTouch;

import com.elnenor.videologlibs.album2.view.adapter.VLogAdapter;
import com.elnenor.videologlibs.config.VlogConfigHolder;

import app.res3.StringIds;

import java.util.ArrayList;

public class AlbumBottomBar extends FrameLayout{
    private int bottomHeight = ScreenUtils2.scaleLayout(334);

    private TextView tipView; // 提示文字
    private DragDeleteView recyclerView;
    private AlbumButton nextButton;
    private TextView hintView;
    private ScaleTouchListener touchListener;
    private BottomBarCallback callback;
    private VLogAdapter adapter;
    private boolean hasTip = false;

    public AlbumBottomBar(@NonNull Context context) {
        super(context);
        // The touch listener must exist before initViews attaches it to nextButton; in the reverse
        // order the button would get null.
        initNextButton();
        initViews();
    }

    private void initNextButton() {
        // The callback is read at tap time, so setAlbumEditViewCallBack must have run before the
        // button can be tapped.
        touchListener = new ThrottledScaleTouch() {
            @Override
            public void onClick(View v) {
                if (v == nextButton) {
                    callback.onNextClick();
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        FrameLayout bottom = new FrameLayout(getContext());
        bottom.setBackgroundColor(0xe6141414);
        LayoutParams pp = new LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight, Gravity.BOTTOM);
        addView(bottom, pp);

        FrameLayout buttonLayout = new FrameLayout(getContext());
        LayoutParams pp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pp2.topMargin = ScreenUtils2.scaleLayout(30);
        bottom.addView(buttonLayout, pp2);
        // 下一步按钮
        LayoutParams pp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER);
        pp3.rightMargin = ScreenUtils2.scaleLayout(20);
        nextButton = new AlbumButton(getContext(), VlogConfigHolder.getAppName());
        nextButton.setOnTouchListener(touchListener);
        nextButton.setGravity(Gravity.CENTER);
        // Starts unclickable; setHasImage(true) enables it and restores the touch listener.
        nextButton.setClickable(false);
        nextButton.setMinWidth(ScreenUtils2.scaleLayout(135));
        nextButton.setMinHeight(ScreenUtils2.scaleLayout(70));
        buttonLayout.addView(nextButton, pp3);
        // Long button text is cut off at the end instead of wrapping.
        nextButton.setEllipsize(TextUtils.TruncateAt.END);
        nextButton.setText(StringIds.album_next);
        // 提示容器
        LinearLayout hintTextLl = new LinearLayout(getContext());
        hintTextLl.setOrientation(LinearLayout.VERTICAL);
        LayoutParams ppHint = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        ppHint.leftMargin = ScreenUtils2.scaleLayout(24);
        buttonLayout.addView(hintTextLl, ppHint);

        tipView = new TextView(getContext());
        tipView.setTextColor(0x66ffffff);
        // tipView starts INVISIBLE and hintView GONE; both show the sort-and-delete text until
        // setTip replaces the text of tipView.
        tipView.setVisibility(View.INVISIBLE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tipView.setText(StringIds.album_sort_and_delete);
        LinearLayout.LayoutParams pp5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Capped at 60% of the screen width, so on a 1080-pixel-wide screen the tip is at most 648
        // pixels wide.
        tipView.setMaxWidth((int) (ScreenUtils2.screenWidth * 0.6f));
        hintTextLl.addView(tipView, pp5);
        // 可排序和删除提示
        hintView = new TextView(getContext());
        hintView.setVisibility(View.GONE);
        hintView.setTextColor(0x66ffffff);
        hintView.setText(StringIds.album_sort_and_delete);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        LinearLayout.LayoutParams pp6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintTextLl.addView(hintView, pp6);
        // 图片列表
        adapter = new VLogAdapter(new DefaultItemDimens());
        recyclerView = new DragDeleteView(getContext(), adapter);
        LayoutParams pp7 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pp7.gravity = Gravity.BOTTOM;
        // The list is added last and fills the whole bar, so it is drawn above the dark panel.
        addView(recyclerView, pp7);
    }

    public VLogAdapter getAdapter() {
        return adapter;
    }

    public ArrayList<AbsAdapter.ItemInfo> getData() {
        return adapter.getItems();
    }

    public void setAlbumEditViewCallBack(BottomBarCallback callBack) {
        this.callback = callBack;
    }

    public void setData(ArrayList<VLogAdapter.ItemInfo> data) {
        adapter.setData2(data);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setHasImage(boolean has) {
        // Enabling takes both the button state and the touch listener; removing the listener is
        // what stops taps from reaching the callback.
        nextButton.setBnClickable(has);
        nextButton.setOnTouchListener(has ? touchListener : null);
        // Before setTip the tip view toggles; after it the hint view toggles and the tip stays
        // visible. With no image the view becomes INVISIBLE and keeps its space in the column.
        if(hasTip) {
            hintView.setVisibility(has ? View.VISIBLE : View.INVISIBLE);
        } else {
            tipView.setVisibility(has ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Formats the port tip string with ratio, enlarges it and turns it white, and sets hasTip,
     * which this class never sets back to false.
     */
    public void setTip(int ratio) {
        hasTip = true;
        tipView.setText(getContext().getString(StringIds.album_port_tip, ratio));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView.setVisibility(View.VISIBLE);
        tipView.setTextColor(0xffffffff);
        hintView.setVisibility(View.INVISIBLE);
    }

    public interface BottomBarCallback {
        void onNextClick();
    }
}
