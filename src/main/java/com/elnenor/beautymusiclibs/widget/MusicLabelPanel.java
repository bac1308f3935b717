/*
 * Shows a panel of selectable music labels: a cancel text at the top right, a caption, and a
 * 664dp-wide FlowLayout with one text item per label. The list given to the constructor is laid
 * out once and kept, and the click handler reads it again by each item's stored position. It must
 * therefore keep its order and size while the panel is shown. A tap on an item reports that
 * label's tags name through onLabelSelected, and a tap on cancel calls cancel.
 */
package com.elnenor.beautymusiclibs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautymusiclibs.IdResources;
import com.elnenor.beautymusiclibs.MusicStrings;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.implementation.DebouncedClickListener;
import com.elnenor.beautymusiclibs.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class MusicLabelPanel extends RelativeLayout {
    private TextView cancelView;
    private LabelSelectListener listener;
    private List<MusicAdapter.MusicLabelAdapter> labels;

    public interface LabelSelectListener{
        void onLabelSelected(String labelName);

        void cancel();
    }

    /**
     * The touch and click listener fields are set before initViews runs, since Java runs field
     * initialisers right after super returns.
     */
    public MusicLabelPanel(Context context, List<MusicAdapter.MusicLabelAdapter> labels) {
        super(context, null);
        this.labels = labels;
        initViews();

    }

    private void addLabels(){
        FlowLayout labelContainer = new FlowLayout(this.getContext());
        LayoutParams params = new LayoutParams(DimensionUtils.toPx(664),LayoutParams.WRAP_CONTENT);
        params.topMargin = DimensionUtils.toPx(146);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(labelContainer,params);
        // With a null list the empty container is still added, so only the items are missing from
        // the layout.
        if(labels == null) return;
        List<String> items = new ArrayList<>();
        for(int i=0;i<labels.size();i++){
            items.add(labels.get(i).getTagsName());
        }
        labelContainer.bindItems(items, null, new FlowLayout.ItemBinder<String>() {
            @Override
            void bind(String item, FlowLayout.ViewHolder holder, View itemView, final int position) {
                // Relies on the holder's view being a TextView; the cast fails otherwise.
                TextView view = (TextView) holder.getView();
                // Every item shares this id, which is how clickListener recognises an item tap;
                // the tag then says which label it was.
                view.setId(IdResources.music_label_item);
                view.setText(item);
                // The index matches labels because items was built from labels in the same order.
                view.setTag(position);
                view.setOnTouchListener(touchListener);
                view.setOnClickListener(clickListener);
            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Registering a click listener makes the panel clickable, so taps on its empty area are
        // consumed here and call nothing, rather than reaching views behind it.
        setOnClickListener(clickListener);
        cancelView = new TextView(this.getContext());
        cancelView.setOnTouchListener(touchListener);
        cancelView.setOnClickListener(clickListener);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setText(MusicStrings.music_view_cancle);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        cancelView.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(DimensionUtils.toPx(122),DimensionUtils.toPx(88));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(cancelView,params);

        TextView label = new TextView(this.getContext());
        label.setText(MusicStrings.music_view_labels);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        label.setTextColor(0x66FFFFFF);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.topMargin = DimensionUtils.toPx(79);
        params.leftMargin = DimensionUtils.toPx(28);
        addView(label,params);
        addLabels();
    }

    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if(v == null) return;
            if(cancelView == v) {
                if(listener != null){
                    listener.cancel();
                }
            }
            if(v.getId() == IdResources.music_label_item){
                // Works for views bound in addLabels, whose tag is an Integer; a view with this id
                // but no integer tag would throw here.
                int position = (int) v.getTag();
                String item = labels.get(position).getTagsName();
                if(listener != null){
                    listener.onLabelSelected(item);
                }
            }
        }
    };

    /**
     * Shrinks the view to 85% on down and restores it on up, leaves other actions alone, and
     * returns false so the click still reaches clickListener.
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
                break;
            default:
                return false;
        }
        v.setScaleX(scaleValue);
        v.setScaleY(scaleValue);
        return false;
    };

    public void setLableViewListener(LabelSelectListener listener) {
        this.listener = listener;
    }
}
