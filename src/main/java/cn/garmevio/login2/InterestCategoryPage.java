/*
 * Runs a page where the user picks interest categories and saves them. SetData asks the presenter
 * to load the categories, and onCategoriesLoaded fills the texts, lays the items out in two
 * columns and plays the entrance animation. The next button runs submitSelection, which sends the
 * selected ids through presenter.saveCategories and spins an icon. The presenter then calls
 * onCategorySaved, which leaves the page through the site, or showLoading, which puts the button
 * back. The submitting flag and the lastClickTime debounce are shared by next, skip, back and item
 * taps, so only one action goes through at a time.
 */
package cn.garmevio.login2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.stat.event.StatTracker;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.site.LoginSite;
import cn.garmevio.login2.view.CategoryView;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo2;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.UserInfoHelper;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.channel.GetRegCategoryListBean;
import com.velrivex.common.interestcategory.CategoryScrollBarView;
import com.velrivex.common.interestcategory.CategoryScrollView;
import com.velrivex.common.interestcategory.presenter.InterestCategoryPresenter;
import com.velrivex.common.interestcategory.presenter.InterestCategoryView;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.ViewUtils;
import com.velrivex.utils.dialog.CircleDialog;
import com.garnefen.circle.LoginChecker;

import java.util.ArrayList;
import java.util.HashMap;

public class InterestCategoryPage extends IPage implements View.OnClickListener, InterestCategoryView {
    private InterestCategoryPresenter presenter;
    private LoginSite site;

    private FrameLayout nextLayout;
    private TextView nextText;
    private LinearLayout loadingLayout;
    private ImageView loadingIcon;
    private FrameLayout skipLayout;

    private TextView titleText;
    private TextView descText;

    private CategoryScrollView scrollView;
    private CategoryScrollBarView scrollBarView;
    private LinearLayout contentLayout;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;

    /**
     * Set on each load, even to null or an empty result, so every later reader checks it for null
     * and for an empty cate_list before use.
     */
    private GetRegCategoryListBean categoryData;
    /**
     * True from the moment a submission is sent until showLoading or onCategorySaved clears it. While
     * it is true, back, skip, item toggles and another submit are all ignored.
     */
    private boolean submitting;
    /**
     * Time in milliseconds of the last click that isRapidClick let through. It starts at 0, so the
     * first click always passes.
     */
    private long lastClickTime;

    // 是否为跳过逻辑
    private boolean skipping;

    protected InterestCategoryPage() {
        super(null, null);
    }

    @Override
    public void onCategorySaved() {
        // Cleared before onBack, because onBack returns without doing anything while a submission
        // is pending.
        this.submitting = false;
        this.loadingIcon.clearAnimation();
        onBack();
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // Starts the load only. The presenter answers through onCategoriesLoaded or showMessage.
        presenter.loadCategories();
    }

    @Override
    public void onClose() {
        // The scroll view is released and the presenter disposed before the Glide memory cache is
        // cleared and the spinner stopped.
        if (scrollView != null) {
            scrollView.release();
        }
        presenter.dispose();
        Glide.get(getContext()).clearMemory();
        this.loadingIcon.clearAnimation();
        super.onDestroy();
    }

    @Override
    public void onPageAnimFinish() {
        playEntranceAnimation();
    }

    @Override
    public void onCategoriesLoaded(GetRegCategoryListBean data) {
        this.categoryData = data;
        // Texts from the server replace the layout defaults only when they are non-empty. With no
        // categories, only a toast is shown and no views are built.
        if (data != null && data.cate_list != null && data.cate_list.size() > 0) {
            if (!TextUtils.isEmpty(this.categoryData.title_text)) {
                this.titleText.setText(this.categoryData.title_text);
            }
            if (!TextUtils.isEmpty(this.categoryData.desc_text)) {
                this.descText.setText(this.categoryData.desc_text);
            }
            if (!TextUtils.isEmpty(this.categoryData.button_text)) {
                this.nextText.setText(this.categoryData.button_text);
            }
            this.buildCategoryViews();
            this.playEntranceAnimation();
        } else {
            ToastUtils.showToast(this.getContext(), this.getResources().getString(R.string.interest_category_error));
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this.getContext(), message);
    }

