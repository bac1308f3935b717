/*
 * A picker panel for choosing a height in centimetres, built entirely in code and anchored to the
 * bottom of this view. A white column holds a title row with cancel and confirm labels above a
 * single wheel. setCurrentHeight installs the wheel's adapter, its start position and the listener
 * that keeps currentHeight in step with scrolling, so it must be called before the wheel shows
 * values. Confirm reports currentHeight to the select listener and then asks the dismiss listener
 * to close the panel. Cancel only requests dismissal, after first dropping the select listener.
 */
package com.elnenor.socialitylib.ui.widget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.custominterface.ViewActionCallBack;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.adapter.NumericWheelAdapter;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.lib.WheelView;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.listener.OnItemSelectedListener;
import com.elnenor.socialitylib.util.Utils;

public class HeightPickerView extends RelativeLayout implements ViewActionCallBack {

    /**
     * The range 140 to 240 is inclusive, so the wheel lists 101 items. Any requested height
     * outside it falls back to 170.
     */
    final int minHeight = 140;
    final int maxHeight = 240;
    final int defaultHeight = 170;

    /**
     * This is the last height chosen on the wheel, in centimetres, and it is what confirm reports.
     * It starts at 170 and changes only through setCurrentHeight or the wheel listener.
     */
    private int currentHeight = 170;
    private WheelView wv_height;
    private OnHeightSelectListener selectListener;

    LinearLayout mContentLayout;
    TextView mCancelBtn;
    TextView mOKBtn;
    OnDialogDismissListener mListener;

    private Context mContext;
    private FrameLayout mContainer;

    /**
     * This listener is set on the root view, so a click that reaches the root, such as one in the
     * space above the content column, asks the dismiss listener to close the panel.
     */
    View.OnClickListener mOnClickListenner = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v != mContainer) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        }
    };

    public HeightPickerView(Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    public HeightPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI();
    }

    public HeightPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initUI();
    }

    /**
     * All three constructors call this method. It only builds the view tree, so the wheel has no
     * adapter until setCurrentHeight runs.
     */
    private void initUI() {
        setOnClickListener(mOnClickListenner);
        mContentLayout = new LinearLayout(mContext);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinning the column to the bottom leaves the rest of this view empty above it, and clicks
        // there reach the root click listener.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        addView(mContentLayout, params);
        mContentLayout.setBackgroundColor(Color.WHITE);

        //*****************顶部标题部分*****************
        RelativeLayout titleLayout = new RelativeLayout(mContext);
        android.widget.LinearLayout.LayoutParams titleLayoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(88));
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mContentLayout.addView(titleLayout, titleLayoutParams);

        mCancelBtn = new TextView(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = Utils.getRealPixel2(30);
        titleLayout.addView(mCancelBtn, lp);
        mCancelBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mCancelBtn.setText("取消");
        mCancelBtn.setTextColor(0xff898989);
        mCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulling the select listener means a confirm after cancel reports no height until
                // setOnHeightSelectListener is called again.
                selectListener = null;
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });

        mOKBtn = new TextView(mContext);
        // A fixed width combined with right padding keeps the right-aligned confirm text inset
        // from the edge.
        android.widget.RelativeLayout.LayoutParams lpOKBtn = new LayoutParams(Utils.getRealPixel(120), LayoutParams.MATCH_PARENT);
        lpOKBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mOKBtn.setPadding(0, 0, Utils.getRealPixel(30), 0);
        titleLayout.addView(mOKBtn, lpOKBtn);
        mOKBtn.setText("完成");
        mOKBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mOKBtn.setTextColor(getResources().getColor(R.color.social_app_main_color));
        mOKBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mOKBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The height is reported before dismissal, so the receiver gets the value while
                // the panel is still attached.
                if (selectListener != null) {
                    selectListener.onSelect(currentHeight);
                }

                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });

        //*****************中部载体部分*****************
        LinearLayout.LayoutParams frameLayoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mContainer = new FrameLayout(mContext);
        mContentLayout.addView(mContainer, frameLayoutLp);

        //*****************滚轮部分*****************
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // This assignment replaces the Gravity.BOTTOM given to the constructor, so the wheel row
        // is only centred horizontally.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout ll = new LinearLayout(mContext);
        mContainer.addView(ll, layoutParams);

        ll.setOrientation(LinearLayout.HORIZONTAL);

        android.widget.LinearLayout.LayoutParams wheelViewLp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wheelViewLp.weight = 1;

        wv_height = new WheelView(mContext);
        ll.addView(wv_height, wheelViewLp);
        wv_height.setGravity(Gravity.CENTER);
    }

    /**
     * 设置默认选中的身高
     * @param currentHeight
     */
    public HeightPickerView setCurrentHeight(int currentHeight) {
        // An out-of-range request is replaced rather than clamped; for example, 130 becomes 170,
        // not 140.
        if (currentHeight < minHeight || currentHeight > maxHeight) {
            currentHeight = defaultHeight;
        }
        this.currentHeight = currentHeight;

        wv_height.setAdapter(new NumericWheelAdapter(minHeight, maxHeight, "cm"));
        // The wheel index is the height minus 140, so 175 maps to index 35.
        wv_height.setCurrentItem(currentHeight - minHeight);

        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // This is the inverse of the index mapping, so index 35 gives 140 + 35 = 175.
                HeightPickerView.this.currentHeight = index + minHeight;
            }
        };

        wv_height.setOnItemSelectedListener(listener);
        wv_height.setCustomTextSizeEnable(true);
        wv_height.setTextSize(20);

        return this;
    }

    /**
     * 设置是否循环滚动
     * @param cyclic
     */
    public HeightPickerView setCyclic(boolean cyclic) {
        // This method acts on the wheel directly and can be chained with the other setters.
        wv_height.setCyclic(cyclic);
        return this;
    }

    /**
     * 选中回调
     */
    public interface OnHeightSelectListener {
        void onSelect(int selectedHeight);
    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener listener) {
        this.mListener = listener;
    }

    /**
     * 选中回调设置
     * @param selectListener
     */
    public HeightPickerView setOnHeightSelectListener(OnHeightSelectListener selectListener) {
        // The new listener replaces any earlier one, including a listener that cancel cleared.
        this.selectListener = selectListener;
        return this;
    }
}
