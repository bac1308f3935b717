/*
 * Shows a two-page chooser between a date mode (page 0) and a friend mode (page 1), and hands the
 * choice back to the caller as an activity result. onCreate reads the incoming extras into
 * mChooseType and mSexType and builds one PageInfo per page. It then binds the views, attaches the
 * pager adapter and listeners, and finally jumps to the friend page when that mode is current. The
 * adapter builds each page from mList plus those two fields. Every button, cancel and back leave
 * through finishPage, and swiping cross-fades the two background layouts.
 */
package com.elnenor.socialitylib.appointment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;

/**
 * Only the first mode button on page 0 and the three sex buttons on page 1 decide the result;
 * cancel and back do not pass a choice.
 */
public class ChoosePersonActivity extends BaseActivity implements View.OnClickListener {

    ViewPager vpContentPage;//选择页面
    TextView tvCancel;//取消页面
    LayoutInflater mInflater;//界面管家
    RelativeLayout rlDateBgk, rlFriendBgk;//背景图，约会和认识
    /**
     * Defaults to 2, so when no extra is given the friend page is shown and marked as chosen.
     */
    int mChooseType = 2;//选中的是哪一个channel，1是添加约会，2是添加朋友
    /**
     * Codes follow the result "type" values set by the adapter: 0 all, 1 male, 2 female. Any other
     * value, including the default -1, highlights no sex button on the friend page.
     */
    int mSexType = -1;//按选中的性别展现样式
    TextView tvTitle;//标题

    //每页要素
    class PageInfo {
        public String btn_text;//按钮文字
        public String title;//标题
        public String content;//内容
        /**
         * Only drives the styling of the single button on the date page; the friend page styles
         * its buttons from mSexType instead.
         */
        public boolean isCheck;//是否已经选择了
        public int icon;//对应的icon
        /**
         * ARGB colour used for the page title and for unchecked button text.
         */
        public int text_color;
    }