    @Override
    public void showLoading() {
        // Ends a pending submission by stopping the spinner and swapping the button text back in.
        // The entrance animation then plays again either way.
        if (this.submitting) {
            this.submitting = false;
            this.loadingIcon.clearAnimation();
            this.loadingLayout.setVisibility(View.GONE);
            this.nextText.setVisibility(View.VISIBLE);
        }
        this.playEntranceAnimation();
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onBack() {
        // While a save is in flight, back is swallowed, so the user can't leave before
        // onCategorySaved arrives.
        if (this.submitting) {
            return;
        }
        this.site.onPageExit(this.getContext());
        this.site.onBack(this.getContext(), null);
    }

    @Override
    public void onClick(View v) {
        if (v == this.nextLayout) {
            this.submitSelection();
        } else if (v == this.skipLayout) {
            // Set before the dialog opens. The dialog's confirm reads it to decide whether to
            // report the skip, and confirm or cancel reset it.
            this.skipping = true;
            this.showSkipDialog();
        }
    }

    private void submitSelection() {
        if (this.submitting) {
            return;
        }
        if (this.categoryData == null || this.categoryData.cate_list == null || this.categoryData.cate_list.size() <= 0) {
            return;
        }
        // The debounce comes after the state checks but before the selection check. A tap with
        // nothing selected still starts a new 2-second window.
        if (this.isRapidClick()) {
            return;
        }
        ArrayList<String> selectedIds = new ArrayList<>();
        for (GetRegCategoryListBean.CateListBean cate : this.categoryData.cate_list) {
            if (cate.is_select) {
                selectedIds.add(cate.id);
            }
        }
        // At least one category must be selected. With none, a toast is shown and nothing is sent.
        if (selectedIds.size() <= 0) {
            ToastUtils.showToast(this.getContext(), this.getResources().getString(R.string.interest_category_select_at_least_one));
            return;
        }
        // If LoginChecker.checkLogin returns false, the method stops before submitting is set, so
        // the page stays usable.
        if (!LoginChecker.checkLogin(this.getContext(), R.integer.秀详情_点击发送评论)) {
            return;
        }
        StatTracker.onEvent(this.getContext(), R.string.登录注册_选择感兴趣的内容页面_点击_选好了下一步);
        // From here until onCategorySaved or showLoading, the button shows the loading layout in
        // place of its text.
        this.submitting = true;
        this.nextText.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        // The icon spins about its own centre, one turn
        // per second, until clearAnimation.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000L);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        this.loadingIcon.startAnimation(anim);
        this.presenter.saveCategories(selectedIds);
    }

    private void showSkipDialog() {
        // Same guards as submitSelection: nothing opens during a save or within 2 seconds of the
        // last accepted click.
        if (this.submitting) {
            return;
        }
        if (this.isRapidClick()) {
            return;
        }
        StatTracker.onEvent(this.getContext(), R.string.登录注册_选择感兴趣的内容页面_点击跳过);
        String defaultText = this.getResources().getString(R.string.interest_category_dialog_content);
        // The dialog text comes from the server's popup_text when present, else from the local
        // string resource.
        String message = (this.categoryData != null && !TextUtils.isEmpty(this.categoryData.popup_text)) ? this.categoryData.popup_text : defaultText;
        ToastUtils.showDialog(this.getContext(), null, message, this.getResources().getString(R.string.interest_category_dialog_determine), this.getResources().getString(R.string.interest_category_dialog_exit), true, new CircleDialog.CircleDialogListener() {
            @Override
            public void onConfirm(CircleDialog owner) {
                owner.dismiss();
                // Confirming leaves the page first. The skip is then reported with the formatted
                // user id, and only when a user is stored.
                InterestCategoryPage.this.onBack();
                if (InterestCategoryPage.this.skipping) {
                    UserInfo2 userInfo = SettingManager.getUserInfo(InterestCategoryPage.this.getContext());
                    if (userInfo != null) {
                        EventStatHelper.report(InterestCategoryPage.this.getContext(), UserInfoHelper.format(userInfo.getUserId(false)), "1");
                    }
                }
                InterestCategoryPage.this.skipping = false;
            }

            @Override
            public void onCancel(CircleDialog owner) {
                // Cancelling keeps the user on the page and clears the skip flag.
                InterestCategoryPage.this.skipping = false;
                owner.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    private void buildCategoryViews() {
        // Clearing both columns first lets the method run again without adding duplicate views.
        this.leftColumn.removeAllViews();
        this.rightColumn.removeAllViews();

        int scaledWidth = ScreenUtils.getRealPixelWidth(909);
        int margin = (ScreenUtils.screenWidth - scaledWidth) / 2;
        // Screens wider or taller than 2000 px get 378-unit items, others get 328-unit items, both
        // scaled by getRealPixel.
        int itemSize = (ScreenUtils.screenHeight > 2000 || ScreenUtils.screenWidth > 2000) ? ScreenUtils.getRealPixel(378) : ScreenUtils.getRealPixel(328);

        for (int i = 0; i < this.categoryData.cate_list.size(); i++) {
            GetRegCategoryListBean.CateListBean cate = this.categoryData.cate_list.get(i);
            // Entries without a cover image are removed from categoryData itself, and i steps back
            // so the item shifted into slot i is checked too. Later counts, submission and
            // selection checks therefore only see entries that have images.
            if (TextUtils.isEmpty(cate.cover_img_url)) {
                this.categoryData.cate_list.remove(i);
                i--;
                continue;
            }

            CategoryView view = new CategoryView(this.getContext());
            view.setViewSize(itemSize);
            int padding = ViewUtils.getRealPixel(20);
            view.setPadding(0, padding, 0, padding);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.TOP | Gravity.START;
            params.leftMargin = ViewUtils.getRealPixel(24);

            // Items alternate by index after removals. With 5 items, indices 0, 2 and 4 go left
            // and 1 and 3 go right.
            if (i % 2 == 0) {
                this.leftColumn.addView(view, params);
            } else {
                this.rightColumn.addView(view, params);
            }

            view.setData(cate);
            view.setOnTouchListener(new ViewClickListener() {
                @Override
                public void onViewClick(View target) {
                    // Taps are ignored during a save. Otherwise the view's selection is toggled
                    // and the next button's alpha is recomputed from is_select on the beans.
                    if (InterestCategoryPage.this.submitting) {
                        return;
                    }
                    StatTracker.onEvent(InterestCategoryPage.this.getContext(), R.string.登录注册_选择感兴趣的内容页面_选择频道);
                    ((CategoryView) target).toggleSelect();
                    InterestCategoryPage.this.updateNextButton();
                }
            });
        }

        // The taller column decides the content height. With 5 items the left column holds 3,
        // using 48 units of bottom padding. With 4 items each column holds 2, using 168.
        int columnHeight = this.categoryData.cate_list.size() / 2;
        int paddingHeight = ViewUtils.getRealPixel(168);
        if (this.categoryData.cate_list.size() % 2 != 0) {
            columnHeight = (this.categoryData.cate_list.size() / 2) + 1;
            paddingHeight = ViewUtils.getRealPixel(48);
        }
        // Each row counts one item size plus a 24-unit gap, then a top gap of 24 and the padding
        // are added. For 4 items on a small screen: 2 × (328 + 24) + 24 + 168 units, each scaled.
        // The bar then maps this height against the screen height.
        int totalHeight = (columnHeight * (ViewUtils.getRealPixel((ScreenUtils.screenHeight > 2000 || ScreenUtils.screenWidth > 2000) ? 378 : 328) + ViewUtils.getRealPixel(24))) + ViewUtils.getRealPixel(24) + paddingHeight;
        ViewGroup.LayoutParams barParams = this.scrollBarView.getLayoutParams();
        this.scrollBarView.setScrollRange(barParams.width, barParams.height, totalHeight, ViewUtils.getScreenHeight());
    }

    /**
     * Dims the next button to 0.4 when no category is selected or none are loaded, and shows it
     * fully at 1.0 otherwise. The return value tells playEntranceAnimation which fade to use.
     */
    private boolean updateNextButton() {
        boolean hasSelection = false;
        if (this.categoryData == null || this.categoryData.cate_list == null || this.categoryData.cate_list.size() <= 0) {
            this.nextLayout.setAlpha(0.4f);
            return false;
        }
        for (GetRegCategoryListBean.CateListBean cate : this.categoryData.cate_list) {
            if (cate.is_select) {
                hasSelection = true;
                break;
            }
        }
        if (hasSelection) {
            this.nextLayout.setAlpha(1.0f);
        } else {
            this.nextLayout.setAlpha(0.4f);
        }
        return hasSelection;
    }

    private void playEntranceAnimation() {
        this.titleText.setVisibility(View.VISIBLE);
        this.descText.setVisibility(View.VISIBLE);
        this.nextLayout.setVisibility(View.VISIBLE);
        this.skipLayout.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.VISIBLE);

        this.fadeIn(this.titleText, 350, 0);
        this.fadeIn(this.descText, 350, 0);
        // A button with no selection fades only up to 0.4, so it still looks disabled when the
        // animation ends.
        if (this.updateNextButton()) {
            this.fadeIn(this.nextLayout, 350, 0);
        } else {
            this.animateAlpha(this.nextLayout, 350, 0, 0.0f, 0.4f);
        }
        this.fadeIn(this.skipLayout, 350, 0);

        // The bar is hidden first, so it stays invisible until its 350 ms delayed fade begins.
        this.scrollBarView.setAlpha(0.0f);
        this.fadeIn(this.scrollBarView, 350, 350);
        this.animateIn(this.scrollView);
    }

    private void animateIn(View view) {
        // The scroll view slides in from 72 scaled units to the right while fading in, both over
        // one second.
        ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationX", ViewUtils.getRealPixel(72), 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(translate).with(alpha);
        set.setDuration(1000);
        set.start();
    }

    private void fadeIn(View view, int duration, int delay) {
        this.animateAlpha(view, duration, delay, 0.0f, 1.0f);
    }

    /**
     * Every fade on this page goes through here with ease-in-out timing. The start delay is in
     * milliseconds.
     */
    private void animateAlpha(View view, int duration, int delay, float from, float to) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", from, to);
        alpha.setDuration(duration);
        alpha.setStartDelay(delay);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.start();
    }

    /**
     * Returns true when the last accepted click was less than 2 seconds ago. For example, last
     * accepted at 10,000 ms and now 11,500 ms gives diff 1500, so it returns true and
     * lastClickTime stays at 10,000.
     */
    protected boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - this.lastClickTime;
        // A negative diff, as after the clock moves backwards, is treated like an old click, so it
        // is accepted and resets the window.
        if (diff < 0L || diff > 2000L) {
            this.lastClickTime = currentTime;
            return false;
        }
        return true;
    }
}
