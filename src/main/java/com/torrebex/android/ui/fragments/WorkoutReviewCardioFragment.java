/*
 * Shows the review page for a store product: it inflates the cardio layout, binds it to the
 * ProductDetailPresenter, lists the workouts of a bundle product, and adds one tappable cell for
 * each entry in the presenter's metadata map. Tapping a video cell plays a cached copy when
 * MediaPlayerHelper reports the URL as cached, asking for storage permission first if needed.
 * Otherwise the URI goes straight to MediaPlayerHelper.playUri. The requested URL is kept in
 * pendingVideoUrl so that the permission-result callback can resume playback. Tapping a bundled
 * workout starts WorkoutReviewActivity for that workout's plan.
 */
package com.torrebex.android.ui.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.legacy.app.FragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.binding.WorkoutListBinding;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.model.StoreProduct;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.pear.util.PermissionUtils;
import com.torrebex.android.navigation.MediaPlayerHelper;
import com.torrebex.android.viewmodels.ProductDetailPresenter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.activities.WorkoutReviewActivity;
import com.torrebex.android.ui.viewmodels.listview.ListItemViewModel;
import com.torrebex.android.ui.viewmodels.listview.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkoutReviewCardioFragment extends BaseFragment {

    /**
     * URL of the last video passed to playVideo; onRequestPermissionsResult reads it to play that
     * video once the user answers the request.
     */
    private String pendingVideoUrl;
    /**
     * Holds the last permission result; once it is true, playVideo plays at once without checking
     * PermissionUtils again.
     */
    private boolean permissionGranted = false;
    private ProductDetailPresenter viewModel;
    private WorkoutListBinding binding;

    /**
     * renders the workout cells for each workout available
     * in the bundle
     */
    private RecyclerView recyclerView;
    /**
     * Created on the first showWorkouts call that has a list view; it stays null if recyclerView
     * is null.
     */
    private SearchResultAdapter adapter;

    /**
     * Adds one cell per metadata entry, showing the key as the title and using the value as the
     * video URL. A null or empty map leaves the container as it is.
     */
    private void showVideoCells(){
        Map<String, String> videoMetadata = viewModel.getMetadata();
        if (videoMetadata != null && videoMetadata.entrySet().size() > 0){

            ViewGroup videoContainer = binding.getRoot().findViewById(R.id.workout_videos_container);
            // Clearing first keeps cells from being added twice when this runs again on the same
            // view.
            videoContainer.removeAllViews();
            for (final Map.Entry<String, String> entry : videoMetadata.entrySet()){
                // Inflated with attachToRoot false so the container's layout params apply; the
                // cell is added explicitly at the end of the loop.
                LinearLayout videoCell = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.workout_review_video_cell, videoContainer, false);
                TextView title = videoCell.findViewById(R.id.video_title);
                title.setText(entry.getKey());
                videoCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.log("WorkoutReviewCardioFragment", "Video URL: " + entry.getValue());

                        // Cached videos go through playVideo, which may need storage permission;
                        // uncached ones are streamed by playUri with no permission step.
                        if (MediaPlayerHelper.isCached(entry.getValue())) {
                            playVideo(entry.getValue());
                        } else {
                            MediaPlayerHelper.playUri(getActivity(), MediaPlayerHelper.MediaType.MEDIA_TYPE_VIDEO, entry.getValue());

                        }
                    }
                });
                videoContainer.addView(videoCell);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.workout_review_cardio_fragment, container, false);
        // The cast means this fragment must be given a ProductDetailPresenter; any other view
        // model type throws ClassCastException here.
        viewModel = (ProductDetailPresenter)getViewModel();
        binding.setViewModel(viewModel);

        // recyclerView is looked up only for bundle products; for other products it stays null and
        // no workout list is built.
        if (viewModel.isBundle()){
            recyclerView = binding.getRoot().findViewById(R.id.bundleWorkoutsListView);
            showWorkouts(viewModel.getBundleItems());
        }
        showVideoCells();
        return binding.getRoot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as on a cancelled request, counts as denied; only the first entry
        // is read because only one permission is requested.
        permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        ((PearBaseActivity)getActivity()).dismissProgressDialog();
        if (permissionGranted) {
            MediaPlayerHelper.playCachedCopy(getActivity(), MediaPlayerHelper.MediaType.MEDIA_TYPE_VIDEO, pendingVideoUrl);
        }
    }

    /**
     * Stores url, then either plays the cached copy at once or requests WRITE_EXTERNAL_STORAGE and
     * leaves playback to onRequestPermissionsResult. The permission counts as held if an earlier
     * result granted it or PermissionUtils reports it.
     */
    private void playVideo(String url) {
        pendingVideoUrl = url;
        if (!permissionGranted && !PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // show waiting for permission alert
            ((PearBaseActivity)getActivity()).showProgressDialog(null, null);
            // onRequestPermissionsResult does not check the request code, so any result resumes
            // pendingVideoUrl.
            FragmentCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            MediaPlayerHelper.playCachedCopy(getActivity(), MediaPlayerHelper.MediaType.MEDIA_TYPE_VIDEO, url);
        }
    }

    /**
     * Opens the review of one bundled workout, passing its plan, a from-bundle flag and
     * WorkoutReviewActivity's simple name as the origin.
     */
    private void openWorkoutReview(StoreProduct w){
        Bundle bundle = new Bundle();
        bundle.putSerializable("WorkoutReviewPlanStoreKey", w.getPlan());
        bundle.putBoolean("WorkoutReviewFromBundle", true);
        bundle.putString("WorkoutReviewOriginKey", WorkoutReviewActivity.class.getSimpleName());
        Intent i = new Intent(getActivity(), WorkoutReviewActivity.class);
        i.addFlags(411041792);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Shows the given workouts in the list, each with its coach's name
     */
    private void showWorkouts(ArrayList<StoreProduct> workouts) {
        // With no list there is nothing to show, and the adapter is not set up either.
        if (workouts == null) {
            return;
        }

        // The adapter is built only once; later calls append to it.
        if (adapter == null && recyclerView != null) {
            adapter = new SearchResultAdapter(null, null, new SearchResultAdapter.ResultClickListener<StoreProduct>() {
                @Override
                public void onItemSelected(StoreProduct p) {
                    openWorkoutReview(p);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            recyclerView.setAdapter(adapter);
        }

        List<ListItemViewModel> listItemsToAdd = new ArrayList<>();
        for (StoreProduct workout : workouts) {
            try {
                // If the coach lookup or its name read throws, that workout is skipped after
                // printing the stack trace, so the list can hold fewer rows than workouts.
                String coachName = AppDataManager.getInstance().getCoach(workout.getString("coach_id")).getString("name");
                ListItemViewModel listItem = new ListItemViewModel(workout, coachName);
                listItemsToAdd.add(listItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // adapter is non-null here, because it is created above whenever recyclerView is set.
        if (recyclerView != null) {
            recyclerView.setFocusable(false);

            adapter.addItems(listItemsToAdd);
            recyclerView.setFocusable(true);
        }
    }
}
