/*
 * Shows one user's fans as a paged, pull-up-to-load list inside a popup page, with a follow or
 * unfollow button on each row. setData, or setParams for the logged-in user, starts ReqDataTask
 * for page 1. Each result is appended to the shared data list, curPageNum goes up, and the adapter
 * is refreshed; load-more then asks for curPageNum + 1. Each FriendListItem row sends follow
 * changes from a worker thread, then re-reads the real state with CheckFollowStateTask and writes
 * it back into the list entry. Row actions set isChange, which the back paths read to broadcast a
 * follow refresh; mEventListener keeps data in step with follow and fan-removal events from
 * elsewhere until onClose removes it.
 */
package com.velrivex.common.mypage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.velrivex.common.chatlist.NotificationDataUtils;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.friendpage.SomeonePageV174;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.TongJi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only the one-argument constructor calls initialize, so only pages built that way get views,
 * listeners and the event registration that onClose later removes.
 */
public class FansListPage extends BasePage {
    public FansListPage(Context context) {
        super(context);
        initialize(context);
    }

    public FansListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FansListPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private LinearLayout llayout;
    private TitleBarView mTitleView;
    private PullupRefreshListview mListView;
    private ListViewAdapter adapter;
    /**
     * The adapter holds this same list instance, so appends and removals made here reach the
     * screen once notifyDataSetChanged is called.
     */
    private List<PageDataInfo.FriendInfo> data = new ArrayList<PageDataInfo.FriendInfo>();
    private RelativeLayout rlayout;
    private TextView tvTitle;
    private TextView btnBack;
    /**
     * Starts as the logged-in uid and is replaced by setData; it is the user whose fans are paged
     * and the acting user in follow, unfollow and state-check requests.
     */
    private String mUserId = Configure.getLoginUid();
    /**
     * Read by the adapter on every getView, so a change shows on rows as they are next bound.
     */
    private boolean mShowFocusTips;

    @Override
    public void setParams(HashMap<String, String> params) {
        super.setParams(params);

        setData(Configure.getLoginUid(), mShowFocusTips);
    }

