/*
 * Registration follow-up page where a new user sets an avatar, a nickname and a gender, or skips.
 * The avatar goes out to an album activity under request code 33, then through the site to the
 * clip page, and comes back in onPageResult with the uploaded head URL that submitInfo requires.
 * submitInfo validates the fields in order and posts an info update. When that succeeds, a
 * user-info fetch follows, and its success saves the user, runs onRegisterDone and tells the site
 * the flow is complete. The requesting and submitting flags guard these asynchronous steps, and
 * the keyboard callbacks slide the layout so the OK button stays visible above the keyboard.
 */
package cn.garmevio.login2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.album.util.AlbumUtils;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.login2.site.FillInfoSite;
import cn.garmevio.login2.util.ViewShaker;
import cn.garmevio.member.MemberManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.KeyboardHelper;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.AvatarLoader;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.common.creationpage.util.RoundImageView;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.dialog.CircleDialog;

import cn.garmevio.loginlibs.data.AccessToken;
import data.account.http.bean.UserInfo2;

import java.util.HashMap;

/**
 * Acts as click listener, network callback and keyboard listener; network responses are routed by
 * a callback mark equal to the request URL constant.
 */
public class FillInfoPage extends IPage implements View.OnClickListener, CallbackListener, KeyboardHelper.KeyboardListener {
    private TextView skipBtn;
    private RoundImageView userHead;
    private ImageView cameraBtn;
    private EditText nicknameInput;
    private TextView boyBtn;
    private TextView girlBtn;
    private ImageView okBtn;

    private TextView headWarn;
    private TextView nicknameWarn;
    private TextView sexWarn;

    /**
     * Set only by SetData, and only when the value is an AccessToken; while it is null, submitInfo
     * sends nothing and vibrates instead.
     */
    private AccessToken loginInfo;

    /**
     * Set first from the album result, then replaced by the path the clip page returns.
     */
    private String imagePath = null;
    /**
     * Set only by the clip page result; while it is empty, submitInfo stops at the avatar warning.
     */
    private String headUrl = null;

    /**
     * Set when the flow ends through either completion or skip, and never reset on this page, so
     * later submits and skips return early.
     */
    private boolean submitting = false;
    /**
     * True while the update or user-info request is pending, so a repeated tap sends nothing.
     */
    private boolean requesting = false;
    private KeyboardHelper keyboardHelper;

    private int keyboardHeight = 0;

    private RelativeLayout rootLayout;

    private FillInfoSite site;
    /**
     * Recomputed on every text change, because the limit depends on the current text.
     */
    private int maxNameLength;

    public FillInfoPage(Context context, BaseSite site) {
        super(context, site);
        // Page-start statistic, paired with the end call in onClose.
        MyBeautyStat.onPageStartByRes(context, R.string.注册完善资料页);
        this.site = (FillInfoSite) site;
        // The context is cast to Activity, so this page can only be built with an Activity
        // context.
        keyboardHelper = new KeyboardHelper(((Activity) context), this, this);
        initViews(context);
    }

