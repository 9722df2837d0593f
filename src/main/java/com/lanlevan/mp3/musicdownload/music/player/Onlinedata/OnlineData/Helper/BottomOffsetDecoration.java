/*
 * RecyclerView decoration that adds a fixed amount of bottom space below the last item only.
 */
package com.lanlevan.mp3.musicdownload.music.player.Onlinedata.OnlineData.Helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
    private int mBottomOffset;

    public BottomOffsetDecoration(int bottomOffset)
    {
        mBottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // The count comes from the RecyclerView state, not the adapter, so it matches the current
        // layout pass.
        int dataSize = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // With 10 items, only position 9 gets the offset. A view with no adapter position (-1) can
        // never match, because dataSize-1 is at least 0 here.
        if (dataSize > 0 && position == dataSize-1) {
            outRect.set(0, 0, 0, mBottomOffset);
        } else {
            // Every other item has no inset at all.
            outRect.set(0, 0, 0, 0);
        }
    }
}
