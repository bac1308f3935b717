/*
 * Shows a full-screen match result for two other users plus the current user. onCreate binds
 * views, wires the three buttons, then reads both user records and a thumbnail from the launching
 * Intent into the avatars and caption. The entrance animation starts 400 ms later from a Handler
 * runnable, after the views have been filled. The leftUser and rightUser fields set here are read
 * again by onClick to open a chat with either user, while the search button closes the screen with
 * a fade. onDestroy drops pending Handler work so the delayed animation cannot run after the
 * activity is gone.
 */
package com.elnenor.socialitylib.routepage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.chat.IMChatActivity;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MatchThreeActivity extends BaseActivity implements View.OnClickListener {
    ImageView mainContainer;
    TextView titleText;
    TextView tvOtherName;
    ImageView ivOne;
    ImageView ivTwo;
    ImageView ivThree;
    RelativeLayout rlThree;
    RelativeLayout llAvatar;
    TextView tvGoOnSearch;
    TextView tvStartLeftChat;

    TextView tvStartRightChat;
    ImageView leftVline;
    ImageView rightVline;

    /**
     * Created during activity construction on the main thread, so the delayed runnable posted in
     * onCreate also runs on the UI thread and may touch views.
     */
    Handler mHandler = new Handler();

    MatchLikeInfo.UserInfo leftUser;
    MatchLikeInfo.UserInfo rightUser;

    /**
     * Caption suffix. initIntentData prepends the right user's nickname to this field in place, so
     * each further call would prepend the name again.
     */
    String matchStr = "和你\n很喜欢对方";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.match_three_main);
        // initView must run first because initListener and initIntentData both dereference the
        // view fields it assigns.
        initView();
        initListener();
        initIntentData(getIntent());
        // The delay lets initIntentData's bitmap and text settle before the views fade and scale
        // in.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAvatarAni();
            }
        }, 400);

    }

    /**
     * 初始化intent数据
     */
    private void initIntentData(Intent intent) {
        if (intent != null) {
            // Either user may be absent; each is checked separately below, and a missing one just
            // leaves its avatar and chat button without data.
            leftUser = (MatchLikeInfo.UserInfo) intent.getSerializableExtra("leftuser");
            rightUser = (MatchLikeInfo.UserInfo) intent.getSerializableExtra("rightuser");
            byte[] thumb = intent.getByteArrayExtra("thumb");
            Bitmap thumbBitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            // decodeByteArray returns null for bytes it cannot decode, in which case the layout's
            // own background image stays.
            if (thumbBitmap != null) {
                mainContainer.setImageBitmap(thumbBitmap);
            }
            if (rightUser != null) {
                // Example: with right nickname "B", the field becomes "B" followed by the suffix
                // and is shown alone if there is no left user.
                matchStr = rightUser.nickname + matchStr;
                tvOtherName.setText(matchStr);
                Glide.with(MatchThreeActivity.this).load(rightUser.icon_url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivTwo);
            }
            if (leftUser != null) {
                // Overwrites the text set above. With left "A" and right "B" the caption ends as
                // "A&B" plus the suffix. With only a left user it is "A&" plus the original
                // suffix.
                tvOtherName.setText(leftUser.nickname + "&" + matchStr);
                Glide.with(MatchThreeActivity.this).load(leftUser.icon_url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivOne);
                // The third avatar shows the signed-in user's icon from Configure, and it is
                // loaded only when a left user exists.
                Glide.with(MatchThreeActivity.this).load(Configure.getUserIcon(this))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivThree);
            }
        }
    }

    /**
     * 初始化头像动画
     */
    private void initAvatarAni() {
        //首先
        AnimatorSet first = new AnimatorSet();
        // All four sets start together. Their different durations (600, 300, 1000, 1300 ms) make
        // the pieces finish one after another rather than all at once.
        first.setDuration(600);
        first.setInterpolator(new LinearInterpolator());
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(titleText, "alpha", 0f, 1.0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(tvOtherName, "alpha", 0f, 1.0f);
        first.playTogether(objectAnimator, objectAnimator2);
        first.start();

        //第三个头像
        AnimatorSet third = new AnimatorSet();
        third.setDuration(300);
        third.setInterpolator(new LinearInterpolator());
        // Drops the third avatar group 50 px down into place while it fades in.
        ObjectAnimator three = ObjectAnimator.ofFloat(rlThree, "translationY", -50, 0);
        ObjectAnimator alphaThree = ObjectAnimator.ofFloat(rlThree, "alpha", 0, 1);
        third.play(alphaThree).with(three);
        third.start();

        //第一个头像
        AnimatorSet leftavatar = new AnimatorSet();
        leftavatar.setDuration(1000);
        leftavatar.setInterpolator(new AccelerateInterpolator());
        // The keyframes grow the avatar from 30% past full size, back under, slightly over, then
        // to 1.0, which gives a bounce. The accelerate interpolator bunches most of the motion
        // toward the end.
        ObjectAnimator one = ObjectAnimator.ofFloat(ivOne, "scaleX", 0.3f, 1.1f, 0.9f, 1.05f, 1.0f);
        ObjectAnimator two = ObjectAnimator.ofFloat(ivOne, "scaleY", 0.3f, 1.1f, 0.9f, 1.05f, 1.0f);
        ObjectAnimator avAlpha = ObjectAnimator.ofFloat(ivOne, "alpha", 0, 1);
        ObjectAnimator vlineAlpha = ObjectAnimator.ofFloat(leftVline, "alpha", 0, 1);
        leftavatar.play(one).with(two).with(avAlpha).with(vlineAlpha);
        leftavatar.start();

        //第二个头像
        AnimatorSet rightAvatar = new AnimatorSet();
        // 300 ms longer than the left avatar, so the right one settles last.
        rightAvatar.setDuration(1300);
        rightAvatar.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator three1 = ObjectAnimator.ofFloat(ivTwo, "scaleX", 0.3f, 1.1f, 0.9f, 1.05f, 1.0f);
        ObjectAnimator four1 = ObjectAnimator.ofFloat(ivTwo, "scaleY", 0.3f, 1.1f, 0.9f, 1.05f, 1.0f);
        ObjectAnimator avalph2 = ObjectAnimator.ofFloat(ivTwo, "alpha", 0, 1);
        ObjectAnimator vh2 = ObjectAnimator.ofFloat(rightVline, "alpha", 0, 1);
        rightAvatar.play(three1).with(four1).with(avalph2).with(vh2);
        rightAvatar.start();
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        tvStartRightChat.setOnClickListener(this);
        tvStartLeftChat.setOnClickListener(this);
        tvGoOnSearch.setOnClickListener(this);
        tvStartRightChat.setOnTouchListener(Utils.getScaleTouchListener());
        tvStartLeftChat.setOnTouchListener(Utils.getScaleTouchListener());
        tvGoOnSearch.setOnTouchListener(Utils.getScaleTouchListener());

    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvGoOnSearch = (TextView) findViewById(R.id.tvGoOnSearch);
        tvStartLeftChat = (TextView) findViewById(R.id.tvStartLeftChat);
        tvStartRightChat = (TextView) findViewById(R.id.tvStartRightChat);
        tvOtherName = (TextView) findViewById(R.id.tvOtherName);
        llAvatar = (RelativeLayout) findViewById(R.id.llAvatar);
        ivThree = (ImageView) findViewById(R.id.ivThree);
        rlThree = (RelativeLayout) findViewById(R.id.rlThree);
        ivOne = (ImageView) findViewById(R.id.ivOne);
        ivTwo = (ImageView) findViewById(R.id.ivTwo);
        titleText = (TextView) findViewById(R.id.titleText);
        mainContainer = (ImageView) findViewById(R.id.mainContainer);
        leftVline = (ImageView) findViewById(R.id.leftVline);
        rightVline = (ImageView) findViewById(R.id.rightVline);
    }

    @Override
    public void onClick(View v) {

        // Buttons are told apart by reference, since one listener serves all three.
        if (v == tvGoOnSearch) {//继续寻觅
            onBackPressed();
        } else if (v == tvStartLeftChat && leftUser != null) {
            // Opens the chat directly with the left user's id, name and icon. This screen is not
            // finished, so back from chat returns here. A click with no left user does nothing.
            Intent intent = new Intent(this, IMChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", leftUser.user_id);
            bundle.putString("nick_name", leftUser.nickname);
            bundle.putString("user_icon", leftUser.icon_url);
            bundle.putBoolean("wait", false);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v == tvStartRightChat && rightUser != null) {
            // Same hand-off as the left button, but with the right user's data.
            Intent intent = new Intent(this, IMChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", rightUser.user_id);
            bundle.putString("nick_name", rightUser.nickname);
            bundle.putString("user_icon", rightUser.icon_url);
            bundle.putBoolean("wait", false);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish immediately to replace the default exit
        // animation with the fade pair.
        finish();
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending callback and message, including the delayed
            // animation runnable if it has not run yet.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
