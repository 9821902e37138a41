/*
 * Draws page dots into a container view and keeps them in step with a pager. setPageCount rebuilds
 * one white oval per page, and updateDots makes the current dot opaque and fades the rest.
 * updateVisibility applies auto-hide. The page count and current page are stored even when the
 * container is null, and then every drawing step is skipped.
 */
package com.torrebex.android.presentation.viewmodels.indicators;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Row of dots, one per page, drawn into the given container. The dot of the current page is
 * opaque, the others are faded. With auto-hide the row is hidden while there is at most one page.
 */
public class CoachPageIndicator {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    private final ViewGroup container;
    private boolean autoHide = false;
    private int pageCount = 0;
    private int currentPage = 0;

    public CoachPageIndicator(ViewGroup container) {
        this.container = container;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        updateVisibility();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // The current page is clamped into the new range; for example, page 4 with 3 pages becomes
        // 2, and 0 pages gives 0.
        if (currentPage >= pageCount) {
            currentPage = Math.max(0, pageCount - 1);
        }

        if (container == null) {
            return;
        }

        // All dots are recreated on each call, so the child count equals pageCount.
        container.removeAllViews();
        float density = container.getResources().getDisplayMetrics().density;
        // These values convert dp to pixels: at density 2.0 a dot is 16 px, with 8 px margins on
        // each side.
        int size = (int) (DOT_SIZE_DP * density);
        int margin = (int) (DOT_MARGIN_DP * density);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(container.getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.WHITE);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            container.addView(dot, params);
        }
        updateDots();
        updateVisibility();
    }

    /**
     * Called by the pager when another page is shown.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        updateDots();
    }

    private void updateDots() {
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            // The current dot gets alpha 1 and every other dot gets 0.4.
            container.getChildAt(i).setAlpha(i == currentPage ? 1f : 0.4f);
        }
    }

    private void updateVisibility() {
        if (container == null) {
            return;
        }
        // With auto-hide on, 0 or 1 pages hide the row.
        if (autoHide && pageCount <= 1) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }
}
