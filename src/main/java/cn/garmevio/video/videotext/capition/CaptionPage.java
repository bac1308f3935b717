/*
 * Shows a list of timed captions for editing, where the user can play the audio track from a
 * caption's start, delete captions and settle captions whose times overlap before confirming.
 * SetData supplies the CaptionData list, the audio path and an entry flag. refreshItems copies the
 * data into CaptionItem rows for the adapter, and deletions remove the same index from captions,
 * items and the adapter so all three stay aligned. Conflict flags are recomputed from pairwise
 * time overlap after every change. Confirming is blocked by a notice while any conflict remains;
 * otherwise edited texts are written back and the kept and deleted captions go to the site.
 */
package cn.garmevio.video.videotext.capition;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.videotext.CaptionSite;
import cn.garmevio.video.videotext.capition.adapter.CaptionItem;
import cn.garmevio.video.videotext.capition.adapter.CaptionListAdapter;
import cn.garmevio.video.videotext.capition.view.HintDialog;
import cn.garmevio.video.videotext.capition.view.VListSpaceDecoration;
import cn.garmevio.video.view.ConfirmDialog;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.entry.DefaultAudioParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 字幕编辑页面
 */
public class CaptionPage extends IPage implements View.OnClickListener {
    // 1. 基础UI组件
    private ImageView backButton;
    private TextView okButton;
    private RecyclerView listView;

    // 2. 数据相关（从外部传入）
    private ArrayList<CaptionData> captions;           // 字幕数据列表
    /**
     * Gains one entry per successful deleteCaption and goes back to the site under "deleteData";
     * it is created in the constructor, so it is never null.
     */
    private ArrayList<CaptionData> deletedCaptions;    // 已删除的字幕数据（确认时回传）
    private String audioPath;                          // 音轨路径
    private boolean fromText;                          // 是否从文本页进入
    private CaptionSite site;                          // 页面导航控制器

    // 3. RecyclerView适配器及数据
    private CaptionListAdapter adapter;                // 字幕列表适配器
    /**
     * Parallel to captions by position: one item per CaptionData in the same order, which lets
     * syncCaptionTexts pair them by index.
     */
    private ArrayList<CaptionItem> items;              // 适配器使用的条目数据

    // 4. 音频播放器
    private AVPluginPlayer player;

    // 5. 弹窗相关
    private HintDialog hintDialog;                     // 时间重叠时的提示
    /**
     * At most one is open: dismissConfirmDialog closes and nulls it before a new one is built.
     */
    private ConfirmDialog confirmDialog;               // 删除确认/冲突确认

    // 6. 状态记录
    private int pendingIndex = -1;                     // 待删除条目索引（等待确认）
    /**
     * Starts at 0. deleteCaption shifts it down when an earlier row is removed and sets it to -1
     * when this row itself is removed.
     */
    private int playIndex;                             // 当前播放的条目索引
    /**
     * Set when the player reports completion, cleared on each seek, and passed to the adapter with
     * every progress update.
     */
    private boolean playFinished = false;             // 播放完成标志
    /**
     * Stays false until onPrepared; seeks asked for before then are parked in seekPosition.
     */
    private boolean playerReady = false;              // 播放器就绪标志
    /**
     * Seek waiting for onPrepared, or -1 for none; stopPlayback resets it so a later onPrepared
     * does not start playback.
     */
    private int seekPosition = -1;                    // 待跳转的播放位置
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructed the
     * page.
     */
    private Handler handler;
    /**
     * Window soft-input mode from before this page changed it; onClose writes it back.
     */
    private int savedSoftInputMode;

    /**
     * The site must be a CaptionSite and the context an Activity, since both are cast without
     * checks.
     */
    public CaptionPage(Context context, BaseSite site) {
        super(context, site);
        MyBeautyStat.onPageStart(getContext(), R.string.视频字幕);
        this.site = (CaptionSite) site;
        deletedCaptions = new ArrayList<>();
        handler = new Handler();
        Activity activity = (Activity) getContext();
        // Read before the next call overrides it, so onClose can restore the caller's mode.
        savedSoftInputMode = activity.getWindow().getAttributes().softInputMode;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews(context);
    }

