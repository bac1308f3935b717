/*
 * Shows locally stored music of type 2 in a list so the user can preview, select and delete it.
 * SetData loads the list from MusicDao into musicItems and the adapter, and reads from
 * DraftManager2 the music ids that drafts use. Selection is kept in selectedItems, which the
 * adapter listener and toggleSelectAll update; refreshUi then derives the delete bar, the
 * select-all label and the empty state from it. Preview uses one lazily created MediaPlayer, and
 * isPaused, pausedByUser and playPosition let lifecycle pauses resume playback without undoing a
 * stop the user chose. Deletion warns first when a selected id is used by a draft, deletes on a
 * worker thread, and reports through onBack whether anything changed.
 */
package cn.garmevio.MaterialMgr2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.MaterialMgr2.adapter.MusicItem;
import cn.garmevio.MaterialMgr2.adapter.MusicManageAdapter;
import cn.garmevio.MaterialMgr2.site.MaterialEditSite;
import cn.garmevio.MaterialMgr2.view.MusicManageSpaceDecoration;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.MusicDao;
import cn.garmevio.resource.MusicRes;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.videotext.capition.view.CaptionTipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicManagePage extends KeyHandlingPage implements View.OnClickListener {

    private LinearLayout deleteBar;
    private TextView backView;
    private TextView selectAllView;
    private RecyclerView recyclerView;
    private Group emptyGroup;
    private MusicManageAdapter adapter;
    private ArrayList<MusicItem> musicItems;
    /**
     * Ids of music referenced by drafts, set in SetData; while null or empty, hasUsedSelection
     * always reports no conflict.
     */
    private List<Integer> usedIds;
    // 当前播放的音乐position
    private int playPosition = -1;
    // VALUE 为 MusicItem
    private SparseArray<MusicItem> selectedItems;
    private LoadingDialog waitDialog;
    /**
     * Created on the first preview; set back to null by onClose and after a failed prepare.
     */
    private MediaPlayer player;
    private CaptionTipDialog captionDialog;
    /**
     * True after the user stops a preview, so the playFrom(false, ...) call in onResume leaves
     * playback stopped.
     */
    private boolean pausedByUser = false;
    /**
     * Set once a delete starts and passed to the site as "refresh" when going back.
     */
    private boolean refreshNeeded = false;

    private MusicManageAdapter.MusicItemListener itemSelectListener = new MusicManageAdapter.MusicItemListener() {
        @Override
        public void onItemPlayClicked(MusicItem item, int position, boolean play) {
            if (!play) {
                // forceStop true records a user stop, so returning from the background does not
                // restart this preview.
                pausePreview(true);
            } else {
                playPreview(item);
            }
        }

        @Override
        public void onItemCheckChanged(boolean checked, int position) {
            if (checked) {
                // The position indexes musicItems directly, so the adapter's order must match
                // musicItems.
                selectedItems.put(position, musicItems.get(position));
            } else {
                selectedItems.remove(position);
            }
            refreshUi();
        }
    };

    @Override
    public void SetData(HashMap<String, Object> map) {
        // musicItems must be filled before updateEmptyState reads it below.
        loadMusicList();
        usedIds = ((DraftManager2) DraftManager2.getInstance(getContext())).getMusicIds();
        updateEmptyState();
    }

    @Override
    public void onBack() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("refresh", refreshNeeded);
        site.openPage(getContext(), params);

    }

    public MusicManagePage(Context context, BaseSite site) {
        super(context, site);
        // The cast throws ClassCastException when another kind of BaseSite is passed; this
        // assignment targets the subclass field declared below.
        this.site = (MaterialEditSite) site;
        // Must exist before initViews, whose final refreshUi reads the map's size.
        selectedItems = new SparseArray<>();
        initViews(context);
    }

    private MaterialEditSite site;
    private boolean isPaused = false;

    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.music_manage_layout, this);
        // Shifts content below the top inset on screens that report one.
        if (ScreenUtils2.hasTopInset) {
            root.setPadding(0, ScreenUtils2.topInset, 0, 0);
        }
        backView = root.findViewById(R.id.music_manage_back);
        backView.setOnClickListener(this::onClick);
        selectAllView = root.findViewById(R.id.music_manage_select);
        selectAllView.setOnClickListener(this::onClick);
        emptyGroup = root.findViewById(R.id.music_manage_none);
        emptyGroup.setVisibility(View.GONE);

        recyclerView = root.findViewById(R.id.music_manage_list);
        adapter = new MusicManageAdapter(context);
        adapter.setItemListener(itemSelectListener);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MusicManageSpaceDecoration(ScreenUtils2.scaleSize(36), ScreenUtils2.scaleSize(42), ScreenUtils2.scaleSize(180)));

        deleteBar = root.findViewById(R.id.music_manage_delete);
        deleteBar.setOnClickListener(this::onClick);

        // musicItems is still null here, so the label reads selectAll at 0.4 alpha, the delete bar
        // is hidden and the empty group is shown until SetData loads the list.
        refreshUi();
    }

    private void showWaitDialog(Context context, String msg) {
        // Closes any previous dialog first, so at most one wait dialog is open.
        dismissWaitDialog();
        waitDialog = new LoadingDialog(context, R.style.waitDialog);
        waitDialog.setCancelable(false);
        if (!TextUtils.isEmpty(msg)) {
            waitDialog.setMessage(msg);
        }
        waitDialog.show();
    }

    private void playPreview(MusicItem item) {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // When a track finishes, the adapter's playing state is cleared so its play control
            // resets.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (adapter != null) {
                        adapter.stopCurrent();
                    }
                }
            });
        }
        try {
            // reset lets the one player switch to a new file; prepare is synchronous and runs on
            // the calling thread.
            player.reset();
            player.setDataSource(item.path);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the player is released and dropped, so the next preview builds a new
            // one.
            player.release();
            player = null;
            adapter.stopCurrent();
            return;
        }
        // force true starts playback from 0 even after an earlier user stop.
        playFrom(true, 0);
    }

    private void playFrom(boolean force, int position) {
        // Same as force || !pausedByUser. After a user stop, onResume passes force false and
        // nothing starts; after a lifecycle pause, pausedByUser is false and playback resumes at
        // position.
        if ((pausedByUser && force) || !pausedByUser) {
            if (player != null) {
                player.seekTo(position);
                player.start();
                isPaused = false;
            }
        }
    }


    private void refreshUi() {
        // Visible whenever at least one item is selected; updateEmptyState below hides it again
        // when the list is empty.
        deleteBar.setVisibility(selectedItems.size() > 0 ? View.VISIBLE : View.GONE);
        updateSelectAllText();
        updateEmptyState();
    }

    private boolean hasUsedSelection() {
        // With nothing selected or no used ids, the delete goes ahead without a warning dialog.
        if (selectedItems == null || selectedItems.size() == 0 || usedIds == null || usedIds.size() == 0) {
            return false;
        }
        int size = selectedItems.size();
        // Compares every selected id with every used id and returns on the first match.
        for (int i = 0; i < size; i++) {
            MusicItem item = selectedItems.valueAt(i);
            int id = item.id;
            for (int mId : usedIds) {
                if (id == mId) {
                    return true;
                }
            }

        }
        return false;
    }

    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    private void dismissCaptionDialog() {
        if (captionDialog != null) {
            captionDialog.close();
            captionDialog = null;
        }
    }

    private void loadMusicList() {
        ArrayList<MusicRes> list = MusicDao.getInstance().getLocalMusicList(getContext());
        // A null result leaves musicItems and the adapter as they were.
        if (list != null) {
            musicItems = new ArrayList<>();
            MusicRes music;
            for (int i = 0; i < list.size(); i++) {
                music = list.get(i);
                // Only entries whose m_type is 2 are listed; all other types are skipped.
                if (music.m_type == 2) {
                    MusicItem item = new MusicItem();
                    item.id = music.m_id;
                    item.title = music.m_name;
                    String author = music.author;
                    // The resource directory joined to the file name, for example "dir" and
                    // "a.mp3" give "dir/a.mp3", used for both the size and playback.
                    String path = music.m_res + File.separator + music.fileName;
                    item.size = FileUtils2.getFileSize(path);
                    item.res = music;
                    item.path = path;
                    musicItems.add(item);
                }
            }
            // The adapter gets the same list object that selection and deletion work on.
            adapter.setItems(musicItems);
            adapter.notifyDataSetChanged();
        }
    }


    private void toggleSelectAll() {
        // When every item is selected, everything is cleared; otherwise every position is put. For
        // example, with 3 items and 1 selected, positions 0 to 2 all end up selected.
        if (selectedItems.size() == adapter.getItemCount()) {
            // 取消全选
            adapter.selectAll(false);
            selectedItems.clear();
        } else {
            adapter.selectAll(true);
            int size = musicItems.size();
            for (int i = 0; i < size; i++) {
                selectedItems.put(i, musicItems.get(i));
            }
        }
        refreshUi();
    }

    private void updateSelectAllText() {
        // cancelSelectAll appears only when the counts match, which includes an empty loaded list
        // with an empty selection (0 equals 0).
        selectAllView.setText(musicItems == null || selectedItems == null || selectedItems.size() != musicItems.size() ?
                R.string.selectAll : R.string.cancelSelectAll);
    }

    private void updateEmptyState() {
        // An empty or unloaded list dims select-all and forces the delete bar off.
        if (musicItems == null || musicItems.size() <= 0) {
            selectAllView.setAlpha(0.4f);
            deleteBar.setVisibility(View.GONE);
            emptyGroup.setVisibility(View.VISIBLE);
        } else {
            emptyGroup.setVisibility(View.GONE);
            selectAllView.setAlpha(1f);
        }
    }

    private void pausePreview(boolean forceStop) {
        // A second pause returns early, so a user stop followed by onPause keeps pausedByUser true
        // and keeps the saved position.
        if (isPaused) {
            return;
        }
        pausedByUser = forceStop;
        if (forceStop) {
            adapter.stopCurrent();
        }
        if (player != null) {
            // Saved so that onResume can continue from here.
            playPosition = player.getCurrentPosition();
            player.pause();
            isPaused = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBack();
        } else if (v == selectAllView) {
            toggleSelectAll();
        } else if (v == deleteBar) {
            onDeleteClicked();
        }
    }

    private void onDeleteClicked() {
        dismissCaptionDialog();
        // A selection that includes a draft's music first asks for confirmation; otherwise it is
        // deleted at once.
        if (hasUsedSelection()) {
            // Assumes the page's context is an Activity.
            captionDialog = new CaptionTipDialog((Activity) getContext());
            String msg = getResources().getString(R.string.material_cache_using_tip);
            captionDialog.setContent(msg);
            captionDialog.setTextColors(0xFFF73237, 0xFF999999);
            captionDialog.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only which == 0 deletes; any choice closes the dialog.
                    if (which == 0) {
                        deleteSelected();
                    }
                    dismissCaptionDialog();
                }
            });
            captionDialog.show();
        } else {
            // 没有使用中的存草稿
            deleteSelected();
        }

    }

    private void deleteSelected() {
        // Stops the preview, with a user-stop flag, before files are removed.
        pausePreview(true);
        showWaitDialog(getContext(), getResources().getString(R.string.deleting));

        // The DAO delete runs off the UI thread; the list and view updates go back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Collects the MusicRes of every selected item so one deleteMusic call removes
                // them all.
                ArrayList<MusicRes> temp = new ArrayList<>();
                int count = selectedItems.size();
                for (int i = 0; i < count; i++) {
                    temp.add(selectedItems.valueAt(i).res);
                }
                refreshNeeded = true;
                MusicDao.getInstance().deleteMusic(getContext(), temp);
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                        // ArrayList.remove(Object) removes by equals, not by position, and the
                        // selection is cleared afterwards because its position keys no longer
                        // match.
                        for (int i = 0; i < selectedItems.size(); i++) {
                            MusicItem item = selectedItems.valueAt(i);
                            musicItems.remove(item);
                        }
                        adapter.setItems(musicItems);
                        adapter.notifyDataSetChanged();
                        selectedItems.clear();
                        Toast.makeText(getContext(), getResources().getString(R.string.deletedSuccess), Toast.LENGTH_SHORT).show();
                        refreshUi();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Frees the player when the page closes; a later preview would create a new one.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // forceStop false keeps pausedByUser false, so onResume restarts a preview that was
        // playing.
        pausePreview(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continues from the saved position unless the user stopped the preview; does nothing
        // while no player exists.
        playFrom(false, playPosition);
    }
}
