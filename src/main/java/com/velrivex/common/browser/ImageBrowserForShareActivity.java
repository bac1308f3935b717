/*
 * Shows a share card image full screen and lets the user switch to another card or save the
 * current one to the gallery. Card bitmaps arrive as sticky EventBus messages, so a bitmap posted
 * before this page opens is still delivered when handleIntent registers. Pressing change posts a
 * START event carrying the next change count, and the matching END event brings back the count,
 * the bitmap and its card type. Save asks for storage permissions first and writes whichever
 * bitmap was stored last.
 */
package com.velrivex.common.browser;

import app.res2.R2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.Analytics;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.permission.PermissionHelper;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.RoundDrawables;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//图片预览页面(分享卡片)
public class ImageBrowserForShareActivity extends BaseActivity {


    /**
     * These views are filled by ButterKnife.bind in initData; they stay null until then.
     */
    @BindView(R2.id.image_browser_view)
    ImageBrowserView mImageBrowserView;
    @BindView(R2.id.change_card_image_view)
    ImageView mChangeCardImageView;
    @BindView(R2.id.change_card_text_view)
    TextView mChangeCardTextView;
    @BindView(R2.id.save_card_text_view)
    TextView mSaveCardTextView;

    //分享卡片类型
    private int cardType;
    //点击切换的次数
    private int cardChangeCount;
    //当前显示的卡片
    private Bitmap cardBitmap;

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The save button gets a rounded background in the primary color, with a 30 radius scaled
        // by screen density.
        StatusBarUtils.setTransparentStatusBarFull(this);
        ButterKnife.bind(this);
        Drawable drawable = RoundDrawables.createRoundDrawable(CommonUtils.getPrimaryColor(),CommonUtils.scaleByDensity(30));
        mSaveCardTextView.setBackground(drawable);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Card type defaults to 1. Type 2 hides both change controls, so for that type only saving
        // is offered.
        cardType = intent.getIntExtra("card_type", 1);
        if (cardType == 2) {
            mChangeCardImageView.setVisibility(View.GONE);
            mChangeCardTextView.setVisibility(View.GONE);
        }
        // Registration happens here, not in initData, so the sticky bitmap is delivered only once
        // cardType has been read and can be checked against it.
        EventBus.getDefault().register(this);
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_image_browser_for_share;
    }

    @Override
    public void onBackPressed() {
       finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventMessage event) {
        if (event != null) {
            EventId eventId = event.getEventId();
            Object[] args = event.getArgs();
            // Arguments are expected as [change count, bitmap, card type]; shorter arrays and
            // other event ids are ignored.
            if (eventId == EventId.SHARE_CARD_CHANGE_BITMAP_END && args != null && args.length >= 3) {
                // The count is taken even when the card type does not match, so the next change
                // keeps counting from the sender's value.
                cardChangeCount = (int) args[0];
                // The bitmap is stored and shown only when the card type matches, and Save uses
                // whatever was stored last.
                if (cardType == (int) args[2]) {
                    cardBitmap = (Bitmap) args[1];
                    //同步到预览页面上
                    if (mImageBrowserView != null) {
                        mImageBrowserView.setBitmap(cardBitmap);
                    }
                }
            }

        }
    }

    @OnClick({R2.id.change_card_image_view, R2.id.change_card_text_view, R2.id.save_card_text_view})
    public void onViewClicked(View view) {
        // One handler serves all three bound buttons; the arrow icon and the change label both
        // switch the card.
        int id = view.getId();
        if (id == ViewIds.change_card_image_view || id == ViewIds.change_card_text_view) {
            changeCard();
        } else if (id == ViewIds.save_card_text_view) {
            //保存到相册
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted(int requestCode, @NonNull List<String> perms) {
                    // The save is reported to analytics only after permissions are granted, and
                    // before the write.
                    Analytics.startPageById(getContext(), StringRes2.个人空间_个人空间页面_点击保存到相册);
                    String fileName = CommonUtils.saveBitmapToGallery(getContext(), cardBitmap);
                    // An empty file name counts as failure; otherwise the saved name is put into
                    // the success message.
                    if (!TextUtils.isEmpty(fileName)) {
                        ToastDialogs.showToastText(getContext(), String.format(getResources().getString(StringRes2.save_success_path), fileName));
                    } else {
                        ToastDialogs.showToastText(getContext(), getResources().getString(StringRes2.save_fail));
                    }

                }

                @Override
                public void onDenied(int requestCode, @NonNull List<String> perms) {

                }
            });
        }
    }

    //切换卡片
    private void changeCard() {
        startRotateAnimation(mChangeCardImageView);
        // Pre-increment sends the new count: after a count of 2, START carries 3.
        EventBus.getDefault().post(new EventMessage(EventId.SHARE_CARD_CHANGE_BITMAP_START, ++cardChangeCount));
    }

    private void startRotateAnimation(View view) {
        //以自身中心为轴心从0度旋转到180度，fromDegrees 起始的角度，toDegrees 最终停留的角度，pivotXType X轴方向
        //，pivotXValue 中心点的位置
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With fill-after the icon stays at 180 degrees; the next click starts again from 0, so
        // the icon jumps back and turns again.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(500);
        view.startAnimation(rotateAnimation);
    }

    public static void launchCardShare(Context context, int cardType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("card_type", cardType);
        // The page id string and the final argument are passed as given, and the card type reaches
        // handleIntent as "card_type".
        ActivityLoader.startActivity(context, "1280021114", params, 1);
    }
}
