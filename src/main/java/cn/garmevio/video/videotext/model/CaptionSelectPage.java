/*
 * Shows captions as a list for review before they are handed back to the site. SetData supplies
 * the CaptionInfo list and an audio path, and loadCaptions copies each caption into a CaptionItem
 * row, flagging rows whose time ranges overlap. The user can play the audio from a row's start,
 * delete rows, or settle an overlapping pair through a dialog. OK is blocked by a notice while any
 * overlap remains; otherwise edited texts are written back and the captions plus deleted ones go
 * to site.startWithParams. captions and pages stay index-aligned, so every removal and write-back
 * uses the same index in both.
 */
package cn.garmevio.video.videotext.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.capition.adapter.CaptionItem;
import cn.garmevio.video.videotext.capition.adapter.CaptionListAdapter;
import cn.garmevio.video.videotext.capition.view.CaptionWarnDialog;
import cn.garmevio.video.videotext.capition.view.VListSpaceDecoration;
import cn.garmevio.video.videotext.site.VipSite;
import cn.garmevio.video.view.TipDialog;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.component.LegacyPlayerComponents;
import com.elnenor.videotemplatelibs.player.component.PlayerComponents;
import com.elnenor.videotemplatelibs.player.decoder.AudioDecoderSource;
import com.elnenor.videotemplatelibs.player.entry.DefaultAudioParams;
import com.elnenor.videotemplatelibs.player.output.AudioOutput;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaptionSelectPage extends KeyHandlingPage implements View.OnClickListener {
    /**
     * Soft input mode in force before this page changed it; onClose puts it back.
     */
    private int savedInputMode;
    private ImageView backButton;
    private TextView okButton;
    private ArrayList<CaptionInfo> captions;
    /**
     * Captions removed by the user, passed on as "deleteData" when OK succeeds.
     */
    private ArrayList<CaptionInfo> deleteList;
    private RecyclerView captionList;
    /**
     * Row waiting for delete confirmation, or -1 when none.
     */
    private int selectedPos = -1;
    private CaptionListAdapter adapter;
    private CaptionListAdapter.OnCaptionActionListener adapterListener = new CaptionListAdapter.OnCaptionActionListener() {
        @Override
        public void onWarnClick(CaptionItem item, int pos) {
            showEditDialog(item, pos);
        }

        @Override
        public void onPlayStateChanged(CaptionItem item, int pos, boolean isPlay) {
            if (isPlay) {
                playFrom(item, pos);
            } else {
                stopPlayback();
            }
        }

        @Override
        public void onDeleteClick(CaptionItem item, int pos) {
            selectedPos = pos;
            showConfirmDialog(true);
        }
    };
    private AVPluginPlayer player;
    private String audioPath;
    private boolean fromText = false;
    private Handler handler;
    /**
     * Cleared on each seek and set when playback completes; passed to the adapter with every
     * progress update.
     */
    private boolean playReady = false;
    private boolean prepared = false;
    /**
     * Seek position requested before the player was prepared, or -1 when none is waiting.
     */
    private int pendingSeek = -1;
    /**
     * Row whose audio is playing; it starts at 0 and deleteCaption shifts or clears it.
     */
    private int playingIndex;
    private CaptionWarnDialog captionDialog;
    private TipDialog progressDialog;
    private VipSite site;
    /**
     * List rows, one per entry of captions at the same index.
     */
    private ArrayList<CaptionItem> pages;

    public CaptionSelectPage(Context context, BaseSite site) {
        super(context, site);
        MyBeautyStat.onPageStart(getContext(), R.string.视频字幕);
        this.site = (VipSite) site;
        deleteList = new ArrayList<>();
        handler = new Handler();
        // Read before setSoftInputMode below overwrites it, so onClose can restore the old mode.
        savedInputMode = ((Activity) getContext()).getWindow().getAttributes().softInputMode;
        (( Activity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView(context);
    }

    /**
     * Returns the first other row, matched by identity rather than equals, whose range overlaps
     * item0, or null when none does.
     */
    private CaptionItem findConflict(CaptionItem item0) {
        for (CaptionItem item1 : pages) {
            if (item0 == item1) {
                continue;
            }
            if (isOverlapping(item0, item1)) {
                return item1;
            }
        }
        return null;
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.caption_select_page, this);
        if (ScreenUtils2.immersiveStatusBar)
            view.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
        backButton = this.findViewById(R.id.caption_back);
        backButton.setOnClickListener(this::onClick);
        okButton = this.findViewById(R.id.caption_ok);
        okButton.setOnClickListener(this::onClick);
        captionList = this.findViewById(R.id.caption_list);
        captionList.addItemDecoration(new VListSpaceDecoration(ScreenUtils2.scalePixel(120)));
        captionList.setItemAnimator(null);
        adapter = new CaptionListAdapter(getContext());
        captionList.setAdapter(adapter);
        captionList.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        adapter.setListener(adapterListener);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        captionList.setLayoutManager(manager);
    }

    private void showEditDialog(CaptionItem item, int pos) {
        dismissProgressDialog();
        captionDialog = new CaptionWarnDialog(((Activity) getContext()), R.style.waitDialog1);
        // The dialog compares the first text line of the tapped row with that of its first
        // overlapping row.
        captionDialog.setContent1(item.texts.get(0));
        CaptionItem conflict = findConflict(item);
        captionDialog.setContent2(conflict.texts.get(0));
        captionDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    int selected = captionDialog.getSelectedIndex();
                    // Button 0 confirms: selection 0 deletes the tapped row, any other selection
                    // deletes the conflicting row.
                    int id = selected != 0 ? pages.indexOf(conflict) : pos;
                    deleteCaption(id);
                }
                dismissCaptionDialog();
            }
        });
        captionDialog.show();
    }

    // ranges overlap when either one has an endpoint inside the other, ends included
    private boolean isOverlapping(CaptionItem item0, CaptionItem item1) {
        // Example: 1000–2000 and 2000–3000 overlap because 2000 lies inside the first range.
        // 1000–2000 and 2001–3000 do not.
        return ((item1.startTime >= item0.startTime && item1.startTime <= item0.endTime) ||
                (item1.endTime >= item0.startTime && item1.endTime <= item0.endTime) ||
                (item0.startTime >= item1.startTime && item0.startTime <= item1.endTime) ||
                (item0.endTime >= item1.startTime && item0.endTime <= item1.endTime));
    }

    private void updateAdapterTime(long time) {
        // Progress arrives from the player callback, and posting to the Handler made in the
        // constructor runs the adapter update on that Handler's looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.updateProgress(time, playReady);
                }
            }
        });
    }

    private void playFrom(CaptionItem item, int pos) {
        // The player is built once, on the first play, and audioPath is read only here. SetData
        // must therefore supply the path before any row is played.
        if (player == null) {
            player = new AVPluginPlayer(getContext(), false);
            player.setDebugMode(true);
            player.initialize();
            PlayerComponents components = new LegacyPlayerComponents();
            components.setAudio(new AudioDecoderSource());
            components.setAudioOutput(new AudioOutput());
            components.setStateListener(new AVPluginPlayer.PlayCallback() {
                @Override
                public void onProgress(int position) {
                    updateAdapterTime(position);
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onComplete(PlayerPort callback) {
                    playReady = true;
                }

                @Override
                public void onPrepared2(PlayerPort callback) {
                    // A seek asked for before preparation is carried out now, which also starts
                    // playback.
                    prepared = true;
                    if (pendingSeek >= 0) {
                        seekTo(pendingSeek);
                    }
                }
            });
            player.setController(components);
            DefaultAudioParams params = new DefaultAudioParams();
            params.path = audioPath;
            player.setDataSources(params, null);
            player.prepare3();
        }
        playingIndex = pos;
        // The row's start time is narrowed to int and used as the seek position; before
        // preparation it is only stored.
        seekTo((int) item.startTime);
    }

    /**
     * Text lines are copied into new lists, so edits in rows do not reach the CaptionInfo contents
     * until saveEdits. Rows whose caption has null contents keep their texts unset.
     */
    private void loadCaptions() {
        if (captions != null) {
            pages = new ArrayList<>();
            for (CaptionInfo info : captions) {
                CaptionItem item = new CaptionItem();
                item.startTime = info.getStartTime();
                item.endTime = info.getEndTime();
                item.type = info.getState();
                List<String> contents = info.getContents();
                if (contents != null) {
                    item.texts = new ArrayList<>();
                    for (String text : contents) {
                        item.texts.add(text);
                    }
                }
                pages.add(item);
            }
            markConflicts();
            adapter.setItems(pages);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every flag, then checks each pair once and flags both members of an overlapping pair.
     * Example: rows 0–1000, 500–1500 and 3000–4000 leave only the first two flagged.
     */
    private void markConflicts() {
        if (pages == null) {
            return;
        }
        for (CaptionItem captionItem : pages) {
            captionItem.hasWarning = false;
        }
        int count = pages.size();
        for (int i = 0; i < count; i++) {
            CaptionItem item = pages.get(i);
            for (int j = i + 1; j < count; j++) {
                CaptionItem item1 = pages.get(j);
                if (isOverlapping(item, item1)) {
                    item.hasWarning = item1.hasWarning = true;
                }
            }
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            Object captionList = params.get("data");
            if (captionList != null) {
                this.captions = (ArrayList<CaptionInfo>) captionList;
                loadCaptions();
            }

            Object path = params.get("audioPath");
            if (path != null) {
                audioPath = (String) path;
            }

            Object from = params.get("fromText");
            if (from != null) {
                fromText = (boolean) from;
            }
        }
    }

    @Override
    public void onBack() {
        // Leaves through site.start with no parameters, so neither edited texts nor deleteList are
        // passed on.
        site.start(getContext());
    }

    private void dismissCaptionDialog() {
        if (captionDialog != null) {
            captionDialog.dismiss();
            captionDialog = null;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.closeDialog();
            progressDialog = null;
        }
    }

    /**
     * Depends on the flags from markConflicts, which runs after loading and after each delete.
     */
    private boolean hasConflicts() {
        if (pages == null) {
            return false;
        }
        for (CaptionItem item : pages) {
            if (item.hasWarning) {
                return true;
            }
        }
        return false;
    }

    private void stopPlayback() {
        // Clearing the pending seek keeps a later onPrepared2 from starting playback after the
        // user stopped it.
        pendingSeek = -1;
        if (player != null) {
            player.pause2();
        }
    }

    /**
     * Walks pages with a counter into captions, relying on the two lists sharing indexes.
     * updateText is set only when both lists exist, have the same size and some line differs.
     * Example: ["a","b"] to ["a","c"] sets it, while ["a"] to ["a","b"] leaves it false. Contents
     * are replaced with the row's list in every case.
     */
    private void saveEdits() {
        if (pages != null) {
            int i = 0;
            for (CaptionItem item : pages) {
                CaptionInfo info = captions.get(i);
                List<String> old = info.getContents();
                ArrayList<String> texts = item.texts;
                info.setUpdateText(false);

                if (old != null && texts != null && old.size() == texts.size()) {
                    int index = 0;
                    int state = 0;
                    for (String text : old) {
                        if (!text.equals(texts.get(index))) {
                            state = 1;
                            break;
                        }
                        index++;
                    }

                    if (state == 1) {
                        info.setUpdateText(true);
                    }
                }
                info.setContents(texts);
                i++;
            }
        }
    }

    /**
     * With forDelete the dialog asks to delete selectedPos, and button 0 deletes it. Otherwise it
     * is a conflict notice with one button that only closes it.
     */
    private void showConfirmDialog(boolean forDelete) {
        dismissProgressDialog();
        progressDialog = new TipDialog(((Activity) getContext()), R.style.waitDialog1);
        if (forDelete) {
            progressDialog.setBoldButton(0);
            progressDialog.setContentResId(R.string.delete);
            progressDialog.setButtonTextColors(0xfff73237, 0xff999999);
        } else {
            progressDialog.setContentResId(R.string.caption_dialog_conflict_title);
            progressDialog.setButtonTextColors(0xffd7b26d, 0xff999999);
            progressDialog.showOnlyButton(0);
        }
        progressDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (forDelete) {
                    if (which == 0) {
                        deleteCaption(selectedPos);
                        selectedPos = -1;
                    }
                }
                dismissProgressDialog();
            }
        });
        progressDialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
        progressDialog.show();
    }

    private void deleteCaption(int pos) {
        // Playback stops whenever the index equals playingIndex, before the range check below.
        if (pos == playingIndex) {
            stopPlayback();
        }
        // The same index is removed from captions and pages to keep them aligned. playingIndex
        // follows the shift: with row 3 playing, deleting row 1 makes it 2, deleting row 3 makes
        // it -1, and deleting row 5 leaves it 3.
        if (pos >= 0 && pos < captions.size()) {
            CaptionInfo info = captions.remove(pos);
            deleteList.add(info);
            pages.remove(pos);
            if (pos < playingIndex) {
                playingIndex--;
            } else if (pos == playingIndex) {
                playingIndex = -1;
            }
            // Flags are rebuilt because removing a row can clear the warning on the row it
            // overlapped.
            markConflicts();
            adapter.onItemRemoved(pos);
            adapter.notifyDataSetChanged();
        }
    }

    private void seekTo(int pos) {
        // Until the player is prepared, only the latest requested position is kept.
        if (!prepared) {
            pendingSeek = pos;
            return;
        }
        if (player != null) {
            playReady = false;
            player.seekAt(pos, true);
            player.play();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBack();
        } else if (v == okButton) {
            // While any row still overlaps another, saving is replaced by the conflict notice.
            if (hasConflicts()) {
                showConfirmDialog(false);
            } else {
                saveEdits();
                // Hands back the remaining captions with their written-back texts and the deleted
                // ones under "data" and "deleteData".
                HashMap<String, Object> info = new HashMap<>();
                info.put("data", captions);
                info.put("deleteData", deleteList);
                site.startWithParams(getContext(), info);
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Releases the player so a later page starts without it; a new play would build a fresh
        // one.
        if (player != null) {
            player.destroy();
            player = null;
        }
        MyBeautyStat.onPageEnd(getContext(), R.string.视频字幕);
        ((Activity)getContext()).getWindow().setSoftInputMode(savedInputMode);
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
