/*
 * Builds the bottom panel for a video snippet's filter step. It offers two filter lists (a
 * draggable list for MASTER, a grouped adapter for INTERPLUS), one seek bar shared by filter
 * strength and the adjust tools, and a tone-curve editor. Taps go through onItemTouched or the
 * adapter listeners into dispatchFilter and selectFilter. These update currentId, the per-filter
 * progress in filterMap and the seek bar, then report to the host through BottomViewCallback.
 * setInnerInfo must run after construction: it seeds filterMap from the clip and queues the clip's
 * filter through pendingId or pendingInterId. Back presses arrive through the EventRouter chain,
 * and release unhooks the resource listener and frees the cover bitmap.
 */
package cn.garmevio.video.snippet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.UserSession;

import cn.garmevio.MaterialMgr2.ThemeMaterialHelper;
import cn.garmevio.beautify.BeautyAdjustType;
import cn.garmevio.beautify.BeautyColorType;
import cn.garmevio.beautify.CurveView;
import cn.garmevio.beautify.CurveView2;
import cn.garmevio.beautify.IconTextItem;
import cn.garmevio.beautify.MySeekBar2;
import cn.garmevio.beautify.TabItemView;
import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResUtils;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.tsv100.SimpleBtnList100;
import cn.garmevio.ui.filter.DeleteDragContainer;
import cn.garmevio.ui.filter.FilterAdapter;
import cn.garmevio.ui.filter.FilterConfig;
import cn.garmevio.ui.filter.FilterDataKt;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.utils.VideoUtils;
import cn.garmevio.video.videoFilter.EventRouter;
import cn.garmevio.video.videoFilter.VideoFilterInfo;
import cn.garmevio.video.view.BaseVideoDragView;
import cn.garmevio.video.view.FilterTopBar;

import com.elnenor.videosupportlibs.ProcessMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields used here but not declared, such as dragListView, dragAdapter, items, bottomOffset,
 * dragAreaHeight and processMode, come from BaseVideoDragView. As an EventRouter.ChainHandler this
 * view gets each event first and forwards what it doesn't consume to nextHandler.
 */
public class SnippetFilterBottom extends BaseVideoDragView implements EventRouter.ChainHandler
{
    /**
     * Duration in milliseconds of the fades that fadeView runs for setColorType and the mode
     * buttons. The panel and top bar slides use their own 350 ms.
     */
    private static int ANIM_DURATION = 250;
    /**
     * Height of the adjust button row, set to scalePx(192) in initSizes. It is also added to
     * bottomOffset to lift the slider panel above that row.
     */
    private int barHeight;

    /**
     * Chooses which filter list is shown. MASTER uses the inherited drag list and INTERPLUS uses
     * filterAdapter inside filterRecycler. Ordering, deletion, shop and manage all branch on it.
     */
    public enum FilterType
    {
        MASTER,
        INTERPLUS
    }

    //record current filter type
    private FilterType filterType = FilterType.MASTER;
    /**
     * Id of the applied filter. It starts at -16, which refreshFilters and performFilterClick test
     * as the unset value. dispatchFilter compares it with the incoming id to tell a new pick from
     * a repeat tap.
     */
    protected int currentId = -16;
    //color type
    protected BeautyColorType colorType = BeautyColorType.FILTER;
    //touch handler
    protected BottomClickListener clickListener = new BottomClickListener();

    /**
     * Bottom row that switches color type between filter and adjust; its clicks go to
     * adjustItemListener.
     */
    protected SimpleBtnList100 typeList;
    /**
     * Row of adjust tools shown in ADJUST mode; its clicks go to colorItemListener, and
     * adjustItems holds the same item list for highlighting.
     */
    protected SimpleBtnList100 adjustList;
    protected ArrayList<SimpleBtnList100.Item> adjustItems;
    /**
     * Whether the curve graph is showing. curveToggle flips it, and applyAdjust sets it true when
     * the curve tool opens.
     */
    protected boolean curveVisible;
    protected RelativeLayout curveLayout;
    protected ImageView backBtn;
    protected ImageView curveToggle;
    protected TabItemView curveRBtn, curveGBtn, curveBBtn, curveRgbBtn;
    protected CurveView2 curveView;
    /**
     * Read once from curveView at the end of setupLayout. Every conversion of a touch point to the
     * 0..255 grid divides by it.
     */
    protected int curveSize;//曲线宽与高

    private FilterTopBar topBar;
    private TextView masterBtn;
    private ImageView interplusBtn;
    private ImageView shopBtn;
    private ImageView manageBtn;

    /**
     * Receives every event this view does not consume in handle.
     */
    private EventRouter.ChainHandler nextHandler;
    /**
     * When false, the next OnBack is passed straight to nextHandler and the flag resets to true,
     * so setHandleEvent(false) skips exactly one back press.
     */
    private boolean handleEvent = true;
    /**
     * Clip data set by setInnerInfo. refreshFilters reads its effects list and selectFilter
     * rewrites it, so neither may run before setInnerInfo.
     */
    private VideoFilterInfo innerInfo;
    private BottomViewCallback bottomListener;
    /**
     * Filter id to select in MASTER mode once the drag list first lays out. setInnerInfo sets it
     * and the one-shot layout listener in setupLayout consumes it and resets it to -16.
     */
    private int pendingId = -16;

    /**
     * List returned by createItems. Its first entry receives the decoded cover frame as its
     * thumbnail.
     */
    private List<DragListItemInfo> dragItems;
    private Bitmap coverBitmap;
    /**
     * Set by release so that the cover decode's posted callback recycles a late bitmap instead of
     * storing it.
     */
    private boolean released;

    private DeleteDragContainer filterRecycler;
    private FilterAdapter filterAdapter;
    private FilterConfig filterConfig;

    /**
     * False when collectMissingFilters found an effect whose filter resource can no longer be
     * loaded.
     */
    private boolean hasFilters = true;
    /**
     * Latest adjust value for each adjust type. setAdjustData fills it and every seek change in
     * ADJUST mode updates it, so picking a tool again restores its value.
     */
    private HashMap<BeautyAdjustType, VideoResMgr.AdjustData> adjustMap = new HashMap<>();

    /**
     * Ids handed to the host through onFiltersRemoved. collectMissingFilters and toggleFilter
     * clear and refill it, and the same list object is passed each time.
     */
    private List<Integer> missingIds = new ArrayList<>();
    /**
     * When set, the next selectFilter reports onFiltersRemoved instead of onFilterSelected, then
     * clears it.
     */
    private boolean needRefresh;
    /**
     * Drag list position of the last touched unlocked item; selectFilter scrolls to it in MASTER
     * mode.
     */
    private int pendingPos;

    /**
     * Holds the direction of the last animatePanel call: true after a hide, false after a show.
     * refreshFilters only collapses a visible panel when this is false.
     */
    private boolean animating;
    /**
     * Filter id to open once the INTERPLUS list is loaded. setInnerInfo sets it and the interplus
     * branch of BottomClickListener consumes it and resets it to -16.
     */
    private int pendingInterId = -16;
    /**
     * Set around programmatic dispatches. While it is set, selectFilter opens the INTERPLUS item
     * with its second flag true and then clears it.
     */
    private boolean suppressDispatch;

    /**
     * Cleared by setInnerInfo so that restoring the clip's own filter is not reported to the host
     * as a new pick. selectFilter skips one onFilterSelected and then sets it back to true.
     */
    private boolean notifyFilter = true;

    protected LinearLayout adjustLayout;
    protected LinearLayout adjustPanel;
    protected MySeekBar2 seekBar;
    protected TextView valueText;

    /**
     * True while an adjust slider (not the curve) is open. colorItemListener toggles it when the
     * same tool is tapped twice.
     */
    protected boolean adjusting;
    /**
     * Title passed to the host through onAdjustTitleChanged; it starts as the exposure string.
     */
    protected String currentTitle;
    protected VideoResMgr.AdjustData adjustData;
    /**
     * Resource and seek progress of the current filter. setColorType restores the seek bar from
     * its progress when returning to FILTER mode.
     */
    protected VideoResMgr.FilterData2 filterData;
    /**
     * Per-filter state keyed by filter id: progress on the seek bar scale plus the resource.
     * setFilterInfo seeds it, loadFilterRecords and the seek listener add entries, and entries are
     * removed when their filter is deleted.
     */
    HashMap<Integer, VideoResMgr.FilterEntry> filterMap = new HashMap<>();

    /**
     * processMode is set first, then initSizes runs before setupLayout. setupLayout reads
     * barHeight, and later callbacks dereference the filterData and adjustData that initSizes
     * creates.
     */
    public SnippetFilterBottom(@NonNull Context context)
    {
        super(context);
        processMode = ProcessMode.Fileter;
        initSizes();
        setupLayout();
    }

    @Override
    protected void initSizes()
    {
        // The base sizes come first because bottomOffset and dragAreaHeight, used for layout
        // below, belong to the base view.
        super.initSizes();
        barHeight = ScreenUtils.scalePx(192);

        // Registers resListener for resource batches; release removes it again.
        ResourceConfig.getInstance().addResListener(resListener);

        currentTitle = getContext().getString(R.string.Exposure);
        filterData = new VideoResMgr.FilterData2();
        colorType = BeautyColorType.FILTER;
        // Starts with type NONE, which applyAdjust replaces with BRIGHTNESS the first time the
        // adjust mode opens.
        adjustData = new VideoResMgr.AdjustData(BeautyAdjustType.NONE, 0);
    }