    // 查找与新条目存在重叠的另一条条目
    private CaptionItem findOverlap(CaptionItem newItem) {
        // Returns the first item in list order whose time range overlaps newItem, skipping newItem
        // itself by reference, or null if none does.
        for (CaptionItem item : items) {
            if (newItem == item) {
                continue;
            }
            if (isOverlapping(newItem, item)) {
                return item;
            }
        }
        return null;
    }

    // 初始化视图及各类事件回调
    private void initViews(Context context) {
        // The layout is inflated with this page as its root, so its views become the page's
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.caption_select_page, this);

        // With a translucent status bar the content would sit under it, so the top padding equals
        // the status bar height.
        if (ScreenUtils.isTranslucentStatusBar) {
            view.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        }

        backButton = findViewById(R.id.caption_back);
        backButton.setOnClickListener(this);
        okButton = findViewById(R.id.caption_ok);
        okButton.setOnClickListener(this);

        listView = findViewById(R.id.caption_list);
        listView.addItemDecoration(new VListSpaceDecoration(ScreenUtils.toPixel(120)));
        // With no item animator, the full refresh after a deletion redraws rows without change
        // animations.
        listView.setItemAnimator(null);

        adapter = new CaptionListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {});

        adapter.setItemListener(itemListener);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);
    }

    // 弹出重叠提示Dialog，允许用户选择删除哪条
    private void showOverlapDialog(final CaptionItem item, final int index) {
        // The confirm dialog is closed first so only one of the two dialogs is on screen.
        dismissConfirmDialog();

        hintDialog = new HintDialog((Activity) getContext(), R.style.waitDialog1);
        hintDialog.setFirstText(item.texts.get(0));

        // The partner is looked up again here, and each side is shown by its first text line.
        final CaptionItem overlap = findOverlap(item);
        hintDialog.setSecondText(overlap.texts.get(0));

        hintDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only button 0 deletes; any other button just closes the dialog.
                if (i == 0) {
                    int selection = hintDialog.getSelectedIndex();
                    // Selection 0 removes the tapped row at index; any other selection removes the
                    // partner, found by its position in items.
                    int targetIndex = (selection == 0) ? index : items.indexOf(overlap);
                    deleteCaption(targetIndex);
                }
                dismissHintDialog();
            }
        });

        hintDialog.show();
    }

    // 判断两条字幕时间是否存在重叠
    private boolean isOverlapping(CaptionItem a, CaptionItem b) {
        // Ranges are closed at both ends, so touching ranges count as overlapping: a 0–1000 and b
        // 1000–2000 match because 1000 <= a.endTime, while b 1001–2000 does not. Containment is
        // caught too, as each endpoint of the inner range lies inside the outer one.
        return (b.startTime >= a.startTime && b.startTime <= a.endTime)
                || (b.endTime >= a.startTime && b.endTime <= a.endTime)
                || (a.startTime >= b.startTime && a.startTime <= b.endTime)
                || (a.endTime >= b.startTime && a.endTime <= b.endTime);
    }

    // 更新适配器当前播放时间
    private void updateAdapterTime(long millis) {
        // Progress updates are posted to the handler's looper rather than applied to the adapter
        // directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.updateTime(millis, playFinished);
                }
            }
        });
    }

    // 播放音轨片段，支持跳转到指定字幕位置
    private void playCaption(CaptionItem item, int index) {
        // The player is built once and reused on later plays; audioPath must already be set
        // through SetData.
        if (player == null) {
            player = new AVPluginPlayer(getContext(),false);
            player.setDebugMode(true);
            player.initPlayer();
            com.elnenor.videotemplatelibs.player.controller.base.PlayerController controller = new com.elnenor.videotemplatelibs.player.controller.base.DefaultPlayerController();
            controller.addPlugin(new com.elnenor.videotemplatelibs.player.controller.playback.PlaybackPlugin());
            controller.addPlugin(new com.elnenor.videotemplatelibs.player.controller.audio.AudioPlugin());

            controller.setOnPlayListener(new AVPluginPlayer.OnPlayListener() {
                @Override
                public void onProgress(int i) {
                    updateAdapterTime(i);
                }

                @Override
                public void onPrepared(com.elnenor.videotemplatelibs.player.port.PlayInfo downEntry) {
                    // Marks the player ready, then applies any seek requested while it was
                    // preparing.
                    playerReady = true;
                    if (seekPosition >= 0) {
                        seekPlayer(seekPosition);
                    }
                }

                @Override
                public void onComplete(com.elnenor.videotemplatelibs.player.port.PlayInfo downEntry) {
                    playFinished = true;
                }

                @Override
                public void onPause() {
                }
            });

            player.setController(controller);

            DefaultAudioParams params = new DefaultAudioParams();
            params.path = audioPath;
            player.setData(params, null);
            player.prepare();
        }

        // On the first call playerReady is still false, so seekPlayer only stores the start time,
        // and onPrepared applies it.
        playIndex = index;
        seekPlayer((int) item.startTime);
    }

    // 将Page传入的CaptionData转换为适配器使用的CaptionItem
    private void refreshItems() {
        // With no captions the current items are left as they are; otherwise items is rebuilt from
        // scratch.
        if (captions == null) {
            return;
        }

        items = new ArrayList<>();
        for (CaptionData data : captions) {
            CaptionItem item = new CaptionItem();
            item.startTime = data.getStartTime();
            item.endTime = data.getEndTime();
            item.edited = data.isEdited();
            List<String> textsList = data.getTexts();
            if (textsList != null) {
                // Texts go into a new list, so editing a row does not change the CaptionData's
                // list until syncCaptionTexts assigns it; when the data has no texts, item.texts
                // is not assigned.
                item.texts = new ArrayList<>();
                for (String text : textsList) {
                    item.texts.add(text);
                }
            }
            items.add(item);
        }
        // Flags are set before the adapter gets the items, so rows show conflicts on their first
        // bind.
        updateConflictFlags();

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    // 重新计算冲突标记
    private void updateConflictFlags() {
        if (items == null) {
            return;
        }
        // All flags are cleared first so a row whose partner was deleted loses its mark.
        for (CaptionItem item : items) {
            item.conflict = false;
        }

        int size = items.size();
        // Each unordered pair is checked once (j > i) and both sides are marked; with three rows
        // where only 0 and 2 overlap, rows 0 and 2 are flagged and row 1 is not.
        for (int i = 0; i < size; i++) {
            CaptionItem first = items.get(i);
            for (int j = i + 1; j < size; j++) {
                CaptionItem second = items.get(j);
                if (isOverlapping(first, second)) {
                    first.conflict = true;
                    second.conflict = true;
                }
            }
        }
    }

    // 关闭冲突提示Dialog
    private void dismissHintDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
    }

    // 关闭确认/删除Dialog
    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismissDialog();
            confirmDialog = null;
        }
    }

    // 检查当前页面是否仍存在冲突条目
    private boolean hasConflicts() {
        if (items == null) {
            return false;
        }
        for (CaptionItem item : items) {
            if (item.conflict) {
                return true;
            }
        }
        return false;
    }

    // 停止播放并清空等待跳转的位置
    private void stopPlayback() {
        // The pending seek is cleared even when no player exists yet.
        seekPosition = -1;
        if (player != null) {
            player.stop();
        }
    }

    // 将列表条目中的文本回写到CaptionData列表，条数相同且内容有改动时置标记
    private void syncCaptionTexts() {
        // Pairs items and captions by position, clears each CaptionData's conflict flag, and then
        // makes the item's text list the data's text list.
        if (items == null) {
            return;
        }
        int i = 0;
        for (CaptionItem cItem : items) {
            CaptionData cData = captions.get(i);
            List<String> dataTexts = cData.getTexts();
            ArrayList<String> itemTexts = cItem.texts;

            cData.setConflict(false);
            boolean same = true;
            if (dataTexts != null && itemTexts != null && dataTexts.size() == itemTexts.size()) {
                for (int j = 0, size = dataTexts.size(); j < size; j++) {
                    if (!dataTexts.get(j).equals(itemTexts.get(j))) {
                        same = false;
                        break;
                    }
                }
            }
            if (!same) {
                cData.setEdited(true);
            }
            cData.setTexts(itemTexts);
            i++;
        }
    }

    /**
     * With delete true this asks to confirm deleting pendingIndex, and button 0 deletes it. With
     * false it shows the conflict notice, where every button only closes the dialog.
     */
    private void showDeleteDialog(final boolean delete) {
        dismissConfirmDialog();

        confirmDialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog1);
        if (delete) {
            confirmDialog.setIconType(0);
            confirmDialog.setMessageRes(R.string.delete);
            confirmDialog.setButtonColors(0xFFF73237, 0xFF999999);
        } else {
            confirmDialog.setMessageRes(R.string.caption_dialog_conflict_title);
            confirmDialog.setButtonColors(0xFFD7B26D, 0xFF999999);
            confirmDialog.setDefaultButton(0);
        }
        confirmDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (delete) {
                    if (i == 0) {
                        deleteCaption(pendingIndex);
                        // Reset after use so a later dialog cannot reuse a stale index.
                        pendingIndex = -1;
                        dismissConfirmDialog();
                    } else {
                        dismissConfirmDialog();
                    }
                } else {
                    dismissConfirmDialog();
                }
            }
        });
        Window window = confirmDialog.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        confirmDialog.show();
    }

    /**
     * playIndex is adjusted before removal so it still points at the same row: with playIndex 3,
     * deleting 1 leaves it at 2, and deleting 3 stops playback.
     */
    private void deleteCaption(int index) {
        if (index == playIndex) {
            stopPlayback();
            playIndex = -1;
        } else if (index >= 0 && index < playIndex) {
            playIndex--;
        }
        // Out-of-range indices change no list. A valid one is removed at the same position from
        // captions, items and the adapter, and the removed data is kept for the site.
        if (index >= 0 && index < captions.size()) {
            CaptionData remove = captions.remove(index);
            deletedCaptions.add(remove);
            items.remove(index);
            updateConflictFlags();
            adapter.removeItem(index);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Before the player is ready only the latest requested position is kept; afterwards it seeks
     * and starts playing at once.
     */
    private void seekPlayer(int pos) {
        if (!playerReady) {
            seekPosition = pos;
            return;
        }

        if (player != null) {
            playFinished = false;
            player.seekTo(pos, true);
            player.play();
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            Object oData = params.get("data");
            if (oData != null) {
                captions = (ArrayList<CaptionData>) oData;
                refreshItems();
            }
            oData = params.get("audioPath");
            if (oData != null) {
                audioPath = (String) oData;
            }
            oData = params.get("fromText");
            if (oData != null) {
                fromText = (boolean) oData;
            }
        }
    }

    @Override
    public void onBack() {
        // Leaves without calling syncCaptionTexts, so text edited in the rows is not copied into
        // the CaptionData objects.
        site.goBack(getContext());
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBack();
        } else if (view == okButton) {
            // Any remaining conflict shows a notice in place of finishing.
            if (hasConflicts()) {
                showDeleteDialog(false);
            } else {
                // Texts are copied back before the list is handed to the site.
                syncCaptionTexts();
                HashMap<String, Object> data = new HashMap<>();
                data.put("data", captions);
                data.put("deleteData", deletedCaptions);
                site.finishEdit(getContext(), data);
            }
        }
    }

    // 字幕列表Item交互回调（冲突/播放/删除）
    private CaptionListAdapter.CaptionItemListener itemListener = new CaptionListAdapter.CaptionItemListener() {
        @Override
        public void onConflictClick(CaptionItem item, int index) {
            showOverlapDialog(item, index);
        }

        @Override
        public void onPlayClick(CaptionItem item, int index, boolean isStart) {
            // isStart plays from the row's start time; otherwise playback stops and any pending
            // seek is dropped.
            if (isStart) {
                playCaption(item, index);
            } else {
                stopPlayback();
            }
        }

        @Override
        public void onDeleteClick(CaptionItem item, int index) {
            // Stored so the dialog's button callback knows which row to delete.
            pendingIndex = index;
            showDeleteDialog(true);
        }
    };

    @Override
    public void onClose() {
        // Releases the player, ends the page statistic and restores the saved keyboard mode on the
        // Activity's window.
        super.onClose();
        if (player != null) {
            player.release();
            player = null;
        }
        MyBeautyStat.onPageEnd(getContext(), R.string.视频字幕);

        Activity activity = (Activity) getContext();
        activity.getWindow().setSoftInputMode(savedSoftInputMode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
