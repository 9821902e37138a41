/*
 * Draws a horizontal timeline of workout segments in three stacked rows, plus a progress bar.
 * setData must supply the total duration and the segments before the first global layout. On that
 * single layout pass, the row width and total duration fix a scale, and each segment becomes a
 * coloured view in the row named by its lane. Later calls select one segment, recolour segments by
 * pace state and stretch the progress bar, all using the same scale.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;

import java.util.ArrayList;

public class WorkoutPlayerPaceGraphFragment extends BaseFragment {
    private RelativeLayout topRange;
    private RelativeLayout middleRange;
    private RelativeLayout bottomRange;
    private RelativeLayout progressBar;

    private ArrayList<Segment> segments = new ArrayList<>();
    private double totalDuration = 0;
    private double pixelsPerUnit;
    private double graphHeight = 0;

    private boolean laidOut = false;
    private View rootView;

    public class Segment {
        /**
         * start is a position on the timeline, while end is used as the segment's length, not its
         * end point.
         */
        final double start;
        final int end;
        private boolean selected;
        private View view;
        /**
         * Row number: 3 is the top row, 2 the middle and 1 the bottom; any other value gets a view
         * that is added to no row.
         */
        int lane;
        PaceIndicatorFragment.PaceState zone;

        private Segment(double start, int end, int lane, boolean selected, PaceIndicatorFragment.PaceState zone) {
            this.start = start;
            this.end = end;
            this.selected = selected;
            this.lane = lane;
            this.zone = zone;
        }

        /**
         * Before layoutSegments has made the view, the state is kept and applied when it is made.
         */
        void setSelected(boolean selected) {
            this.selected = selected;
            if (view != null) {
                view.setSelected(selected);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.workout_player_pace_graph_fragment, container, false);
        initRanges(rootView);
        return rootView;
    }

    private void initRanges(View fragmentView) {
        topRange = fragmentView.findViewById(R.id.top_range);
        middleRange = fragmentView.findViewById(R.id.middle_range);
        bottomRange = fragmentView.findViewById(R.id.bottom_range);
        progressBar = fragmentView.findViewById(R.id.progress_bar);

        topRange.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Segments are laid out only on the first layout pass; segments set after it are
                // not drawn.
                if (laidOut) {
                    return;
                }

                if (totalDuration > 0) {
                    // Example: a row 600 pixels wide and a total duration of 1200 give 0.5 pixels
                    // per unit. With a total duration of 0, the scale stays 0 and every segment
                    // and the progress bar get zero width.
                    pixelsPerUnit = topRange.getWidth() / totalDuration;
                    graphHeight = topRange.getHeight();
                }

                layoutSegments(segments);

                laidOut = true;
            }
        });
    }

    public void setData(double totalDuration, ArrayList<Segment> segments) {
        this.totalDuration = totalDuration;
        this.segments = segments;
    }

    private void layoutSegments(ArrayList<Segment> segments) {
        for (Segment seg : segments) {
            // A lone segment always goes in the middle row, whatever its lane.
            if (segments.size() == 1) {
                seg.lane = 2; // put it in the middle range
            }

            int lane = seg.lane;
            // At 0.5 pixels per unit, a segment starting at 300 and lasting 600 gets a start
            // margin of 150 and a width of 300 pixels.
            int start = (int) scale(seg.start);
            int width = (int) scale(seg.end);

            View v = new View(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.setMarginStart(start);

            v.setBackgroundColor(zoneColor(seg.zone));
            // Selection and zone set before this pass are applied now.
            v.setSelected(seg.selected);
            v.setVisibility(View.VISIBLE);
            seg.view = v;

            switch (lane) {
                case 3:
                    topRange.addView(v, params);
                    break;
                case 2:
                    middleRange.addView(v, params);
                    break;
                case 1:
                    bottomRange.addView(v, params);
            }
        }
    }

    private double scale(double x) {
        return x * pixelsPerUnit;
    }

    private int zoneColor(PaceIndicatorFragment.PaceState state) {
        // DEFAULT, and any state not listed, use the default colour.
        int colorResID = R.color.zoneIndicatorDefaultZoneFGColor;
        switch (state) {
            case ABOVE_RANGE:
                colorResID = R.color.zoneIndicatorOverZoneColor;
                break;
            case BELOW_RANGE:
                colorResID = R.color.zoneIndicatorUnderZoneColor;
                break;
            case IN_RANGE:
                colorResID = R.color.zoneIndicatorInZoneColor;
                break;
        }
        return ContextCompat.getColor(getActivity(), colorResID);
    }

    public void selectSegment(int index) {
        for (int i = 0; i < segments.size(); i++) {
            Segment seg = segments.get(i);
            // An index outside the list clears every selection.
            seg.setSelected(i == index);
        }
    }

    public void applyZone(PaceIndicatorFragment.PaceState state) {
        for (Segment seg : segments) {
            // Only the selected segment shows the given state; all others go back to DEFAULT.
            if (seg.selected) {
                seg.zone = state;
            } else {
                seg.zone = PaceIndicatorFragment.PaceState.DEFAULT;
            }
            // before the first layout the zone is kept and drawn when the view is made
            if (seg.view != null) {
                seg.view.setBackgroundColor(zoneColor(seg.zone));
            }
        }
    }

    public void setProgress(double value) {
        // Before the first layout the scale is 0, so the bar has zero width until then.
        int px = (int) scale(value);

        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        params.width = px;

        progressBar.requestLayout();
    }

    public Segment createSegment(double start, int end, int lane, PaceIndicatorFragment.PaceState zone) {
        // New segments start unselected.
        return new Segment(start, end, lane, false, zone);
    }
}