    // <editor-fold desc="---------change UI after click [FilterMaster、FilterInterPlus...]">
    private void refreshInterplusList(int filterId)
    {
        // Reloads the INTERPLUS groups, then dispatches the id with suppressDispatch set so
        // selectFilter opens the item with its second flag. The flag is reset afterwards whether
        // or not a selection ran.
        if (filterAdapter != null)
        {
            ArrayList<FilterAdapter.ItemInfo> items = new ArrayList<>();
            items.addAll(FilterDataKt.loadItems(getContext()));
            filterAdapter.setData2(items);
            filterAdapter.notifyDataSetChanged();

            suppressDispatch = true;
            dispatchFilter(filterId);
            suppressDispatch = false;
        }
    }
    /**
     * Hides the delete mark on the item and replays a touch at its position, so it takes
     * onItemTouched's usual path. Ids not found in the drag list do nothing.
     */
    private void selectMasterFilter(int filterId)
    {
        if (dragAdapter != null)
        {
            dragAdapter.hideDelete(filterId);
            int mPos = dragAdapter.findPositionById(filterId);
            if (mPos != -1)
            {
                onItemTouched(null, items.get(mPos), mPos);
            }
        }
    }
    /**
     * Lets the host select a filter by id; it is routed by the current list mode.
     */
    public void onFilterSelect(int filterId)
    {
        if (filterType == FilterType.MASTER)
        {
            selectMasterFilter(filterId);
        }
        else if (filterType == FilterType.INTERPLUS)
        {
            refreshInterplusList(filterId);
        }
    }

    @Override
    protected void onDeleteItem(int pos)
    {
        // The entry leaves the inherited items list first, then toggleFilter hides its resource.
        // item.data is cast to FilterRes here.
        DragListItemInfo item = items.remove(pos);
        if (item != null)
        {
            toggleFilter((FilterRes) item.data, null);
        }
    }

    @Override
    protected void onMoveItem(int from, int to)
    {
        // Converts both drag positions into indexes in FilterResManager's saved order by looking
        // up each item's id. If an item is null, its raw position is used instead.
        DragListItemInfo fi = items.get(from);
        int fromPos = fi != null ? ResUtils.indexOfId(FilterResManager.getInstance().getOrderIds(), fi.id) : from;

        DragListItemInfo ti = items.get(to);
        int toPos = ti != null ? ResUtils.indexOfId(FilterResManager.getInstance().getOrderIds(), ti.id) : to;
        swapFilter(fi.id, ti.id, fromPos, toPos);

        // Mirrors the move in the local items list after the store is updated. Positions outside
        // the list leave it unchanged.
        if(null != items && items.size() > from && items.size() > to)
        {
            DragListItemInfo item = items.remove(from);
            items.add(to, item);
        }
    }

    /**
     * MASTER moves by index in the saved order and persists the new order. INTERPLUS swaps by
     * theme ids, so fromPos and toPos are unused in that mode.
     */
    public void swapFilter(int fromId, int toId, int fromPos, int toPos)
    {
        if (filterType == FilterType.MASTER)
        {
            ResUtils.moveId(FilterResManager.getInstance().getOrderIds(), fromPos, toPos);
            FilterResManager.getInstance().saveOrder();
        }
        else if (filterType == FilterType.INTERPLUS)
        {
            ThemeResManager.getInstance().swapThemes(fromId, toId);
        }
    }
    /**
     * Builds the payload for the host's theme detail screen: the theme looked up by id and list
     * type, plus the tapped view's screen position and size under hasAnim. A null view sends only
     * the data entry.
     */
    public void openThemeDetail(int id, View view)
    {
        Statistics.onEvent(getContext(), R.integer.美化_滤镜_主题推荐位);

        HashMap<String, Object> out = new HashMap<>();
        ResType resType;
        // The resource type follows the current list mode, with master as the fallback.
        if (filterType == FilterType.MASTER)
        {
            resType = ResType.FILTER_MASTER;
        }
        else if (filterType == FilterType.INTERPLUS)
        {
            resType = ResType.FILTER_INTERPLUS;
        }
        else
        {
            resType = ResType.FILTER_MASTER;
        }
        out.put("data", ThemeMaterialHelper.getThemeById(getContext(), id, resType));

        if (view != null)
        {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            out.put("hasAnim", true);
            out.put("centerX", location[0]);
            out.put("centerY", location[1]);
            out.put("viewH", view.getHeight());
            out.put("viewW", view.getWidth());
        }
        if (bottomListener != null)
        {
            bottomListener.showThemeDetail(out);
        }
    }

    /**
     * Routes host messages by numeric type. 23 and 24 switch the list mode from params' "type" and
     * refresh, and 22 reloads the lists. Codes that UserSession treats as auth errors click the
     * interplus button when refreshToken returns true and fall back to master otherwise.
     */
    public void onMessage(int type, HashMap<String, Object> params)
    {
        boolean suppress = false;
        boolean want = false;
        if ((type == 23 || type == 24) && params != null)
        {
            int fId = -1;
            if (params.containsKey("id"))
            {
                fId = (int) params.get("id");
            }
            boolean switchType = false;
            if (params.containsKey("need_refresh"))
            {
                switchType = (boolean) params.get("need_refresh");
            }
            // May run a mode button's click handler, which reloads that mode's list before
            // refreshFilters runs.
            switchFilterType(params.get("type"));
            // There are three cases. need_refresh with no id reloads the list without selecting
            // anything. An id reloads and selects it with suppressDispatch on. Otherwise nothing
            // reloads: a params map holding only "type" just switches mode and checks for missing
            // filters again.
            if (switchType && fId == -1)
            {
                suppress = false;
                want = true;
            }
            else if (fId != -1)
            {
                suppress = true;
            }

            suppressDispatch = suppress;
            // Any id forces a list reload, so the item can be found in fresh data.
            want = suppress ? true : want;

            refreshFilters(want, fId);
        }
        else if (type == 22)
        {
            refreshFilters(true, -1);
        }
        // This check is independent of the branches above, so one type could both refresh and take
        // the token path.
        if (UserSession.isAuthErrorCode(type))
        {
            if (UserSession.refreshToken(getContext(), (UserSession.RefreshCallback) null))
            {
                interplusBtn.performClick();
            }
            else
            {
                performFilterClick();
            }
        }
    }

