/*
 * Reports the adapter positions of the first or last visible, or fully visible, items in a
 * RecyclerView. It scans the layout manager's attached children in order and compares each child's
 * decorated edges with the padded viewport along the scroll axis. This works with any
 * LayoutManager, not only LinearLayoutManager.
 */
package com.raldenix.mobile.utility;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class RecyclerViewPositionHelper {

    /**
     * Captured once at construction, so a layout manager set later is not seen. If it is null,
     * getItemCount returns 0, but the find methods throw a NullPointerException.
     */
    private final RecyclerView.LayoutManager layoutManager;
    private final RecyclerView recyclerView;

    public RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        layoutManager = recyclerView.getLayoutManager();
    }

    /**
     * Fails fast with a NullPointerException carrying a message when the view is null.
     */
    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        Objects.requireNonNull(recyclerView, "Recycler View is null");
        return new RecyclerViewPositionHelper(recyclerView);
    }

    public int getItemCount() {
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * Scans children from index 0 upward and takes the first one overlapping the viewport. It
     * returns NO_POSITION when no child overlaps or none are attached.
     */
    public int findFirstVisibleItemPosition() {
        View child = findOneVisibleChild(0, layoutManager.getChildCount(), false, true);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }


    public int findFirstCompletelyVisibleItemPosition() {
        View child = findOneVisibleChild(0, layoutManager.getChildCount(), true, false);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }


    /**
     * Scans from the last child down to index 0; -1 is the exclusive stop.
     */
    public int findLastVisibleItemPosition() {
        View child = findOneVisibleChild(layoutManager.getChildCount() - 1, -1, false, true);
        return child != null ? recyclerView.getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
    }


    public int findLastCompletelyVisibleItemPosition() {
        View child = findOneVisibleChild(layoutManager.getChildCount() - 1, -1, true, false);
        return child != null ? recyclerView.getChildAdapterPosition(child) : RecyclerView.NO_POSITION;
    }

    /**
     * Chooses the vertical axis when the layout scrolls vertically, otherwise the horizontal one.
     * With completelyVisible false it returns the first overlapping child. With it true it returns
     * the first child fully inside the viewport, or, if acceptPartiallyVisible is set, the first
     * overlapping child seen. For example, with a viewport of 0..1000, a child at 950..1100
     * overlaps but is not fully inside.
     */
    private View findOneVisibleChild(int fromIndex, int toIndex, boolean completelyVisible,
                                     boolean acceptPartiallyVisible) {

        OrientationHelper helper;

        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        final int start = helper.getStartAfterPadding();
        final int end = helper.getEndAfterPadding();
        // Step direction: +1 for a forward scan, -1 for a backward one.
        final int next = toIndex > fromIndex ? 1 : -1;

        View partiallyVisible = null;

        for (int i = fromIndex; i != toIndex; i += next) {

            final View child = layoutManager.getChildAt(i);

            final int childStart = helper.getDecoratedStart(child);
            final int childEnd = helper.getDecoratedEnd(child);

            // The comparisons are strict, so a child whose end equals the viewport start, or whose
            // start equals its end, does not count as visible.
            if (childStart < end && childEnd > start) {

                if (completelyVisible) {

                    if (childStart >= start && childEnd <= end) {
                        return child;
                    } else if (acceptPartiallyVisible && partiallyVisible == null) {
                        partiallyVisible = child;
                    }
                } else {
                    return child;
                }
            }
        }

        // Null when no child qualifies, which the callers turn into NO_POSITION.
        return partiallyVisible;
    }

}
