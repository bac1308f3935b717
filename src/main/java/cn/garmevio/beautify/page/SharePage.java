/*
 * Runs the page shown after a picture is saved: a background bitmap, a title, a save/community
 * action panel and a list of community articles loaded from the network. SetData needs an
 * "imgInfo" entry and takes an optional "bg" bitmap, then starts the staggered enter animation and
 * the article request at the same time. The list is revealed only once both have finished; shown
 * and loaded record each side, so whichever finishes last reveals it. ready blocks onBack during
 * animations, and back either restores the saved-state layout when the list is scrolled far enough
 * or fades out and reports the is_save flag to PageHelper. Taps on an article or its author open
 * the author's community page at once, or wait for a successful login result.
 */
package cn.garmevio.beautify.page;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.HandlerThread;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.PhotoPicker.FabVisibilityAnimator;
import cn.garmevio.beautify.site.PageHelper;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.share.SocialShareHelper;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.adapter.CommunityAdapter;
import cn.garmevio.video.adapter.HeaderAndFooterWrapper;
import cn.garmevio.video.videoAlbum.DurationFormatter;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Applies to the whole page class.
 */
@SuppressLint("ClickableViewAccessibility")
public class SharePage extends IPage {

    /**
     * Released in onClose; activity results reach it through onActivityResult_2.
     */
    protected SocialShareHelper shareHelper;
    /**
     * onClose quits it and clears the field.
     */
    protected HandlerThread thread;
    private ImageView bgImage;
    private TextView titleView;
    private TextView tipView;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    protected LinearLayout bottomLayout;
    private FabVisibilityAnimator.ShareImageInfo shareInfo;

    protected LinearLayout actionLayout;
    protected ImageView saveIcon;
    protected ProgressBar saveProgress;
    private TextView saveText;
    private TextView communityText;

    /**
     * False while the enter or exit animation runs; onBack does nothing until it is true again.
     */
    protected boolean ready;
    private boolean isSave;
    /**
     * True once the article adapter is installed with at least one item; set false when the
     * request fails or returns nothing.
     */
    private boolean loaded;
    /**
     * True after the enter animation ends; together with loaded it decides when the community list
     * is revealed.
     */
    private boolean shown;
    /**
     * Set when an author is tapped without a login; onPageResult opens that author's page only if
     * the login result succeeds, then clears both fields.
     */
    private boolean pendingOpen;
    private String pendingUserId;
    /**
     * Once a community link has been opened, a later RESULT_OK activity result is reported to
     * PageHelper.
     */
    private boolean waitingResult;
    /**
     * Set in onClose so that network callbacks arriving later return without touching the views.
     */
    private boolean destroyed;

    private PageHelper pageHelper;

    private View communityDivider;
    private TextView communityTitle;
    private RecyclerView recyclerView;
    private CommunityAdapter.ItemClickListener itemListener;
    private View headerView;
    private FrameLayout footerView;
    /**
     * Stays null until a non-empty article list arrives.
     */
    @Nullable
    private HeaderAndFooterWrapper wrapperAdapter;

    /**
     * Running sum of vertical scroll deltas from the list's scroll listener; only
     * restoreSavedState sets it back to 0.
     */
    private int scrollOffset;
    /**
     * onBack compares scrollOffset with maxOffset minus scrollThreshold to choose between
     * restoring and leaving.
     */
    private int maxOffset;
    private int scrollThreshold;
    private TextView savedText;
    /**
     * Translations applied in restoreSavedState: the smaller to the title and bottom panel, the
     * larger to header, footer and tip.
     */
    private int shiftSmall;
    private int shiftLarge;

    /**
     * Returns the page to its post-save look: the list is scrolled to the top and the scroll sum
     * reset, the community title shown, the "Saved" label fully opaque, and the panels moved to
     * their fixed offsets.
     */
    private void restoreSavedState() {
        if (communityTitle.getVisibility() != VISIBLE) {
            communityTitle.setVisibility(VISIBLE);
        }

        scrollOffset = 0;
        savedText.setAlpha(1f);
        savedText.setText(R.string.Saved);
        communityDivider.setTranslationY(0);
        communityTitle.setTranslationY(0);
        recyclerView.scrollToPosition(0);

        titleView.setTranslationY(shiftSmall);
        bottomLayout.setTranslationY(shiftSmall);
        headerLayout.setTranslationY(shiftLarge);
        footerLayout.setTranslationY(shiftLarge);
        tipView.setTranslationY(shiftLarge);
    }