    /**
     * Core of filter selection, and it acts only in FILTER color mode. It syncs both lists'
     * highlight to id, reports the pick or the removed ids to the host, writes id into every clip
     * effect and loads the filter's saved strength into the seek bar.
     */
    protected void selectFilter(int id, boolean force)
    {
        if (colorType == BeautyColorType.FILTER)
        {
            VideoResMgr.FilterEntry filterEntry = filterMap.get(id);
            // For -6, the drag highlight moves to it (unless force is set) and the interplus
            // adapter opens it. For other ids, the list not in use is pointed at -6 and the one in
            // use at id.
            if (id == -6)
            {
                if (!force)
                    dragAdapter.selectPosition(id);
                filterAdapter.openItemByUri(id, false, false, false);
            }
            else
            {
                if (filterType == FilterType.MASTER)
                {
                    filterAdapter.openItemByUri(-6, false, false, false);
                    dragAdapter.selectPosition(id);
                    dragListView.scrollToItem(pendingPos);
                }
                else if (filterType == FilterType.INTERPLUS)
                {
                    dragAdapter.selectPosition(-6);
                    // suppressDispatch chooses the open flag for programmatic selections and is
                    // consumed here.
                    if (suppressDispatch)
                    {
                        filterAdapter.openItemByUri(id, true, true, false);
                        suppressDispatch = false;
                    }
                    else
                    {
                        filterAdapter.openItemByUri(id, true, false, false);
                    }
                }
            }

            // Prefers the resource cached in filterMap and falls back to a VideoResMgr lookup; res
            // can still be null.
            FilterRes res = null;
            if (filterEntry != null)
            {
                res = filterEntry.res;
            }
            if (res == null)
            {
                res = VideoResMgr.getFilterRes(getContext(), id);
            }

            if (bottomListener != null)
            {
                // needRefresh takes priority: after a deletion the host gets the removed ids
                // instead of a selection, and notifyFilter stays as it is for the next call.
                if (needRefresh)
                {
                    bottomListener.onFiltersRemoved(missingIds);
                    needRefresh = false;
                }
                else
                {
                    if (notifyFilter)
                    {
                        bottomListener.onFilterSelected(res, id);
                    }
                    notifyFilter = true;
                }
            }

            currentId = id;
            // Every effect entry gets the new id, so all of the clip's effects carry the same
            // filter id.
            for (VideoResMgr.FilterEntry entry : innerInfo.effects)
            {
                entry.id = currentId;
            }
            if (filterData != null)
            {
                filterData.res = res;

                // Without a filterMap entry, filterData.res changes but the seek bar keeps its
                // current position.
                if (filterEntry != null)
                {
                    filterData.progress = filterEntry.progress;
                    updateValueText(filterData.progress, seekBar.getMax());
                    seekBar.setProgress(filterData.progress);
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="---------callback for click">
    public void dispatchFilter(int filterId)
    {
        // A new id goes through selectId. Tapping the current id (other than -6) toggles the
        // strength panel: visible hides it, gone shows it, and the host hears through
        // onSeekBarVisible.
        if (currentId != filterId)
        {
            selectId(filterId);
        }
        else if(filterId != -6)
        {
            boolean toggle = true;
            if (adjustPanel.getVisibility() == View.VISIBLE)
            {
                toggle = false;
                animatePanel(this, true, true);
                if (bottomListener != null)
                    bottomListener.onSeekBarVisible(false);
            }
            else
            {
                toggle = true;
            }

            // toggle is false when the panel was just hidden, so it is not reopened in the same
            // call. A panel that is INVISIBLE rather than GONE is left alone.
            if (toggle && adjustPanel.getVisibility() == View.GONE)
            {
                animatePanel(this, false, true);
                if (bottomListener != null)
                    bottomListener.onSeekBarVisible(true);
            }
        }

        // Selecting -6 always slides away a visible panel, whether or not the id changed.
        if (filterId == -6 && adjustPanel.getVisibility() == View.VISIBLE)
        {
            animatePanel(this, true, true);
        }

        // currentId is written last on every path, after selectId has also set it.
        currentId = filterId;
    }

    @Override
    protected boolean isItemDeletable(int position)
    {
        // Only items whose FilterRes m_type differs from 1 can be deleted; null items cannot.
        DragListItemInfo item = items.get(position);
        return item != null && ((FilterRes) item.data).m_type != 1;
    }

    @Override
    protected void onItemTouched(View view, DragListItemInfo data, int pos)
    {
        // Locked items first move the selection to -6 when another filter is applied, then open
        // the intro through onItemReleased. Unlocked items act by style: NORMAL dispatches in
        // FILTER mode, and NEED_DOWNLOAD opens theme detail when the data is a ThemeRes.
        if (data.isLock)
        {
            if (currentId != data.id && currentId != -6)
            {
                selectId(-6);
            }
            onItemReleased(view, data, pos);
        }
        else
        {
            pendingPos = pos;
            switch (data.style)
            {
                case NORMAL:
                    if (colorType == BeautyColorType.FILTER)
                    {
                        dispatchFilter(data.id);
                    }
                    break;
                case NEED_DOWNLOAD:
                    if (data.data instanceof ThemeRes)
                    {
                        openThemeDetail(((ThemeRes) data.data).m_id, view);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onItemReleased(View view, DragListItemInfo data, int pos)
    {
        // An unlocked item that is not yet applied is treated as a tap and returns. Otherwise the
        // method builds the intro payload for the host. A locked item also clears the drag
        // highlight to -16.
        if (!data.isLock)
        {
            if (currentId != data.id)
            {
                onItemTouched(view, data, pos);
                return;
            }
        }
        else
        {
            if (dragAdapter != null)
            {
                dragAdapter.selectPosition(-16);
            }
        }
        Statistics.onEvent(getContext(), R.integer.美化_滤镜_大师介绍);
        HashMap<String, Object> out = new HashMap<>();
        out.put("head_img", data.headImg);

        FilterRes res = (FilterRes) data.data;
        out.put("top_img", res.m_coverImg);
        out.put("name", res.m_authorName);
        out.put("detail", res.m_authorInfo);
        out.put("intro", res.m_filterDetail);
        out.put("img_url", res.m_filterIntroUrl);
        // The unlock fields are added only for locked items, with the filter id alongside the tag
        // string.
        if (data.isLock)
        {
            out.put("unlock_tag", "filter_id_");
            out.put("lock", true);
            out.put("filter_id", data.id);
        }
        //分享出去的标题、链接
        out.put("share_url", res.m_shareUrl);
        out.put("share_title", res.m_shareTitle);

        if (view != null)
        {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            out.put("centerX", location[0]);
            out.put("centerY", location[1]);
            out.put("viewH", view.getHeight());
            out.put("viewW", view.getWidth());
        }
        notifyBottomInfo(out);
        // Setting this even for a locked item means a later touch on it skips the selectId(-6) in
        // onItemTouched.
        currentId = data.id;
    }

    /**
     * Slides view and the top bar together over 350 ms. forward true returns them from +210 and
     * -210 scaled px to no offset and hides the slider at once. forward false moves them back out
     * by 210 and shows the slider only when the slide ends. With animate false, only the drag and
     * layout changes run.
     */
    protected void animatePanel(View view, boolean forward, boolean animate)
    {
        if (view == null)
            return;
        view.clearAnimation();

        final int snapshot = ScreenUtils.scalePx(210);
        int from = forward ? snapshot : 0;
        int to = forward ? 0 : snapshot;
        // Recorded before any layout work, so refreshFilters sees the direction even while the
        // slide is still running.
        animating = forward;

        // Hiding re-enables drag in both lists and resets the slider and this view to their
        // resting layout params. Showing disables drag in both lists while the slider is out.
        if (forward)
        {
            filterAdapter.setDragEnabled(true);
            dragListView.setDragEnabled(true);
            adjustPanel.setVisibility(View.GONE);

            FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            panelParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            panelParams.bottomMargin = dragAreaHeight;
            adjustPanel.setLayoutParams(panelParams);

            FrameLayout.LayoutParams selfParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            selfParams.gravity = Gravity.BOTTOM;
            setLayoutParams(selfParams);
        }
        else
        {
            filterAdapter.setDragEnabled(false);
            dragListView.setDragEnabled(false);
        }
        if (animate)
        {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator listUp = ObjectAnimator.ofFloat(view, "translationY", from, to);
            listUp.setDuration(350);

            ObjectAnimator topUp = ObjectAnimator.ofFloat(topBar, "translationY", -from, -to);
            topUp.setDuration(350);

            set.play(listUp).with(topUp);

            set.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animator){}

                @Override
                public void onAnimationEnd(Animator animator)
                {
                    if (!forward)
                    {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        // Places the slider in the space the slide opened: 210 scaled px plus the
                        // drag area, minus 20 dp.
                        params.bottomMargin = snapshot + dragAreaHeight - ScreenUtils.dpToPx(20);

                        if (null != adjustPanel)
                        {
                            adjustPanel.clearAnimation();
                            adjustPanel.setAlpha(1.0f);
                            adjustPanel.setVisibility(View.VISIBLE);
                            adjustPanel.setLayoutParams(params);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator){}
                @Override
                public void onAnimationRepeat(Animator animator){}
            });
            set.start();
        }
    }
    // </editor-fold>

    // <editor-fold desc="---------switch color type, notify activity">
    protected void setColorType(final BeautyColorType colorType)
    {
        // Switches between the ADJUST and FILTER UI. ADJUST fades in the adjust row, fades out
        // both lists and the top bar, and applies adjustData. FILTER reverses that, showing the
        // list for the current mode; once the slider's fade ends it resets the slider's layout and
        // restores the seek bar from filterData.
        this.colorType = colorType;
        if (colorType == BeautyColorType.ADJUST)
        {
            Statistics.onEvent(getContext(), R.integer.滤镜微调);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            p.bottomMargin = bottomOffset + barHeight;
            adjustPanel.setLayoutParams(p);

            animateTopBar(false);
            fadeView(adjustLayout, true, ANIM_DURATION, null);
            fadeView(dragListView, false, ANIM_DURATION, null);
            fadeView(filterRecycler, false, ANIM_DURATION, null);

            // initAdjust is true only during this call, telling applyAdjust to fade the slider in
            // rather than show it at once.
            initAdjust = true;
            applyAdjust(adjustData);
            initAdjust = false;

            //highlight selected one
            final int N = adjustItems.size();
            for (int i = 0; i < N; ++i)
            {
                SimpleBtnList100.Item item = adjustItems.get(i);
                if (adjustData.m_type.GetValue() == item.id)
                {
                    adjustList.selectItem(i);
                    break;
                }
            }
        }
        else if (colorType == BeautyColorType.FILTER)
        {
            animateTopBar(true);
            fadeView(adjustLayout, false, ANIM_DURATION, null);

            if (filterType == FilterType.MASTER)
            {
                fadeView(dragListView, true, ANIM_DURATION, null);
            }
            else if (filterType == FilterType.INTERPLUS)
            {
                fadeView(filterRecycler, true, ANIM_DURATION, null);
            }

            adjusting = false;
            fadeView(adjustPanel, false, ANIM_DURATION, new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    adjustPanel.setVisibility(View.GONE);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    params.bottomMargin = dragAreaHeight;

                    adjustPanel.setLayoutParams(params);

                    // Restored after the fade, when colorType is already FILTER, so the label
                    // shows the filter's progress format.
                    int value = filterData.progress;
                    int max = seekBar.getMax();
                    updateValueText(value, max);
                    seekBar.setProgress(value);

                    // Reports type position 0 to the host, as the back branch also selects item 0
                    // in the type row.
                    if (bottomListener != null)
                    {
                        bottomListener.onTypeSelected(0);
                    }
                }
            });
        }
    }

    protected void applyAdjust(VideoResMgr.AdjustData data)
    {
        // Stores data as the active tool and shows its control. CURVE shows the curve editor and
        // hides the slider; any other type shows the slider positioned from the stored value. NONE
        // is replaced by BRIGHTNESS with the exposure title, and a null argument clears adjustData
        // and returns.
        this.adjustData = data;
        if (adjustData == null)
            return;
        if (adjustData.m_type == BeautyAdjustType.CURVE)
        {
            adjusting = false;
            adjustPanel.setVisibility(View.GONE);

            curveVisible = true;
            curveToggle.setImageResource(R.drawable.beauty_curve_show);
            curveView.setVisibility(View.VISIBLE);
            curveLayout.setVisibility(View.VISIBLE);

            final Context context = getContext();
            currentTitle = context.getString(R.string.Curve);
            if (bottomListener != null)
            {
                bottomListener.onAdjustTitleChanged(adjustData.m_type, currentTitle);
            }
        }
        else
        {
            if (adjustData.m_type != BeautyAdjustType.NONE)
            {
                adjusting = true;
                curveView.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                if (bottomListener != null)
                {
                    bottomListener.onAdjustTitleChanged(adjustData.m_type, currentTitle);
                }
            }
            else
            {
                curveView.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
                adjusting = true;
                // This changes the passed object itself, so the caller's AdjustData also becomes
                // BRIGHTNESS.
                adjustData.m_type = BeautyAdjustType.BRIGHTNESS;
                currentTitle = getContext().getString(R.string.Exposure);
            }

            if (adjustPanel != null && adjustData.m_type != BeautyAdjustType.NONE)
            {
                if (initAdjust)
                {
                    fadeView(adjustPanel, true, ANIM_DURATION, null);
                }
                else
                {
                    adjustPanel.setVisibility(View.VISIBLE);
                    adjustPanel.setAlpha(1f);
                }

                int val = 0;
                int max = seekBar.getMax();
                // Each case inverts the seek listener's formula and rounds to the nearest step.
                // With max 12, BRIGHTNESS 0 gives (30/60)*12+0.5 = 6.5, so 6, and CONTRAST 1.0
                // gives 6. CONTRAST 0.95 gives (0.05/0.1)*6+0.5, about 3.5, which truncates to 3.
                switch (adjustData.m_type)
                {
                    case BRIGHTNESS:
                        val = (int) ((adjustData.m_value + 30f) / 60f * max + 0.5f);
                        break;
                    case CONTRAST:
                        int mid = max / 2;
                        if (adjustData.m_value >= 1f)
                        {
                            val = (int) (mid + (adjustData.m_value - 1f) / 0.2f * mid + 0.5f);
                        }
                        else
                        {
                            val = (int) ((adjustData.m_value - 0.9f) / 0.1f * mid + 0.5f);
                        }
                        break;
                    case SATURABILITY:
                        // SATURABILITY 1.0 maps to 0.5*12+0.5 = 6.5, so 6. HIGHTLIGHT runs in
                        // reverse, so a value of 1 sits at progress 0.
                        val = (int) ((adjustData.m_value - 0.5f) / 1.0f * max + 0.5f);
                        break;
                    case HUE:
                        val = (int) ((adjustData.m_value + 0.1f) / 0.2f * max + 0.5f);
                        break;
                    case TEMPERATURE:
                        val = (int) ((adjustData.m_value + 0.35f) / 0.7f * max + 0.5f);
                        break;
                    case SHADE:
                    case SHARPEN:
                    case DARKCORNER:
                        val = (int) (adjustData.m_value * max + 0.5f);
                        break;
                    case HIGHTLIGHT:
                        val = (int) ((1.0f - adjustData.m_value) * max + 0.5f);
                        break;
                    default:
                        break;
                }

                // When the target equals the current progress the label is updated directly, since
                // SeekBar reports only changes to its listener.
                if(seekBar.getProgress() == val)
                {
                    updateValueText(val, max);
                }
                seekBar.setProgress(val);
            }

            // The title is reported again for non-curve types, which covers the NONE-to-BRIGHTNESS
            // case that had no report above.
            if (bottomListener != null)
            {
                bottomListener.onAdjustTitleChanged(adjustData.m_type, currentTitle);
            }
        }
    }

    private boolean switchFilterType(Object type)
    {
        // Maps a ResType to a list mode: FILTER_MASTER gives MASTER and any other ResType gives
        // INTERPLUS, while non-ResType values keep the mode. The switch runs the mode button's
        // click handler, and the return says whether the mode changed.
        FilterType tp = filterType;
        if (type instanceof ResType)
        {
            if (type == ResType.FILTER_MASTER)
            {
                tp = FilterType.MASTER;
            }
            else
            {
                tp = FilterType.INTERPLUS;
            }
        }
        if (tp != filterType)
        {
            View button = tp == FilterType.MASTER ? masterBtn : interplusBtn;
            clickListener.onClick(button);
            return true;
        }
        return false;
    }

    protected void notifyBottomInfo(HashMap<String, Object> out)
    {
        if (bottomListener != null)
        {
            bottomListener.showMasterIntro(out);
        }
    }
    // </editor-fold>

    // <editor-fold desc="---------refresh && filterconfig">
    public void refreshFilters(boolean checkFilter, int fId)
    {
        // Checks the clip's effects for missing filters and may reload the current mode's list and
        // filterMap, then selects fId. With no id, it falls back to -6 when a filter vanished, or
        // reopens the current id in INTERPLUS. A visible slider is collapsed at the end unless the
        // last animatePanel call was a hide.
        boolean state = collectMissingFilters(innerInfo.effects);
        hasFilters = state;
        boolean interPlusLayout = filterType == FilterType.INTERPLUS;
        if (checkFilter)
        {
            if (!interPlusLayout)
            {
                refreshItems();
            }
            else
            {
                ArrayList<FilterAdapter.ItemInfo> list = new ArrayList<>();
                list.addAll(FilterDataKt.loadItems(getContext()));
                filterAdapter.setData2(list);
                filterAdapter.notifyDataSetChanged();
            }
            loadFilterRecords();
        }

        // In MASTER with a missing filter, the highlight first moves to -6 and then the touch on
        // fId runs as a normal tap. An fId not in the list does nothing more.
        if (fId != -1)
        {
            if (!interPlusLayout)
            {
                if (!state)
                {
                    dragAdapter.selectPosition(-6);
                }
                int position = dragAdapter.findPositionById(fId);
                if (position != -1)
                {
                    onItemTouched(null, items.get(position), position);
                }
            }
            else
            {
                dispatchFilter(fId);
            }
        }
        else
        {
            if (filterType == FilterType.MASTER)
            {
                if (!hasFilters)
                {
                    needRefresh = true;
                    selectId(-6);
                }
            }
            else if (filterType == FilterType.INTERPLUS)
            {
                // INTERPLUS falls back through initDragList, which dispatches -6. Otherwise the
                // adapter's selection is cleared and the current id reopened.
                if (!hasFilters)
                {
                    needRefresh = true;
                    initDragList();
                }
                else if (currentId != -16)
                {
                    filterAdapter.clearSelection();//去除之前的选中状态
                    filterAdapter.openItemByUri(currentId, true, false, false);
                }
            }
        }
        if (!animating && adjustPanel.getVisibility() == View.VISIBLE)
        {
            animatePanel(this, true, true);
        }
    }

    private boolean collectMissingFilters(List<VideoResMgr.FilterEntry> entries)
    {
        // Marks each entry available or not and stops at the first missing one, so missingIds
        // holds at most one id and later entries keep their old flag. Entries with id -16 always
        // count as available, and an empty list returns true.
        missingIds.clear();
        boolean state = true;
        for (VideoResMgr.FilterEntry entry : entries)
        {
            if (VideoResMgr.getFilterRes(getContext(), entry.id) == null && entry.id != -16)
            {
                entry.available = false;
                missingIds.add(entry.id);
                state = false;
            }
            else
            {
                entry.available = true;
            }

            if (!state)
            {
                break;
            }
        }
        return state;
    }
    // </editor-fold>

    // <editor-fold desc="---------filters ungrouped:unlike call;etc">
    public void toggleFilter(FilterRes res, AbsDragAdapter.ItemInfo item)
    {
        // Removes a filter from the visible lists. MASTER flips the resource's hidden flag and
        // saves it. INTERPLUS deletes the whole theme, so every filter id in it is dropped. When
        // the current filter is among them, needRefresh plus selectId(-6) makes selectFilter
        // report the removed ids.
        missingIds.clear();
        if (filterType == FilterType.MASTER && res != null)
        {
            // Deleting from the master list flips m_isHide and persists it through saveItem, and
            // the item's stored progress is dropped.
            res.m_isHide = !res.m_isHide;

            FilterResManager.getInstance().saveItem(res);
            missingIds.add(res.m_id);

            // Counts the toggle in statistics under the resource's tracking id.
            MyBeautyStat.statSimpleCount(String.valueOf(res.m_tjId), R.string.视频滤镜);
            // 当前选中滤镜被删除
            if (res.m_id == currentId)
            {
                needRefresh = true;
                selectId(-6);
            }
            filterMap.remove(res.m_id);
        }
        else if (filterType == FilterType.INTERPLUS && item != null)
        {
            FilterAdapter.ItemInfo itemInfo = (FilterAdapter.ItemInfo) item;
            ThemeRes themeRes = (ThemeRes) itemInfo.m_ex;
            ThemeResManager.getInstance().deleteItem(getContext(), themeRes);

            for (int i = 0; i < themeRes.m_interPlusIDArr.length; ++i)
            {
                int filterId = themeRes.m_interPlusIDArr[i];
                missingIds.add(filterId);
                filterMap.remove(filterId);
            }

            // Tests the whole group's uri list: deleting a theme with uris [a, b] while b is
            // applied resets the selection to -6.
            if (ResUtils.indexOfInt(itemInfo.m_uris, currentId) > -1)
            {
                needRefresh = true;
                selectId(-6);
            }
        }
        if (adjustPanel.getVisibility() == View.VISIBLE)
        {
            animatePanel(this, true, true);
        }
    }

    /**
     * Selects -6, which also slides away a visible slider through dispatchFilter.
     */
    public void initDragList()
    {
        dispatchFilter(-6);
    }

    public void performFilterClick()
    {
        // If the current id is open in the interplus adapter, resets to -6 with force, leaving the
        // drag highlight untouched. Then it switches to MASTER by clicking that button.
        if (currentId != -16 && filterAdapter.hasOpenUri(currentId))
        {
            selectFilter(-6, true);
        }
        masterBtn.performClick();
    }
    // </editor-fold>

    // <editor-fold desc="---------adjust && curve">
    private void animateTopBar(boolean visibale)
    {
        // Fades the top bar over 350 ms and changes its visibility only when the fade ends, so a
        // bar being shown stays GONE until its fade-in completes.
        ViewPropertyAnimator animator;
        AnimatorListenerAdapter listenerAdapter;
        if (visibale)
        {
            animator = topBar.animate().alpha(1f).setDuration(350);
            listenerAdapter = new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    topBar.setVisibility(View.VISIBLE);
                }
            };
        }
        else
        {
            animator = topBar.animate().alpha(0f).setDuration(350);
            listenerAdapter = new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    topBar.setVisibility(View.GONE);
                }
            };
        }
        animator.setListener(listenerAdapter).start();
    }

    private void fadeView(View target, final boolean visible, long duration, Animator.AnimatorListener listener)
    {
        // When no listener is given, sets VISIBLE or GONE at the end of the fade. A caller's own
        // listener replaces that step, so such callers set visibility themselves, as setColorType
        // does for the slider.
        float alpha = visible ? 1f : 0f;
        if (listener == null)
        {
            listener = new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    target.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            };
        }
        target.animate().alpha(alpha).setDuration(duration).setListener(listener).start();
    }

