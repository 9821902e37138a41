/*
 * Shows a fitness-number card and, on request, a graph of past values drawn into a bitmap that
 * becomes the graph view's background. The number and graph buttons toggle the HeartRateCard
 * model's pending flag. The graph button also registers a layout listener, because the graph view
 * has no size until it is laid out. Once it has a width and height, the grid and zone labels come
 * from the model's FitnessCalculator, and each history value is plotted as a dot placed vertically
 * by valueToY. The model is created in onCreateView and deactivated in onDestroyView.
 */
package com.torrebex.android.ui.fragments.userstats;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.FitnessNumberFragmentBinding;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.pear.util.FitnessCalculator;
import com.torrebex.android.ui.insights.HeartRateCard;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.SubscriptionActivity;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class UserStatsFitnessNumberFragment extends BaseFragment {
    HeartRateCard fitnessNumberModel;

    View rootView;

    FitnessNumberFragmentBinding binding;

    /**
     * Cleared by listenForGraphLayout and set once a background is rendered, so each registration
     * draws at most once.
     */
    private boolean graphDrawn = false;

    public UserStatsFitnessNumberFragment() {
        super();
    }

    /**
     * Grid lines are drawn with anti-aliasing, bitmap filtering and dithering all turned off.
     */
    private Paint createGridPaint() {
        Paint gridPaint = new Paint();

        gridPaint.setColor(ContextCompat.getColor(getActivity(), R.color.secondaryFGColor));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(false);
        gridPaint.setFilterBitmap(false);
        gridPaint.setDither(false);

        return gridPaint;
    }

    private Paint createAccentPaint() {
        Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        accentPaint.setColor(ContextCompat.getColor(getActivity(), R.color.accentColor));
        accentPaint.setStyle(Paint.Style.FILL);

        return accentPaint;
    }

    /**
     * The typeface is loaded from assets on every call, which happens once per graph render.
     */
    private Paint createLabelPaint() {
        Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        labelPaint.setTextSize(getResources().getDimension(R.dimen.s_font));
        labelPaint.setColor(ContextCompat.getColor(getActivity(), R.color.secondaryFGColor));

        Typeface t = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.default_font));
        labelPaint.setTypeface(t);

        return labelPaint;
    }

    /**
     * Used for the numeric value printed beside each plotted point.
     */
    private Paint createBoldLabelPaint() {
        Paint boldLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        boldLabelPaint.setTextSize(getResources().getDimension(R.dimen.xs_font));
        boldLabelPaint.setColor(ContextCompat.getColor(getActivity(), R.color.primaryFGColor));

        Typeface t = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.bold_font));
        boldLabelPaint.setTypeface(t);

        return boldLabelPaint;
    }

    /**
     * Resetting graphDrawn lets every press of the graph button redraw. If the layout has no
     * fitness_graph view, the method returns without registering anything.
     */
    private void listenForGraphLayout() {
        graphDrawn = false;

        final View graphView = rootView.findViewById(R.id.fitness_graph);

        if (graphView == null)
            return;

        ViewTreeObserver viewTreeObserver = graphView.getViewTreeObserver();
        // The listener fires on layout passes until the graph has been rendered, then removes
        // itself. graphDrawn limits it to one render until the next reset.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = graphView.getHeight();
                int width = graphView.getWidth();

                // Both sizes must be positive because Bitmap.createBitmap throws
                // IllegalArgumentException for a zero width or height.
                if (!graphDrawn && !Double.isNaN(height) && !Double.isNaN(width) && height > 0 && width > 0) {
                    drawGraphBackground();
                    graphDrawn = true;
                }

                // The listener removes itself only after a successful draw; until then it stays
                // registered for later layout passes.
                if (graphDrawn)
                    graphView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.user_stats_fitness_number_fragment, container, false);
        rootView = binding.getRoot();

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        ImageButton infoButton = (ImageButton)rootView.findViewById(R.id.info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        Button graphButton = (Button) rootView.findViewById(R.id.fitness_graph_button);

        graphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fitnessNumberModel.setPending(true);

                listenForGraphLayout();
            }
        });

        Button numberButton = (Button)rootView.findViewById(R.id.fitness_number_button);

        numberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fitnessNumberModel.setPending(false);
            }
        });

        fitnessNumberModel = new HeartRateCard(getActivity());
        binding.setModel( fitnessNumberModel );

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fitnessNumberModel.deactivate();
    }

    /**
     * The bitmap is sized to the view's current dimensions. Because the listener has been removed,
     * a later size change is not redrawn until the graph button is pressed again.
     */
    private void drawGraphBackground() {
        View graphView = rootView.findViewById(R.id.fitness_graph);
        int height = graphView.getHeight();
        int width = graphView.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        this.drawGraph(canvas, width, height);

        Drawable background = new BitmapDrawable(getActivity().getResources(), bitmap);
        graphView.setBackground(background);
    }

    public void showInfoDialog() {
        final PearBaseActivity activity = (PearBaseActivity)getActivity();

        if ( SubscriptionManager.getInstance().isSubscribed() ) {
            // Subscribers get a message that also carries a logo image.
            activity.showMessageDialog(R.string.info_dialog_fitness_number_title, R.string.info_dialog_fitness_number_message, R.drawable.partners_logo_firstbeat);
        } else {
            final ErrorDialog dialog = new ErrorDialog(activity, R.string.info_dialog_fitness_number_sub_required_title, R.string.info_dialog_fitness_number_sub_required_message);
            dialog.setPositiveButton(R.string.join_now_button_title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    activity.navigateTo(SubscriptionActivity.class);
                    dialog.dismiss();
                }
            });

            dialog.setNegativeButton( R.string.no_thanks );
            dialog.show();
        }
    }

    /**
     * The height is split into eight equal bands using integer division. For example, a height of
     * 805 gives labelHeight 100 and labelCenter 50. Lines are drawn at 50, then at 150 through 750
     * for zones 6 down to 0, with a last line at the bottom edge.
     */
    private void drawGraph(Canvas canvas, int width, int height) {
        Paint gridPaint = this.createGridPaint();
        Paint labelPaint = this.createLabelPaint();

        float spacingTiny = getResources().getDimension(R.dimen.spacing_tiny);
        int numLines = 8;

        ContentItem metrics = fitnessNumberModel.getMetrics();

        FitnessCalculator zones = fitnessNumberModel.getZones();

        double labelHeight = height / numLines;
        double labelCenter = labelHeight / 2;

        float y = (float)labelCenter;

        canvas.drawLine(0, y, width, y, gridPaint);

        // create the background
        for (int i = 6; i >=0; i--) {
            y += labelHeight;

            FitnessCalculator.FitnessResult zone = zones.getZone(i);

            canvas.drawLine(0, y, width, y, gridPaint);

            // The ascent is negative, so this centres the label in the band above the line. With y
            // 150, labelHeight 100 and ascent -20, the baseline is 110 and the text spans 90 to
            // 110 around the band centre at 100.
            double textY = y - (labelHeight + labelPaint.ascent()) / 2;

            String text = zone.getName(getActivity());

            canvas.drawText(text, spacingTiny, (float)textY, labelPaint);
        }

        y = height;
        canvas.drawLine(0, y, width, y, gridPaint);

        ArrayList<Double>history = (ArrayList<Double>)metrics.getData().get("history");
        // When the history is missing or empty, only the grid and the zone labels are drawn.
        if (history == null || history.size() == 0) {
            return;
        }

        Paint boldLabelPaint = this.createBoldLabelPaint();
        Paint accentPaint = this.createAccentPaint();

        float pointSize = getResources().getDimension(R.dimen.fitness_graph_point_radius);

        float rightMargin = getResources().getDimension(R.dimen.spacing_larger);
        float leftMargin = getResources().getDimension(R.dimen.spacing_small);

        // With width 1000, margins of 40 and 20, and 10 values, each value gets 94 px.
        double pointSpacing = (width - rightMargin - leftMargin) / history.size();

        Iterator<Double> iter = history.iterator();

        // The first list element is drawn rightmost; continuing the example, the x positions are
        // 953, 859 and so on, down to 107.
        double x = width - (pointSpacing / 2);

        while (iter.hasNext()) {
            Double value = iter.next();

            FitnessCalculator.FitnessResult zone = zones.getZoneForValue(value);
            // A value without a zone draws nothing but still uses up its horizontal slot, because
            // x moves on regardless.
            if (zone != null) {
                y = (float)valueToY(value, labelHeight, zone);

                canvas.drawCircle((float) x, y, pointSize, accentPaint);

                // Moves the baseline down by half the ascent so the number sits roughly centred on
                // the dot's height, and bounds centre it horizontally.
                double textY = y - boldLabelPaint.ascent() / 2;

                // Locale.ENGLISH keeps "." as the decimal mark on every device, so 42.37 prints as
                // "42.4".
                String text = String.format(Locale.ENGLISH, "%.1f", value);

                Rect bounds = new Rect();
                boldLabelPaint.getTextBounds(text, 0, text.length(), bounds);

                canvas.drawText(text, (float) (x - bounds.width() / 2), (float)textY, boldLabelPaint);
            }

            x -= pointSpacing;
        }
    }

    /**
     * Maps a value to a y position inside its zone's band. For zone k, the band runs from
     * (7-k)*labelHeight + labelHeight/2 upward by one labelHeight, which matches the bands drawn
     * by drawGraph.
     */
    private double valueToY(double value, double labelHeight, FitnessCalculator.FitnessResult zone) {
        int highestZoneIndex = 6;

        double zoneRange = zone.upperBound - zone.lowerBound;

        double diff = value - zone.lowerBound;
        // Linear within the zone: with lower bound 40, upper bound 50 and value 45, the offset is
        // 50 of 100 px. For zone 3 this gives a y of 450 - 50 = 400, the band's middle.
        double y = (labelHeight / zoneRange) * diff;

        // This test is true only for zone index 6. The offset there is labelHeight/4 times min(3,
        // diff), so the point rises at most 75 px when labelHeight is 100; a value 2 above the
        // lower bound lands at y 150 - 50 = 100.
        if (zone.index + 1 == highestZoneIndex + 1) {
            // to avoid limiting the movement within an open ended range we adjust the zone range after the value
            // exceeds 3
            double maxTapering = 3;
            diff = Math.min(maxTapering, diff);
            y = (labelHeight / 4) * diff;
        }
        else if (zone.index == 0) {
            // for the lowest zone we adjust the zone range so we don't move around too much when the range is only
            // the upper bound of the first fitness zone
            double maxTapering = 4;
            // With upper bound 30, the value 28 gives diff 2 and an offset of 50, so y is 700. The
            // value 20 gives -6, which is clamped to 1, so the offset is 25 and y is 725.
            diff = Math.max(maxTapering - (zone.upperBound - value), 1);
            y = (labelHeight / 4) * diff;
        }

        // The offset is subtracted because canvas y grows downward, so larger values plot higher
        // in their band.
        y = -y + (highestZoneIndex + 1 - zone.index) * labelHeight + labelHeight / 2;

        return y;
    }

}
