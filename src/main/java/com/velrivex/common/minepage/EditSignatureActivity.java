/*
 * Edits a short free-text signature of up to 30 characters and submits it. getLayout builds a
 * title bar, a multi-line EditText and a remaining-characters hint in code. handleIntent fills the
 * field from the STRING_VALUE extra and opens the keyboard, and initData creates the
 * MineInfoPresenter. The done button copies the text into the kept launch intent, sends it under
 * the signature key and shows a progress dialog; onRefreshComplete then closes the dialog and
 * returns that intent with RESULT_OK.
 */
package com.velrivex.common.minepage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res2.StringRes2;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.mine.UpLoadMediaInfo;
import com.velrivex.common.minepage.presenter.MineInfoPresenter;
import com.velrivex.common.minepage.presenter2.MineView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

public class EditSignatureActivity extends BaseActivity implements MineView
{
    /**
     * Assigned in getLayout, used by initData for the presenter and by showMessage for toasts, and
     * cleared in onDestroy.
     */
    private Context context;
    private TitleBarView titleBar;
    private EditText signatureInput;
    private TextView countHint;

    private MineInfoPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * The intent passed to handleIntent. The done button writes the edited text into it and
     * onRefreshComplete returns it as the result, so handleIntent must run before the button is
     * used.
     */
    private Intent intent;

    @Override
    public void showLoading()
    {
        // Only closes the submit dialog if one exists; no loading view is shown here.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void hideLoading()
    {

    }

    @Override
    public void showMessage(String msg)
    {
        ToastDialogs.showToastText(context, msg);
    }

    @Override
    public void showToast(String content)
    {

    }

    @Override
    public Object getLayout()
    {
        context = this;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xfff5f5f5);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        {
            titleBar = new TitleBarView(context);
            titleBar.setTitle("\u6001\u5ea6\u5ba3\u8a00");
            titleBar.showOkBtn("\u5b8c\u6210", true);
            titleBar.setOkBtnClickable(true);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            content.addView(titleBar, lParams);
        }

        signatureInput = new EditText(context);
        signatureInput.setPadding(CommonUtils.scaleByScreenWidth(20), CommonUtils.scaleByScreenWidth(20), CommonUtils.scaleByScreenWidth(30), CommonUtils.scaleByScreenWidth(20));
        signatureInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Removing the default background drops the EditText's underline; the white color set next
        // still gives the field a fill.
        signatureInput.setBackground(null);
        // Adds 7 pixels of extra space between lines while keeping the normal line-height
        // multiplier of 1.
        signatureInput.setLineSpacing(7f, 1f);
        signatureInput.setBackgroundColor(0xffffffff);
        signatureInput.setTextColor(0xff000000);
        signatureInput.setGravity(Gravity.TOP | Gravity.LEFT);
        signatureInput.setHintTextColor(0xffb2b2b2);
        signatureInput.setHint(StringRes2.mine_edit_signature_hint);
        signatureInput.setSingleLine(false);
        signatureInput.setHorizontalScrollBarEnabled(false);
        // Caps the text at 30 characters, including text placed by setText in handleIntent; the
        // remaining-count hint below is computed from this same limit.
        signatureInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        CommonUtils.setCursorTint(signatureInput);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(238));
        lParams.topMargin = CommonUtils.scaleByScreenWidth(20);
        content.addView(signatureInput, lParams);

        countHint = new TextView(context);
        countHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countHint.setTextColor(0xff999999);
        // This starting text matches an empty field; the TextWatcher added in initViews rewrites
        // it on every edit.
        countHint.setText("\u8fd8\u53ef\u4ee5\u8f93\u516530\u4e2a\u5b57");
        LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams2.rightMargin = CommonUtils.scaleByScreenWidth(30);
        lParams2.topMargin = CommonUtils.scaleByScreenWidth(20);
        lParams2.gravity = Gravity.RIGHT;
        content.addView(countHint, lParams2);

        return content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init()
    {
    }

    @Override
    public void handleIntent(Intent intent)
    {
        super.handleIntent(intent);
        this.intent = intent;
        String signature = intent.getStringExtra("STRING_VALUE");
        if (!TextUtils.isEmpty(signature))
        {
            signatureInput.setText(signature);
            // Moves the cursor to the end of the prefilled text, so typing appends.
            signatureInput.setSelection(signatureInput.getText().length());
        }
        // The keyboard request is posted to run 200 ms later on the field's queue instead of at
        // once.
        signatureInput.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                CommonUtils.showKeyboardFor(signatureInput);
            }
        }, 200);
    }

    @Override
    public void initData()
    {
        // Uses the context field, so getLayout must already have assigned it.
        presenter = new MineInfoPresenter(context);
        presenter.setLoadingView(this);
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
                // The text is stored in the kept intent before the request is sent, so the result
                // returned later carries the submitted value; nothing is read back from the
                // presenter.
                String signature = signatureInput.getText().toString();
                intent.putExtra("STRING_VALUE", signature);
                presenter.putParam("signature", signature);
                presenter.submitInfo();

                // Created fresh on each tap and kept in the field so showLoading and
                // onRefreshComplete can dismiss it; being cancelable, the user can close it while
                // the request runs.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("\u6b63\u5728\u63d0\u4ea4\u4fee\u6539\u4fe1\u606f...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        });

        signatureInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The remaining count is 30 minus the current length; with 12 characters typed,
                // the hint reads 18. Because the length filter stops text at 30, the number never
                // goes below 0.
                countHint.setText("\u8fd8\u53ef\u4ee5\u8f93\u5165" + (30 - s.length()) + "\u4e2a\u5b57");
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        presenter.dispose();
        context = null;
    }

    @Override
    public void showMineInfo(MineInfo info)
    {

    }

    @Override
    public void onUploadSuccess(UpLoadMediaInfo upLoadMediaInfo)
    {

    }

    @Override
    public void onUploadFailed(UpLoadMediaInfo upLoadMediaInfo)
    {

    }

    @Override
    public void onRefreshComplete()
    {
        if (progressDialog != null)
            progressDialog.dismiss();
        // Returns the intent the done button updated, so the caller sees the new STRING_VALUE.
        setResult(RESULT_OK, intent);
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
