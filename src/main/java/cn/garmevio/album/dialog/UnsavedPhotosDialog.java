/*
 * Shows a modal, fixed-width dialog that lists not-yet-saved photos in a three-column thumbnail
 * grid with a count message above it, and reports the user's cancel or continue choice to a
 * listener. The constructor creates the root layout and sets it as content, and then initViews
 * adds, top to bottom, the count text, a fixed continue prompt, the grid and a two-button bar.
 * setUnsavedPhotos must be called after construction to fill the count text and attach the grid
 * adapter; until then the grid has no adapter and the count text is empty. onClick does not close
 * the dialog, so dismissal is left to the listener.
 */
package cn.garmevio.album.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.PhotoPicker.ThumbnailCache;
import cn.garmevio.album.adapter.GridAdapter;
import cn.garmevio.album.utils.PhotoGridDivide;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.List;

public class UnsavedPhotosDialog extends Dialog implements View.OnClickListener {

    /**
     * Created in the constructor rather than in initViews because setContentView needs it first;
     * initViews then appends every child to it.
     */
    private final LinearLayout root;
    private TextView tipText;
    private RecyclerView photoGrid;
    private TextView cancelButton;
    private TextView continueButton;

    private UnsavedPhotosListener listener;
    /**
     * Kept so that initViews and setUnsavedPhotos use the context passed in for the views, the
     * adapter and the resources.
     */
    private final Context context;

    public UnsavedPhotosDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Must run before setContentView below, since Android rejects feature requests once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF404040);
        root.setPadding(0, ScreenUtils2.scale(26), 0, 0);
        // The explicit layout params fix the content width at scale(530) while the height follows
        // the children.
        setContentView(root, new ViewGroup.LayoutParams(ScreenUtils2.scale(530), ViewGroup.LayoutParams.WRAP_CONTENT));

        initViews();
    }

    private void initViews() {

        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipText.setTextColor(0xFFFFFFFF);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(tipText, tipParams);

        TextView continueTip = new TextView(context);
        continueTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        continueTip.setTextColor(0xFFFFFFFF);
        continueTip.setText(R.string.tip_continue);
        LinearLayout.LayoutParams continueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        continueParams.gravity = Gravity.CENTER_HORIZONTAL;
        continueParams.topMargin = ScreenUtils2.scale(2);
        root.addView(continueTip, continueParams);

        photoGrid = new RecyclerView(context);
        // Three thumbnails per row; setHasFixedSize matches the fixed scale(360) height given
        // below, since adapter changes cannot alter the grid's own size.
        photoGrid.setLayoutManager(new GridLayoutManager(context, 3));
        photoGrid.setHasFixedSize(true);
        photoGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        PhotoGridDivide decoration = new PhotoGridDivide(ScreenUtils2.scale(30), ScreenUtils2.scale(24), false);
        photoGrid.addItemDecoration(decoration);
        LinearLayout.LayoutParams photoGridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(360));
        photoGridParams.topMargin = ScreenUtils2.scale(26);
        photoGridParams.leftMargin = photoGridParams.rightMargin = ScreenUtils2.scale(30);
        root.addView(photoGrid, photoGridParams);

        LinearLayout buttonPanel = new LinearLayout(context);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setBackgroundColor(0xFF272727);
        LinearLayout.LayoutParams buttonPanelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(90));
        buttonPanelParams.topMargin = ScreenUtils2.scale(40);
        root.addView(buttonPanel, buttonPanelParams);

        cancelButton = new TextView(context);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cancelButton.setText(R.string.Cancel);
        cancelButton.setTextColor(0xFFFFFFFF);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setOnClickListener(this);
        // The third constructor argument is the weight, so both buttons take equal halves of the
        // bar around the one-pixel separator.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        buttonPanel.addView(cancelButton, cancelParams);

        View stroke = new View(context);
        stroke.setBackgroundColor(0xFF3B3B3B);
        buttonPanel.addView(stroke, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));

        continueButton = new TextView(context);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        continueButton.setText(R.string.Continue);
        continueButton.setTextColor(0xFFFFCF56);
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setOnClickListener(this);
        LinearLayout.LayoutParams continueButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        buttonPanel.addView(continueButton, continueButtonParams);
    }

    public void setUnsavedPhotos(int offset, List<ThumbnailCache.ThumbTask> tasks) {
        // A positive offset becomes the count message: offset 3 selects the plural form for 3 and
        // formats 3 into it. Zero or a negative value hides the count line with GONE, so it takes
        // no space.
        if (offset > 0) {
            String tip = context.getResources().getQuantityString(R.plurals.photo_unsaved, offset, offset);
            tipText.setText(tip);
        } else {
            tipText.setVisibility(View.GONE);
        }
        // A new GridAdapter is attached on every call, replacing any earlier adapter, so the grid
        // shows only the latest task list.
        photoGrid.setAdapter(new GridAdapter(context, tasks));
    }

    public void setListener(UnsavedPhotosListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the two bar buttons are matched; without a listener both taps are ignored.
        if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == continueButton) {
            if (listener != null) {
                listener.onContinue();
            }
        }
    }

    public interface UnsavedPhotosListener {
        void onCancel();

        void onContinue();
    }
}
