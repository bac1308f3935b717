/*
 * Lets the user pick one of two sex values and submit it. getLayout builds the whole screen in
 * code: a title bar with a done button, then two white rows, each holding a label and a hidden
 * check icon. handleIntent preselects a row from the STRING_VALUE extra. The row click listeners
 * from initViews flip the shared male flag and swap which icon is visible, and the done button
 * sends that flag through MineInfoPresenter while a progress dialog shows. When the presenter
 * reports onRefreshComplete, the choice is saved to UserPrefs, returned as the result extra, and
 * the screen closes.
 */
package com.velrivex.common.minepage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res2.DrawableIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.mine.UpLoadMediaInfo;
import com.velrivex.common.minepage.presenter.MineInfoPresenter;
import com.velrivex.common.minepage.presenter2.MineView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;

public class EditSexActivity extends BaseActivity implements MineView
{
    /**
     * Set to the activity in getLayout and cleared in onDestroy; initPresenter reads it, so
     * getLayout has to have run before onCreate builds the presenter.
     */
    private Context context;
    private TitleBarView titleBar;
    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private ImageView maleIcon;
    private ImageView femaleIcon;

    private MineInfoPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * Current selection, true for the first row. It starts false, so if no row was preselected or
     * tapped, the done button submits the second row's label literal.
     */
    private boolean male;

    /**
     * Dismisses the progress dialog created by the done button; the null check covers the case
     * where no submit has happened yet.
     */
    @Override
    public void showLoading()
    {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void hideLoading()
    {

    }

    @Override
    public void showMessage(String msg)
    {

    }

    @Override
    public void showToast(String content)
    {

    }

    /**
     * Builds the view tree by hand instead of inflating XML, and is also where context is assigned
     * for the rest of the activity. Sizes go through CommonUtils.scaleByScreenWidth, so heights,
     * margins and padding follow the screen width; each row is scaled from 88 units, and only the
     * first row gets the 20-unit top gap.
     */
    @Override
    public Object getLayout()
    {
        context = this;
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundColor(0xfff5f5f5);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        {
            titleBar = new TitleBarView(context);
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleBar.setTitle("\u6027\u522b");
            titleBar.showOkBtn("\u5b8c\u6210", true);
            titleBar.setOkBtnClickable(true);
            content.addView(titleBar, lParams);
        }

        {
            maleLayout = new RelativeLayout(context);
            maleLayout.setBackgroundColor(0xffffffff);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(88));
            lParams.topMargin = CommonUtils.scaleByScreenWidth(20);
            maleLayout.setGravity(Gravity.CENTER_VERTICAL);
            maleLayout.setPadding(CommonUtils.scaleByScreenWidth(30), 0, CommonUtils.scaleByScreenWidth(30), 0);
            content.addView(maleLayout, lParams);

            {
                TextView maleView = new TextView(context);
                maleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                maleView.setTextColor(0xff000000);
                maleView.setGravity(Gravity.LEFT);
                maleView.setText("\u7537");
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                maleLayout.addView(maleView, lp);

                // Starts hidden; handleIntent or a row tap shows it and hides the other row's
                // icon.
                maleIcon = new ImageView(context);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // ALIGN_PARENT_END puts the check at the row's trailing edge, inside the 30-unit
                // side padding.
                lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp2.addRule(RelativeLayout.CENTER_VERTICAL);
                maleIcon.setImageResource(DrawableIds.mypage_edit_select_icon);
                maleIcon.setVisibility(View.GONE);
                maleLayout.addView(maleIcon, lp2);
                CommonUtils.applyDefaultTint(context, maleIcon);
            }

            // One-unit divider between the two rows, added to the outer column rather than to
            // either row, so it spans the full width without the rows' padding.
            View divider = new View(context);
            divider.setBackgroundColor(0xfff0f0f0);
            content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(1)));

            femaleLayout = new RelativeLayout(context);
            femaleLayout.setBackgroundColor(0xffffffff);

            LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(88));
            femaleLayout.setGravity(Gravity.CENTER_VERTICAL);
            femaleLayout.setPadding(CommonUtils.scaleByScreenWidth(30), 0, CommonUtils.scaleByScreenWidth(30), 0);
            content.addView(femaleLayout, lParams2);

            {
                TextView femaleView = new TextView(context);
                femaleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                femaleView.setTextColor(0xff000000);
                femaleView.setGravity(Gravity.LEFT);
                femaleView.setText("\u5973");
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                femaleLayout.addView(femaleView, lp);

                femaleIcon = new ImageView(context);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp2.addRule(RelativeLayout.CENTER_VERTICAL);
                femaleIcon.setImageResource(DrawableIds.mypage_edit_select_icon);
                femaleIcon.setVisibility(View.GONE);
                femaleLayout.addView(femaleIcon, lp2);
                CommonUtils.applyDefaultTint(context, femaleIcon);
            }
        }
        return content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Relies on context having been assigned by getLayout; if getLayout had not run, the
        // presenter would be built with a null context.
        initPresenter();
    }

    private void initPresenter()
    {
        presenter = new MineInfoPresenter(context);
        // Registers this activity as the presenter's MineView, so the presenter's results come
        // back through the MineView methods below.
        presenter.setLoadingView(this);
    }

    @Override
    public void handleIntent(Intent intent)
    {
        super.handleIntent(intent);
        // The extra is compared against the same literals used for the row labels, with the
        // literal on the left so a null extra is harmless. Any other value matches neither branch
        // and leaves both icons hidden and male at false.
        String sex = intent.getStringExtra("STRING_VALUE");
        if ("\u7537".equals(sex))
        {
            male = true;
            // maleIcon and femaleIcon are created in getLayout, so this method needs the layout
            // built before it is called.
            maleIcon.setVisibility(View.VISIBLE);
            femaleIcon.setVisibility(View.GONE);
        }
        else if ("\u5973".equals(sex))
        {
            male = false;
            femaleIcon.setVisibility(View.VISIBLE);
            maleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initViews()
    {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        titleBar.setOnOkBtnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The flag is turned back into the same label literal before being sent under the
                // sex key; for example, male true sends the first row's text.
                presenter.putParam("sex", male ? "\u7537" : "\u5973");
                presenter.submitInfo();

                // A new dialog is created on each tap and stored, so showLoading and
                // onRefreshComplete can dismiss it. It is cancelable, so the user can close it
                // while the request keeps running.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("\u6b63\u5728\u63d0\u4ea4\u4fee\u6539\u4fe1\u606f...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        });

        // Each row listener updates the flag and both icons together, keeping the visible check in
        // step with the value the done button will send.
        maleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                male = true;
                maleIcon.setVisibility(View.VISIBLE);
                femaleIcon.setVisibility(View.GONE);
            }
        });

        femaleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                male = false;
                femaleIcon.setVisibility(View.VISIBLE);
                maleIcon.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Disposes the presenter before the context reference is dropped.
        presenter.dispose();
        context = null;
    }

    @Override
    public void showMineInfo(MineInfo info)
    {

    }

    @Override
    public void onUploadSuccess(UpLoadMediaInfo upLoadInfo)
    {

    }

    @Override
    public void onUploadFailed(UpLoadMediaInfo upLoadInfo)
    {

    }

    /**
     * Runs when the presenter signals the submit finished. The same label literal is derived from
     * male, stored locally with UserPrefs.setSex, and put back into the launching intent as
     * STRING_VALUE, so the caller reads the new value from the RESULT_OK result.
     */
    @Override
    public void onRefreshComplete()
    {
        if (progressDialog != null)
            progressDialog.dismiss();
        String sex = male ? "\u7537" : "\u5973";
        UserPrefs.setSex(context, sex);
        setResult(RESULT_OK, getIntent().putExtra("STRING_VALUE", sex));
        finish();
    }

    @Override
    public void onAvatarUpdated(String imageUrl, String bgImageUrl)
    {

    }

    @Override
    public void onAvatarUpdateFailed(String imageUrl, String bgImageUrl)
    {

    }
}
