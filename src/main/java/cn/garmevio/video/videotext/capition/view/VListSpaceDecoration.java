/*
 * Adds a fixed gap below the last list item only, giving the list extra room at its end.
 */
package cn.garmevio.video.videotext.capition.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VListSpaceDecoration extends RecyclerView.ItemDecoration
{
    private int spaceSize;

    public VListSpaceDecoration(int space)
    {
        spaceSize = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // All other items keep the offsets set by super.
        int pos = parent.getChildAdapterPosition(view);
        if(pos == parent.getAdapter().getItemCount() - 1)
        {
            outRect.bottom = spaceSize;
        }
    }
}
