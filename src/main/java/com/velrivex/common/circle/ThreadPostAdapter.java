/*
 * Shows one row per reply floor of a circle thread in a list, reusing a programmatically built
 * ThreadPostItem view per row and rebinding it with setData. Each row shows the poster's round
 * avatar, a badge, name, sex and time, the emoji-parsed text, an image grid, a preview of nested
 * comments, and like and reply buttons. A like is applied to the screen first, sent from a
 * background thread, and the result is posted back through the adapter's Handler. onLikeResult
 * then either confirms or reverts the row, or, if the view was recycled meanwhile, writes the
 * outcome into the original data object. The owner drives the shared image loader through
 * pauseLoader, resumeLoader and closeLoader.
 */
package com.velrivex.common.circle;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.friendpage.SomeonePageV174;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.ViewOnClickAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Counts and items come from the list passed in, which is held by reference, so changes the caller
 * makes to that list show after notifyDataSetChanged.
 */
public class ThreadPostAdapter extends BaseAdapter
{
	private Context context;
	private List<CircleInfo.ReplyListInfo> infos;
	/**
	 * One image loader is shared by every row, with a memory cache of 1024 * 1024 and a visible
	 * item count of 6.
	 */
	public ListViewImgLoader mLoader = new ListViewImgLoader();
	private OnContentLongClickListener mContentLongClickListener;

	/**
	 * Created in the constructor, so it is bound to the constructing thread's Looper; like results
	 * from worker threads are posted through it.
	 */
	private Handler mHandler = null;
	private String mThreadId = null;
	private ProgressDialog mDialog;

	/**
	 * Must be called on the UI thread, because the no-argument Handler takes the current thread's
	 * Looper and like results must be applied to views on that thread.
	 */
	public ThreadPostAdapter(Context context, List<CircleInfo.ReplyListInfo> info)
	{
		this.context= context;
		this.infos = info;
		mLoader.setMemoryCacheSize(1024 * 1024);
		mLoader.setVisibleItemCount(6);

		mHandler = new Handler();
		mDialog = new ProgressDialog(context);
		mDialog.setIcon(R.drawable.progressbar_anim_dark);
		mDialog.setCancelable(true);
		mDialog.setMessage("请稍后.....");

	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows rather than failing.
		if(infos != null)
			return infos.size();
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if(infos != null)
			return infos.get(position);
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Any recycled view that is not a ThreadPostItem is replaced, so the cast below cannot
		// fail.
		if (convertView == null || !(convertView instanceof ThreadPostItem))
		{
			convertView = new ThreadPostItem(context);
		}
		CircleInfo.ReplyListInfo reply = infos.get(position);
		ThreadPostItem item = (ThreadPostItem) convertView;
		item.setData(reply, position);
		// The listener is only pushed when set, so a null adapter listener leaves whatever the
		// reused item already held.
		if(mContentLongClickListener != null)
		{
			item.setOnContentLongClickListener(mContentLongClickListener);
		}
		return convertView;
	}

	public void setOnContentLongClickListener(OnContentLongClickListener listener)
	{
		this.mContentLongClickListener = listener;
	}

	private OpenReplayCircleNoteListener mOpenRelayCircleNoteListener;

	public void setOpenRelayCircleNoteListener(OpenReplayCircleNoteListener listener)
	{
		this.mOpenRelayCircleNoteListener = listener;
	}

	/**
	 * Called just before the reply page is pushed from the comment link or the reply icon, letting
	 * the owner react first.
	 */
	public interface OpenReplayCircleNoteListener
	{
		public void open();
	}

	/**
	 * Receives the floor's topic id and raw text, whether is_del equals 1, and whether the author
	 * differs from the logged-in user.
	 */
	public interface OnContentLongClickListener
	{
		public void click(String topicId, String content, boolean isDeleted, boolean isOther);
	}