    @Override
    public void onClose() {
        super.onClose();
        MyBeautyStat.onPageEndByRes(getContext(), R.string.注册完善资料页);
        // The helper is released and then nulled, so a second onClose skips it.
        if (keyboardHelper != null) {
            keyboardHelper.release();
            keyboardHelper = null;
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fill_userinfo_page, this);
        // Initialized before adjustIconBounds below calls toPixel.
        ScreenUtils.init(context);
        rootLayout = (RelativeLayout) findViewById(R.id.fill_info_page_fr);
        skipBtn = (TextView) findViewById(R.id.fill_info_skip_btn);
        userHead = (RoundImageView) findViewById(R.id.fill_info_user_head);
        userHead.setImageResource(R.drawable.fill_info_defalut_head);
        cameraBtn = (ImageView) findViewById(R.id.fill_info_camera);
        nicknameInput = (EditText) findViewById(R.id.fill_info_nickname_input);

        girlBtn = (TextView) findViewById(R.id.fill_info_girl);
        boyBtn = (TextView) findViewById(R.id.fill_info_boy);

        nicknameInput.setOnClickListener(this);
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Limits the nickname length (shorter when it contains Chinese) by restoring the last accepted text
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text skips the check and leaves lastNickname unchanged.
                if (s.length() > 0) {
                    // Latin-only text allows 25 characters; a single character from the blocks in
                    // isChineseChar lowers the limit to 16.
                    if (containsChinese(s.toString())) {
                        maxNameLength = 16;
                    } else {
                        maxNameLength = 25;
                    }
                    if (s.length() > maxNameLength) {
                        // Resetting the text re-enters this watcher. The cleared text is skipped
                        // as empty, and the reinserted lastNickname passes the check. For example,
                        // 20 Latin letters plus one Chinese character gives 21 > 16, so the 20
                        // letters are restored, and 20 <= 25 stores them again.
                        nicknameInput.setText("");
                        Editable editable = nicknameInput.getText();
                        editable.getFilters();
                        if (lastNickname != null) {
                            editable.insert(0, lastNickname);
                        }
                    } else {
                        lastNickname = s.toString();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs after inflation, when the compound drawables from the layout are available.
        adjustIconBounds(boyBtn);
        adjustIconBounds(girlBtn);

        okBtn = (ImageView) findViewById(R.id.fill_info_ok_btn);

        headWarn = (TextView) findViewById(R.id.fill_info_head_warn);
        nicknameWarn = (TextView) findViewById(R.id.fill_info_nickname_warn);
        sexWarn = (TextView) findViewById(R.id.fill_info_sexuality_warn);

        skipBtn.setOnClickListener(this);
        userHead.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        boyBtn.setOnClickListener(this);
        girlBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    /**
     * Last text that passed the length check. It starts null, so text that is too long on the
     * first change (for example, 30 pasted letters) is cleared and nothing is reinserted.
     */
    private CharSequence lastNickname;

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            Object loginInfoObj = params.get("loginInfo");
            if (loginInfoObj instanceof AccessToken) {
                loginInfo = (AccessToken) loginInfoObj;
            }
        }
    }

    @Override
    public void success(JSONObject content, String callbackMark) {
        if (callbackMark.equals(LoginConstant.UPDATE_USER_INFO_URL)) {
            // First step succeeded: the profile is fetched again so the saved user info includes
            // the new nickname and gender.
            String params = RequestParam.getUserInfoParam(Long.valueOf(loginInfo.userId), loginInfo.accessToken);
            HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, params, this, LoginConstant.GET_USER_INFO_URL);
        } else if (callbackMark.equals(LoginConstant.GET_USER_INFO_URL)) {
            // Cleared only when the fetch answers (here or in failure), so the update and the
            // fetch count as one request.
            requesting = false;
            UserInfo2 userInfo = new UserInfo2();
            // If parsing fails, the page does nothing more: requesting is already clear and no
            // toast is shown.
            boolean ret = userInfo.parseJson(content.toJSONString());
            if (ret) {
                LoginHelper.saveUserInfo(getContext(), userInfo);
                // The guard blocks a second onRegisterDone and onComplete.
                if (submitting) {
                    return;
                }
                // Set before the calls below, so completion runs at most once and a later skip
                // confirm returns early.
                submitting = true;
                onRegisterDone();
                site.onComplete(getContext());
            }
        }
    }

    private void onRegisterDone() {
        // Shared by completion and skip; the success toast appears only for non-members, and the
        // community notice and event are sent in both cases.
        if (!MemberManager.getInstance(getContext()).isMember()) {
            LoginToast.showToast(getContext(), getResources().getString(R.string.toast_login_success));
        }
        CommunityManager.getInstance().notifyLoginSuccess(getContext());
        EventCenter.sendEvent(9, new Object[0]);
    }

    @Override
    public void failure(int errCode, String errMsg, String callbackMark) {
        // Either request failing clears the guard, but only a failed update shows a toast; a
        // failed fetch gives no message.
        requesting = false;
        if (callbackMark.equals(LoginConstant.UPDATE_USER_INFO_URL)) {
            LoginToast.showToast(getContext(), R.string.toast_submit_info_failure);
        }
    }

    @Override
    public void onBack() {
        // Back never leaves directly; it asks through the skip dialog.
        hideKeyboard();
        showSkipDialog();
    }

