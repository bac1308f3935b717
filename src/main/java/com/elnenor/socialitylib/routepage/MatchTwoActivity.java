/*
 * Shows a full-screen match result for the current user and one other user, styled by the Intent's
 * boolean "type" extra. True gives the alternate caption, one chat-button color and the star
 * Lottie asset; false keeps the default caption, the other color and the heart asset. onCreate
 * binds and adjusts views, wires both buttons, fills avatars, caption and background from the
 * Intent, and 500 ms later starts the slide-in animation. The isFriend and leftUser fields carry
 * that data to onClick, which logs a statistics event for the current mode and then closes the
 * screen or hands off to chat and closes. onDestroy restores the chat button color and drops
 * pending Handler work.
 */
package com.elnenor.socialitylib.routepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.Utils;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

public class MatchTwoActivity extends BaseActivity implements View.OnClickListener {
    ImageView mainContainer;
    ImageView ivYourAvatar;
    ImageView ivOtherAvatar;
    TextView tvOtherName;
    RelativeLayout llAvatar;
    TextView tvGoOnSearch;
    TextView tvStartChat;
    TextView titleText;
    LottieAnimationView lottieView;

    Handler mHandler = new Handler();
    Bitmap thumb;
    /**
     * Caption suffix used when isFriend is false. initIntentData replaces it when isFriend is
     * true.
     */
    String matchStr = "和你都很喜欢对方";
    /**
     * Defaults to true, matching the default passed to getBooleanExtra, so an Intent without
     * "type" shows the true-mode styling.
     */
    boolean isFriend = true;