	/**
	 * One reply floor; a recycled instance keeps its bound data in listInfo, and setData skips the
	 * rebind when the same object comes back.
	 */
	public class ThreadPostItem extends LinearLayout
	{
		public TextView nameTv;
		public TextView contentTv, timeTv;
		public ImageView userIv, sexIv;
		public MultiImageView mMultiImageView;
		private LinearLayout commentLayout;
		private View line;
		private CommentListView commentText;
		private TextView toComment;
		private ImageView mKol;
		private ImageView likeIcon;
		private ImageView replayIcon;
		TextView likeNum;
		/**
		 * Displayed like count; it changes at once on tap and is written back to listInfo only
		 * after the server confirms.
		 */
		private int likeCount;
		private CircleInfo.ReplyListInfo listInfo;
		/**
		 * Whether the row currently shows as liked; it chooses between the like and unlike
		 * requests and is flipped by preSetLikeState.
		 */
		boolean isLike = false;
		private OnContentLongClickListener mContentLongClickListener;
		boolean isCanClick = true;

		public void setOnContentLongClickListener(OnContentLongClickListener listener)
		{
			this.mContentLongClickListener = listener;
		}

		public ThreadPostItem(Context context)
		{
			super(context);
			initialize(context);
		}

		public ThreadPostItem(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			initialize(context);
		}

		public ThreadPostItem(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			initialize(context);
		}

		/**
		 * Builds the whole row in code: a white RelativeLayout holding the header, the text, the
		 * image grid, a divider and the inflated comment block, stacked with BELOW rules on their
		 * ids.
		 */
		private void initialize(Context context)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MP, MP);
			RelativeLayout content = new RelativeLayout(context);
			content.setBackgroundColor(Color.WHITE);
			addView(content, params);