    private void submitInfo() {
        MyBeautyStat.onClickByRes(getContext(), R.string.注册完善资料页_完成资料填写);
        hideKeyboard();
        // Checks run in the order avatar, nickname, gender. Once one fails, the later checks take
        // their else branch and hide their warnings, so only the first missing field is flagged.
        // For example, with no avatar and an empty nickname, only the avatar warning shows.
        boolean valid = true;

        if (TextUtils.isEmpty(headUrl)) {
            headWarn.setVisibility(View.VISIBLE);
            ViewShaker.shake(headWarn);
            valid = false;
        } else {
            headWarn.setVisibility(View.GONE);
        }

        if (valid && TextUtils.isEmpty(nicknameInput.getText().toString())) {
            nicknameWarn.setVisibility(View.VISIBLE);
            ViewShaker.shake(nicknameWarn);
            valid = false;
        } else {
            nicknameWarn.setVisibility(View.GONE);
        }
        // Stays null only if neither button is selected, and that case never reaches the request.
        String gender = null;
        if (valid && !boyBtn.isSelected() && !girlBtn.isSelected()) {
            sexWarn.setVisibility(View.VISIBLE);
            ViewShaker.shake(sexWarn);
            valid = false;
        } else {
            if (boyBtn.isSelected()) {
                gender = "男";
            } else if (girlBtn.isSelected()) {
                gender = "女";
            }
            sexWarn.setVisibility(View.GONE);
        }
        // Invalid input and a missing loginInfo both end in the short vibration.
        if (valid && loginInfo != null) {
            // A pending request or a finished flow makes the tap do nothing, silently.
            if (requesting || submitting) {
                return;
            }
            if (!LoginToast.isNetworkConnected(getContext())) {
                ToastUtils.showToast(getContext(), R.string.login2_netword_error);
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("accessToken", loginInfo.accessToken);
            params.put("userId", Long.valueOf(loginInfo.userId));
            params.put("nickname", nicknameInput.getText());
            params.put("sex", gender);
            String param = RequestParam.updateUserInfoParam(params);
            // Set before sending, so a tap while the request is pending returns at the guard
            // above.
            requesting = true;
            HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL, param, this, LoginConstant.UPDATE_USER_INFO_URL);
        } else {
            vibrate2();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == skipBtn) {
            onBack();
        } else if (v == userHead) {
            openAlbum();
        } else if (v == cameraBtn) {
            openAlbum();
        } else if (v == boyBtn) {
            // The two buttons act as a radio pair: choosing one clears the other and hides the
            // gender warning.
            sexWarn.setVisibility(View.GONE);
            boyBtn.setSelected(true);
            girlBtn.setSelected(false);
        } else if (v == girlBtn) {
            sexWarn.setVisibility(View.GONE);
            boyBtn.setSelected(false);
            girlBtn.setSelected(true);
        } else if (v == okBtn) {
            submitInfo();
        }
    }

