/*
 * Lets the user type a short custom text, a tag or topic chosen by the CUSTOMIZE_TYPE extra, and
 * returns it to the caller only after a server sensitive-word check passes. onCreate sets up
 * views, reads the title and type extras, attaches a CheckSensitiveWordPresenter and sets
 * listeners, in that order. Input loses a leading space and any newline, and a width count caps it
 * at mMaxLength units. The complete button sends the text for checking, and a clean result comes
 * back as the CUSTOMIZE extra with RESULT_OK.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.SensitiveWord;
import com.elnenor.socialitylib.mineedit.presenter.CheckSensitiveWordContract;
import com.elnenor.socialitylib.mineedit.presenter.CheckSensitiveWordPresenter;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

/**
 * 自定义页面,保存前做敏感词检测
 **/

public class CustomizeActivity extends BaseActivityV2 implements View.OnClickListener,
        CheckSensitiveWordContract.CheckSensitiveWordView {

    private Context mContext;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvComplete;
    private EditText mEtCustomize;

    /**
     * Read from the PAGETITLE extra and shown as the page title.
     */
    private String mTitle;
    /**
     * Compared against string resources to choose which statistics event to log; when it is null
     * or matches none of them, no event is logged.
     */
    private String mType;

    private CheckSensitiveWordPresenter mPresenter;

    /**
     * A width budget rather than a char count: Chinese chars count 2, emoji chars 4 and others 1,
     * so 20 allows 10 Chinese chars or 20 ASCII chars.
     */
    private int mMaxLength = 20;//  最大字符串长度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView, which uses it to read the cursor color.
        mContext = this;
        setContentView(R.layout.activity_customize);
        StatusBarUtil.setSocialityStatusBar(this);

        initView();
        // Must run after initView because it writes into mTvTitle.
        initData();
        initPresenter();
        initListener();
    }


    /**
     * initialization view
     */
    @Override
    public void initView() {
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvComplete = (TextView) findViewById(R.id.tvComplete);
        mTvComplete.setVisibility(View.VISIBLE);
        mTvComplete.setEnabled(false);  // 未有任何输入不可点击
        mEtCustomize = (EditText) findViewById(R.id.et_customize);
        mEtCustomize.setFilters(new InputFilter[]{new InputFilter() {  // 过滤首字符空格和换行
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty dest means the field has no text yet, so a space is rejected only as
                // the very first char; returning an empty string drops the whole insertion.
                if (dest.length() == 0 && source.charAt(start) == ' ') {  // 输入首字符为空格不显示
                    return "";
                }
                // A newline anywhere in the inserted text, as in a paste, rejects the entire
                // insertion, not just the newline; returning null keeps the input unchanged.
                for (int i = 0; i < source.length(); i++) {  // 不能输入换行
                    if (source.charAt(i) == '\n') {
                        return "";
                    }
                }
                return null;
            }
        }});
        Utils.modifyEditTextCursor(mEtCustomize, mContext.getResources().getColor(R.color.social_app_main_color));
        // Shows the soft keyboard 50 ms after setup rather than at once.
        mEtCustomize.postDelayed(new Runnable() {  // 弹出输入法
            @Override
            public void run() {
                Utils.showInput(mEtCustomize);
            }
        }, 50);
    }

    /**
     * initialization data
     */
    private void initData() {
        mTitle = getIntent().getStringExtra("PAGETITLE");
        mType = getIntent().getStringExtra("CUSTOMIZE_TYPE");
        mTvTitle.setText(mTitle);
    }

    /**
     * initialization presenter
     */
    @Override
    public void initPresenter() {
        mPresenter = new CheckSensitiveWordPresenter(mContext);
        mPresenter.attachView(this);
    }

    /**
     * initialization listener
     */
    @Override
    public void initListener() {
        // Both buttons get the same Utils touch listener built with 0.8f, and their clicks are
        // handled in onClick.
        mIvBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        mTvComplete.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        mIvBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);

        mEtCustomize.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {  // 获取焦点
                    // The first two types log the same tag-input event; only the topic type logs a
                    // different one.
                    if (getString(R.string.mine_my_interest_txt).equals(mType)) {
                        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_输入自定义我的标签);
                    } else if (getString(R.string.mine_my_txt).equals(mType)) {
                        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_输入自定义我的标签);
                    } else if (getString(R.string.mine_hotchattopic_txt).equals(mType)) {
                        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_输入自定义话题);
                    }
                }
            }
        });

        mEtCustomize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The complete button is enabled only while at least one char is present, and its
                // color changes to match.
                if (editable.length() > 0) {
                    mTvComplete.setEnabled(true);
                    mTvComplete.setTextColor(mContext.getResources().getColor(R.color.social_app_main_color));
                } else {
                    mTvComplete.setEnabled(false);
                    mTvComplete.setTextColor(mContext.getResources().getColor(R.color.unchange));
                }

                // 按字符宽度计算长度,不超过mMaxLength
                int mCurLength = 0;
                // Index of the first char at which the running width goes over mMaxLength. For
                // example, with 20, ten Chinese chars give 20 and the eleventh gives 22, so this
                // becomes 10.
                int mDeleteIndex = -1;

                // Re-measures the whole text on each change; for example, 9 Chinese chars (18)
                // plus one emoji (4) gives 22, which is over 20, so mDeleteIndex lands on the
                // emoji.
                for (int i = 0; i < editable.length(); i++) {
                    char zjc = editable.charAt(i);
                    if (Utils.isChinese(zjc)) {  // 中文字符
                        mCurLength += 2;
                    } else if (Utils.isEmojiCharacter(zjc)) {  // emoji字符
                        mCurLength += 4;  // 表情字符长度可视为4
                    } else {  // 其它字符
                        mCurLength += 1;
                    }
                    // Only going over the limit sets the index, as trimming below only happens
                    // when the width goes over it.
                    if (mCurLength > mMaxLength && mDeleteIndex == -1) {  // 长度不符合要求且是第一次操作
                        mDeleteIndex = i;
                    }
                }

                // When over the limit and the cursor is past position 0, the range from the char
                // just before the cursor to the selection end is removed; with the cursor at 0,
                // everything from mDeleteIndex to the end is cut instead.
                if (mCurLength > mMaxLength) {  // 超过最大限制,删除多出的字符;注意:最后删除位置刚好是表情符
                    int start = mEtCustomize.getSelectionStart();
                    int end = mEtCustomize.getSelectionEnd();
                    if ((start - 1) < 0) {  // 开始位置小于0
                        editable.delete(mDeleteIndex, editable.length());
                    } else {  // 开始位置没有小于0;超过限制长度那一刻删除的字符
                        editable.delete(start - 1, end);
                    }
                    // setText replaces the content and does not keep the cursor, so the position
                    // read after the delete is set back afterward.
                    start = mEtCustomize.getSelectionEnd();  // 光标位置不变
                    mEtCustomize.setText(editable);
                    mEtCustomize.setSelection(start);
                }
            }
        });
    }

    /**
     * 捕捉返回键
     */
    @Override
    public void onBackPressed() {
        // Logs a cancel event by type and then runs the normal back handling; both tag types log
        // the same event.
        if (getString(R.string.mine_my_interest_txt).equals(mType)) {  // 我的标签预料
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_取消自定义我的标签);
        } else if (getString(R.string.mine_my_txt).equals(mType)) {  // 自定义标签
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_取消自定义我的标签);
        } else if (getString(R.string.mine_hotchattopic_txt).equals(mType)) {  // 最近想聊话题
            SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_取消自定义话题添加);
        }
        super.onBackPressed();
    }

    /**
     * onClick event
     */
    @Override
    public void onClick(View view) {
        if (view == mIvBack) {
            onBackPressed();
        } else if (view == mTvComplete) {
            if (getString(R.string.mine_my_interest_txt).equals(mType)) {  // 我的标签预料
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_保存自定义我的标签);
            } else if (getString(R.string.mine_my_txt).equals(mType)) {  // 自定义标签
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_自定义我的标签页_保存自定义我的标签);
            } else if (getString(R.string.mine_hotchattopic_txt).equals(mType)) {  // 最近想聊话题
                SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_资料编辑页_最近想聊话题页_保存自定义话题);
            }
            // The check runs asynchronously, and the page is closed only from
            // getCheckSensitiveWordSuccess.
            mPresenter.reqCheckSensitiveWord(mEtCustomize.getText().toString());
        }
    }

    @Override
    public void getCheckSensitiveWordSuccess(SensitiveWord sensitiveWord) {
        // When the text is flagged, the page stays open with the text so it can be edited;
        // otherwise the keyboard is hidden and the text is returned.
        if (sensitiveWord.fruit) {  // 是否包含敏感词
            ToastUtils.showToast(mContext, "内容违规, 请修改", 0);
        } else {
            Utils.hideInput(mContext);
            Intent intent = new Intent();
            intent.putExtra("CUSTOMIZE", mEtCustomize.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        mContext = null;
    }
}
