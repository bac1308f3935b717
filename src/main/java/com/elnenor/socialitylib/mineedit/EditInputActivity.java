/*
 * Single-field text editor set up by intent extras ("PAGETITLE", "HINT", "DEFAULT", "VISIBILITY",
 * "INTRODUCE") with three modes. The introduce text allows 30 characters, is posted through the
 * presenter and is stored with Configure on success. The company title uses a weighted limit: a
 * Chinese character counts 2 and anything else 1, for 80 units shown as 40. Any other page allows
 * 60 characters and returns the text directly as "TYPE_NAME". intDefaultText runs after
 * initListener, so setting the default text fires the TextWatcher, which refreshes the counter and
 * disables Complete while the text equals the default.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.mineedit.presenter.EditGreetContentContract;
import com.elnenor.socialitylib.mineedit.presenter.EditGreetContentPresenter;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.Utils;

public class EditInputActivity extends BaseActivityV2 implements View.OnClickListener, EditGreetContentContract.EditGreetContentView {
    private ImageView mIvBack;
    private Context mContext;
    private TextView mTvTitle, mTvComplete;
    private EditText mEditText;
    private TextView mTvExample;
    private EditGreetContentPresenter mPresenter;
    private String mPageTitle, mDefaultString;
    private TextView mTextCount;
    /**
     * True when the "INTRODUCE" extra is set. It selects the server-post path and skips the
     * statistics events tied to the other pages.
     */
    private boolean isIntroduce;
    private Intent mIntent;
    /**
     * Limit in counting units: 30, 80 or 60 depending on mode.
     */
    private int mMaxLength;

    /**
     * Drops a space or newline typed into an empty field. A chunk that starts with a newline is
     * replaced as a whole by one space, so Enter never adds a line break.
     */
    private InputFilter mSpaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() > 0) {
                if (dest.length() == 0 && (source.charAt(start) == ' ' || source.charAt(start) == '\n')) {
                    return "";
                }
                if (source.charAt(start) == '\n') {
                    return " ";
                }
            }
            return null;
        }
    };
    /**
     * Used alone in company-title mode: it keeps the same leading-blank rule and then cuts the
     * insertion at its first character that is neither Chinese nor an ASCII letter. For example,
     * pasting "ab1c" keeps "ab". The length cap is applied afterwards in lengthLimit.
     */
    private InputFilter mLengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() > 0) {
                if (dest.length() == 0 && (source.charAt(start) == ' ' || source.charAt(start) == '\n')) {
                    return "";
                }
                for (int i = start; i < source.length(); i++) {
                    char c = source.charAt(i);
                    // only Chinese characters and Latin letters are accepted
                    if (!(Utils.isChinese(c) || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                        return source.subSequence(start, i);
                    }
                }
            }
            return null;
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_edit_input);
        StatusBarUtil.setSocialityStatusBar(this);
        initView();
        initData();
        initPresenter();
        initListener();
        intDefaultText();
    }


    @Override
    public void initView() {
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvComplete = (TextView) findViewById(R.id.tvComplete);
        mTvComplete.setVisibility(View.VISIBLE);
        // Complete stays disabled until the TextWatcher sees text different from the default.
        mTvComplete.setEnabled(false);
        mEditText = (EditText) findViewById(R.id.edit);
        Utils.modifyEditTextCursor(mEditText, mContext.getResources().getColor(R.color.social_app_main_color));
        mTvExample = (TextView) findViewById(R.id.tvExample);
        mTextCount = (TextView) findViewById(R.id.textCount);
        // The keyboard is shown after a 50 ms delay so the EditText is attached and can take
        // focus.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showInput(mEditText);
            }
        }, 50);

    }


    private void initData() {

        mIntent = getIntent();
        mPageTitle = mIntent.getStringExtra("PAGETITLE");

    }

    private void intDefaultText() {
        int visibility = mIntent.getIntExtra("VISIBILITY", View.VISIBLE);
        String hint = mIntent.getStringExtra("HINT");
        mDefaultString = mIntent.getStringExtra("DEFAULT");
        isIntroduce = mIntent.getBooleanExtra("INTRODUCE", false);
        mTvTitle.setText(mPageTitle);
        if (isIntroduce) {
            mTvExample.setVisibility(visibility);
            mMaxLength = 30;
            mEditText.setFilters(new InputFilter[]{mSpaceFilter, new InputFilter.LengthFilter(mMaxLength)});

        } else if (getString(R.string.mine_company_title).equals(mPageTitle)) {
            mMaxLength = 80;
            mEditText.setFilters(new InputFilter[]{mLengthFilter});

        } else {
            mMaxLength = 60;
            mEditText.setFilters(new InputFilter[]{mSpaceFilter, new InputFilter.LengthFilter(mMaxLength)});
        }

        if (TextUtils.isEmpty(mDefaultString)) {
            if (!TextUtils.isEmpty(hint))
                mEditText.setHint(hint);
            if (getString(R.string.mine_company_title).equals(mPageTitle)) {
                // Company mode shows the halved limit, so an empty field reads "0/40".
                mTextCount.setText("0/" + mMaxLength / 2);
            } else {
                mTextCount.setText("0/" + mMaxLength);
            }
        } else {
            // Setting the default fires afterTextChanged, which updates the counter and disables
            // Complete because the text equals the default; the cursor is then moved to the end.
            mEditText.setText(mDefaultString);
            mEditText.setSelection(mEditText.getText().length());
        }

    }

    @Override
    public void initPresenter() {
        mPresenter = new EditGreetContentPresenter(mContext);
        mPresenter.attachView(this);

    }

    @Override
    public void initListener() {
        mIvBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mTvComplete.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Reports a statistics event each time the field gains focus.
                    SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_毕业院校选择页_填写毕业院校);
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Complete is enabled for empty text or any text that differs from the default.
                if (s.length() != 0 && s.toString().equals(mDefaultString)) {
                    mTvComplete.setEnabled(false);
                    mTvComplete.setTextColor(0xffbcbcbc);
                } else {
                    mTvComplete.setEnabled(true);
                    mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));

                }
                lengthLimit(s);
            }
        });
        mIvBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mTvExample.setOnClickListener(this);


    }

    private void lengthLimit(Editable s) {
        if (getString(R.string.mine_company_title).equals(mPageTitle)) {
            int count = 0;
            int thirdCharIndex = -1;
            // Example: 40 Chinese characters give count 80, shown as "40/40". thirdCharIndex keeps
            // the first index where the running count passed the limit.
            for (int i = 0; i < s.length(); i++) {
                if (Utils.isChinese(s.charAt(i))) {
                    count += 2;
                } else {
                    count += 1;
                }
                if (count > mMaxLength && thirdCharIndex == -1) {
                    thirdCharIndex = i;
                }
            }
            if (count > mMaxLength) {
                // Deletes from just before the cursor to the selection end, which removes the
                // character that crossed the limit. If the cursor is at 0, it cuts from
                // thirdCharIndex to the end instead.
                int KeepLength = mEditText.getSelectionStart() - 1;
                if (KeepLength < 0) {
                    s.delete(thirdCharIndex, s.length());
                } else {
                    s.delete(KeepLength, mEditText.getSelectionEnd());
                }

                int selectionEnd = mEditText.getSelectionEnd();
                // Re-sets the trimmed text and restores the cursor. count is then clamped so the
                // label shows the full limit, for example "40/40".
                mEditText.setText(s);
                mEditText.setSelection(selectionEnd);
                count = mMaxLength;
            }
            mTextCount.setText(count / 2 + "/" + mMaxLength / 2);
        } else {
            int count = s.length();
            if (count > mMaxLength) {
                int KeepLength = mEditText.getSelectionStart() - 1;
                if (KeepLength < 0) {
                    s.delete(-1, s.length() - 1);
                } else {
                    s.delete(KeepLength, mEditText.getSelectionEnd());
                }

                int selectionEnd = mEditText.getSelectionEnd();
                mEditText.setText(s);
                mEditText.setSelection(selectionEnd);
                count = mMaxLength;
            }
            // Plain modes count characters one for one, for example "12/60".
            mTextCount.setText(count + "/" + mMaxLength);
        }
    }


    @Override
    public void onBackPressed() {
        if (!isIntroduce) {
            SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_毕业院校选择页_退出毕业院校选择);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            // In introduce mode the first back tap only hides a visible keyboard; a further tap
            // leaves the screen.
            if (Utils.isSoftInputShown(EditInputActivity.this)&&isIntroduce){
                Utils.hideInput(EditInputActivity.this);
            }else onBackPressed();

        } else if (v == mTvComplete) {
            if (!isIntroduce) {
                SocialityShenCeStat.onClickByRes(mContext,R.string.社交模块_个人中心_资料编辑页_毕业院校选择页_保存毕业院校);
            }
            final String content = mEditText.getText().toString();

            if (isIntroduce) {
                // Hides the keyboard first and posts after 200 ms, reading the text again at that
                // point rather than using the value captured earlier.
                if (Utils.isSoftInputShown(EditInputActivity.this)) {
                    Utils.hideInput(EditInputActivity.this);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String content = mEditText.getText().toString();
                            if (isIntroduce) {
                                mPresenter.postGreetContent(content);
                            }
                        }
                    }, 200);
                } else {
                    mPresenter.postGreetContent(content);
                }
            } else {
                // Modes other than introduce return the text at once under "TYPE_NAME" with
                // RESULT_OK.
                Intent intent = getIntent();
                intent.putExtra("TYPE_NAME", content);
                setResult(RESULT_OK, intent);
                finish();
            }


        }


    }

    @Override
    public void postGreetContentSuccess(BaseModel model) {
        // The screen closes and returns the text only when the response code is 0; any other code
        // leaves it open.
        if (model.getCode() == 0) {
            String content = mEditText.getText().toString();
            Configure.setIntroduceText(this, content);
            Intent intent = getIntent();
            intent.putExtra("TYPE_NAME", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
