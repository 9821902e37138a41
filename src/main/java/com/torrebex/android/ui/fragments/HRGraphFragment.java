/*
 * Draws a heart-rate trace across horizontal zone rows, with one block per planned pace segment
 * and a translucent fill that marks progress. Callers hand in zones, samples and a total duration
 * through setSamplesAndZones, setZones or setSamples, segments through setSegments or
 * updateSegments, and live readings through appendSample. Nothing is drawn until a global-layout
 * callback sees a non-zero plot size and sets ready. After that, updateLayout sizes the zone rows
 * and builds the blocks, computePlotPoints maps samples to pixels, and redraw paints the line into
 * one bitmap and the progress fill into another, which become the backgrounds of the plot and
 * overlay views. An x position is seconds times pixelsPerSecond, and a y position comes from zoneY
 * within the band of the sample's zone.
 */
package com.torrebex.android.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.torrebex.android.model.PaceSegmentRecord;
import com.torrebex.android.enginewrapper.workoutengine.Zone;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.Iterator;

public class HRGraphFragment extends BaseFragment {

    /**
     * Called at the end of each completed redraw, and after the first layout when there are no
     * samples to draw.
     */
    public interface RedrawListener {
        public void onRedraw();
    }

    /**
     * Matches the six zone row wrappers and the six block containers that the layout provides.
     */
    private static int ZONE_SLOT_COUNT = 6;

    /**
     * position.x is the block's start in pixels and position.y is the segment's zone, which also
     * selects the row container. The view is created in addZoneBlockViews, so setSelected needs
     * that to have run first.
     */
    public class ZoneBlock {
        public Point position;
        public int width;
        private View view;
        private boolean selected;

        private ZoneBlock(Point position, int width, boolean selected) {
            this.position = position;
            this.width = width;
            this.selected = selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            view.setSelected(selected);
        }
    }

    private ArrayList<PaceSegmentRecord> segments;
    private double totalDuration = 0;
    /**
     * Horizontal scale, equal to graphWidth divided by totalDuration; for example 600 px over 1200
     * s gives 0.5.
     */
    private double pixelsPerSecond;
    private View rootView;
    private Bitmap bitmap;
    private Bitmap overlayBitmap;
    private Canvas canvas;
    private Canvas overlayCanvas;
    private ArrayList<Zone> zones = new ArrayList<Zone>();
    private ArrayList<Zone> bikeZones = new ArrayList<Zone>();
    private Paint linePaint;
    private Paint fillPaint;
    private int graphHeight;
    private int graphWidth;
    private int zoneCount;
    private Drawable drawable;
    private View plotArea;
    private View progressOverlay;
    private ArrayList<Point> samples;
    private ArrayList<Point> plotPoints;
    private boolean showOverlay = true;
    /**
     * -1 means that no block is selected. The value is kept and applied again whenever the blocks
     * are rebuilt.
     */
    private int selectedIndex = -1;
    /**
     * Set by the layout callback once the plot has a real size, and reset for each new view in
     * onCreateView; drawing and appendSample do nothing while it is false.
     */
    private boolean ready = false;
    /**
     * True once a layout listener is attached to the current view; onDestroyView clears it so the
     * next view gets bound.
     */
    private boolean listening = false;
    public RedrawListener listener;
    private ArrayList<ZoneBlock> zoneBlocks;
    private RelativeLayout [] blockContainers;

