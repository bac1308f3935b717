package cn.garmevio.login2.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ImageLoader;
import cn.garmevio.video.videoFeature.view.OutLineRoundImageView;

import com.velrivex.common.bean.Category.RegFollowRecommendInfo;

import java.util.ArrayList;

public class InterestUserListAdapter extends RecyclerView.Adapter<InterestUserListAdapter.HeaderViewHolder> {
    
    private Context context;
    private UserClickListener clickListener;
    
    public ArrayList<ListItem> users;
    
    public InterestUserListAdapter(Context context) {
        this.context = context;
    }
    public void setClickListener(UserClickListener listener) {
        clickListener = listener;
    }
    
    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        // Set for every row so the click handler can find the item; holders are reused, so the tag
        // is refreshed on each bind.
        holder.itemView.setTag(position);
        if (holder instanceof UserViewHolder) {
            RegFollowRecommendInfo.FollowRecommendUserInfo info = users.get(position).userInfo;
            // Type 1 is chosen only when userInfo is present, so this return covers a list changed
            // without notifying; the row then keeps its previous contents.
            if (info == null) {
                return;
            }
            UserViewHolder vh = (UserViewHolder) holder;
            ImageLoader.loadImage(vh.avatar, context, info.avatar, true);
            // Selection is shown through the icon's selected state rather than by swapping images.
            if (info.select) {
                vh.selectIcon.setSelected(true);
            } else {
                vh.selectIcon.setSelected(false);
            }
            // user_idents may be null; only a kol of 1 shows the vlog badge, and only an is_vip of
            // 1 shows the VIP badge below.
            if (info.user_idents != null && info.user_idents.kol == 1) {
                vh.vlogIcon.setVisibility(View.VISIBLE);
            }else {
                vh.vlogIcon.setVisibility(View.GONE);
            }
            if (info.is_vip == 1) {
                vh.vipIcon.setVisibility(View.VISIBLE);
            } else {
                vh.vipIcon.setVisibility(View.GONE);
            }
            vh.title.setText(info.nickname);
            vh.info.setText(info.signature);
        } else {
            View itemView = holder.itemView;
            // Header holders wrap the TextView built in onCreateViewHolder, so this check fails
            // only for some other kind of view.
            if (!(itemView instanceof TextView)) {
                return;
            }
            TextView tv = (TextView) itemView;
            tv.setText(users.get(position).title);
        }
    }
    public void setUsers(ArrayList<ListItem> users) {
        this.users = users;
    }
    @Override
    public int getItemCount() {
        // Zero for a null list, so RecyclerView never calls getItemViewType, which reads users
        // without a null check.
        return users != null ? users.size() : 0;
    }
    
    @Override
    public int getItemViewType(int position) {
        RegFollowRecommendInfo.FollowRecommendUserInfo info = users.get(position).userInfo;
        if (info != null) {
            return 1;
        }
        return 0;
    }
    
    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                tv.setTextColor(0xff333333);
                // Padding is left, top, right and bottom, each passed through ScreenUtils2.scale,
                // while the 17 dip text size is set as is.
                tv.setPadding(ScreenUtils2.scale(38), ScreenUtils2.scale(48), ScreenUtils2.scale(48), ScreenUtils2.scale(22));
                return new HeaderViewHolder(tv);
                default:
            View view = LayoutInflater.from(context).inflate(R.layout.interest_user_item, null);
            // Inflating without a parent drops the root's layout parameters, so full width and
            // wrap-content height are set here.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new UserViewHolder(view);
        }
    }
    
    /**
     * Header rows use this holder directly and user rows subclass it, which lets the adapter be
     * typed on this one holder class.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
    
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    class UserViewHolder extends HeaderViewHolder {
        private ImageView avatar;
        private ImageView vlogIcon;
        private TextView title;
        private TextView info;
        private ImageView vipIcon;
        private ImageView selectIcon;
        
        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout must supply an OutLineRoundImageView here, because the next line casts
            // the avatar to one to set a black border.
            avatar = itemView.findViewById(R.id.interest_user_item_img);
            ((OutLineRoundImageView) avatar).setBorderOverColor(0xff000000);
            vlogIcon = itemView.findViewById(R.id.interest_user_item_vlog);
            title = itemView.findViewById(R.id.interest_user_title);
            info = itemView.findViewById(R.id.interest_user_info);
            vipIcon = itemView.findViewById(R.id.interest_user_vip);
            selectIcon = itemView.findViewById(R.id.interest_user_select);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only user rows get this listener; the userInfo check still skips any item
                    // that has turned into a header.
                    int position = (int) v.getTag();
                    RegFollowRecommendInfo.FollowRecommendUserInfo info = users.get(position).userInfo;
                    if (info != null) {
                        info.select = !info.select;
                        notifyItemChanged(position);
                        if (clickListener != null) {
                            clickListener.onUserSelected(position);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Receives the position in the mixed list, headers included, after the toggle has been
     * applied.
     */
    public interface UserClickListener {
        void onUserSelected(int position);
    }
}
