/*
 * Builds a full-screen settings panel for editing the header (entrance) file, the background file
 * and its border ratio, and the list of foregrounds, all held in a MusicRhythmData.
 * setMusicRhythmData fills in defaults for any missing section and loads the values into the
 * widgets. After that, the widget listeners edit the foreground list and the order switch directly
 * in the template data. The header path, background path and border ratio stay in the widgets and
 * a field until saveTemplate copies them back. File picking goes to the host through
 * HeaderMainLayoutListener, and the chosen path comes back through setHeaderPath, setBackPath or
 * setBeforePath. setMusicRhythmData must run before confirming, adding a foreground or toggling
 * the switch, because those paths dereference musicRhythmData or foregroundList.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.header.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.header.Adapter.HeaderAdapter;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.MenuItemView;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;
import com.elnenor.videotemplatelibs.template.bean.info.ForegroundInfo;
import com.elnenor.videotemplatelibs.template.bean.info.SourceFile;
import ui.touch.PressScaleListener;

import java.util.ArrayList;
import java.util.List;

public class HeaderSettingsView extends RelativeLayout
{
    // 配置参数
    private ArrayList<Foreground> foregroundList;
    /**
     * Border ratio taken from the seek bar and held here between bar moves and saveTemplate. It
     * ranges from 0 to 0.5 because the bar's maximum is 50 and its progress is divided by 100.
     */
    private float borderRatio;
    /**
     * Set from dismissOnOrder == 0 when data is loaded. The switch listener writes the template
     * data directly and does not update this field.
     */
    private boolean showForeground;
    /**
     * The foreground whose picker was last opened through onPickFile. setBeforePath writes the
     * chosen path into it, so it stays null until a row's pick callback has run.
     */
    private Foreground selectedForeground;
    /**
     * Chooses which field setBeforePath fills: true writes reference, false writes file.
     */
    private boolean useReference;


    // 控件：
    private MenuItemView confirmTextView;
    private RecyclerView foregroundRecyclerView;                    // 前景控件选择
    private HeaderAdapter foregroundAdapter;                            // 前景特征项的适配器
    private TextView headerPathText;
    private MenuItemView confirmHeaderButton;
    private MenuItemView clearHeaderButton;
    private TextView bafPathText;
    private MenuItemView contirmBackgroundButton;
    private MenuItemView clearBackgroundButton;
    private SeekBar borderSizeBar;
    private TextView borderProgressTextView;
    private Switch foregroundOrderSwitch;
    private MenuItemView addForegroundPathButton;
    private LinearLayout foregroundOrderContainer;
    /**
     * Full-screen overlay that initViews adds last. It therefore draws above the scroll content
     * whenever it is made visible.
     */
    private BlendPanel foregroundPreview;

    // 监听器
    private HeaderMainLayoutListener headerListener;
    private HeaderAdapter.ForegroundListener adapterListener;
    private PressScaleListener clickListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * Scratch layout params. A new instance is created for every addView because a view keeps the
     * params object it receives, so mutating a shared object would also change views that were
     * already added.
     */
    private RelativeLayout.LayoutParams relativeParams;
    private LinearLayout.LayoutParams verticalLayoutParams;         // 垂直布局控件的布局参数

    // Data:
    private MusicRhythmData musicRhythmData;

    public HeaderSettingsView(Context context)
    {
        super(context);
        // Listeners must exist before initViews, because initViews hands the listener fields to
        // the widgets. Swapping these two calls would register null listeners.
        initListeners();
        initViews();
    }

    public void setHeaderMainLayoutListen(HeaderMainLayoutListener l)
    {
        this.headerListener = l;
    }

    private void initListeners()
    {
        // One touch-based click handler shared by every button. It dispatches by comparing the
        // view reference against each button field.
        clickListener = new PressScaleListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v == confirmTextView)
                {
                    // Saving runs before onClose, so the host sees the entrance, the background
                    // and the cleaned foreground list already written into musicRhythmData when it
                    // is told to close.
                    saveTemplate();
                    if (headerListener != null)
                        headerListener.onClose();
                }
                else if (v == confirmHeaderButton)
                {
                    if (headerListener != null)
                        headerListener.onHeaderChosen();
                }
                else if (v == clearHeaderButton)
                {
                    // Clearing only empties the text. The template keeps its old entrance file
                    // until saveTemplate copies this empty string into it.
                    headerPathText.setText("");
                }
                else if (v == contirmBackgroundButton)
                {
                    if (headerListener != null)
                        headerListener.onBackgroundChosen();
                }
                else if (v == clearBackgroundButton)
                {
                    bafPathText.setText("");
                }
                else if (v == addForegroundPathButton)
                {
                    // Adds a blank Foreground to the same list object that templateData.fg holds,
                    // so the new row appears immediately. If no file is ever picked for it,
                    // removeEmptyForegrounds drops it at save time.
                    foregroundList.add(new Foreground());
                    foregroundAdapter.notifyDataSetChanged();
                }
            }
        };

        checkedListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (buttonView == foregroundOrderSwitch)
                {
                    // Checked writes 0 and unchecked writes 1, matching setMusicRhythmData, which
                    // checks the switch when dismissOnOrder is 0. This write goes straight into
                    // the template data and is not deferred to saveTemplate.
                    if (isChecked)
                    {
                        musicRhythmData.templateData.fg.dismissOnOrder = 0;
                    }
                    else
                    {
                        musicRhythmData.templateData.fg.dismissOnOrder = 1;
                    }
                }
            }
        };

        seekBarListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (seekBar == borderSizeBar)
                {
                    // Progress runs from 0 to 50, so the ratio runs from 0.0 to 0.5 in hundredths;
                    // for example, progress 37 gives 0.37, which is shown in the label and stored
                    // in borderRatio. This also runs on a programmatic setProgress, so loading
                    // data can overwrite the stored ratio.
                    final float ratio = (float)progress / 100;
                    borderProgressTextView.setText(String.valueOf(ratio));
                    borderRatio = ratio;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        };

        adapterListener = new HeaderAdapter.ForegroundListener()
        {
            @Override
            public void onDelete(Foreground foreground)
            {
                // Removes the item from the shared list, so the deletion reaches the template data
                // at once rather than at save time.
                foregroundList.remove(foreground);
                foregroundAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPickFile(Foreground foreground, boolean isRefer)
            {
                // Records the target foreground and which field to fill, then asks the host to
                // pick a file. The path arrives later through setBeforePath.
                selectedForeground = foreground;
                useReference = isRefer;
                if (headerListener != null)
                    headerListener.onForegroundChosen();
            }

            @Override
            public void onBlendClick(Foreground foreground)
            {
                // Makes the overlay visible, then hands it the foreground of the tapped row.
                foregroundPreview.setVisibility(VISIBLE);
                foregroundPreview.setForeground(foreground);
            }
        };

        blendListener = new BlendPanel.BlendLayoutListener()
        {
            @Override
            public void onClose()
            {
                // Rebinds every row from the current foreground objects once the overlay reports
                // that it has closed.
                foregroundAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * The buttons use touch listeners instead of click listeners, which this lint check would
     * otherwise flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {
        // Builds the fixed layout: a tip text and a confirm button centred near the top, a scroll
        // view below them, and a hidden overlay. Children added later to this RelativeLayout draw
        // above earlier ones.
        setBackgroundColor(0xff141414);
        TextView tips = new TextView(getContext());
        tips.setText("点击确定才真的确定！！！");
        tips.setTextColor(0xffffffff);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.topMargin = ScreenUtils2.toPx(40);
        addView(tips, relativeParams);

        // 确定
        confirmTextView = new MenuItemView(getContext());
        confirmTextView.setText("确定");
        confirmTextView.setOnTouchListener(clickListener);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.topMargin = ScreenUtils2.toPx(90);
        addView(confirmTextView, relativeParams);

        // 滚动容器
        ScrollView layoutContainer = new ScrollView(getContext());
        layoutContainer.setPadding(ScreenUtils2.toPx(10), ScreenUtils2.toPx(30), ScreenUtils2.toPx(10), ScreenUtils2.toPx(30));
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A top margin of 250 places the scroll region below the tip, which sits at offset 40, and
        // the confirm button, which sits at offset 90.
        relativeParams.topMargin = ScreenUtils2.toPx(250);
        addView(layoutContainer, relativeParams);

        // 垂直方向布局
        LinearLayout verticalLayoutContainer = new LinearLayout(getContext());
        verticalLayoutContainer.setOrientation(LinearLayout.VERTICAL);
        // ScrollView extends FrameLayout and takes a single direct child, so every section goes
        // into this one vertical container, which uses FrameLayout params.
        FrameLayout.LayoutParams verticalContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutContainer.addView(verticalLayoutContainer, verticalContainerParams);

        // 片头前景
        TextView headerName = new TextView(getContext());
        headerName.setText("当前片头：");
        headerName.setTextColor(0xffffffff);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutContainer.addView(headerName, verticalLayoutParams);
        // 当前特征中地址显示
        headerPathText = new TextView(getContext());
        headerPathText.setText("");
        headerPathText.setTextColor(0xffffffff);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutContainer.addView(headerPathText, verticalLayoutParams);

        LinearLayout buttonLineLayout = new LinearLayout(getContext());
        buttonLineLayout.setOrientation(LinearLayout.HORIZONTAL);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutContainer.addView(buttonLineLayout, verticalLayoutParams);
        // 片头前景特征文件选择按键
        confirmHeaderButton = new MenuItemView(getContext());
        confirmHeaderButton.setText("选片头");
        confirmHeaderButton.setOnTouchListener(clickListener);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.leftMargin = ScreenUtils2.toPx(10);
        buttonLineLayout.addView(confirmHeaderButton, verticalLayoutParams);

        // 片头前景特征文件清空按键
        clearHeaderButton = new MenuItemView(getContext());
        clearHeaderButton.setText("清空");
        clearHeaderButton.setOnTouchListener(clickListener);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.leftMargin = ScreenUtils2.toPx(10);
        buttonLineLayout.addView(clearHeaderButton, verticalLayoutParams);

        View line = new View(getContext());
        line.setBackgroundColor(0xffffffff);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toPx( 1));
        verticalLayoutParams.topMargin = ScreenUtils2.toPx(20);
        verticalLayoutParams.bottomMargin = ScreenUtils2.toPx(20);
        verticalLayoutContainer.addView(line, verticalLayoutParams);

        TextView foregroundName = new TextView(getContext());
        foregroundName.setText("当前前景：");
        foregroundName.setTextColor(0xffffffff);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutContainer.addView(foregroundName, verticalLayoutParams);

        foregroundOrderContainer = new LinearLayout(getContext());
        foregroundOrderContainer.setBackgroundColor(0xff333333);
        foregroundOrderContainer.setOrientation(LinearLayout.HORIZONTAL);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.topMargin = ScreenUtils2.toPx(20);
        verticalLayoutParams.bottomMargin = ScreenUtils2.toPx(20);
        verticalLayoutParams.leftMargin = ScreenUtils2.toPx(20);
        verticalLayoutParams.rightMargin = ScreenUtils2.toPx(20);
        verticalLayoutContainer.addView(foregroundOrderContainer, verticalLayoutParams);

        TextView foregroundOrderText = new TextView(getContext());
        foregroundOrderText.setTextColor(0xffffffff);
        foregroundOrderText.setText("在顺序剪辑下是否显示前景");
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.rightMargin = ScreenUtils2.toPx(20);
        foregroundOrderContainer.addView(foregroundOrderText, verticalLayoutParams);

        foregroundOrderSwitch = new Switch(getContext());
        // The listener is attached now, but setMusicRhythmData triggers it through setChecked when
        // the loaded state differs from the current one.
        foregroundOrderSwitch.setOnCheckedChangeListener(checkedListener);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        foregroundOrderContainer.addView(foregroundOrderSwitch, verticalLayoutParams);

        // 特征容器
        foregroundRecyclerView = new RecyclerView(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter receives its list only in setMusicRhythmData.
        foregroundAdapter = new HeaderAdapter();

        foregroundAdapter.setListener(adapterListener);
        foregroundRecyclerView.setAdapter(foregroundAdapter);
        foregroundRecyclerView.setLayoutManager(layoutManager);

        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutContainer.addView(foregroundRecyclerView, verticalLayoutParams);

        // 前景新增控件
        addForegroundPathButton = new MenuItemView(getContext());
        addForegroundPathButton.setText("新增新的前景");
        addForegroundPathButton.setOnTouchListener(clickListener);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.bottomMargin = ScreenUtils2.toPx(20);
        verticalLayoutContainer.addView(addForegroundPathButton, verticalLayoutParams);

        View line2 = new View(getContext());
        line2.setBackgroundColor(0xffffffff);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toPx( 1));
        verticalLayoutParams.topMargin = ScreenUtils2.toPx(20);
        verticalLayoutParams.bottomMargin = ScreenUtils2.toPx(20);
        verticalLayoutContainer.addView(line2, verticalLayoutParams);

        // 当前背景文件显示
        TextView bgFileName = new TextView(getContext());
        bgFileName.setText("当前背景：");
        bgFileName.setTextColor(0xffffffff);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutContainer.addView(bgFileName, verticalLayoutParams);

        // 当前背景地址
        bafPathText = new TextView(getContext());
        bafPathText.setTextColor(0xffffffff);
        bafPathText.setText("");
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutContainer.addView(bafPathText, verticalLayoutParams);

        LinearLayout buttonLineLayout2= new LinearLayout(getContext());
        buttonLineLayout2.setOrientation(LinearLayout.HORIZONTAL);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutContainer.addView(buttonLineLayout2, verticalLayoutParams);
        // 背景文件选择按键
        contirmBackgroundButton = new MenuItemView(getContext());
        contirmBackgroundButton.setText("选背景");
        contirmBackgroundButton.setOnTouchListener(clickListener);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.leftMargin = ScreenUtils2.toPx(10);
        buttonLineLayout2.addView(contirmBackgroundButton, verticalLayoutParams);

        // 背景文件清空按键
        clearBackgroundButton = new MenuItemView(getContext());
        clearBackgroundButton.setText("清空");
        clearBackgroundButton.setOnTouchListener(clickListener);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.leftMargin = ScreenUtils2.toPx(10);
        buttonLineLayout2.addView(clearBackgroundButton, verticalLayoutParams);

        LinearLayout textLineContainer = new LinearLayout(getContext());
        textLineContainer.setOrientation(LinearLayout.HORIZONTAL);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.topMargin = ScreenUtils2.toPx(30);
        verticalLayoutContainer.addView(textLineContainer, verticalLayoutParams);

        // 背景特征缩小倍数
        TextView radio = new TextView(getContext());
        radio.setTextColor(0xffffffff);
        radio.setText("调整背景的边界的值（0~0.5）");
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLineContainer.addView(radio, verticalLayoutParams);
        // 当前边距缩放值
        borderProgressTextView = new TextView(getContext());
        borderProgressTextView.setTextColor(0xffffffff);
        borderProgressTextView.setMinWidth(ScreenUtils2.toPx(50));
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.leftMargin = ScreenUtils2.toPx(20);
        verticalLayoutParams.rightMargin = ScreenUtils2.toPx(20);
        textLineContainer.addView(borderProgressTextView, verticalLayoutParams);

        borderSizeBar = new SeekBar(getContext());
        borderSizeBar.setOnSeekBarChangeListener(seekBarListener);
        // A maximum of 50 yields the 0 to 0.5 range named in the label once the progress is
        // divided by 100.
        borderSizeBar.setMax(50);
        verticalLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verticalLayoutParams.topMargin = ScreenUtils2.toPx(30);
        verticalLayoutParams.leftMargin = ScreenUtils2.toPx(20);
        verticalLayoutParams.rightMargin = ScreenUtils2.toPx(20);
        verticalLayoutContainer.addView(borderSizeBar, verticalLayoutParams);

        // 预览界面
        foregroundPreview = new BlendPanel(getContext());
        foregroundPreview.setBlendLayoutListen(blendListener);
        // Starts hidden; onBlendClick shows it.
        foregroundPreview.setVisibility(GONE);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(foregroundPreview, relativeParams);
    }

    public boolean isForegroundPreviewing()
    {
        // The result comes straight from the panel's hide call, so calling this also runs that
        // call rather than only reading the panel's visibility.
        return foregroundPreview.hide();
    }


    /**
     * Assigned in initListeners, which runs before initViews attaches it to borderSizeBar. Where
     * the field is declared does not affect that order.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * 删除所有File为空的前景信息
     */
    private void removeEmptyForegrounds()
    {
        // Works on the live list that both templateData.fg and the adapter reference.
        final List<Foreground> oldForegrounds = musicRhythmData.templateData.fg.foregroundList;
        final ArrayList<Foreground> removeList = new ArrayList<>();
        // Entries are collected first and removed afterwards, because removing inside a for-each
        // over an ArrayList throws ConcurrentModificationException. For example, files "a", "" and
        // null collect two entries, and the list ends holding only the "a" foreground.
        for (Foreground foreground : oldForegrounds)
        {
            final String file = foreground.file;
            if (file == null || file.isEmpty())
            {
                removeList.add(foreground);
            }
        }

        for (Foreground foreground : removeList)
        {
            // remove(Object) deletes the first element equal to the given one, once for each
            // collected entry.
            oldForegrounds.remove(foreground);
        }
    }

    public void setHeaderPath(String path)
    {
        // Only updates the text; the template's entrance file changes when saveTemplate runs.
        headerPathText.setText(path);
    }

    public void setBackPath(String path)
    {
        // Only updates the text; the template's background file changes when saveTemplate runs.
        bafPathText.setText(path);
    }

    /**
     * Assigned in initListeners before initViews passes it to the preview panel.
     */
    private BlendPanel.BlendLayoutListener blendListener;

    public void saveTemplate()
    {
        // The text view is the source of the value: whatever it shows, including an empty string
        // after clearing, becomes the entrance file. The same entrance object is then passed to
        // setEntrance.
        musicRhythmData.templateData.entrance.file = headerPathText.getText().toString();
        musicRhythmData.templateData.setEntrance(musicRhythmData.templateData.entrance);

        musicRhythmData.templateData.bg.file = bafPathText.getText().toString();
        // borderRatio holds the last bar position or the loaded value, whichever was set most
        // recently.
        musicRhythmData.templateData.bg.borderRatio = borderRatio;

        // 清理
        removeEmptyForegrounds();
    }

    public void setBeforePath(String path)
    {
        // Requires selectedForeground to have been set by an earlier onPickFile; otherwise this
        // dereferences null.
        if (useReference)
        {
            selectedForeground.reference = path;
        }
        else
        {
            selectedForeground.file = path;
        }
        // Rebinds the rows so the new path appears in its row.
        foregroundAdapter.notifyDataSetChanged();
    }

    public void setMusicRhythmData(MusicRhythmData musicRhythmData)
    {
        // Stores the data, then fills in a missing entrance, bg or fg section with defaults so the
        // code below can dereference them. The defaults are written into the object passed in.
        this.musicRhythmData = musicRhythmData;
        if (musicRhythmData.templateData.entrance == null)
        {
            SourceFile s = new SourceFile();
            s.blendType = 1;    // 添加个默认模式
            musicRhythmData.templateData.entrance = s;
        }

        // Widgets load only after the defaults exist, so entrance, bg and fg are never null here.
        headerPathText.setText(musicRhythmData.templateData.entrance.file);

        if (musicRhythmData.templateData.bg == null)
        {
            SourceFile s = new SourceFile();
            s.blendType = 1;    // 添加个默认模式
            s.borderRatio = 0.2f;
            musicRhythmData.templateData.bg = s;
        }

        bafPathText.setText(musicRhythmData.templateData.bg.file);
        // The label first shows the stored ratio exactly, then setProgress truncates it to
        // hundredths. For example, 0.257 becomes progress 25; if that differs from the bar's
        // current position, the seek callback resets borderRatio and the label to 0.25. Values
        // above 0.5 are clamped to progress 50. The default 0.2 maps to 20 and back to 0.2.
        borderProgressTextView.setText(String.valueOf(this.musicRhythmData.templateData.bg.borderRatio));
        borderRatio = musicRhythmData.templateData.bg.borderRatio;
        borderSizeBar.setProgress((int) (borderRatio * 100));

        if (musicRhythmData.templateData.fg == null)
        {
            ForegroundInfo foregroundInfo = new ForegroundInfo();
            foregroundInfo.dismissOnOrder = 0;
            foregroundInfo.foregroundList = new ArrayList<>();
            musicRhythmData.templateData.fg = foregroundInfo;
        }

        // The cast requires the stored list to be an ArrayList. The field shares this reference,
        // so adapter edits change the template directly.
        foregroundList = (ArrayList<Foreground>) musicRhythmData.templateData.fg.foregroundList;
        foregroundAdapter.setForegrounds(foregroundList);

        showForeground = musicRhythmData.templateData.fg.dismissOnOrder == 0;
        // fg must already exist here, because setChecked triggers the switch listener, which
        // writes fg.dismissOnOrder whenever the state changes.
        foregroundOrderSwitch.setChecked(showForeground);
    }

    /**
     * Host callbacks: onClose fires after the confirm button saves the template, and each chosen
     * callback asks the host to pick a file for the header, the selected foreground row or the
     * background.
     */
    public interface HeaderMainLayoutListener
    {
        void onClose();
        void onHeaderChosen();
        void onForegroundChosen();
        void onBackgroundChosen();
    }
}
