/*
 * Default site for the record page: it creates RecordPage and supplies the navigation actions the
 * page calls. prepareVideos runs a background task that turns the "snippet_list" in params into
 * VideoInfo objects under "videos". On the main thread the task then calls openEditAnimated with
 * the same map. Subclasses override exitRecord, prepareVideos or openEditAnimated to send these
 * steps elsewhere. The base behaviour clears drafts on exit and goes back with a page transition.
 */
package cn.garmevio.record.site;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import cn.garmevio.MaterialMgr2.site.MaterialOtherSite;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.R;
import cn.garmevio.record.RecordPage;
import cn.garmevio.record.model.Snippet;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.PageTransitions;
import cn.garmevio.video.RecordDraftsInfo;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.site.AlbumEditSite;
import cn.garmevio.video.site.AlbumListDefaultSite;
import cn.garmevio.video.site.FilmDefaultSite;
import cn.garmevio.video.site.FilmRestoreSite;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoAlbum.VideoAlbumHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordSite extends BaseSite {

    public RecordSite() {
        super(44);
    }

    @Override
    public KeyHandlingPage createPage(Context context) {
        return new RecordPage(context, this);
    }

    public void openRecord(Context context, HashMap<String, Object> params) {
        // Stores the runtime class of this site, which is a subclass when one is in use, in the
        // caller's map before opening album edit.
        params.put("record_site", getClass());
        SiteLauncher.openSite(context, AlbumEditSite.class, params, 1);
    }

    public void exitRecord(Context context) {
        // Shared draft info is cleared before the animated back navigation starts.
        RecordDraftsInfo.getInstance().clear();
        SiteLauncher.backWithAnimator(context, null, new AnimatorHolder() {
            @Override
            public void animate(View curView, View nextView, AnimatorHolder.AnimatorListener listener) {
                PageTransitions.playTransition(1, curView, nextView, PageTransitions.getDuration(), listener);
            }
        });
    }

    public void openMaterial(Context context, HashMap<String, Object> params) {
        SiteLauncher.openSiteForResult(context, MaterialOtherSite.class, params, 16);
    }

    public void openWebView(Context context, HashMap<String, Object> params) {
        SiteLauncher.openSiteForResult(context, cn.garmevio.webview.site.WebSite.class, params, 4);
    }

    public void prepareVideos(Context context, HashMap<String, Object> params) {
        // A new task is made for each call, since an AsyncTask instance can be executed only once.
        new VideoListTask(context).execute(params);
    }

    public void openEditAnimated(Context context, final HashMap<String, Object> params) {
        SiteLauncher.openSiteWithAnimator(context, false, FilmDefaultSite.class, params, new AnimatorHolder() {
            @Override
            public void animate(final View curView, final View nextView, final AnimatorHolder.AnimatorListener listener) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(curView, View.TRANSLATION_X, 0, -ScreenUtils2.screenWidth);
                animator.setDuration(350);
                ObjectAnimator inAnimator = ObjectAnimator.ofFloat(nextView, View.TRANSLATION_X, ScreenUtils2.screenWidth, 0);
                inAnimator.setDuration(350);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animator, inAnimator);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onEnd();
                        if (nextView instanceof VideoLifecycleHelper) {
                            VideoAlbumHelper.setImmersive(nextView.getContext());
                        }
                    }
                });
                set.start();
            }
        });
    }

    public void openAlbum(Context context, HashMap<String, Object> params) {
        SiteLauncher.openSite(context, AlbumListDefaultSite.class, params, 1);
    }

    public void openVideoEdit(Context context, HashMap<String, Object> params) {
        SiteLauncher.openSite(context, FilmDefaultSite.class, params, 1);
    }

    /**
     * Opens the editor on the video draft in params ("draft_info"), as the video album restores
     * it.
     */
    public void openDrafts(Context context, HashMap<String, Object> params) {
        SiteLauncher.openSite(context, FilmRestoreSite.class, params, 1);
    }

    /**
     * Kept as an inner class so that onPostExecute calls openEditAnimated on this site. Through
     * virtual dispatch an override such as CommunityBusinessSite's opens its own editor.
     */
    private class VideoListTask extends AsyncTask<HashMap<String, Object>, Void, List<VideoInfo>> {
        private LoadingDialog dialog;
        private WeakReference<Context> contextRef;
        private HashMap<String, Object> params;

        private VideoListTask(Context context) {
            // Only a weak reference is kept, so the editor is not opened if the context has been
            // collected by the time the work finishes.
            contextRef = new WeakReference<>(context);
            dialog = new LoadingDialog(context, R.style.waitDialog);
            dialog.setMessage(context.getResources().getString(R.string.processing));
        }

        @Override
        protected List<VideoInfo> doInBackground(HashMap<String, Object>... params) {
            // Only the first map is used, and it is changed in place: "snippet_list" is removed
            // and "videos" is added. A missing snippet list makes the loop throw a
            // NullPointerException.
            HashMap<String, Object> item = params[0];
            List<Snippet> snippetList = (List<Snippet>) item.get("snippet_list");
            item.remove("snippet_list");
            List<VideoInfo> videoInfoList = new ArrayList<>();

            for (Snippet snippet : snippetList) {
                int index = snippet.filterUri;
                // Alpha is scaled by 12 and truncated toward zero, so 0.5 gives 6 and 0.99 gives
                // 11.
                int alphaValue = (int) (snippet.alpha * 12f);
                videoInfoList.add(new VideoInfo(snippet.path, index, alphaValue, snippet.mDateToken));
            }

            item.put("videos", videoInfoList);
            // The changed map is kept in a field so onPostExecute, which runs on the main thread
            // afterwards, can pass it to the editor.
            this.params = item;
            return videoInfoList;
        }

        @Override
        protected void onPostExecute(List<VideoInfo> videoInfos) {
            // The dialog is dismissed even when the context is gone and no editor is opened.
            dialog.dismiss();
            Context context = contextRef.get();
            if (context != null) {
                openEditAnimated(context, params);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible for the
            // whole conversion.
            dialog.show();
        }
    }
}