    /**
     * Runs eleven animators as one set: background, title and tip fade in at once, the action
     * panel starts 30 ms later, header and footer 60 ms later, each slides up 150 scaled units
     * over 300 ms.
     */
    private void playEnterAnimation() {
        ready = false;
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(bgImage, "alpha", 0, 1);
        bgAnim.setDuration(300);

        int shiftDistance = ScreenUtils.getRealPixelHeight(150);
        ObjectAnimator titleAlpha = ObjectAnimator.ofFloat(titleView, "alpha", 0, 1);
        titleAlpha.setDuration(300);
        ObjectAnimator panelTranslate = ObjectAnimator.ofFloat(bottomLayout, "translationY", shiftDistance, 0);
        panelTranslate.setDuration(300);
        ObjectAnimator panelAlpha = ObjectAnimator.ofFloat(bottomLayout, "alpha", 0, 1);
        panelAlpha.setDuration(300);
        // When the community feature is off, the action panel only fades to 0.2, matching the
        // alpha that setBtnState uses.
        float contentAlpha = shareInfo.communityEnabled ? 1f : 0.2f;
        ObjectAnimator actionTranslate = ObjectAnimator.ofFloat(actionLayout, "translationY", shiftDistance, 0);
        actionTranslate.setStartDelay(30);
        actionTranslate.setDuration(300);
        ObjectAnimator actionAlpha = ObjectAnimator.ofFloat(actionLayout, "alpha", 0, contentAlpha);
        actionAlpha.setStartDelay(30);
        actionAlpha.setDuration(300);

        ObjectAnimator tipAlpha = ObjectAnimator.ofFloat(tipView, "alpha", 0, 1);
        tipAlpha.setDuration(300);

        ObjectAnimator headerTranslate = ObjectAnimator.ofFloat(headerLayout, "translationY", shiftDistance, 0);
        headerTranslate.setDuration(300);
        headerTranslate.setStartDelay(60);
        ObjectAnimator headerAlpha = ObjectAnimator.ofFloat(headerLayout, "alpha", 0, 1);
        headerAlpha.setDuration(300);
        headerAlpha.setStartDelay(60);

        ObjectAnimator footerTranslate = ObjectAnimator.ofFloat(footerLayout, "translationY", shiftDistance, 0);
        footerTranslate.setDuration(300);
        footerTranslate.setStartDelay(60);
        ObjectAnimator footerAlpha = ObjectAnimator.ofFloat(footerLayout, "alpha", 0, 1);
        footerAlpha.setDuration(300);
        footerAlpha.setStartDelay(60);

        set.play(bgAnim).with(titleAlpha).with(panelTranslate).with(panelAlpha)
                .with(actionTranslate).with(actionAlpha)
                .with(tipAlpha)
                .with(headerTranslate).with(headerAlpha)
                .with(footerTranslate).with(footerAlpha);
        // The overshoot interpolator (tension 1.5) makes each sliding panel pass translationY 0
        // slightly before settling back.
        set.setInterpolator(new OvershootInterpolator(1.5f));
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If the articles arrived during the animation, they are revealed here; otherwise
                // the network callback reveals them later.
                ready = true;
                shown = true;
                if (loaded && recyclerView.getVisibility() != VISIBLE) {
                    communityDivider.setVisibility(VISIBLE);
                    communityTitle.setVisibility(VISIBLE);
                    recyclerView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Fades the whole page from alpha 1 to 0 over 250 ms, then hands PageHelper.onBack a map whose
     * "is_save" entry carries isSave.
     */
    private void playExitAnimation() {
        ready = false;
        ObjectAnimator transform = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        transform.setDuration(250);
        transform.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ready = true;
                boolean back = true;
                if (back) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("is_save", isSave);
                    pageHelper.onBack(getContext(), params);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        transform.start();
    }

    /**
     * Requests the selected-articles list with an empty JSON body. A non-empty result installs the
     * adapter and the list, while failure or an empty result hides the divider, the title and the
     * list.
     */
    private void getCommunityData() {
        Call<BaseModel<ArrayList<ArticleDetailInfo>>> call = ApiClient.getInstance().getApiService().getChoicenessArticles(RequestBuilder2.buildRequestParams(getContext(), new JSONObject()));
        call.enqueue(new Callback<BaseModel<ArrayList<ArticleDetailInfo>>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<ArrayList<ArticleDetailInfo>>> call
                    , @NonNull Response<BaseModel<ArrayList<ArticleDetailInfo>>> response) {
                if (destroyed) {
                    return;
                }
                BaseModel<ArrayList<ArticleDetailInfo>> body = response.body();
                List<ArticleDetailInfo> data = null;
                // A null body or null data is treated the same as an empty list.
                if (body != null && body.getData() != null) {
                    data = body.getData().getResult();
                }
                if (data != null && !data.isEmpty()) {
                    CommunityAdapter adapter = new CommunityAdapter(data);
                    adapter.setListener(itemListener);
                    // The wrapper puts placeholder header and footer views around the article
                    // rows.
                    wrapperAdapter = new HeaderAndFooterWrapper(adapter);
                    wrapperAdapter.addHeaderView(headerView);
                    wrapperAdapter.addFooterView(footerView);
                    recyclerView.setAdapter(wrapperAdapter);
                    loaded = true;
                    // Reveals the list now only if the enter animation has already ended;
                    // otherwise onAnimationEnd does it.
                    if (shown && recyclerView.getVisibility() != VISIBLE) {
                        // SDK_INT above 18 means API 19 or later, the first level with
                        // TransitionManager, so older devices switch visibility without a
                        // transition.
                        if (Build.VERSION.SDK_INT > 18) {
                            TransitionManager.beginDelayedTransition(SharePage.this);
                        }
                        communityDivider.setVisibility(VISIBLE);
                        communityTitle.setVisibility(VISIBLE);
                        recyclerView.setVisibility(VISIBLE);
                    }
                } else {
                    loaded = false;
                    communityDivider.setVisibility(GONE);
                    recyclerView.setVisibility(GONE);
                    communityTitle.setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<ArrayList<ArticleDetailInfo>>> call, @NonNull Throwable t) {
                if (destroyed) {
                    return;
                }
                loaded = false;
                communityDivider.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
                communityTitle.setVisibility(GONE);
            }
        });
    }

    /**
     * A null id is ignored; otherwise the id is appended to a fixed community link and opened
     * through openCommunityLink.
     */
    private void openCommunityUser(String userId) {
        if (userId != null) {
            String url = "sns://goto?type=inner_app&pid=1280175&user_id=" + userId;
            openCommunityLink(getContext(), url);
        }
    }

    /**
     * State 0 shows the save icon and text, 1 swaps them for the progress bar, 2 shows the
     * finished icon and text; any other value leaves the save views untouched. The community label
     * and panel alpha are then set from shareInfo in every case, so shareInfo must be non-null.
     */
    private void setBtnState(int state) {
        if (state == 0) {
            saveIcon.setImageResource(R.drawable.beauty_save_btn);
            saveText.setText(R.string.share_save);
            saveIcon.setVisibility(VISIBLE);
            saveText.setVisibility(VISIBLE);
            saveProgress.setVisibility(GONE);
        } else if (state == 1) {
            saveIcon.setVisibility(GONE);
            saveText.setVisibility(GONE);
            saveProgress.setVisibility(VISIBLE);
        } else if (state == 2) {
            saveIcon.setVisibility(VISIBLE);
            saveText.setVisibility(VISIBLE);
            saveProgress.setVisibility(GONE);

            saveIcon.setImageResource(R.drawable.share_save_finish);
            saveText.setText(R.string.share_save_ok);
        }

        if (!shareInfo.communityEnabled) {
            actionLayout.setAlpha(0.2f);
            communityText.setText(R.string.share_community);
        } else {
            actionLayout.setAlpha(1f);
            // With the community feature on, an unsaved picture gets the "community and save"
            // label, and a saved one just the community label.
            if (shareInfo.saved) {
                communityText.setText(R.string.share_community);
            } else {
                communityText.setText(R.string.share_community_and_save);
            }
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        Object tmp = params.get("imgInfo");
        if (tmp != null) {
            shareInfo = (FabVisibilityAnimator.ShareImageInfo) tmp;
        }
        if (shareInfo == null) {
            ready = true;
            pageHelper.onBack(getContext(), null);
            return;
        }

        Object bgObj = params.get("bg");
        if (bgObj != null) {
            Bitmap bg = (Bitmap) bgObj;
            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bgImage.setBackground(new BitmapDrawable(getResources(), bg));
            } else {
                bgImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bg));
            }
        }