    private void openAlbum() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("choose_max_key", 1);
        params.put("choose_model_key", 0);
        params.put("choose_video_key", false);
        params.put("isContinue", false);
        params.put("isDialogAtQuite", true);
        params.put("isLimit", false);
        // Request code 33 is the one onActivityResult_2 looks for.
        ActivityLoader.startActivityFrom(getContext(), "1280021111", params, 33, 0);

    }

    @Override
    public void onKeyboardShow(KeyboardHelper helper) {
        int keyboardHeight = helper.getKeyboardHeight();
        this.keyboardHeight = keyboardHeight;
        int bottom = okBtn.getBottom();
        // offset is the space below the OK button. For example, with a height of 1920, an OK
        // bottom of 1500 and a keyboard of 800: offset 420, move -380, so the button's bottom
        // lands at 1120, the top edge of the keyboard.
        int offset = getHeight() - bottom;
        moveContent(-keyboardHeight + offset);
    }


    @Override
    public void onKeyboardHide(KeyboardHelper helper) {
        moveContent(0);
    }

    private void moveContent(int distance) {
        // Animates from the current translation, so a show or hide that starts mid-animation
        // continues from where the layout is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), distance);
        animator.setDuration(300);
        animator.start();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any result with data under this code is handled.
        if (requestCode == 33 && data != null) {
            String[] path = data.getStringArrayExtra("path");
            if (path != null && path.length > 0) {
                // If no path comes back, the earlier imagePath stays and is sent to the clip page
                // again.
                imagePath = path[0];
            }
            if (!TextUtils.isEmpty(imagePath)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("loginInfo", loginInfo);
                // The path is wrapped as an ImageBean array, the form ClipHeadPage's SetData casts
                // the key to.
                params.put("key_img_path", AlbumUtils.getImageBeans(getContext(), new String[]{imagePath}));
                site.openClipPage(getContext(), params);
            }
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        if (siteID == 32) {
            if (params != null) {
                Object imgPathObj = params.get("key_img_path");
                if (imgPathObj instanceof String) {
                    // The clip page returns a String under this key, which the instanceof check
                    // accepts.
                    imagePath = (String) imgPathObj;
                }
                Object headUrlObj = params.get("key_head_url");
                if (headUrlObj instanceof String) {
                    headUrl = (String) headUrlObj;
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    // The avatar is shown from the uploaded URL, not from the local file.
                    AvatarLoader.loadAvatar(userHead, getContext(), headUrl, true);
                }
            }
        }
        // Forwarded for every site id, whether or not it was handled here.
        super.onPageResult(siteID, params);
    }

    // Places the left drawable next to the centered text
    private void adjustIconBounds(TextView textView) {
        if (textView != null) {
            Drawable[] drawables = textView.getCompoundDrawables();
            if (drawables != null && drawables.length > 0) {
                // Worked case, with toPixel taken as 1:1: a 60 px text width, a 40 px icon width
                // and a 24 px gap give (456 - 60) / 2 - 24 - 20 + 3 = 157, so the icon spans x 157
                // to 197, 2 px down.
                int leftSpace = ScreenUtils.toPixel(456);
                int iw = drawables[0].getIntrinsicWidth();
                int ih = drawables[0].getIntrinsicHeight();
                Paint paint = textView.getPaint();
                String text = textView.getText().toString();
                float textWidth = paint.measureText(text);
                float offset = (leftSpace - textWidth) / 2 - ScreenUtils.toPixel(24) - iw / 2 + 3;
                drawables[0].setBounds((int) offset, 2, (int) offset + iw, 2 + ih);
            }
        }
    }

    private boolean isChineseChar(char ch) {
        boolean flag = false;
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        // Punctuation blocks count too, so a fullwidth comma or an em dash also lowers the
        // nickname limit to 16; each match is printed to standard output.
        if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            System.out.println(ch + " 是中文");
            flag = true;
        }
        return flag;
    }

    private boolean containsChinese(String str) {
        boolean flag = false;
        try {


            // Scans UTF-16 units and stops at the first match. Characters outside the Basic
            // Multilingual Plane arrive as surrogate halves, whose block is a surrogate block, so
            // they never match.
            for (int i = 0; i < str.length(); i++) {
                if (isChineseChar(str.charAt(i))) {
                    flag = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Brief 30 ms buzz as feedback when a submit is refused; this needs the vibrate
        // permission.
        vibrator.vibrate(30);
    }

    private void showSkipDialog() {

        // Title-less dialog: confirm skips the rest of the setup, and cancel keeps the user on the
        // page.
        ToastUtils.showDialog(getContext(), null, getResources().getString(R.string.full_info_skip_tip_content), getResources().getString(R.string.full_info_skip_tip_cancel),
                getResources().getString(R.string.full_info_skip_tip_continue), true, new CircleDialog.CircleDialogListener() {
            @Override
            public void onConfirm(CircleDialog circleDialog) {
                circleDialog.dismiss();
                MyBeautyStat.onClickByRes(getContext(), R.string.注册完善资料页_跳过完善资料);
                // Shares the guard with completion, so a double confirm or a skip after completion
                // has no further effect.
                if (submitting) {
                    return;
                }
                submitting = true;
                onRegisterDone();
                // Skip passes no parameters to the site.
                site.onSkip(getContext(), null);
            }

            @Override
            public void onCancel(CircleDialog circleDialog) {
                circleDialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }
}