    /**
     * Index 0 is the date page and index 1 the friend page; the adapter and click handlers index
     * by pager position, so this order must be kept.
     */
    ArrayList<PageInfo> mList;//填充列表


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_person_main);
        StatusBarUtil.transparencyBar(this);
        mInflater = LayoutInflater.from(this);
        // initData only needs the intent, but initListener needs the views bound by initView.
        // fixLayout must come last because setCurrentItem needs the adapter already set.
        initData(getIntent());
        initView();
        initListener();
        fixLayout();
    }

    private void fixLayout() {
        if (mChooseType == 2) {
            // Page 1 is the friend page, so an incoming friend mode opens on it instead of page 0.
            vpContentPage.setCurrentItem(1, true);
        }
        if (!Utils.noBottomBar(this)) {
            //有虚拟按键，要调下关闭按键和标题的位置
            LinearLayout.LayoutParams cancelLayoutParams = (LinearLayout.LayoutParams) tvCancel.getLayoutParams();
            // Integer division, e.g. a 40 px margin becomes 10 px, moving the cancel button closer
            // to the bottom when a navigation bar takes space.
            cancelLayoutParams.bottomMargin /= 4;
            tvCancel.setLayoutParams(cancelLayoutParams);

            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            titleLayoutParams.topMargin = Utils.getRealPixel(120);
            tvTitle.setLayoutParams(titleLayoutParams);
        }
    }

    private void initData(Intent intent) {
        if (null != intent) {
            // Missing extras keep the field defaults, so a caller with no extras gets friend mode
            // with no sex highlighted.
            mChooseType = intent.getIntExtra("persontype", mChooseType);
            mSexType = intent.getIntExtra("personsex", mSexType);
        }
        mList = new ArrayList<>();
        PageInfo dateInfo = new PageInfo();
        dateInfo.icon = R.drawable.match_choose_date_icon;
        dateInfo.title = "约会";
        dateInfo.content = "在附近找到约会对象";
        if (1 == mChooseType) {
            dateInfo.btn_text = "已选择约会模式";
            dateInfo.isCheck = true;
            // Date mode has no sex choice, so clearing it stops the friend page from highlighting
            // any sex button.
            mSexType = -1;
        } else {
            dateInfo.btn_text = "选择约会模式";
            dateInfo.isCheck = false;
        }
        dateInfo.text_color = 0xffffa6ba;
        mList.add(dateInfo);

        PageInfo friendInfo = new PageInfo();
        friendInfo.icon = R.drawable.match_choose_friend_icon;
        friendInfo.title = "朋友";
        friendInfo.content = "在附近认识新朋友";
        // Only one page is checked when the type is 1 or 2; any other value leaves both pages
        // unchecked with the "choose" labels.
        if (2 == mChooseType) {
            friendInfo.btn_text = "已选择朋友模式";
            friendInfo.isCheck = true;
        } else {
            friendInfo.btn_text = "选择朋友模式";
            friendInfo.isCheck = false;
        }
        friendInfo.text_color = 0xffffc45d;
        mList.add(friendInfo);
    }

    private void initListener() {
        vpContentPage.setAdapter(new ViewPagerAdapter());
        vpContentPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero offset means the pager is at rest, so exactly one background is fully
                // shown.
                if (positionOffset == 0) {
                    if (position == 0) {
                        rlDateBgk.setAlpha(1);
                        rlFriendBgk.setAlpha(0);
                    } else {
                        rlDateBgk.setAlpha(0);
                        rlFriendBgk.setAlpha(1);
                    }

                } else {
                    if (position == 0) {
                        // While dragging from page 0 toward page 1 the offset grows from 0 to 1.
                        // At offset 0.25, for example, the date background is 0.75 opaque and the
                        // friend background 0.25.
                        rlDateBgk.setAlpha(1 - positionOffset);
                        rlFriendBgk.setAlpha(positionOffset);
                    } else {
                        rlDateBgk.setAlpha(positionOffset);
                        rlFriendBgk.setAlpha(1 - positionOffset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvCancel.setOnClickListener(this);
        // Adds press feedback from Utils with factor 0.8, alongside the click listener set above.
        tvCancel.setOnTouchListener(Utils.getTouchBackListener(0.8f));
    }

    private void initView() {
        vpContentPage = (ViewPager) findViewById(R.id.vpContentPage);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        rlDateBgk = (RelativeLayout) findViewById(R.id.rlDateBgk);
        rlFriendBgk = (RelativeLayout) findViewById(R.id.rlFriendBgk);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    public void onClick(View v) {
        if (v == tvCancel) {
            // Leaving by the cancel button returns RESULT_CANCELED with no data.
            setResult(RESULT_CANCELED, null);
            finishPage();
        }
    }

    /**
     * The transition is overridden right after finish so every exit slides the page out toward the
     * top.
     */
    private void finishPage() {
        finish();
        overridePendingTransition(R.anim.animated_slide_none, R.anim.animated_slide_top_out);
    }

    /**
     * 拦截返回键
     */
    @Override
    public void onBackPressed() {
        // Does not call super. Without setResult here, the caller gets whatever result was last
        // set, which is RESULT_CANCELED if none was.
        finishPage();
    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always 2, since initData adds exactly two pages.
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Inflated with no parent, so the page is attached to the container by hand before it
            // is returned.
            final LinearLayout itemLayout = (LinearLayout) mInflater.inflate(R.layout.pageview_item, null);
            ImageView ivIcon = itemLayout.findViewById(R.id.ivIcon);
            TextView tvTitle = itemLayout.findViewById(R.id.tvTitle);
            TextView tvContent = itemLayout.findViewById(R.id.tvContent);
            LinearLayout llChooseAll = itemLayout.findViewById(R.id.llChooseAll);
            llChooseAll.setOnTouchListener(Utils.getTouchBackListener(0.9f));
            LinearLayout llChooseFemale = itemLayout.findViewById(R.id.llChooseFemale);
            llChooseFemale.setOnTouchListener(Utils.getTouchBackListener(0.9f));
            LinearLayout llChooseMale = itemLayout.findViewById(R.id.llChooseMale);
            llChooseMale.setOnTouchListener(Utils.getTouchBackListener(0.9f));

            ((TextView) ((LinearLayout) llChooseAll).getChildAt(1)).setTextColor(mList.get(position).text_color);
            ((TextView) ((LinearLayout) llChooseFemale).getChildAt(1)).setTextColor(mList.get(position).text_color);
            ((TextView) ((LinearLayout) llChooseMale).getChildAt(1)).setTextColor(mList.get(position).text_color);
            // On the friend page all three sex buttons are shown. The one matching mSexType gets
            // the checked background, a white label and a visible first child, while the other two
            // get line backgrounds.
            if (position == 1) {
                if (mSexType == 0) {
                    llChooseAll.setBackgroundResource(R.drawable.shape_choose_friend_check_bgk);
                    llChooseFemale.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    llChooseMale.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    ((TextView) ((LinearLayout) llChooseAll).getChildAt(1)).setTextColor(mList.get(position).text_color);
                    ((TextView) ((LinearLayout) llChooseAll).getChildAt(1)).setText("已选择全部朋友");
                    ((TextView) ((LinearLayout) llChooseAll).getChildAt(1)).setTextColor(Color.WHITE);
                    ((LinearLayout) llChooseAll).getChildAt(0).setVisibility(View.VISIBLE);
                } else if (mSexType == 1) {
                    llChooseMale.setBackgroundResource(R.drawable.shape_choose_friend_check_bgk);
                    llChooseFemale.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    llChooseAll.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    ((TextView) ((LinearLayout) llChooseMale).getChildAt(1)).setTextColor(mList.get(position).text_color);
                    ((TextView) ((LinearLayout) llChooseMale).getChildAt(1)).setText("已选择男生朋友");
                    ((TextView) ((LinearLayout) llChooseMale).getChildAt(1)).setTextColor(Color.WHITE);
                    ((LinearLayout) llChooseMale).getChildAt(0).setVisibility(View.VISIBLE);
                } else if (mSexType == 2) {
                    llChooseFemale.setBackgroundResource(R.drawable.shape_choose_friend_check_bgk);
                    llChooseMale.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    llChooseAll.setBackgroundResource(R.drawable.shape_choose_friend_line_bgk);
                    ((TextView) ((LinearLayout) llChooseFemale).getChildAt(1)).setTextColor(mList.get(position).text_color);
                    ((TextView) ((LinearLayout) llChooseFemale).getChildAt(1)).setText("已选择女生朋友");
                    ((TextView) ((LinearLayout) llChooseFemale).getChildAt(1)).setTextColor(Color.WHITE);
                    ((LinearLayout) llChooseFemale).getChildAt(0).setVisibility(View.VISIBLE);
                }
            } else {
                // The date page reuses the male button as its single mode button and hides the
                // other two. It shifts margins on that button and the icon to fill the freed
                // space.
                llChooseAll.setVisibility(View.GONE);
                llChooseFemale.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llChooseMale.getLayoutParams();
                layoutParams.topMargin = Utils.getRealPixel(76);
                layoutParams.bottomMargin = Utils.getRealPixel(174);

                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                layoutParams2.topMargin = Utils.getRealPixel(164);
                // isCheck is true only when the caller passed type 1. The button is then drawn
                // filled with a white label, otherwise outlined in the page colour.
                if (mList.get(position).isCheck) {
                    llChooseMale.setBackgroundResource(R.drawable.shape_choose_date_check_bgk);
                    ((LinearLayout) llChooseMale).getChildAt(0).setVisibility(View.VISIBLE);
                    ((TextView) ((LinearLayout) llChooseMale).getChildAt(1)).setTextColor(Color.WHITE);
                } else {
                    ((LinearLayout) llChooseMale).getChildAt(0).setVisibility(View.GONE);
                    llChooseMale.setBackgroundResource(R.drawable.shape_choose_date_line_bgk);
                    ((TextView) ((LinearLayout) llChooseMale).getChildAt(1)).setTextColor(mList.get(position).text_color);
                }
                ((TextView) ((LinearLayout) llChooseMale).getChildAt(1)).setText(mList.get(position).btn_text);
            }

            // Icon, title and content come from the PageInfo at this position; the title uses the
            // same colour as the unchecked buttons.
            ivIcon.setImageResource(mList.get(position).icon);
            tvTitle.setText(mList.get(position).title);
            tvTitle.setTextColor(mList.get(position).text_color);
            tvContent.setText(mList.get(position).content);
            // Picking "all" returns type 0, matching the mSexType code that highlights this button
            // next time.
            llChooseAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 0);
                    setResult(RESULT_OK, intent);
                    finishPage();
                }
            });
            llChooseFemale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Picking female returns type 2.
                    intent.putExtra("type", 2);
                    setResult(RESULT_OK, intent);
                    finishPage();
                }
            });
            llChooseMale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the date page this button only confirms date mode. It returns
                    // RESULT_CANCELED when date mode was already active, so nothing changes, and
                    // otherwise RESULT_OK with no data.
                    if (position == 0) {
                        if (mChooseType == 1) {
                            setResult(RESULT_CANCELED, null);
                        } else {
                            setResult(RESULT_OK, null);
                        }
                        // Logs a statistics event keyed by the string resource before the page
                        // closes.
                        SocialityShenCeStat.onClickByRes(ChoosePersonActivity.this, R.string.社交模块_配对页_配对模式_配对模式选择_选择约会配对性别);
                        finishPage();
                    } else {
                        // On the friend page this is the male button and returns type 1.
                        SocialityShenCeStat.onClickByRes(ChoosePersonActivity.this, R.string.社交模块_配对页_配对模式_配对模式选择_选择朋友配对性别);
                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        setResult(RESULT_OK, intent);
                        finishPage();
                    }
                }
            });
            // Adding the view here pairs with destroyItem removing the same object when the pager
            // drops the page.
            container.addView(itemLayout);
            return itemLayout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so the exit event is logged whether the page closed by a choice,
        // cancel or back.
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_配对页_配对模式_配对模式选择_退出配对模式选择);
    }
}
