package com.velrivex.common.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.analytics.Analytics;
import app.res2.AnimResources;
import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.MedalBean;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.sharecard.CardStyleBitmapInfo;
import com.velrivex.common.bean.sharecard.CardStyleInfo;
import com.velrivex.common.browser.ImageBrowserForShareActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.listener.MarkerInterface;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.publishpage.helper.MyItemDecoration;
import com.velrivex.ctrls.linkify.TextLinkifier;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.UserPrefs;
import com.tencent.qmethod.protection.monitor.ClipboardMonitor;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ShareMoreView extends RelativeLayout {
    /**
     * Receives onClose and onShare; every call site returns silently when it is null, after any
     * statistics have been recorded.
     */
    private ShareListener shareCallback;
    TextView cancelButton;
    RelativeLayout backLayout;
    RelativeLayout dialogLayout;
    /**
     * Cast to Activity in setCardType before the article cover is loaded, so article cards expect
     * an Activity context.
     */
    Context context;
    LayoutInflater inflater;
    LinearLayout addButtonLayout;
    View dividerLines;
    TextView extendButton;
    private ShareInfo shareInfo;
    TextView shareTipsText;
    LinearLayout socialBar;
    RelativeLayout shareContent;
    RelativeLayout leftPad;
    RelativeLayout rightPad;
    ImageView changeCardButton;
    ImageView shareCardImage;
    ImageView cardCheckImage;
    ImageView homepageCheckImage;
    ImageView linkImage;
    TextView linkText;
    TextView cardTipsText;
    TextView linkTipsText;
    ImageView loadingImage;
    MineInfo mineInfo;
    private ArticleDetailInfo articleDetail;
    /**
     * Covers from MineInfo's share_info_web.article_cover_list; at most the first six are drawn,
     * and loaded bitmap i (i ≥ 1) is paired with entry i-1.
     */
    List<ArticleDetailInfo> articleList = new ArrayList<>();
    /**
     * Style counter; the change-card button increments it without bound and showCard reduces it
     * modulo cycleSize.
     */
    int currentIndex = 0;
    /**
     * Number of card styles to cycle through; starts at Integer.MAX_VALUE so the first showCard
     * leaves the index as is, then createBitmap sets it to 2 or 5.
     */
    private int cycleSize = Integer.MAX_VALUE;
    TextView loadFailText;
    /**
     * Keyed by the reduced style index and measured in kilobytes; set to null by release, which
     * getCachedBitmap and putBitmapCache tolerate.
     */
    LruCache<Integer, Bitmap> bitmapCache;
    /**
     * Null until the card images finish loading and reset to null when loading fails; the
     * change-card button does nothing while it is null.
     */
    CardStyleInfo cardStyleInfo;
    /**
     * The bitmap currently on screen; updateBitmapUrl writes it out before every share and the END
     * event carries it.
     */
    Bitmap currentBitmap;
    /**
     * 1 for a profile card, 2 for an article card; showGeneratedBitmap uses it to choose the
     * renderer.
     */
    private int cardType;
    /**
     * Set by a START event so that the next bitmap shown is posted once as a sticky END event; it
     * is then cleared.
     */
    private boolean pendingBitmapEvent;
    private View.OnClickListener deleteClickListener;
    private HorizontalRecyclerView shareRecycler;
    private ShareAdapter shareAdapter;
    private MyItemDecoration itemDecoration;
    /**
     * Display order of the share row; the value of each item is the code dispatched in
     * itemClickListener. Mutations are followed by notifyDataSetChanged in
     * setDeleteOpusIconVisible.
     */
    private List<ShareAdapter.ShareItem> shareItems = new ArrayList<>();
    /**
     * Custom listeners stored by addItem under the id it assigns; onItemClick looks them up by its
     * pos argument.
     */
    private Map<Integer, Object> clickListeners = new HashMap<>();
    /**
     * Target of the last share action, read by recordStat.
     */
    public CircleShenCeStat.BlogType blogType;
    /**
     * -1 until setPageIn; the values 9 and 10 make the Weibo text lead with the title instead of
     * the content.
     */
    int pageIn = -1;
    /**
     * Subscription of the medal request, kept so release can dispose it.
     */
    private Disposable disposable;

    public ShareMoreView(Context context) {
        this(context, null);
    }

    /**
     * The three-argument constructor already assigns context before building the views.
     */
    public ShareMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * context must be assigned before initView, which inflates through this.context; the default
     * items are added after initView has created the adapter.
     */
    public ShareMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView(context);
        initShareItems();
    }

    /**
     * Copies field by field only the fields listed here, so shareToWeibo can rewrite title,
     * content and other_text without touching the stored shareInfo; other fields such as
     * card_content or friend_content are not carried over.
     */
    private ShareInfo copyShareInfo(ShareInfo info) {
        ShareInfo shareInfo1 = new ShareInfo();
        shareInfo1.type = info.type;
        shareInfo1.share_img_url = info.share_img_url;
        shareInfo1.share_url = info.share_url;
        shareInfo1.avatar = info.avatar;
        shareInfo1.name = info.name;
        shareInfo1.content = info.content;
        shareInfo1.blog_content = info.blog_content;
        shareInfo1.other_title = info.other_title;
        shareInfo1.other_text = info.other_text;
        shareInfo1.title = info.title;
        shareInfo1.qr_code_info = info.qr_code_info;
        shareInfo1.bitmapUrl = info.bitmapUrl;
        shareInfo1.shareType = info.shareType;
        return shareInfo1;
    }

    /**
     * Keeps the first bitmap stored for an index; null bitmaps are skipped, and so is everything
     * once release has dropped the cache.
     */
    private void putBitmapCache(int index, Bitmap bitmap) {
        if (bitmap != null && getCachedBitmap(index) == null && bitmapCache != null) {
            bitmapCache.put(index, bitmap);
        }
    }

    /**
     * Picks a renderer from the reduced index and the number of loaded images, where the avatar
     * counts as one. Example: avatar plus three covers gives size 4, so index 7 becomes 7 % 5 = 2
     * and the grid card is drawn, 0 draws the avatar card and 1 the no-works card. With two or
     * three images, 0 and 1 swap. As a side effect it sets cycleSize, which showCard uses on later
     * calls. An empty image list returns null without caching.
     */
    @Nullable
    private Bitmap createBitmap(int index) {
        Bitmap cachedBitmap = null;
        // A single image cycles through two card styles, several images through five
        if (cardStyleInfo.bitmapInfos.size() == 1) {
            cycleSize = 2;
            index = index % 2;
            if (index == 0) {
                cachedBitmap = ShareCardRenderer.createNoWorksCard(context, cardStyleInfo);
            } else if (index == 1) {
                cachedBitmap = ShareCardRenderer.createGridShareCard(context, cardStyleInfo);
            }
            if (cachedBitmap == null) return null;
        } else if (cardStyleInfo.bitmapInfos.size() > 1) {
            cycleSize = 5;
            index = index % 5;
            if (index == 0) {
                if (cardStyleInfo.bitmapInfos.size() < 4) {
                    cachedBitmap = ShareCardRenderer.createNoWorksCard(context, cardStyleInfo);
                } else {
                    cachedBitmap = ShareCardRenderer.createAvatarCard(context, cardStyleInfo);
                }
            } else if (index == 1) {
                if (cardStyleInfo.bitmapInfos.size() >= 4) {
                    cachedBitmap = ShareCardRenderer.createNoWorksCard(context, cardStyleInfo);
                } else {
                    cachedBitmap = ShareCardRenderer.createAvatarCard(context, cardStyleInfo);
                }
            } else if (index == 2) {
                cachedBitmap = ShareCardRenderer.createGridShareCard(context, cardStyleInfo);
            } else if (index == 3) {
                cachedBitmap = ShareCardRenderer.createTopWorksShareCard(context, cardStyleInfo);
            } else {
                cachedBitmap = ShareCardRenderer.createCompactCard(context, cardStyleInfo);
            }
        } else {
            return null;
        }
        // Stored under the reduced index, the same key showCard looks up after its own modulo.
        putBitmapCache(index, cachedBitmap);
        return cachedBitmap;
    }

    private Bitmap getCachedBitmap(int index) {
        if (bitmapCache == null) return null;
        return bitmapCache.get(index);
    }

    private Bitmap getCachedBitmapOrNull(int index) {
        return getCachedBitmap(index);
    }

    /**
     * Profile cards render the style for the index; article cards always use the detailed renderer
     * whatever the index. A bitmap calls setLoading(true), which hides the spinner, while null
     * calls setLoading(false), which shows the failure text with retry on tap. A pending START
     * request is answered with the unreduced currentIndex.
     */
    private void showGeneratedBitmap(int index) {
        Bitmap generatedBitmap;
        if (cardType == 1) {
            generatedBitmap = createBitmap(index);
        } else {
            generatedBitmap = getBitmapForPublish();
        }
        if (generatedBitmap != null) {
            setLoading(true);
            currentBitmap = generatedBitmap;
            shareCardImage.setImageBitmap(generatedBitmap);
            if (pendingBitmapEvent) {
                EventBus.getDefault().postSticky(new EventMessage(EventId.SHARE_CARD_CHANGE_BITMAP_END, currentIndex, currentBitmap, cardType));
                pendingBitmapEvent = false;
            }
        } else {
            setLoading(false);
        }
    }

    /**
     * 2 checks the card option and unchecks the homepage link; any other value does the reverse.
     * The check images change even without shareInfo; only the stored shareType is then skipped.
     */
    private void setShareType(int shareType) {
        if (shareType == 2) {
            cardCheckImage.setBackgroundResource(DrawableIds.share_check_bg);
            homepageCheckImage.setBackgroundResource(DrawableIds.share_uncheck_bg);
            if (shareInfo == null) return;
            shareInfo.shareType = 2;
        } else {
            cardCheckImage.setBackgroundResource(DrawableIds.share_uncheck_bg);
            homepageCheckImage.setBackgroundResource(DrawableIds.share_check_bg);
            if (shareInfo == null) return;
            shareInfo.shareType = 1;
        }
    }

    /**
     * Its result is never put into bitmapCache, so each showCard for an article card renders
     * again.
     */
    private Bitmap getBitmapForPublish() {
        return ShareCardRenderer.createDetailedShareCard(context, cardStyleInfo);
    }

    /**
     * Each value here is both the dispatch code in itemClickListener and the target code the
     * matching share method passes to onShare, for example 4 for shareToMoments.
     */
    private void initShareItems() {
        ShareAdapter.ShareItem moments = new ShareAdapter.ShareItem();
        moments.iconRes = DrawableIds.friend_circle_img_selector;
        moments.text = "朋友圈";
        moments.value = 4;
        shareItems.add(moments);

        ShareAdapter.ShareItem weixin = new ShareAdapter.ShareItem();
        weixin.iconRes = DrawableIds.weixin_img_selector;
        weixin.text = "微信好友";
        weixin.value = 3;
        shareItems.add(weixin);

        ShareAdapter.ShareItem weibo = new ShareAdapter.ShareItem();
        weibo.iconRes = DrawableIds.weibo_img_selector;
        weibo.text = "微博";
        weibo.value = 5;
        shareItems.add(weibo);

        ShareAdapter.ShareItem qq = new ShareAdapter.ShareItem();
        qq.iconRes = DrawableIds.qq_img_selector;
        qq.text = "QQ好友";
        qq.value = 1;
        shareItems.add(qq);

        ShareAdapter.ShareItem zone = new ShareAdapter.ShareItem();
        zone.iconRes = DrawableIds.zone_img_selector;
        zone.text = "QQ空间";
        zone.value = 2;
        shareItems.add(zone);
    }

    /**
     * Dispatches on the value of the tapped item, not on its position, except for custom items
     * (13), whose listener is looked up by position.
     */
    private ShareAdapter.ShareClickListener itemClickListener = new ShareAdapter.ShareClickListener() {
        @Override
        public void onItemClick(View v, int pos, int value) {
            switch (value) {
                case 1:
                    shareToQqFriend();
                    break;
                case 2:
                    shareToQqZone();
                    break;
                case 4:
                    shareToMoments();
                    break;
                case 3:
                    shareToWeixin();
                    break;
                case 5:
                    shareToWeibo();
                    break;
                case 10:
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (shareInfo != null && !TextUtils.isEmpty(shareInfo.share_url)) {
                        // Copies share_url through ClipboardMonitor.setText and shows a toast;
                        // nothing is copied or shown when shareInfo or its link is empty.
                        ClipboardMonitor.setText(cm, shareInfo.share_url);
                        ToastDialogs.showToastText(getContext(), getContext().getString(StringRes2.share_more_copy_link_text));
                    }
                    break;
                case 12:
                    // The analytics event is logged even when no delete listener has been set.
                    Analytics.startPageById(getContext(), StringRes2.作品_作品所在页面_点击删除);
                    if (deleteClickListener == null) return;
                    deleteClickListener.onClick(v);
                    break;
                case 13:
                    if (clickListeners.containsKey(pos) && clickListeners.get(pos) instanceof OnClickListener) {
                        ((OnClickListener) clickListeners.get(pos)).onClick(v);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void loadCardFromMine() {
        // Requires mineInfo and its photo; userinfo, friend, article and share_info_web are then
        // read without null checks, so they must be present.
        if (mineInfo == null || mineInfo.photo == null) {
            return;
        }
        final CardStyleInfo cardInfo = new CardStyleInfo();
        cardInfo.nickName = TextUtils.isEmpty(mineInfo.userinfo.nickname) ? "" : mineInfo.userinfo.nickname;

        int fansNum = mineInfo.friend.fans_statval;
        // A zero count becomes an empty string so the renderer can omit it; for example 0 gives ""
        // and 1280 gives "1280".
        cardInfo.fansNum = fansNum == 0 ? "" : String.valueOf(fansNum);
        cardInfo.popsNum = TextUtils.isEmpty(mineInfo.article.browse) ? "" : mineInfo.article.browse;

        int opsNum = mineInfo.article.num;
        cardInfo.worksNum = opsNum == 0 ? "" : String.valueOf(opsNum);

        cardInfo.introduction = TextUtils.isEmpty(mineInfo.userinfo.signature) ? "" : mineInfo.userinfo.signature;
        cardInfo.qrUrl = !TextUtils.isEmpty(mineInfo.share_info_web.share_url) ? mineInfo.share_info_web.share_url : "";
        if (mineInfo.userinfo.user_idents != null) {
            cardInfo.kol = mineInfo.userinfo.user_idents.kol == 1;
        }

        List<Object> images = new ArrayList<>();
        // The image list holds plain Objects: a URL string when the avatar starts with "http",
        // otherwise the default avatar drawable resource id.
        images.add(!TextUtils.isEmpty(mineInfo.photo.avatar) && mineInfo.photo.avatar.startsWith("http") ? mineInfo.photo.avatar : DrawableIds.avatar_default);

        int maxCount = 6;
        // Caps the covers at six; nine articles give six covers, four articles give four.
        maxCount = articleList.size() > maxCount ? maxCount : articleList.size();
        for (int i = 0; i < maxCount; i++) {
            images.add(articleList.get(i).cover_img_url);
        }

        // Both callbacks update the card state; on success cardStyleInfo is replaced and the card
        // is shown for the current counter.
        BitmapLoader.loadBitmaps(context, images, new BitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(List<Bitmap> bitmaps) {
                List<CardStyleBitmapInfo> bitmapInfos = new ArrayList<>();
                for (int i = 0; i < bitmaps.size(); i++) {
                    CardStyleBitmapInfo cardStyleBitmapInfo;
                    if (i == 0) {
                        cardStyleBitmapInfo = new CardStyleBitmapInfo(bitmaps.get(0), 1);
                    } else {
                        // Bitmap 0 is the avatar (tag 1); bitmap i is paired with article i-1,
                        // tagged 2 for article type 2 and 3 otherwise, so this depends on the
                        // loader keeping the order of the image list.
                        int type = articleList.get(i - 1).type == 2 ? 2 : 3;
                        cardStyleBitmapInfo = new CardStyleBitmapInfo(bitmaps.get(i), type);
                    }
                    bitmapInfos.add(cardStyleBitmapInfo);
                }
                cardInfo.bitmapInfos = bitmapInfos;
                cardStyleInfo = cardInfo;
                showCard(currentIndex);
            }

            @Override
            public void onLoadFailed(Exception e) {
                showLoadFailed();
                // Clearing cardStyleInfo makes the change-card button inert until a retry loads
                // the images again.
                cardStyleInfo = null;
            }
        });
    }

    /**
     * Does nothing without the article, its user_info and share_info_web. The card is built only
     * when the response code is 200 and medal_life is present. Any other reply shows the retry
     * state.
     */
    private void loadCardFromArticle() {
        if (articleDetail == null || articleDetail.user_info == null || articleDetail.share_info_web == null) return;
        try {
            JSONObject param = new JSONObject();
            // The medal request sends the article id and its author's user id, wrapped by
            // RequestBuilder2.
            param.put("art_id", articleDetail.art_id);
            param.put("art_user_id", articleDetail.user_info.user_id);
            // Runs on the RxJava io scheduler and delivers on the Android main thread, so the
            // callbacks below may touch views directly.
            ApiClient.getInstance()
                    .getApiService()
                    .getMedal(RequestBuilder2.buildRequestParams(context, param))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel<MedalBean>>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored so release can cancel the request when the view goes away.
                            disposable = d;
                        }

                        @Override
                        public void onNext(BaseModel<MedalBean> result) {
                            if (result != null && result.getCode() == 200) {
                                if (result.getData() != null && result.getData().getResult() != null && result.getData().getResult().getMedal_life() != null) {
                                    final CardStyleInfo cardInfo = new CardStyleInfo();
                                    cardInfo.nickName = TextUtils.isEmpty(articleDetail.user_info.nickname) ? "" : articleDetail.user_info.nickname;
                                    cardInfo.qrUrl = TextUtils.isEmpty(articleDetail.share_info_web.share_url) ? "" : articleDetail.share_info_web.share_url;
                                    cardInfo.time = TextUtils.isEmpty(articleDetail.add_time) ? "" : articleDetail.add_time;
                                    cardInfo.title = TextUtils.isEmpty(articleDetail.title) ? "" : articleDetail.title;
                                    // The medal is shown only when is_show equals 1.
                                    cardInfo.isShowMedal = result.getData().getResult().getMedal_life().getIs_show() == 1;
                                    if (TextUtils.isEmpty(articleDetail.show_logo)) {
                                        cardInfo.show_logo = "";
                                    } else {
                                        cardInfo.show_logo = articleDetail.show_logo;
                                    }
                                    if (articleDetail.user_info.user_idents != null) {
                                        cardInfo.kol = articleDetail.user_info.user_idents.kol == 1;
                                    }

                                    // An article with no content gets an empty card text;
                                    // otherwise the text comes from shareInfo.card_content with
                                    // markup removed, and stays unset when shareInfo is null.
                                    if (TextUtils.isEmpty(articleDetail.content)) {
                                        cardInfo.content = "";
                                    } else if (shareInfo != null) {
                                        cardInfo.content = TextUtils.isEmpty(shareInfo.card_content) ? "" : TextLinkifier.stripMarkup(shareInfo.card_content);
                                    }

                                    if (articleDetail.location_info != null) {
                                        cardInfo.address = !TextUtils.isEmpty(articleDetail.location_info.loca_summary) ? articleDetail.location_info.loca_summary : "";
                                    }

                                    List<Object> images = new ArrayList<>();
                                    // An http avatar ending in ".jpg" gets "_s145" appended, so
                                    // "a.jpg" becomes "a.jpg_s145"; other http avatars are used as
                                    // is, and empty or non-http values fall back to the default
                                    // drawable.
                                    images.add(!TextUtils.isEmpty(articleDetail.user_info.avatar) && articleDetail.user_info.avatar.startsWith("http") ? (articleDetail.user_info.avatar.endsWith(".jpg") ? articleDetail.user_info.avatar + "_s145" : articleDetail.user_info.avatar) : DrawableIds.avatar_default);
                                    // The cover is optional, so the loaded list may hold only the
                                    // avatar.
                                    if (!TextUtils.isEmpty(articleDetail.cover_img_url)) images.add(articleDetail.cover_img_url);

                                    BitmapLoader.loadBitmaps(context, images, new BitmapLoader.LoadCallback() {
                                        @Override
                                        public void onLoaded(List<Bitmap> bitmaps) {
                                            List<CardStyleBitmapInfo> bitmapInfos = new ArrayList<>();
                                            for (int i = 0; i < bitmaps.size(); i++) {
                                                CardStyleBitmapInfo cardStyleBitmapInfo;
                                                if (i == 0) {
                                                    cardStyleBitmapInfo = new CardStyleBitmapInfo(bitmaps.get(0), 1);
                                                } else {
                                                    // Article type 1 tags the cover 3 and every other
                                                    // type tags it 2.
                                                    int type = articleDetail.type == 1 ? 3 : 2;
                                                    cardStyleBitmapInfo = new CardStyleBitmapInfo(bitmaps.get(i), type);
                                                }
                                                bitmapInfos.add(cardStyleBitmapInfo);
                                            }
                                            cardInfo.bitmapInfos = bitmapInfos;
                                            cardStyleInfo = cardInfo;
                                            showCard(currentIndex);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e) {
                                            showLoadFailed();
                                            cardStyleInfo = null;
                                        }
                                    });
                                } else {
                                    showLoadFailed();
                                }
                            } else {
                                showLoadFailed();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showLoadFailed();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (JSONException e) {
            // A JSON failure is only logged; no failure state is shown.
            e.printStackTrace();
        }
    }

    /**
     * Saves currentBitmap through CommonUtils.saveBitmapImg and keeps the returned value in
     * bitmapUrl, so the share callback gets the card currently on screen.
     */
    private void updateBitmapUrl() {
        if (shareInfo == null) return;
        shareInfo.bitmapUrl = CommonUtils.saveBitmapImg(currentBitmap);
    }

    private void setCardType(int type) {
        if (shareInfo != null) {
            try {
                // Applies the server's default share way first; a null or non-numeric
                // default_share_way throws, which is caught, leaving the check marks as they were.
                setShareType(Integer.valueOf(shareInfo.default_share_way));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (type == 2) {
            this.cardType = 2;
            // Article cards use one renderer, so the change-card button is hidden.
            changeCardButton.setVisibility(GONE);
            cardTipsText.setText(StringRes2.article_card_tips);
            // The cover is loaded only into a live Activity, since Glide is given this context.
            if (articleDetail != null && !TextUtils.isEmpty(articleDetail.cover_img_url) && context != null && !((Activity) context).isDestroyed()) {
                Glide.with(context).load(articleDetail.cover_img_url).placeholder(ColorRes.avatar_default_color).dontAnimate().into(linkImage);
            }
            linkTipsText.setText(StringRes2.opus_link);
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.card_content)) {
                linkText.setText(TextLinkifier.stripMarkup(shareInfo.card_content));
            }
        } else if (type == 1) {
            cardType = 1;
            if (mineInfo != null && mineInfo.photo != null) {
                Glide.with(context).load(mineInfo.photo.avatar).placeholder(ColorRes.avatar_default_color).dontAnimate().into(linkImage);
            }
            cardTipsText.setText(StringRes2.mine_card_tips);
            linkTipsText.setText(StringRes2.main_link);
            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.title)) {
                linkText.setText(shareInfo.title);
            }
        }
    }

    /**
     * Reports the share with the last blogType set by a share method.
     */
    public void recordStat() {
        CircleShenCeStat.reportShare(context, blogType, 0);
    }

    public void showCard(int index) {
        // Example with five profile styles: a counter of 6 becomes 1, which hits the cache once
        // style 1 has been rendered. A cache hit leaves the loading state untouched.
        index = index % cycleSize;
        currentBitmap = getCachedBitmapOrNull(index);
        if (currentBitmap != null) {
            shareCardImage.setImageBitmap(currentBitmap);
            if (pendingBitmapEvent) {
                EventBus.getDefault().postSticky(new EventMessage(EventId.SHARE_CARD_CHANGE_BITMAP_END, currentIndex, currentBitmap, cardType));
                pendingBitmapEvent = false;
            }
        } else {
            showGeneratedBitmap(index);
        }
    }

    /**
     * Adds to the secondary row; the first child has no left margin, later ones 46 scaled by
     * density, and the divider is shown from the first added item on.
     */
    public void addMoreItem(int iconResId, String text, OnClickListener clickListener) {
        dividerLines.setVisibility(VISIBLE);
        RelativeLayout moreItem = (RelativeLayout) inflater.inflate(LayoutRes.more_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = addButtonLayout.getChildCount() == 0 ? 0 : CommonUtils.scaleByDensity(46);
        moreItem.setLayoutParams(layoutParams);

        ImageView img = (ImageView) moreItem.findViewById(ViewIds.img);
        img.setImageResource(iconResId);
        TextView txt = (TextView) moreItem.findViewById(ViewIds.txt);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        txt.setText(text);

        moreItem.setOnClickListener(clickListener);
        addButtonLayout.addView(moreItem);
    }

    /**
     * Items not sent to the secondary row are appended to the share row with value 13 and id size
     * + 1; with the five defaults the first custom item gets id 6. The decoration's left offset
     * drops from 20 to 12 scaled units.
     */
    public void addItem(int iconResId, String text, boolean isAddToMoreItem, final OnClickListener clickListener) {
        if (isAddToMoreItem) {
            addMoreItem(iconResId, text, clickListener);
        } else {
            int id = shareItems.size() + 1;
            clickListeners.put(id, clickListener);
            ShareAdapter.ShareItem item = new ShareAdapter.ShareItem();
            item.iconRes = iconResId;
            item.text = text;
            item.value = 13;
            item.id = id;
            shareItems.add(item);
            itemDecoration.setOffsets(CommonUtils.scaleByScreenWidth(12), 0,
                    CommonUtils.scaleByScreenWidth(20),
                    CommonUtils.scaleByScreenWidth(20));
        }
    }

    void initView(Context context) {
        inflater = LayoutInflater.from(this.context);
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(LayoutRes.base_more, null);
        // The inflated layout is added as a child here, so the later findViewById calls on this
        // view can also find its views.
        addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setTag(false);
        ButtonClickHandler clickHandler = new ButtonClickHandler();

        dialogLayout = (RelativeLayout) layout.findViewById(ViewIds.dialog);
        dialogLayout.setOnClickListener(clickHandler);

        addButtonLayout = (LinearLayout) layout.findViewById(ViewIds.add_btn_layout);
        dividerLines = layout.findViewById(ViewIds.div_lines);

        cancelButton = (TextView) layout.findViewById(ViewIds.cancel_btn);
        cancelButton.setOnClickListener(clickHandler);
        extendButton = (TextView) layout.findViewById(ViewIds.extend_btn);

        backLayout = (RelativeLayout) layout.findViewById(ViewIds.back);
        backLayout.setOnClickListener(clickHandler);

        shareTipsText = (TextView) findViewById(ViewIds.share_to_where_tips);
        socialBar = (LinearLayout) findViewById(ViewIds.share_social_bar);
        shareContent = (RelativeLayout) findViewById(ViewIds.share_content);
        shareCardImage = (ImageView) findViewById(ViewIds.share_card);
        shareCardImage.setOnClickListener(clickHandler);

        changeCardButton = (ImageView) findViewById(ViewIds.change_card);
        changeCardButton.setOnClickListener(clickHandler);

        cardCheckImage = (ImageView) findViewById(ViewIds.share_card_check);
        Drawable checkDrawable = getResources().getDrawable(DrawableIds.share_check_bg);
        // Tints the checked background with the SDK skin colour using SRC_IN, which keeps the
        // drawable's shape and replaces its colour.
        checkDrawable.setColorFilter(android.graphics.Color.rgb(CircleSdk.skinColorR, CircleSdk.skinColorG, CircleSdk.skinColorB), PorterDuff.Mode.SRC_IN);
        cardCheckImage.setBackground(checkDrawable);
        cardCheckImage.setOnClickListener(clickHandler);

        homepageCheckImage = (ImageView) findViewById(ViewIds.share_homepage_check);
        homepageCheckImage.setOnClickListener(clickHandler);

        linkImage = (ImageView) findViewById(ViewIds.share_link_iv);
        linkText = (TextView) findViewById(ViewIds.share_link_tv);

        cardTipsText = (TextView) findViewById(ViewIds.card_tips);
        linkTipsText = (TextView) findViewById(ViewIds.link_tips_text_view);

        leftPad = (RelativeLayout) findViewById(ViewIds.share_left_pad);
        leftPad.setOnClickListener(clickHandler);

        rightPad = (RelativeLayout) findViewById(ViewIds.share_right_pad);
        rightPad.setOnClickListener(clickHandler);

        loadingImage = (ImageView) findViewById(ViewIds.share_loading);
        loadFailText = (TextView) findViewById(ViewIds.load_fail_text_view);

        shareRecycler = (HorizontalRecyclerView) layout.findViewById(ViewIds.share_recycler_view);
        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareRecycler.setLayoutManager(layoutManager);

        itemDecoration = new MyItemDecoration(CommonUtils.scaleByScreenWidth(20),
                0,
                CommonUtils.scaleByScreenWidth(20),
                CommonUtils.scaleByScreenWidth(20));

        shareRecycler.addItemDecoration(itemDecoration);
        shareAdapter = new ShareAdapter(getContext(), shareItems);
        shareAdapter.setShareListener(itemClickListener);
        shareRecycler.setAdapter(shareAdapter);

        // The cache gets one eighth of the maximum heap in kilobytes, and sizeOf reports kilobytes
        // to match; for example a 262144 KB heap gives a 32768 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        if (bitmapCache != null) bitmapCache.evictAll();
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        // Registration here pairs with the unregister in release; without release the default
        // EventBus keeps this view alive.
        EventBus.getDefault().register(this);
        // cardStyleInfo is always null while the constructor runs, so the spinner starts
        // immediately.
        if (cardStyleInfo == null) {
            showLoading();
        }
    }

    /**
     * Prevents a second share report while one is running; the background thread clears it in
     * finally.
     */
    boolean sharing = false;
    boolean hasShareData = false; //是否已经调用了分享数据(setShareInfo)
    /**
     * Both must be non-empty for recordShareAsync to report.
     */
    String artId = "";
    String artUserId = "";

    /**
     * A null ShareInfo changes nothing; the card type and check marks are not updated here.
     */
    public void setShareData(ShareInfo shareInfo, String artId, String artUserId) {
        if (shareInfo == null) return;
        hasShareData = true;
        this.shareInfo = shareInfo;
        this.artId = artId;
        this.artUserId = artUserId;
    }

    public void setExtendButton(String title, OnClickListener clickListener) {
        extendButton.setVisibility(VISIBLE);
        extendButton.setText(title);
        extendButton.setOnClickListener(clickListener);
    }

    /**
     * true only stops and hides the spinner; false stops the spinner but leaves it visible, shows
     * the failure text, and makes both tappable to call retryLoad.
     */
    public void setLoading(boolean show) {
        if (loadingImage==null || loadFailText==null) return;
        loadingImage.clearAnimation();
        if (show) {
            loadingImage.setVisibility(GONE);
        } else {
            loadingImage.setClickable(true);
            loadFailText.setVisibility(VISIBLE);
            loadFailText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
            loadingImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }
    }

    /**
     * animate true shows the card area and hides the tips text, false does the reverse; dismiss
     * false also clears the card image background.
     */
    public void setCardVisible(boolean animate, boolean dismiss) {
        if (!dismiss) {
            shareCardImage.setBackground(null);
        }
        if (animate) {
            shareContent.setVisibility(VISIBLE);
            shareTipsText.setVisibility(GONE);
        } else {
            shareContent.setVisibility(GONE);
            shareTipsText.setVisibility(VISIBLE);
        }
    }

    public void refreshCard() {
        // setShareInfo(MineInfo) clears articleDetail, so the setter called last decides the path;
        // with neither set, loadCardFromMine returns at once and the spinner keeps running.
        if (articleDetail == null) {
            loadCardFromMine();
        } else {
            loadCardFromArticle();
        }
    }

    /**
     * Drops the cache and cancels the medal request; a load completing afterwards finds a null
     * cache, which the cache helpers skip.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        clickListeners.clear();
        bitmapCache.evictAll();
        bitmapCache = null;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Cancel, the backdrop and the dialog close the sheet; the pads and check marks choose the
     * card or link; tapping the card opens the image browser.
     */
    class ButtonClickHandler implements OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.cancel_btn) {
                if (shareCallback == null) return;
                shareCallback.onClose();
            } else if (id == ViewIds.back || id == ViewIds.dialog) {
                if (shareCallback == null) return;
                shareCallback.onClose();
            } else if (id == ViewIds.change_card) {
                Analytics.startPageById(context, StringRes2.个人空间_个人空间页面_点击换一换);
                if (cardStyleInfo != null) {
                    // Advances to the next style; showCard wraps the counter with cycleSize.
                    currentIndex++;
                    showCard(currentIndex);
                }
            } else if (id == ViewIds.share_left_pad || id == ViewIds.share_card_check) {
                Analytics.startPageById(context, StringRes2.个人空间_个人空间页面_点击名片模版);
                setShareType(2);
            } else if (id == ViewIds.share_right_pad || id == ViewIds.share_homepage_check) {
                Analytics.startPageById(getContext(), StringRes2.个人空间_个人空间页面_点击主页链接);
                setShareType(1);
            } else if (id == ViewIds.share_card) {
                if (shareCardImage.getDrawable() != null) {
                    Analytics.startPageById(getContext(), StringRes2.个人空间_个人空间页面_查看大图);
                    ImageBrowserForShareActivity.launchCardShare(context, cardType);
                    // Posted sticky so the browser, subscribing after it starts, still receives
                    // the current bitmap and index.
                    EventBus.getDefault().postSticky(new EventMessage(EventId.SHARE_CARD_CHANGE_BITMAP_END, currentIndex, currentBitmap, cardType));
                }
            }
        }
    }

    public void recordShareAsync() {
        // Returns early when a report is running, no share data was set, or either id is empty.
        if (sharing || !hasShareData || TextUtils.isEmpty(artId) || TextUtils.isEmpty(artUserId))
            return;
        sharing = true;
        // Runs the blocking Retrofit execute on a new thread; add_time is in seconds and user_id
        // is "0" when no user id is stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Call<BaseModel<Object>> call;
                    JSONObject param = new JSONObject();
                    try {
                        JSONObject importData = new JSONObject();
                        importData.put("art_id", artId);
                        importData.put("add_time", System.currentTimeMillis() / 1000);
                        String userId = UserPrefs.getUserId(context);
                        importData.put("user_id", TextUtils.isEmpty(userId) ? "0" : userId);
                        importData.put("art_belong_uid", artUserId);
                        param.put("import_data", importData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    call = ApiClient.getInstance().getApiService().reportArticleShare(RequestBuilder2.buildRequestBodyMap(context, param));
                    try {
                        Response<BaseModel<Object>> response = call.execute();
                        if (response != null && response.body() != null) {
                            // The response code is read and discarded; network failures are only
                            // logged.
                            response.body().getCode();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Runs even if building or sending the request throws, so a later share can
                    // report again.
                    sharing = false;
                }
            }
        }).start();
    }

    /**
     * Saving, statistics and the server record happen before the callback check, so they run even
     * without a listener; target code 1.
     */
    public void shareToQqFriend() {
        updateBitmapUrl();
        blogType = CircleShenCeStat.BlogType.qq好友;
        recordStat();
        recordShareAsync();
        if (shareCallback == null || shareInfo == null) return;
        shareCallback.onShare(1, shareInfo);
    }

    public void shareToQqZone() {
        updateBitmapUrl();
        blogType = CircleShenCeStat.BlogType.qq空间;
        recordStat();
        recordShareAsync();
        if (shareCallback == null || shareInfo == null) return;
        shareCallback.onShare(2, shareInfo);
    }

    public void shareToWeibo() {
        updateBitmapUrl();
        blogType = CircleShenCeStat.BlogType.微博;
        recordStat();
        recordShareAsync();
        if (shareCallback == null || shareInfo == null) return;
        // Works on a copy so the texts added below do not pile up in the stored shareInfo across
        // repeated shares.
        ShareInfo copy = copyShareInfo(shareInfo);

        // Each SDK environment sets its own tagline in other_text, and environment 2 also sets the
        // title; in other environments other_text is left as copied.
        if (CircleSdk.environment == 3) {
            copy.other_text = "#美人相机# 发现个性的世界很精彩。阅读全文：";
        } else if (CircleSdk.environment == 2) {
            copy.title = "我";
            copy.other_text = "用#简拼#拼照片，还能拼视频哦！阅读全文：";
        } else if (CircleSdk.environment == 5) {
            //合成器
            copy.other_text = "用#合成器#拼照片！阅读全文：";
        } else if (CircleSdk.environment == 4) {
            copy.other_text = "我在#印象InterPhoto#发布了一篇作品，快来看看吧！阅读全文：";
        }

        // Pages 9 and 10 lead with the title, others with the content, each cut to 50 characters
        // plus "..."; for an 80-character content the text becomes its first 50 characters, "...",
        // a newline, then the tagline.
        if (pageIn == 9 || pageIn == 10) {
            if (!TextUtils.isEmpty(copy.title)) {
                if (copy.title.length() > 50) {
                    copy.title = copy.title.substring(0, 50) + "...";
                }
                copy.other_text = copy.title + "\n" + copy.other_text;
            }
        } else {
            if (!TextUtils.isEmpty(copy.content)) {
                if (copy.content.length() > 50) {
                    copy.content = copy.content.substring(0, 50) + "...";
                }
                copy.other_text = copy.content + "\n" + copy.other_text;
            }
        }
        copy.pageIn = pageIn;
        // pageIn travels with the copy; target code 5.
        shareCallback.onShare(5, copy);
    }

    public void shareToMoments() {
        updateBitmapUrl();
        blogType = CircleShenCeStat.BlogType.朋友圈;
        recordStat();
        recordShareAsync();
        if (shareCallback == null || shareInfo == null) return;
        // Uses ShareInfo.copy and replaces its title with friend_content; target code 4.
        ShareInfo copy = shareInfo.copy();
        copy.title = copy.friend_content;
        shareCallback.onShare(4, copy);
    }

    public void shareToWeixin() {
        updateBitmapUrl();
        blogType = CircleShenCeStat.BlogType.微信好友;
        recordStat();
        recordShareAsync();
        if (shareCallback == null || shareInfo == null) return;
        // Passes the stored shareInfo itself, not a copy; target code 3.
        shareCallback.onShare(3, shareInfo);
    }

    /**
     * Any exception thrown while reloading is logged and swallowed.
     */
    public void retryLoad() {
        try {
            showLoading();
            refreshCard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One turn takes 650 ms and repeats forever; the spinner is not clickable while loading, so
     * taps cannot start a second retry.
     */
    public void showLoading() {
        if (loadingImage != null) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.setClickable(false);
            Animation loadingAnim = AnimationUtils.loadAnimation(context, AnimResources.rotating);
            loadingAnim.setRepeatCount(Animation.INFINITE);
            loadingAnim.setDuration(650);
            loadingImage.startAnimation(loadingAnim);
        }
        if (loadFailText != null) {
            loadFailText.setVisibility(View.GONE);
        }
    }

    public void showLoadFailed() {
        setLoading(false);
    }

    /**
     * Runs on the main thread; only a START event with at least one argument is handled, and its
     * first argument is taken as the style index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        final EventId eventId = event.getEventId();
        final Object[] args = event.getArgs();
        if (eventId == EventId.SHARE_CARD_CHANGE_BITMAP_START && args != null && args.length > 0) {
            pendingBitmapEvent = true;
            currentIndex = (int) args[0];
            showCard(currentIndex);
        }
    }

    public void setBgBlack(boolean black) {
        // 0x7F000000 is black with alpha 0x7F, that is 127 of 255.
        backLayout.setBackgroundColor(black ? 0x7F000000 : Color.TRANSPARENT);
    }

    /**
     * Looks for the first item with value 12, removes it when hiding, and appends one only if none
     * exists when showing. Showing narrows the left offset to 12, while hiding leaves the offsets
     * as they are; the adapter is then refreshed.
     */
    public void setDeleteOpusIconVisible(boolean visible) {
        boolean hasDeleteIcon = false;
        int index = -1;
        for (int i = 0; i < shareItems.size(); i++) {
            if (shareItems.get(i).value == 12) {
                hasDeleteIcon = true;
                index = i;
                break;
            }
        }
        if (!visible) {
            if (hasDeleteIcon) {
                shareItems.remove(index);
            }
        } else {
            if (!hasDeleteIcon) {
                ShareAdapter.ShareItem deleteItem = new ShareAdapter.ShareItem();
                deleteItem.iconRes = DrawableIds.share_more_delete_opus_icon;
                deleteItem.text = context.getResources().getString(StringRes2.share_more_delete_opus_text);
                deleteItem.value = 12;
                shareItems.add(deleteItem);
            }
            itemDecoration.setOffsets(CommonUtils.scaleByScreenWidth(12), 0,
                    CommonUtils.scaleByScreenWidth(20),
                    CommonUtils.scaleByScreenWidth(20));
        }
        if (shareRecycler.getAdapter() != null) {
            shareRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnDeleteOpusClickListener(OnClickListener listener) {
        // Makes sure the delete item is shown before its listener is stored.
        setDeleteOpusIconVisible(true);
        deleteClickListener = listener;
    }

    public void setOnPageStateListener(MarkerInterface barView) {
        // Page state changes are not handled by this view
    }

    /**
     * Page 9 also logs an analytics event here; the value is used later by shareToWeibo.
     */
    public void setPageIn(int pageIn) {
        this.pageIn = pageIn;
        if (this.pageIn == 9) {
            Analytics.startPageById(getContext(), StringRes2.帖子模块_帖子详情页面_点击分享帖子);
        }
    }

    public void setShareCallback(ShareListener shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * detailInfo.user_info is read without a check, so it must be present. shareType is preset to
     * 2, but setCardType may replace it with default_share_way. The card itself loads only on
     * refreshCard.
     */
    public void setShareInfo(ArticleDetailInfo detailInfo) {
        if (detailInfo == null) return;
        hasShareData = true;
        articleDetail = detailInfo;
        artId = detailInfo.art_id;
        artUserId = detailInfo.user_info.user_id;
        shareInfo = detailInfo.share_info_web;
        if (shareInfo != null)
            shareInfo.shareType = 2;
        setCardType(2);
    }

    /**
     * Only replaces shareInfo and the bar background; hasShareData and the ids stay as they were,
     * so the share record depends on an earlier setter.
     */
    public void setShareInfo(ShareInfo info) {
        if (info == null) return;
        shareInfo = info;
        socialBar.setBackgroundResource(DrawableIds.bottom_popup_round_corner_bg_selector);
    }

    /**
     * info must not be null; clearing articleDetail makes refreshCard build the profile card, and
     * articleList is replaced only when the cover list is present.
     */
    public void setShareInfo(MineInfo info) {
        articleDetail = null;
        mineInfo = info;
        shareInfo = info.share_info_web;
        if (shareInfo != null && shareInfo.article_cover_list != null) {
            articleList = shareInfo.article_cover_list;
        }
        if (shareInfo != null)
            shareInfo.shareType = 2;
        setCardType(1);
    }
}
