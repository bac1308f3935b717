/*
 * Builds and drives the album screen: a two-page pager holding the device's system albums on page
 * 0 and the app's history items on page 1, plus a top bar with tabs and an album drop-down, a
 * multi-select mode with copy, paste, save and delete actions, and background tasks that do the
 * file work. The constructor builds every view, and SetData then reads the entry options and wires
 * the lists, so SetData must come after construction. The fields albumState and currentPage steer
 * each click handler. The static clipboard, album index and scroll fields outlive any single page
 * instance. Each task shows a dialog, works off the UI thread, then refreshes the lists and clears
 * selectedIndexes.
 */
package cn.garmevio.album;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.MaterialMgr2.SolidDrawable;
import cn.garmevio.PhotoPicker.ThumbnailCache;
import cn.garmevio.PhotoPicker.model.PhotoItem;
import cn.garmevio.album.adapter.AlbumAdapter;
import cn.garmevio.album.adapter.LocalAlbumAdapter;
import cn.garmevio.album.adapter.PhotoPagerAdapter;
import cn.garmevio.album.adapter.SystemAlbumAdapter;
import cn.garmevio.album.dialog.LowMemoryDialog;
import cn.garmevio.album.dialog.UnsavedPhotosDialog;
import cn.garmevio.album.monitor.CacheMonitor;
import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.album.site.CommunityAlbumSite;
import cn.garmevio.album.utils.CacheDirs;
import cn.garmevio.album.utils.CacheUtils;
import cn.garmevio.album.utils.ImageUtils2;
import cn.garmevio.album.utils.MemoryUtils;
import cn.garmevio.album.utils.PhotoFileUtils;
import cn.garmevio.album.utils.ToastUtils;
import cn.garmevio.album.view.LocalAlbumView;
import cn.garmevio.album.view.MyViewPager;
import cn.garmevio.album.view.ProgressView;
import cn.garmevio.album.view.SelectEffectView;
import cn.garmevio.album.view.SystemAlbumView;
import cn.garmevio.album.view.TabIndicator;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.beautify.ConfirmDialog;
import cn.garmevio.beautify.ImageLoader;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStatistics;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.Utils;
import cn.garmevio.utils.WaitDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.ctrls.AdHeaderView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the click listener of every tappable view it creates, so onClick dispatches by
 * comparing the clicked view against the stored fields rather than by view ids.
 */
public class AlbumPage extends IPage implements View.OnClickListener{
    /**
     * Held as AlbumSite so navigation calls such as openWithImage, onChooseImages and
     * openAlbumCache need no cast; the cast in the constructor throws a ClassCastException for any
     * other BaseSite.
     */
    private AlbumSite pageSite;
    private Context context;

    //当前分页
    private int currentPage = 0;            //0：系统相册，1：历史记录
    private int albumState;                 //0：普通状态，1：多选状态，2：打开相册列表
    /**
     * Checked first by onClick and by every item listener; while it is false, all taps on the page
     * are ignored.
     */
    private boolean clickEnabled = true;    //可点击标记
    /**
     * Handed to both album views in setupLists together with maxSelectNum, so SetData must set it
     * before setupLists runs or the views keep the default.
     */
    private boolean singleSelect = false;   //单选标记
    /**
     * Set true when an item tap starts opening a photo; while it is true, later item taps on
     * either page return early.
     */
    private boolean isNavigating = false;   //正在跳转中
    /**
     * Shared by showAlbumList and hideAlbumList so an open and a close never run at once; it is
     * cleared only in their animation-end callbacks.
     */
    private boolean isAnimating = false;    //相册列表动画进行中

    /**
     * Translucent layer between the pager and the album list; a tap on it closes the list through
     * onClick.
     */
    private View dimView;
    private RecyclerView albumList;
    private AlbumManager albumManager;   //管理类
    private AlbumAdapter albumAdapter;      //相册列表adapter

    private Dialog loadingDialog;
    /**
     * Task references are kept so that onClose can cancel whichever of them is still running when
     * the page closes.
     */
    private SavePhotosTask saveTask;
    private ApplyEffectSystemTask applySystemTask;
    private ApplyEffectLocalTask applyLocalTask;
    /**
     * Spinner used only by the two delete tasks; the save and paste tasks show loadingDialog with
     * a progress bar instead.
     */
    private ProgressDialog progressDialog;
    private ConfirmDialog systemDeleteDialog;
    private ConfirmDialog localDeleteDialog;
    private DeleteSystemTask systemDeleteTask;
    private DeleteLocalTask localDeleteTask;
    private ProgressView progressView;
    private LowMemoryDialog storageDialog;
    private WaitDialog overChooseDialog;

    private MyViewPager pager;
    private SystemAlbumView systemAlbumView;

    private LocalAlbumView localAlbumView;

    private FrameLayout topBar;
    private LinearLayout albumTitleLayout;
    private TextView albumTitleText;
    private ImageView arrowIcon;
    private View titleUnderline;
    private FrameLayout historyLayout;
    private TextView historyText;
    private View historyUnderline;
    private TabIndicator tabIndicator;
    private ImageView backButton;
    private TextView selectButton;


    private FrameLayout selectTopBar;
    private TextView selectedCountText;
    private TextView selectAllButton;
    private ImageView selectBackButton;
    private AdHeaderView adHeader;
    private FrameLayout bottomBar;
    private SelectEffectView copyView;
    private SelectEffectView pasteView;
    private ImageView deleteButton;
    private ImageView saveButton;
    private TextView confirmButton;

    /**
     * Index buffer shared by the selection readers and the tasks: it is passed to getSelectedItems
     * when a save, paste or delete starts, read again in that task's onPostExecute to update the
     * matching rows, and then cleared.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();

    /**
     * Pixel height of the top bar including the status bar; the pager, dim layer and album list
     * all start at this offset from the top.
     */
    private int topBarHeight;
    private int bottomBarHeight;
    /**
     * Selection captured when the system delete dialog opens; the dialog's confirm listener reads
     * this field when confirm is tapped, so it deletes the latest capture.
     */
    private List<PhotoItem> selectedPhotos;
    // 是否来自社区
    private boolean fromCommunityFlag = false;

    // 待粘贴效果的照片
    private List<PhotoItem> pendingItems = new ArrayList<>();
    //粘贴后的结果对象
    private List<PhotoItem> pastedResults = new ArrayList<>();
    // 复制的效果
    public static EffectClipboard effectClipboard;
    // 是否复制了效果
    public static boolean hasCopiedEffect = false;
    // 是否隐藏多选按钮
    private boolean hideMultiChoose = false;
    //最大可选的照片个数
    private int maxSelectNum = -1;
    //切换分页后是否需要刷新
    private boolean needsRefresh;

    // 当前选中的相册索引
    public static int selectedAlbumIndex;

    // 记录当前在哪个页面
    public static boolean isLocalPage;
    // 记录系统页面滚动位置
    public static ScrollPosition systemPosition;
    // 记录本地页面滚动位置
    public static ScrollPosition localPosition;

    /**
     * 复制的效果缩略图及效果数据
     */
    public static class EffectClipboard {
        /**
         * Small square thumbnail of the copied photo, shown on the paste button; copyEffect
         * recycles the previous bitmap before storing a new one.
         */
        public Bitmap bitmap;
        /**
         * Effect path of the copied item, read by both paste tasks for every target; when it is
         * null, the tasks skip each item.
         */
        public String path;
    }

    /**
     * Scroll offsets saved before a photo is opened, so the list can be put back where it was.
     */
    public static class ScrollPosition {
        public int x;
        public int y;
    }