    private void setAdjustData(List<VideoResMgr.AdjustData> list)
    {
        // Indexes saved adjust values by type, with later entries replacing earlier ones of the
        // same type. Curve data with an RGB channel also loads all four channels into curveView. A
        // brightness entry, if any, becomes the starting adjustData as a new object.
        adjustMap.clear();
        for (VideoResMgr.AdjustData data : list)
        {
            adjustMap.put(data.m_type, data);
            if (data instanceof VideoResMgr.CurveData)
            {
                VideoResMgr.CurveData curveData = (VideoResMgr.CurveData) data;
                if (curveData.mRGB != null)
                {
                    curveView.setControlInfo(curveData.transformBackToControlInfo(curveData.mRed),
                            curveData.transformBackToControlInfo(curveData.mGreen),
                            curveData.transformBackToControlInfo(curveData.mBlue),
                            curveData.transformBackToControlInfo(curveData.mRGB));
                }
            }
        }
        VideoResMgr.AdjustData brightness = adjustMap.get(BeautyAdjustType.BRIGHTNESS);
        if (brightness != null)
        {
            adjustData = new VideoResMgr.AdjustData(BeautyAdjustType.BRIGHTNESS, brightness.m_value);
        }
    }

    /**
     * Builds every child on top of the base layout, in this z order: top bar, slider panel, curve
     * tabs, type row, adjust row, interplus list, curve graph. The first-layout listener comes
     * first so a pendingId from setInnerInfo can be applied once items exist.
     */
    @Override
    protected void setupLayout()
    {
        super.setupLayout();

        dragListView.getRecyclerView().addOnLayoutChangeListener(new OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // Runs once: it removes itself after the first layout, so a pendingId set later is
                // not applied by it.
                if (pendingId != -16)
                {
                    int position = dragAdapter.findPositionById(pendingId);
                    if (position != -1)
                    {
                        DragListItemInfo item = items.get(position);
                        onItemTouched(null, item, position);
                    }
                }
                pendingId = -16;
                dragListView.getRecyclerView().removeOnLayoutChangeListener(this);
            }
        });

        topBar = new FilterTopBar(getContext(), FilterTopBar.TipBarStyle.MASTERFILTER_FIRST);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM;
        // The top bar sits above the type row and drag area plus 54 scaled px.
        p.bottomMargin = bottomOffset + dragAreaHeight + ScreenUtils.scalePx(54);
        topBar.setLayoutParams(p);
        addView(topBar);

        // All four top bar buttons share clickListener. The references taken below let
        // BottomClickListener match them by identity.
        topBar.setOnButtonClickListener(clickListener);

        masterBtn = topBar.getFilterMasterBtn();
        interplusBtn = topBar.getInterplusBtn();
        shopBtn = topBar.getResourceShopBtn();
        manageBtn = topBar.getFilterManagementBtn();

        adjustPanel = new LinearLayout(getContext());
        adjustPanel.setVisibility(View.GONE);
        adjustPanel.setOrientation(LinearLayout.VERTICAL);
        adjustPanel.setMinimumHeight(ScreenUtils.scalePx(120));
        adjustPanel.setGravity(Gravity.CENTER_VERTICAL);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The initial margin puts the slider above the adjust row; animatePanel and setColorType
        // replace these params later.
        params1.bottomMargin = bottomOffset + barHeight;

        adjustPanel.setLayoutParams(params1);

        addView(adjustPanel);

        valueText = new TextView(getContext());
        valueText.setMaxLines(1);
        valueText.setText("0");
        valueText.setTextColor(Color.WHITE);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT;
        textParams.leftMargin = ScreenUtils.dpToPx(21);
        valueText.setLayoutParams(textParams);
        adjustPanel.addView(valueText);

        seekBar = new MySeekBar2(getContext());
        // 12 steps with 13 dots, so progress 6 is the midpoint that updateValueText shows as 0 for
        // the centered adjust types.
        seekBar.setMax(12);
        seekBar.setDotCount(13);
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setProgress(0);
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(ScreenUtils.screenWidth - ScreenUtils.dpToPx(40), LayoutParams.WRAP_CONTENT);
        seekBarParams.topMargin = ScreenUtils.dpToPx(10);
        seekBar.setLayoutParams(seekBarParams);
        adjustPanel.addView(seekBar);

        //添加曲线view
        curveLayout = new RelativeLayout(getContext());
        curveLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams curveLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(120));
        curveLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        curveLayoutParams.bottomMargin = ScreenUtils.dpToPx(160);
        curveLayoutParams.leftMargin = curveLayoutParams.rightMargin = ScreenUtils.dpToPx(40);
        curveLayout.setLayoutParams(curveLayoutParams);
        addView(curveLayout);

        curveRgbBtn = new TabItemView(getContext(), R.drawable.beauty_curve_rgb, "RGB", ScreenUtils.dpToPx(17), 12);
        // Each tab gets an id so the next tab can be placed RIGHT_OF it, chaining RGB, R, G, B
        // from left to right.
        curveRgbBtn.setId(R.id.btn_rgb);
        curveRgbBtn.setOnClickListener(clickListener);
        curveRgbBtn.setLineSelected(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        curveRgbBtn.setLayoutParams(layoutParams);
        curveLayout.addView(curveRgbBtn);

        curveRBtn = new TabItemView(getContext(), R.drawable.beauty_curve_r, "R", ScreenUtils.dpToPx(17), 12);
        curveRBtn.setId(R.id.btn_r);
        curveRBtn.setOnClickListener(clickListener);
        curveRBtn.setLineSelected(false);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.btn_rgb);
        layoutParams.leftMargin = ScreenUtils.dpToPx(65);
        curveRBtn.setLayoutParams(layoutParams);
        curveLayout.addView(curveRBtn);

        curveGBtn = new TabItemView(getContext(), R.drawable.beauty_curve_g, "G", ScreenUtils.dpToPx(17), 12);
        curveGBtn.setId(R.id.btn_g);
        curveGBtn.setOnClickListener(clickListener);
        curveGBtn.setLineSelected(false);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.btn_r);
        layoutParams.leftMargin = ScreenUtils.dpToPx(65);
        curveGBtn.setLayoutParams(layoutParams);
        curveLayout.addView(curveGBtn);

        curveBBtn = new TabItemView(getContext(), R.drawable.beauty_curve_b, "B", ScreenUtils.dpToPx(17), 12);
        curveBBtn.setId(R.id.btn_b);
        curveBBtn.setOnClickListener(clickListener);
        curveBBtn.setLineSelected(false);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.btn_g);
        layoutParams.leftMargin = ScreenUtils.dpToPx(65);
        curveBBtn.setLayoutParams(layoutParams);
        curveLayout.addView(curveBBtn);

        curveToggle = new ImageView(getContext());
        curveToggle.setOnClickListener(clickListener);
        curveToggle.setImageResource(R.drawable.beauty_curve_show);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = ScreenUtils.dpToPx(15);
        curveToggle.setLayoutParams(layoutParams);
        curveLayout.addView(curveToggle);

        typeList = new SimpleBtnList100(getContext());
        typeList.setBackgroundColor(Color.BLACK);
        ArrayList<SimpleBtnList100.Item> arr = VideoResMgr.getColorTypeItems(getContext());
        typeList.setItems(VideoResMgr.getColorTypeItems(getContext()), adjustItemListener);

        //初始选中项
        int selectedPos = -1;
        // Finds the first button whose extra data equals colorType; if none matches, -1 is
        // selected.
        int N = arr.size();
        for (int i = 0; i < N; ++i)
        {
            SimpleBtnList100.Item item = arr.get(i);
            BeautyColorType type = (BeautyColorType) ((IconTextItem) item).extraData;
            if (colorType == type)
            {
                selectedPos = i;
                break;
            }
        }
        typeList.selectItem(selectedPos);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomOffset);
        params.gravity = Gravity.BOTTOM;
        typeList.setLayoutParams(params);
        addView(typeList);
        //设置第二排类型(调节、滤镜)
        ScreenUtils.dpToPx(40);
        adjustLayout = new LinearLayout(getContext());
        adjustLayout.setVisibility(View.GONE);
        adjustLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.bottomMargin = bottomOffset;
        params2.gravity = Gravity.BOTTOM;
        adjustLayout.setLayoutParams(params2);
        addView(adjustLayout);

        //设置调节btn list
        adjustList = new SimpleBtnList100(getContext());
        adjustItems = VideoResMgr.getAdjustItems(getContext());
        adjustList.setItems(adjustItems, colorItemListener);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        adjustList.setLayoutParams(layoutParams1);
        adjustLayout.addView(adjustList);

        // 滤镜
        filterConfig = new FilterConfig();
        // This config object is also where loadCoverBitmap later puts the cover frame as extra.
        filterConfig.showBadge = true;
        filterAdapter = new FilterAdapter(filterConfig);
        filterAdapter.dispatchScroll(1.0f);
        filterAdapter.setStartOffset(0);
        filterAdapter.dispatchScrollState(400);
        filterRecycler = new DeleteDragContainer(getContext(), filterAdapter);
        FrameLayout.LayoutParams recyclerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        filterRecycler.setLayoutParams(recyclerParams);
        addView(filterRecycler);
        filterRecycler.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) filterRecycler.getRecyclerView().getLayoutParams();
        // Keeps the interplus list above the type row, with 20 dp between them.
        layoutParams3.bottomMargin = bottomOffset + ScreenUtils.dpToPx(20);
        bindAdapterListeners();

        curveView = new CurveView2(getContext());
        curveView.setCurveListener(curveListener);
        curveView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams2.bottomMargin = ScreenUtils.dpToPx(280) + ScreenUtils.dpToPx(40);
        curveView.setLayoutParams(layoutParams2);
        addView(curveView);

        // Side padding with clipToPadding off lets items scroll under the padding instead of being
        // cut off at it.
        dragListView.getRecyclerView().setPadding(ScreenUtils.scalePx(30), 0, ScreenUtils.scalePx(30), 0);
        dragListView.getRecyclerView().setClipToPadding(false);

        // Read after the view is created; the curve conversions below divide by this value.
        curveSize = curveView.getCurveSize();
    }

    private void bindAdapterListeners()
    {
        // Wires filterAdapter callbacks into the same paths the drag list uses. Recommends open
        // theme detail, opened groups dispatch the chosen child, selection in drag mode deletes a
        // theme, and moves swap themes.
        filterAdapter.setOnItemClickListener(new FilterAdapter.RecommendClickListener()
        {
            @Override
            public void onRecommendClick(FilterAdapter.RecommendItemInfo item, int rPos, View layout)
            {
                ThemeRes res = (ThemeRes) item.m_ex;
                openThemeDetail(res.m_id, layout);
            }

            @Override
            public void onItemOpened(BaseExAdapter.ItemInfo item, int pos, int openedPos)
            {
                // The group's first uri chooses the action: -14 is ignored and -6 selects -6.
                // Other groups dispatch the child at openedPos when it lies in 1..length-1. A
                // negative openedPos slides away a visible slider, and 0 does nothing.
                switch (item.m_uris[0])
                {
                    case -14:
                        break;
                    case -6:
                        initDragList();
                        break;
                    default:
                        if (openedPos > 0 && openedPos < item.m_uris.length)
                        {
                            dispatchFilter(item.m_uris[openedPos]);
                        }
                        else if (openedPos < 0)
                        {
                            if (adjustPanel.getVisibility() == View.VISIBLE)
                            {
                                animatePanel(SnippetFilterBottom.this, true, true);
                            }
                        }
                        break;
                }
            }
        });
        filterAdapter.setListener(new AbsDragAdapter.DragListener()
        {
            @Override
            public void onItemSelected(AbsDragAdapter.ItemInfo info, int pos)
            {
                // In drag mode, selecting an item deletes its theme through toggleFilter.
                toggleFilter(null, info);
            }

            @Override
            public void onDragStart(AbsDragAdapter.ItemInfo info, int pos)
            {

            }

            @Override
            public void onItemMoved(AbsDragAdapter.ItemInfo info, int from, int to)
            {
                AbsAdapter.ItemInfo fi = filterAdapter.getItem(from);
                AbsAdapter.ItemInfo ti = filterAdapter.getItem(to);
                if (from >= 0 && from <= filterAdapter.getItemCount() - 1
                        && to >= 0 && to <= filterAdapter.getItemCount() - 1)
                {
                    swapFilter(fi.m_uri, ti.m_uri, from, to);
                }
            }

            @Override
            public void onDragEnd(AbsDragAdapter.ItemInfo info, int pos)
            {

            }

        });
        // Both callbacks return false, so plain and long clicks are not consumed here.
        filterAdapter.setOnItemLongClickListener(new BaseExAdapter.ItemClickListener()
        {
            @Override
            public boolean onItemClick(BaseExAdapter.ItemInfo item, int pos, int openedPos)
            {
                return false;
            }

            @Override
            public boolean onItemLongClick(AbsAdapter.ItemInfo item, int pos)
            {
                return false;
            }
        });
    }

    //初始化record信息，interplus and master
    private void loadFilterRecords()
    {
        // Adds a filterMap entry for each database filter not already present, keeping existing
        // progress. Default progress turns m_alpha from percent into seek steps: alpha 75 with max
        // 12 gives 75/100*12+0.5 = 9.5, so 9. The database is closed at the end.
        SQLiteDatabase db = DatabaseManager.getInstance(getContext()).getDatabase();
        List<FilterRes> mFilters = FilterResManager.getInstance().getFilters(db, 3, true);
        for (FilterRes data : mFilters)
        {
            VideoResMgr.FilterEntry entry = filterMap.get(data.m_id);
            if (entry == null)
            {
                int v = (int) (data.m_alpha / 100f * seekBar.getMax() + 0.5);
                VideoResMgr.FilterEntry dst = new VideoResMgr.FilterEntry(data.m_id, v);
                dst.res = data;
                filterMap.put(data.m_id, dst);
            }
        }
        DatabaseManager.getInstance(getContext()).close();
    }
    //load from video
    private void setFilterInfo(List<VideoResMgr.FilterEntry> list)
    {
        // Fills filterMap for every database filter: the clip's own entry when the ids match,
        // otherwise a default built from m_alpha. Clip entries keep whatever res they had, and
        // selectFilter looks the resource up when it is null.
        SQLiteDatabase db = DatabaseManager.getInstance(getContext()).getDatabase();
        List<FilterRes> mFilters = FilterResManager.getInstance().getFilters(db, 3, true);
        for (FilterRes data : mFilters)
        {
            boolean match = false;
            for (VideoResMgr.FilterEntry entry : list)
            {
                if (data.m_id == entry.id)
                {
                    filterMap.put(data.m_id, entry);
                    match = true;
                    break;
                }
            }
            if(!match)
            {
                int v = (int) (data.m_alpha / 100f * seekBar.getMax() + 0.5);
                VideoResMgr.FilterEntry dst = new VideoResMgr.FilterEntry(data.m_id, v);
                dst.res = data;
                filterMap.put(data.m_id, dst);
            }
        }
        DatabaseManager.getInstance(getContext()).close();
    }

    //设置第二排fliter type监听器，监听调节
    protected SimpleBtnList100.OnItemClickListener colorItemListener = new SimpleBtnList100.OnItemClickListener()
    {
        // Handles adjust tool taps. A tool other than the current one is taken from adjustMap (or
        // built from the item's default) and applied. Tapping the current non-curve tool again
        // toggles the slider, switching the title between the tool name and the generic adjust
        // title. The curve tool only reports its title again.
        @Override
        public void onItemClick(SimpleBtnList100.Item item, int position)
        {
            IconTextItem text = (IconTextItem) item;
            VideoResMgr.AdjustData data = (VideoResMgr.AdjustData) text.extraData;
            VideoResMgr.AdjustData dst = adjustMap.get(data.m_type);
            if (dst == null)
            {
                dst = new VideoResMgr.AdjustData(data.m_type, data.m_value);
            }

            if (adjustData != null && adjustData.m_type == dst.m_type)
            {
                if (dst.m_type != BeautyAdjustType.CURVE)
                {
                    if (adjusting)
                    {
                        adjusting = false;
                        adjustPanel.setVisibility(View.GONE);
                        currentTitle = getResources().getString(R.string.Adjust);
                        adjustList.selectItem(-1);
                    }
                    else
                    {
                        adjusting = true;
                        currentTitle = text.text;
                        adjustPanel.setVisibility(View.VISIBLE);
                        adjustList.selectItem(position);
                    }
                }

                if (bottomListener != null)
                {
                    bottomListener.onAdjustTitleChanged(adjustData.m_type, currentTitle);
                }
            }
            else
            {
                Statistics.onEvent(getContext(), text.state);
                if (adjustList != null)
                {
                    adjustList.selectItem(position);
                    adjustList.scrollToSelected(true);
                }
                currentTitle = text.text;
                applyAdjust(dst);
            }
        }
    };

    protected class BottomClickListener implements OnClickListener
    {
        /**
         * One click handler for the back button, curve tabs, curve toggle and the top bar's four
         * buttons, matched by identity. switchFilterType and handle call onClick directly to reuse
         * these branches.
         */
        @Override
        public void onClick(View v)
        {
            if (v == backBtn)
            {
                if (typeList != null)
                {
                    typeList.selectItem(0);
                }
                setColorType(BeautyColorType.FILTER);

                curveView.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);
            }
            else if (v == curveRgbBtn)
            {
                curveRgbBtn.setLineSelected(true);
                curveRBtn.setLineSelected(false);
                curveGBtn.setLineSelected(false);
                curveBBtn.setLineSelected(false);
                // Each tab sets its own model number on curveView (RGB 4, R 1, B 2, G 3) and
                // selects only its own underline.
                curveView.setCurveModel(4);
            }
            else if (v == curveRBtn)
            {
                curveRgbBtn.setLineSelected(false);
                curveRBtn.setLineSelected(true);
                curveGBtn.setLineSelected(false);
                curveBBtn.setLineSelected(false);
                curveView.setCurveModel(1);
            }
            else if (v == curveGBtn)
            {
                curveRgbBtn.setLineSelected(false);
                curveRBtn.setLineSelected(false);
                curveGBtn.setLineSelected(true);
                curveBBtn.setLineSelected(false);
                curveView.setCurveModel(3);
            }
            else if (v == curveBBtn)
            {
                curveRgbBtn.setLineSelected(false);
                curveRBtn.setLineSelected(false);
                curveGBtn.setLineSelected(false);
                curveBBtn.setLineSelected(true);
                curveView.setCurveModel(2);
            }
            else if (v == curveToggle)
            {
                if (curveVisible)
                {
                    curveVisible = false;
                    curveToggle.setImageResource(R.drawable.beauty_curve_hide);
                    curveView.setVisibility(View.GONE);
                }
                else
                {
                    curveVisible = true;
                    curveToggle.setImageResource(R.drawable.beauty_curve_show);
                    curveView.setVisibility(View.VISIBLE);
                }
            }
            else if (v == masterBtn)
            {
                // MASTER reloads the drag list and slides away a visible slider; pendingInterId is
                // left untouched.
                filterType = FilterType.MASTER;
                if (interplusBtn.isSelected())
                {
                    interplusBtn.setSelected(false);
                }
                if (!masterBtn.isSelected())
                {
                    masterBtn.setSelected(true);
                }
                refreshItems();
                fadeView(dragListView, true, ANIM_DURATION, null);
                fadeView(filterRecycler, false, ANIM_DURATION, null);

                if (adjustPanel.getVisibility() == View.VISIBLE)
                {
                    animatePanel(SnippetFilterBottom.this, true, true);
                }
            }
            else if (v == interplusBtn)
            {
                filterType = FilterType.INTERPLUS;
                if (masterBtn.isSelected())
                {
                    masterBtn.setSelected(false);
                }
                if (!interplusBtn.isSelected())
                {
                    interplusBtn.setSelected(true);
                }
                // INTERPLUS reloads the group data before fading the list in, then opens any clip
                // filter queued by setInnerInfo with suppressDispatch set.
                ArrayList<FilterAdapter.ItemInfo> items = new ArrayList<>();
                items.addAll(FilterDataKt.loadItems(getContext()));
                filterAdapter.setData2(items);
                fadeView(filterRecycler, true, ANIM_DURATION, null);
                fadeView(dragListView, false, ANIM_DURATION, null);

                if (adjustPanel.getVisibility() == View.VISIBLE)
                {
                    animatePanel(SnippetFilterBottom.this, true, true);
                }
                if (pendingInterId != -16)
                {
                    suppressDispatch = true;
                    dispatchFilter(pendingInterId);
                    suppressDispatch = false;
                    pendingInterId = -16;
                }
            }
            else if (v == shopBtn)
            {
                Statistics.onEvent(getContext(), R.integer.美化_滤镜_更多按钮);
                if (bottomListener != null)
                {
                    // Shop and manage both pass the resource type of the current list mode,
                    // falling back to master.
                    ResType resType;
                    if (filterType == FilterType.MASTER)
                    {
                        resType = ResType.FILTER_MASTER;
                    }
                    else if (filterType == FilterType.INTERPLUS)
                    {
                        resType = ResType.FILTER_INTERPLUS;
                    }
                    else
                    {
                        resType = ResType.FILTER_MASTER;
                    }
                    bottomListener.openShop(getContext(), resType);
                }
            }
            else if (v == manageBtn)
            {
                if (bottomListener != null)
                {
                    ResType resType;
                    if (filterType == FilterType.MASTER)
                    {
                        resType = ResType.FILTER_MASTER;
                    }
                    else if (filterType == FilterType.INTERPLUS)
                    {
                        resType = ResType.FILTER_INTERPLUS;
                    }
                    else
                    {
                        resType = ResType.FILTER_MASTER;
                    }
                    bottomListener.openManage(getContext(), resType);
                }
            }
        } // </editor-fold>
    }

    /**
     * Starts the cover decode, seeds filterMap from the clip's effects, and queues the clip's
     * filter id unless it is -16 or -1. With isGaf the id is queued for INTERPLUS and that button
     * is clicked at once. Otherwise pendingId waits for the drag list's first layout. notifyFilter
     * is cleared so the restore is not reported as a new pick.
     */
    public void setInnerInfo(VideoFilterInfo info)
    {
        innerInfo = info;
        loadCoverBitmap();
        setFilterInfo(innerInfo.effects);

        int fId = info.filterUri;
        if (fId != -16 && fId != -1)
        {
            notifyFilter = false;
            if (innerInfo.isGaf)
            {
                /**interplus module*/
                pendingInterId = fId;
                interplusBtn.performClick();
            }
            else
            {
                /**master module*/
                pendingId = fId;
            }
        }
    }

    @Override
    public void setNextChain(EventRouter.ChainHandler handler)
    {
        nextHandler = handler;
    }

    /**
     * Back handling goes in order: first the one-shot skip from setHandleEvent(false), then in
     * ADJUST mode hiding the curve and running the back branch, then in FILTER mode sliding a
     * visible slider away. A consumed back returns true and stops the chain; anything else is
     * forwarded and returns false.
     */
    @Override
    public boolean handle(EventRouter.Event event)
    {
        if (event == EventRouter.Event.OnBack)
        {
            if (!handleEvent)
            {
                handleEvent = true;
                if (nextHandler != null)
                {
                    nextHandler.handle(event);
                }
                return false;
            }

            if (colorType == BeautyColorType.ADJUST)
            {
                //make curve view unvisiable for exit adjust
                curveView.setVisibility(View.GONE);
                curveLayout.setVisibility(View.GONE);

                clickListener.onClick(backBtn);
                return true;
            }
            else if (colorType == BeautyColorType.FILTER && adjustPanel.getVisibility() == View.VISIBLE)
            {
                animatePanel(SnippetFilterBottom.this, true, true);

                return true;
            }
        }
        else
        {
            if (nextHandler != null)
            {
                nextHandler.handle(event);
            }
            return false;
        }

        if (nextHandler != null)
        {
            nextHandler.handle(event);
        }
        return false;
    }

    //callbacks to the host
    public interface BottomViewCallback
    {
        /**
         * Sent with the active tool and currentTitle whenever a tool is applied or tapped again.
         */
        void onAdjustTitleChanged(BeautyAdjustType adjustType, String title);

        /**
         * In FILTER mode adjustType is null and value is strength from 0 to 100. In ADJUST mode
         * value is the mapped adjust value. progress is always the raw seek position.
         */
        void onValueChanged(BeautyColorType colorType, BeautyAdjustType adjustType, float value, float progress);

        void onTypeSelected(int position);

        void onSeekBarVisible(boolean visible);

        void onFilterSelected(FilterRes res, int id);

        /**
         * Receives missingIds itself, which later calls clear and refill.
         */
        void onFiltersRemoved(List<Integer> ids);

        void openShop(Context context, ResType resType);

        void openManage(Context context, ResType resType);

        void showThemeDetail(HashMap<String, Object> out);

        void showMasterIntro(HashMap<String, Object> out);

        /**
         * points are on a 0..255 grid with y increasing upward, and model is the curve model from
         * the selected tab.
         */
        void onCurveChanged(int model, List<Point> points, CurveView.CurveChannel red, CurveView.CurveChannel green, CurveView.CurveChannel blue, CurveView.CurveChannel rgb);
    }

    public void setBottomViewCallback(BottomViewCallback listener)
    {
        bottomListener = listener;
    }

    public void setHandleEvent(boolean handle)
    {
        // Passing false makes handle skip this view for the next back press only.
        handleEvent = handle;
    }

    public void setFilterTypeVisibility(int visibility)
    {
        typeList.setVisibility(visibility);
    }

    @Override
    public void release()
    {
        super.release();

        // Set before the bitmap is freed so a decode still in flight recycles its own result.
        released = true;
        if (coverBitmap != null)
        {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        ResourceConfig.getInstance().removeResListener(resListener);
        resListener = null;
    }

    protected void updateValueText(int value, int max)
    {
        // leftMargin = actualWidth * value / max + 20 dp + 21 dp - 35 dp, where actualWidth is the
        // bar width less 42 dp, which keeps the label over the thumb. Unknown modes or tool types
        // return with the text unchanged.
        final int seekWidth = ScreenUtils.screenWidth - ScreenUtils.dpToPx(40);
        final int padding = ScreenUtils.dpToPx(20);
        final int paddingL = ScreenUtils.dpToPx(21);
        final int width = ScreenUtils.dpToPx(35);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueText.getLayoutParams();
        int actualWidth = seekWidth - (paddingL << 1);

        params.leftMargin = (int) ((float) (actualWidth * value) / (float) max + padding + paddingL - width);
        valueText.setLayoutParams(params);
        String text = null;
        switch (colorType)
        {
            case FILTER:
                if (value > 0)
                {
                    text = "+" + value;
                }
                else if (value < 0)
                {
                    text = "" + value;
                }
                else
                {
                    text = " " + value;
                }
                break;
            case ADJUST:
                switch (adjustData.m_type)
                {
                    case BRIGHTNESS:
                    case CONTRAST:
                    case SATURABILITY:
                    case HUE:
                    case TEMPERATURE:
                        // Centered types shift by 6, half of the max of 12 set in setupLayout, so
                        // progress 6 shows "0" and 12 shows "+6". One-sided types show progress as
                        // is.
                        value -= 6;
                        if (value > 0)
                        {
                            text = "+" + value;
                        }
                        else if (value < 0)
                        {
                            text = "" + value;
                        }
                        else
                        {
                            text = "  " + value;
                        }
                        break;
                    case HIGHTLIGHT:
                    case SHADE:
                    case SHARPEN:
                    case DARKCORNER:
                        if (value > 0)
                        {
                            text = "+" + value;
                        }
                        else if (value < 0)
                        {
                            text = "" + value;
                        }
                        else
                        {
                            text = " " + value;
                        }
                        break;
                    default:
                        return;
                }
                break;
            default:
                return;
        }
        valueText.setText(text);
    }

    /**
     * Raised only inside setColorType's ADJUST branch, around its call to applyAdjust.
     */
    private boolean initAdjust = false;
    protected SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
    {
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // The label is updated before the value is mapped, using the same progress and max.
            updateValueText(progress, seekBar.getMax());
            final int max = seekBar.getMax();
            if (filterData != null)
            {
                switch (colorType)
                {
                    case ADJUST:
                        switch (adjustData.m_type)
                        {
                            case BRIGHTNESS:
                                // With max 12, progress 0 gives -30, 6 gives 0 and 12 gives +30.
                                // HUE and TEMPERATURE follow the same shape with ranges of ±0.1
                                // and ±0.35.
                                adjustData.m_value = -30f + (float) (progress * 2) / (float) max * 30f;
                                break;
                            case CONTRAST:
                                float adjProMax = SnippetFilterBottom.this.seekBar.getMax() / 2;
                                // CONTRAST has two slopes around the midpoint: 0..6 covers
                                // 0.9..1.0 and 6..12 covers 1.0..1.2. For example, progress 9
                                // gives 1 + 3/6*0.2 = 1.1, and the result is clamped to 0.9..1.2.
                                float mValue = progress >= adjProMax ? 1f + (float) (progress - adjProMax) / adjProMax * 0.2f : 0.9f + (float) progress / adjProMax * 0.1f;
                                adjustData.m_value = mValue < 0.9f ? 0.9f : mValue > 1.2f ? 1.2F : mValue;
                                break;
                            case SATURABILITY:
                                adjustData.m_value = 0.5f + (float) progress / max * 1f;
                                break;
                            case HUE:
                                adjustData.m_value = -0.1f + (float) (progress * 2) / (float) max * 0.1f;
                                break;
                            case SHADE:
                            case SHARPEN:
                            case DARKCORNER:
                                adjustData.m_value = (float) progress / (float) max;
                                break;
                            case HIGHTLIGHT:
                                adjustData.m_value = 1f - (float) progress / (float) max;
                                break;
                            case TEMPERATURE:
                                adjustData.m_value = -0.35f + (float) (progress * 2) / (float) max * 0.35f;
                                break;
                        }

                        if (bottomListener != null)
                        {
                            bottomListener.onValueChanged(colorType, adjustData.m_type, adjustData.m_value, progress);
                        }
                        adjustMap.put(adjustData.m_type, adjustData);
                        break;
                    case FILTER:
                        // With no filter resource the host gets value 0. Otherwise strength is
                        // progress in percent: 9 of 12 gives 75.5, so 75.
                        int value = 0;
                        if (filterData.res != null)
                        {
                            filterData.progress = progress;
                            value = (int) (((float) progress / max) * 100 + 0.5f);
                        }
                        if (bottomListener != null)
                        {
                            bottomListener.onValueChanged(colorType, null, value, progress);
                        }

                        // Progress is stored under currentId even when filterData.res is null.
                        VideoResMgr.FilterEntry data = filterMap.get(currentId);
                        if (data == null)
                        {
                            data = new VideoResMgr.FilterEntry(currentId, progress);
                            filterMap.put(currentId, data);
                        }
                        else
                        {
                            data.progress = progress;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        public void onStopTrackingTouch(SeekBar seekBar)
        {

        }
    };

    /**
     * Highlights the tapped type, tells the host, and switches color type unless FILTER is tapped
     * while already in FILTER. ADJUST is applied again on every tap.
     */
    protected SimpleBtnList100.OnItemClickListener adjustItemListener = new SimpleBtnList100.OnItemClickListener()
    {
        @Override
        public void onItemClick(SimpleBtnList100.Item item, int position)
        {
            IconTextItem text = (IconTextItem) item;
            BeautyColorType type = (BeautyColorType) text.extraData;
            if (typeList != null)
            {
                typeList.selectItem(position);
            }
            if (bottomListener != null)
            {
                bottomListener.onTypeSelected(position);
            }
            if (colorType != type || type != BeautyColorType.FILTER)
            {
                setColorType(type);
            }
        }
    };

    public ResourceManager.ResListener resListener = new ResourceManager.ResListener()
    {
        @Override
        public void onResLoaded(int type, int resType, ResItem res)
        {
        }

        @Override
        public void onResesLoaded(int type, int resType, ResItem[] res)
        {
            // Only the first item's m_resType decides whether this is a filter batch. The drag
            // list reloads only when every item has m_type 2.
            if (res != null && res.length > 0)
            {
                if (((BaseRes) res[0]).m_resType == ResType.FILTER.getValue())
                {
                    int resId = ((BaseRes) res[res.length - 1]).m_id;
                    boolean success = true;
                    for (int i = 0; i < res.length; ++i)
                    {
                        BaseRes entry = (BaseRes) res[i];
                        if (entry.m_type != 2)
                        {
                            success = false;
                            break;
                        }
                    }
                    if (success)
                    {
                        refreshItems();
                    }
                }
            }
        }
    };

    protected CurveView.CurveListener curveListener = new CurveView.CurveListener()
    {
        // Turns curve touches into 0..255 points for the host. Select marks the view as touched
        // and reuses onPointMoved, while remove clears the touch flag.
        @Override
        public void onPointSelected(PointF cur, ArrayList<PointF> points)
        {
            curveView.setTouching(true);
            onPointMoved(cur, points);
        }

        @Override
        public void onPointMoved(PointF cur, ArrayList<PointF> points)
        {
            int rgbV = 0, other = 0;
            if (cur != null)
            {
                // The touched point is shown with y flipped so the bottom of the graph reads 0.
                // Unlike toCurvePoint, these values are not clamped.
                rgbV = (int) (cur.x / curveSize * 255.f);
                other = (int) ((curveSize - cur.y) / curveSize * 255.f);
            }
            curveView.setTouchPoint(rgbV, other);

            List<Point> pts = new ArrayList<>();
            for (PointF pf : points)
            {
                int[] i = toCurvePoint(pf.x, pf.y);
                pts.add(new Point(i[0], i[1]));
            }

            if (bottomListener != null)
            {
                bottomListener.onCurveChanged(curveView.getCurveModel(), pts, curveView.getRedControlInfo(), curveView.getGreenControlInfo(), curveView.getBlueControlInfo(), curveView.getRgbControlInfo());
            }
        }

        @Override
        public void onPointRemoved(PointF cur, ArrayList<PointF> points)
        {
            curveView.setTouching(false);
            int rgbV = 0, other = 0;
            if (cur != null)
            {
                rgbV = (int) (cur.x / curveSize * 255.f);
                other = (int) ((curveSize - cur.y) / curveSize * 255.f);
            }
            curveView.setTouchPoint(rgbV, other);

            List<Point> pts = new ArrayList<>();
            for (PointF pf : points)
            {
                int[] i = toCurvePoint(pf.x, pf.y);
                pts.add(new Point(i[0], i[1]));
            }

            if (bottomListener != null)
            {
                bottomListener.onCurveChanged(curveView.getCurveModel(), pts, curveView.getRedControlInfo(), curveView.getGreenControlInfo(), curveView.getBlueControlInfo(), curveView.getRgbControlInfo());
            }
        }
    };

    private int[] toCurvePoint(float x, float y)
    {
        // Maps view coordinates to 0..255 with y flipped and both axes clamped. With curveSize
        // 510, (255, 127.5) gives 127.5, so 127, and 382.5/510*255 = 191.25, so 191.
        int[] p = new int[2];
        p[0] = (int) (x / curveSize * 255.f);
        p[1] = (int) ((curveSize - y) * 1.f / curveSize * 255.f);
        p[0] = p[0] < 0 ? 0 : p[0] > 255 ? 255 : p[0];
        p[1] = p[1] < 0 ? 0 : p[1] > 255 ? 255 : p[1];
        return p;
    }

    private void loadCoverBitmap()
    {
        // Decodes a 140 dp frame at the clip's start time on a new thread, then posts back to the
        // UI thread. There it becomes the first drag item's thumbnail and filterConfig.extra for
        // the interplus list. A result that arrives after release is recycled instead.
        if (dragItems.size() > 0)
        {
            final DragListItemInfo info = dragItems.get(0);
            new Thread()
            {
                @Override
                public void run()
                {
                    final Bitmap bmp = VideoUtils.decodeFrameAt(innerInfo.filePath, innerInfo.startTime, true, ScreenUtils.dpToPx(140), ScreenUtils.dpToPx(140));
                    if (dragItems != null && dragItems.size() > 0)
                    {
                        post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (released)
                                {
                                    if (bmp != null)
                                    {
                                        bmp.recycle();
                                    }
                                    return;
                                }
                                coverBitmap = bmp;
                                info.thumb = coverBitmap;
                                if (dragAdapter != null)
                                {
                                    dragAdapter.notifyItemChanged(0);//update filter cover
                                    filterConfig.extra = coverBitmap;
                                    filterAdapter.notifyItemChanged(0);
                                }
                            }
                        });
                    }
                }
            }.start();
        }
    }

    @Override
    protected List<DragListItemInfo> createItems()
    {
        dragItems = VideoResMgr.getDragItems(getContext(), 1);
        // Reuses a cover bitmap that has not been recycled, so a rebuilt item list keeps its first
        // thumbnail.
        if (coverBitmap != null && !coverBitmap.isRecycled())
        {
            dragItems.get(0).thumb = coverBitmap;
        }
        return dragItems;
    }

    protected void selectId(int id)
    {
        // A non-forced selection, so for -6 the drag highlight also moves.
        selectFilter(id, false);
    }

}
