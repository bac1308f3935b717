/*
 * Toolbar view that inflates the wallet_toolbar layout into itself and styles it from the global
 * WalletConfig.walletType. JANE gets the wallet_bg drawable, a white 16sp title and its own back
 * selector. BEAUTY and any other type get a white background with a dark 18sp title and differ
 * only in the back-button selector. The theme is applied once, at construction, so changing
 * walletType later does not restyle toolbars that already exist. Callers then set the title, the
 * back handler and the back button's visibility.
 */
package com.elnenor.datingwalletlib.frame.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.WalletType;

import lib.wallet.res.ColorIds;
import lib.wallet.res.DrawableRes2;
import lib.wallet.res.LayoutIds;
import lib.wallet.res.ResourceIds;

public class WalletToolbar extends FrameLayout {
    private View rootView;
    private RelativeLayout toolbarLayout;
    private ImageView backButton;
    private TextView titleView;

    public WalletToolbar(@NonNull Context context) {
        this(context, null);
    }

    public WalletToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WalletToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void applyTheme(){
        if(WalletConfig.walletType == WalletType.JANE){
            toolbarLayout.setBackgroundResource(DrawableRes2.wallet_bg);
            titleView.setTextColor(getResources().getColor(ColorIds.bg_color_ffffff));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            backButton.setBackgroundResource(DrawableRes2.wallet_toolbar_back_selector_jane);
        }else if(WalletConfig.walletType == WalletType.BEAUTY){
            // Passing a color resource id to setBackgroundResource works because color resources
            // also resolve as drawables.
            toolbarLayout.setBackgroundResource(ColorIds.bg_color_ffffff);
            titleView.setTextColor(getResources().getColor(ColorIds.bg_color_333333));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            backButton.setBackgroundResource(DrawableRes2.wallet_toolbar_back_selector_beauty);
        }else{
            toolbarLayout.setBackgroundResource(ColorIds.bg_color_ffffff);
            titleView.setTextColor(getResources().getColor(ColorIds.bg_color_333333));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            backButton.setBackgroundResource(DrawableRes2.wallet_toolbar_back_selector);
        }
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root's layout_ attributes are dropped and FrameLayout's
        // default match-parent params apply when it is added.
        rootView = LayoutInflater.from(context).inflate(LayoutIds.wallet_toolbar,null,false);
        this.addView(rootView);
        toolbarLayout = (RelativeLayout)rootView.findViewById(ResourceIds.hall_toolbar_layout);
        backButton = (ImageView)rootView.findViewById(ResourceIds.hall_toolbar_back);
        titleView = (TextView)rootView.findViewById(ResourceIds.hall_toolbar_title);
        // Must run after the three lookups above, since applyTheme styles those views.
        applyTheme();
    }

    public void setBackImageClick(View.OnClickListener listener){
        // A null listener is ignored, so this cannot clear a listener that is already set.
        if(listener != null){
            backButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String title){
        // A null or empty title is ignored, so the previous title stays.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    public void setmIvBackVisiable(boolean show) {
        if(show){
            backButton.setVisibility(VISIBLE);
        }else{
            // GONE takes the button out of layout instead of only hiding it.
            backButton.setVisibility(GONE);
        }
    }
}
