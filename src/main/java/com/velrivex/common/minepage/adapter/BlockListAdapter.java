/*
 * Binds a list of blocked users to RecyclerView rows, each with avatar, bold nickname, signature
 * and a sex icon. A tap on the cancel button goes to the OnBlockClickListener and a tap anywhere
 * else on the row goes to the OnCancelClickListener, each with the bound position and the user's
 * user_id. The list from the constructor is kept by reference and read on every count, bind and
 * click. release() drops the context that both view creation and binding depend on, so it belongs
 * at the end of the adapter's use.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.mine.BlockListInfo;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.BlockListHolder>
{
    private Context context;
    /**
     * Held by reference rather than copied, so changes made by the caller show up after a notify
     * call; a null list gives zero rows.
     */
    private ArrayList<BlockListInfo.BlockUserInfo> blockUsers;
    /**
     * Fired by taps on the whole row, as set up in onBindViewHolder.
     */
    private OnCancelClickListener onCancelClickListener;
    /**
     * Fired by taps on the cancel button; while it is null those taps do nothing.
     */
    private OnBlockClickListener onBlockClickListener;
    public BlockListAdapter(Context context, ArrayList<BlockListInfo.BlockUserInfo> blockUsers)
    {
        this.context = context;
        this.blockUsers = blockUsers;
    }

    /**
     * Glide.get returns the app-wide Glide instance, so clearMemory empties its whole memory
     * cache, not only this list's avatars; nulling the context afterwards means no row may be
     * created or bound later.
     */
    public void release()
    {
        Glide.get(context).clearMemory();
        context = null;
    }

    public void setOnBlockClickListener(OnBlockClickListener onBlockClickListener)
    {
        this.onBlockClickListener = onBlockClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener)
    {
        onCancelClickListener = listener;
    }

    public int getItemCount()
    {
        return null == blockUsers ? 0 : blockUsers.size();
    }

    /**
     * A new row listener is set on every bind, so a recycled row drops the listener of its earlier
     * item; the position is captured as it was at bind time.
     */
    public void onBindViewHolder(@NonNull BlockListHolder listHolder, int position)
    {
        if (null == blockUsers)
        {
            return;
        }

        listHolder.bind(blockUsers.get(position), position);

        listHolder.rowView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The user is looked up again at click time, so the id comes from whatever entry
                // sits at the captured position then.
                onCancelClickListener.onCancelClick(position, blockUsers.get(position).user_id);
            }
        });
    }

    @NonNull
    public BlockListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(LayoutRes.itemview_block_list, parent, false);
        return new BlockListHolder(view);
    }

    public interface OnCancelClickListener
    {
        void onCancelClick(int position, String userId);
    }

     public class BlockListHolder extends RecyclerView.ViewHolder
     {
        View rowView;
         RoundedImageView avatarView;
         TextView nameView;
         ImageView sexView;
         TextView signView;
         TextView cancelView;

         /**
          * Child views are found once per holder; the nickname is drawn bold through its Paint
          * rather than a typeface, and the cancel button's background is tinted through
          * CommonUtils.
          */
         BlockListHolder(@NonNull View view)
         {
             super(view);
             rowView = view;
             avatarView = (RoundedImageView) rowView.findViewById(ViewIds.iv_avatar_blacklist);

             nameView = (TextView) rowView.findViewById(ViewIds.tv_name_heimd);
             nameView.getPaint().setFakeBoldText(true);
             sexView = (ImageView) rowView.findViewById(ViewIds.iv_sex_blacklist);
             signView = (TextView) rowView.findViewById(ViewIds.tv_sign_heimd);
             cancelView = (TextView) rowView.findViewById(ViewIds.btn_cancel_heimd);
             CommonUtils.tintViewBackground(cancelView);
         }

         /**
          * The avatar goes through Glide into avatarView; the sex test compares the localized
          * StringRes2.man text to userInfo.sex, so only an exact match shows the male icon, and
          * any other value, including null, shows the female icon.
          */
         public void bind(final BlockListInfo.BlockUserInfo userInfo, final int position)
         {
             Glide.with(context).load(userInfo.user_icon).into(avatarView);
             nameView.setText(userInfo.nickname);
             signView.setText(userInfo.signature);

             if (context.getString(StringRes2.man).equals(userInfo.sex))
             {
                 sexView.setImageResource(DrawableIds.user_male_icon);
             }
             else
             {
                 sexView.setImageResource(DrawableIds.user_female_icon);
             }

             // Replaced on each bind so a recycled holder reports the current user; the position
             // here is the one passed to bind.
             cancelView.setOnClickListener(new View.OnClickListener()
             {
                 @Override
                 public void onClick(View view)
                 {
                     if (null != onBlockClickListener)
                     {
                         onBlockClickListener.onBlockClick(position, userInfo.user_id);
                     }
                 }
             });
         }
     }

    public interface OnBlockClickListener {
        void onBlockClick(int position,String userId);
    }
}
