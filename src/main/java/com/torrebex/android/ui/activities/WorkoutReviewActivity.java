/*
 * Shows the detail screen for a workout or plan, from which it can be downloaded, bought,
 * scheduled, started or sent to a watch slot. onCreate builds a ProductDetailPresenter either from
 * a serialized store plan or from library lookups by workout id and SKU. It then adds one of two
 * content fragments and binds the presenter while logging the transfer-start event. It also sets
 * up the free-format activity choice and the send and cancel buttons. The click handlers hand off
 * to the presenter or navigate to other screens, and activity results are forwarded to the
 * presenter.
 */
package com.torrebex.android.ui.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.binding.ActivityBaseBinding;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.Workout;
import com.torrebex.android.model.StorePlan;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.navigation.MediaPlayerHelper;
import com.torrebex.android.navigation.WorkoutStarter;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Telemetry;
import com.torrebex.android.ui.fragments.WorkoutReviewCardioFragment;
import com.torrebex.android.ui.fragments.WorkoutReviewExerciseFragment;
import com.torrebex.android.viewmodels.ProductDetailPresenter;

import java.util.Map;

public class WorkoutReviewActivity extends PearBaseActivity<ProductDetailPresenter> {

    /**
     * Where the screen was opened from, sent with the transfer telemetry; a missing or empty extra
     * becomes "unknown".
     */
    private String origin;
    private Fragment contentFragment;
    private ActivityBaseBinding binding;

    public WorkoutReviewActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLogTag("WorkoutReviewActivity");
        Logger.debug(logTag, "onCreate");

        Bundle extras = getIntent().getExtras();
        // Without extras there is no workout or plan to show, so the screen closes at once.
        if (extras == null) {
            finish();
            closeActivity();
            return;
        }

        // A serialized store plan takes priority. Otherwise the presenter is built from a
        // scheduled workout and a workout, and each may be null when its key is absent.
        if (extras.containsKey("WorkoutReviewPlanStoreKey")) {
            StorePlan unboxedPlan = new StorePlan((Map)extras.getSerializable("WorkoutReviewPlanStoreKey"));
            boolean fromBundle = false;
            if (extras.containsKey("WorkoutReviewFromBundle")) {
                fromBundle = extras.getBoolean("WorkoutReviewFromBundle");
            }
            presenter = new ProductDetailPresenter(this, unboxedPlan, fromBundle);
        }
        else {
            ScheduledWorkout workout = null;

            // check for a user workout id
            if (extras.containsKey("WorkoutReviewWorkoutIdKey")) {
                workout = LibraryManager.getInstance().getScheduledWorkout(extras.getString("WorkoutReviewWorkoutIdKey"));
                // override scheduled date?
                if (extras.containsKey("WorkoutReviewScheduledKey")) {
                    workout.setScheduledDate(extras.getString("WorkoutReviewScheduledKey"));
                }
            }

            Workout plan = null;
            // check for grouping field
            if (extras.containsKey("WorkoutReviewPlanSKUKey")) {
                plan = LibraryManager.getInstance().getWorkout(extras.getString("WorkoutReviewPlanSKUKey"));
            }

            presenter = new ProductDetailPresenter(this, plan, workout);
        }

        // The promo flag sets refreshed. This switches the download button from removing the
        // workout to adding it to the library.
        if (extras.getBoolean("WorkoutReviewPromoKey", false) != false && presenter != null) {
            presenter.refreshed = true;
        }

        // parent view
        binding = DataBindingUtil.setContentView(this, R.layout.workout_review_activity);

        origin = extras.getString("WorkoutReviewOriginKey");
        if (origin == null || origin.isEmpty()) {
            origin = "unknown";
        }

