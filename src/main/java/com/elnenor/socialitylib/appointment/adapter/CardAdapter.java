/*
 * Binds a list of matched-user profiles onto a stack of card views that already sit inside a
 * RelativeLayout, filling each card's photo gallery, text, badges and say-hi button. dataBinding
 * walks the children from the top of the stack down, so the last child shows list item 0, and
 * caches a MyViewHolder in each child's tag for reuse. getHolderByPosition uses the same reversed
 * mapping, so it only works after dataBinding has stored the parent. onBindViewHolder may insert a
 * voice entry into a user's media list and attaches a scroll listener that fades the top and
 * bottom bars out on voice pages and back in on other pages. Taps on the say-hi area go, with the
 * card index, to the listener set through setOnHiClickListener.
 */
package com.elnenor.socialitylib.appointment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.ui.widget.cardgroupview.GalleryView;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter
{
    /**
     * Backing data, indexed like the cards (0 is the topmost card). onBindViewHolder changes the
     * media_images lists inside these items in place.
     */
    public List<MatchOppSexInfo.MatchUserInfo> mList;
    Context mContext;
    /**
     * Set only by dataBinding; getHolderByPosition treats null as "not bound yet".
     */
    RelativeLayout viewGroup;
    /**
     * Read when a click happens, not when a card is bound, so a listener set after dataBinding
     * still gets clicks.
     */
    OnHiClickListener mListener;
    /**
     * The constructor always overwrites this default.
     */
    boolean isShowSayHi = true;

    public CardAdapter(Context context, List<MatchOppSexInfo.MatchUserInfo> list,boolean isSayHi)
    {
        mContext = context;
        mList = list;
        isShowSayHi = isSayHi;
    }

    /**
     * Binds one list item per child view, so mList must hold at least getChildCount() items, or
     * mList.get throws for the extra children. Calling it again reuses the holders stored in the
     * tags instead of searching the views again.
     */
    public void dataBinding(RelativeLayout parent)
    {
        viewGroup = parent;
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            // 子控件按倒序取出，最上层的卡片对应第0项
            View view = viewGroup.getChildAt(viewGroup.getChildCount() - 1
                    - i);
            // A child's tag is assumed to be either empty or a MyViewHolder; any other tag object
            // makes the cast below throw.
            Object tag = view.getTag();
            MyViewHolder holder = null;
            if (tag == null)
            {
                holder = new MyViewHolder(view);
                view.setTag(holder);
            } else
            {
                holder = (MyViewHolder) tag;
            }
            // i is the list index, not the child index: with 3 children, child 2 gets item 0,
            // child 1 gets item 1 and child 0 gets item 2.
            onBindViewHolder(holder, i);
        }

    }

    /**
     * Fills every view of one card from mList.get(position). Text fields hide when empty and the
     * gallery gets a fresh scroll listener. It ends by clearing animations and making the bars
     * visible, so a recycled card that was showing a voice page starts fully shown.
     */
    public void onBindViewHolder(final MyViewHolder itemHolder, final int position)
    {
        final ArrayList<MediaData> mediaData = mList.get(position).media_images;
        // Only the first three cards load media; cards at position 3 or later, and users with no
        // images, get an empty list.
        if (mediaData != null && mediaData.size() > 0 && position < 3)
        {
            // Adds the voice intro as a type 3 entry at index 1, after the first image. The check
            // on index 1 stops a second insert when the same item is bound again. Example: images
            // [A, B] with a voice URL become [A, voice, B]; on the next bind index 1 already has
            // type 3, so nothing is added. With one image the entry is simply appended.
            if (mList.get(position).voiceIntroduce != null && !TextUtils.isEmpty(mList.get(position).voiceIntroduce.voice_url) && (mediaData.size() <= 1 || (mediaData.size() > 1 && mediaData.get(1).type != 3)))

            {
                MediaData m = new MediaData();
                m.type = 3;
                m.video_url = mList.get(position).voiceIntroduce.voice_url;
                // This changes the shared model list, so the voice entry stays in mList for later
                // binds and for any other reader of media_images.
                mediaData.add(1, m);
            }
            // Only the top card (position 0) may start its video right away, and only when the
            // gallery reports its data already prepared; other cards get the two-argument
            // setImageUrl.
            if (position == 0)
            {
                if (itemHolder.avatarImageView.isDataPrepare(mediaData))
                {
                    itemHolder.avatarImageView.startVideo();
                } else
                    itemHolder.avatarImageView.setImageUrl(mediaData);
            } else
                itemHolder.avatarImageView.setImageUrl(mediaData, true);

            itemHolder.avatarImageView.setOnAvatarScrollListener(new GalleryView.OnAvatarScrollListener()
            {
                // Each holds the fade-out currently running, or null. An end callback only hides
                // its views if its animation is still the one stored here, so a fade-in that
                // clears the field cancels the hide.
                private Animation mBarsFadeOut;
                private Animation mBadgeFadeOut;

                @Override
                public void OnScroll(int arg2)
                {
                    // Type 3 marks a voice/video page; the bars fade out there and fade back in on
                    // any other page.
                    if (mediaData.get(arg2).type != 3)
                    {
                        // The bars are only faded in when they are not already VISIBLE or are
                        // fading out. This keeps repeated scrolls between image pages from
                        // restarting the fade.
                        if (itemHolder.llBottomContain.getVisibility() != View.VISIBLE || mBarsFadeOut != null)
                        {
                            // Clearing the pending fade-out before the fade-in means its
                            // onAnimationEnd no longer matches and will not set the bars to GONE.
                            mBarsFadeOut = null;
                            itemHolder.llBottomContain.clearAnimation();
                            itemHolder.llTopContainer.clearAnimation();
                            // One 250 ms animation object drives both bars, so they fade together.
                            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                            alphaAnim.setDuration(250);
                            alphaAnim.setInterpolator(new LinearInterpolator());
                            itemHolder.llBottomContain.startAnimation(alphaAnim);
                            itemHolder.llBottomContain.setVisibility(View.VISIBLE);
                            itemHolder.llTopContainer.startAnimation(alphaAnim);
                            itemHolder.llTopContainer.setVisibility(View.VISIBLE);
                        }
                        // The certification badge follows the page only for certified users
                        // (iconCert 1): shown on the first page, faded out on every other page.
                        if (mList.get(position).iconCert == 1)
                        {
                            if (arg2 == 0)
                            {

                                // Same guard as for the bars: start a fade-in only if the badge is
                                // hidden or is in the middle of fading out.
                                if (itemHolder.ivIdentify.getVisibility() != View.VISIBLE || mBadgeFadeOut != null)
                                {
                                    mBadgeFadeOut = null;
                                    itemHolder.ivIdentify.clearAnimation();
                                    AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                                    alphaAnim.setDuration(300);
                                    alphaAnim.setInterpolator(new LinearInterpolator());
                                    itemHolder.ivIdentify.startAnimation(alphaAnim);
                                    itemHolder.ivIdentify.setVisibility(View.VISIBLE);

                                }
                            } else
                            {
                                itemHolder.ivIdentify.clearAnimation();
                                AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                                alphaAnim.setDuration(300);
                                alphaAnim.setInterpolator(new LinearInterpolator());
                                // Stored before starting, so the end callback below can tell
                                // whether a later fade-in has replaced it.
                                mBadgeFadeOut = alphaAnim;
                                itemHolder.ivIdentify.startAnimation(alphaAnim);
                                alphaAnim.setAnimationListener(new Animation.AnimationListener()
                                {

                                    @Override
                                    public void onAnimationStart(Animation animation)
                                    {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation)
                                    {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation)
                                    {
                                        // A stale animation, replaced by a fade-in or a newer
                                        // fade-out, leaves the badge visible.
                                        if (animation == mBadgeFadeOut)
                                        {
                                            mBadgeFadeOut = null;
                                            itemHolder.ivIdentify.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }
                    } else
                    {
                        // Runs only when the bars are not already GONE; after the fade-out has
                        // ended they are GONE and later voice pages do nothing.
                        if (itemHolder.llBottomContain.getVisibility() != View.GONE)
                        {

                            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                            alphaAnim.setDuration(200);
                            alphaAnim.setInterpolator(new LinearInterpolator());
                            itemHolder.llBottomContain.startAnimation(alphaAnim);
                            // Set here so the fade-in branch above can see that the bars are
                            // fading out even though they are still VISIBLE.
                            mBarsFadeOut = alphaAnim;
                            itemHolder.llTopContainer.startAnimation(alphaAnim);
                            alphaAnim.setAnimationListener(new Animation.AnimationListener()
                            {

                                @Override
                                public void onAnimationStart(Animation animation)
                                {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation)
                                {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation)
                                {
                                    // As with the badge, only the latest fade-out may set the bars
                                    // to GONE.
                                    if (animation == mBarsFadeOut)
                                    {
                                        mBarsFadeOut = null;
                                        itemHolder.llBottomContain.setVisibility(View.GONE);
                                        itemHolder.llTopContainer.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else
        {
            // An empty list, not null, is what the gallery gets when there are no images or the
            // card is beyond the third.
            itemHolder.avatarImageView.setImageUrl(new ArrayList<MediaData>());
        }
        // Age 0 means unknown; INVISIBLE keeps the space in the layout, while empty school, trade
        // and jobs use GONE and collapse.
        if (mList.get(position).age != 0)
        {
            itemHolder.tv_age.setVisibility(View.VISIBLE);
            itemHolder.tv_age.setText(mList.get(position).age + "");
        } else
        {
            itemHolder.tv_age.setVisibility(View.INVISIBLE);
        }
        itemHolder.ivSexIcon.setVisibility(View.VISIBLE);
        String sexStr = mList.get(position).sex;
        if (!TextUtils.isEmpty(sexStr))
        {
            // Only the exact value "男" picks the male icon; any other non-empty text picks the
            // female icon.
            if ("男".equals(sexStr))
            {
                itemHolder.ivSexIcon.setImageResource(R.drawable.match_male);
            } else
            {
                itemHolder.ivSexIcon.setImageResource(R.drawable.match_female);
            }
        } else
        {
            itemHolder.ivSexIcon.setVisibility(View.INVISIBLE);
        }

        String nickNameStr = mList.get(position).nickName;
        if (!TextUtils.isEmpty(nickNameStr))
        {
            itemHolder.tv_name.setVisibility(View.VISIBLE);
            itemHolder.tv_name.setText(nickNameStr);
            itemHolder.tv_name.setSelected(true);
        } else
        {
            itemHolder.tv_name.setVisibility(View.INVISIBLE);
        }
        String schoolStr = mList.get(position).eduLevel;

        if (!TextUtils.isEmpty(schoolStr))
        {
            itemHolder.tv_school.setVisibility(View.VISIBLE);
            itemHolder.tv_school.setText(schoolStr);
            itemHolder.tv_school.setSelected(true);
        } else
        {
            itemHolder.tv_school.setVisibility(View.GONE);
        }

        String tradeStr = mList.get(position).trade;

        if (!TextUtils.isEmpty(tradeStr))
        {
            itemHolder.tv_trade.setVisibility(View.VISIBLE);
            itemHolder.tv_trade.setText(tradeStr);
            itemHolder.tv_trade.setSelected(true);
        } else
        {
            itemHolder.tv_trade.setVisibility(View.GONE);
        }

        String jobs = mList.get(position).jobs;

        if (!TextUtils.isEmpty(jobs))
        {
            itemHolder.tv_jobs.setVisibility(View.VISIBLE);
            itemHolder.tv_jobs.setText(jobs);
            itemHolder.tv_jobs.setSelected(true);
        } else
        {
            itemHolder.tv_jobs.setVisibility(View.GONE);
        }

        // Sets the starting badge state for the new data; the scroll listener changes it after
        // that.
        if (mList.get(position).iconCert == 1)
        {
            itemHolder.ivIdentify.setVisibility(View.VISIBLE);
        } else
        {
            itemHolder.ivIdentify.setVisibility(View.GONE);
        }
        int vipGrade = mList.get(position).vip_grade;
        if (vipGrade > 0)
        {
            itemHolder.ivVip.setVisibility(View.VISIBLE);
            // Grades 1 to 3 have their own images. A grade above 3 makes the view visible but
            // leaves whatever image it held before.
            switch (vipGrade)
            {
                case 1:
                    itemHolder.ivVip.setImageResource(R.drawable.vip_lv_one);
                    break;
                case 2:
                    itemHolder.ivVip.setImageResource(R.drawable.vip_lv_two);
                    break;
                case 3:
                    itemHolder.ivVip.setImageResource(R.drawable.vip_lv_three);
                    break;
            }
        } else
        {
            itemHolder.ivVip.setVisibility(View.GONE);
        }

        int numCommonTag = mList.get(position).common_tag_count;
        // The label text is followed by the count, e.g. 4 gives "共同标签  4".
        if (numCommonTag > 0)
        {
            itemHolder.llTag.setVisibility(View.VISIBLE);
            itemHolder.tvTag.setText("共同标签  " + numCommonTag);
        } else
        {
            itemHolder.llTag.setVisibility(View.GONE);
        }
        if (mList.get(position).common_friend > 0)
        {
            itemHolder.tvCorrelationFriend.setVisibility(View.VISIBLE);
        } else
        {
            itemHolder.tvCorrelationFriend.setVisibility(View.GONE);
        }
        if (isShowSayHi)
        {
            itemHolder.rlSayHi.setVisibility(View.VISIBLE);
            // The touch listener from Utils is added together with the click listener; the click
            // reports this card's list index.
            itemHolder.rlSayHi.setOnTouchListener(Utils.getScaleTouchListener());
            itemHolder.rlSayHi.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mListener != null)
                    {
                        mListener.OnClick(position);
                    }
                }
            });
        } else
        {
            itemHolder.rlSayHi.setVisibility(View.INVISIBLE);
        }
        // Stops any running fade so the VISIBLE below is not undone by an old fade-out ending.
        itemHolder.llBottomContain.clearAnimation();
        itemHolder.llTopContainer.clearAnimation();
        itemHolder.llBottomContain.setVisibility(View.VISIBLE);
        itemHolder.llTopContainer.setVisibility(View.VISIBLE);

    }

    //外部监听“打招呼”的点击事件
    public void setOnHiClickListener(OnHiClickListener l)
    {
        mListener = l;
    }

    /**
     * Holds the views of one card, found once in the constructor and kept in the card's tag by
     * dataBinding.
     */
    public class MyViewHolder
    {

        public GalleryView avatarImageView;
        public TextView tv_name;
        public TextView tv_age;
        public TextView tv_trade;
        public TextView tv_jobs;
        public TextView tv_school;
        public LinearLayout llPhoto;
        public LinearLayout llTag;
        public TextView tvCorrelationFriend;
        public ImageView ivIdentify;
        public ImageView ivVip;
        public RelativeLayout rlSayHi;
        public LinearLayout llBottomContain;
        public LinearLayout llTopContainer;
        public ImageView ivSexIcon;
        public TextView tvPhoto;
        public TextView tvTag;

        /**
         * Every id is looked up on the card root, so the card layout must contain each id with the
         * cast type used here.
         */
        MyViewHolder(View view)
        {
            llTopContainer = (LinearLayout) view.findViewById(R.id.llTopContainer);
            llBottomContain = (LinearLayout) view.findViewById(R.id.llBottomContain);
            avatarImageView = (GalleryView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_age = (TextView) view.findViewById(R.id.tv_age);
            tv_trade = (TextView) view.findViewById(R.id.tv_trade);
            tv_jobs = (TextView) view.findViewById(R.id.tv_jobs);
            tv_school = (TextView) view.findViewById(R.id.tv_school);
            llPhoto = (LinearLayout) view.findViewById(R.id.llPhoto);
            llTag = (LinearLayout) view.findViewById(R.id.llTag);
            tvPhoto = (TextView) view.findViewById(R.id.tvPhoto);
            tvTag = (TextView) view.findViewById(R.id.tvTag);
            tvCorrelationFriend = (TextView) view.findViewById(R.id.tvCorrelationFriend);
            ivIdentify = (ImageView) view.findViewById(R.id.ivIdentify);
            ivVip = (ImageView) view.findViewById(R.id.ivVip);
            rlSayHi = (RelativeLayout) view.findViewById(R.id.rlSayHi);
            ivSexIcon = (ImageView) view.findViewById(R.id.ivSexIcon);
        }
    }

    /**
     * 外部监听“打招呼”的点击事件
     */
    public interface OnHiClickListener
    {
        /**
         * position is the list index of the card, where 0 is the topmost card.
         */
        void OnClick(int position);
    }

    /**
     * Uses the same reversed mapping as dataBinding: position 0 is the last child. Before
     * dataBinding it shows a toast and returns null, so callers must handle null.
     */
    public MyViewHolder getHolderByPosition(int position)
    {
        if (viewGroup != null)
        {
            return (MyViewHolder) viewGroup.getChildAt(viewGroup.getChildCount() - 1
                    - position).getTag();
        } else
        {
            ToastUtils.showToast(mContext, "请先将数据绑定到控件", Toast.LENGTH_SHORT);
            return null;
        }
    }

    public void updateItemByPosition(View child, int position)
    {

    }
}
