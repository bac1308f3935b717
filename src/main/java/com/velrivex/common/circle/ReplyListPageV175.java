/*
 * Shows the replies of one thread in a pull-to-refresh list and offers a bottom composer for text,
 * emoji and attached images, whose reply is handed to CirclePageModel.speakThread. setParams and
 * setThreadId load the first page through the presenter. The presenter calls back getReplyList to
 * append a page or refreshReplyList to replace the rows, with last_id as the paging cursor. Send
 * progress arrives through the global Event listener registered in init and drives the
 * CircleProgressBar in the title bar from the newest SpeakInfo that SpeakThreadManager holds for
 * this thread. isPageLive goes false in onClose, which also nulls the lists, so most callbacks
 * check it first.
 */
package com.velrivex.common.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.circle.SpeakThreadManager.SpeakInfo;
import com.velrivex.common.circle.presenter.ReplyListPageContract;
import com.velrivex.common.circle.presenter.ReplyListPresenter;
import com.velrivex.common.emoji.EmojiInfo;
import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.common.friendpage.OnSmileyItemChooseListener;
import com.velrivex.common.smiley.SmileyView1;
import com.velrivex.common.mqtt_v2.UserPermissionManager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout.OnRefreshListener;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.PageDataInfo.SmileyDatas;
import com.velrivex.common.serverapi.PageDataInfo.SmileyInfo;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.BottomPopuWindow;
import com.velrivex.ctrls.CustomImageButton;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.ImageUtils;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.ViewOnClickAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplyListPageV175 extends BasePage implements View.OnClickListener,ReplyListPageContract.View{
	private FrameLayout titleBar;
	private TextView title;
	private ImageView mBack;
	private PullRefreshLayout mPullRefreshLayout;
	private PullupRefreshListview mListView;
	private LinearLayout mTopicButtom;
	private FrameLayout mSelectImageLayout;
	private ImageView mSelectImage01;
	private ImageView mSelectImage02;
	private ImageView mSelectImage03;
	private LinearLayout mImageLayout01;
	private LinearLayout mImageLayout02;
	private ImageView mAddIcon;
	private ImageView btnEmoji;
	private LinearLayout mSmileyLayout;
	private SmileyView1 mEmoji;
	private EditText mInputView;
	private CustomImageButton btnSend;
	/**
	 * Banner in the title bar that shows upload progress or the result of the reply being sent,
	 * and offers retry and cancel actions.
	 */
	private CircleProgressBar mProgressLayout;
	private String mCircleId;
	private String mThreadId;
	/**
	 * Screenshot passed to the image picker as its backdrop; it is retaken only when null or
	 * recycled.
	 */
	private Bitmap mGaosiBitmap;

	ReplyListPageContract.presenter mPersenter;
	/**
	 * Backing rows of mPostAdapter; they are changed only in place (addAll, clear, remove) until
	 * onClose drops them.
	 */
	private List<CircleInfo.ReplyListInfo> mReplyListInfos = new ArrayList<CircleInfo.ReplyListInfo>();
	private ThreadPostAdapter mPostAdapter;

	private ProgressDialog mDialog;

	/**
	 * Paths of images attached to the next reply. The CIRCLE_SELECTE_IAMGE event replaces the
	 * list, onChooseImage appends to or replaces it, and sendReply clears it.
	 */
	private List<String> mImgs = new ArrayList<String>();

	/**
	 * Paging cursor sent to the presenter as a string. Each loaded page sets it to the topic_id of
	 * its last row, so a page ending in topic_id "57" makes the next pull-up request "57". Zero
	 * asks for the list from the start.
	 */
	private int last_id = 0;

	private ListViewImgLoader mLoader = new ListViewImgLoader();

	/**
	 * Whether the smiley panel is meant to be open; showEmoji toggles on it, focus or a click on
	 * the input clears it, and choosing an emoji sets it.
	 */
	private boolean emojing = false;

	private Handler mHandler = new Handler();

	private CustomTextWatcher mCustomTextWatcher = new CustomTextWatcher();
	/**
	 * True from a send or retry until REFRESH_CIRCLE_SPEAKING, SPEAK_FINISH or a confirmed cancel;
	 * while set, sendReply does nothing and onBack asks to cancel.
	 */
	private boolean mSending = false;
	/**
	 * Set by the adapter's open listener and consumed by onStart, which then reloads the list from
	 * the top.
	 */
	public boolean mOpenReplayCircleNote= false;

	/**
	 * Acts only when both thread_id and quan_id are present. A missing or non-numeric
	 * post_permission makes Integer.valueOf throw; the catch prints it and the composer keeps its
	 * layout defaults.
	 */
	@Override
	public void setParams(HashMap<String, String> params) {
		super.setParams(params);
		if (params != null && params.containsKey("thread_id") && params.containsKey("quan_id")){
			String thread_id = params.get("thread_id");
			String quan_id = params.get("quan_id");
			String post_permission = params.get("post_permission");
			setThreadId(thread_id,quan_id,false);
			try{
				int permission = Integer.valueOf(post_permission);
				setPostPermission(permission);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty ids are ignored. Otherwise the ids are stored and a page is requested from the current
	 * last_id, which is 0 on a fresh page, so the first page loads.
	 */
	public void setThreadId(String threadId, String quanId, boolean isRefresh) {
		if (TextUtils.isEmpty(threadId) || TextUtils.isEmpty(quanId)) {
			return;
		}

		mThreadId = threadId;
		mCircleId = quanId;

		mPersenter.getReplyList(threadId, Configure.getLoginUid(),""+last_id);
	}

	/**
	 * Long-pressing a reply opens the copy/delete/report sheet built by handleMore.
	 */
	private ThreadPostAdapter.OnContentLongClickListener mOnContentLongClickListener = new ThreadPostAdapter.OnContentLongClickListener() {
		@Override
		public void click(String post_id,String content,boolean canDelete,boolean canReport) {
			handleMore(post_id,content,canDelete,canReport);
		}
	};

	/**
	 * Only raises the flag here; the reload waits for onStart.
	 */
	private ThreadPostAdapter.OpenReplayCircleNoteListener mOpenReplayCircleNoteListener = new ThreadPostAdapter.OpenReplayCircleNoteListener() {

		@Override
		public void open() {
			mOpenReplayCircleNote = true;
		}

	};

	/**
	 * All three constructors end here, so init runs once per instance.
	 */
	public ReplyListPageV175(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ReplyListPageV175(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReplyListPageV175(Context context) {
		this(context, null);
	}

	/**
	 * Field initializers run before this body, so mEventListener already exists and isPageLive
	 * (declared near the end of the class) is already true. Views must exist before initListener
	 * wires them. The listener registered last is removed in onClose.
	 */
	private void init(Context context){
    this.setBackgroundColor(0xfff0f0f0);

		this.initView(context);
		this.initListener();
		this.initEmojiData();

		mPersenter = new ReplyListPresenter(context);
		mPersenter.attachView(this);

		checkApp();

		Event.addListener(mEventListener);
	}

	/**
	 * Inflates the page layout and builds the title bar's back button, title and progress banner
	 * in code.
	 */
	private void initView(Context context){
		mDialog = new ProgressDialog(context);
		mDialog.setMessage("请稍后...");

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		View page = LayoutInflater.from(context).inflate(R.layout.page_reply_list_175,null);
		this.addView(page,rl);
    
    {
	    titleBar = (FrameLayout) page.findViewById(R.id.reply_list_175_title_bar);
	    titleBar.setBackgroundColor(0xffFFFFFF);
	    // The title bar height comes from Utils.getRealPixel2(100), not from the layout.
	    titleBar.getLayoutParams().height = Utils.getRealPixel2(100);
    
	    mBack = new ImageView(context);
	    mBack.setImageResource(R.drawable.framework_back_normal);
	    Utils.AddSkin(context, mBack);
	    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	    titleBar.addView(mBack,fl);
    
	    title = new TextView(context);
	    title.setText("全部评论");
	    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
	    title.setTextColor(0xff000000);
	    fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    fl.gravity = Gravity.CENTER;
	    titleBar.addView(title,fl);
    
	    mProgressLayout = new CircleProgressBar(context);
	    fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    fl.gravity = Gravity.TOP | Gravity.LEFT;
	    titleBar.addView(mProgressLayout,fl);
    }
    
		mPullRefreshLayout = (PullRefreshLayout) page.findViewById(R.id.reply_list_175_pull_refresh_layout);
		mListView = (PullupRefreshListview) page.findViewById(R.id.reply_list_175_pull_refresh_listview);

		mTopicButtom = (LinearLayout) page.findViewById(R.id.circle_topic_buttom_layout);
		mSelectImageLayout = (FrameLayout) page.findViewById(R.id.bframlayout);
		mSelectImage01 = (ImageView) page.findViewById(R.id.bmageview01);
		mSelectImage02 = (ImageView) page.findViewById(R.id.bimageview02);
		mSelectImage03 = (ImageView) page.findViewById(R.id.bimageview03);
		mImageLayout01 = (LinearLayout) page.findViewById(R.id.bimageview01_layout);
		mImageLayout02 = (LinearLayout) page.findViewById(R.id.bimageview02_layout);
		mAddIcon = (ImageView) page.findViewById(R.id.thread_select_add_icon_id);

		btnEmoji = (ImageView) page.findViewById(R.id.emojibtn);
		btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);
		mSmileyLayout = (LinearLayout) page.findViewById(R.id.emoji_layout);
		mEmoji = (SmileyView1) page.findViewById(R.id.emoji);
		mInputView = (EditText) page.findViewById(R.id.bedittext);
		// The send button is looked up inside the bottom bar rather than the whole page.
		btnSend = (CustomImageButton) mTopicButtom.findViewById(R.id.btextView);
		// Half alpha is only the idle look; the click listener stays attached and sendReply checks
		// for empty input itself.
		btnSend.setAlpha(0.5f);
		btnSend.setGravity(Gravity.CENTER);
		btnSend.setText("发送");
		btnSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		btnSend.setTextColor(0xffffffff);
		btnSend.setBackgroundResource(R.drawable.chatpage_send_btn_normal);

		mTopicButtom.setVisibility(View.VISIBLE);

		mPostAdapter = new ThreadPostAdapter(context, mReplyListInfos);

		mListView.setDividerHeight(0);

		mListView.setAdapter(mPostAdapter);
	}

	private void initListener() {
		btnEmoji.setOnTouchListener(Utils.getAlphaTouchListener());
		mInputView.addTextChangedListener(mCustomTextWatcher);
		// Taking focus closes the smiley panel and restores the normal emoji icon.
		mInputView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emojing = false;
					mSmileyLayout.setVisibility(View.GONE);
					btnEmoji.clearColorFilter();
					btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);
				}
			}
		});

		// On touch-down the event is consumed, so the field's own touch handling is skipped,
		// whenever viewOnClick returns false for the comment-input action. Other actions pass
		// through.
		mInputView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					return !ViewOnClickAction.viewOnClick(R.integer.秀详情_点击评论输入框);
				}

				return false;
			}
		});

		// No press feedback at first, matching the idle look; updatePostBtn swaps the listener in
		// and out.
		btnSend.setOnTouchListener(null);

		mSelectImageLayout.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnEmoji.setOnClickListener(this);
		mInputView.setOnClickListener(this);
		mBack.setOnClickListener(this);

		Utils.modifyEditTextCursorWithThemeColor(mInputView);

		mPostAdapter.setOnContentLongClickListener(mOnContentLongClickListener);
		mPostAdapter.setOpenRelayCircleNoteListener(mOpenReplayCircleNoteListener);

		// A chosen emoji is inserted at the cursor as the span that SmileyParser.replaceEmoji
		// builds, at size 34.
		mEmoji.setOnEmojiChooseListener(new OnSmileyItemChooseListener() {

			@Override
			public void onItemChoose(EmojiInfo info) {
				emojing = true;
				int _index = mInputView.getSelectionStart();

				Editable _edit = mInputView.getText();

				SmileyParser _smiley = new SmileyParser(getContext());

				_edit.insert(_index, _smiley.replaceEmoji(info.resName, 34));
			}

			// Delete is simulated as a DEL key press, so it removes what sits before the cursor;
			// on empty input nothing is sent.
			@Override
			public void onClickDel() {
				String _input = mInputView.getText().toString();

				if (_input != null && _input.length() > 0) {
					mInputView.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				}
			}
		});

		// Every text change recomputes the send button's look.
		mCustomTextWatcher.setTextWatcherListener(new CustomTextWatcher.TextWatcherListener() {
			@Override
			public void textChanged(CharSequence s, int start, int before, int count) {
				updatePostBtn();
			}
		});

		// Pull-down reloads from the top; onPull needs no handling.
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshReplyList();
			}

			@Override
			public void onPull(float h) {

			}
		});

		// Pull-up pages only when rows exist. Pull-down is disabled while the next page loads and
		// re-enabled in getReplyList.
		mListView.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener() {
			@Override
			public void onPullupRefresh() {
				if(mReplyListInfos != null && mReplyListInfos.size() > 0){
					mListView.isLoadingMore();
					mPullRefreshLayout.setNotPullDownRefresh(true);

					mPersenter.getReplyList(mThreadId,Configure.getLoginUid(),""+last_id);
				}
			}
		});

		// Retry clears the failure code, resubmits the newest SpeakInfo through reSpeakThread, and
		// removes it from the manager's list. It then marks the page as sending again.
		mProgressLayout.setUploadDataClickListenr(new CircleProgressBar.UploadDataClickListenr() {

			@Override
			public void reRelease() {
				SpeakInfo info = getCurrentInfo();
				if (info != null){
					info.code = 0;
					CirclePageModel.reSpeakThread(getContext(),info);

					mProgressLayout.reRelease();
					SpeakThreadManager.getInstance(getContext().getApplicationContext()).removeArrayInfo(info);
					mSending = true;
				}
			}

			// After confirmation, the newest SpeakInfo is flagged as stopped and on top.
			// setProgressVisi then removes it and shows the next pending one or hides the banner.
			@Override
			public void cancleRelease() {
				DialogUtils.showCancelAlertDialog(getContext(), "", "确定取消发言吗？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						SpeakInfo info = getCurrentInfo();
						if (info != null){
							info.isprogress = false;
							info.istop = true;
							setProgressVisi(info);
						}

						mSending = false;
					}
				});
			}

		});
	}

  /**
   * Resets the cursor and asks for a fresh first page; the rows arrive in refreshReplyList(List).
   */
  private void refreshReplyList()
  {
	  if(!isPageLive){
		  return;
	  }
  	last_id = 0;
	mPersenter.refreshReplyList(mThreadId,Configure.getLoginUid());
  }
  
	/**
	 * A skin color of 0 means no skin, so the layout defaults stay. The add icon and loader color
	 * apply only when APP_CODE is not 1.
	 */
	private void checkApp() {
	  if(!isPageLive){
		  return;
	  }
		if(Community.APP_CODE != 1){
			mAddIcon.setVisibility(View.VISIBLE);
			Utils.AddSkin(getContext(), mAddIcon);
			if(Utils.GetSkinColor() != 0){
				mPullRefreshLayout.setLoadColor(Utils.GetSkinColor());
			}
		}
		if(Utils.GetTitleBgSkinColor() != 0){
			titleBar.setBackgroundColor(Utils.GetTitleBgSkinColor());
			title.setTextColor(Utils.GetTitleProSkinColor());
			Utils.AddTitleProSkin(getContext(), mBack);
		}
	}

	/**
	 * Gives the smiley view a single tab whose bottom icon is the chat emoji button.
	 */
	private void initEmojiData() {
	  if(!isPageLive){
		  return;
	  }
		SmileyInfo _smiley = new SmileyInfo();

		_smiley.SmileyInfos = new ArrayList<SmileyDatas>();

		SmileyDatas _data = new SmileyDatas();

		_data.bottomIconId = R.drawable.chat_page_emoji_choose_btn;

		_smiley.SmileyInfos.add(_data);


		mEmoji.setData(_smiley);
	}

	/**
	 * Toggles between smiley panel and keyboard. Closing hides the panel, then shows the keyboard
	 * 150 ms later. Opening hides the keyboard, focuses the input and shows the panel 200 ms
	 * later.
	 */
	private void showEmoji() {
	  if(!isPageLive){
		  return;
	  }
		if (emojing) {
			emojing = false;

			mSmileyLayout.setVisibility(View.GONE);
			btnEmoji.clearColorFilter();
			btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Utils.showInput(mInputView);
				}
			}, 150);

		} else {
			Utils.hideInput(getContext());

			// requestFocus can fire the focus listener, which clears emojing, so the flag is set
			// only after this call.
			mInputView.requestFocus();

			emojing = true;

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Utils.AddSkin(getContext(), btnEmoji);

					btnEmoji.setImageResource(R.drawable.chat_page_emoji_selected_btn_normal);
					mSmileyLayout.setVisibility(View.VISIBLE);
				}
			}, 200);
		}
	}

	/**
	 * Always hides the keyboard. It returns true only when the panel was visible and has now been
	 * closed, which lets onBack consume the press.
	 */
	private boolean hideEmoji(){
		Utils.hideInput(getContext());
		if (mSmileyLayout.getVisibility() == View.VISIBLE) {
			emojing = false;
			mSmileyLayout.setVisibility(View.GONE);
			btnEmoji.clearColorFilter();
			btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);

			return true;
		}else{
			return false;
		}

	}

	/**
	 * The button looks active when there is text or at least one image. Empty text with one image
	 * gives full alpha and press feedback; empty text with no images gives 0.5 alpha.
	 */
	private void updatePostBtn() {
	  if(!isPageLive){
		  return;
	  }
		int size = 0;

		if (mImgs != null) {
			size = mImgs.size();
		}

		if (TextUtils.isEmpty(mInputView.getText().toString()) && size <= 0) {
			btnSend.setAlpha(0.5f);
			btnSend.setOnTouchListener(null);
		} else {
			btnSend.setAlpha(1.0f);
			btnSend.setOnTouchListener(Utils.getAlphaTouchListener());
		}
	}

	/**
	 * Clears all three preview slots, then reveals them by count: one image shows the first
	 * layout, two add the second, and three or more also show the third image view. Only the first
	 * three paths are decoded.
	 */
	protected void setImage() {
	  if(!isPageLive){
		  return;
	  }
		updatePostBtn();
		mSelectImage01.setImageBitmap(null);
		mSelectImage02.setImageBitmap(null);
		mSelectImage03.setImageBitmap(null);
		mSelectImage01.setBackgroundColor(0xffededed);
		mSelectImage02.setBackgroundColor(0xffededed);
		mSelectImage03.setBackgroundColor(0xffededed);
		mImageLayout01.setVisibility(View.GONE);
		mImageLayout02.setVisibility(View.GONE);
		mSelectImage03.setVisibility(View.GONE);

		isExistImages = false;
		if (mImgs != null && mImgs.size() > 0) {
			isExistImages = true;

			mImageLayout01.setVisibility(View.VISIBLE);
			if (mImgs.size() > 1) {
				mImageLayout02.setVisibility(View.VISIBLE);
			}
			if (mImgs.size() > 2) {
				mSelectImage03.setVisibility(View.VISIBLE);
			}
			// The worker reads a snapshot, so clearing or replacing mImgs while it runs cannot
			// shift the indices it uses.
			final List<String> _imgs = new ArrayList<String>(mImgs);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each file is decoded and then scaled to Utils.getRealPixel(45) off the main
					// thread.
					Bitmap _bmp = Utils.decodeFile(_imgs.get(0), Utils.getRealPixel(45));
					mImgBmp01 = ImageUtils.scale(_bmp, Utils.getRealPixel(45));
					if (_imgs.size() > 1) {
						_bmp = Utils.decodeFile(_imgs.get(1), Utils.getRealPixel(45));
						mImgBmp02 = ImageUtils.scale(_bmp, Utils.getRealPixel(45));
					}
					if (_imgs.size() > 2) {
						_bmp = Utils.decodeFile(_imgs.get(2), Utils.getRealPixel(45));
						mImgBmp03 = ImageUtils.scale(_bmp, Utils.getRealPixel(45));
					}
					// Bitmaps reach the views only on the main thread through mHandler. Each field
					// is nulled once applied so a later pass cannot reuse it.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mImgBmp01 != null) {
								mSelectImage01.setImageBitmap(mImgBmp01);
								mImgBmp01 = null;
							}
							if (mImgBmp02 != null) {
								mSelectImage02.setImageBitmap(mImgBmp02);
								mImgBmp02 = null;
							}
							if (mImgBmp03 != null) {
								mSelectImage03.setImageBitmap(mImgBmp03);
								mImgBmp03 = null;
							}
						}
					});
				}
			}).start();
		}

	}

	/**
	 * Hides the keyboard through the Activity in CommunityLayout.sContext and shows the sheet only
	 * if the permission check passes. Copy is always offered. Delete needs canDelete plus a
	 * confirmation; report needs canReport plus viewOnClick. A delete result returns through
	 * deletePost.
	 */
	private void handleMore(final String id, final String content, boolean canDelete, boolean canReport) {
		Utils.hideInput((Activity) CommunityLayout.sContext);
		if(UserPermissionManager.checkPermission(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)) {
			final BottomPopuWindow mBpw = new BottomPopuWindow(getContext());
			mBpw.addCustomBtn("复制内容",false,new OnClickListener() {
				@Override
				public void onClick(View v) {
					mBpw.dismiss();
					ClipboardManager clip=(ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
					// Empty content leaves the clipboard unchanged.
					if (!TextUtils.isEmpty(content)) {
						clip.setText(content);
					}
				}
			});
			if(canDelete){
				mBpw.addCustomBtn("删除内容",false,new OnClickListener() {
					@Override
					public void onClick(View v) {
						mBpw.dismiss();
						DialogUtils.showCustomManagerDialog(getContext(), "", "确定要删除该帖子吗？", new OnClickListener() {
							@Override
							public void onClick(View v) {
								mPersenter.deletePost(id);

							}
						});
					}
				});
			}
			if (canReport){
				mBpw.addCustomBtn("举报内容",false,new OnClickListener() {
					@Override
					public void onClick(View v) {
						mBpw.dismiss();
						if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)){
							mPersenter.reportPost(id,"thread_complain");
						}
					}
				});
			}
			mBpw.show(this);
		}
	}

	/**
	 * Builds one upload item per attached image and hands the trimmed text with them to
	 * speakThread. It then clears the composer and marks the page as sending. If viewOnClick
	 * refuses, it only clears the input; with mCircleId null, nothing happens.
	 */
	private void sendReply() {
	  if(!isPageLive){
		  return;
	  }
		if (mSending)return;

		CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击发送评论);
		if(ViewOnClickAction.viewOnClick(R.integer.秀详情_点击评论输入框)){
			if (mCircleId != null) {

				int size = mImgs.size();

				AliyunUploadManager.MultiUploadData multiData = new AliyunUploadManager.MultiUploadData();
				multiData.files = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					PageDataInfo.AliyunUploadPhotoResultInfo data = new PageDataInfo.AliyunUploadPhotoResultInfo();
					data.imgPath = mImgs.get(i);
					multiData.files.add(data);
				}

				String content = mInputView.getText().toString().trim();

				// Length is counted after trim in UTF-16 chars, so 1001 chars is rejected with a
				// toast and the text is kept.
				if (content.length()>1000)
				{
					showToast("字数超过限制");
					return;
				}

				// With no text and no images, the input is reset and nothing is sent.
				if (TextUtils.isEmpty(content) && size <= 0) {
					mInputView.setText("");
					updatePostBtn();
					return;
				}

				Utils.hideInput(getContext());

				hideEmoji();

				// Both ids go through Integer.valueOf, so they must be decimal strings.
				CirclePageModel.speakThread(getContext(), Integer.valueOf(mThreadId), Integer.valueOf(mCircleId), content, multiData);


				mInputView.setText("");

				// Clearing the images and calling setImage empties the preview slots and updates
				// the button.
				if (size > 0) {
					mImgs.clear();
					setImage();
				}

				mSending = true;
			}
		}else {
			Utils.hideInput(getContext());
			mInputView.setText("");
		}

	}

	/**
	 * Returns the last element of the manager's list for this thread, or null when there is none;
	 * the loop only keeps the final item.
	 */
	private SpeakInfo getCurrentInfo() {
		ArrayList<SpeakInfo> infos = SpeakThreadManager.getInstance(getContext().getApplicationContext()).getReleaseThreadInfos(
			Integer.valueOf(mThreadId));
		SpeakInfo info = null;
		if (infos != null && infos.size() > 0) {
			for (SpeakInfo s : infos) {
				info = s;
			}
		}
		return info;
	}
	
	private Event.OnEventListener mEventListener = new Event.OnEventListener() {
		@Override
		public void onEvent(EventId what, Object[] args) {
			if(!isPageLive){
				return;
			}
			// After login, the list reloads from the top.
			if (what == EventId.REFRESH_AFTER_LOGIN){
				refreshReplyList();
			} else if (what == EventId.REFRESH_CIRCLE_SPEAKING) {
				mSending = false;
		  		last_id = 0;
				refreshReplyList();
				SpeakInfo current = (SpeakInfo) args[0];
				setProgressVisi(current);
			} else if (what == EventId.SPEAK_LOADING) {
				SpeakInfo info = getCurrentInfo();
				if (info != null) {
					Integer onProgress = (Integer) args[0];
					visitLoadView(onProgress, info);
				}
			} else if (what == EventId.SPEAK_FINISH) {
				mSending = false;
				SpeakInfo info = (SpeakInfo) args[0];
				speakResult(info);
			} else if (what == EventId.CIRCLE_SELECTE_IAMGE) {
				try {
					mImgs = (ArrayList<String>) args[0];
					setImage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Removes the given info, then shows the newest remaining one. A nonzero code goes to
	 * speakResult, zero shows progress, and with none left the banner is hidden.
	 */
	private void setProgressVisi(SpeakInfo current) {
		if(!isPageLive){
			return;
		}
		if (current != null){
			SpeakThreadManager.getInstance(getContext().getApplicationContext()).removeArrayInfo(current);
		}

		SpeakInfo info = getCurrentInfo();

		if (info != null) {
			info.updateSpeakImage = true;
			if (info.code != 0) {
				speakResult(info);
			} else {
				visitLoadView(info.progressSize, info);
			}
		} else {
			mProgressLayout.setGoneLayout();
			mProgressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Ignores info for other threads and code 0 (still running). Code 10009 hides the banner. Any
	 * other code shows the message and, once per info, the first images: five files give min(3,5)
	 * = 3 paths.
	 */
	private void speakResult(SpeakInfo info) {
	  if(!isPageLive){
		  return;
	  }
		if (TextUtils.isEmpty(mThreadId) || info == null || info.mThreadId != Integer.valueOf(mThreadId))return;
		if (info.code == 0)return;
		if (info.code != 10009) {
			mProgressLayout.visibleProgress(info.progressSize, info.content, info.totalPhotoNum, info.finishedPhotoNum);
			mProgressLayout.releaseResult(info.message);
			if (info.updateSpeakImage && !info.isReSpeakThread) {
				String[] _paths = null;
				if (info.imgData != null && info.imgData.files != null && info.imgData.files.size() > 0) {


					//只加载3张图片
					int min = Math.min(3,info.imgData.files.size());
					_paths = new String[min];
					for (int i = 0; i < min; i++) {
						_paths[i] = info.imgData.files.get(i).imgPath;
					}
				}
				setProgressImage(_paths);
				info.updateSpeakImage = false;
			}
		} else {
			mProgressLayout.setGoneLayout();
		}

	}

	private void setProgressImage(String[] paths) {
		if(!isPageLive){
			return;
		}
		if (paths != null && paths.length > 0) {
			mProgressLayout.setProgressImage(paths);
		} else {
			mProgressLayout.setImageDefault();
		}
	}

	/**
	 * info must be non-null; it is dereferenced before any check. The photo count shown is the
	 * file count when info.len > 0, otherwise 0. Code 10009 hides the banner here too.
	 */
	private void visitLoadView(Integer progressSize, SpeakInfo info) {
		if(!isPageLive){
			return;
		}
		if (TextUtils.isEmpty(mThreadId) || info.mThreadId != Integer.valueOf(mThreadId))return;
		if (info.code != 10009) {
			mProgressLayout.setVisibility(View.VISIBLE);
			mProgressLayout.visibleProgress(progressSize, info.content, info.totalPhotoNum,
				info.finishedPhotoNum);
			if (info.updateSpeakImage && !info.isReSpeakThread) {
				String[] _paths = null;
				if (info.imgData != null && info.imgData.files != null && info.imgData.files.size() > 0) {
					if (info.len > 0) {

						mProgressLayout.setShowPhotoNum(info.imgData.files.size());
					} else {
						mProgressLayout.setShowPhotoNum(0);
					}
					int min = Math.min(3,info.imgData.files.size());
					_paths = new String[min];
					for (int i = 0; i < min; i++) {
						_paths[i] = info.imgData.files.get(i).imgPath;
					}
				}
				setProgressImage(_paths);
				info.updateSpeakImage = false;
			}
		} else {
			mProgressLayout.setGoneLayout();
		}
	}

	@Override
	public void onClick(View v) {
		if(!isPageLive){
			return;
		}
		if (v == btnSend) {
			sendReply();
		} else if (v == btnEmoji) {
			CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击添加评论emoji);
			if (!ViewOnClickAction.viewOnClick(R.integer.聊天页_聊天窗口_表情_发emoji表情)){
				return;
			}
			showEmoji();
		} else if (v == mInputView) {
			emojing = false;

			mSmileyLayout.setVisibility(View.GONE);
			btnEmoji.clearColorFilter();
			btnEmoji.setImageResource(R.drawable.framework_emoji_icon_normal);
		} else if (v == mSelectImageLayout) {
			CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击添加评论图片);
			if (!ViewOnClickAction.viewOnClick(R.integer.帖子发布_点击添加图片)){
				return;
			}
			Utils.hideInput(getContext());

			// With no attached images, the picker opens over the screenshot backdrop; otherwise
			// the current list opens for editing.
			if (!isExistImages) {
				if(mGaosiBitmap == null || mGaosiBitmap.isRecycled()){
					mGaosiBitmap = Utils.takeFakeGlassScreenShot(this, 0xdbffffff);
				}
				mPersenter.selectImage(mGaosiBitmap);
			} else {
				mPersenter.openSelectImagaPage(mImgs);
			}

		} else if(v == mBack) {
			// The page closes itself only when onBack consumed nothing.
			if (this.onBack() == false) {
				Utils.hideInput(getContext());
				CommunityLayout.main.closePopupPage(this);
			}
		}
	}

	@Override
	public void noMore() {


	}

	/**
	 * A null result marks the end of paging. Otherwise last_id follows the last row's topic_id,
	 * which must be numeric, and the rows are appended. An empty page appends nothing and leaves
	 * hasMore as it was.
	 */
	@Override
	public void getReplyList(List<CircleInfo.ReplyListInfo> replyListInfos) {
		if(!isPageLive){
			return;
		}
		mListView.refreshFinish();
			mPullRefreshLayout.setRefreshing(false);
			mPullRefreshLayout.setNotPullDownRefresh(false);

		if(replyListInfos == null){
			mListView.setHasMore(false);
		}else{
			for(CircleInfo.ReplyListInfo info : replyListInfos){
				last_id = Integer.valueOf(info.topic_id);
			}
			mReplyListInfos.addAll(replyListInfos);
			mPostAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows are replaced only by a non-empty result; a null or empty result keeps the old rows and
	 * only stops the refresh spinner.
	 */
	@Override
	public void refreshReplyList(List<CircleInfo.ReplyListInfo> replyListInfos) {
		if(!isPageLive){
			return;
		}
		mPullRefreshLayout.setRefreshing(false);
		mPullRefreshLayout.setNotPullDownRefresh(false);

		if(replyListInfos != null && replyListInfos.size() > 0){
			for(CircleInfo.ReplyListInfo info : replyListInfos){
				last_id = Integer.valueOf(info.topic_id);
			}
			mReplyListInfos.clear();
			mReplyListInfos.addAll(replyListInfos);
			mPostAdapter.notifyDataSetChanged();

			mListView.setHasMore(true);
		}

	}

	@Override
	public void reportPost(boolean isSucess) {

	}

	/**
	 * The toast shows even after close, but rows are touched only while the page is live. Rows
	 * whose topic_id equals topicId are removed.
	 */
	@Override
	public void deletePost(String topicId,CircleInfo.YONSuccessInfo successInfo) {
		if(successInfo != null){
			if(successInfo.code == 0){
				DialogUtils.showToast(getContext(),"删除成功",0, 1);
				if(!isPageLive){
					return;
				}
				for (int i = 0;i < mReplyListInfos.size();i++){
					if (mReplyListInfos.get(i).topic_id.equals(topicId)){
						mReplyListInfos.remove(i);

					}
				}

				mPostAdapter.notifyDataSetChanged();
			}else{
				DialogUtils.showToast(getContext(),successInfo.message,0,0);
			}
		}else{
			DialogUtils.showToast(getContext(),"网络不给力，请稍后再试",0);
		}
	}

	/**
	 * paths must be non-null. isReplace drops the previous images first; otherwise the new paths
	 * are appended.
	 */
	@Override
	public void onChooseImage(String[] paths, boolean isReplace) {
		if(!isPageLive){
			return;
		}
		if (isReplace) {
			mImgs.clear();
		}

		int _len = paths.length;
		for (int i = 0; i < _len; i++) {
			mImgs.add(paths[i]);
		}

		setImage();
	}

	/**
	 * Hand-off slots between the setImage worker and its main-thread runnable.
	 */
	Bitmap mImgBmp01 = null;
	Bitmap mImgBmp02 = null;
	Bitmap mImgBmp03 = null;

	private boolean isExistImages = false; //是否存在图片


	@Override
	public void showToast(String msg) {
		DialogUtils.showToast(this.getContext(), msg, 0);
	}

	@Override
	public void showDialog() {
		mDialog.show();
	}

	@Override
	public void hideDialog() {
		mDialog.dismiss();
	}

	/**
	 * 0 hides the composer, 2 allows text only, and 6 shows text and images. Any other value
	 * leaves the views as they are.
	 */
	public void setPostPermission(int permission){
		if(!isPageLive){
			return;
		}
		switch (permission){
			case 0://不能回复
				mTopicButtom.setVisibility(View.GONE);
				break;
			case 1:
				break;
			case 2://只能文字
				mTopicButtom.setVisibility(View.VISIBLE);
				mSelectImageLayout.setVisibility(View.GONE);
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				break;
			case 6://公开
				mTopicButtom.setVisibility(View.VISIBLE);
				mSelectImageLayout.setVisibility(View.VISIBLE);
				break;
		}
	}
	/**
	 * Cleared by onClose; most callbacks return early when it is false, because onClose nulls
	 * mImgs, mReplyListInfos and mPostAdapter.
	 */
	private boolean isPageLive = true;

	@Override
	public void onClose() {
		isPageLive = false;
		mCustomTextWatcher=null;
		if (mImgs != null){
			mImgs.clear();
			mImgs = null;
		}
		if (mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
		if (mReplyListInfos != null){
			mReplyListInfos.clear();
			mReplyListInfos = null;
		}
		if (mEventListener != null){
			Event.removeListener(mEventListener);
		}
		if (mPostAdapter != null){
			mPostAdapter.closeLoader();
			mPostAdapter = null;
		}
		System.gc();
	}

	/**
	 * While sending, back asks whether to cancel and is consumed. Otherwise an open smiley panel
	 * is closed and the press consumed; failing both, BasePage decides.
	 */
	@Override
	public boolean onBack() {
		if (mSending) {
			DialogUtils.showCancelAlertDialog(getContext(), "", "确定取消发言吗？", new OnClickListener() {
				@Override
				public void onClick(View v) {
					SpeakInfo info = getCurrentInfo();
					if (info != null){
						info.isprogress = false;
						info.istop = true;
						setProgressVisi(info);
					}


					mSending = false;
				}
			});
			return true;
		}else{
			if (hideEmoji())return true;
		}
		return super.onBack();
	}

	/**
	 * Reloads from the top only when the adapter flagged an opened reply note since the last
	 * start.
	 */
	@Override
	public void onStart() {
		if (mOpenReplayCircleNote) {
			mOpenReplayCircleNote = false;
			last_id = 0;
			refreshReplyList();
		}
		super.onStart();
	}
}
