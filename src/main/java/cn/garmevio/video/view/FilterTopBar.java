/*
 * Builds a filter header bar in code. Two tab-like buttons, one text and one image, sit on the
 * left in an order chosen by TipBarStyle, and two icon buttons sit at the right edge. Whichever
 * tab is placed first is also marked selected, so its selector shows the selected look. The bar
 * exposes each button through getters and lets a caller attach one shared click listener to all
 * four, which tells them apart by view or by the R.id.filter_* ids set here.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videosupportlibs.utils.SelectorUtils;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

public class FilterTopBar extends RelativeLayout {
    /**
     * Picks which of the two tabs comes first and starts selected.
     */
    public enum TipBarStyle {
        InterPLUSFILTER_FIRST,
        MASTERFILTER_FIRST
    }
    private TextView masterFilterView;
    private ImageView interplusView;
    private ImageView resourceShopView;
    private ImageView filterManagementView;
    private TipBarStyle tipBarStyle;

    public FilterTopBar(Context context, TipBarStyle style) {
        super(context);
        tipBarStyle = style;
        initViews();
    }

    private void initViews() {
        LayoutParams lp;

        masterFilterView = new TextView(getContext());
        masterFilterView.setText(R.string.master_filter);
        masterFilterView.setTextColor(SelectorUtils.createColorSelector(0xffffffff, ThemeColors.accentColor));
        masterFilterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        masterFilterView.setIncludeFontPadding(false);
        masterFilterView.getPaint().setFakeBoldText(true);
        masterFilterView.setGravity(Gravity.CENTER);
        masterFilterView.setPadding(ScreenUtils2.toScaledPixel(9),ScreenUtils2.toScaledPixel(9),ScreenUtils2.toScaledPixel(9),ScreenUtils2.toScaledPixel(9));
        // The ids set here are what the second tab's RIGHT_OF rule and the shared click listener
        // refer to.
        masterFilterView.setId(R.id.filter_master);
        masterFilterView.setSingleLine(true);

        interplusView = new ImageView(getContext());
        interplusView.setPadding(ScreenUtils2.toScaledPixel(9),ScreenUtils2.toScaledPixel(9),ScreenUtils2.toScaledPixel(9),ScreenUtils2.toScaledPixel(9));
        interplusView.setBackground(SelectorUtils.createDrawableSelector(getContext(),R.drawable.video_filter_interplus_unselected,R.drawable.video_filter_interplus_selected));
        interplusView.setId(R.id.filter_interplus);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which switches the rule on. The first tab gets a left margin
        // of 45 scaled units.
        lp.addRule(CENTER_VERTICAL,-1);
        lp.leftMargin = ScreenUtils2.toScaledPixel(45);
        // If style is null neither branch runs, so neither tab is added to the bar, though both
        // are still built and returned by the getters.
        if(tipBarStyle == TipBarStyle.InterPLUSFILTER_FIRST) {
            interplusView.setSelected(true);
            interplusView.setLayoutParams(lp);
            addView(interplusView);
        }else if(tipBarStyle == TipBarStyle.MASTERFILTER_FIRST) {
            masterFilterView.setSelected(true);
            masterFilterView.setLayoutParams(lp);
            addView(masterFilterView);
        }

        // A fresh LayoutParams is needed here, because reusing the first one would move the first
        // tab too. The second tab sits 30 units to the right of whichever tab was added first.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL,-1);
        lp.leftMargin = ScreenUtils2.toScaledPixel(30);
        if(tipBarStyle == TipBarStyle.InterPLUSFILTER_FIRST) {
            lp.addRule(RIGHT_OF,R.id.filter_interplus);
            masterFilterView.setLayoutParams(lp);
            addView(masterFilterView);
        }else if(tipBarStyle == TipBarStyle.MASTERFILTER_FIRST) {
            lp.addRule(RIGHT_OF,R.id.filter_master);
            interplusView.setLayoutParams(lp);
            addView(interplusView);
        }

        // Both right-hand icons get 20 units of horizontal padding and no vertical padding, which
        // widens each view and its tap area sideways.
        int mPadding = ScreenUtils2.toPixel(20);
        filterManagementView = new ImageView(getContext());
        filterManagementView.setPadding(mPadding,0,mPadding,0);
        filterManagementView.setImageResource(R.drawable.video_filter_management);
        filterManagementView.setId(R.id.filter_management);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL,-1);
        // This anchors the icon to the right edge, and the shop icon is then laid out relative to
        // it.
        lp.addRule(ALIGN_PARENT_RIGHT,-1);
        lp.rightMargin = ScreenUtils2.toScaledPixel(6);
        filterManagementView.setLayoutParams(lp);
        addView(filterManagementView);


        resourceShopView = new ImageView(getContext());
        resourceShopView.setPadding(mPadding,0,mPadding,0);
        resourceShopView.setImageResource(R.drawable.video_filter_shop);
        resourceShopView.setId(R.id.filter_shop);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL,-1);
        // This depends on filter_management having been set as the management icon's id above, and
        // it puts the shop icon directly to its left.
        lp.addRule(LEFT_OF,R.id.filter_management);
        resourceShopView.setLayoutParams(lp);
        addView(resourceShopView);
    }

    public ImageView getFilterManagementBtn() {
        return filterManagementView;
    }
    public TextView getFilterMasterBtn() {
        return masterFilterView;
    }
    public ImageView getInterplusBtn() {
        return interplusView;
    }
    public ImageView getResourceShopBtn() {
        return resourceShopView;
    }
    /**
     * Call this after construction. The same listener receives clicks from all four buttons, so it
     * has to branch on the clicked view.
     */
    public void setOnButtonClickListener(View.OnClickListener n) {
        masterFilterView.setOnClickListener(n);
        interplusView.setOnClickListener(n);
        filterManagementView.setOnClickListener(n);
        resourceShopView.setOnClickListener(n);
    }

}
