/*
 * Builds and binds the rows of a reply list, one self-built view per reply, each showing avatar,
 * nickname, optional reply target, time, like count and content. The adapter reuses recycled row
 * views, sets fresh click and long-click handlers on every bind, and then pushes the reply into
 * the row with setData. A tap on the like area sends a like or cancel request on a worker thread;
 * the answer is posted back through the row's Handler and applied by onLikeResult. While a request
 * is in flight, the row's requesting flag blocks further taps. The like state and count are
 * written back into the reply model, so later rebinds show them.
 */
package com.velrivex.common.threaddetail.replycmt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.listener.MarkerInterfaceExtra;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.network.LikeApi;
import com.velrivex.utils.CommonUtils;
import cn.garmevio.tianutils.ScreenUtils2;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.garnefen.circle.UserPrefs;

import app.res2.DrawableIds;
import app.res2.ResDimen;

import java.util.List;

import org.json.JSONObject;

/**
 * Adapter over the caller's reply list; getCount reads the list's size on each call, so the list
 * must stay non-null.
 */
public class ReplyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor stores this reference rather than a copy, so changes the caller makes to the
	 * list show on the next refresh.
	 */
	private List<ThreadReplyInfo> replies;
	private OnReplyClickListener clickListener;
	private OnReplyLongClickListener longClickListener;

	public ReplyAdapter(Context context, List<ThreadReplyInfo> replies) {
		this.context = context;
		this.replies = replies;
	}

	public void release() {
	}

	public void setOnReplyListener(OnReplyListener listener) {
	}

	public void setOnReplyClickListener(OnReplyClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnReplyLongClickListener(OnReplyLongClickListener listener) {
		this.longClickListener = listener;
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new ReplyItemView is built only when the list offers none, so every
		// per-row setting below must be reset on each bind.
		if (convertView == null) {
			convertView = new ReplyItemView(context);
		}

		// The cast expects that every recycled view came from this adapter.
		final ReplyItemView item = (ReplyItemView) convertView;
		item.setOnZanClickListener(new MarkerInterfaceExtra() {
		});

		// Handlers are replaced on each bind and capture this call's position, so a recycled row
		// never reports the reply it showed before.
		item.infoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onReplyClick(item, replies.get(position));
				}
			}
		});

		item.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onReplyClick(item, replies.get(position));
				}
			}
		});

		item.contentView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no click follows it.
				if (longClickListener != null) {
					longClickListener.onReplyLongClick(item,
							replies.get(position));
				}
				return true;
			}
		});

		// Binding goes last so the row's state matches the reply at this position before it is
		// returned.
		item.setData(replies.get(position));

		return convertView;
	}

	/**
	 * Passes the flag to setLikeHighlight: true paints the content gray, false paints it white; a
	 * null row is ignored.
	 */
	public void updateZan(ReplyItemView item, boolean isCancel) {
		if (item != null) {
			item.setLikeHighlight(isCancel);
		}
	}

	/**
	 * One list row built in code, holding the bound reply in data, plus like state that must stay
	 * in step with that model.
	 */
	public class ReplyItemView extends LinearLayout {
		public LinearLayout rootLayout;
		private LinearLayout rowLayout;
		private ImageView avatarView;
		private ImageView kolBadge;
		private LinearLayout nameRow;
		private LinearLayout timeRow;
		private TextView replyLabel;
		private TextView toNicknameView;
		private TextView nicknameView;
		private TextView timeView;
		public LinearLayout infoLayout;
		private String avatarUrl;
		public LinearLayout zanLayout;
		public TextView zanCountView;
		public TextView contentView;
		private ThreadReplyInfo data;
		private ImageView zanIcon;

		/**
		 * A Handler made with no Looper uses the looper of the thread that builds the view, so
		 * work posted to it from sendLike runs on that thread.
		 */
		private Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 10:
						liked = false;
						ReplyItemView.this.likeCount++;
						zanCountView.setText(ReplyItemView.this.likeCount + "");
						break;

					case 11:
						liked = true;
						ReplyItemView.this.likeCount--;
						if (ReplyItemView.this.likeCount == 0) {
							zanCountView.setText(" ");
						} else {
							zanCountView.setText(ReplyItemView.this.likeCount + "");
						}
						zanIcon.clearColorFilter();
						zanIcon.setImageResource(DrawableIds.comment_like_icon_normal);
						break;

					case 16:
						zanCountView.setVisibility(View.VISIBLE);
						ToastDialogs.showToastAt(getContext(), "失败", 0, 0);
						return;

					case 17:
						// Message 17 shades the content background gray; message 18 below resets
						// it to white.
						contentView.setBackgroundColor(0xffe5e5e5);
						return;

					case 18:
						contentView.setBackgroundColor(0xffffffff);
						return;

					case 19:
						ToastDialogs.showToastAt(getContext(), "网络错误", 0, 0);
						return;

					default:
						return;
				}

				zanCountView.setVisibility(View.VISIBLE); //恢复原样
			}
		};

		/**
		 * True means the next tap sends a like and false means it sends a cancel; setData and
		 * onLikeResult keep it in step with the reply's is_like.
		 */
		private boolean liked = true;
		/**
		 * Set when a like request starts and cleared in onLikeResult, so taps during a request are
		 * ignored.
		 */
		private boolean requesting = false;

		/**
		 * Count shown on screen; setData loads it from like_count and updateLikeState moves it by
		 * one.
		 */
		private int likeCount = 0;

		public ReplyItemView(Context context) {
			super(context);
			initViews(context);
		}

		/**
		 * Vertical root holding a horizontal row (avatar frame, weighted info column, like area)
		 * above the content text.
		 */
		private void initViews(Context context) {
			LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rootLayout = new LinearLayout(context);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setLayoutParams(rootParams);

			rowLayout = new LinearLayout(context);
			LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rowParams.topMargin = CommonUtils.scaleByDensity(20);
			rowParams.leftMargin = CommonUtils.scaleByDensity(20);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(rowParams);

			LayoutParams avatarParams = new LayoutParams(
					CommonUtils.scaleByDensity(78),
					CommonUtils.scaleByDensity(78));
			avatarParams.leftMargin = CommonUtils.scaleByDensity(10);
			avatarParams.rightMargin = CommonUtils.scaleByDensity(16);

			// Wrap avatar + KOL badge in a frame
			FrameLayout avatarWrap = new FrameLayout(context);
			rowLayout.addView(avatarWrap, avatarParams);

			FrameLayout.LayoutParams avatarImgParams = new FrameLayout.LayoutParams(
					CommonUtils.scaleByDensity(76),
					CommonUtils.scaleByDensity(76));
			avatarView = new ImageView(context);
			avatarView.setBackgroundResource(DrawableIds.notice_user_img_bg);
			avatarView.setFocusable(false);
			avatarWrap.addView(avatarView, avatarImgParams);

			// KOL badge: bottom-right corner of avatar
			FrameLayout.LayoutParams kolBadgeParams = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			kolBadgeParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
			kolBadge = new ImageView(context);
			kolBadge.setImageResource(DrawableIds.master_round_icon);
			avatarWrap.addView(kolBadge, kolBadgeParams);

			// Zero width with weight 1 lets the info column take all space left between the avatar
			// and the like area.
			LayoutParams infoParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			infoParams.weight = 1;
			infoLayout = new LinearLayout(context);
			infoLayout.setOrientation(LinearLayout.VERTICAL);
			infoLayout.setLayoutParams(infoParams);

            nameRow = new LinearLayout(context);
            LayoutParams nameRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            nameRowParams.weight = 1;
            nameRow.setOrientation(LinearLayout.HORIZONTAL);
            nameRow.setLayoutParams(nameRowParams);
			nicknameView = new TextView(context);
            LayoutParams nickParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nicknameView.setText("");
            nickParams.rightMargin = CommonUtils.scaleByDensity(12);
			nicknameView.setTextColor(0xff333333);
			nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResDimen.name_size));
			nicknameView.getPaint().setFakeBoldText(true);
			nicknameView.setSingleLine(true);
			nicknameView.setEllipsize(TextUtils.TruncateAt.END);
			nicknameView.setMaxWidth(CommonUtils.scaleByDensity(350));

            nameRow.addView(nicknameView, nickParams);

            replyLabel = new TextView(context);
            LayoutParams replyLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            replyLabelParams.rightMargin = CommonUtils.scaleByDensity(12);
            replyLabel.setText("回复");
            replyLabel.setTextColor(0xff808080);
            replyLabel.setVisibility(View.GONE);
            replyLabel.setTextSize(1, 15);

            nameRow.addView(replyLabel, replyLabelParams);

            toNicknameView = new TextView(context);
            LayoutParams tnickParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            toNicknameView.setText("");
            toNicknameView.setTextColor(0xff333333);
            toNicknameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResDimen.name_size));
            nicknameView.setSingleLine();
            nicknameView.setEllipsize(TextUtils.TruncateAt.END);
            toNicknameView.getPaint().setFakeBoldText(true);
            toNicknameView.setVisibility(View.GONE);
            toNicknameView.setSingleLine();
            toNicknameView.setEllipsize(TextUtils.TruncateAt.END);

            nameRow.addView(toNicknameView, tnickParams);
			infoLayout.addView(nameRow);

			timeRow = new LinearLayout(context);
			LayoutParams timeRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
			timeRowParams.weight = 1;
			timeRow.setOrientation(LinearLayout.HORIZONTAL);
			timeRowParams.topMargin = ScreenUtils2.scaleSize(5);
			timeRow.setLayoutParams(timeRowParams);
			timeView = new TextView(context);
			LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResDimen.time_size));
			timeView.setText("");
			timeView.setTextColor(0xffbbbbbb);
			timeRow.addView(timeView, timeParams);

			infoLayout.addView(timeRow);

			rowLayout.addView(infoLayout);

			zanLayout = new LinearLayout(context);
			LayoutParams zanParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			zanParams.rightMargin = CommonUtils.scaleByDensity(30);
			zanParams.gravity = Gravity.CENTER;
			zanLayout.setLayoutParams(zanParams);

			zanIcon = new ImageView(context);
			LayoutParams zanIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			zanIconParams.gravity = Gravity.CENTER;

			zanLayout.addView(zanIcon, zanIconParams);

			zanCountView = new TextView(context);
			LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			zanCountView.setText("0");
			zanCountView.setFocusable(false);
			countParams.gravity = Gravity.CENTER;
			zanCountView.setTextColor(0xff666666);
			zanCountView.setTextSize(1, 12);
			zanLayout.addView(zanCountView, countParams);
			rowLayout.addView(zanLayout);
			rootLayout.addView(rowLayout);

			contentView = new TextView(context);
			LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The 120 left margin indents the content past the avatar column, which in the row
			// above takes 20 + 10 + 78 + 16 = 124 scaled units.
			contentParams.leftMargin = CommonUtils.scaleByDensity(120);
			contentParams.topMargin = CommonUtils.scaleByDensity(9);
			contentParams.rightMargin = CommonUtils.scaleByDensity(25);
			contentParams.bottomMargin = CommonUtils.scaleByDensity(40);
			contentView.setGravity(Gravity.START);
			contentView.setTextColor(0xff4c4c4c);
			contentView.setTextSize(1, 15);
			contentView.setLineSpacing(CommonUtils.scaleByDensity(15), 1);
			rootLayout.addView(contentView, contentParams);

			addView(rootLayout);
			// Listeners are bound only after every view they use exists.
			bindListeners(context);
		}

		private void bindListeners(Context context) {
			zanLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap while a request is in flight, or before any reply is bound, does
					// nothing.
					if (requesting) {
						return;
					}

					if (data == null) {
						return;
					}

					// A user without login info gets an ON_LOGIN event instead, and requesting
					// stays false, so a later tap can still try.
					if (!UserPrefs.hasLoginInfo(getContext())) {
						CommunityManager.getInstance().dispatchEvent(new CommunityAction("ON_LOGIN", getContext()));
						return;
					}

					// Set before the worker thread starts, so a second tap cannot start another
					// request before the first answer arrives.
					requesting = true;

					// With liked true the tap sends a like, otherwise a cancel.
					if (liked) {
						sendLike(data.post_id, true);
					} else {
						sendLike(data.post_id, false);
					}

				}
			});

			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the author's zone with the bound reply's user_info; data is set by the
					// time the row can be tapped.
					TaZoneActivity.launch(getContext(), data.user_info);
				}
			});
		}

		/**
		 * Moves the count by one and swaps the icon; the server is not contacted here.
		 */
		public void updateLikeState(boolean isLike) {
			if (isLike) {
				likeCount++;
                zanCountView.setText(likeCount + "");
				zanCountView.setVisibility(View.VISIBLE);
				zanIcon.setImageResource(DrawableIds.zan_mini_icon);
			} else {
                // On cancel the count drops; at zero or below the count text is set to "0" and
                // hidden, otherwise the new number is shown.
                likeCount--;
                if (likeCount > 0) {
                    zanCountView.setText(likeCount + "");
                    zanCountView.setVisibility(View.VISIBLE);
                } else {
					zanCountView.setText("0");
                    zanCountView.setVisibility(View.GONE);
                }
				zanIcon.setImageResource(DrawableIds.zan_mini_dark_selector);
			}
		}

		/**
		 * Sends a like (like true) or its cancel for postId on a worker thread and hands the answer
		 * to onLikeResult on the UI thread.
		 */
		private void sendLike(final String postId, final boolean like) {
			// The reply is captured when the tap happens, so the answer is applied to that reply
			// even if the row is rebound before it arrives.
			final ThreadReplyInfo target = data;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonBody = new JSONObject();
					try {
						jsonBody.put("post_id", postId);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Stays null when the call throws, which the UI-thread step below turns into a
					// failure.
					BaseModel response = null;
					try {
						response = like ? LikeApi.incrementPostLike(getContext(), jsonBody)
								: LikeApi.decrementPostLike(getContext(), jsonBody);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					final BaseModel model = response;

					// The answer is posted to uiHandler so view changes and the model update
					// happen on the thread that owns the view.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							int code;
							String message;
							if (model != null && model.getData() != null
									&& model.getData().getStatus() != null) {
								code = model.getData().getStatus()
										.getCode();
								message = model.getData().getStatus()
										.getMsg();
							} else {
								// A missing response, data or status gives code -1 and a failure
								// text chosen by direction, which onLikeResult shows as a toast.
								code = -1;
								message = like ? "点赞失败" : "取消点赞失败";
							}
							onLikeResult(target, code, message, like);
						}
					});
				}
			});
			thread.start();
		}

		private void onLikeResult(ThreadReplyInfo target, int code, String msg, boolean isLike) {
			// Cleared first so that the row accepts taps again whatever the outcome.
			requesting = false;
			if (target != data) {
				// The row was rebound to another reply meanwhile; only the liked reply's model
				// takes the result.
				if (code == 0 && target != null) {
					target.actions.is_like = isLike ? 1 : 0;
					// Example: a like answered with code 0 on a reply whose like_count is "4"
					// stores is_like 1 and like_count "5"; the count must parse as an integer.
					target.like_count = (Integer.parseInt(target.like_count) + (isLike ? 1 : -1)) + "";
				}
				return;
			}
			if (code == 0) {
				// After a like succeeds liked is false, so the next tap cancels; after a cancel it
				// is true again.
				liked = !isLike;
				updateLikeState(isLike);

				data.actions.is_like = isLike ? 1 : 0;
				// Example: a count of 3 becomes 4 after a successful like, and "4" is written back
				// so a rebind shows the same number.
				data.like_count = likeCount + "";

			} else {
				ToastDialogs.showToastAt(getContext(), msg, 0, 0);
			}
		}

		/**
		 * Fills the row from a reply and makes it the target for later like results; a null reply
		 * leaves the row as it was.
		 */
		private void setData(ThreadReplyInfo info) {
			if (info == null) return;
			data = info;

			// 更新按钮状态
			if (data.actions.is_like == 1) {
				// is_like 1 means already liked, so the next tap cancels and the filled icon
				// shows.
				liked = false;
				zanIcon.setImageResource(DrawableIds.zan_mini_icon);
			} else if (data.actions.is_like == 0) {
				zanIcon.clearColorFilter();
				liked = true;
				zanIcon.clearColorFilter();
				zanIcon.setImageResource(DrawableIds.zan_mini_dark_selector);
			}

            // A reply to another post shows the "回复" label and that post's author nickname after
            // the author's own.
            if(data.to_post_info != null) {
                replyLabel.setVisibility(View.VISIBLE);
                toNicknameView.setVisibility(View.VISIBLE);

                toNicknameView.setText(data.to_post_info.userinfo.nickname);
                // setMaxEms and setMaxWidth replace each other's limit in TextView, so the else
                // branch brings back the 350 pixel width for rows without a target.
                nicknameView.setMaxEms(8);
            } else {
                replyLabel.setVisibility(View.GONE);
                toNicknameView.setVisibility(View.GONE);
                nicknameView.setMaxWidth(CommonUtils.scaleByDensity(350));
            }

			if (!TextUtils.isEmpty(data.user_info.nickname)) {
                nicknameView.setText(data.user_info.nickname);
            }

            if (!TextUtils.isEmpty(data.add_time)) {
                timeView.setText(data.add_time);
            }

            // 更新点赞数量
            if ("null".equals(data.like_count)) {
                // The string "null" becomes "0" in the model itself before it is parsed.
                data.like_count = "0";
            }
            // like_count must now hold a decimal integer, or Integer.parseInt throws.
            likeCount = Integer.parseInt(data.like_count);
            if (!"0".equals(data.like_count)) {
                zanCountView.setText(data.like_count + "");
                zanCountView.setVisibility(View.VISIBLE);
            } else if ("0".equals(data.like_count)) {
				// A zero count shows a blank space instead of "0".
				zanCountView.setText(" ");
			}

			// 更新 KOL 标识
			int kol = data.user_info.user_idents.kol;
			if (kol == 0) {
				kolBadge.setVisibility(View.INVISIBLE);
			} else if (kol == 1) {
				kolBadge.setVisibility(View.VISIBLE);
			}

			contentView.setText(data.content);

			// The avatar is loaded again only when its address differs from the one last bound, so
			// rebinding the same author skips the request.
			if (TextUtils.isEmpty(avatarUrl) ||
					!avatarUrl.equals(data.user_info.avatar)) {
				loadAvatar(avatarView, data.user_info.avatar);
			}

			// Saved after the comparison above, to be compared on the next bind.
			avatarUrl = data.user_info.avatar;
		}

		private void loadAvatar(final ImageView imageView, String avatarUrl) {
			// An empty address returns before anything is cleared, leaving whatever image the view
			// holds.
			if (TextUtils.isEmpty(avatarUrl)) {
				return;
			}

            // 清空旧头像
            avatarView.setImageBitmap(null);
            // The old image is cleared and the placeholder background shown at once, so a recycled
            // row does not show the previous author while loading.
            avatarView.setBackgroundResource(DrawableIds.notice_user_img_bg);

            ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
            builder.load2(avatarUrl);
            final String url = avatarUrl;
            builder.asBitmap2();
            // The bitmap is requested at a size of 150 scaled units and cropped to a circle when
            // ready.
            builder.override(CommonUtils.scaleByDensity(150), CommonUtils.scaleByDensity(150));
            builder.into(new SimpleImageCallback<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap) {
                            // A bitmap that arrives after the row was rebound to another author is
                            // dropped, since the url no longer matches the bound reply.
                            if ( bitmap != null && data != null && url.equals(data.user_info.avatar)) {
                                //显示圆形头像；
                                Bitmap circle = ShareCardRenderer.cropToCircle(bitmap);
                                imageView.setImageBitmap(circle);
                            }
                        }
                    });

        }

        /**
         * Sends message 17 or 18 through uiHandler, so the background change is queued to the
         * view's thread rather than run at once.
         */
        public void setLikeHighlight(boolean autoOff) {
            if (autoOff) {
                uiHandler.sendEmptyMessage(17); //on
            } else {
                uiHandler.sendEmptyMessage(18); //off
            }
        }

		public void setOnZanClickListener(MarkerInterfaceExtra listener) {
		}
	}

	public interface OnReplyListener {
	}

	public interface OnReplyClickListener {
		void onReplyClick(View view, ThreadReplyInfo data);
	}

	public interface OnReplyLongClickListener {
		void onReplyLongClick(View view, ThreadReplyInfo data);
	}
}
