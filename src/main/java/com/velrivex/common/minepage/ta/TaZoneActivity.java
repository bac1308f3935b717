package com.velrivex.common.minepage.ta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrivex.common.bean.UserInfo;

import cn.garmevio.interphoto2.R;

/**
 * Another user's space: the user's name on top, the pages of the user's works in a ViewPager and a
 * bottom slot where the first page's list shows its empty view. Opened with the user's id (extra
 * "user_id") and, when the caller has it, the user's info (extra "user_info").
 */
public class TaZoneActivity extends AppCompatActivity {

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_INFO = "user_info";

    private String userId;
    private UserInfo userInfo;
    private ViewPager viewPager;
    private FrameLayout bottomEmptyLayout;
    private TextView titleText;

    public static Intent buildIntent(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, TaZoneActivity.class);
        if (userInfo != null) {
            intent.putExtra(KEY_USER_ID, userInfo.user_id);
            intent.putExtra(KEY_USER_INFO, userInfo);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void launch(Context context, UserInfo userInfo) {
        if (context == null || userInfo == null || TextUtils.isEmpty(userInfo.user_id)) {
            return;
        }
        context.startActivity(buildIntent(context, userInfo));
    }

    public static void launchForResult(Context context, UserInfo userInfo, int requestCode) {
        if (context == null || userInfo == null || TextUtils.isEmpty(userInfo.user_id)) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(buildIntent(context, userInfo), requestCode);
        } else {
            context.startActivity(buildIntent(context, userInfo));
        }
    }

    public static void start(Context context, UserInfo userInfo) {
        launch(context, userInfo);
    }

    public static void open(Context context, UserInfo userInfo) {
        launch(context, userInfo);
    }

    public static void open(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UserInfo info = new UserInfo();
        info.user_id = userId;
        launch(context, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ta_zone);
        titleText = findViewById(R.id.ta_zone_title);
        viewPager = findViewById(R.id.ta_zone_pager);
        bottomEmptyLayout = findViewById(R.id.ta_zone_bottom_empty);
        findViewById(R.id.ta_zone_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        userId = intent.getStringExtra(KEY_USER_ID);
        Object info = intent.getSerializableExtra(KEY_USER_INFO);
        if (info instanceof UserInfo) {
            userInfo = (UserInfo) info;
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.user_id = userId;
        }
        titleText.setText(!TextUtils.isEmpty(userInfo.nickname) ? userInfo.nickname : userId);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows the given empty view in the bottom slot; null clears the slot. */
    public void setBottomEmpty(View emptyView) {
        bottomEmptyLayout.removeAllViews();
        if (emptyView == null) {
            bottomEmptyLayout.setVisibility(View.GONE);
            return;
        }
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        bottomEmptyLayout.addView(emptyView);
        bottomEmptyLayout.setVisibility(View.VISIBLE);
    }
}
