/*
 * Backs a RecyclerView that edits a post as a title row followed by text and picture entries, all
 * held in the shared items list. Position 0 always binds the title editor. Every other position
 * binds a row that shows either an edit field or a picture with a remove button, depending on the
 * entry's type. Text watchers write edits straight back into items and report whether there is
 * content through the two listeners. Removing a picture asks for confirmation, then mergeTextItems
 * rebuilds the list so that no two text entries stay adjacent.
 */
package com.velrivex.ctrls.TextPicView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.ctrls.CustomDialog;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;

public class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index 0 holds the title text. Later indexes hold type 0 text entries or type 1 picture
     * entries.
     */
    ArrayList<TextPicItem> items;
    Context context;
    /**
     * Called on each bind of a picture entry to load its image into the row.
     */
    SEImageLoader imageLoader;
    /**
     * Gets onFocusPosition after a removal or when the title gains focus, and onHasTextChanged
     * from body text rows.
     */
    FullTextCallback picListener;
    /**
     * Edit field of the holder most recently bound at the last position.
     */
    MyEditText lastEditText;
    /**
     * Shared focus listener set on every body text field.
     */
    View.OnFocusChangeListener focusChangeListener;
    /**
     * Told whether the title has non-blank text.
     */
    EmptyStateListener emptyListener;
    /**
     * Position whose text field was last tapped. A rebind requests focus there and clears it
     * elsewhere, so focus follows the entry through notifyDataSetChanged.
     */
    int focusedPosition;

    /**
     * Deletes the entry, then 650 ms later, posted on the row view, merges text and reports
     * position 0 to picListener with a null view. The merge joins the text around the removed
     * picture: [title, "a", pic, "b"] becomes [title, "a", "b"] and then [title, "ab"].
     */
    final void removeItem(final View holder, final int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size() - position);
        items.remove(position);
        holder.postDelayed(new Runnable() {
            @Override
            public void run() {
                mergeTextItems();
                if (picListener != null) {
                    picListener.onFocusPosition(null, 0);
                }
            }
        }, 650);
    }

    // Joins adjacent non-empty text items, drops empty ones and makes sure the list ends with a text item
    public void mergeTextItems() {
        // Needs at least two entries, since indexes 0 and 1 are copied unchanged. An empty text at
        // index 1 is therefore kept, while later empty texts are dropped.
        ArrayList<TextPicItem> tmpItems = new ArrayList<>();
        tmpItems.add(items.get(0));
        tmpItems.add(items.get(1));
        // lastType is the type of the last kept entry, so text is appended only when the kept tail
        // is itself text.
        int lastType = items.get(1).type;
        // Trace: [title, "a", pic, "b", "c", pic] keeps "a", then pic, then "b", appends "c" to
        // give "bc", and keeps pic. Because it ends on a picture, a trailing "" is added. Entries
        // of any other type are dropped, and appending changes the kept item's text in place.
        for (int i = 2; i < items.size(); i++) {
            if (items.get(i).type == 1) {
                tmpItems.add(items.get(i));
                lastType = 1;
            } else if (items.get(i).type == 0) {
                if (items.get(i).text.length() > 0) {
                    if (lastType == 1) {
                        tmpItems.add(items.get(i));
                    } else {
                        TextPicItem tpi = tmpItems.get(tmpItems.size() - 1);
                        tpi.text += items.get(i).text;
                    }
                    lastType = 0;
                }
            }
        }
        TextPicItem last = tmpItems.get(tmpItems.size() - 1);
        if (last.type != 0) {
            last = new TextPicItem();
            last.type = 0;
            last.text = "";
            tmpItems.add(last);
        }
        items.clear();
        items.addAll(tmpItems);
        // Full refresh, because positions of many entries may shift.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only position 0 uses the head layout. Every later position uses the item layout whatever its
     * entry type; onBindViewHolder tells them apart.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 0) {
            HeadViewHolder hvh = (HeadViewHolder) holder;
            hvh.titleEdit.setText(items.get(0).text);
            // The tag records the bound position. The previous watcher is removed before a new
            // one is added on every bind.
            hvh.titleEdit.setTag(0);
            // Focusing the title reports position -1 with a null view.
            hvh.titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (picListener != null)
                            picListener.onFocusPosition(null, -1);
                    }
                }
            });
            if (hvh.titleWatcher != null)
                hvh.titleEdit.removeTextChangedListener(hvh.titleWatcher);
            hvh.titleWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Acts only when the tag still equals the bound position (0) and the field has
                    // focus, so text set while the field is unfocused is not copied into items.
                    if ((int) ((HeadViewHolder) holder).titleEdit.getTag() == position) {
                        if (((HeadViewHolder) holder).titleEdit.hasFocus() && items.size() > 0) {
                            items.get(0).text = s.toString();
                            boolean state = false;
                            // state is true only for a non-blank trimmed title; for example, "  "
                            // gives false.
                            if (s.toString().trim().length() <= 0)
                                state = false;
                            else
                                state = true;
                            emptyListener.onHasTextChanged(state);
                            // From 20 trimmed characters on, every change shows a toast; nothing
                            // here truncates the text.
                            if (s.toString().trim().length() >= 20) {
                                ToastDialogs.showToastDuration(context, "字数控制在20个字以内", 0);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            hvh.titleEdit.addTextChangedListener(hvh.titleWatcher);
        } else {
            ItemViewHolder ivh = (ItemViewHolder) holder;
            if (items.get(position).type == 0) {
                // The hint shows only when the list is the title plus this single text entry.
                if (position == 1 && items.size() == 2) {
                    ivh.editText.setHint("添加的第一张图片将作为该帖子的封面");
                } else {
                    ivh.editText.setHint("");
                }
                ivh.editText.setText(items.get(position).text);
                // Each watcher compares this tag with the position it captured. A watcher left
                // from an earlier bind of a recycled holder therefore ignores edits once the
                // holder shows another position.
                ivh.editText.setTag(ViewIds.ViewTag, position);
                ivh.editText.setOnFocusChangeListener(focusChangeListener);
                ivh.editText.setVisibility(View.VISIBLE);
                ivh.picView.setVisibility(View.GONE);
                // Records the tapped position on ACTION_UP and returns false, so the field still
                // handles the touch itself.
                ivh.editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            focusedPosition = position;
                        }
                        return false;
                    }
                });
                if (focusedPosition == position)
                    ivh.editText.requestFocus();
                else
                    ivh.editText.clearFocus();
                // Text rows never show the remove button; INVISIBLE keeps its layout space.
                ivh.removeButton.setVisibility(View.INVISIBLE);
                ivh.editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if ((int) ((ItemViewHolder) holder).editText.getTag(ViewIds.ViewTag) == position) {
                            if (((ItemViewHolder) holder).editText.hasFocus()) {
                                // Skips the write if the list has shrunk below the captured
                                // position.
                                if (position >= items.size())
                                    return;
                                items.get(position).text = s.toString();
                                boolean state = false;
                                // An empty field still counts as content unless the list is just
                                // the title and this one text entry. [title, ""] gives false,
                                // while [title, "", pic, ""] gives true.
                                if (s.toString().trim().length() <= 0) {
                                    if (items.size() == 2 && items.get(1).type == 0) {
                                        state = false;
                                    } else {
                                        state = true;
                                    }
                                } else
                                    state = true;
                                picListener.onHasTextChanged(state);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            } else {
                ivh.editText.setVisibility(View.GONE);
                ivh.picView.setVisibility(View.VISIBLE);
                ivh.removeButton.setVisibility(View.VISIBLE);
                // Opens a confirmation dialog. Its exit button removes the entry at the bound
                // position, and its bottom button dismisses the dialog.
                ivh.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CustomDialog dialog = new CustomDialog(context, null);
                        dialog.setConfirmStyle(true);
                        dialog.setContent("", "是否删除图片");
                        dialog.setExitButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeItem(holder.itemView, position);
                            }
                        });
                        dialog.setBottomButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivh.picView.getLayoutParams();
                // Fits the picture to the short screen side minus two scaleByDensity(30) margins,
                // keeping its aspect ratio. With a short side of 1080 and margins of 90, an
                // 1800×1200 image gives xscale 900/1800 = 0.5 and a height of 600.
                float xscale = (CommonUtils.getScreenShortSide() - CommonUtils.scaleByDensity(30) * 2) * 1.0f / ShareCardRenderer.getImageSize(items.get(position).imagePath).width;
                lp.height = (int) (ShareCardRenderer.getImageSize(items.get(position).imagePath).height * xscale);
                ivh.picView.setLayoutParams(lp);
                // SEImageLoader.displayImage sets the same path tag and applies a loaded bitmap
                // only while the tag still matches, so a recycled row skips a result for its
                // earlier picture.
                ivh.picView.setTag(items.get(position).imagePath);
                imageLoader.displayImage(items.get(position).imagePath, ivh.picView);
            }
            // For a picture entry, this stores the hidden edit field.
            if (position == items.size() - 1) {
                lastEditText = ivh.editText;
            }
        }
    }

    /**
     * Inflates without a parent. Type 0 gives the title holder and type 1 the body holder; any
     * other type would return null, but getItemViewType produces only 0 and 1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(context).inflate(LayoutRes.head_view, null);
                holder = new HeadViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(context).inflate(LayoutRes.fulltextv7_list_item, null);
                holder = new ItemViewHolder(v);
                break;
        }
        return holder;
    }


    /**
     * Body row that has both an edit field and a picture with a remove button; binding shows one
     * or the other.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        MyEditText editText;
        ImageView picView;
        ImageView removeButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            editText = (MyEditText) itemView.findViewById(ViewIds.tvTitle);
            picView = (ImageView) itemView.findViewById(ViewIds.picRes);
            removeButton = (ImageView) itemView.findViewById(ViewIds.click_remove);
        }

    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        EditText titleEdit;
        /**
         * Kept so the next bind can remove it before adding a fresh watcher.
         */
        TextWatcher titleWatcher;

        public HeadViewHolder(View itemView) {
            super(itemView);
            titleEdit = itemView.findViewById(ViewIds.titleedt);
        }

    }

    /**
     * Receives true while the trimmed title is non-blank, and false otherwise.
     */
    public interface EmptyStateListener {
        void onHasTextChanged(boolean state);
    }

}