			content.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					// Before the first setData there is no data, so the long press is not handled.
					if(listInfo == null)
					{
						return false;
					}
					if(mContentLongClickListener != null)
					{
						// Returning false afterwards leaves the long press unconsumed, so other
						// long-press handling on the view still runs.
						mContentLongClickListener.click(listInfo.topic_id, listInfo.topic_content, listInfo.is_del == 1, !listInfo.user_id.equals(Configure.getLoginUid()));
					}
					return false;
				}
			});

			// Header row pinned to the top; its id anchors the content text BELOW it.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(MP, WC);
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			RelativeLayout nameContainer = new RelativeLayout(context);
			nameContainer.setId(R.id.circle_replay_topic_usercontainer);
			nameContainer.setPadding(Utils.getRealPixel2(28), Utils.getRealPixel2(50), Utils.getRealPixel2(20), Utils.getRealPixel2(20));
			content.addView(nameContainer, params2);

			{
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(MP, WC);
				LinearLayout userContainer = new LinearLayout(context);
				userContainer.setOrientation(HORIZONTAL);
				nameContainer.addView(userContainer, params1);

				// The 70-pixel frame holds a 68-pixel avatar, leaving room for the badge drawn
				// over its bottom-right corner.
				LinearLayout.LayoutParams imageparams3 = new LinearLayout.LayoutParams(Utils.getRealPixel2(70), Utils.getRealPixel2(70));
				FrameLayout imageLayout = new FrameLayout(context);
				userContainer.addView(imageLayout, imageparams3);

				FrameLayout.LayoutParams imgparams = new FrameLayout.LayoutParams(Utils.getRealPixel2(68), Utils.getRealPixel2(68));
				userIv = new ImageView(context);
				userIv.setScaleType(ScaleType.CENTER_CROP);
				imageLayout.addView(userIv, imgparams);
				userIv.setOnClickListener(mOnClickListener);

				FrameLayout.LayoutParams kolParams = new FrameLayout.LayoutParams(WC, WC);
				kolParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

				mKol = new ImageView(context);
				mKol.setImageResource(R.drawable.master_round_icon);
				imageLayout.addView(mKol, kolParams);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MP, WC);
				layoutParams.gravity = Gravity.CENTER_VERTICAL;

				RelativeLayout nameLayout = new RelativeLayout(context);
				nameLayout.setPadding(Utils.getRealPixel2(18), 0, 0, 0);
				userContainer.addView(nameLayout, layoutParams);

				RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(WC, WC);
				nameTv = new TextView(context);
				nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name_size));
				nameTv.setSingleLine(true);
				nameTv.setEllipsize(TruncateAt.END);
				nameTv.setMaxWidth(Utils.getRealPixel2(350));
				nameTv.setTextColor(Color.BLACK);
				nameTv.getPaint().setFakeBoldText(true);
				nameTv.setId(R.id.thread_post_adapter_name);
				nameLayout.addView(nameTv, nameParams);

				// 性别
				RelativeLayout.LayoutParams sexParams = new RelativeLayout.LayoutParams(WC, WC);
				sexParams.leftMargin = Utils.getRealPixel2(6);
				sexParams.topMargin = Utils.getRealPixel2(5);
				sexParams.addRule(RelativeLayout.RIGHT_OF, nameTv.getId());

				sexIv = new ImageView(context);
				nameLayout.addView(sexIv, sexParams);

				RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(WC, WC);
				timeParams.addRule(RelativeLayout.BELOW, nameTv.getId());
				timeParams.topMargin = Utils.getRealPixel2(6);
				timeTv = new TextView(context);
				timeTv.setTextColor(0xff898989);
				timeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				nameLayout.addView(timeTv, timeParams);

				// Reply and like icons plus the count sit on the right of the name block, centred
				// vertically.
				RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(WC, WC);
				buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
				LinearLayout buttonLayout = new LinearLayout(context);
				buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
				buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
				nameLayout.addView(buttonLayout, buttonParams);

				LinearLayout.LayoutParams replayParams = new LinearLayout.LayoutParams(Utils.getRealPixel2(40), Utils.getRealPixel2(40));
				replayParams.rightMargin = Utils.getRealPixel2(54);
				replayIcon = new ImageView(context);
				replayIcon.setImageResource(R.drawable.all_comment_icon_selector);
				replayIcon.setOnClickListener(mOnClickListener);
				buttonLayout.addView(replayIcon, replayParams);

				LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(Utils.getRealPixel2(40), Utils.getRealPixel2(40));
				likeParams.rightMargin = Utils.getRealPixel2(6);
				likeIcon = new ImageView(context);
				likeIcon.setImageResource(R.drawable.zan_mini_dark_selector);
				likeIcon.setOnClickListener(mOnClickListener);
				buttonLayout.addView(likeIcon, likeParams);

				LinearLayout.LayoutParams likeNumParams = new LinearLayout.LayoutParams(WC, WC);
				likeNum = new TextView(context);
				likeNum.setTextColor(0xff666666);
				likeNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				buttonLayout.addView(likeNum, likeNumParams);
			}//内容
			// The 115 left margin roughly lines the text up under the name: 28 header padding + 70
			// avatar + 18 name padding = 116.
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(WC, WC);
			contentParams.setMargins(Utils.getRealPixel2(115), 0, Utils.getRealPixel2(30), Utils.getRealPixel2(0));
			contentParams.addRule(RelativeLayout.BELOW, nameContainer.getId());
			contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			contentTv = new TextView(context);
			contentTv.setTextColor(0xff515151);
			contentTv.setId(R.id.circle_replay_topic_tv_content);
			contentTv.setLineSpacing(Utils.getRealPixel2(10), 1);
			contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			content.addView(contentTv, contentParams);

			// The image grid uses 116 on the left, the same indent as the text, and sits BELOW the
			// content id; when the grid is GONE the RelativeLayout still places later views
			// against it.
			RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(MP, WC);
			webParams.addRule(RelativeLayout.BELOW, contentTv.getId());
			webParams.setMargins(Utils.getRealPixel2(116), Utils.getRealPixel2(22), Utils.getRealPixel2(20), 6);
			mMultiImageView = new MultiImageView(getContext());
			mMultiImageView.setId(R.id.circle_replay_topic_webview);
			content.addView(mMultiImageView, webParams);
			//分割线
			RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(MP, Utils.getRealPixel2(1));
			// The divider hangs BELOW the image grid, and the comment block hangs BELOW the
			// divider, so the divider's margins also space out the comments.
			lineParams.leftMargin = Utils.getRealPixel2(115);
			lineParams.rightMargin = Utils.getRealPixel2(28);
			lineParams.topMargin = Utils.getRealPixel2(34);
			lineParams.bottomMargin = Utils.getRealPixel2(22);
			lineParams.addRule(RelativeLayout.BELOW, mMultiImageView.getId());
			line = new View(context);
			line.setId(R.id.circle_replay_topic_line);
			line.setBackgroundColor(0xffefefef);
			line.setVisibility(View.INVISIBLE);//默认开始隐藏，在setData方法中根据情况设置显示还是隐藏
			content.addView(line, lineParams);

			//评论
			RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(MP, WC);
			commentLayoutParams.addRule(RelativeLayout.BELOW, line.getId());
			commentLayoutParams.leftMargin = Utils.getRealPixel(95);

			// Inflated with a null root, so its size and position come only from
			// commentLayoutParams when it is added.
			commentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.thread_main_detailinfo_comment_layout, null);
			commentLayout.setId(R.id.circle_thread_detail_info_item_comment);
			content.addView(commentLayout, commentLayoutParams);

			toComment = (TextView) commentLayout.findViewById(R.id.goto_comment);

			commentText = (CommentListView) commentLayout.findViewById(R.id.commentList);
			commentText.setReplyTextColor(context.getResources().getColor(R.color.comment_replay_text));
			commentText.setUsedMargin(Utils.getRealPixel2(50));
			// Tapping a nested comment opens the reply page aimed at that comment, but only when
			// viewOnClick allows it.
			commentText.setOnItemClickListener(new CommentListView.OnItemClickListener()
			{
				@Override
				public void onItemClick(CircleInfo.ReplayNoteInfo postInfo)
				{
					if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点评论))
						toCommentPage(postInfo);
				}
			});
			toComment.setOnClickListener(mOnClickListener);

		}

		/**
		 * One listener serves the comment link, the reply icon, the avatar and the like icon, and
		 * dispatches by comparing the clicked view.
		 */
		private OnClickListener mOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Both the "view all comments" link and the reply icon open the reply page for the
				// whole floor, passing the bound listInfo.
				if((view == toComment) || (view == replayIcon))
				{
					CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击查看全部评论);
					Utils.hideInput(CommunityLayout.sContext);

					if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点评论))
					{
						if(mOpenRelayCircleNoteListener != null)
						{
							mOpenRelayCircleNoteListener.open();
						}
						ReplayCircleNote noteLayout = (ReplayCircleNote) PageLoader.loadPage(1280113, getContext());
						noteLayout.setPostInfo(ThreadPostItem.this.listInfo);
						CommunityLayout.main.popupPage(noteLayout, true);
					}
				}
				else
				if(view == userIv)
				{
					if(!ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点头像))
						return;

					if(listInfo != null)
					{
						CircleShenCeStat.onClickByRes(R.string.帖子_帖子详情页面_点击评论用户头像_昵称);
						toSomeOne(listInfo.user_id);
					}
				}
				else
				if(view == likeIcon)
				{
					// Liking and unliking take the same path: update the screen at once, send the
					// request, then play the icon animation.
					if(!isLike)
					{

						if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点赞))
						{
							isCanClick = false;
							preSetLikeState(true);
							incrThreadLike(listInfo.topic_id);
							// 点击效果
							ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
							// The icon scales to 1.2 about its own centre over 300 ms, then
							// reverses once, so the pulse lasts 600 ms in total.
							localScaleAnimation.setDuration(300);
							localScaleAnimation.setRepeatCount(1);
							localScaleAnimation.setRepeatMode(Animation.REVERSE);
							localScaleAnimation.setInterpolator(new LinearInterpolator());
							likeIcon.startAnimation(localScaleAnimation);
						}
					}
					else
					{
						if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点赞))
						{
							isCanClick = false;
							preSetLikeState(false);
							decrThreadLike(listInfo.topic_id);
							// 点击效果
							ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 1, 0.5f, 1, 0.5f);
							localScaleAnimation.setDuration(300);
							localScaleAnimation.setRepeatCount(1);
							localScaleAnimation.setRepeatMode(Animation.REVERSE);
							localScaleAnimation.setInterpolator(new LinearInterpolator());
							likeIcon.startAnimation(localScaleAnimation);

						}
					}
				}
			}
		};

		/**
		 * Only the reply count matters here: the divider shows when there is at least one reply
		 * and otherwise stays INVISIBLE, so it still takes up space.
		 */
		private void checkIsShowLine(int praiseNum, int replayNum)
		{
			if(replayNum > 0)
			{
				line.setVisibility(View.VISIBLE);
			}
			else
			{
				line.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Binds one reply floor, resetting each part's visibility first, because a recycled view
		 * still carries the previous floor's state.
		 */
		public void setData(CircleInfo.ReplyListInfo info, int position)
		{
			// Identity check: rebinding the same object leaves the view as is, which keeps an
			// optimistic like state that has not been confirmed yet.
			if(info != null && listInfo != info)
			{
				listInfo = info;
				setUserImage(userIv, info.topic_user_img_url);
				nameTv.setText(info.username);

				contentTv.setVisibility(GONE);
				// Text made only of whitespace counts as empty, so the text view stays GONE.
				if(!TextUtils.isEmpty(info.topic_content) && !TextUtils.isEmpty(info.topic_content.trim()))
				{
					contentTv.setVisibility(VISIBLE);

					final String content = info.topic_content;
					SmileyParser parser = new SmileyParser(ThreadPostAdapter.this.context);
					CharSequence span = parser.replaceEmoji(content, 32);
					contentTv.setText(span);
				}

				//赞
				if(info.is_like == 1)
				{
					isLike = true;
					likeIcon.setImageResource(R.drawable.zan_mini_icon);
				}
				else
				{
					isLike = false;
					likeIcon.setImageResource(R.drawable.zan_mini_dark_selector);
				}
				//赞次数
				likeCount = TextUtils.isEmpty(info.topic_praise_num) ? 0 : Integer.parseInt(info.topic_praise_num.trim());
				// The like count above is parsed from the trimmed topic_praise_num, and an empty
				// value means 0; with 0 the count is hidden, but its text is still set to "0".
				if(likeCount > 0)
				{
					likeNum.setText("" + likeCount);
					likeNum.setVisibility(View.VISIBLE);
				}
				else
				{
					likeNum.setText("0");
					likeNum.setVisibility(View.INVISIBLE);
				}
				//评论
				int postCount = Integer.parseInt(info.post_count);
				if(postCount > 0)
				{
					toComment.setText("查看所有" + info.post_count + "条评论");
				}
				//分割线
				checkIsShowLine(likeCount, Integer.parseInt(info.post_count));
				// Any value other than the male string, including an empty one, gets the female
				// icon; sex must not be null.
				if(info.sex.equals("男"))
					sexIv.setImageResource(R.drawable.user_male_icon);
				else
					sexIv.setImageResource(R.drawable.user_female_icon);
				timeTv.setText(info.topic_relese_time);
				//评论
				commentLayout.setVisibility(GONE);
				// The comment block shows only when there are nested comments to list.
				commentText.setVisibility(GONE);
				if(info.postInfos != null && info.postInfos.size() > 0)
				{
					commentLayout.setVisibility(VISIBLE);
					commentText.setVisibility(VISIBLE);
					commentText.setDatas(info.postInfos);
				}
				// The "view all" link depends only on the more flag, not on post_count.
				if(info.more == 1)
				{
					toComment.setVisibility(VISIBLE);
				}
				else {
					toComment.setVisibility(GONE);
				}
				// Only 0 and 1 change the badge; any other value leaves the visibility from the
				// previous bind.
				if(info.kol == 0)
				{
					mKol.setVisibility(INVISIBLE);
				}
				else
				if(info.kol == 1)
				{
					mKol.setVisibility(VISIBLE);
				}

				//图片
				mMultiImageView.removeAllViews();
				// The grid is cleared and hidden first, then shown only when re_img has entries.
				mMultiImageView.setVisibility(View.GONE);
				if (info.re_img != null && info.re_img.size() > 0)
				{
					mMultiImageView.setVisibility(View.VISIBLE);
					List<String> list = new ArrayList<String>();
					// 只有一张图片时单独处理，图片大小已知时按其尺寸显示
					if ("1".equals(info.imgCount) && info.firstImg != null)
					{
						// With imgCount "1" and a firstImg, only that URL is shown, at its own
						// size when both dimensions are positive, else at WRAP_CONTENT; for
						// example 800x600 is passed as is, 0x600 falls back.
						list.add(info.firstImg.url);
						if (info.firstImg.width > 0 && info.firstImg.height > 0)
						{
							mMultiImageView.setSingleImgSize(info.firstImg.width, info.firstImg.height);
						}
						else
						{
							mMultiImageView.setSingleImgSize(WC, WC);
						}
					}
					else
					{
						mMultiImageView.setSingleImgSize(WC, WC);
						// Otherwise every re_img URL is listed in order at WRAP_CONTENT size, and
						// firstImg is ignored.
						for (int i = 0; i < info.re_img.size(); i++)
						{
							list.add(info.re_img.get(i).url);
						}
					}
					mMultiImageView.setList(list);
					mMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener()
					{
						@Override
						public void onItemClick(MultiImageView view, ImageView imageView, int position)
						{
							Utils.hideInput(CommunityLayout.sContext);
							// The browser opens on imageSouce at the tapped index, so that list
							// must be in the same order as the grid.
							Utils.openImageBrowser(getContext(),info.imageSouce, position, true);
						}
					});
				}

			}
			else
			{
				// Reached for a null info or a rebind of the same object; nothing is changed.
				Log.i("xyztag", "info == listInfo return");
			}
		}

		/**
		 * Clears any old bitmap and shows the placeholder background before loading, so a reused
		 * row never flashes the previous user's avatar.
		 */
		private void setUserImage(final ImageView userIcon, final String userUrl)
		{
			userIcon.setImageBitmap(null);
			userIcon.setBackgroundResource(R.drawable.notice_user_img_bg);
			if (!TextUtils.isEmpty(userUrl))
			{
				// The view's hash code is the load key and the request size is getRealPixel2(200);
				// an empty URL skips loading and keeps the placeholder.
				mLoader.loadImage(userIcon.hashCode(), userUrl, Utils.getRealPixel2(200), new DnImg.OnDnImgListener()
				{
					@Override
					public void onProgress(String url, int loaded, int total)
					{
					}

					@Override
					public void onFinish(String url, String fileLocal, Bitmap bmp)
					{
						// Only a decoded bitmap for the URL asked for in this call is cut round
						// and shown.
						if ((bmp != null) && (url.equals(userUrl)))
						{
							Bitmap userImg = BitmapUtil.toRoundBitmap(bmp);
							userIcon.setImageBitmap(userImg);
						}
					}
				});
			}
			else
			{
				userIcon.setBackgroundResource(R.drawable.notice_user_img_bg);
			}
		}

		/**
		 * The row's data and the already-incremented count are captured before the thread starts,
		 * so the result can still be matched after the view is rebound.
		 */
		private void incrThreadLike(final String threadId)
		{
			final CircleInfo.ReplyListInfo target = listInfo;
			final int count = likeCount;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					JSONObject params = new JSONObject();
					try
					{
						params.put("thread_id", threadId);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// Runs the blocking request off the UI thread; a failed call gives a null
					// info, which setLikeState reports as a network error.
					final CircleInfo.YONSuccessInfo info = ServiceUtils.incrThreadLike(params);
					mHandler.post(new Runnable()
					{
						@Override
						public void run() // 主线程运行
						{
							onLikeResult(target, count, info, true);
						}
					});
				}
			}).start();
		}

		/**
		 * Mirror of incrThreadLike for an unlike; the captured count is already decremented.
		 */
		private void decrThreadLike(final String threadId)
		{
			final CircleInfo.ReplyListInfo target = listInfo;
			final int count = likeCount;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{

					JSONObject params = new JSONObject();
					try
					{
						params.put("thread_id", threadId);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					final CircleInfo.YONSuccessInfo info = ServiceUtils.decrThreadLike(params);
					mHandler.post(new Runnable()
					{
						@Override
						public void run() // 主线程运行
						{
							onLikeResult(target, count, info, false);
						}
					});
				}
			}).start();
		}

		/**
		 * If the view still shows the same floor, the live view is confirmed or reverted. If it
		 * was rebound, the view is left alone, and on success the original floor gets the new flag
		 * and the captured count, so it shows correctly when it scrolls back in.
		 */
		private void onLikeResult(CircleInfo.ReplyListInfo target, int count, CircleInfo.YONSuccessInfo info, boolean isLike)
		{
			if(target == listInfo)
			{
				setLikeState(info, isLike);
				return;
			}
			// Only in the recycled case, and only on success, is the original floor updated; on
			// failure it keeps its old values and no toast is shown.
			isCanClick = true;
			if(info != null && info.code == 0)
			{
				target.is_like = isLike ? 1 : 0;
				target.topic_praise_num = String.valueOf(count);
			}
		}

		/**
		 * On success (code 0), the on-screen state is written into listInfo so later rebinds
		 * agree; any failure shows a toast and then undoes the optimistic change.
		 */
		private void setLikeState(CircleInfo.YONSuccessInfo info, boolean isLike)
		{
			isCanClick = true;
			if(info != null)
			{
				if(info.code == 0)
				{
					listInfo.is_like = isLike ? 1 : 0;
					listInfo.topic_praise_num = String.valueOf(likeCount);
					return;
				}
				else
				{
					DialogUtils.showToast(getContext(), info.message, 0, 0);
				}
			}
			else
			{
				DialogUtils.showToast(getContext(), "网络不给力，请稍后再试", 0);
			}
			// Undoes the earlier step: for example a like that took the count from 5 to 6 is
			// reverted by a decrement back to 5, and isLike flips back.
			preSetLikeState(!isLike);
		}

		/**
		 * Updates the count, its visibility and the icon. For example, unliking at 1 gives 0, so
		 * the count is hidden but set to "0".
		 */
		public void preSetLikeState(boolean isLike)
		{
			if(isLike)
			{
				likeCount++;
				likeNum.setText("" + likeCount);
				likeNum.setVisibility(View.VISIBLE);
				likeIcon.setImageResource(R.drawable.zan_mini_icon);//已赞
			}
			else
			{
				likeCount--;
				if(likeCount > 0)
				{
					likeNum.setText("" + likeCount);
					likeNum.setVisibility(View.VISIBLE);
				}
				else
				{
					likeNum.setText("0");
					likeNum.setVisibility(View.INVISIBLE);
				}
				likeIcon.setImageResource(R.drawable.zan_mini_dark_selector);
			}
			// Flips rather than assigns, so each optimistic step and its revert must be called in
			// pairs.
			this.isLike = !this.isLike;
		}

		/**
		 * Checks viewOnClick again before opening the user page, on top of the check in the click
		 * handler.
		 */
		private void toSomeOne(String userId)
		{
			Utils.hideInput(CommunityLayout.sContext);
			if(ViewOnClickAction.viewOnClick(R.integer.圈子首页_圈子主页_帖子主页_单层楼_点头像))
			{
				SomeonePageV174 someone = (SomeonePageV174) PageLoader.loadPage(1280175, getContext());
				someone.setUserId(userId);
				CommunityLayout.main.popupPageAnim(someone, 1);
			}
		}

		/**
		 * Builds the reply target from the bound floor's topic id and the tapped comment's post
		 * id, author id and name; a null comment does nothing.
		 */
		private void toCommentPage(CircleInfo.ReplayNoteInfo postInfo)
		{
			if(postInfo != null)
			{
				CircleInfo.PostBaseInfo baseInfo = new CircleInfo.PostBaseInfo();
				baseInfo.topic_id = listInfo.topic_id;
				baseInfo.post_id = postInfo.post_id;
				baseInfo.quan_id = "0";
				baseInfo.send_user_id = postInfo.user_id;
				baseInfo.username = postInfo.re_user_name;
				ReplayCircleNote noteLayout = (ReplayCircleNote) PageLoader.loadPage(1280113, getContext());
				noteLayout.setPara(baseInfo);
				CommunityLayout.main.popupPage(noteLayout, true);
			}
		}

	}

	/**
	 * Pausing and resuming the shared loader is left to the owner, for example while the list is
	 * scrolling.
	 */
	public void pauseLoader()
	{
		if(mLoader != null)
		{
			mLoader.pause();
		}
	}

	public void resumeLoader()
	{
		if(mLoader != null)
		{
			mLoader.resume();
		}
	}

	/**
	 * Also drops both adapter listeners; items already bound keep the long-press listener they
	 * were given.
	 */
	public void closeLoader()
	{
		if(mLoader != null)
		{
			mLoader.close();
		}
		mContentLongClickListener = null;
		mOpenRelayCircleNoteListener = null;
	}
	/**
	 * Static, so the inner item class can use these layout sizes inside initialize.
	 */
	private final static int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final static int MP = ViewGroup.LayoutParams.MATCH_PARENT;

	public interface DeleteReplayListener3
	{
		void setViewActive(boolean active);
	}

}
