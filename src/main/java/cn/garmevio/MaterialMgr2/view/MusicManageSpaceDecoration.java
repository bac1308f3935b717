/*
 * Item decoration that spaces RecyclerView rows vertically: the first row gets topFirstSpace above
 * it, every other row gets topSpace, and the last row also gets bottomSpace below it.
 */
package cn.garmevio.MaterialMgr2.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MusicManageSpaceDecoration extends RecyclerView.ItemDecoration{
    private int topFirstSpace;
    private int topSpace;
    private int bottomSpace;

    public MusicManageSpaceDecoration(int topFirstSpace, int topSpace, int bottomSpace) {
        this.topFirstSpace = topFirstSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes the rect, so left and right offsets stay 0.
        super.getItemOffsets(outRect, view, parent, state);
        // The position is RecyclerView.NO_POSITION (-1) for a view being removed, and that case
        // takes the topSpace branch.
        int position = parent.getChildAdapterPosition(view);
        if(position == 0){
            outRect.top = topFirstSpace;
        }else{
            outRect.top = topSpace;
        }
        // With a single item, position 0 is also the last one, so that row gets both topFirstSpace
        // and bottomSpace.
        if(position == parent.getAdapter().getItemCount() - 1){
            outRect.bottom = bottomSpace;
        }
    }
}
