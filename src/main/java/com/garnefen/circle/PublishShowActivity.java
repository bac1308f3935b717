/*
 * Activity that hosts a CommunityLayout to show its publish page. onCreate builds the layout,
 * wires mICallback into it, and decodes the launching Intent. Decoding applies optional login
 * credentials, then opens the publish page with the first image path, or finishes at once if no
 * paths were sent. Lifecycle, activity results, back and key events are all forwarded to the
 * layout. When the layout calls back through onBack, the activity finishes with result code 3 and
 * a boolean under publish_result_key.
 */
package com.garnefen.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velrivex.common.chatlist.NotificationDataUtils;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.framework.ICallback;
import com.velrivex.framework.OnOutSiteLoginListener;

import java.util.HashMap;

/**
 * 显示发布界面
 */
public class PublishShowActivity extends AppCompatActivity {
    /**
     * Always this activity; onResume casts it back to Activity.
     */
    private Context mContext;
    private CommunityLayout mCommunityLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must exist and be set as content before decodeIntent, because decoding calls
        // setLoginInfo and openPublishPage on it.
        mCommunityLayout = new CommunityLayout(this);
        setContentView(mCommunityLayout);
        // Registered before decoding, so logout and back requests raised by the layout reach this
        // activity's handler.
        mCommunityLayout.setOnOutsideCallback(mICallback);
        decodeIntent(getIntent());
    }

    private void setLoginInfo(Context context, String userId, String token, String refreshToken) {
        // refreshToken may be null, since the refresh_token extra is read without checking that it
        // exists.
        PageDataInfo.LoginInfo info = new PageDataInfo.LoginInfo();
        info.userId = userId;
        info.token = token;
        info.refreshToken = refreshToken;
        mCommunityLayout.setLoginInfo(context, info, false);
    }

    private void decodeIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Login is applied only when both user_id and access_token are present; otherwise no login
        // info is set.
        if (intent.hasExtra("user_id") && intent.hasExtra("access_token")) {
            String user_id = intent.getStringExtra("user_id");
            String access_token = intent.getStringExtra("access_token");
            String refresh_token = intent.getStringExtra("refresh_token");
            setLoginInfo(this, user_id, access_token, refresh_token);
        }

        int type = 0;
        if (intent.hasExtra("pvgType")) {
            // type stays 0 when pvgType is absent. The default of 1 applies only when the extra
            // exists but is not an int.
            type = intent.getIntExtra("pvgType", 1);
        }

        String paths[] = null;
        if (intent.hasExtra("pvgPaths")) {
            paths = intent.getStringArrayExtra("pvgPaths");
        }

        String extra = null;
        if (intent.hasExtra("pvgExtra")) {
            extra = intent.getStringExtra("pvgExtra");
        }

        String content = null;
        if (intent.hasExtra("content")) {
            content = intent.getStringExtra("content");
        }

        // With no paths there is nothing to publish, so the activity closes right away. Any login
        // info set above has already reached the layout.
        if ((paths == null || paths.length < 1)) {
            finish();
            return;
        }

        // Only the first path is used when several are passed.
        mCommunityLayout.openPublishPage(paths[0], content, type, extra, 5);
    }

    private void quitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The layout gets first chance at each result; super runs only when the layout returns
        // false.
        if (!mCommunityLayout.onActivityResult_2(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCommunityLayout.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears FLAG_FULLSCREEN every time the activity comes to the foreground, so the window
        // leaves fullscreen on each resume.
        quitFullScreen((Activity) mContext);
        mCommunityLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCommunityLayout.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCommunityLayout.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is forwarded to the layout's onRestore.
        mCommunityLayout.onRestore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCommunityLayout.onClose();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly. The layout decides,
        // and finishing happens through mICallback.onBack.
        mCommunityLayout.onBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the layout consumes stop here; the rest go to the default handling.
        if (mCommunityLayout.onActivityKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mCommunityLayout.onActivityKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Of its methods, only logout and onBack do anything; the rest are empty.
     */
    private ICallback mICallback = new ICallback() {
        @Override
        public void logout(boolean relogin) {
            // Clears login info whatever relogin says.
            mCommunityLayout.clearLoginInfo();
        }

        @Override
        public void refreshUserInfo(PageDataInfo.UserInfo info) {
        }


        @Override
        public void onNewMessage(NotificationDataUtils.Type type, int number) {

        }

        @Override
        public void onSoftWen(String _api) {

        }

        @Override
        public void onLogin(OnOutSiteLoginListener l) {

        }

        @Override
        public void onRegistration() {

        }

        @Override
        public void onBindPhone(OnOutSiteLoginListener l) {
        }

        @Override
        public void onPublish() {

        }

        @Override
        public void onJoinActivity(String param) {
        }

        @Override
        public void openPhotoPicker(HashMap<String, Object> params) {
        }

        @Override
        public void onShare(int type, PageDataInfo.ShareInfo2 info) {
        }

        @Override
        public void openTemplateUrl(String param) {
        }

        @Override
        public void openAgreementUrl(String param) {
        }

        @Override
        public void getJiFenCount(String count) {
        }

        @Override
        public void OpenJiFen(int index) {
        }

        @Override
        public void openFunction(HashMap<String, Object> params) {
        }

        @Override
        public void onBack(Object... params) {
            // The result defaults to false when no params are given. A first param that is not a
            // Boolean throws ClassCastException, and a null one throws NullPointerException on
            // unboxing.
            boolean is = false;
            if (params != null && params.length > 0) {
                is = (Boolean) params[0];
            }

            Intent intent = new Intent();
            intent.putExtra("publish_result_key", is);
            // The caller receives result code 3 with the flag; for example, onBack(true) yields
            // code 3 with publish_result_key true.
            setResult(3, intent);
            finish();
        }

    };
}