        // free workouts show a different review fragment
        if(presenter.isWorkoutFree()) {
            contentFragment = new WorkoutReviewExerciseFragment();
        }else {
            contentFragment = new WorkoutReviewCardioFragment();
        }

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.workout_review_fragment, contentFragment);
        ft.commit();
        // trackTransferStart also sets the presenter on the binding, so the layout gets its data
        // through this call.
        if(presenter != null)
            trackTransferStart();
        // the free-format choice shows the activity chosen last, on a free-format workout's review only
        String chosen = SettingsManager.getInstance().getString("freeFormatWorkoutSelectedActivity");
        RadioButton choice = (RadioButton) findViewById("CYCLING".equals(chosen) ? R.id.ff_activity_bike
                : "INDOOR".equals(chosen) ? R.id.ff_activity_indoor : R.id.ff_activity_run);
        choice.setChecked(true);
        ScheduledWorkout shown = LibraryManager.getInstance().getPlanWorkout(presenter.getPlanWorkoutId());
        ((View) choice.getParent()).setVisibility(shown != null && shown.isFreeFormat() ? View.VISIBLE : View.GONE);
        LinearLayout sendTogearLayout = (LinearLayout) findViewById(R.id.btnSendtoGear);
        ImageButton cancelButton = (ImageButton) findViewById(R.id.transferCancelButton);
        sendTogearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               sendToGear();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTransfer();
            }
        });
    }
    private void cancelTransfer() {
       presenter.cancelTransfer();
    }
    private void trackTransferStart(){
        binding.setViewModel(presenter);
        Telemetry.trackTransferStart(presenter.getTitle(), presenter.getSku(),
                presenter.getCoachName(), origin);
    }
    private void sendToGear(){
        // Sends the current plan workout, by its id, to a slot.
        presenter.transferToSlot(presenter.getPlanWorkoutId());
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Applies pending binding updates at once before the media button visibility is set from
        // the presenter.
        binding.executePendingBindings();
        findViewById(R.id.play_video_button).setVisibility(presenter.videoVisibility());
        findViewById(R.id.play_audio_button).setVisibility(presenter.audioVisibility());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        presenter.onActivityResult(requestCode, resultCode, intent);
    }

    public void onClickButtonClose(View v) {
        finish();
    }

    /**
     * The spinner appears only for bundles. On success only a bundle closes this screen and opens
     * My Workouts, and a failure dismisses the spinner and shows a store error.
     */
    public void onClickButtonDownloadWorkout(View v) {

        // show spinner
        if (presenter.isBundle()) {
            showProgressDialog(null, null);
        }

        ProductDetailPresenter.PurchaseCallback callback = new ProductDetailPresenter.PurchaseCallback() {

            @Override
            public void onFailure() {
                dismissProgressDialog();
                showMessageDialog(R.string.error, R.string.alert_store_access);
            }

            @Override
            public void onSuccess() {
                if (presenter.isBundle()) {
                    closeActivity();
                    navigateTo(MyWorkoutsActivity.class);
                }
            }
        };

        // The callback is used only on the add path; removeWorkout takes none.
        if (presenter.refreshed) {
            // Get workout
            presenter.addToLibrary(callback);
        }
        else {
            presenter.removeWorkout();
        }
    }

    public void onClickButtonGetWorkout(View v) {
        onClickButtonDownloadWorkout(v);
    }

    public void onClickButtonBuyWorkout(View v) {
        // A false return means billing could not be started, so a message is shown instead.
        if(!presenter.requestPurchase()) {
            showMessageDialog(null, getString(R.string.item_billing_unavailable));
        }
    }

    public void onClickButtonSubscribeWorkout(View v) {
        Telemetry.trackEvent("Subscription");
        navigateTo(SubscriptionActivity.class);
    }

    public void onClickButtonShopGear(View v) {
        ChannelActivity.start(ChannelActivity.ChannelActivityType.CHANNEL_ACTIVITY_TYPE_HARDWARE, this);
        Telemetry.trackEvent("Shop HRM Calibration");
    }

    public void onClickButtonPlayVideo(View v) {
        MediaPlayerHelper.playUri(this, MediaPlayerHelper.MediaType.MEDIA_TYPE_VIDEO, presenter.getVideoUrl());
    }

    public void onClickButtonPlayAudio(View v) {
        MediaPlayerHelper.playUri(this, MediaPlayerHelper.MediaType.MEDIA_TYPE_AUDIO, presenter.getAudioUrl());
    }

    public void onClickButtonStartWorkout(View v) {
        WorkoutStarter.beginWorkout(presenter.getPlanWorkoutId(), presenter.getSku(), presenter.getId(), this);
    }

    public void onClickButtonStartPlan(View v) {
        Bundle data = new Bundle();
        data.putSerializable("sku", presenter.getSku());
        navigateTo(SchedulePlanActivity.class, data);
    }

    /**
     * Maps the tapped radio button to a workout type; other ids leave the type unchanged.
     */
    public void onFreeFormatWorkoutActivitySelected(View v) {
        switch (v.getId()) {
            case R.id.ff_activity_run: {
                presenter.setWorkoutType(SettingsManager.WorkoutType.RUNNING);
            }
            break;
            case R.id.ff_activity_bike: {
                presenter.setWorkoutType(SettingsManager.WorkoutType.CYCLING);
            }
            break;

            case R.id.ff_activity_indoor: {
                presenter.setWorkoutType(SettingsManager.WorkoutType.INDOOR);
            }
        }
    }

    public void onClickButtonGoToCalendar(View v) {
        navigateTo(CalendarActivity.class);
    }

    /**
     * Reopens this screen for today's plan workout, passing the presenter's id as the scheduled
     * value only when it exists.
     */
    public void onClickButtonGoToTodaysWorkout(View v) {
        Bundle data = new Bundle();
        data.putString("WorkoutReviewWorkoutIdKey", presenter.getPlanWorkoutId());
        if (presenter.getId() != null) {
            data.putString("WorkoutReviewScheduledKey", presenter.getId());
        }

        navigateTo(WorkoutReviewActivity.class, data);
    }

    public void onClickScheduleWorkout(View v) {
        Bundle data = new Bundle();
        data.putSerializable("sku", presenter.getSku());
        navigateTo(WorkoutScheduleActivity.class, data);
    }

}
