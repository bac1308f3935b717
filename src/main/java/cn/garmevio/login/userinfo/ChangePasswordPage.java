/*
 * Lets a user change their password by typing the old and the new one. SetData must receive the
 * user and access token from the caller, or the page goes straight back. Two fields built from the
 * same inflated layout each have a text watcher. The watchers enable Save only while both values
 * pass RequestParam.isRightPassword. Save shows a wait dialog and posts the change request with
 * this page as the callback. success and failure both close that dialog, then leave the page or
 * show a toast.
 */
package cn.garmevio.login.userinfo;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.userinfo.site.UserInfoSite;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.utils.ToastDialogs;

import java.util.HashMap;

public class ChangePasswordPage extends KeyHandlingPage implements View.OnClickListener, CallbackListener {

    private ImageView backButton;
    private LanguageTextView saveButton;

    private LinearLayout passwordContainer;
    private EditText originalPassword;
    private EditText newPassword;
    private ImageView originalVisual;
    private ImageView newVisual;

    /**
     * Both values come only from SetData; onClick uses them without a null check and relies on
     * SetData having returned to the caller when either was missing.
     */
    private String accessToken;
    private UserInfo2 userInfo;

    private LoadingDialog waitDialog;

    private UserInfoSite site;

    public ChangePasswordPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (UserInfoSite) site;
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.WHITE);

        NavigationBar navigationBar = new NavigationBar();
        int statusBarHeight = navigationBar.buildBar(context, this, R.string.userinfo_modify_password, this);
        backButton = navigationBar.getBackButton();

        FrameLayout barLayout = navigationBar.getBarLayout();
        // Save sits inside the navigation bar's own layout, pinned to the right edge and centred
        // vertically.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ScreenUtils2.toPixel(112), ScreenUtils2.toPixel(56));
        barParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        barParams.rightMargin = ScreenUtils2.toPixel(24);
        saveButton = new LanguageTextView(context);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setBackgroundResource(R.drawable.vip_share_bg);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        saveButton.setTextRes(R.string.Save);
        saveButton.setOnClickListener(this);
        // Starts disabled and dimmed because both fields are empty; updateSaveButton is the only
        // place that enables it.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.4f);
        barLayout.addView(saveButton, barParams);

        initPasswordFields(statusBarHeight);

        waitDialog = new LoadingDialog(context, R.style.waitDialog);
    }

    private void dismissWaitDialog() {
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
    }

    private void showWaitDialog() {
        if (null != waitDialog) {
            // Clears any earlier message so the dialog shows only the spinner.
            waitDialog.setMessage("");
            waitDialog.show();
        }
    }

    private void updateSaveButton(String originalPsw, String newPsw) {
        // Disabled when either value is empty or isRightPassword gives a negative result for it.
        // For example, a valid old password and an empty new one keeps Save at alpha 0.4. Full
        // opacity only comes when both values pass.
        if (TextUtils.isEmpty(originalPsw) || RequestParam.isRightPassword(originalPsw) < 0
                || TextUtils.isEmpty(newPsw) || RequestParam.isRightPassword(newPsw) < 0) {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.4f);
        } else {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        }
    }

    private void showToast(String msg) {
        Toast toast = ToastDialogs.showToast(getContext(), msg, Toast.LENGTH_SHORT, 0);
        // A text toast has no view of its own on Android 11 and later.
        if (toast != null && toast.getView() != null) {
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.round_toast_bg);
        }
    }

    private void initPasswordFields(int statusBarHeight) {
        passwordContainer = new LinearLayout(getContext());
        passwordContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = statusBarHeight + ScreenUtils2.toPixel(48);
        passwordContainer.setLayoutParams(containerParams);
        addView(passwordContainer);

        // The same layout is inflated twice; the container's children 0 and 1 are the roots of the
        // two copies and must be FrameLayouts for the casts below.
        LayoutInflater.from(getContext()).inflate(R.layout.psw_layout, passwordContainer);
        LayoutInflater.from(getContext()).inflate(R.layout.psw_layout, passwordContainer);

        FrameLayout child1 = (FrameLayout) passwordContainer.getChildAt(0);
        // Both copies use the same view ids, so each lookup is done inside its own child; a search
        // from passwordContainer would always find the first copy.
        originalVisual = (ImageView) child1.findViewById(R.id.psw_visual);
        originalVisual.setOnClickListener(this);
        originalPassword = (EditText) child1.findViewById(R.id.psw_text);
        originalPassword.setHint(R.string.userinfo_original_password);
        originalPassword.requestFocus();
        originalPassword.setSingleLine();
        originalPassword.setFocusable(true);
        originalPassword.setFocusableInTouchMode(true);
        originalPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Caps input at 20 characters, whatever the password rule allows.
        originalPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        originalPassword.setInputType(EditorInfo.TYPE_TEXT_VARIATION_URI);
        originalPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        originalPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s != null ? s.toString() : null;
                // The show/hide icon appears only while the field has text.
                if (!TextUtils.isEmpty(text) && text.length() > 0) {
                    originalVisual.setVisibility(View.VISIBLE);
                } else {
                    originalVisual.setVisibility(View.GONE);
                }
                // Passes the other field's current text as well, so the Save state always reflects
                // both fields.
                updateSaveButton(text, newPassword.getText().toString());
            }
        });
        originalPassword.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                // Only characters found in the rule_password string can be typed, so input outside
                // that set is refused as it is entered.
                return getContext().getString(R.string.rule_password).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });

        FrameLayout child2 = (FrameLayout) passwordContainer.getChildAt(1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child2.getLayoutParams();
        // Adds space between the two copies, and requestLayout makes the changed params take
        // effect.
        params.topMargin = ScreenUtils2.toPixel(16);
        child2.requestLayout();
        newVisual = (ImageView) child2.findViewById(R.id.psw_visual);
        newVisual.setOnClickListener(this);
        newPassword = (EditText) child2.findViewById(R.id.psw_text);
        newPassword.setHint(R.string.login_new_password);
        newPassword.setSingleLine();
        newPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        newPassword.setInputType(EditorInfo.TYPE_TEXT_VARIATION_URI);
        newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s != null ? s.toString() : null;
                if (!TextUtils.isEmpty(text) && text.length() > 0) {
                    newVisual.setVisibility(View.VISIBLE);
                } else {
                    newVisual.setVisibility(View.GONE);
                }
                updateSaveButton(originalPassword.getText().toString(), text);
            }
        });
        newPassword.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getContext().getString(R.string.rule_password).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    private void showToastById(int resId) {
        showToast(getResources().getString(resId));
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

        // Each value is kept only if it has the expected type; a missing or wrong-typed entry
        // leaves the field null.
        Object info = params.get("key_user_info");
        if (info instanceof UserInfo2) {
            userInfo = (UserInfo2) info;
        }

        Object token = params.get("key_access_token");
        if (token instanceof String) {
            accessToken = (String) token;
        }

        if (userInfo == null || TextUtils.isEmpty(accessToken)) {
            onBack();
            return;
        }

        // Paired with the detach call in onBack, which is also the path taken when the input
        // checks above fail.
        BitmapUtils2.attach(getContext(), true);

    }

    @Override
    public void failure(int code, String msg, String response) {
        dismissWaitDialog();
        int resId = R.string.toast_modify_password_failure;
        // Maps known error codes to their own messages: 55007 to a parameter error, 55028 to a
        // wrong original password, 55026 to an operation error, and -2 to a network error. Any
        // other code shows the server's message, or the generic failure message when that is null.
        if (code == 55007) {
            resId = R.string.toast_param_error;
        } else if (code == 55028) {
            resId = R.string.toast_original_password_error;
        } else if (code == 55026) {
            resId = R.string.toast_operate_error;
        } else if (code == -2) {
            resId = R.string.network_error;
        } else if (msg != null) {
            showToast(msg);
            return;
        }
        showToastById(resId);
    }

    @Override
    public void onBack() {
        BitmapUtils2.detach(this);
        site.openHome(getContext());
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBack();
        } else if (v == saveButton) {
            // Guards against a tap arriving while the fields do not pass the checks in
            // updateSaveButton.
            if (!saveButton.isEnabled()) {
                return;
            }
            showWaitDialog();
            String params = RequestParam.changePassword(Long.valueOf(userInfo.userId), accessToken,
                    originalPassword.getText().toString(),
                    newPassword.getText().toString());
            // The URL doubles as the request tag handed back to success.
            HttpRequest.getInstance().postRequest(LoginConstant.CHANGE_PASSWORD_URL, params, this, LoginConstant.CHANGE_PASSWORD_URL);
        } else if (v == originalVisual) {
            // The selected state of the eye icon tracks visibility: selected shows the plain text,
            // unselected masks it again.
            originalVisual.setSelected(!originalVisual.isSelected());
            if (originalVisual.isSelected()) {
                originalPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                originalPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end after the text's display changes, so typing
            // continues after the last character.
            originalPassword.setSelection(originalPassword.length());
        } else if (v == newVisual) {
            newVisual.setSelected(!newVisual.isSelected());
            if (newVisual.isSelected()) {
                newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPassword.setSelection(newPassword.length());
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Closes the wait dialog so it does not outlive the page when the page closes during a
        // request.
        dismissWaitDialog();
    }

    @Override
    public void success(JSONObject response, String requestTag) {
        dismissWaitDialog();
        // Raises the community modify flag before leaving. The toast is shown after onBack, once
        // navigation has been requested.
        CommunityManager.getInstance().setModifyFlag(true);
        onBack();
        showToastById(R.string.toast_modify_success);
    }
}
