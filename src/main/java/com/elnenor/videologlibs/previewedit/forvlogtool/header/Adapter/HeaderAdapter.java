/*
 * Shows a list of Foreground items in a RecyclerView, each drawn as a vertical card built in code
 * with two file slots, a blend-mode button and a delete button. setForegrounds stores the list and
 * redraws everything. onCreateViewHolder makes a bare ForegroundItemView for each holder.
 * onBindViewHolder binds the item and installs a fresh ForegroundCallback that forwards delete,
 * pick and blend taps to the adapter's ForegroundListener. Clearing a slot is handled inside the
 * card itself by nulling the Foreground field, with no listener call, and setForegrounds has to
 * run before the RecyclerView asks for a count because getItemCount reads the list directly.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.header.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.view.MenuItemView;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;

import app.res3.DrawableIds;
import ui.touch.PressScaleListener;

import java.util.List;

public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference, so the cards edit these same Foreground objects when a slot is cleared.
     */
    private List<Foreground> foregrounds;
    /**
     * May stay null. Each forwarding method in onBindViewHolder reads this field at tap time, so a
     * listener set later also takes effect for cards that are already bound.
     */
    private ForegroundListener listener;
    public void setListener(ForegroundListener listener){
        this.listener=listener;
    }
    public void setForegrounds(List<Foreground> foregrounds) {
        // notifyDataSetChanged rebinds every visible card because no per-item diff is computed, so
        // passing the same list again after editing it also refreshes the cards.
        this.foregrounds = foregrounds;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return foregrounds.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ForegroundItemView)holder.itemView).bindForeground(foregrounds.get(position));
        ((ForegroundItemView)holder.itemView).setCallback(new ForegroundCallback() {
            @Override
            public void onDelete(Foreground foreground) {
                if(listener!=null)
                    listener.onDelete(foreground);
            }

            @Override
            public void onPickFile(Foreground foreground, boolean isRef) {
                if(listener!=null)
                    listener.onPickFile(foreground,isRef);
            }

            @Override
            public void onBlendClick(Foreground foreground) {
                if(listener!=null)
                    listener.onBlendClick(foreground);
            }
        });
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. All
        // per-item state lives in the ForegroundItemView itself.
        return new RecyclerView.ViewHolder(new ForegroundItemView(parent.getContext())) {};
    }

    /**
     * Card for one Foreground. It keeps the bound item and its callback in fields, so its single
     * shared touch listener can tell which item a tap belongs to.
     */
    private class ForegroundItemView extends LinearLayout{
        TextView fileText;
        TextView referenceText;
        MenuItemView pickButton;
        MenuItemView deleteButton;
        MenuItemView clearButton;
        MenuItemView blendButton;
        LinearLayout pickRow;
        LinearLayout referenceRow;
        MenuItemView referencePickButton;
        MenuItemView referenceClearButton;
        Foreground foreground;
        PressScaleListener clickListener;
        ForegroundCallback callback;
        /**
         * Scratch field that buildViews overwrites with a fresh params object before each addView,
         * so no two children share one instance.
         */
        LayoutParams layoutParams;
        public ForegroundItemView(Context context) {
            super(context);
            // initClickListener must run before buildViews, because buildViews hands clickListener
            // to every button; in the other order each button would get null.
            initClickListener();
            buildViews();
            setBackgroundResource(DrawableIds.bg_tool_bn);
            setOrientation(VERTICAL);

            setPadding(ScreenUtils2.toPx(20),ScreenUtils2.toPx(20),ScreenUtils2.toPx(20),ScreenUtils2.toPx(20));

        }
        /**
         * Maps blend codes 0 to 11 to display labels. Any other value, including a negative one,
         * falls through the switch and returns the initial default string. BlendPanel repeats the
         * same table, so a new code has to be added in both places to show the same label.
         */
        private String blendName(int blend)
        {
            String blendName = "这是bug！！！";
            switch (blend) {
                case 0: {
                    blendName = "黑白通道混合";
                    break;
                }
                case 1: {
                    blendName = "滤色";
                    break;
                }
                case 2: {
                    blendName = "叠加";
                    break;
                }
                case 3: {
                    blendName = "线性减淡/添加";
                    break;
                }
                case 4: {
                    blendName = "正片叠底";
                    break;
                }
                case 5: {
                    blendName = "AE 正常";
                    break;
                }
                case 6: {
                    blendName = "变暗";
                    break;
                }
                case 7: {
                    blendName = "差值";
                    break;
                }
                case 8: {
                    blendName = "颜色加深";
                    break;
                }
                case 9: {
                    blendName = "颜色减淡";
                    break;
                }
                case 10: {
                    blendName = "抠图混合";
                    break;
                }
                case 11: {
                    blendName = "ps颜色混合";
                    break;
                }
            }
            return blendName;
        }
        private void initClickListener(){
            // One listener serves all six buttons and works out which was tapped by comparing the
            // view's identity with the stored fields.
            clickListener=new PressScaleListener() {
                @Override
                public void onClick(View v) {
                    if(v==pickButton){
                        // Pick, delete and blend taps are dropped silently when no callback has
                        // been set.
                        if(callback==null)return;
                        callback.onPickFile(foreground,false);
                    } else if(v==clearButton){
                        // Clearing is done locally: the text and the Foreground field are reset
                        // here and no callback fires, so the listener is not told that file became
                        // null.
                        fileText.setText("");
                        foreground.file=null;
                    } else if(v==referencePickButton){
                        if(callback==null)return;
                        callback.onPickFile(foreground,true);
                    } else if(v==referenceClearButton){
                        referenceText.setText("");
                        foreground.reference=null;
                    } else if(v==deleteButton){
                        if(callback==null)return;
                        callback.onDelete(foreground);
                    } else if(v==blendButton){
                        if(callback==null)return;
                        callback.onBlendClick(foreground);
                    }
                }
            };
        }
        /**
         * Builds the card from top to bottom: the first slot's title, path text and a row with
         * pick and clear buttons, then the same three parts for the second slot, then the blend
         * button and the delete button. The path texts get a minimum height, so an empty slot
         * still takes up space.
         */
        @SuppressLint("ClickableViewAccessibility")
        private void buildViews(){
            TextView fileTitle=new TextView(getContext());
            fileTitle.setText("前景#1");
            fileTitle.setTextColor(Color.WHITE);
            layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin=ScreenUtils2.toPx(20);
            addView(fileTitle,layoutParams);

            fileText=new TextView(getContext());
            fileText.setTextColor(Color.WHITE);
            fileText.setText("");
            fileText.setMinHeight(ScreenUtils2.toPx(50));
            layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            addView(fileText,layoutParams);

            pickRow=new LinearLayout(getContext());
            pickRow.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            addView(pickRow,layoutParams);



                pickButton=new MenuItemView(getContext());
                pickButton.setText("选前景");
                pickButton.setOnTouchListener(clickListener);
                layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin=ScreenUtils2.toPx(10);
                pickRow.addView(pickButton,layoutParams);

                clearButton=new MenuItemView(getContext());
                clearButton.setText("清空");
                clearButton.setOnTouchListener(clickListener);
                layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin=ScreenUtils2.toPx(10);
                pickRow.addView(clearButton,layoutParams);

            TextView referenceTitle=new TextView(getContext());
            referenceTitle.setText("前景#2");
            referenceTitle.setTextColor(Color.WHITE);
            layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin=ScreenUtils2.toPx(20);
            addView(referenceTitle,layoutParams);


            referenceText=new TextView(getContext());
            referenceText.setTextColor(Color.WHITE);
            referenceText.setText("");
            referenceText.setMinHeight(ScreenUtils2.toPx(50));
            layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            addView(referenceText,layoutParams);

            referenceRow=new LinearLayout(getContext());
            referenceRow.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin=ScreenUtils2.toPx(30);
            addView(referenceRow,layoutParams);


                referencePickButton=new MenuItemView(getContext());
                referencePickButton.setText("选前景");
                referencePickButton.setOnTouchListener(clickListener);
                layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin=ScreenUtils2.toPx(10);
                referenceRow.addView(referencePickButton,layoutParams);

                referenceClearButton=new MenuItemView(getContext());
                referenceClearButton.setText("清空");
                referenceClearButton.setOnTouchListener(clickListener);
                layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin=ScreenUtils2.toPx(10);
                referenceRow.addView(referenceClearButton,layoutParams);


            // Has no text until bindForeground sets the label of the current blend.
            blendButton=new MenuItemView(getContext());
            blendButton.setTextColor(Color.WHITE);
            blendButton.setOnTouchListener(clickListener);
            layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin=ScreenUtils2.toPx(10);
            addView(blendButton,layoutParams);


            deleteButton=new MenuItemView(getContext());
            deleteButton.setText("删除当前");
            deleteButton.setOnTouchListener(clickListener);
            deleteButton.setTextColor(Color.WHITE);
            layoutParams =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            addView(deleteButton,layoutParams);

        }

        public void setCallback(ForegroundCallback callback) {
            this.callback = callback;
        }
        /**
         * Must be called before any button is tapped, because the clear branches write to
         * foreground without a null check. Null paths show as empty text; for example, blend 4
         * with file null shows an empty first slot and blendName(4) on the blend button.
         */
        public void bindForeground(Foreground foreground){
            this.foreground=foreground;
            fileText.setText(foreground.file==null?"":foreground.file);
            referenceText.setText(foreground.reference==null?"":foreground.reference);
            blendButton.setText(blendName(foreground.blend));
        }

    }

    /**
     * Internal link from a card to the adapter. Its methods mirror ForegroundListener, so
     * onBindViewHolder can forward each one directly.
     */
    interface ForegroundCallback{
        void onDelete(Foreground foreground);
        void onPickFile(Foreground foreground,boolean isRef);
        void onBlendClick(Foreground foreground);
    }

    /**
     * Public hook for the adapter's owner. It receives only delete, pick and blend requests, not
     * slot clears.
     */
    public interface ForegroundListener{
        void onDelete(Foreground foreground);
        void onPickFile(Foreground foreground,boolean isRef);
        void onBlendClick(Foreground foreground);
    }
}
