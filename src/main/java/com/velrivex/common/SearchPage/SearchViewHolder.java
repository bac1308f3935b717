/*
 * Holds the views of one search result row and fills them from a user record: avatar, highlighted
 * nickname, signature, gender icon and a marker shown only when kol equals 1.
 */
package com.velrivex.common.SearchPage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.search.SearchUserResultInfo;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.utils.CommonUtils;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public RoundedImageView avatarView;
    public TextView         nameView;
    public ImageView        genderView;
    public TextView         levelView;
    public TextView         signView;
    public ImageView        masterIcon;

    public SearchViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView   = itemView;
        avatarView = itemView.findViewById(ViewIds.pic);
        // The corner radius is set once here because holders are reused across rows.
        avatarView.setCornerRadius(100);
        
        nameView   = itemView.findViewById(ViewIds.username);
        genderView = itemView.findViewById(ViewIds.sex);
        levelView  = itemView.findViewById(ViewIds.level);
        signView   = itemView.findViewById(ViewIds.sign);
        masterIcon = itemView.findViewById(ViewIds.master_sign);
    }

    public void bind(SearchUserResultInfo.DetailUserInfo userInfo, String keyword) {
        // Loads the avatar through Glide, sized to 150 by 150.
        Glide.with(rootView.getContext()).load(userInfo.avatar).override(150, 150).into(avatarView);

        // The nickname is passed with the keyword so matching characters are highlighted.
        nameView.setText(CommonUtils.highlightMatchingCharsDefault(userInfo.nickname, keyword));
        signView.setText(userInfo.signature);

        // "男" gives the male icon and "女" the female icon. Any other value, null included, clears
        // the image so a reused row drops its earlier icon.
        if ("男".equals(userInfo.sex)) {
            genderView.setImageResource(DrawableIds.user_male_icon);
        } else if ("女".equals(userInfo.sex)) {
            genderView.setImageResource(DrawableIds.user_female_icon);
        } else {
            genderView.setImageDrawable(null);
        }

        // kol equal to 1 shows the marker and any other value hides it, which also resets reused
        // rows. user_idents must not be null.
        if (userInfo.user_idents.kol == 1) {
            masterIcon.setVisibility(View.VISIBLE);
        } else {
            masterIcon.setVisibility(View.GONE);
        }
    }

}