    private void sizeZoneWrappers() {
        LinearLayout[] groups = {
                (LinearLayout) rootView.findViewById(R.id.hr_graph_zone_0_wrapper),
                (LinearLayout) rootView.findViewById(R.id.hr_graph_zone_1_wrapper),
                (LinearLayout) rootView.findViewById(R.id.hr_graph_zone_2_wrapper),
                (LinearLayout) rootView.findViewById(R.id.hr_graph_zone_3_wrapper),
                (LinearLayout) rootView.findViewById(R.id.hr_graph_zone_4_wrapper),
                (LinearLayout) rootView.findViewById(R.id.hr_graph_zone_5_wrapper) };
        // The division is done on ints before widening. With a height of 500 and 6 zones, slots 0
        // to 4 get 83 each (415 in total) and slot 5 gets the remaining 85.
        double zoneSize = graphHeight / zoneCount;

        // allocate what is left to the last slot in case we have rounding error
        int cumSize = 0;
        for (int i = 0; i < ZONE_SLOT_COUNT; i++) {
            LinearLayout view = groups[i];
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Row 0 gets no background, matching addZoneBlockViews, which hides blocks in row 0.
            if (i == 0) {
                view.setBackground(null);
            }
            int slotSize = (i == ZONE_SLOT_COUNT-1) ? graphHeight - cumSize : (int)zoneSize;
            cumSize += slotSize;
            params.height = slotSize;
            view.setLayoutParams(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view has not been measured yet, so everything waits for the layout callback again.
        ready = false;
        rootView = inflater.inflate(R.layout.hr_graph_fragment, container, false);

        if (!listening) {
            bindView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listening = false;
    }

    private void computePlotPoints() {
        if (this.segments == null || this.samples == null || zoneCount == 0) {
            return;
        }
        // This is the height of one zone band, computed with integer division before widening.
        double zoneWidth = graphHeight / zoneCount;

        // populate the points
        plotPoints = new ArrayList<Point>();
        Iterator<Point> sampleIter =
            samples != null && samples.size() > 0
                ? samples.iterator() 
                : null;
        Point nextPoint =
            sampleIter != null
                ? sampleIter.next()
                : null;
        int duration = 0;
        // Segments and samples are walked together. Each sample takes the heart-rate profile of
        // the first segment whose cumulative end passes the sample's seconds, so samples must be
        // sorted by time. With a 60 s run segment followed by a 120 s bike segment, a sample at 30
        // s uses the run zones and one at 100 s uses the bike zones. Samples at or past the sum of
        // all durations are not plotted.
        for (PaceSegmentRecord segment : segments) {
            int segmentDuration = segment.getInt("duration");
            boolean isBikeProfile = isBikeProfile(segment.getString("hr_profile"));
            duration += segmentDuration;
            while (nextPoint != null && nextPoint.x < duration) {
                int x = (int) (nextPoint.x * pixelsPerSecond);
                int y = (int) zoneY(nextPoint.y, isBikeProfile ? bikeZones : zones, zoneWidth);
                plotPoints.add(new Point(x,y));

                if (sampleIter.hasNext()) {
                    nextPoint = sampleIter.next();
                }
                else {
                    nextPoint = null;
                }
            }
        }
    }

    private void computeScale() {
        pixelsPerSecond = 0;
        // The NaN check leaves the scale at 0 rather than letting NaN reach the pixel math.
        if (!Double.isNaN(totalDuration)) {
            pixelsPerSecond = graphWidth / totalDuration;
        }
    }

    /*
        Redraw uses two bitmaps: the main plot drawing area uses the first bitmap and the
        progress overlay uses the second bitmap.
     */
    private void redraw() {
        Context activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!ready || plotPoints == null || linePaint == null) {
            return;
        }

        // Both bitmaps are created lazily at the current plot size and then reused. Callers set
        // them to null to force new ones after a size or data change.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(graphWidth, graphHeight, Bitmap.Config.ARGB_8888);
        }

        if (canvas == null) {
            canvas = new Canvas(bitmap);
        }

        if (overlayBitmap == null) {
            overlayBitmap = Bitmap.createBitmap(graphWidth, graphHeight, Bitmap.Config.ARGB_8888);
        }

        if (overlayCanvas == null) {
            overlayCanvas = new Canvas(overlayBitmap);
        }

        // The line bitmap is not cleared here, so each redraw paints the whole trace over what is
        // already there.
        drawGraph(canvas, overlayCanvas);
        // A new drawable is made on every redraw, and getDrawable returns the latest one.
        drawable = new BitmapDrawable(activity.getResources(), bitmap);
        plotArea.setBackground(drawable);

        // When the overlay is turned off, the overlay view keeps whatever background it had
        // before.
        if (showOverlay) {
            progressOverlay.setBackground(
                    new BitmapDrawable(activity.getResources(), overlayBitmap));
        }

        if (listener != null) {
            listener.onRedraw();
        }
    }

    /**
     * Every block's position.y must be 0 to 5 to index blockContainers. Old views are removed from
     * every row before new views are added.
     */
    private void addZoneBlockViews() {
        if (zoneBlocks == null) {
            return;
        }
        // The containers are looked up once per measured view; the layout callback sets this to
        // null so a new view's containers are found again.
        if (blockContainers == null) {
            blockContainers = new RelativeLayout[] {
                    (RelativeLayout) rootView.findViewById(R.id.hr_graph_zone_0_wrapper_block_container),
                    (RelativeLayout) rootView.findViewById(R.id.hr_graph_zone_1_wrapper_block_container),
                    (RelativeLayout) rootView.findViewById(R.id.hr_graph_zone_2_wrapper_block_container),
                    (RelativeLayout) rootView.findViewById(R.id.hr_graph_zone_3_wrapper_block_container),
                    (RelativeLayout) rootView.findViewById(R.id.hr_graph_zone_4_wrapper_block_container),
                    (RelativeLayout) rootView.findViewById(R.id.hr_graph_zone_5_wrapper_block_container) };
        }
        else {
            for (RelativeLayout container : blockContainers) {
                container.removeAllViews();
            }
        }
        for (HRGraphFragment.ZoneBlock block : zoneBlocks) {
            block.view = new View(getActivity());
            View v = block.view;
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(block.width, RelativeLayout.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The start margin puts the block at its start pixel inside the row, and the block's
            // width comes from the segment's duration.
            params.setMarginStart(block.position.x);
            v.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.hr_zone_block));
            v.setSelected(block.selected);
            // hide zone 0
            v.setVisibility(block.position.y == 0 ? View.INVISIBLE : View.VISIBLE);
            blockContainers[block.position.y].addView(v, params);
        }
    }

