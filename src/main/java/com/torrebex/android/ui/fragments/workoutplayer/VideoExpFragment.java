/*
 * Builds the video workout screen from a video child fragment and two panel fragments, placed in
 * either landscape or portrait containers. `setModel` creates the video fragment, and only
 * `onCreateView` adds it to the child fragment manager. `onStart` calls `applyLayout`, which does
 * the following in order: builds fresh panels for the current orientation, switches which
 * containers, header and locked wrappers are shown, sets fullscreen and playback, and then resizes
 * the bottom panel. `orientation`, `model` and `metrics` come from `BaseWorkoutPlayerFragment`.
 * `clearChildren` removes the panels from the latest `applyLayout`, and `reset` swaps the bottom
 * panel with the landscape second panel and records pace tracking on the model.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout.LayoutParams;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.WorkoutPlayerFragmentVideoExpBinding;
import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.samsung.R;

public class VideoExpFragment extends BaseWorkoutPlayerFragment {
    /**
     * Null until `setModel`; once set, its playback is switched by `applyLayout` and `onStart`,
     * and its video is released in `onStop`.
     */
    private WorkoutVideoFragment videoFragment;
    /**
     * Replaced with new instances on every `applyLayout`; `clearChildren` removes whichever pair
     * is current.
     */
    private WorkoutPanel1Fragment panel1Fragment;
    private WorkoutPanel2Fragment panel2Fragment;

    public VideoExpFragment() {
        super();
    }

    @Override
    public void setModel(WorkoutPlayerState model) {
        super.setModel(model);
        // A new instance is made on each call, but it only joins the layout through
        // `onCreateView`.
        videoFragment = new WorkoutVideoFragment();
        videoFragment.setModel(this.model);
    }

    @Override
    synchronized void applyLayout() {

        // Fresh instances are needed because each call adds them with `ft.add`. Orientation is
        // handed over before they create their views, so each panel can pick its portrait or
        // landscape layout.
        panel1Fragment = new WorkoutPanel1Fragment();
        panel2Fragment = new WorkoutPanel2Fragment();

        panel1Fragment.setData(model, orientation);
        panel2Fragment.setData(model, orientation);

        View fragView = getView();

        // `getView()` is null before `onCreateView` returns; in that case nothing is added or
        // shown, and `adjustBottomPanel` also finds no view.
        if (fragView != null) {
            View panel1land = (View) fragView.findViewById(R.id.panel_1_land);
            View panel2land = (View) fragView.findViewById(R.id.panel_2_land);
            View panel1port = (View) fragView.findViewById(R.id.panel_1_portrait);
            View panel2port = (View) fragView.findViewById(R.id.panel_2_portrait);
            View headerLayout = (View) fragView.findViewById(R.id.video_exp_header);
            View playLockedWrapperPort = (View) fragView.findViewById(R.id.player_locked_wrapper_portrait);
            View playLockedWrapperLand = (View) fragView.findViewById(R.id.player_locked_wrapper_land);
            View decorView = getActivity().getWindow().getDecorView();

            // For an orientation that is neither landscape nor portrait, the panels are created
            // and given data but are never added.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                FragmentManager fm = this.getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.panel_1_land, panel1Fragment);
                ft.add(R.id.panel_2_land, panel2Fragment);
                ft.commit();
                // Runs the add transaction at once, so both panels are attached before the
                // container visibility changes.
                fm.executePendingTransactions();
                panel1land.setVisibility(View.VISIBLE);
                panel2land.setVisibility(View.VISIBLE);
                panel1port.setVisibility(View.GONE);
                panel2port.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                // Landscape turns playback on and hides the status bar; portrait turns it off and
                // clears the flags.
                if (videoFragment != null) {
                    videoFragment.setPlaybackActive(true);
                }
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                playLockedWrapperPort.setVisibility(View.GONE);
                playLockedWrapperLand.setVisibility(View.VISIBLE);

            }
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                FragmentManager fm = this.getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.panel_1_portrait, panel1Fragment);
                ft.add(R.id.panel_2_portrait, panel2Fragment);
                ft.commit();
                fm.executePendingTransactions();
                panel1land.setVisibility(View.GONE);
                panel2land.setVisibility(View.GONE);
                panel1port.setVisibility(View.VISIBLE);
                panel2port.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                if (videoFragment != null) {
                    videoFragment.setPlaybackActive(false);
                }
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                playLockedWrapperPort.setVisibility(View.VISIBLE);
                playLockedWrapperLand.setVisibility(View.GONE);
            }

        }


        // Runs after the containers switch, and it checks `getView()` itself.
        adjustBottomPanel(orientation);

    }

    /**
     * Pops the entire child back stack at once (a null name with INCLUSIVE pops every entry), then
     * removes the current panel pair and executes synchronously. This leaves the child manager
     * without them before any later `applyLayout` adds a new pair.
     */
    @Override
    synchronized void clearChildren() {
        FragmentManager fm = this.getChildFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(panel1Fragment);
        ft.remove(panel2Fragment);
        ft.commit();
        fm.executePendingTransactions();
    }

    /**
     * Each call inverts both `panel_bottom` and `panel_2_land`. If the bottom panel is VISIBLE and
     * the left panel GONE, the bottom becomes GONE, the left panel VISIBLE, and pace tracking
     * becomes true. Nothing happens if either view is missing.
     */
    @Override
    public void reset() {
        super.reset();
        View view = getView();

        if (view != null) {
           View panelBottom = view.findViewById(R.id.panel_bottom);
           View panelLeft = view.findViewById(R.id.panel_2_land);
           if (panelBottom != null && panelLeft != null) {
               // flipping the visibility of the views
               panelBottom.setVisibility( (panelBottom.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
               panelLeft.setVisibility( (panelLeft.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
               boolean paceTrackingState = (panelBottom.getVisibility() == View.GONE);
               model.setPaceTracking(paceTrackingState);
           }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is bound to the model here, so `setModel` must come first for the binding to
        // get a model.
        WorkoutPlayerFragmentVideoExpBinding binding = DataBindingUtil.inflate(inflater, R.layout
                .workout_player_fragment_video_exp, container, false);

        binding.setModel(model);

        // The video fragment is added only if `setModel` already ran. The commit is queued, not
        // executed immediately.
        if(videoFragment != null) {
            FragmentManager fm = this.getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.player_video_fragment, videoFragment);
            ft.commit();
        }

        return binding.getRoot();
    }

    /**
     * The layout is reapplied each time the fragment starts, picking up any change in orientation.
     */
    @Override
    public void onStart() {
        super.onStart();

        applyLayout();

        if(videoFragment != null) {
            // Overrides the playback value `applyLayout` just set, so the final playback state
            // follows whether the current block is active.
            videoFragment.setPlaybackActive(model.isBlockActive());
        }
    }

    /**
     * The video is released on every stop; `onStart` later sets playback again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(videoFragment != null) {
            videoFragment.releaseVideo();
        }
    }

    /**
     * Replaces the bottom panel's `LayoutParams` with a width of MATCH_PARENT and a height chosen
     * by orientation. Landscape uses a fixed dimension. Portrait uses the screen height minus the
     * 16:9 video height and the page header height.
     */
    private void adjustBottomPanel(int orientation) {
        View v = getView();
        if (v != null) {
            View panelBottom = v.findViewById(R.id.panel_bottom);
            if (panelBottom != null) {
                // Preserve layout rules
                LayoutParams params = (LayoutParams) panelBottom.getLayoutParams();
                //  The rules are kept aside because new LayoutParams(w, h)
                //  are created without any of them
                int[] rules = params.getRules();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            (int) getResources().getDimension(
                            R.dimen.style_workout_player_video_exp_bottom_height_land));
                    params = lp;
                }
                else {
                    //  In portrait the panel takes the height left below the 16:9 video
                    //  and the page header
                    int videoHeight = computeVideoHeight(metrics.widthPixels);
                    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            metrics.heightPixels - videoHeight -
                            (int) getResources().getDimension(R.dimen.page_header_height));
                    params = lp;
                }
                //  Restore layout rules
                for (int ii = 0; ii < rules.length; ++ii) {
                    params.addRule(ii, rules[ii]);
                }
                panelBottom.setLayoutParams(params);
            }
        }
    }

    /**
     * Integer math truncates: for a width of 1080, 1080 * 9 = 9720 and 9720 / 16 = 607 (not
     * 607.5).
     */
    private int computeVideoHeight(int width) {
        return width * 9 / 16;
    }


}
