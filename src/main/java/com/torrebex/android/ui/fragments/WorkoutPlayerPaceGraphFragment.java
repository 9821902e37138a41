/*
 * Draws a horizontal pace graph of coloured segments across three stacked bands, plus a progress
 * bar. Callers build segments with createSegment and pass them in with setData. The segment views
 * are created once, on the first global layout of the top band, when its pixel width is known.
 * Positions and widths are kept in graph units and multiplied by pixelsPerUnit; selection and
 * highlight zone later recolour the existing views in place.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.torrebex.android.R;

import java.util.ArrayList;

public class WorkoutPlayerPaceGraphFragment extends BaseFragment {

    /**
     * start and width use the same units as rangeMax; level 3, 2 or 1 picks the top, middle or
     * bottom band, and segmentView stays null until buildSegments runs.
     */
    public class PaceSegment {
        public double start;
        public int width;
        public int level;
        public PaceZones.PaceZone zone;
        private View segmentView;
        private boolean selected;

        private PaceSegment(double start, int width, int level, boolean selected, PaceZones.PaceZone zone) {
            this.start = start;
            this.width = width;
            this.selected = selected;
            this.level = level;
            this.zone = zone;
        }

        /**
         * Needs segmentView, so it works only after the first layout pass has built the views.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            segmentView.setSelected(selected);
        }
    }

    ArrayList<PaceSegment> segments = new ArrayList<>();

    double rangeMax = 0.0;

    /**
     * Stays 0 when rangeMax is not positive at layout time, which makes every segment and the
     * progress bar zero pixels wide.
     */
    double pixelsPerUnit = 0.0;
    double barHeight = 0.0;

    RelativeLayout topRange;
    RelativeLayout middleRange;
    RelativeLayout bottomRange;
    RelativeLayout progressBar;

    private View rootView;

    /**
     * The global layout listener fires on every layout pass; this flag makes sure segments are
     * added only once.
     */
    boolean laidOut = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.workout_player_pace_graph_fragment, container, false);

        bindViews(rootView);

        return rootView;
    }

    private void bindViews(View parent) {
        topRange = (RelativeLayout)parent.findViewById(R.id.top_range);
        middleRange = (RelativeLayout)parent.findViewById(R.id.middle_range);
        bottomRange = (RelativeLayout)parent.findViewById(R.id.bottom_range);
        progressBar = (RelativeLayout)parent.findViewById(R.id.progress_bar);

        topRange.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!laidOut) {
                    // For example, a 600-pixel top band with rangeMax 300 gives pixelsPerUnit 2.0,
                    // so a segment starting at 45 with width 30 becomes a 90-pixel margin and a
                    // 60-pixel width.
                    if(rangeMax > 0.0) {
                        pixelsPerUnit = topRange.getWidth() / rangeMax;
                        barHeight = topRange.getHeight();
                    }
                    buildSegments(segments);
                    laidOut = true;
                }

            }
        });
    }

    /**
     * Must be called before the first layout; a later call does not rebuild the views, although
     * selectSegment and setHighlightZone will then walk the new list.
     */
    public void setData(double max, ArrayList<PaceSegment> segments) {
        this.rangeMax = max;
        this.segments = segments;
    }

    private void buildSegments(ArrayList<PaceSegment> segs) {

        for (PaceSegment seg : segs) {
            // if there is only one segment, put it on the middle
            if (segs.size() == 1) {
                seg.level = 2;
            }
            int level = seg.level;

            int x = (int) scaleToWidth(seg.start);
            int w = (int) scaleToWidth(seg.width);

            View pv = new View(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
            pv.setLayoutParams(params);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)pv.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The offset is a start margin, so in a right-to-left layout segments are placed from
            // the right edge.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_START);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlp.setMarginStart(x);
            pv.setBackgroundColor(zoneColor(seg.zone));
            pv.setSelected(seg.selected);
            pv.setVisibility(View.VISIBLE);

            seg.segmentView = pv;

            // A level outside 1 to 3 gets a view that is never attached to any band.
            switch(level) {
                case 3:
                    topRange.addView(pv, rlp);
                    break;
                case 2:
                    middleRange.addView(pv, rlp);
                    break;
                case 1:
                    bottomRange.addView(pv, rlp);
                    break;
            }
        }
    }

    private double scaleToWidth(double value) {
        return (double)value * pixelsPerUnit;
    }

    public void selectSegment(int segment) {
        for (int i = 0; i < segments.size(); i++) {
            PaceSegment seg = segments.get(i);
            seg.setSelected(i == segment);
        }
    }

    /**
     * Selected segments take the given zone and all others revert to DEFAULT, so only the selected
     * segment shows the highlight colour.
     */
    public void setHighlightZone(PaceZones.PaceZone zone) {
        for (PaceSegment seg : segments) {
            if (seg.selected) {
                seg.zone = zone;
            } else {
                seg.zone = PaceZones.PaceZone.DEFAULT;
            }
            seg.segmentView.setBackgroundColor(zoneColor(seg.zone));
        }
    }

    /**
     * DEFAULT and any zone not listed in the switch fall back to the default foreground colour.
     */
    private int zoneColor(PaceZones.PaceZone zone) {
        int colorId = R.color.zoneIndicatorDefaultZoneFGColor;

        switch (zone) {
            case BELOW_RANGE:
                colorId = R.color.zoneIndicatorUnderZoneColor;
                break;
            case ABOVE_RANGE:
                colorId = R.color.zoneIndicatorOverZoneColor;
                break;
            case IN_RANGE:
                colorId = R.color.zoneIndicatorInZoneColor;
                break;
        }

        return ContextCompat.getColor(getActivity(), colorId);
    }

    /**
     * Uses the same scale as the segments, so a value equal to rangeMax fills the top band's
     * width.
     */
    public void setProgress(double value) {
        progressBar.getLayoutParams().width = (int)scaleToWidth(value);
        progressBar.requestLayout();
    }

    public PaceSegment createSegment(double start, int width, int level, PaceZones.PaceZone zone) {
        return new PaceSegment(start, width, level, false, zone);
    }
}