        setBtnState(0);
        // These panels start at alpha 0 so they do not flash at full opacity before their
        // animators begin, especially those with a start delay.
        tipView.setAlpha(0f);
        headerLayout.setAlpha(0f);
        footerLayout.setAlpha(0f);
        bottomLayout.setAlpha(0f);
        actionLayout.setAlpha(0f);
        // The animation and the request run at the same time; the shown and loaded flags join
        // their results.
        playEnterAnimation();
        getCommunityData();
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        System.out.println("re: " + resultCode);
        // Only RESULT_OK counts, and only after a community link has been opened on this page.
        if (waitingResult && resultCode == Activity.RESULT_OK) {
            pageHelper.onCommunityResult(getContext());
        }
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        if (ready) {
            // Scrolled into the community list: scroll back first instead of leaving
            if (shown && scrollOffset > maxOffset - scrollThreshold) {
                restoreSavedState();
            } else {
                playExitAnimation();
            }
        }
    }

    @Override
    public void onClose() {
        // Set first, so any network response arriving during or after teardown returns early.
        destroyed = true;
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
        super.onClose();
    }

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> params) {
        // The pending author page is opened only for a login request that left the user logged in;
        // the pending fields are cleared after every result, so a later result cannot reopen it.
        DurationFormatter.refresh(getContext());
        if (LoginHelper.isLoginRequest(requestCode)
                && LoginHelper.isLogin(getContext(), (LoginHelper.LoginCallback) null) && pendingOpen) {
            openCommunityUser(pendingUserId);
        }
        pendingOpen = false;
        pendingUserId = null;
    }

    /**
     * Sends an OPEN_COMMUNITY_BY_LINK action carrying the context and link, arms waitingResult for
     * the next activity result, and notifies PageHelper that the community was opened.
     */
    public void openCommunityLink(Context context, String url) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("PUT_CONTEXT", context);
        args.put("PUT_LINK", url);
        CommunityManager.getInstance().dispatchEvent(new CommunityAction("OPEN_COMMUNITY_BY_LINK", args));
        waitingResult = true;
        pageHelper.onOpenCommunity(getContext());
    }

    /**
     * Builds the page's views; SetData then fills them from the picture's info.
     */
    public SharePage(Context context, BaseSite site) {
        super(context, site);
        pageHelper = new PageHelper();
        shareHelper = new SocialShareHelper(context);
        LayoutInflater.from(context).inflate(R.layout.beautify_share_page, this);
        bgImage = findViewById(R.id.beautify_share_bg);
        titleView = findViewById(R.id.beautify_share_title);
        savedText = findViewById(R.id.beautify_share_saved);
        headerLayout = findViewById(R.id.beautify_share_header);
        bottomLayout = findViewById(R.id.beautify_share_bottom);
        saveIcon = findViewById(R.id.beautify_share_save_icon);
        saveProgress = findViewById(R.id.beautify_share_save_progress);
        saveText = findViewById(R.id.beautify_share_save_text);
        actionLayout = findViewById(R.id.beautify_share_action);
        communityText = findViewById(R.id.beautify_share_community_text);
        tipView = findViewById(R.id.beautify_share_tip);
        footerLayout = findViewById(R.id.beautify_share_footer);
        communityDivider = findViewById(R.id.beautify_share_divider);
        communityTitle = findViewById(R.id.beautify_share_community_title);
        recyclerView = findViewById(R.id.beautify_share_list);
        // A vertical linear list; the scroll listener below feeds scrollOffset, which onBack
        // reads.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                scrollOffset += dy;
            }
        });
        // Empty placeholder views that become the wrapper's header and footer once data arrives.
        headerView = new View(context);
        footerView = new FrameLayout(context);
        itemListener = new CommunityAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ArticleDetailInfo info) {
                // Tapping an article behaves exactly like tapping its author.
                onAuthorClick(view, position, info);
            }

            @Override
            public void onAuthorClick(View view, int position, ArticleDetailInfo info) {
                // Without login the user page waits in pendingUserId until the login result.
                if (LoginHelper.isLogin(getContext(), (LoginHelper.LoginCallback) null)) {
                    openCommunityUser(info.user_id);
                } else {
                    pendingOpen = true;
                    pendingUserId = info.user_id;
                }
            }
        };
    }

    /**
     * Passes null context and site and builds no views, so every method that touches a view field
     * needs the other constructor.
     */
    protected SharePage() {
        super(null, null);
    }
}
