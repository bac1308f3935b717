/*
 * Builds a full-screen label list: an 88dp top bar with a back button, a centred title and a
 * filter button, and below it a vertical RecyclerView pushed down by the same 88dp. A tap on
 * either button shrinks it while pressed, then reaches the registered TopBarListener through a
 * debounced click listener. showLabels feeds in the data: it sets the title, builds a fresh
 * InnerListAdapter for the items, wires the playback and duration callbacks into it and attaches
 * it to the list, replacing any earlier adapter.
 */
package com.elnenor.beautymusiclibs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymusiclibs.DrawableResources;
import com.elnenor.beautymusiclibs.adpter.AbsInnerListAdapter;
import com.elnenor.beautymusiclibs.adpter.InnerListAdapter;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicRestoreState;
import com.elnenor.beautymusiclibs.callback.MusicListener;
import com.elnenor.beautymusiclibs.callback.MusicTransferListener;
import com.elnenor.beautymusiclibs.callback.PlayerLifecycle;
import com.elnenor.beautymusiclibs.implementation.DebouncedClickListener;
import com.elnenor.beautymusiclibs.utils.DimensionUtils;

import java.util.ArrayList;

public class MusicLabelListView extends RelativeLayout {
    /**
     * Receives the top bar's two actions; with no listener set, both buttons still scale on touch
     * but their clicks do nothing.
     */
    public interface TopBarListener{
        void onBack();

        void onFilter();
    }
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView titleView;
    private ImageView filterButton;
    private TopBarListener topBarListener;

    /**
     * Creating the view from code passes null attributes to the two-argument constructor, so both
     * paths run the same init.
     */
    public MusicLabelListView(Context context) {
        this(context,null);
    }

    public MusicLabelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // clickListener and touchListener are field initialisers, which Java runs after super
        // returns and before this call, so setupTopBar finds them already built.
        init();
    }

    @SuppressLint("WrongConstant")
    private void setupRecyclerView() {
        recyclerView = new RecyclerView(this.getContext());
        recyclerView.setItemAnimator(null);
        // Orientation 1 is the vertical constant, passed as a literal, which is why the
        // WrongConstant lint check is suppressed; false keeps items in top-to-bottom order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0L);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // This 88dp margin equals the top bar height set in setupTopBar, so the list starts just
        // below the bar; the two values must change together.
        params.topMargin = DimensionUtils.toPx(88);
        this.addView(recyclerView, params);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTopBar() {
        int p20 = DimensionUtils.toPx(20);
        int p23 = DimensionUtils.toPx(23);
        int top = DimensionUtils.toPx(88);
        RelativeLayout topBar = new RelativeLayout(this.getContext());
        this.addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, top));

        backButton = new ImageView(this.getContext());
        backButton.setPadding(p20, p23, p20, p23);
        backButton.setOnTouchListener(touchListener);
        backButton.setOnClickListener(clickListener);
        backButton.setImageResource(DrawableResources.camera_back);
        // Each button is a square whose side is the bar height, with the 20dp and 23dp padding
        // shrinking the icon inside it.
        LayoutParams params = new LayoutParams(top, LayoutParams.MATCH_PARENT);
        topBar.addView(backButton, params);


        titleView = new TextView(this.getContext());
        titleView.setText("标签");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.WHITE);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(titleView, params);

        filterButton = new ImageView(this.getContext());
        filterButton.setPadding(p20, p23, p20, p23);
        filterButton.setOnClickListener(clickListener);
        filterButton.setOnTouchListener(touchListener);
        filterButton.setImageResource(DrawableResources.music_label_filter);
        params = new LayoutParams(top, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topBar.addView(filterButton, params);

    }

    /**
     * One instance serves both buttons and tells them apart by identity; any other view, or a null
     * listener, produces no callback.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(v == null) return;
            if(v == backButton && topBarListener != null){
                topBarListener.onBack();
            }
            if(v == filterButton && topBarListener != null){
                topBarListener.onFilter();
            }
        }
    };

    /**
     * Gives press feedback: the view shrinks to 85% on ACTION_DOWN and returns to full size on
     * ACTION_UP, while any other action, moves included, returns at once and leaves the scale as
     * it is. It always returns false, so the touch is not consumed and the button's own click
     * handling still fires clickListener.
     */
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener touchListener = (v, event) -> {
        if(v == null) return false;
        float scaleValue = 1.0f;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                scaleValue = 0.85f;
                break;
            case MotionEvent.ACTION_UP:
                scaleValue=1.0f;
                v.setScaleX(scaleValue);
                v.setScaleY(scaleValue);
                // This calls performClick on the enclosing MusicLabelListView, not on the touched
                // button v.
                performClick();
                break;
            default:
                return false;
        }
        v.setScaleX(scaleValue);
        v.setScaleY(scaleValue);
        return false;
    };

    private void init(){
        setupTopBar();
        setupRecyclerView();
    }

    /**
     * Each call makes its own MusicRestoreState, so adapters from separate calls share no restore
     * state. Durations are answered by delegating to musicListener, which must be non-null
     * whenever the adapter asks for one.
     */
    public RecyclerView.Adapter createAdapter(String title, ArrayList<MusicAdapter> data, MusicListener musicListener, Handler itemHandler) {

        MusicRestoreState mMusicRestoreState = new MusicRestoreState();
        return new InnerListAdapter(getContext(), title, data, mMusicRestoreState, false, itemHandler) {
            @Override
            public long getSelectDurationOf(MusicAdapter adapter) {
                return musicListener.getDuration(adapter);
            }
        };
    }

    public void showLabels(String title, ArrayList<MusicAdapter> data,
                           MusicTransferListener mMusicListener,
                           PlayerLifecycle mMusicActionListener,
                           MusicListener musicListener, Handler itemHandler) {
        titleView.setText(title);
        // The cast holds because createAdapter returns an InnerListAdapter; a subclass overriding
        // createAdapter with another adapter type would make it throw ClassCastException.
        AbsInnerListAdapter adapter = (InnerListAdapter) createAdapter(title,data, musicListener, itemHandler);
        adapter.setMusicListener(mMusicListener);
        adapter.setActionListener(mMusicActionListener);
        adapter.setDurationProvider(musicListener);
        // The listeners are set before the adapter is attached, so they are in place before the
        // list binds any row.
        recyclerView.setAdapter(adapter);
    }

    public void setOnTopBarListener(TopBarListener topBarListener) {
        this.topBarListener = topBarListener;
    }
}