    private void updateLayout() {
        if (zones.isEmpty()) {
            // a user without zones has no zone rows to draw
            return;
        }
        // The count includes the inserted warm-up zone, so five zones starting at id 1 become six
        // rows.
        zoneCount = zones.size();
        // The scale is computed first because buildZoneBlocks turns durations into pixel widths
        // with it, and the paints are created before any redraw uses them.
        computeScale();
        sizeZoneWrappers();
        initPaints();
        buildZoneBlocks();
    }

    private void buildZoneBlocks() {
        if (zoneBlocks == null) {
            zoneBlocks = new ArrayList<ZoneBlock>();
        }
        else {
            zoneBlocks.clear();
        }
        if (segments == null) {
            return;
        }
        // Running start time, in seconds, of each segment. At 0.5 px/s, a 300 s segment in zone 0
        // followed by a 600 s segment in zone 3 gives one block at x 0 with width 150 in row 0,
        // and one at x 150 with width 300 in row 3.
        int duration = 0;
        for (PaceSegmentRecord segment : segments) {
            int zone = segment.getInt("zone");
            int segmentDuration = segment.getInt("duration");
            ZoneBlock block = createZoneBlock(zone, duration, segmentDuration);
            zoneBlocks.add(block);
            duration += segmentDuration;
        }
        addZoneBlockViews();
    }

    private void initPaints() {
        if (linePaint == null) {
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(ContextCompat.getColor(getActivity(), R.color.secondaryFGColor));
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(getResources().getDimension(R.dimen.heart_rate_line_width));
        }

        if (fillPaint == null) {
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(ContextCompat.getColor(getActivity(), R.color.hrGraphProgressColor));
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The fill is drawn at 75 out of 255 alpha so the trace stays visible beneath it.
            fillPaint.setAlpha(75);
            fillPaint.setStrokeWidth(getResources().getDimension(R.dimen.heart_rate_line_width));
        }
    }

