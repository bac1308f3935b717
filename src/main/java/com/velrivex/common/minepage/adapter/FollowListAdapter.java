/*
 * Binds FollowListInfo entries to rows that show avatar, nickname, signature, sex and level icons,
 * and a follow control. Each holder sets its two click listeners once when it is created; they
 * read a position field that bind overwrites, so a tap always reports the position of the item
 * last bound to that holder. follow_state picks the follow control's text, colors, icon and
 * background. The control is hidden on the row whose user_id equals the one stored in UserPrefs.
 * The list is final and kept by reference.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.ctrls.MasterImageView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;
import com.garnefen.circle.UserPrefs;

import java.util.ArrayList;

public class FollowListAdapter extends RecyclerView.Adapter
{
    private final ArrayList<FollowListInfo> follows;
    private final Context context;

    /**
     * followListener gets taps on the follow-state area and itemListener gets taps on the whole
     * row; either may be null, in which case its taps are ignored.
     */
    private OnItemActionListener followListener;
    private OnItemActionListener itemListener;

    private int mode;
    public interface OnItemActionListener
    {
        /**
         * view is the tapped view, either the follow-state layout or the row, and position is the
         * holder's last bound position.
         */
        void onAction(View view, int position);
    }

    public void setFollowListener(OnItemActionListener listener)
    {
        followListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setItemListener(OnItemActionListener listener)
    {
        itemListener = listener;
    }

    public FollowListAdapter(Context context, ArrayList<FollowListInfo> follows)
    {
        this.context = context;
        this.follows = follows;
    }

    @Override
    public int getItemCount()
    {
        return null == follows ? 0 : follows.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder listHolder, int position)
    {
        // Skips binding when the list is null or empty or the holder is of another class.
        if (null != follows && follows.size() > 0 && listHolder instanceof FollowViewHolder)
        {
            FollowViewHolder viewHolder = (FollowViewHolder)listHolder;
            viewHolder.bind(position, mode);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(LayoutRes.itemview_follow_list, parent, false);
        return new FollowViewHolder(view);
    }

    class FollowViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Written by bind and read by the listeners set in the constructor; this field is the only
         * way those fixed listeners learn which item they belong to.
         */
        private int position;

        View rowView;
        MasterImageView avatarView;
        TextView nicknameView;
        TextView signatureView;
        ImageView sexView;

        ImageView levelView;

        TextView followStateView;

        ImageView followIconView;

        LinearLayout followStateLayout;

        FollowViewHolder(View view)
        {
            super(view);
            rowView = view;
            // The inflate call passes the parent with attach set to false, so the row already has
            // layout params here; its height is then fixed to 130 units scaled to the screen
            // width.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = CommonUtils.scaleByScreenWidth(130);
            rowView.setLayoutParams(layoutParams);

            avatarView = (MasterImageView) rowView.findViewById(ViewIds.ivAvatar);
            nicknameView = (TextView) rowView.findViewById(ViewIds.tvNickName);
            signatureView = (TextView) rowView.findViewById(ViewIds.tvSignature);
            sexView = (ImageView) rowView.findViewById(ViewIds.ivSex);
            levelView = (ImageView) rowView.findViewById(ViewIds.ivLevel);

            followStateView = (TextView) rowView.findViewById(ViewIds.tvFollowState);
            followIconView = (ImageView) rowView.findViewById(ViewIds.ivFollowIcon);
            followStateLayout = (LinearLayout)rowView.findViewById(ViewIds.followStateLayout);
            // Only a starting color; bind sets the text color again for each follow state.
            followStateView.setTextColor(CommonUtils.getPrimaryColor());

            // Called once per holder, not per bind, which is why clicks rely on the position
            // field.
            setClickListeners();
        }

        private void setClickListeners()
        {
            followStateLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != followListener)
                    {
                        followListener.onAction(v, position);
                    }
                }
            });

            rowView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (null != itemListener)
                    {
                        itemListener.onAction(view, position);
                    }
                }
            });
        }

        public void bind(int position, int mode)
        {
            // Must be stored before anything else so the listeners read the item now shown.
            this.position = position;
            final FollowListInfo info = follows.get(position);
            Glide.with(context).load(info.avatar).into(avatarView);
            // The master mark shows only when user_idents exists and its kol value is exactly 1.
            avatarView.setMaster(null != info.user_idents && 1 == info.user_idents.kol);
            nicknameView.setText(info.nickname);
            // Set in each branch below and applied after the visibility check, so even a hidden
            // control gets its background.
            int bgRes;
            if (TextUtils.isEmpty(info.signature))
            {
                signatureView.setVisibility(View.GONE);
            }
            else
            {
                signatureView.setVisibility(View.VISIBLE);
                signatureView.setText(info.signature);
            }
            // "both" and "follow" show a followed label in a fixed grey with the icon hidden and
            // the normal background; any other value, including null, shows the follow label in
            // white with the icon visible and the highlighted background.
            if ("both".equals(info.follow_state))
            {
                followIconView.setVisibility(View.GONE);
                followStateView.setText(StringRes2.followed_both);
                followStateView.setTextColor(0xff999999);
                bgRes = DrawableIds.bg_mine_follow_normal;
            }
            else if ("follow".equals(info.follow_state))
            {
                followIconView.setVisibility(View.GONE);
                followStateView.setText(StringRes2.followed);
                followStateView.setTextColor(0xff999999);
                bgRes = DrawableIds.bg_mine_follow_normal;
            }
            else
            {
                followIconView.setVisibility(View.VISIBLE);
                followStateView.setText(StringRes2.follow);
                followStateView.setTextColor(0xffffffff);
                // The icon is tinted only in this branch, since it is visible only here.
                CommonUtils.setImageTint(context, followIconView, Color.parseColor("#ffffffff"));
                bgRes = DrawableIds.bg_mine_follow_high_light;
            }
            // no follow button on the current user's own row
            if (UserPrefs.getUserId(context).equals(info.user_id)) {
                followStateLayout.setVisibility(View.GONE);
            }else {
                followStateLayout.setVisibility(View.VISIBLE);
            }
            followStateLayout.setBackgroundResource(bgRes);

            // Comparing the literal against info.sex avoids a null check; an exact match gives the
            // male icon, and every other value, including null, gives the female icon.
            if ("男" .equals(info.sex))
            {
                sexView.setImageResource(DrawableIds.user_male_icon);
            }
            else
            {
                sexView.setImageResource(DrawableIds.user_female_icon);
            }

            // user_level must parse as a decimal integer; an empty value clears the level icon.
            if (!TextUtils.isEmpty(info.user_level))
            {
                // A level of "12" is parsed to 12 and ShareCardRenderer.getCclevelIcon maps it to
                // the icon resource.
                levelView.setImageResource(ShareCardRenderer.getCclevelIcon(Integer.parseInt(info.user_level)));
            }
            else
            {
                // Cleared so a recycled row does not keep the previous user's level icon.
                levelView.setImageDrawable(null);
            }
        }
    }
}