    /**
     * Builds all views through initData but wires no data into the lists; SetData must follow
     * before the lists show anything.
     */
    public AlbumPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.pageSite = (AlbumSite) site;
        // Paired with the end call for the same resource at the end of onClose.
        MyBeautyStat.onPageStartByRes(getContext(), R.string.照片相册页);
        initData();
    }

    /**
     * Keeps the tab indicator, the page state and the lazy refresh in step with the pager as the
     * user swipes between the two pages.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // At rest on page 1 the pager reports position 1 with offset 0; skipping that case
            // keeps the indicator at 1, as set by switchPage, instead of snapping back to 0. While
            // swiping from page 0 the offset runs from 0 to 1; halfway gives a progress of 0.5.
            if (position != 1 || positionOffset != 0) {
                tabIndicator.setProgress(positionOffset);
            }
            // When the pager settles, the page not shown is refreshed if a switch happened:
            // settling on page 0 refreshes the history view, settling on page 1 refreshes the
            // system view. refreshPage clears needsRefresh, so this happens once per switch.
            if (position == 0 && positionOffset == 0) {
                //滚动结束时刷新数据
                refreshPage(1);
            } else if (position == 1 && positionOffset == 0) {
                //滚动结束时刷新数据
                refreshPage(0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Compared before switchPage updates currentPage; if the two steps were swapped the
            // values would always match and no refresh would ever be flagged.
            if (currentPage != position) {
                needsRefresh = true;
            }
            switchPage(position);

            //记录当前页面状态
            isLocalPage = (position == 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 删除本地图片异步任务
     */
    private class DeleteLocalTask extends AsyncTask<PhotoItem, Void, Void> {
        /**
         * CacheDirs is initialised on the UI thread before doInBackground reads
         * CacheDirs.local_folder.
         */
        @Override
        protected void onPreExecute() {
            CacheDirs.init(getContext());
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(PhotoItem... params) {
            // Null or empty params skip the deletion, but the cache size below is still brought up
            // to date.
            if (params != null && params.length > 0) {
                CacheUtils.deleteItems(getContext(), Arrays.asList(params));
            }
            // 清空了历史目录
            if (CacheUtils.isEmpty(getContext())) {
                // With no history left the whole local folder is wiped and the size is recorded as
                // 0 without walking the directory.
                CacheDirs.clearFolder(CacheDirs.local_folder);
                CacheMonitor.lastCacheDirSize = 0;
            }
            // 否则重新计算目录大小
            else {
                // Otherwise the cache size is recomputed from the files that remain.
                CacheMonitor.lastCacheDirSize = CacheUtils.getCacheSize(getContext());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // selectedIndexes must still hold the rows captured when the delete was confirmed; the
            // rows are removed by index first and the buffer is cleared after, keeping the view in
            // step with the deleted files.
            localAlbumView.removeItems(selectedIndexes);
            selectedIndexes.clear();
            Toast.makeText(getContext(),getResources().getString(R.string.deletedSuccess), Toast.LENGTH_SHORT).show();
            // Select mode is left only after the rows are removed and the toast shown.
            hideSelectMode();

            // 历史相册为空时禁用选择按钮
            if (PhotoSelection.getSelectedPhotos().isEmpty()) {
                selectButton.setEnabled(false);
                selectButton.setTextColor(0xFF666666);
            }

            // Announced after the UI update, once the new cache size has been stored.
            CacheMonitor.notifyChanged();
        }
    }

    /**
     * 删除系统图片异步任务
     */
    private class DeleteSystemTask extends AsyncTask<PhotoItem, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(PhotoItem... params) {
            if (params != null && params.length > 0) {
                PhotoFileUtils.deleteItems(getContext(), Arrays.asList(params));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();

            // When refreshAlbums returns true, the current album is shown afresh: its photos are
            // reloaded, its title is set again and the grid scrolls to the top. Otherwise only the
            // deleted rows are removed by index.
            boolean selectionReset = albumManager.refreshAlbums();

            // The static index follows the manager, so a later SetData that keeps the selection
            // reopens the same album.
            selectedAlbumIndex = albumManager.getCurrentIndex();

            if (selectionReset) {
                systemAlbumView.updateItems(albumManager.loadPhotos(0));
                Album album = albumManager.getCurrentAlbum();
                if (album != null) {
                    albumTitleText.setText(album.getDisplayName());
                }
                systemAlbumView.scrollToTop();
            } else {
                systemAlbumView.removeItems(selectedIndexes);
            }

            // Album counts and covers may change after a deletion, so the album list is rebuilt
            // with the manager's current index highlighted.
            albumAdapter.updateAlbums(albumManager.loadAlbums(), albumManager.getCurrentIndex());

            selectedIndexes.clear();
            Toast.makeText(getContext(),getResources().getString(R.string.deletedSuccess), Toast.LENGTH_SHORT).show();
            hideSelectMode();
        }
    }

    /**
     * 把选择的图片保存到本地
     */
    private class SavePhotosTask extends AsyncTask<PhotoItem, Integer, Void> {
        /**
         * Set in doInBackground before the first publishProgress call, so onProgressUpdate always
         * reads the real total.
         */
        private int total;
        /**
         * Read once on the UI thread in onPreExecute, so the whole background loop uses one fixed
         * setting.
         */
        private boolean keepExif;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            keepExif = SettingManager.getInstance(context).isKeepExif();
        }

        @Override
        protected Void doInBackground(PhotoItem... params) {
            if (params != null && params.length != 0) {
                total = params.length;
                for (int i = 0; i < total; i++) {
                    PhotoItem item = params[i];

                    // With keepExif on, each file is decoded at full size (-1, -1), processed,
                    // deleted and written back under the same path; EXIF read before the rewrite
                    // is copied onto the new file afterwards.
                    if (keepExif) {
                        // Stays null when the path is null or the file can't be read, and is
                        // passed to copyExif as it is.
                        ExifInterface exif1 = null;
                        if (item.path != null) {
                            try {
                                exif1 = new ExifInterface(item.path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        Bitmap bitmapSave = ImageLoader.decode(context, item.path, -1, -1);

                        if (bitmapSave != null) {
                            BitmapLoader.process(bitmapSave);

                        // The old file is removed before SaveImg writes to the same path.
                        File tempFile = new File(item.path);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        // item.path is replaced by the value SaveImg returns, so the EXIF read and
                        // the album save below use the file that was written.
                        item.path = Utils.SaveImg(context, bitmapSave, item.path, 100, false);

                        ExifInterface exif2 = null;
                        if (item.path != null) {
                            try {
                                exif2 = new ExifInterface(item.path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        ImageLoader.copyExif(exif1, exif2); // 恢复旧Exif信息
                        }
                    }

                    // Runs for every item, whether or not the EXIF branch rewrote its file.
                    CacheUtils.saveToAlbum(getContext(), item.id);

                    // Progress counts finished items starting from 1, so the last call reports
                    // total.
                    publishProgress(i + 1);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Percent done: after 2 of 3 items, 2 / 3 * 100 gives about 66.7.
            progressView.setProgress((float) values[0] / (float) total * 100f);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This is the dialog that showProgressDialog made in onPreExecute.
            loadingDialog.dismiss();
            // The manager re-reads the albums before the system list and the album list are
            // rebuilt from it.
            albumManager.refreshAlbums();

            int index = albumManager.getCurrentIndex();
            // Only album indexes 0 and 1 get their photo list reloaded here; any other album keeps
            // its current rows.
            if (index == 0 || index == 1) {
                systemAlbumView.updateItems(albumManager.loadPhotos(0));
            }
            // Rows captured in selectedIndexes when the save began are redrawn in the history
            // view, and the buffer is then cleared.
            localAlbumView.updateItems(selectedIndexes);
            selectedIndexes.clear();

            selectedAlbumIndex = index;
            albumAdapter.updateAlbums(albumManager.loadAlbums(), index);
            Album album = albumManager.getCurrentAlbum();
            if (album != null) {
                albumTitleText.setText(album.getDisplayName());
            }

            systemAlbumView.scrollToTop();
            Toast.makeText(context, R.string.Saved, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 应用效果到选中的历史照片
     */
    private class ApplyEffectLocalTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Snapshot of the number of pending items, taken in onPreExecute and used as the progress
         * divisor.
         */
        private int total;

        @Override
        protected void onPreExecute() {
            // Glide's clearMemory must run on the main thread, which is why it happens in
            // onPreExecute rather than in the background.
            Glide.get(context).clearMemory();
            showProgressDialog();
            total = pendingItems.size();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < pendingItems.size(); i++) {
                PhotoItem item = pendingItems.get(i);
                // The clipboard is read for each item; both paste tasks depend on copyEffect
                // having set effectClipboard first.
                String path = effectClipboard.path;
                Bitmap bitmap = ImageLoader.applyEffect(context, path, item.path);
                // Items whose render returns null, or any item when the effect path is null, are
                // skipped but still counted in the progress.
                if (bitmap != null && path != null) {
                    // Writes the rendered bitmap back to the existing history entry identified by
                    // item.id.
                    CacheUtils.applyEffect(context, item.id, bitmap, item.path, path);
                }
                publishProgress(i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressView.setProgress((float) values[0] / (float) total * 100f);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadingDialog.dismiss();
            // Redraws the rows whose indexes pasteToLocal passed to getSelectedItems, then clears
            // the buffer.
            localAlbumView.updateItems(selectedIndexes);
            selectedIndexes.clear();
        }
    }

    /**
     * 应用效果到选中的系统相册照片
     */
    private class ApplyEffectSystemTask extends AsyncTask<Void, Integer, Void> {
        private int total;

        @Override
        protected void onPreExecute() {
            Glide.get(context).clearMemory();
            showProgressDialog();
            total = pendingItems.size();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < pendingItems.size(); i++) {
                PhotoItem item = pendingItems.get(i);
                // Unlike the history task, each result here is added as a new history entry and
                // collected in pastedResults.
                String path = effectClipboard.path;
                Bitmap bitmap = ImageLoader.applyEffect(context, path, item.path);
                if (bitmap != null && path != null) {
                    PhotoItem processedItem = CacheUtils.addEffectItem(context, bitmap, item.path, path);
                    pastedResults.add(processedItem);
                }
                publishProgress(i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressView.setProgress((float) values[0] / (float) total * 100f);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadingDialog.dismiss();
            // The new entries go to the history view, which is scrolled to the top and then shown
            // by moving the pager to page 1.
            localAlbumView.addItems(pastedResults);
            localAlbumView.scrollToTop();
            // Cleared so the next system paste starts with an empty result list.
            pastedResults.clear();
            pager.setCurrentItem(1);
        }
    }

    /**
     * 设置默认参数
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        // The default of 1 stands for any entry other than home, which resets the album selection
        // below; this default also applies when params is null.
        int tabIndex = 1;
        if (params != null) {
            // Options saved in pageSite.extras by an earlier call replace the passed params once
            // and are then cleared, so stored options are replayed on the next SetData.
            if (!pageSite.extras.isEmpty()) {
                params.clear();
                params.putAll(pageSite.extras);
                pageSite.extras.clear();
            }

            Boolean fromHome = (Boolean) params.get("from_home");
            // Only an explicit true for from_home gives tab 0; a missing key counts as false.
            tabIndex = fromHome != null && fromHome ? 0 : 1;

            Boolean isSingle = (Boolean) params.get("single_select");
            if (isSingle != null) {
                singleSelect = isSingle;
                // Single select hides the select button completely, while hide_multi_choose below
                // only greys it out.
                if(singleSelect){
                    selectButton.setVisibility(GONE);
                }
            }

            Object hideFlag = params.get("hide_multi_choose");
            if (hideFlag instanceof Boolean) {
                hideMultiChoose = (Boolean) hideFlag;
                if (hideMultiChoose) {
                    // The current params, minus hide_multi_choose, are stored in extras and
                    // replace the params of the next SetData.
                    pageSite.extras.putAll(params);
                    pageSite.extras.remove("hide_multi_choose");
                    // Forces single select and a disabled select button, whatever the
                    // single_select key said.
                    singleSelect = true;
                    selectButton.setEnabled(false);
                    selectButton.setTextColor(0xFF666666);
                }
            }

            Object numFlag = params.get("max_select_num");
            // A value that isn't an Integer leaves the limit at -1.
            if(numFlag instanceof Integer){
                maxSelectNum = (int) numFlag;
            }

            //社区入口判断
            Object community = params.get("from_community");
            if (community instanceof Boolean) {
                fromCommunityFlag = (boolean) community;
            }
        }

        // 不是从首页进入时，重置为默认相册
        boolean shouldResetAlbum = tabIndex != 0;
        if (shouldResetAlbum) {
            selectedAlbumIndex = 0;
        }

        // Runs after all flags are set, because setupLists hands singleSelect and maxSelectNum to
        // both album views.
        checkStorage();
        setupLists();
    }

    private void checkStorage() {
        // The threshold is 250 * 1024 * 1024 = 262,144,000, compared with
        // MemoryUtils.getAvailableSize(); the dialog appears only below it.
        if (MemoryUtils.getAvailableSize() < 250 * 1024 * 1024) {
            // A new dialog is built on each check, replacing any earlier reference.
            storageDialog = new LowMemoryDialog(context);
            storageDialog.setListener(new LowMemoryDialog.LowMemoryListener() {
                @Override
                public void onCheckMemory() {
                    Statistics.track(context, R.integer.查看手机空间);
                    storageDialog.dismiss();
                    // Any failure to open storage settings, such as no activity handling the
                    // intent, falls back to a toast.
                    try {
                        Intent iStorage = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                        context.startActivity(iStorage);
                    } catch (Throwable t) {
                        ToastUtils.show(context, R.string.can_not_open_memory_page);
                    }
                }

                @Override
                public void onClearMemory() {
                    Statistics.track(context, R.integer.清理InterPhoto);
                    storageDialog.dismiss();
                    // Opens the site's album cache page after the dialog closes.
                    pageSite.openAlbumCache(context);
                }
            });
            storageDialog.show();
        }
    }

    /**
     * 添加相册适配器
     */
    private void setupLists() {
        List<Album> albums = albumManager.loadAlbums();

        // The stored static index is applied before the adapter is built, so the adapter starts
        // with that album highlighted.
        albumManager.setCurrentIndex(selectedAlbumIndex);

        // 初始化相册列表
        albumAdapter = new AlbumAdapter(context, albums, albumManager.getCurrentIndex());
        albumAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int adapterPosition) {
                // Any tap closes the list; photos are reloaded only when a different album is
                // chosen.
                if (clickEnabled) {
                    hideAlbumList();
                    if (albumManager.getCurrentIndex() != adapterPosition) {
                        albumManager.setCurrentIndex(adapterPosition);
                        // Both the manager and the static index change, so a later entry that
                        // keeps the selection restores this album.
                        selectedAlbumIndex = adapterPosition;
                        albumAdapter.setSelectedIndex(adapterPosition);
                        systemAlbumView.updateItems(albumManager.loadPhotos(0));
                        systemAlbumView.scrollToTop();
                        Album album = albumManager.getCurrentAlbum();
                        if (album != null) {
                            albumTitleText.setText(album.getDisplayName());
                        }
                    }
                }
            }
        });
        albumList.setAdapter(albumAdapter);

        Album album = albumManager.getCurrentAlbum();
        if (album != null) {
            albumTitleText.setText(album.getDisplayName());
        }

        systemAlbumView.setPhotoList(albumManager.loadPhotos(0), singleSelect,maxSelectNum);
        systemAlbumView.setOnItemClickListener(new SystemAlbumAdapter.ItemClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // A long press outside select mode enters it first and then starts a drag
                // selection at the pressed cell.
                if (!clickEnabled) return;
                if (albumState != 1) {
                    enterSelectMode();
                    if (fromCommunityFlag) {
                        setHintVisible(true);
                    }
                }
                systemAlbumView.startDragSelect(position);
            }

            @Override
            public void onItemClick(View itemView, int adapterPosition, String path) {
                if (!clickEnabled) return;
                if (isNavigating) return;
                // Files that fail isValidFile are ignored before any state changes.
                if (!PhotoFileUtils.isValidFile(context, path, true)) return;
                isNavigating = true;
                isLocalPage = false;  // 记录当前在系统页面
                // The scroll position is saved to the static field before leaving, so it can be
                // restored on return.
                systemPosition = systemAlbumView.getPosition();  // 记录当前滚动位置

                // A community entry whose site is a CommunityAlbumSite returns the single path as
                // the choice; in every other case the photo opens with the album index and list
                // position, flagged false for the system page.
                if (fromCommunityFlag && pageSite instanceof CommunityAlbumSite) {
                    pageSite.onChooseImages(context, new String[]{path});
                } else {
                    pageSite.openWithImage(
                            context,
                            albumManager.getCurrentIndex(),
                            path,
                            adapterPosition,
                            false);
                }
            }
        });
        systemAlbumView.setOnSelectListener(new SystemAlbumAdapter.SelectionListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                // Any non-zero count enables delete and paste; a count of 0 disables them.
                updateSystemButtons(count != 0);
                // The selected count fills the plural format, e.g. count 3 picks the plural form
                // with 3 as its argument.
                String string = context.getResources().getQuantityString(R.plurals.photo_selected, count, count);
                selectedCountText.setText(string);
            }

            @Override
            public void onMaxReached(int selectedAmount) {
                showOverChooseDialog(selectedAmount);
            }
        });

        // History rows come from PhotoSelection, which initData loaded before the views were
        // built.
        localAlbumView.setPhotoList(PhotoSelection.getSelectedPhotos(), singleSelect,maxSelectNum);
        localAlbumView.setOnItemClickListener(new LocalAlbumAdapter.OnItemActionListener() {
            @Override
            public void onItemLongClick(int position) {
                if (!clickEnabled) return;
                if (albumState != 1) {
                    enterSelectMode();
                    if (fromCommunityFlag) {
                        setHintVisible(true);
                    }
                }
                // Toggles a single cell, unlike the drag selection the system page starts on a
                // long press.
                localAlbumView.toggleSelect(position);
            }

            @Override
            public void onItemClick(View itemView, int adapterPosition, String path) {
                if (!clickEnabled) return;
                if (isNavigating) return;
                isNavigating = true;

                isLocalPage = true;
                localPosition = localAlbumView.getPosition();

                if (fromCommunityFlag && pageSite instanceof CommunityAlbumSite) {
                    pageSite.onChooseImages(context, new String[]{path});
                } else {
                    // History photos open with album index 0 and the flag true, where system
                    // photos use the current album index and false.
                    pageSite.openWithImage(
                            context,
                            0,
                            path,
                            adapterPosition,
                            true);
                }
            }
        });
        localAlbumView.setOnSelectListener(new LocalAlbumAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionCountChanged(int count) {
                // A count of 1 sets both flags, so copy may apply; a count of 3 sets only the
                // first; a count of 0 sets neither.
                boolean singleItem = count == 1;
                boolean all = count != 0;
                updateButtonsState(all, singleItem);
                String string = context.getResources().getQuantityString(R.plurals.photo_selected, count, count);
                selectedCountText.setText(string);
            }

            @Override
            public void onMaxSelectExceeded(int selectedAmount) {
                showOverChooseDialog(selectedAmount);
            }
        });

        Statistics.track(context, R.integer.系统相册);
        MyBeautyStat.onPageStartByRes(getContext(), R.string.系统相册页);
    }

    /**
     * Shows or hides the full-width choose-complete bar that sits over the bottom bar.
     */
    private void setHintVisible(boolean isVisible) {
        if (isVisible) {
            confirmButton.setVisibility(VISIBLE);
        } else {
            confirmButton.setVisibility(GONE);
        }
    }

    /**
     * On the system page the title toggles the album list: state 0 opens it when there are photos,
     * state 2 closes it, and state 1, select mode, does nothing. On the history page it switches
     * back to page 0.
     */
    private void onAlbumTitleClick() {
        if (currentPage == 0) {
            if (albumState == 0) {
                if (albumManager.hasPhotos()) {
                    showAlbumList();
                }
            } else if (albumState == 2) {
                hideAlbumList();
            }
        } else {
            pager.setCurrentItem(0);
            MyBeautyStat.onPageStartByRes(getContext(), R.string.照片相册页);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Heights are scaled from 132 and 150 design units; the status bar height is added to the
        // top bar when present, because the bar pads its content down by that amount.
        topBarHeight = ScreenUtils.scaleHeight(132);
        bottomBarHeight = ScreenUtils.scaleHeight(150);
        if (ScreenUtils.hasStatusBar) {
            topBarHeight += ScreenUtils.statusBarHeight;
        }
        albumManager = AlbumManager.getInstance(context);

        // 从字符串文件中读取
        String title = context.getResources().getString(R.string.albums);
        albumManager.selectAlbum(title);

        // The history selection is loaded before the views are built and before setupLists reads
        // it.
        PhotoSelection.loadSelected(context);
        initViews();
    }

    private void initViews() {
        // Children are added in drawing order: pager, dim layer, album list, bottom bar, confirm
        // bar, top bar, select bar, ad header. Later ones draw over earlier ones, so the select
        // bar covers the top bar and the album list covers the dim layer.
        setBackgroundColor(0xFF0A0A0A);

        // ViewPager屏幕滑动效果
        pager = new MyViewPager(context);
        FrameLayout.LayoutParams vpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The pager starts below the top bar instead of underneath it.
        vpParams.topMargin = topBarHeight;

        addView(pager, vpParams);

        systemAlbumView = new SystemAlbumView(context, pageSite);
        localAlbumView = new LocalAlbumView(context, pageSite);
        // Page 0 is the system view and page 1 the history view; every currentPage check in this
        // class relies on that order.
        List<View> pages = new ArrayList<>();
        pages.add(systemAlbumView);
        pages.add(localAlbumView);

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        dimView = new View(context);
        dimView.setOnClickListener(this);
        dimView.setBackgroundColor(0xCC000000);
        // The dim layer and the album list both span from the bottom of the top bar to the bottom
        // of the screen: height screenHeight - topBarHeight, with topBarHeight as top margin.
        FrameLayout.LayoutParams dimParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.screenHeight - topBarHeight,
                Gravity.TOP);
        dimParams.topMargin = topBarHeight;
        addView(dimView, dimParams);
        dimView.setVisibility(INVISIBLE);

        albumList = new RecyclerView(context);
        albumList.setHasFixedSize(true);
        albumList.setBackgroundColor(0xFF000000);
        albumList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        albumList.setLayoutManager(new LinearLayoutManager(context));
        int amPadding = ScreenUtils.scale(20);
        albumList.setPadding(0, amPadding, 0, amPadding);
        FrameLayout.LayoutParams alParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.screenHeight - topBarHeight,
                Gravity.TOP);
        alParams.topMargin = topBarHeight;
        addView(albumList, alParams);
        albumList.setVisibility(INVISIBLE);

        bottomBar = new FrameLayout(context);
        bottomBar.setBackgroundColor(0xCC000000);
        // Clickable so taps on the bar's empty area are consumed and don't reach the grid
        // underneath.
        bottomBar.setClickable(true);
        bottomBar.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams bbParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight, Gravity.BOTTOM);
        addView(bottomBar, bbParams);

        LinearLayout effectLayout = new LinearLayout(context);
        effectLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams edParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        edParams.leftMargin = ScreenUtils.scale(10);
        bottomBar.addView(effectLayout, edParams);

        copyView = new SelectEffectView(context);
        copyView.setText(R.string.Copy);
        // The listener sits on the inner text view, which onClick compares with
        // copyView.getTextView().
        copyView.getTextView().setOnClickListener(this);
        LinearLayout.LayoutParams cvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cvParams.leftMargin = ScreenUtils.scale(20);
        effectLayout.addView(copyView, cvParams);

        pasteView = new SelectEffectView(context);
        pasteView.setText(R.string.Paste);
        pasteView.getTextView().setOnClickListener(this);
        LinearLayout.LayoutParams pvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pvParams.leftMargin = ScreenUtils.scale(20);
        effectLayout.addView(pasteView, pvParams);

        deleteButton = new ImageView(context);
        // Both buttons start with their disabled images; updateButtonsState and
        // updateSystemButtons swap them as the selection changes.
        deleteButton.setImageResource(R.drawable.album_delete_disable);
        deleteButton.setOnClickListener(this);
        FrameLayout.LayoutParams dbParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dbParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        dbParams.rightMargin = ScreenUtils.scale(30);
        bottomBar.addView(deleteButton, dbParams);

        saveButton = new ImageView(context);
        saveButton.setImageResource(R.drawable.album_save_disable);
        saveButton.setOnClickListener(this);
        FrameLayout.LayoutParams sbParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sbParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Both buttons are aligned to the end; the right margins of 140 and 30 place save to the
        // left of delete.
        sbParams.rightMargin = ScreenUtils.scale(140);
        bottomBar.addView(saveButton, sbParams);

        View bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(0xFF3B3B3B);
        FrameLayout.LayoutParams divParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
        divParams.bottomMargin = bottomBarHeight;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.deleting));
        progressDialog.setCancelable(false);

        confirmButton = new TextView(context);
        confirmButton.setBackgroundColor(ThemeColors.mainColor);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        confirmButton.setTextColor(0xFF000000);
        confirmButton.setText(R.string.choose_complete);
        confirmButton.setGravity(Gravity.CENTER);
        // Same height and gravity as the bottom bar and added after it, so when visible it covers
        // the bottom bar.
        FrameLayout.LayoutParams ctbParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
        ctbParams.gravity = Gravity.BOTTOM;
        addView(confirmButton, ctbParams);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(GONE);

        topBar = new FrameLayout(context);
        topBar.setBackgroundColor(0xFF0A0A0A);
        // A tap on the top bar's empty area scrolls the current page to the top, as handled in
        // onClick.
        topBar.setOnClickListener(this);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
        if (ScreenUtils.hasStatusBar) {
            topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        }
        addView(topBar, topParams);

        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.framework_back_btn);
        backButton.setOnClickListener(this);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backParams.gravity = Gravity.CENTER_VERTICAL;
        topBar.addView(backButton, backParams);

        selectButton = new TextView(context);
        selectButton.setTextColor(0xFFFFFFFF);
        selectButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        selectButton.setText(R.string.select);
        selectButton.setPadding(ScreenUtils.scale(40), 0, ScreenUtils.scale(40), 0);
        selectButton.setGravity(Gravity.CENTER);
        selectButton.setOnClickListener(this);
        FrameLayout.LayoutParams selectButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        selectButtonParams.gravity = Gravity.END;
        topBar.addView(selectButton, selectButtonParams);

        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams clParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        clParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        topBar.addView(centerLayout, clParams);

        albumTitleLayout = new LinearLayout(context);
        albumTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        albumTitleLayout.setOnClickListener(this);
        LinearLayout.LayoutParams atlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        centerLayout.addView(albumTitleLayout, atlParams);

        FrameLayout titleLayout = new FrameLayout(context);
        LinearLayout.LayoutParams tlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17.0f);
        albumTitleLayout.addView(titleLayout, tlParams);

        albumTitleText = new TextView(context);
        albumTitleText.setGravity(Gravity.CENTER);
        albumTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        albumTitleText.setTextColor(0xFFFFFFFF);
        albumTitleText.setText(R.string.albums);
        albumTitleText.getPaint().setFakeBoldText(true);
        FrameLayout.LayoutParams attParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        attParams.gravity = Gravity.CENTER;
        titleLayout.addView(albumTitleText, attParams);

        // The first layout reports the title's left edge, which becomes the indicator's start; the
        // listener then removes itself so later relayouts don't move it.
        albumTitleText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                tabIndicator.setStartX(left);
                albumTitleText.removeOnLayoutChangeListener(this);
            }
        });

        titleUnderline = new View(context);
        titleUnderline.setBackground(new SolidDrawable(0xFFFFFFFF));
        FrameLayout.LayoutParams tuParams = new FrameLayout.LayoutParams(ScreenUtils.scale(50), ScreenUtils.scale(4));
        tuParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        titleLayout.addView(titleUnderline, tuParams);

        arrowIcon = new ImageView(context);
        arrowIcon.setImageResource(R.drawable.album_ic_down);
        LinearLayout.LayoutParams aiParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        aiParams.leftMargin = ScreenUtils.scale(14);
        aiParams.gravity = Gravity.CENTER_VERTICAL;
        albumTitleLayout.addView(arrowIcon, aiParams);

        historyLayout = new FrameLayout(context);
        historyLayout.setOnClickListener(this);
        LinearLayout.LayoutParams hlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hlParams.leftMargin = ScreenUtils.scale((76));
        centerLayout.addView(historyLayout, hlParams);

        historyText = new TextView(context);
        historyText.setText(R.string.album_history);
        historyText.setTextColor(0xFFFFFFFF);
        historyText.getPaint().setFakeBoldText(true);
        historyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams htParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        historyLayout.addView(historyText, htParams);
        historyText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Same one-shot pattern as the title: the first left edge of the history label
                // becomes the indicator's end.
                tabIndicator.setEndX(left);
                historyText.removeOnLayoutChangeListener(this);
            }
        });

        historyUnderline = new View(context);
        historyUnderline.setVisibility(GONE);
        historyUnderline.setBackground(new SolidDrawable(0xFFFFFFFF));
        FrameLayout.LayoutParams huParams = new FrameLayout.LayoutParams(ScreenUtils.scale(50), ScreenUtils.scale(4));
        huParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        historyLayout.addView(historyUnderline, huParams);

        // The indicator starts hidden, but the pager listener and switchPage still set its
        // progress.
        tabIndicator = new TabIndicator(context);
        tabIndicator.setVisibility(GONE);
        FrameLayout.LayoutParams tiParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(4));
        tiParams.gravity = Gravity.BOTTOM;
        tabIndicator.setSize(ScreenUtils.scale(50), ScreenUtils.scale(4));
        topBar.addView(tabIndicator, tiParams);

        selectTopBar = new FrameLayout(context);
        selectTopBar.setClickable(true);
        selectTopBar.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams selectTopBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
        if (ScreenUtils.hasStatusBar) {
            // Padded like the top bar so the two bars line up when they swap.
            selectTopBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        }
        addView(selectTopBar, selectTopBarParams);

        selectBackButton = new ImageView(context);
        selectBackButton.setImageResource(R.drawable.framework_back_btn);
        selectBackButton.setOnClickListener(this);
        FrameLayout.LayoutParams sbaParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sbaParams.gravity = Gravity.CENTER_VERTICAL;
        selectTopBar.addView(selectBackButton, sbaParams);

        selectedCountText = new TextView(context);
        selectedCountText.setTextColor(0xFFFFFFFF);
        selectedCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams stParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        stParams.gravity = Gravity.CENTER;
        selectTopBar.addView(selectedCountText, stParams);

        selectAllButton = new TextView(context);
        selectAllButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        selectAllButton.setTextColor(0xFFFFFFFF);
        selectAllButton.setPadding(ScreenUtils.scale(40), 0, ScreenUtils.scale(40), 0);
        selectAllButton.setText(R.string.selectAll);
        selectAllButton.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams satParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        satParams.gravity = Gravity.END;
        selectTopBar.addView(selectAllButton, satParams);
        selectAllButton.setOnClickListener(this);

        adHeader = new AdHeaderView(context);
        adHeader.setTipsLayout(ScreenUtils.scale(54), ScreenUtils.scale(28), 9);
        // The ad header loads its content at build time and sits at the bottom until select mode
        // hides it.
        adHeader.getData();
        FrameLayout.LayoutParams ahParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ahParams.gravity = Gravity.BOTTOM;
        addView(adHeader, ahParams);
    }

    /**
     * Updates the tab visuals for the selected page and enables the select button only when that
     * page has photos; an empty history page, for example, disables it.
     */
    private void switchPage(int position) {
        if (currentPage != position) {
            currentPage = position;
        }
        if (position == 0) {
            titleUnderline.setVisibility(VISIBLE);
            historyUnderline.setVisibility(GONE);
            tabIndicator.setProgress(0);

            //切换页面后检测并改变按钮状态
            setSelectTextState(systemAlbumView.isListEmpty());
        } else {
            titleUnderline.setVisibility(GONE);
            historyUnderline.setVisibility(VISIBLE);
            tabIndicator.setProgress(1);

            setSelectTextState(localAlbumView.hasNoPhotos());
        }
    }

    /**
     * Refreshes at most once per page switch, because needsRefresh is cleared before the refresh
     * is done.
     */
    private void refreshPage(int position) {
        if (needsRefresh) {
            needsRefresh = false;
            if (position == 0) {
                systemAlbumView.refresh();
            } else if (position == 1) {
                localAlbumView.refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One gate for every button on the page.
        if (!clickEnabled) return;

        if (v == albumTitleLayout) {
            onAlbumTitleClick();
        } else if (v == historyLayout) {
            onHistoryClick();
        } else if (v == dimView) {
            hideAlbumList();
        } else if (v == selectButton) {
            if (selectButton.isEnabled()) {
                if (currentPage == 0) {
                    Statistics.track(context, R.integer.系统相册_选择);
                }
                enterSelectMode();
                //社区入口选图时显示完成按钮
                if (fromCommunityFlag) {
                    setHintVisible(true);
                }
            }
        } else if (v == selectAllButton) {
            toggleSelectAll();
        } else if (v == backButton) {
            onBack();
        } else if (v == selectBackButton) {
            hideSelectMode();
        } else if (v == deleteButton) {
            if (deleteButton.isEnabled()) {
                if (currentPage == 0) {
                    showSystemDeleteDialog();
                    Statistics.track(context, R.integer.系统相册_删除);
                } else {
                    showLocalDeleteDialog();
                    Statistics.track(context, R.integer.InterPhoto_删除);
                }
            }
        } else if (v == saveButton) {
            if (saveButton.isEnabled()) {
                saveTask = new SavePhotosTask();
                // The selected items are read before hideSelectMode clears the selection.
                saveTask.execute(localAlbumView.getSelectedItems(selectedIndexes).toArray(new PhotoItem[0]));
                hideSelectMode();
                MyBeautyStat.onClickByRes(getContext(),R.string.历史项目_保存照片_历史项目);
                Statistics.track(context, R.integer.InterPhoto_保存);
            }
        } else if (v == copyView.getTextView()) {
            if (copyView.isMyEnable()) {
                copyEffect();
            }
        } else if (v == pasteView.getTextView()) {
            if (pasteView.isMyEnable()) {
                if (currentPage == 0) {
                    pasteToSystem();
                    MyBeautyStat.onClickByRes(getContext(),R.string.系统相册页_粘贴效果_系统相册);
                    Statistics.track(context, R.integer.系统相册_粘贴效果);
                } else {
                    pasteToLocal();
                    MyBeautyStat.onClickByRes(getContext(),R.string.历史项目_粘贴效果_历史项目);
                    Statistics.track(context, R.integer.InterPhoto_粘贴效果);
                }
            }
        } else if (v == topBar) {
            // Scrolls whichever page is shown back to its first row.
            if (currentPage == 0) {
                systemAlbumView.scrollToTop();
            } else {
                localAlbumView.scrollToTop();
            }
        } else if (v == confirmButton) {
            //返回选中的图片
            List<PhotoItem>  list = new ArrayList<>();
            List<PhotoItem> systemSelectedItems = systemAlbumView.getSelectedItems(null);
            List<PhotoItem> localSelectedItems = localAlbumView.getSelectedItems(null);
            // System selections win: when any system item is selected, history selections are
            // ignored.
            if (systemSelectedItems.size() > 0) {
                list.addAll(systemSelectedItems);
            } else if (localSelectedItems.size() > 0) {
                list.addAll(localSelectedItems);
            }

            // With nothing selected the confirm bar acts as back; otherwise the paths are returned
            // to the site in list order.
            if (list != null && list.size() <= 0) {
                onBack();
            } else {
                String[] strings = new String[list.size()];
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = list.get(i).path;
                }

                pageSite.onChooseImages(context, strings);
            }
        }
    }

    private void onHistoryClick() {
        // Only switches when not already on history, closing the album list if it is open.
        if (currentPage != 1) {
            pager.setCurrentItem(1);
            if (albumState == 2) {
                hideAlbumList();
            }
            MyBeautyStat.onPageEndByRes(getContext(), R.string.照片相册页);
        }
    }


    private void pasteToSystem() {
        // Cleared before refilling so items from an earlier paste don't carry over.
        pendingItems.clear();
        pendingItems.addAll(systemAlbumView.getSelectedItems(null));
        // Select mode is left after the selection is captured and before the task shows its
        // progress dialog.
        hideSelectMode();
        applySystemTask = new ApplyEffectSystemTask();
        applySystemTask.execute();
    }

    private void pasteToLocal() {
        pendingItems.clear();
        pendingItems.addAll(localAlbumView.getSelectedItems(selectedIndexes));

        // Counts items whose edited flag is false; 3 selected with 1 edited gives 2. The paste
        // starts only if the dialog's continue is chosen.
        int count = 0;
        for (PhotoItem item : pendingItems) {
            if (!item.edited) {
                count++;
            }
        }
        showApplyDialog(count);
    }

    // 进入多选模式
    private void enterSelectMode() {
        albumState = 1;
        // Paging is locked so the selection stays on one page.
        pager.setCanScroll(false);
        systemAlbumView.setSelectMode(true);
        localAlbumView.setSelectMode(true);
        systemAlbumView.refreshAdapter();
        localAlbumView.prepareSelectMode();

        Animation animation_in = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_in_top);
        animation_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The bars swap at the start of the slide, so the select bar is drawn while it
                // slides in.
                selectTopBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectTopBar.startAnimation(animation_in);

        // Copy and save act only on history items, so they are hidden on the system page; delete
        // and paste are always shown.
        if (currentPage == 0) {
            copyView.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        } else {
            copyView.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }

        Animation bottomIn = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_in_bottom);
        bottomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bottomBar.startAnimation(bottomIn);

        // 隐藏底部广告模块
        Animation bottomOut = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_out_bottom);
        bottomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE only after the slide ends, so the slide-out is visible.
                adHeader.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        adHeader.startAnimation(bottomOut);

        if (currentPage == 0) {
            systemAlbumView.setAllSelected(true);
        } else {
            localAlbumView.resetSelected();
        }
    }

    /**
     * 根据当前相册状态切换选择按钮状态
     *
     * @param showCount 为true时禁用选择按钮
     */
    private void setSelectTextState(boolean showCount) {
        if (showCount) {
            selectButton.setEnabled(false);
            selectButton.setTextColor(0xFF666666);
        } else {
            // When hideMultiChoose is set, the button stays disabled even on a page that has
            // photos.
            if (!hideMultiChoose) {
                selectButton.setEnabled(true);
                selectButton.setTextColor(0xFFFFFFFF);
            }
        }

    }

    // 选中全部
    private void toggleSelectAll() {
        CharSequence selectAllText = selectAllButton.getText();
        CharSequence cancelSelectText = getResources().getString(R.string.cancelSelectAll);
        // The button's own label holds the state: if it reads the cancel text, the tap deselects
        // all and relabels it to select all; otherwise it selects all and relabels it to cancel.
        if (cancelSelectText.equals(selectAllText.toString().trim())) {
            selectAllButton.setText(R.string.selectAll);
            if (currentPage == 0) {
                systemAlbumView.setAllSelected(false);
                updateSystemButtons(false);
            } else {
                localAlbumView.clearSelection(false);
                updateButtonsState(false, false);
            }
        } else {
            selectAllButton.setText(R.string.cancelSelectAll);
            if (currentPage == 0) {
                systemAlbumView.setSelectAll();
            } else {
                localAlbumView.setSelectAll();
            }
        }
    }

    private void hideAlbumList() {
        // Only closes the list; showAlbumList opens it. isAnimating
        // drops repeat calls until the slide ends.
        if (isAnimating) return;
        isAnimating = true;

        // The state is cleared before the animation, so onBack and the title toggle treat the list
        // as closed at once.
        albumState = 0;
        arrowIcon.setImageResource(R.drawable.album_ic_down);

        Animation out = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_out_top);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dim layer fades out over 200 ms while the list slides away.
                AlphaAnimation amAlpha = new AlphaAnimation(1.0f, 0.0f);
                amAlpha.setDuration(200);
                dimView.startAnimation(amAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dimView.setVisibility(INVISIBLE);
                albumList.setVisibility(INVISIBLE);
                isAnimating = false;

                // Paired with the start call in showAlbumList.
                MyBeautyStat.onPageEndByRes(getContext(), R.string.系统相册页);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        albumList.startAnimation(out);
    }

    private void showAlbumList() {
        if (isAnimating) return;
        isAnimating = true;

        albumState = 2;
        arrowIcon.setImageResource(R.drawable.album_ic_up);

        Animation in = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_in_top);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the slide-in is drawn.
                albumList.setVisibility(View.VISIBLE);
                dimView.setVisibility(View.VISIBLE);
                AlphaAnimation amAlpha = new AlphaAnimation(0.0f, 1.0f);
                amAlpha.setDuration(200);
                dimView.startAnimation(amAlpha);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;

                MyBeautyStat.onPageStartByRes(getContext(), R.string.系统相册页);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The current album is scrolled into view before the slide starts.
        albumList.scrollToPosition(albumManager.getCurrentIndex());
        albumList.startAnimation(in);

        MyBeautyStat.onClickByRes(getContext(), R.string.系统相册页_打开系统相册列表);
    }

    /**
     * 处理返回键
     */
    @Override
    public void onBack() {
        // Back first leaves select mode, then closes the album list, and only from state 0 leaves
        // the page.
        if (albumState == 1) {
            hideSelectMode();
        } else if (albumState == 2) {
            hideAlbumList();
        } else {
            if(fromCommunityFlag){
                // Both branches leave the page the same way; only the non-community branch records
                // a click stat.
                pageSite.openAnimated(context);
            }else {
                MyBeautyStat.onClickByRes(getContext(), R.string.照片相册页_退出图片美化相册);
                pageSite.openAnimated(context);
            }
        }
    }

    /**
     * 隐藏选择模式
     */
    private void hideSelectMode() {
        albumState = 0;
        // Paging is unlocked again after enterSelectMode locked it.
        pager.setCanScroll(true);
        systemAlbumView.setSelectMode(false);
        localAlbumView.setSelectMode(false);
        // The label is reset so toggleSelectAll starts from select all next time.
        selectAllButton.setText(R.string.selectAll);

        Animation anim_out_top = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_out_top);
        anim_out_top.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The top bar shows at the start and the select bar goes at the end, so one bar is
                // always visible.
                topBar.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectTopBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectTopBar.startAnimation(anim_out_top);

        Animation anim_out_bottom = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_out_bottom);
        anim_out_bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomBar.startAnimation(anim_out_bottom);

        Animation bottomIn = AnimationUtils.loadAnimation(context, R.anim.cloudalbum_slide_in_bottom);
        bottomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                adHeader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        adHeader.startAnimation(bottomIn);

        if (currentPage == 0) {
            systemAlbumView.setAllSelected(true);
            Statistics.track(context, R.integer.系统相册_取消);
        } else {
            localAlbumView.clearSelection(true);
            Statistics.track(context, R.integer.InterPhoto_取消);
        }

        // The effect buttons return to their placeholder, disabled state.
        resetButtons();

        //社区入口选图，返回时需要隐藏提示
        if (fromCommunityFlag) {
            setHintVisible(false);
        }
    }

    private void copyEffect() {
        // Copy disables itself after one use until updateButtonsState enables it again.
        copyView.setMyEnable(false);
        copyView.setImageResource(R.drawable.album_add_copy);
        List<PhotoItem> photoItems = localAlbumView.getSelectedItems(null);
        for (PhotoItem item : photoItems) {
            if (effectClipboard == null) {
                effectClipboard = new EffectClipboard();
            }
            // The previous thumbnail is recycled before being replaced, so only the last decoded
            // one is held.
            if (effectClipboard.bitmap != null && !effectClipboard.bitmap.isRecycled()) {
                effectClipboard.bitmap.recycle();
            }
            // The thumbnail is decoded to a square of ScreenUtils.scale(56) pixels per side.
            int w = ScreenUtils.scale(56);
            effectClipboard.bitmap = Utils.DecodeImage(context, item.path, 0, 0.0f, w, w);
            // The effect path is stored, not the photo path; pasting applies this effect to other
            // photos.
            effectClipboard.path = item.effectPath;
            ImageLoader.preloadEffect(getContext(), effectClipboard.path);
        }
        // The paste button shows the thumbnail at 0.1 alpha until a target selection raises it to
        // 1.0.
        pasteView.setImageBitmap(effectClipboard.bitmap);
        pasteView.setImageAlpha(0.1f);
        // These flags are static, so a later album page starts with paste available.
        hasCopiedEffect = true;
        localAlbumView.notifyEffectCopied();
        Statistics.track(context, R.integer.InterPhoto_复制效果);
    }

    /**
     * Returns both effect buttons to the placeholder at full alpha, disabled; the next selection
     * change sets them again.
     */
    private void resetButtons() {
        copyView.setImageAlpha(1.0f);
        copyView.setImageResource(R.drawable.album_add_copy);
        copyView.setMyEnable(false);
        pasteView.setImageAlpha(1.0f);
        pasteView.setImageResource(R.drawable.album_add_copy);
        pasteView.setMyEnable(false);
    }

    /**
     * Sets the history page buttons from two flags: enable for any selection and single for
     * exactly one item.
     */
    private void updateButtonsState(boolean enable, boolean single) {
        if (enable) {
            deleteButton.setImageResource(R.drawable.album_delete_enable);
            deleteButton.setEnabled(true);
            saveButton.setImageResource(R.drawable.album_save_enable);
            saveButton.setEnabled(true);
            // Paste turns on only if an effect was copied earlier.
            if (hasCopiedEffect) {
                pasteView.setImageAlpha(1.0f);
                pasteView.setMyEnable(true);
            }
            // 只有选中一张带效果的图片时才能复制效果
            boolean hasValidPath = hasSelectedPhotoPath();
            // Copy needs exactly one selected item, and that item must carry an effect path.
            boolean allowCopyEffect = single && hasValidPath;
            if (allowCopyEffect) {
                copyView.setMyEnable(true);
                int count = 0;
                String lastValidPath = null;
                // Under the single-item rule the count ends at 0 or 1; at 1, that photo's path
                // feeds the Glide thumbnail into the copy button.
                for (PhotoItem item : localAlbumView.getSelectedItems(null)) {
                    if (!TextUtils.isEmpty(item.effectPath)) {
                        count++;
                        lastValidPath = item.path;
                    }
                }
                if (count == 1 && lastValidPath != null) {
                    // Loads a half-size thumbnail first, skips the fade, and keeps the decoded
                    // resource in Glide's disk cache.
                    Glide.with(context)
                            .load(lastValidPath)
                            .dontAnimate()
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(copyView.getImageView());
                } else {
                    copyView.setImageResource(R.drawable.album_add_copy);
                }
            } else {
                copyView.setMyEnable(false);
                copyView.setImageResource(R.drawable.album_add_copy);
            }

        } else {
            deleteButton.setImageResource(R.drawable.album_delete_disable);
            deleteButton.setEnabled(false);
            saveButton.setImageResource(R.drawable.album_save_disable);
            saveButton.setEnabled(false);
            if (hasCopiedEffect) {
                pasteView.setImageAlpha(0.1f);
                pasteView.setMyEnable(false);
                // Disabled paste shows the copied thumbnail dimmed, since resetButtons may have
                // swapped in the placeholder.
                pasteView.setImageBitmap(effectClipboard.bitmap);
            }
            copyView.setMyEnable(false);
            copyView.setImageResource(R.drawable.album_add_copy);
        }
    }

    // 选中的图片中是否有带效果的
    private boolean hasSelectedPhotoPath() {
        // True as soon as any selected history item has a non-empty effect path.
        for (PhotoItem item : localAlbumView.getSelectedItems(null)) {
            if (!TextUtils.isEmpty(item.effectPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system page has no save or copy, so only delete and paste follow the selection.
     */
    private void updateSystemButtons(boolean enable) {
        if (enable) {
            deleteButton.setImageResource(R.drawable.album_delete_enable);
            deleteButton.setEnabled(true);
            if (hasCopiedEffect) {
                pasteView.setImageAlpha(1.0f);
                pasteView.setMyEnable(true);
            }
        } else {
            deleteButton.setImageResource(R.drawable.album_delete_disable);
            deleteButton.setEnabled(false);
            if (hasCopiedEffect) {
                pasteView.setImageAlpha(0.1f);
                pasteView.setImageBitmap(effectClipboard.bitmap);
                pasteView.setMyEnable(false);
            }
        }
        // Without a copied effect, paste is always disabled with the placeholder, overriding the
        // branches above.
        if (!hasCopiedEffect) {
            pasteView.setImageAlpha(1.0f);
            pasteView.setImageResource(R.drawable.album_add_copy);
            pasteView.setMyEnable(false);
        }
    }

    private void showSystemDeleteDialog() {
        // 获取选中的图片们
        selectedPhotos = systemAlbumView.getSelectedItems(selectedIndexes);
        // Nothing selected means no dialog.
        if (selectedPhotos == null || selectedPhotos.isEmpty()) {
            return;
        }

        // The dialog and its listener are built once; the listener reads selectedPhotos when
        // confirm is tapped.
        if (systemDeleteDialog == null) {
            systemDeleteDialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
            systemDeleteDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    systemDeleteDialog.dismiss();
                }

                @Override
                public void onConfirm(Object data) {
                    systemDeleteDialog.dismiss();
                    systemDeleteTask = new DeleteSystemTask();
                    systemDeleteTask.execute(selectedPhotos.toArray(new PhotoItem[0]));
                }

                @Override
                public void onDismiss() {
                }
            });
        }
        if (systemDeleteDialog != null) {
            //显示时更新数据
            systemDeleteDialog.setItems(selectedPhotos);
            systemDeleteDialog.show();
        }
    }

    private void showLocalDeleteDialog() {
        // 获取选中的图片
        List<PhotoItem> photos = localAlbumView.getSelectedItems(selectedIndexes);
        if (photos == null || photos.isEmpty()) {
            return;
        }

        if (localDeleteDialog == null) {
            localDeleteDialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
            localDeleteDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel() {
                    localDeleteDialog.dismiss();
                }

                @Override
                public void onConfirm(Object data) {
                    localDeleteDialog.dismiss();
                    // The confirm reads the selection again, passing selectedIndexes, so
                    // DeleteLocalTask's onPostExecute removes those same rows.
                    List<PhotoItem> photoItems = localAlbumView.getSelectedItems(selectedIndexes);
                    localDeleteTask = new DeleteLocalTask();
                    localDeleteTask.execute(photoItems.toArray(new PhotoItem[0]));
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        if (localDeleteDialog != null) {
            //显示时更新数据
            localDeleteDialog.setItems(localAlbumView.getSelectedItems(null));
            localDeleteDialog.show();
        }
    }

    @Override
    public void onPageResult(int resultCode, HashMap<String, Object> params) {
        super.onPageResult(resultCode, params);
        switch (resultCode) {
            // Result code 35 refreshes both lists; any other code reaches only the superclass.
            case 35: {
                systemAlbumView.refresh();
                localAlbumView.refresh();
            }
            break;
        }
    }

    @Override
    public void onClose() {
        // Each task that is still referenced and not cancelled is cancelled with interruption and
        // dropped; cancel has no effect on a task that has already finished.
        if (systemDeleteTask != null && !systemDeleteTask.isCancelled()) {
            systemDeleteTask.cancel(true);
            systemDeleteTask = null;
        }
        if (localDeleteTask != null && !localDeleteTask.isCancelled()) {
            localDeleteTask.cancel(true);
            localDeleteTask = null;
        }
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (applySystemTask != null && !applySystemTask.isCancelled()) {
            applySystemTask.cancel(true);
            applySystemTask = null;
        }
        if (applyLocalTask != null && !applyLocalTask.isCancelled()) {
            applyLocalTask.cancel(true);
            applyLocalTask = null;
        }
        // Views and listeners are released before the Glide memory is cleared.
        systemAlbumView.release();
        localAlbumView.release();
        pager.removeOnPageChangeListener(pageChangeListener);
        CacheMonitor.release();
        Glide.get(context).clearMemory();

        // Ends the stat for the page shown, then for the outer album page.
        if (currentPage == 0) {
            MyBeautyStat.onPageEndByRes(getContext(),R.string.系统相册页);
        } else {
            MyBeautyStat.onPageEndByRes(getContext(),R.string.历史项目);
        }
        MyBeautyStat.onPageEndByRes(getContext(), R.string.照片相册页);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The system grid is snapped to the top when the page pauses.
        systemAlbumView.snapToTop();

        // Paired with the start call in onResume.
        PageStatistics.onPageEnd(getContext(), "\u76f8\u518c");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The position goes into a local variable, not the static systemPosition, before
        // reloading, since updateItems replaces the rows.
        ScrollPosition systemPosition = systemAlbumView.getPosition();
        // The manager is released and reloaded so albums that changed while paused are shown.
        albumManager.release();
        albumManager.refreshAlbums();
        systemAlbumView.updateItems(albumManager.loadPhotos(0));
        systemAlbumView.restorePosition(systemPosition);

        PageStatistics.onPageStart(getContext(), "\u76f8\u518c");
    }

    /**
     * A new non-cancelable dialog is inflated on each call; progressView is reassigned to its
     * progress view, which the running task's onProgressUpdate writes to.
     */
    private void showProgressDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.album_dialog_progress, null);
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(contentView);
        progressView = contentView.findViewById(R.id.progress);
        progressView.setProgress(0f);
        loadingDialog.show();
    }

    private void showOverChooseDialog(int selectedAmount) {
        // Built once; the message uses the amount from the first call, and later calls show the
        // same dialog unchanged.
        if (overChooseDialog == null) {
            overChooseDialog = new WaitDialog((Activity) getContext(), R.style.waitDialog);
            Window window = overChooseDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.PopupAnimation);
            }
            overChooseDialog.setMessage(getResources().getString(R.string.alumb_over_choose, selectedAmount + ""));
            overChooseDialog.setMode(1);
            overChooseDialog.setListener(new WaitDialog.WaitDialogListener() {
                @Override
                public void onConfirm() {
                    overChooseDialog.dismiss();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        overChooseDialog.show();
    }

    private void showApplyDialog(int count) {
        // A new dialog on each call: continue leaves select mode and starts the history paste;
        // cancel only closes the dialog.
        final UnsavedPhotosDialog dialog = new UnsavedPhotosDialog(context);
        dialog.setListener(new UnsavedPhotosDialog.UnsavedPhotosListener() {
            @Override
            public void onContinue() {
                hideSelectMode();
                applyLocalTask = new ApplyEffectLocalTask();
                applyLocalTask.execute();
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        List<ThumbnailCache.ThumbTask> unsaved = new ArrayList<>();
        // Each pending item gets a thumbnail task built from its path for the dialog.
        for (PhotoItem item : pendingItems) unsaved.add(ImageUtils2.pickerItemFromPath(item.path));
        // Receives the unedited count from pasteToLocal together with the thumbnails.
        dialog.setUnsavedPhotos(count, unsaved);
        dialog.show();
    }

}
