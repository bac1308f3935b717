/*
 * Renders each recommended user as a row with an avatar, an optional KOL badge and remark, a
 * follow button and up to three article previews, reading from the list it shares with
 * MoreRecomActivity. Tapping the avatar, badge or nickname opens the user's zone page, and tapping
 * an article preview goes through openArticle to the image stream or the video list. The follow
 * button sends a follow or unfollow request tagged with ownerId. On success it updates the item's
 * follow_state and posts a CHANGE_FOLLOW event, which MoreRecomActivity also receives.
 * onViewRecycled clears loaded images from a holder before it is reused.
 */
package com.velrivex.common.morerecommend.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.EventIds;
import app.res2.ViewIds;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.MoreRecomBean;
import com.velrivex.common.bean.RecommendOpusBean;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.morerecommend.image.ImageLoader;
import com.velrivex.common.morerecommend.widght.BaseViewHolder;
import com.velrivex.common.morerecommend.widght.FollowButton;
import com.velrivex.common.morerecommend.widght.RecommendItemView;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.vidstream.VideoListActivity;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CirclePermission;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MoreRecomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Same list instance the activity fills; the adapter only reads it, apart from writing
     * follow_state after a successful follow or unfollow.
     */
    private ArrayList<MoreRecomBean.ListBean> items;
    /**
     * Tag for follow and unfollow requests, matching the value the activity disposes in onDestroy.
     */
    private int ownerId;

    public MoreRecomListAdapter(Context context, ArrayList<MoreRecomBean.ListBean> items, int ownerId) {
        this.context = context;
        this.items = items;
        this.ownerId = ownerId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses one view type: a RecommendItemView wrapped in a BaseViewHolder.
        return new BaseViewHolder(new RecommendItemView(context));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each click handler below reads items.get(position) using the position from this bind, so
        // it acts on whatever item sits at that index when tapped. The activity rebinds rows after
        // each list change through notifyDataSetChanged or notifyItemChanged.
        ImageLoader.getInstance().displayCircleImage(context, items.get(position).getUser_info().avatar,
                ((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_avatar));
        ((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaZoneActivity.launch(context, items.get(position).getUser_info());
            }
        });
        ((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_vip).setVisibility(items.get(position).getUser_info().user_idents != null && items.get(position).getUser_info().user_idents.kol == 1 ? View.VISIBLE : View.INVISIBLE);
        ((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaZoneActivity.launch(context, items.get(position).getUser_info());
            }
        });
        ((BaseViewHolder) holder).findTextView(ViewIds.more_recommend_list_nickname).setText(items.get(position).getUser_info().nickname);
        ((BaseViewHolder) holder).findTextView(ViewIds.more_recommend_list_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaZoneActivity.launch(context, items.get(position).getUser_info());
            }
        });
        // The badge above shows only when user_idents exists and kol is 1, and INVISIBLE keeps its
        // space. The remark line instead uses GONE and collapses when user_idents is missing or
        // kol_remark is null or empty.
        if (items.get(position).getUser_info().user_idents != null&&!TextUtils.isEmpty(items.get(position).getUser_info().user_idents.kol_remark)) {
            ((BaseViewHolder) holder).findTextView(ViewIds.more_recommend_list_Introduction).setVisibility(View.VISIBLE);
            ((BaseViewHolder) holder).findTextView(ViewIds.more_recommend_list_Introduction).setText(items.get(position).getUser_info().user_idents.kol_remark);
        } else {
            ((BaseViewHolder) holder).findTextView(ViewIds.more_recommend_list_Introduction).setVisibility(View.GONE);
        }
        ((BaseViewHolder) holder).findFollowButton(ViewIds.more_recommend_list_attention).setAttention(isFollowed(items.get(position).getUser_info().follow_state));
        ((BaseViewHolder) holder).findFollowButton(ViewIds.more_recommend_list_attention).setOnAttentionBnClickListen(new FollowButton.OnAttentionBnClickListen() {
            @Override
            public void onAttentionChanged(boolean is_follow, final FollowButton button) {
                // is_follow is the state the tap asks for, with true meaning follow. Without the
                // permission the handler returns before any dialog or request.
                if (!CirclePermission.isPermitted(context, EventIds.被别人访问的主页_关注))
                    return;
                // The dialog cannot be dismissed by the user, which blocks further taps until
                // onResult, onSuccess or the catch block closes it.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在请求...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                if (is_follow) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("friend_id", items.get(position).getUser_info().user_id);

                        // The follow request carries only friend_id, runs on the io scheduler,
                        // delivers on the main thread and is tagged with ownerId.
                        ApiClient.getInstance().getApiService()
                                .followFriendResult(RequestBuilder2.buildRequestParams(context, object))
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<Object>(ownerId) {
                                    @Override
                                    protected void onResult(Object body, int code, String msg) {
                                        // In onResult the server message is shown and the button
                                        // is set back to not-followed.
                                        ToastDialogs.showToastText(context, msg);
                                        button.setAttention(false);
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    protected void onSuccess(BaseModel<Object> t) throws Exception {
                                        // Stores the new state in the item so a later rebind shows
                                        // it, then posts CHANGE_FOLLOW. The activity's RefreshData
                                        // receives the event and rebinds this row with
                                        // notifyItemChanged.
                                        items.get(position).getUser_info().follow_state = "follow";
                                        button.setAttention(true);
                                        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, "" + items.get(position).getUser_info().user_id, "follow"));
                                        progressDialog.dismiss();
                                    }
                                });
                    } catch (Exception e) {
                        // Any exception while building or sending the request restores the button
                        // to not-followed and closes the dialog.
                        button.setAttention(false);
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    // Unfollow mirrors the follow branch with the states reversed: onResult and
                    // exceptions put the button back to followed, and success stores "none" and
                    // posts it.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("friend_id", items.get(position).getUser_info().user_id);
                        ApiClient.getInstance().getApiService()
                                .unfollowFriend(RequestBuilder2.buildRequestParams(context, object))
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<String>(ownerId) {
                                    @Override
                                    protected void onResult(String body, int code, String msg) {
                                        ToastDialogs.showToastText(context, msg);
                                        button.setAttention(true);
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    protected void onSuccess(BaseModel<String> t) throws Exception {
                                        items.get(position).getUser_info().follow_state = "none";
                                        button.setAttention(false);
                                        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, "" + items.get(position).getUser_info().user_id, "none"));
                                        progressDialog.dismiss();
                                    }
                                });
                    } catch (Exception e) {
                        button.setAttention(true);
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }
        });
        // Slot n is shown when the article list has more than n entries. For example, two articles
        // show slots 0 and 1 and hide slot 2. Hidden slots use INVISIBLE, so every row keeps the
        // same layout space.
        if (items.get(position).getArticle_list().size() > 0) {
            ((BaseViewHolder) holder).findLinearLayout(ViewIds.more_recommend_list_view1).setVisibility(View.VISIBLE);
            ((BaseViewHolder) holder).findLinearLayout(ViewIds.more_recommend_list_view1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openArticle(items.get(position), 0);
                }
            });
            // Cover image and text of the first article fill slot 0, and the blocks below fill
            // slots 1 and 2 with indices 1 and 2.
            ImageLoader.getInstance().displayImage(context,
                    items.get(position).getArticle_list().get(0).cover_img_url,
                    ((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_picture1));
            ((BaseViewHolder) holder).findTextView(ViewIds.more_recommend_list_text1).setText(items.get(position).getArticle_list().get(0).content);
        } else {
            ((BaseViewHolder) holder).findLinearLayout(ViewIds.more_recommend_list_view1).setVisibility(View.INVISIBLE);
        }
        if (items.get(position).getArticle_list().size() > 1) {
            ((BaseViewHolder) holder).findLinearLayout(ViewIds.more_recommend_list_view2).setVisibility(View.VISIBLE);
            ((BaseViewHolder) holder).findLinearLayout(ViewIds.more_recommend_list_view2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openArticle(items.get(position), 1);
                }
            });
            ImageLoader.getInstance().displayImage(context,
                    items.get(position).getArticle_list().get(1).cover_img_url,
                    ((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_picture2));
            ((BaseViewHolder) holder).findTextView(ViewIds.more_recommend_list_text2).setText(items.get(position).getArticle_list().get(1).content);
        } else {
            ((BaseViewHolder) holder).findLinearLayout(ViewIds.more_recommend_list_view2).setVisibility(View.INVISIBLE);
        }
        if (items.get(position).getArticle_list().size() > 2) {
            ((BaseViewHolder) holder).findLinearLayout(ViewIds.more_recommend_list_view3).setVisibility(View.VISIBLE);
            ((BaseViewHolder) holder).findLinearLayout(ViewIds.more_recommend_list_view3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openArticle(items.get(position), 2);
                }
            });
            ImageLoader.getInstance().displayImage(context,
                    items.get(position).getArticle_list().get(2).cover_img_url,
                    ((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_picture3));
            ((BaseViewHolder) holder).findTextView(ViewIds.more_recommend_list_text3).setText(items.get(position).getArticle_list().get(2).content);
        } else {
            ((BaseViewHolder) holder).findLinearLayout(ViewIds.more_recommend_list_view3).setVisibility(View.INVISIBLE);
        }
    }

    private void openArticle(MoreRecomBean.ListBean listBean, int index) {
        // type 1 opens the image stream, anything else the video list
        if (listBean.getArticle_list().get(index).type == 1) {
            // For the image stream, the HelpBean carries the article id and the author's user id,
            // with fixed values for channel, assist, start, last id and title.
            RecommendOpusBean.HelpBean helpBean = new RecommendOpusBean.HelpBean();
            helpBean.setArt_id(listBean.getArticle_list().get(index).art_id);
            helpBean.setTarget_user_id(listBean.getUser_info().user_id + "");
            helpBean.setChannel(String.valueOf(7));
            helpBean.setAssist_id("1");
            helpBean.setAssist_character("");
            helpBean.setStart(String.valueOf(-1));
            helpBean.setLast_id("0");
            helpBean.setTitle("推荐");
            ImgStreamActivity.start(context, listBean.getArticle_list().get(index), helpBean);
        } else {
            // Any type other than 1 goes here, with the article plus the fixed arguments 1 and
            // false.
            VideoListActivity.launch(context, listBean.getArticle_list().get(index), 1, false);
        }
    }

    /**
     * "follow" and "both" count as followed. Null, empty and any other value, such as "none",
     * count as not followed.
     */
    private boolean isFollowed(String followState) {
        if (TextUtils.isEmpty(followState)) {
            return false;
        } else {
            if ("follow".equals(followState) || "both".equals(followState)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so it changes as soon as the activity mutates
        // the list, and the activity notifies right after.
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clears the avatar and the three cover image views through ImageLoader before the holder
        // is bound to another row.
        ImageLoader.getInstance().clearImage(((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_avatar));
        ImageLoader.getInstance().clearImage(((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_picture1));
        ImageLoader.getInstance().clearImage(((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_picture2));
        ImageLoader.getInstance().clearImage(((BaseViewHolder) holder).findImageView(ViewIds.more_recommend_list_picture3));
        super.onViewRecycled(holder);
    }
}
