/*
 * A popup page where the logged-in user edits a signature of at most 30 characters, with a live
 * label showing how many characters are left. Each constructor calls initialize, which builds the
 * views before attaching listeners, since the listeners use those views. setData fills the field
 * from the user's profile. Pressing the title bar's OK button starts EditUserInfoTask. The isEdit
 * flag blocks a second submit until the task's result arrives. On success the page broadcasts the
 * new text and closes itself.
 */
package com.velrivex.common.mypage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.TongJi;

public class EditSignPage extends BasePage {
	/**
	 * -1 and -2 are the numeric values of the platform's MATCH_PARENT and WRAP_CONTENT layout
	 * constants.
	 */
	public static final int MP = -1;
	public static final int WC = -2;
	private EditText etContent;
	private TitleBarView title;
	private LinearLayout llayout;
    private LinearLayout llayout1;
    private TextView tvTis;
	/**
	 * Does nothing for a null user. A null or empty motto inserts nothing, so only the hint
	 * changes. The insert passes through the 30-character LengthFilter, so a longer motto is cut
	 * to 30. The text watcher also fires on this insert.
	 */
	public void setData(PageDataInfo.UserInfo userinfo){
		if(userinfo == null) return;
		etContent.setHint(userinfo.motto_default);
		int index = etContent.getSelectionStart();
		etContent.getText().insert(index,TextUtils.isEmpty(userinfo.motto)?"":userinfo.motto);
		// Puts the cursor after the inserted text so typing continues at the end.
		etContent.setSelection(etContent.length());
		Utils.showInput(etContent);
		// Counter is set from the field's length after filtering, so a 12-character motto shows "还可以输入18个字".
		tvTis.setText("还可以输入" + (30 - etContent.length()) + "个字");
	}
	public EditSignPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public EditSignPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public EditSignPage(Context context) {
		super(context);
		initialize(context);
	}
	
	/**
	 * initView must run before initListener, because the listeners are attached to title, llayout1
	 * and etContent.
	 */
	private void initialize(Context context) {
		TongJi.add_using_count_id(R.integer.我的_编辑_签名页);
		this.setBackgroundColor(0xfff5f5f5);
		initView(context);
		initListener(context);
	}
	/**
	 * Set when a submit starts and cleared in onPostExecute, so only one request runs at a time.
	 */
	private boolean isEdit = false;
	private ProgressDialog dialog;
	private void initView(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("请稍后...");
		LayoutInflater inflater = (LayoutInflater)LayoutInflater.from(getContext());
		// 内容布局
		llayout = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MP,WC);
		llayout.setLayoutParams(layoutParams);
		llayout.setOrientation(LinearLayout.VERTICAL);
		//标题
		title = new TitleBarView(context);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(MP,WC);
		title.setTitle("态度宣言");
		title.showOkBtn("完成",true);
		title.setOkBtnClickable(true);
		llayout.addView(title, layoutParams2);
		
		llayout1 = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(MP,Utils.getRealPixel(238));
		layoutParams5.topMargin = Utils.getRealPixel(20);
		llayout1.setBackgroundColor(0xffffffff);
		llayout1.setLayoutParams(layoutParams5);
		llayout1.setOrientation(LinearLayout.VERTICAL);
		llayout.addView(llayout1);
		
		// Inflated with no parent, so the root's XML layout params are dropped; layoutParams4
		// supplies them when the view is added.
		etContent = (EditText) inflater.inflate(R.layout.custom_edittext,null);
		etContent.setPadding(Utils.getRealPixel(20), Utils.getRealPixel(20), Utils.getRealPixel(30), Utils.getRealPixel(20));
		etContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		etContent.setTextColor(Color.BLACK);
		etContent.setHint("最多输入30个字");
		etContent.setSingleLine(false);
		etContent.setHorizontalScrollBarEnabled(false);
		etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)}); //最大输入长度（30）
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(MP,WC);
		llayout1.addView(etContent,layoutParams4);
		
		Utils.modifyEditTextCursorWithThemeColor(etContent);
		
		tvTis = new TextView(context);
		LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(WC,WC);
		layoutParams6.rightMargin = Utils.getRealPixel(30);
		layoutParams6.topMargin = Utils.getRealPixel(20);
		layoutParams6.gravity = Gravity.RIGHT;
		tvTis.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tvTis.setTextColor(0xff999999);
		llayout.addView(tvTis,layoutParams6);
		addView(llayout);
	}
		
	
	private void initListener(final Context context) {
		
		title.setOnBackBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				CommunityLayout.main.closePopupPage(EditSignPage.this);
				Utils.hideInput((Activity)getContext());
			}
		});
		title.setOnOkBtnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap while a request is in flight only shows a toast.
				if(isEdit) {
					Toast.makeText(getContext(), "修改中,请稍后...", Toast.LENGTH_SHORT).show();
					return;
				}
				isEdit = true;
				// The argument order (uid, field name, value) is the order doInBackground reads as
				// params[0], params[1] and params[2].
				new EditUserInfoTask().execute(Configure.getLoginUid(),"signature",etContent.getText().toString());
			}
		});
		
		// Tapping anywhere in the 238-pixel white box moves the cursor to the end and opens the
		// keyboard, so the whole box acts like the field.
		llayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etContent.setSelection(etContent.length());
				Utils.showInput(etContent);
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is the text after the change; for example, 30 characters shows 0 left, and an
				// empty field shows 30.
				tvTis.setText("还可以输入" + (30 - s.length()) + "个字");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable editable) {}
		});
	}
	
	@Override
	public boolean onBack() {
		// The keyboard is hidden before the base class handles back, so it does not stay open
		// after the page goes away.
		Utils.hideInput((Activity)getContext());
		return super.onBack();
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread, and only doInBackground runs on a
	 * worker thread, so the dialog and toasts are handled on the UI thread.
	 */
	class EditUserInfoTask extends AsyncTask<String, Void, PageDataInfo.ResultMessage> {

		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected PageDataInfo.ResultMessage doInBackground(String... params) {
			return ReqData.reqEditData(params[0],params[1],params[2]);
		}

		@Override
		protected void onPostExecute(PageDataInfo.ResultMessage result) {
			// Cleared before the result is checked, so the user can resubmit after a network error
			// or a server-side failure.
			isEdit = false;
			if(dialog != null){
				dialog.dismiss();
			}
			// A null result is reported as a network error. A nonzero code shows the server's own
			// message, and the page stays open in both cases.
			if(result == null){
				Toast.makeText(getContext(), "网络错误！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(result.code != 0){
				Toast.makeText(getContext(), result.msg, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Sends the field's current text, which is the value that was submitted, since the
			// page cannot take new input while the progress dialog is showing.
			Event.sendEvent(EventId.AFTER_EDITSIGN,etContent.getText().toString());
			// Without the main layout, the event is still sent but the page is not closed and the
			// keyboard is not hidden.
			if(CommunityLayout.main == null) return;
			CommunityLayout.main.closePopupPage(EditSignPage.this);
			Utils.hideInput((Activity)getContext());
			super.onPostExecute(result);
		}
	}
}