    MatchLikeInfo.UserInfo leftUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.match_two_main);
        initView();
        initListener();
        initIntentData(getIntent());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAvatarAni();
            }
        }, 500);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    /**
     * 初始化intent数据
     */
    private void initIntentData(Intent intent) {
        if (intent != null) {
            leftUser = (MatchLikeInfo.UserInfo) intent.getSerializableExtra("userinfo");
            isFriend = intent.getBooleanExtra("type",true);
            // Assumes the button background is a GradientDrawable. Any other drawable type makes
            // this cast throw ClassCastException.
            GradientDrawable gradientDrawable = (GradientDrawable) tvStartChat.getBackground();
            if (isFriend){
                matchStr = "和你都想认识对方";
                // Colors are ARGB ints with alpha FF, so the button is fully opaque.
                gradientDrawable.setColor(0xFFFFC45D);
            }else{
                gradientDrawable.setColor(0xFFFFA6BA);
            }
            byte[] bytes = intent.getByteArrayExtra("thumb");
            // The thumbnail extra is optional. Without it, the layout's own image stays in
            // mainContainer.
            if (bytes != null) {
                thumb = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                mainContainer.setImageBitmap(thumb);
            }
            if (leftUser != null ){
                // Example: nickname "A" gives "A" followed by whichever suffix the mode chose.
                // Both avatars load only when the user record is present.
                tvOtherName.setText(leftUser.nickname + matchStr);
                Glide.with(MatchTwoActivity.this).load(leftUser.icon_url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivOtherAvatar);
                Glide.with(MatchTwoActivity.this).load(Configure.getUserIcon(this))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivYourAvatar);
            }
        }
    }

    /**
     * 初始化头像动画
     */
    private void initAvatarAni() {
        //首先
        AnimatorSet first = new AnimatorSet();
        first.setDuration(600);
        first.setInterpolator(new LinearInterpolator());
        ObjectAnimator obj1 = ObjectAnimator.ofFloat(tvOtherName, "alpha", 0, 1.0f);
        ObjectAnimator obj2 = ObjectAnimator.ofFloat(titleText, "alpha", 0, 1.0f);
        first.playTogether(obj1, obj2);
        first.start();

        //你的头像
        AnimatorSet second = new AnimatorSet();
        second.setDuration(600);
        second.setInterpolator(new LinearInterpolator());
        // Slides the current user's avatar in from 600 px to the left, overshoots 20 px past its
        // spot, then settles at 0.
        ObjectAnimator avatarYour = ObjectAnimator.ofFloat(ivYourAvatar, "translationX", -600, 20, 0);
        ObjectAnimator alphaYour = ObjectAnimator.ofFloat(ivYourAvatar, "alpha", 0, 1);
        second.playTogether(alphaYour, avatarYour);
        second.start();

        //对方头像
        AnimatorSet third = new AnimatorSet();
        third.setDuration(600);
        third.setInterpolator(new LinearInterpolator());
        // Mirror of the left slide: comes from 600 px right, overshoots 20 px left, then settles,
        // so both avatars meet in the middle together.
        ObjectAnimator avatarOther = ObjectAnimator.ofFloat(ivOtherAvatar, "translationX", 600, -20, 0);
        ObjectAnimator alphaOther = ObjectAnimator.ofFloat(ivOtherAvatar, "alpha", 0, 1);
        third.playTogether(avatarOther, alphaOther);
        third.start();

       // The Lottie asset is chosen by the same flag that chose the caption and button color, so
       // all three stay consistent.
       if (isFriend){
           lottieView.setAnimation("data_star.json");
       }else{
           lottieView.setAnimation("data_heart.json");
       }
        lottieView.playAnimation();

    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        tvStartChat.setOnClickListener(this);
        tvGoOnSearch.setOnClickListener(this);
        tvStartChat.setOnTouchListener(Utils.getScaleTouchListener());
        tvGoOnSearch.setOnTouchListener(Utils.getScaleTouchListener());

    }

    /**
     * 初始化界面
     */
    private void initView() {
        ivYourAvatar = (ImageView) findViewById(R.id.ivYourAvatar);
        // Overrides the layout's left margin with the value from Utils.getRealPixel2(120).
        // setLayoutParams is needed so the changed params trigger a new layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivYourAvatar.getLayoutParams();
        layoutParams.leftMargin = Utils.getRealPixel2(120);
        ivYourAvatar.setLayoutParams(layoutParams);
        ivOtherAvatar = (ImageView) findViewById(R.id.ivOtherAvatar);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivOtherAvatar.getLayoutParams();
        layoutParams1.leftMargin = Utils.getRealPixel2(120);
        ivOtherAvatar.setLayoutParams(layoutParams1);
        tvGoOnSearch = (TextView) findViewById(R.id.tvGoOnSearch);
        tvStartChat = (TextView) findViewById(R.id.tvStartChat);
        // Fake bold draws a thicker stroke through the paint rather than needing a bold font file.
        tvStartChat.getPaint().setFakeBoldText(true);
        tvOtherName = (TextView) findViewById(R.id.tvOtherName);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.getPaint().setFakeBoldText(true);
        llAvatar = (RelativeLayout) findViewById(R.id.llAvatar);
        lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
        mainContainer = (ImageView) findViewById(R.id.mainContainer);
    }

    @Override
    public void onClick(View v) {

        if (v == tvGoOnSearch) {//继续寻觅
            if (isFriend){
                // Each button logs a mode-specific statistics event before acting. For the chat
                // button this happens before the null check, so the click is counted even when no
                // user was passed.
                SocialityShenCeStat.onClickByRes(this,
                        R.string.社交模块_配对页_配对反馈_朋友配对成功_继续朋友搜索);
            }else{
                SocialityShenCeStat.onClickByRes(this,
                        R.string.社交模块_配对页_配对反馈_约会配对成功_继续约会搜索);
            }
            onBackPressed();
        } else if (v == tvStartChat) {
            if (isFriend){
                SocialityShenCeStat.onClickByRes(this,
                        R.string.社交模块_配对页_配对反馈_朋友配对成功_开启朋友聊天);
            }else{
                SocialityShenCeStat.onClickByRes(this,
                        R.string.社交模块_配对页_配对反馈_约会配对成功_开启约会聊天);
            }
            if (leftUser == null) {
                return;
            }
            // The chat screen is reached through ActivityTables and ActivityStartUtils, with the
            // bundle wrapped in a map under "key" and request code 1, instead of through an
            // explicit Intent.
            Bundle bundle = new Bundle();
            bundle.putString("user_id", leftUser.user_id);
            bundle.putInt("is_new", 1);
            bundle.putString("receiverIcon", leftUser.icon_url);
            HashMap map = new HashMap<>();
            map.put("key", bundle);
            ActivityStartUtils.startActivityForResult(this, ActivityTables.Acticity_IMChat, map, 1);
            // Closes this screen right after launching chat, so back from chat does not return to
            // the match result.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_alpha_in,R.anim.anim_alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setColor on a drawable that was not mutated changes state shared with other drawables
        // loaded from the same resource. Restoring the main color keeps the mode color set in
        // initIntentData from leaking to other uses.
        GradientDrawable gradientDrawable = (GradientDrawable) tvStartChat.getBackground();
        gradientDrawable.setColor(getResources().getColor(R.color.social_app_main_color));
        thumb = null;

        if (mHandler != null) {
            // Removes the pending animation runnable if the screen closes within the 500 ms delay,
            // so it never touches finished views.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