    public void setData(String userId) {
        setData(userId, false);
    }
    /**
     * An empty or null user id is ignored and no request starts. The page number travels as the
     * string "1" because the task's varargs are Strings, and it is parsed back in doInBackground.
     * Results are appended to whatever data already holds.
     */
    public void setData(String userId, boolean showFocusTips) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        this.mUserId = userId;
        this.mShowFocusTips = showFocusTips;
        new ReqDataTask().execute(new String[]{userId, "1"});
    }

    /**
     * initView must run first, because initListener and checkApp dereference mListView and
     * mTitleView, which it creates.
     */
    private void initialize(Context context) {
        this.setBackgroundColor(Color.WHITE);
        initView(context);
        initListener(context);
        checkApp();
        Event.addListener(mEventListener);
    }

    /**
     * When APP_CODE is anything other than 1, the title bar's more button is shown with a home
     * icon; tapping it records a stat, closes every popup page and then calls onBack on the main
     * layout.
     */
    private void checkApp(){
        if (Community.APP_CODE != 1) {
            mTitleView.setMoreBtnVisibility(true);
            mTitleView.setBtnMoreIcon(R.drawable.framework_home_icon);
            mTitleView.setOnMoreBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleShenCeStat.onClickByRes(R.string.粉丝_我的_粉丝页面_点击回到APP首页);
                    CommunityLayout.main.closeAllPopupPage();
                    CommunityLayout.main.onBack();
                }
            });
        }
    }

    private void initView(Context context) {
        RelativeLayout.LayoutParams lp;

        // A vertical root layout that fills the page holds the title bar on top and the list below
        // it.
        llayout = new LinearLayout(context);
        llayout.setOrientation(LinearLayout.VERTICAL);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(llayout, lp);

        mTitleView = new TitleBarView(context);
        mTitleView.setTitle("粉丝");
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llayout.addView(mTitleView, lp);

        mListView = new PullupRefreshListview(context);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Rows are split by a 1 px white divider; each row also draws its own divider line.
        mListView.setDivider(new ColorDrawable(0xffffffff));
        mListView.setDividerHeight(1);
        llayout.addView(mListView, lp);
        // The adapter is built over the same data list that ReqDataTask appends to.
        adapter = new ListViewAdapter(context, data);
        mListView.setAdapter(adapter);

    }

    private void initListener(Context context) {
        mListView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Load-more does nothing until at least one page has arrived, so there is no page
                // count to continue from.
                if (data.size() <= 0)
                    return;

                // curPageNum counts non-empty pages appended so far: after pages 1 and 2 have
                // loaded it is 2, so this requests page 3.
                final int tempCurPage = curPageNum + 1;
                new ReqDataTask().execute(new String[]{mUserId, String.valueOf(tempCurPage)});

                // Shows the list's loading state; ReqDataTask.onPostExecute ends it with
                // finishLoading on every result, including null.
                mListView.startLoading();
            }
        });
        mTitleView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this popup and always asks "my page" to refresh its fan
                // count; the follow-refresh event goes out only if some row changed a follow
                // state.
                CircleShenCeStat.onClickByRes(R.string.粉丝_我的_粉丝页面_点击返回);
                CommunityLayout.main.closePopupPage(FansListPage.this);
                Event.sendEvent(EventId.REFRESH_MYPAGE_FANSCOUNT);
                if (isChange)
                    Event.sendEvent(EventId.REFRESH_AFTER_EDIT_FOLLOW);
            }
        });
        mTitleView.setOnMoreBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityLayout.main.closeAllPopupPage();
                CommunityLayout.main.onBack();
            }
        });
    }

    @Override
    public boolean onBack() {
        Event.sendEvent(EventId.REFRESH_MYPAGE_FANSCOUNT);
        if (isChange)
            Event.sendEvent(EventId.REFRESH_AFTER_EDIT_FOLLOW);

        return super.onBack();
    }

    /**
     * Takes the user id in params[0] and the page number as a decimal string in params[1], fetches
     * that page off the UI thread and appends it on the UI thread.
     */
    class ReqDataTask extends AsyncTask<String, Void, List<PageDataInfo.FriendInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<PageDataInfo.FriendInfo> doInBackground(String... params) {
            // params[1] is always built from an int or the literal "1", so the parse gets a plain
            // number.
            return ReqData.reqFansListData(params[0], Integer.parseInt(params[1]));
        }

        @Override
        protected void onPostExecute(List<PageDataInfo.FriendInfo> fl) {
            // The loading state is ended first, whatever the outcome, so the footer never stays
            // spinning after a failure.
            mListView.finishLoading();
            //粉丝已读
            NotificationDataUtils.getInstance().setFansRead();

            // A null result (request failed) and an empty page are both handled as the end of the
            // list, and curPageNum does not move. Example: page 1 returns 20 entries, so
            // curPageNum becomes 1, data grows by 20 and the next load-more asks for page 2.
            if (fl != null && fl.size() > 0) {
                curPageNum++;
                for (PageDataInfo.FriendInfo fi : fl) {
                    data.add(fi);
                }
                adapter.notifyDataSetChanged();
            } else {
                mListView.setHasMore(false);
            }
            super.onPostExecute(fl);
        }
    }

    /**
     * Number of non-empty pages appended; page requests use this value plus one.
     */
    private int curPageNum = 0;

    /**
     * Builds a FriendListItem per visible position over the shared list and owns the avatar image
     * loader that onStop closes.
     */
    class ListViewAdapter extends BaseAdapter {

        private List<PageDataInfo.FriendInfo> mList = null;
        private ListViewImgLoader mLoader = new ListViewImgLoader();
        private Context mContext;

        public ListViewAdapter(Context context, List<PageDataInfo.FriendInfo> objects) {
            this.mContext = context;
            this.mList = objects;
            // The avatar loader gets a 1024 * 1024 memory cache and expects 6 rows on screen at
            // once.
            mLoader.setMemoryCacheSize(1024 * 1024);
            mLoader.setVisibleItemCount(6);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; a reused row keeps its previous mInfo, which
            // FriendListItem.setData compares against to skip a full rebind.
            if (convertView == null) {
                convertView = new FriendListItem(mContext);
            }
            FriendListItem item = (FriendListItem) convertView;
            item.setData(mList.get(position), mLoader);
            // Applied after setData, because it shortens the nickname setData has just written and
            // overrides the gender and signature visibility.
            item.setShowFocusTips(mShowFocusTips);
            // The grey spacer strip shows only above the first row, and only when focus tips are
            // off.
            if (position == 0 && !mShowFocusTips) {
                item.setBlankVisibility(View.VISIBLE);
            } else {
                item.setBlankVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Releases the avatar loader; called from the page's onStop.
         */
        public void closeLoader() {
            mLoader.close();
        }
    }

    /**
     * One list row: an optional 20 px grey spacer, a 136 px tappable strip with round avatar, name
     * line, signature and follow button, and a 1 px divider under it.
     */
    class FriendListItem extends LinearLayout {
        private TextView tvSign;
        private RoundedImageView ivIcon;
        private ImageView ivLevel;
        private ImageView imageView3;
        private LinearLayout llayout;
        private LinearLayout llayout1;
        private ImageView btnAddCare;
        private TextView line;
        private TextView textView1;
        private TextView textView2;
        private boolean isFollow;
        private TextView tvNickName;
        private TextView mFocusTipsTextV;

        /**
         * Created while the row is being built inside getView, so it posts to the UI thread; the
         * worker thread in the follow click uses it for toasts and the follow-state check.
         */
        private Handler handler = new Handler();
        private TextView tvBlank;

        public FriendListItem(Context context) {
            super(context);
            initialize(context);
        }

        public FriendListItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initialize(context);
        }

        public FriendListItem(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initialize(context);
        }

        private void initialize(Context context) {
            initView(context);
        }

        private void initView(Context context) {

            this.setBackgroundColor(0xfff0f0f0);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setPadding(0, 0, 0, 0);

            //空白条
            tvBlank = new TextView(context);
            // Hidden when created; the adapter shows it only for the first row.
            tvBlank.setBackgroundColor(0xfff0f0f0);
            LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel(20));
            tvBlank.setVisibility(View.GONE);
            addView(tvBlank,lp1);

            llayout = new LinearLayout(context);
            // Sizes go through Utils.getRealPixel, so the 136 row height and the other pixel
            // values scale with the screen.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel(136));
            llayout.setOrientation(HORIZONTAL);
            llayout.setBackgroundResource(R.drawable.textview_white_selector3);
            llayout.setGravity(Gravity.CENTER_VERTICAL);
            llayout.setLayoutParams(lp);

            // ============================初始化头像============================
            ivIcon = new RoundedImageView(context);
            // A 96 x 96 avatar with corner radius 48, half its side, which makes it a circle, with
            // a thin light border.
            lp = new LayoutParams(Utils.getRealPixel(96), Utils.getRealPixel(96));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = Utils.getRealPixel(30);
            ivIcon.setBorderWidth(Utils.getRealPixel(1));
            ivIcon.setBorderColor(0xfff0f0f0);
            ivIcon.setCornerRadius(Utils.getRealPixel(48));
            ivIcon.setBackgroundResource(R.drawable.avatar_icon_default_bg);
            llayout.addView(ivIcon, lp);

            // ============================初始化右边两行============================
            llayout1 = new LinearLayout(context);
            // Width 0 with weight 1 lets the text column take all the space left between avatar
            // and follow button, so long text is cut off with an ellipsis instead of pushing the
            // button out.
            lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = Utils.getRealPixel(26);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_VERTICAL;
            llayout1.setOrientation(LinearLayout.VERTICAL);
            llayout1.setLayoutParams(lp);

            LinearLayout linearLayout = new LinearLayout(context);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.setOrientation(HORIZONTAL);
            llayout1.addView(linearLayout, lp);

            // text
            tvNickName = new TextView(context);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The nickname is bold, on one line, and capped at the custom_nickname_width
            // dimension, with an ellipsis at the end.
            tvNickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.name_size));
            tvNickName.setTextColor(0xff333333);
            tvNickName.getPaint().setFakeBoldText(true);
            tvNickName.setSingleLine();
            tvNickName.setMaxWidth((int) getResources().getDimension(R.dimen.custom_nickname_width));
            tvNickName.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(tvNickName, lp);

            // text
            textView1 = new TextView(context);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // textView1 and textView2 are added hidden, and no code in this class shows them.
            textView1.setVisibility(GONE);
            linearLayout.addView(textView1, lp);

            // text
            textView2 = new TextView(context);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView2.setVisibility(GONE);
            linearLayout.addView(textView2, lp);

            // img
            imageView3 = new ImageView(context);
            // A 24 x 24 gender icon to the right of the nickname; setData picks its image.
            lp = new LayoutParams(Utils.getRealPixel(24), Utils.getRealPixel(24));
            lp.leftMargin = Utils.getRealPixel(5);
            lp.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.addView(imageView3, lp);

            // The focus-tips label sits on the name line; setShowFocusTips swaps it with the
            // gender icon and the signature.
            mFocusTipsTextV = new TextView(context);
            mFocusTipsTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mFocusTipsTextV.setText(getResources().getString(R.string.focus_tips));
            mFocusTipsTextV.setTextColor(Color.BLACK);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = Utils.getRealPixel(10);
            lp.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.addView(mFocusTipsTextV, lp);

            // img
            ivLevel = new ImageView(context);
            // The level icon starts hidden; setData sets its image from the user's level.
            ivLevel.setVisibility(GONE);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = Utils.getRealPixel(5);
            lp.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.addView(ivLevel, lp);

            // text
            tvSign = new TextView(context);
            // The signature line sits under the name line; setData hides it when the signature is
            // empty.
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = Utils.getRealPixel(12);
            lp.gravity = Gravity.CENTER_VERTICAL;
            tvSign.setTextSize(getResources().getDimension(R.dimen.sign_size));
            tvSign.setTextColor(0xff808080);
            tvSign.setSingleLine();
            tvSign.setEllipsize(TextUtils.TruncateAt.END);
            llayout1.addView(tvSign, lp);

            llayout.addView(llayout1);

            // The follow button starts in its "not following" look: skinned solid background, add
            // icon and white follow text, the same look checkFollowState(false) gives.
            mFollowLayout = new LinearLayout(context);
            mFollowLayout.setGravity(Gravity.CENTER);
            mFollowLayout.setBackground(getResources().getDrawable(R.drawable.mine_follow_solid_bg));
            Utils.AddViewBackgroundSkin(mFollowLayout);
            mFollowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The button is 124 x 50 with 30 px margins on both sides.
            LayoutParams llpage = new LayoutParams(Utils.getRealPixel(124), Utils.getRealPixel(50));
            llpage.rightMargin = Utils.getRealPixel(30);
            llpage.leftMargin = Utils.getRealPixel(30);
            llayout.addView(mFollowLayout, llpage);

            mFollowIcon = new ImageView(context);
            mFollowIcon.setImageResource(R.drawable.mine_follow_add_icon);
            Utils.AddSkinColor(getContext(), mFollowIcon, Color.parseColor("#ffffffff"));
            mFollowTv = new TextView(context);
            mFollowTv.setText(R.string.follow);
            mFollowTv.setTextColor(Color.parseColor("#ffffffff"));
            mFollowTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            LayoutParams lp_content = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp_content.rightMargin = Utils.getRealPixel(8);
            mFollowLayout.addView(mFollowIcon, lp_content);
            lp_content = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mFollowLayout.addView(mFollowTv, lp_content);

            addView(llayout);

            line = new TextView(context);
            // A 1 px divider under the row; setData hides it when given a null entry.
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            line.setBackgroundResource(R.drawable.care_list_divider);
            addView(line, lp);

            initListener(context);
        }

        /**
         * The entry currently bound to this row; setData and CheckFollowStateTask compare against
         * it by reference.
         */
        private PageDataInfo.FriendInfo mInfo;
        private LinearLayout mFollowLayout;
        private ImageView mFollowIcon;
        private TextView mFollowTv;

        private void initListener(Context context) {
            // Tapping the follow button toggles the follow relation between mUserId and the bound
            // user, then re-reads the real state from the server instead of flipping the button
            // locally.
            mFollowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is captured at tap time, so the state check writes its result into
                    // the user that was tapped even if the row is rebound meanwhile.
                    final PageDataInfo.FriendInfo target = mInfo;
                    // Posted through handler so the AsyncTask is created and started on the UI
                    // thread.
                    final Runnable checkFollowState = new Runnable() {
                        @Override
                        public void run() {
                            new CheckFollowStateTask(target).execute(new String[]{mUserId, target.userId});
                        }
                    };
                    // The follow or unfollow request runs on a plain thread, and every UI change
                    // is posted back through handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("cgfstag", "mInfo.state--->" + mInfo.state);
                            // "follow" and "both" lead to an unfollow request; "unfollow", "none"
                            // and "fans" lead to a follow request; any other state does nothing.
                            if ("follow".equals(mInfo.state) || "both".equals(mInfo.state)) {
                                //取消关注
                                CircleShenCeStat.onClickByRes(R.string.粉丝_我的_粉丝页面_取消关注);
                                PageDataInfo.ResultMessage msg = ReqData.reqCancelCare(mUserId, mInfo.userId);
                                // A null result is taken as a network failure and shown as a
                                // toast; the button stays as it was.
                                if (msg == null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showToast(getContext(), "网络错误", Toast.LENGTH_SHORT);
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });

                                    // Code 0 counts as success: it records the stat, marks the
                                    // page as changed for the back events and queues the state
                                    // re-check.
                                    if (0 == msg.code) {
                                        TongJi.add_using_count_id(R.integer.我的_粉丝_取消关注);
                                        isChange = true;
                                        handler.post(checkFollowState);
                                    }
                                }
                            } else if ("unfollow".equals(mInfo.state) || "none".equals(mInfo.state) || "fans".equals(mInfo.state)) {
                                //增加关注
                                CircleShenCeStat.onClickByRes(R.string.粉丝_我的_粉丝页面_点击关注);
                                // The same steps as the unfollow branch, with the add-follow
                                // request.
                                PageDataInfo.ResultMessage msg1 = ReqData.reqAddFollow(mUserId, mInfo.userId);
                                if (msg1 == null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showToast(getContext(), "网络错误", Toast.LENGTH_SHORT);
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                    if (0 == msg1.code) {
                                        TongJi.add_using_count_id(R.integer.我的_粉丝_加关注);
                                        isChange = true;
                                        handler.post(checkFollowState);
                                    }
                                }
                            }
                        }
                    }).start();
                }
            });
            // Tapping the row opens the user's page as a popup; the user id is passed only when an
            // entry is bound.
            llayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CircleShenCeStat.onClickByRes(R.string.粉丝_我的_粉丝页面_点击用户头像_昵称);
                    SomeonePageV174 somePage = (SomeonePageV174) PageLoader.loadPage(1280175, getContext());
                    CommunityLayout.main.popupPageAnim(somePage, 1);
                    if (mInfo != null) {
                        somePage.setUserId(mInfo.userId);
                    }
                }
            });

        }

        /**
         * Binds an entry to the row. A null entry only hides the divider and leaves the rest of
         * the row as before.
         */
        public void setData(PageDataInfo.FriendInfo info, ListViewImgLoader loader) {
            if (info == null) {
                line.setVisibility(GONE);
                return;
            }
            // The same entry object again, which happens on notifyDataSetChanged after a state
            // change, refreshes only the follow button and skips text and avatar reloading.
            // Example: an event sets this entry's state to "both", so the button turns to the
            // followed look.
            if (info == mInfo) {
                if ("fans".equals(info.state)) {
                    checkFollowState(false);
                } else if ("both".equals(info.state)) {
                    checkFollowState(true);
                }

                return;
            }
            mInfo = info;
            tvNickName.setText(info.nickname);

            // The male icon is used only when userSex equals that exact string; any other value,
            // including null, gets the female icon.
            if ("男".equals(info.userSex)) {
                imageView3.setImageResource(R.drawable.user_male_icon);
            } else {
                imageView3.setImageResource(R.drawable.user_female_icon);
            }

            ivLevel.setImageResource(BitmapUtil.getCCLevelLv(info.userLv));

            if (TextUtils.isEmpty(info.signature)) {
                tvSign.setVisibility(GONE);
            } else {
                tvSign.setVisibility(VISIBLE);
                tvSign.setText(info.signature);
            }

            // Only "fans" and "both" change the button; other states leave the look from the row's
            // previous binding.
            if ("fans".equals(info.state)) {
                checkFollowState(false);
            } else if ("both".equals(info.state)) {
                checkFollowState(true);
            }
            // The default avatar is set before loading, so a recycled row does not show the
            // previous user's picture while the new one downloads.
            ivIcon.setImageResource(R.drawable.avatar_icon_default_bg);
            // The load is keyed by the ImageView's hash code, which ties each request to this
            // row's view.
            loader.loadImage(ivIcon.hashCode(), info.userIcon, 200, new DnImg.OnDnImgListener() {
                @Override
                public void onProgress(String url, int loaded, int total) {

                }

                @Override
                public void onFinish(String url, String path, Bitmap bmp) {
                    if (bmp == null) {
                        return;
                    }
                    // The bitmap is used only when the finished URL equals this entry's icon URL;
                    // it is then cropped round before display.
                    if (url.equals(info.userIcon)) {
                        Bitmap bmpTemp = BitmapUtil.toRoundBitmap(bmp);
                        ivIcon.setImageBitmap(bmpTemp);
                    }
                }
            });
        }

        /**
         * With tips on, the tips label replaces the gender icon and signature, and the trimmed
         * nickname is cut once it reaches 8 characters: a 10-character name becomes its first 8
         * plus "...", and an exactly 8-character name also gets "..." added.
         */
        public void setShowFocusTips(boolean showFocusTips) {
            if (showFocusTips) {
                mFocusTipsTextV.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
                tvSign.setVisibility(View.GONE);
                String nickname = tvNickName.getText().toString().trim();
                if (nickname.length() >= 8) {
                    tvNickName.setText(nickname.substring(0, 8) + "...");
                }
            } else {
                mFocusTipsTextV.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                tvSign.setVisibility(View.VISIBLE);
            }
        }

        /**
         * true gives the "followed both ways" look: no icon, grey text and an outlined background.
         * false gives the "follow" look: add icon, white text with 1 px bottom padding and a
         * skinned solid background.
         */
        private void checkFollowState(boolean followState) {
            //设置关注按钮的状态
            if (followState) {
                mFollowIcon.setVisibility(GONE);
                mFollowTv.setText(getResources().getString(R.string.followed_both));
                mFollowTv.setTextColor(Color.parseColor("#999999"));
                mFollowTv.setPadding(0, 0, 0, 0);
                mFollowLayout.setBackground(getResources().getDrawable(R.drawable.mine_follow_stroke_bg));

            } else {
                mFollowIcon.setVisibility(VISIBLE);
                mFollowTv.setText(getResources().getString(R.string.follow));
                mFollowTv.setTextColor(Color.parseColor("#ffffffff"));
                mFollowTv.setPadding(0, 0, 0, Utils.getRealPixel(1));
                mFollowLayout.setBackground(getResources().getDrawable(R.drawable.mine_follow_solid_bg));
                Utils.AddViewBackgroundSkin(mFollowLayout);
            }
        }

        /**
         * Reads the follow state between params[0] (acting user) and params[1] (target) and stores
         * it in the entry given at construction.
         */
        class CheckFollowStateTask extends AsyncTask<String, Void, PageDataInfo.FollowStateInfo> {

            private final PageDataInfo.FriendInfo mTarget;

            CheckFollowStateTask(PageDataInfo.FriendInfo target) {
                mTarget = target;
            }

            @Override
            protected PageDataInfo.FollowStateInfo doInBackground(String... params) {

                return ReqData.getFollowState(params[0], params[1]);
            }

            @Override
            protected void onPostExecute(PageDataInfo.FollowStateInfo fsInfo) {
                // A null result leaves both the entry and the button unchanged.
                if (fsInfo == null) {
                    return;
                }
                // The entry is always updated, so if the row now shows someone else, setData
                // applies the fresh state once this entry is bound again.
                mTarget.state = fsInfo.status;
                mTarget.text = fsInfo.uiFansText;
                // The button is redrawn only if this row still shows the same entry object.
                if (mTarget != mInfo) {
                    return;
                }
                if ("fans".equals(fsInfo.status)) {
                    checkFollowState(false);
                } else if ("both".equals(fsInfo.status)) {
                    checkFollowState(true);
                }

                super.onPostExecute(fsInfo);
            }
        }

        public void setBlankVisibility(int visibility) {
            // Shows or hides the grey spacer strip above the row; the adapter turns it on only for
            // the first row.
            tvBlank.setVisibility(visibility);
        }
    }

    @Override
    public void onStop() {
        // The avatar loader is closed when the page stops.
        adapter.closeLoader();

        super.onStop();
    }

    @Override
    public void onClose() {
        // Removes the listener that initialize registered, so events stop touching this page's
        // list after it closes.
        if (mEventListener != null) {
            Event.removeListener(mEventListener);
        }
        super.onClose();
    }

    /**
     * Set by any row's successful follow or unfollow and never cleared here; both back paths read
     * it.
     */
    private boolean isChange = false;

    /**
     * Keeps data in step with changes made on other pages. Both events carry the user id in
     * object[0]. The first entry with that id is updated or removed, and the adapter is refreshed.
     */
    Event.OnEventListener mEventListener = new Event.OnEventListener() {
        @Override
        public void onEvent(EventId eventid, Object[] object) {
            if (eventid == EventId.REFRESH_FOLLOW_STATE) {
                //取消关注  更新本地列表中该关注对象的followstate
                String userId = (String) object[0];
                // For REFRESH_FOLLOW_STATE, object[1] holds the new state, and its state field is
                // copied into the matching entry. The empty-id and null checks sit inside the
                // loop, so with an empty list nothing is checked.
                PageDataInfo.FollowStateInfo info = (PageDataInfo.FollowStateInfo) object[1];
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.isEmpty(userId) || info == null)
                        return;
                    if (data.get(i).userId.equals(userId)) {
                        data.get(i).state = info.state;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                return;
            }

            // For AFTER_REMOVE_FANS, the matching fan is removed from the list at once, and the
            // loop stops right after the removal so indexes never shift under it.
            if (eventid == EventId.AFTER_REMOVE_FANS) { //清除用户粉丝 更新本地列表
                String userId = (String) object[0];
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.isEmpty(userId))
                        return;
                    if (data.get(i).userId.equals(userId)) {
                        data.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                return;
            }
        }
    };
    /**
     * MP and WC hold -1 and -2, the values that MATCH_PARENT and WRAP_CONTENT have in
     * LayoutParams.
     */
    public static final int MP = -1;
    public static final int WC = -2;

}
