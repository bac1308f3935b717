/*
 * Lets the user search a list of schools and return a picked or typed name. The presenter loads
 * the full list for a version cached in shared preferences, and getSchoolSuccess stores the list
 * and the new version, then reruns the search. Each text change filters mAllSchoolList by
 * substring into mSchoolList, which backs the RecyclerView. Picking an item that differs from the
 * starting name, or clearing the field, enables the complete button, and a search disables it
 * whenever the text is not among its results. Completing puts the text into the launching intent
 * under "TYPE_NAME" with RESULT_OK.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.SchoolData;
import com.elnenor.socialitylib.mineedit.adapter.EditSchoolAdapter;
import com.elnenor.socialitylib.mineedit.adapter.OnItemClickListener;
import com.elnenor.socialitylib.mineedit.presenter.EditSchoolContract;
import com.elnenor.socialitylib.mineedit.presenter.EditSchoolPresenter;
import com.elnenor.socialitylib.util.SharePreferenceUtils;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;

/**
 * 功能：修改学校
 */
public class EditSchoolActivity extends BaseActivityV2 implements View.OnClickListener, EditSchoolContract.EditSchoolView {

	private Context mContext;
	private ImageView mIvBack;
	private ImageView mIvDeleteIcon;
	private TextView mTvComplete;
	private TextView mTvTitle;
	private EditText mEtSchool;
	private RecyclerView mRecyclerView;
	/**
	 * Results shown by the adapter; only cleared and refilled in place, never reassigned, each
	 * time followed by notifyDataSetChanged.
	 */
	private ArrayList<String> mSchoolList;
	/**
	 * Full list from the presenter, searched by substring.
	 */
	private ArrayList<String> mAllSchoolList;
	private String mString;
	private LinearLayout mLlEmpty;
	/**
	 * Makes the first non-empty text change always search, whatever isCheck holds.
	 */
	private boolean isFirst = true;
	private EditSchoolAdapter mAdapter;
	private EditSchoolPresenter mPresenter;
	private String mSchoolVersion;
	/**
	 * Set when picking an item changes the text, so the text change that follows skips the search
	 * once and leaves the list as it is.
	 */
	private boolean isCheck;
	private String mDefaultString;
	private TextView mTvCount;
	/**
	 * Used only for the counter label; the 60-char cap itself comes from the LengthFilter in
	 * initView.
	 */
	private String mMaxLength = "60";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_school);
		mContext = this;
		StatusBarUtil.setSocialityStatusBar(this);
		initView();
		// initData sets the starting text before initListener adds the watcher, so no search runs
		// for it and the counter is set by hand.
		initData();
		initListener();
		initPresenter();
	}

	@Override
	public void initView() {
		mIvBack = findViewById(R.id.ivBack);
		mIvDeleteIcon = findViewById(R.id.ivDeleteIcon);
		mTvComplete = findViewById(R.id.tvComplete);
		mTvComplete.setVisibility(View.VISIBLE);
		mTvComplete.setEnabled(false);
		mTvTitle = findViewById(R.id.tvTitle);
		mTvTitle.setText("搜索你的毕业院校");
		mEtSchool = findViewById(R.id.etSchool);
		// setFilters replaces the whole array, so initListener installs its own filter in front
		// of these.
		mEtSchool.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (dest.length() == 0 && end > start && (source.charAt(start) == ' ' || source.charAt(start) == '\n')) {
					return "";
				}
				return null;
			}
		}, new InputFilter.LengthFilter(60)});
		mTvCount = findViewById(R.id.tvCount);
		Utils.modifyEditTextCursor(mEtSchool, mContext.getResources().getColor(R.color.social_app_main_color));
		mRecyclerView = findViewById(R.id.recyclerView);
		mLlEmpty = findViewById(R.id.llEmpty);
		mEtSchool.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.showInput(mEtSchool);
			}
		}, 50);
	}

	private void initData() {
		// Falls back to a built-in version when none was stored; initPresenter sends this version
		// to the presenter.
		mSchoolVersion = (String) SharePreferenceUtils.get(mContext, "school_version", "20187181359");
		mSchoolList = new ArrayList<>();
		mAllSchoolList = new ArrayList<>();
		mDefaultString = getIntent().getStringExtra("DEFAULT");
		if (!TextUtils.isEmpty(mDefaultString)) {
			mEtSchool.setText(mDefaultString);
			mEtSchool.setSelection(mEtSchool.getText().length());
			// Counter reads like "12/60".
			mTvCount.setText(mDefaultString.length() + "/".concat(mMaxLength));
		}
		mAdapter = new EditSchoolAdapter(mContext, mSchoolList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void initPresenter() {
		mPresenter = new EditSchoolPresenter(mContext);
		mPresenter.attachView(this);
		// The list arrives later through getSchoolSuccess; until then every search matches
		// nothing.
		mPresenter.getSchoolList(mSchoolVersion);
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void OnItemClick(View view, int position) {
				String s = mSchoolList.get(position);
				if (!s.equals(mEtSchool.getText().toString())) {
					isCheck = true;
					mEtSchool.setText(s);
					mEtSchool.setSelection(mEtSchool.getText().length());
				}
				// setText above runs the watcher synchronously, but isCheck makes it skip the
				// search, so no search disables the button again after it is enabled here. Picking
				// the starting name leaves the button as it was.
				if (TextUtils.isEmpty(mDefaultString) || !mDefaultString.equals(s)) {
					mTvComplete.setEnabled(true);
					mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
				}
			}
		});
	}

	@Override
	public void initListener() {
		mIvBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
		mTvComplete.setOnTouchListener(Utils.getTouchBackListener(0.8f));
		mIvBack.setOnClickListener(this);
		mTvComplete.setOnClickListener(this);
		mIvDeleteIcon.setOnClickListener(this);
		mEtSchool.addTextChangedListener(textWatcher);
		// Reads the two filters set in initView, so initView must run first. The new filter goes
		// in front and disables the complete button whenever an edit inserts nothing, as on a
		// deletion.
		final InputFilter[] initFilters = mEtSchool.getFilters();
		mEtSchool.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (source.length() <= 0) {
					mTvComplete.setEnabled(false);
					mTvComplete.setTextColor(getResources().getColor(R.color.unchange));
				}
				return null;
			}
		}, initFilters[0], initFilters[1]});
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				mIvDeleteIcon.setVisibility(View.VISIBLE);
				mString = s.toString();
				// Every search calls run() directly, which executes synchronously on the UI
				// thread.
				if (isFirst) {
					isFirst = false;
					mSearchSchool.run();
				} else {
					if (!isCheck) {
						mSearchSchool.run();
					} else {
						isCheck = false;
					}
				}
			} else {
				// Runs after the filters, so clearing the field ends with the complete button
				// enabled, letting an empty name be returned, and empties the results.
				if (s.length() == 0) {
					mTvComplete.setEnabled(true);
					mTvComplete.setTextColor(getResources().getColor(R.color.social_app_main_color));
					mSchoolList.clear();
					mRecyclerView.getAdapter().notifyDataSetChanged();
				}
				mIvDeleteIcon.setVisibility(View.GONE);
			}
			mTvCount.setText(s.length() + "/".concat(mMaxLength));
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSearchSchool = null;
		mPresenter.detachView();
		mContext = null;
	}

	private Runnable mSearchSchool = new Runnable() {
		@Override
		public void run() {
			// Matching is by contains: typing "Tech" keeps every school whose name has that
			// substring, in mAllSchoolList order.
			mSchoolList.clear();
			for (String school : mAllSchoolList) {
				if (school.contains(mString)) {
					mSchoolList.add(school);
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Disables completion unless the exact text is one of the results; the empty
					// view shows when nothing matched.
					if (!mSchoolList.contains(mEtSchool.getText().toString())) {
						mTvComplete.setEnabled(false);
						mTvComplete.setTextColor(getResources().getColor(R.color.unchange));
					}
					mRecyclerView.getAdapter().notifyDataSetChanged();
					if (mSchoolList.size() <= 0) {
						mLlEmpty.setVisibility(View.VISIBLE);
					} else {
						mLlEmpty.setVisibility(View.GONE);
					}
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		if (v == mIvBack) {
			onBackPressed();
		} else if (v == mIvDeleteIcon) {
			mEtSchool.setText("");
			mSchoolList.clear();
			mRecyclerView.getAdapter().notifyDataSetChanged();
		} else if (v == mTvComplete) {
			// The name goes back inside the launching intent itself.
			setResult(RESULT_OK, getIntent().putExtra("TYPE_NAME",mEtSchool.getText().toString()));
			finish();
		}
	}

	@Override
	public void getSchoolSuccess(SchoolData data) {
		// A null result keeps the previous list and stored version.
		if (data == null) {
			return;
		}
		mAllSchoolList.clear();
		mAllSchoolList.addAll(data.school_list);
		SharePreferenceUtils.put(mContext, "school_version", data.school_version);
		// Reruns the search for text typed before the list arrived.
		if (mEtSchool.length() > 0) {
			mString = mEtSchool.getText().toString();
			mSearchSchool.run();
		}
	}
}