    private void bindView(View rootView) {
        if (rootView == null) {
            return;
        }
        this.rootView = rootView;
        plotArea = this.rootView.findViewById(R.id.plot_area);
        progressOverlay = this.rootView.findViewById(R.id.hr_progress_overlay);

        ViewTreeObserver observer = plotArea.getViewTreeObserver();
        // This fires on every layout pass, and the ready check makes the work run only once per
        // view, after a non-zero size is known. The old bitmaps and containers are dropped because
        // the new size or view may differ.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                graphHeight = plotArea.getHeight();
                graphWidth = plotArea.getWidth();

                // wait for the layout to complete before taking any action
                if (!ready && !Double.isNaN(graphHeight) && !Double.isNaN(graphWidth) &&
                    graphHeight > 0 && graphWidth > 0) {

                    bitmap = null;
                    canvas = null;
                    overlayBitmap = null;
                    overlayCanvas = null;
                    blockContainers = null;
                    ready = true;
                    updateLayout();
                    // The stored selection is applied again to the newly built blocks.
                    setSelectedIndex(selectedIndex);
                    // With no samples there is nothing to plot, so the listener is only told that
                    // the layout is done.
                    if (samples == null || samples.isEmpty()) {
                        if (listener != null) {
                            listener.onRedraw();
                        }
                    }
                    else {
                        computePlotPoints();
                        redraw();
                    }
                }
            }
        });

        listening = true;
    }


    /**
     * Passes no samples, which clears any earlier ones.
     */
    public void setZones(ArrayList<Zone> zones, ArrayList<Zone> bikeZones, double totalDuration) {
        setSamplesAndZones(null, zones, bikeZones, totalDuration);
    }

    public void setSamples(ArrayList<Point> samples, ArrayList<Zone> zones, ArrayList<Zone> bikeZones, double totalDuration,
                           RedrawListener listener) {
        setSamplesAndZones(samples, zones, bikeZones, totalDuration);
        // The listener is stored after the data, so a redraw inside setSamplesAndZones notifies
        // the previous listener.
        this.listener = listener;
    }

    public void setSamplesAndZones(
        ArrayList<Point> samples, ArrayList<Zone> zones, ArrayList<Zone> bikeZones, double totalDuration) {
        this.totalDuration = totalDuration;
        this.zones = addWarmupZone(zones);
        this.bikeZones = addWarmupZone(bikeZones);
        this.samples = samples;
        // If no view is bound yet, binding is tried on the current view. When the view is bound
        // but not yet measured, the data is only stored and the layout callback uses it later.
        if (!listening) {
            bindView(getView());
        }
        else if (ready) {
            bitmap = null;
            canvas = null;
            // The plot points are rebuilt from scratch, and the bitmap is recreated on the next
            // redraw.
            plotPoints = new ArrayList<Point>();
            updateLayout();
            setSelectedIndex(selectedIndex);
            computePlotPoints();
            redraw();
        }
    }

    /**
     * Returns a new list, which is empty for null input. Just before the zone with id 1, it
     * inserts a zone with id 0 that spans the 20 bpm below that zone's low; for example, a low of
     * 110 yields 90 to 110.
     */
    private ArrayList<Zone> addWarmupZone(ArrayList<Zone> zones) {
        ArrayList<Zone> warmupZoneList = new ArrayList<Zone>();
        if (zones != null) {
            for (Zone zone : zones) {
                if (1 == zone.getId()) {
                    warmupZoneList.add(new Zone(0, zone.getLow() - 20, zone.getLow()));
                }
                warmupZoneList.add(zone);
            }
        }

        return warmupZoneList;
    }

    private boolean isBikeProfile(String profile) {
        return profile != null && profile.equalsIgnoreCase("bike");
    }

    public void setShowOverlay(boolean showOverlay) {
        this.showOverlay = showOverlay;
    }

    /**
     * Only the block just before the new index is deselected, so the selection is expected to move
     * forward one block at a time. An index out of range is stored but changes no block.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (zoneBlocks == null) {
            return;
        }
        if (zoneBlocks.size() > selectedIndex && selectedIndex >= 0) {
            ZoneBlock selectedBlock = zoneBlocks.get(selectedIndex);
            if (selectedIndex > 0) {
                zoneBlocks.get(selectedIndex-1).setSelected(false);
            }
            selectedBlock.setSelected(true);
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void appendSample(double seconds, int bpm, boolean isBikeProfile) {
        // no action can be taken until we know what zones to use
        if (zoneCount == 0 || !ready) {
            return;
        }
        if (samples == null) {
            samples = new ArrayList<Point>();
        }
        if (plotPoints == null) {
            plotPoints = new ArrayList<Point>();
        }
        // The stored sample keeps its seconds truncated to an int, while x is computed from the
        // exact seconds.
        samples.add(new Point((int) seconds, bpm));

        double zoneWidth = graphHeight / zoneCount;

        int x = (int) (seconds * pixelsPerSecond);
        int y = (int) zoneY(bpm, isBikeProfile ? bikeZones : zones, zoneWidth);

        // zoneY returns -1 when the rate fits no zone or is not positive. Such a point is moved
        // just below the bottom edge, by the line width, so the trace drops off the graph instead
        // of jumping to the top.
        if (y < 0) {
            float zoneLineWidth = getResources()
                .getDimension(R.dimen.heart_rate_line_width);
            y = (int)(graphHeight + zoneLineWidth);
        }

        plotPoints.add(new Point(x, y));

        redraw();
    }

    /**
     * Each point after the first is joined to the one before it. A segment that ends at a negative
     * y is skipped, but the next segment still starts from that point. The progress fill then
     * covers the area from the left edge to the last point's x.
     */
    private void drawGraph(Canvas lineCanvas, Canvas progressCanvas) {
        boolean firstPoint = true;
        int endX = 0, endY = 0;
        for (Point pt : plotPoints) {
            int startX = endX;
            int startY = endY;
            endX = pt.x;
            endY = pt.y;
            if (!firstPoint && endY >= 0) {
                lineCanvas.drawLine((float) startX, (float) startY, (float) endX, (float) endY, linePaint);
            }
            firstPoint = false;
        }

        // The overlay is cleared first so that the fill shows only the current progress width.
        progressCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        progressCanvas.drawRect(0, 0, endX, graphHeight , fillPaint);
    }


    private float zoneY(int bpm, ArrayList<Zone> zones, double zoneWidth) {
        // Rates of 0 or below never look up a zone and yield -1.
        Zone zone = bpm > 0 ? findZone(bpm, zones) : null;
        // Zone id k sits in the band from (size - k) * zoneWidth at its low bpm up toward (size -
        // k - 1) * zoneWidth at its high. Example: 6 zones, zoneWidth 80, zone 2 spanning 120 to
        // 140, bpm 130 gives 320 - 40 = 280. A rate above the top zone's high stays on the top
        // edge. The band position always uses this.zones.size(), even for bike zones.
        return (float)(zone != null ? - ((zoneWidth / (zone.getHigh() - zone.getLow())) * (Math.min(bpm, zone.getHigh()) - zone.getLow())) + (this.zones.size() - zone.getId()) * zoneWidth : -1);
    }

    /**
     * Returns the first match in list order. Zone id 0 takes any rate below its low, the zone
     * whose id equals size minus 1 takes any rate above its low, and other zones match their
     * inclusive range. Null means no zone matched.
     */
    private Zone findZone(int bpm, ArrayList<Zone> zones) {
        if (zones == null) {
            return null;
        }
        for (Zone z : zones) {

            if (z.getId() == 0 && bpm < z.getLow()) {
                return z;
            }
            else if (zones.size() - 1 == z.getId() && bpm > z.getLow()) {
                return z;
            }
            else if (bpm >= z.getLow() && bpm <= z.getHigh()) {
                return z;
            }
        }
        return null;
    }

    private double timeToPixels(float time) {
        // Recomputes the scale when it is not yet positive, for example when blocks are built
        // before the scale was set.
        if (pixelsPerSecond <= 0) {
            computeScale();
        }

        return time * pixelsPerSecond;
    }

    /**
     * Only stores the segments; they take effect on the next updateLayout.
     */
    public void setSegments(ArrayList<PaceSegmentRecord> segments) {
        this.segments = segments;
    }

    public void updateSegments(double newTotalDuration, ArrayList<PaceSegmentRecord> newSegments) {
        // Nothing changes when the truncated durations are equal and the segment count is the same
        // (or either list is null). For example, 1800.4 and 1800.9 s both compare as 1800.
        if ((int)newTotalDuration == (int)totalDuration &&
            (newSegments == null || segments == null || newSegments.size() == segments.size())) {
            return;
        }
        totalDuration = newTotalDuration;
        segments = newSegments;
        // When the view is not yet measured, the new values are only stored; the layout callback
        // builds from them later.
        if (!ready) {
            return;
        }
        updateLayout();

        plotPoints = new ArrayList<Point>();
        // A fresh bitmap replaces one that already exists so the old trace disappears; when none
        // exists, redraw creates one.
        if (bitmap != null) {
            bitmap = Bitmap.createBitmap(graphWidth, graphHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        if (samples != null) {
            computePlotPoints();
        }

        redraw();
    }

    /**
     * The zone number becomes the block's row (position.y), and the start time and duration are
     * turned into pixels with the current scale.
     */
    private ZoneBlock createZoneBlock(int zone, float startTime, int duration) {
        Point position = new Point((int) timeToPixels(startTime), zone);
        int width = (int) timeToPixels(duration);
        return new ZoneBlock(position, width, false);
    }
}
