/*
 * Drives a product or workout detail screen by holding up to three sources, a library product, a
 * store listing and a scheduled workout, and reducing their lock, download, schedule and pricing
 * status to one ActionState. Visibility and text getters read that state and those sources for
 * data binding, and each change ends in notifyPropertyChanged so bound views re-read. activate
 * registers library listeners, creates a transfer view model, re-resolves the product and
 * refreshes. deactivate undoes the listeners and the transfer view model, so transfer methods need
 * an active presenter. Purchases go through the billing helper; a completed purchase is recorded
 * with the subscription manager and then downloaded.
 */
package com.torrebex.android.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;

import com.android.volley.VolleyError;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ExerciseGroup;
import com.torrebex.android.model.ImageProvider;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.StoreProduct;
import com.torrebex.android.model.Workout;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.managers.BillingHelper;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.ui.widgets.dialogs.SlotPickerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ProductDetailPresenter extends BaseViewModel implements com.torrebex.android.managers.PurchaseCallback, WorkoutTransferViewModel.TransferCallback {
    /**
     * Calendar entry for a multi-workout plan. Only resolveProduct sets it, and it clears it on
     * every call where the library has the product.
     */
    private ScheduledWorkout pendingPlanWorkout = null;
    /**
     * When non-null this wins in refreshState and in most text getters. For single-workout
     * products resolveProduct replaces it with the product's first workout.
     */
    private ScheduledWorkout workout = null;

    /**
     * resolveProduct may swap this for the library's instance with the same sku, so its lock and
     * download flags come from the library.
     */
    private Workout product;
    /**
     * Store listing used for pricing. resolveProduct drops it once the library product is
     * unlocked; the listing fetch replaces it with a parsed response.
     */
    private StoreProduct bundle;
    /**
     * Defaults to DOWNLOAD and stays there until refreshState first runs; every *Visibility getter
     * compares against it.
     */
    private ActionState actionState = ActionState.DOWNLOAD;
    /**
     * Captured once at construction. onActivityResult and the BUY price query check it for null;
     * requestPurchase calls it directly.
     */
    private BillingHelper purchaseManager = SubscriptionManager.getInstance().getBillingHelper();
    /**
     * Store-formatted price set by onPriceResult. Once set, getBuyLabel shows it verbatim and
     * updateStateForPricing stops querying.
     */
    private String priceOverride = null;
    private WorkoutTransferViewModel transferManager;
    /**
     * Set by the bundle constructor or by a failed listing fetch; for locked products it forces
     * CLOSE.
     */
    private boolean closed = false;
    /**
     * Last value reported by onProgress, exposed through getProgress.
     */
    private int progress = 0;
    /**
     * Stays null unless the constructor saw a free-format product or setWorkoutType ran; while
     * null, isCycling, isIndoor and isRunning all return false.
     */
    private SettingsManager.WorkoutType workoutType;

    /**
     * Built once by getMetadata and never reset, so later changes to workout or product do not
     * show up here.
     */
    private Map<String, String> metadata = null;

    public boolean refreshed = false;

    /**
     * Store-listing entry point: no resolution or fetch happens here, so the product is first
     * looked up in the library when activate calls resolveProduct.
     */
    public ProductDetailPresenter(final Context context, final StoreProduct bundle, boolean closed) {
        super(context);
        this.closed = closed;
        this.bundle = bundle;
    }

    /**
     * Library entry point. resolveProduct runs before fetchProductIfNeeded so the lock check uses
     * the library's copy of the product.
     */
    public ProductDetailPresenter(final Context context, final Workout product, final ScheduledWorkout workout) {
        super(context);
        this.workout = workout;
        this.product = product;

        // fixup the product if needed
        resolveProduct();
        fetchProductIfNeeded();

        // isOwned is true exactly for free-format products, so only those load the saved activity
        // type.
        if (isOwned()) {
            loadWorkoutType();
        }
    }

    /**
     * True only when the listing has items and every item's sku matches an unlocked library
     * product. An item with no library match fails the check. Example: items A and B, library
     * holds A unlocked and B locked, gives false.
     */
    private boolean isBundleOwned() {
        if (null == bundle) {
            return false;
        }
        if (!bundle.hasItems()) {
            return false;
        }

        ArrayList<StoreProduct> workouts = bundle.getItems();
        ArrayList<Workout> appWorkouts = LibraryManager.getInstance().getProducts();
        boolean result = true;
        for (StoreProduct item : workouts) {
            boolean found = false;
            // the first library product with the same sku decides
            for (Workout workout : appWorkouts) {
                if (item.optString("sku", "").equals(workout.optString("sku", ""))) {
                    found = !workout.isLocked();
                    break;
                }
            }
            // One missing or locked item decides the result, so the scan stops there.
            if (!found) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Runs asynchronously. On success it replaces bundle with the fetched listing and refreshes;
     * on error it sets closed so the locked product ends in CLOSE. Either callback can land after
     * activate's own refresh, which then shows CONNECTING meanwhile.
     */
    private void fetchProductIfNeeded() {
        // only locked products need their store listing
        if (null == product) {
            return;
        }

        if (!product.isLocked()) {
            return;
        }

        // fetch the store listing for the product
        final String sku = product.getString("sku");
        PEARAPIManager.getInstance().fetchPlan(sku, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The response is turned back into a string so JsonFileUtils can build the map
                // StoreProduct is made from.
                Map values = JsonFileUtils.parse(response.toString());
                bundle = new StoreProduct(values);
                refreshState();
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                closed = true;
                refreshState();
            }
        });
    }

    private boolean isSubscriber() {
        return SubscriptionManager.getInstance().isSubscribed();
    }

    /**
     * Registered for both plan and download-status updates. It re-resolves first so an unlock or a
     * finished download changes the product before the state is recomputed.
     */
    private AccountListener updateListener = new AccountListener() {

        @Override
        public void onEvent(Bundle b) {
            resolveProduct();
            refreshState();
        }
    };

    /**
     * A missing preference defaults to RUNNING. A stored string that is not a constant name makes
     * valueOf throw IllegalArgumentException.
     */
    private void loadWorkoutType() {
        String prefType = SettingsManager.getInstance().getString("freeFormatWorkoutSelectedActivity");
        if (prefType == null) {
            workoutType = SettingsManager.WorkoutType.RUNNING;
        } else {
            workoutType = SettingsManager.WorkoutType.valueOf(prefType);
        }
    }

    private boolean isBuyable() {
        if (null == product) {
            return false;
        }
        return product.isBuyable();
    }

    /**
     * Must follow registerListeners: transferManager is dereferenced without a null check, then
     * nulled so the transfer getters report false while inactive. Listener removal errors are
     * swallowed.
     */
    private void unregisterListeners() {
        try {
            LibraryManager.getInstance().removeListener(updateListener);
        } catch (Exception e) {
            // intentionally left blank
        }

        transferManager.deactivate();
        transferManager = null;
    }

    /**
     * One listener instance serves both listener types. A fresh transfer view model is created on
     * each activation, with this presenter as its callback.
     */
    private void registerListeners() {
        LibraryManager.getInstance().addListener(updateListener, LibraryManager.ListenerType.LISTENER_UPDATE_PLANS);
        LibraryManager.getInstance().addListener(updateListener, LibraryManager.ListenerType.LISTENER_UPDATE_DOWNLOAD_STATUS);

        transferManager = new WorkoutTransferViewModel(getContext(), this);
    }

    /**
     * Only these transfer-related property ids are re-read; the action state is not recomputed.
     */
    @Override
    public void onTransferStarted() {
        notifyPropertyChanged(52);
        notifyPropertyChanged(349);
        notifyPropertyChanged(335);
    }

    /**
     * The library may have changed while inactive, so the product is re-resolved before
     * refreshState derives the state from it.
     */
    @Override
    public void activate() {
        super.activate();
        registerListeners();

        // fixup the product if needed
        resolveProduct();

        refreshState();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        unregisterListeners();
    }

    /**
     * Caller guarantees product is non-null. Precedence runs top to bottom: free or free-format
     * starts the workout at once. Locked products wait on pricing. A pending download shows
     * progress. Single workouts follow their own download status. Plans with a calendar entry
     * check that entry's plan workout, then scheduled plans go to the calendar, and the rest offer
     * to start. Example: unlocked plan, not pending, calendar entry downloaded, gives
     * GOTO_TODAYSWORKOUT.
     */
    private void updateStateFromProduct() {
        LibraryManager.DownloadStatus downloadStatus = LibraryManager.getInstance().getDownloadStatus(product.getString("sku"));
        if (product.isFreeFormat() || product.isFree()) {
            actionState = ActionState.START_WORKOUT;
        } else if (product.isLocked()) {
            // This is the final state while bundle is still null, because updateStateForPricing
            // returns early without a listing.
            actionState =  closed ? ActionState.CLOSE : ActionState.CONNECTING;
            updateStateForPricing();
        } else if (downloadStatus == LibraryManager.DownloadStatus.Pending){
            actionState = ActionState.DOWNLOADING;
        } else if (product.isSingleWorkout()) {
            if (downloadStatus == LibraryManager.DownloadStatus.Pending) {
                actionState = ActionState.DOWNLOADING;
            } else if (downloadStatus == LibraryManager.DownloadStatus.Downloaded) {
                actionState = ActionState.START_WORKOUT;
            } else {
                actionState = ActionState.DOWNLOAD;
            }
        } else if (null != pendingPlanWorkout) {
            LibraryManager.DownloadStatus status = LibraryManager.getInstance()
                    .getWorkoutDownloadStatus(product.getString("sku"), pendingPlanWorkout.getString("plan_workout_id"));
            if (LibraryManager.DownloadStatus.Downloaded == status) {
                actionState = ActionState.GOTO_TODAYSWORKOUT;
            } else {
                actionState = ActionState.DOWNLOADING;
            }
        } else if (product.isScheduled()) {
            actionState = ActionState.GOTO_CALENDAR;
        } else {
            actionState = ActionState.START_PLAN;
        }
    }

    /**
     * Order matters: a closed or fully owned listing closes, then entitlement, then free trial
     * (checked before subscription), then subscriber rules, then price. Example: non-subscriber,
     * no entitlement, no trial, price 4.99 gives BUY; price 0 with requiresSubscription gives
     * SUBSCRIBE; a subscriber at price 0 gives GET.
     */
    private void updateStateForPricing() {
        if (bundle == null) {
            return;
        }
        if (closed || isBundleOwned()) {
            actionState = ActionState.CLOSE;
        } else if (SubscriptionManager.getInstance().hasEntitlement(bundle.getString("sku"))) {
            actionState = ActionState.GET;
        } else if (SubscriptionManager.getInstance().isFreeTrialAvailable()) {
            actionState = ActionState.FREE_TRIAL;
        } else if (isSubscriber()) {
            if (bundle.isIncludedInSubscription()) {
                actionState = ActionState.GET;
            } else if (0. == bundle.getDouble("price")) {
                actionState = ActionState.GET;
            } else {
                actionState = ActionState.BUY;

            }
        } else if (0. != bundle.getDouble("price")) {
            actionState = ActionState.BUY;
        } else if (bundle.requiresSubscription()) {
            actionState = ActionState.SUBSCRIBE;
        } else {
            actionState = ActionState.GET;
        }

        // The query runs only for BUY without a known store price. getSku prefers the product's
        // sku over the listing's, and the answer arrives through onPriceResult.
        if (null==priceOverride && actionState == ActionState.BUY && null != purchaseManager) {
            purchaseManager.queryInAppPrice(getSku(), this);
        }
    }

    /**
     * With either field null nothing changes and the previous actionState remains. Unlocked
     * workouts follow the download status of their own plan workout id, not the whole product's.
     */
    private void updateStateFromWorkout() {
        if (null == this.workout || null == this.product) {
            return;
        }

        if (product.isLocked()) {
            actionState =  closed ? ActionState.CLOSE : ActionState.CONNECTING;
            updateStateForPricing();
        } else {
            LibraryManager.DownloadStatus downloadStatus = LibraryManager.getInstance()
                    .getWorkoutDownloadStatus(getSku(), workout.getString("plan_workout_id"));

            if (downloadStatus == LibraryManager.DownloadStatus.Pending) {
                actionState = ActionState.DOWNLOADING;
            } else if (downloadStatus == LibraryManager.DownloadStatus.Downloaded) {
                actionState = ActionState.START_WORKOUT;
            } else {
                actionState = ActionState.DOWNLOAD;
            }
        }
    }

    /**
     * The sku comes from product, else the listing, else workout. With no library match every
     * field is left as it was. With a match, product is replaced and the plan and single-workout
     * fields are re-derived from the library and calendar.
     */
    private void resolveProduct() {
        String sku = null;
        if (product != null) {
            sku = product.getString("sku");
        } else if (bundle != null) {
            sku = bundle.getString("sku");
        } else if (workout != null) {
            sku = workout.getString("sku");
        }
        Workout p = LibraryManager.getInstance().getProduct(sku);
        if (p != null) {
            product = p;
            // A still-locked product keeps its listing because pricing needs it.
            if (!p.isLocked()) bundle = null;

            // Cleared first so a calendar entry from an earlier resolve does not outlive a product
            // that is now a single workout.
            pendingPlanWorkout = null;
            if (!product.isSingleWorkout()) {
                pendingPlanWorkout = CalendarManager.getInstance().getScheduledWorkout(sku);
            }

            // The library's plan workout for the first entry replaces it when present, so its
            // download status and attributes come from the library.
            if (product.isSingleWorkout() && product.workouts.size() > 0) {
                workout = product.workouts.get(0);
                ScheduledWorkout sw = LibraryManager.getInstance().getPlanWorkout(workout.getString("plan_workout_id"));
                if (sw != null) {
                    workout = sw;
                }
            }
        }
    }

    /**
     * Priority is workout, then product, then listing; with none of them actionState is left
     * untouched.
     */
    private void refreshState() {
        if (workout != null) {
            updateStateFromWorkout();
        } else if (product != null) {
            updateStateFromProduct();
        } else if (null != bundle) {
            updateStateForPricing();
        }

        // Sensors are prepared as soon as starting is offered, ahead of the user pressing start.
        if (ActionState.START_WORKOUT == actionState) {
            SensorManager.getInstance().prepareSensors();
        }

        // Called for its side effect of filling the metadata cache; the first refresh decides the
        // cached contents.
        getMetadata();

        // let the world know everything updated
        notifyPropertyChanged(369);
        notifyPropertyChanged(170);
        notifyPropertyChanged(224);
        notifyPropertyChanged(136);
        notifyPropertyChanged(103);
        notifyPropertyChanged(158);
        notifyPropertyChanged(364);
        notifyPropertyChanged(230);
        notifyPropertyChanged(213);
    }

    /**
     * Each state shows exactly one button through its *Visibility getter, except DOWNLOADING and
     * CONNECTING, which share the progress view.
     */
    private enum ActionState {
        DOWNLOAD,
        DOWNLOADING,
        GET,
        BUY,
        SUBSCRIBE,
        FREE_TRIAL,
        START_WORKOUT,
        START_PLAN,
        GOTO_TODAYSWORKOUT,
        GOTO_CALENDAR,
        CONNECTING,
        CLOSE,
    };


    public boolean isCycling() {
        return (workoutType == SettingsManager.WorkoutType.CYCLING);
    }
    public boolean isIndoor() {
        return (workoutType == SettingsManager.WorkoutType.INDOOR);
    }
    public boolean isRunning() {
        return (workoutType == SettingsManager.WorkoutType.RUNNING);
    }

    public int freeTrialButtonVisibility() {
        if (ActionState.FREE_TRIAL == actionState) {
            return View.VISIBLE;
        }
        return View.GONE;
    }
    public int getButtonVisibility() {
        if (ActionState.GET == actionState) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public int calendarButtonVisibility() {
        if (ActionState.GOTO_CALENDAR == actionState) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public int todaysWorkoutButtonVisibility() {
        if (ActionState.GOTO_TODAYSWORKOUT == actionState) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Free is checked before owned, so a product that is both free and free-format gets the first
     * bundled resource. Without a product, the listing's tile image is used; with neither, null.
     */
    public String getImageUrl() {
        String url = null;
        if (product != null) {
            // built-in products use a bundled tile image
            if (isProductFree()) {
                url = "android.resource://" + getContext().getPackageName() + "/2131230839";
            } else if (isOwned()) {
                url = "android.resource://" + getContext().getPackageName() + "/2131230841";
            } else {
                url = product.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_TILE);
            }
        } else if (null != bundle) {
            url = bundle.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_TILE);
        }
        return url;
    }

    public Boolean isSaved() {
        return LibraryManager.getInstance().isInLibrary(getSku());
    }

    /**
     * False while inactive, because transferManager is null then.
     */
    public boolean isTransferActive() {
        return transferManager != null && transferManager.isDuplicate(getSku(), getPlanWorkoutId());
    }

    /**
     * Unlike the text getters, product and listing come before workout here, so a single workout
     * reports its product's sku.
     */
    public String getSku() {
        if (product != null) {
            return product.getString("sku");
        } else if (bundle != null) {
            return bundle.getString("sku");
        }
        if (workout != null) {
            return workout.getString("sku");
        }
        if (pendingPlanWorkout != null) {
            return pendingPlanWorkout.getString("sku");
        }
        return null;
    }

    /**
     * A store-supplied price is used as is. Otherwise the raw number is formatted in English with
     * a dollar sign and two decimals, e.g. 4.5 becomes "$4.50"; with no product or listing the
     * label shows "$0.00".
     */
    public String getBuyLabel() {
        if (null != priceOverride) {
            return getContext().getString(R.string.buy_workout, priceOverride);
        }

        double price = 0.;
        if (product != null) {
            price = product.getPrice();
        } else if (null != bundle) {
            price = bundle.getDouble("price");
        }

        return getContext().getString(R.string.buy_workout, String.format(Locale.ENGLISH, "$%1$.2f", price));
    }

    /**
     * Null whenever no workout is held, for example for a listing-only screen.
     */
    public String getId() {
        String result = null;
        if (null != workout) {
            result = workout.getString("id");
        }

        return result;
    }

    /**
     * Free and free-format products are never offered for download, even if the product itself
     * reports downloadable.
     */
    public boolean isDownloadable() {
        if (null == product) {
            return false;
        }

        if (product.isFree() || product.isFreeFormat()) {
            return false;
        }

        return product.isDownloadable();
    }

    /**
     * Needs an active transfer view model with a sensor, and neither an owned product nor a free
     * workout. It also needs a product that is buyable, free or unlocked. Example: a locked
     * product that is neither buyable nor free gives false.
     */
    public boolean canTransferToWatch() {
        if (null == transferManager || !transferManager.hasGearSensor()) {
            return false;
        }

        if (isOwned() || isWorkoutFree()) {
            return false;
        }

        if (!isBuyable() && !isProductFree() &&
            (null == product || product.isLocked())) {
            return false;
        }

        return true;
    }

    /**
     * Asks the transfer view model whether it holds this sku and plan workout; false while
     * inactive.
     */
    public boolean canTransferToGear() {
        return (null != transferManager) && transferManager.containsWorkout(getSku(), getPlanWorkoutId());
    }

    public int startWorkoutVisibility() {
        if (ActionState.START_WORKOUT == actionState) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    public int startPlanVisibility() {
        if (ActionState.START_PLAN == actionState) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    public int subscribeVisibility() {
        if (ActionState.SUBSCRIBE == actionState) {
            return View.VISIBLE;
        }
        return View.GONE;
    }
    /**
     * Workout title wins over product and listing; the empty string is returned when none are
     * held.
     */
    public String getTitle() {

        String title = "";
        if (null != workout) {
            title = workout.getString("title");
        } else if (product != null) {
            title = product.getString("title");
        } else if (null != bundle) {
            title = bundle.getString("title");
        }
        return title;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Visible for any non-null URL from the same workout, product, listing precedence.
     */
    public int videoVisibility() {
        if (getVideoUrl() != null) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public String getVideoUrl() {
        String url = null;
        if (null != workout) {
            url = workout.getString("video_url");
        } else if (product != null) {
            url = product.getString("video_url");
        } else if (null != bundle) {
            url = bundle.getString("video_url");
        }
        return url;
    }

    /**
     * Falls back to the calendar entry, then to the product's first workout; null when none give
     * an id.
     */
    public String getPlanWorkoutId() {
        if (null != workout) {
            return workout.getString("plan_workout_id");
        } else if (null != pendingPlanWorkout) {
            return pendingPlanWorkout.getString("plan_workout_id");
        } else if (null != product) {
            final ArrayList<ScheduledWorkout> workouts = product.workouts;
            if (workouts != null && !workouts.isEmpty()) {
                return product.workouts.get(0).getString("plan_workout_id");
            }
        }

        return null;
    }

    /**
     * Case-insensitive; when a product is held, the listing's type is not consulted.
     */
    public boolean isBundle() {
        if (null != product) {
            return "BUNDLE".equalsIgnoreCase(product.getString("type"));
        }
        if (null != bundle) {
            return "BUNDLE".equalsIgnoreCase(bundle.getString("type"));
        }
        return false;
    }

    public boolean isProductFree() {
        if (null == product) {
            return false;
        }

        return product.isFree();
    }

    public boolean isWorkoutFree() {
        if (null == workout) {
            return false;
        }

        return workout.isFree();
    }

    /**
     * Ownership here is exactly the free-format flag; locked or unlocked paid products both report
     * false.
     */
    public boolean isOwned() {
        if (null == product) {
            return false;
        }

        return product.isFreeFormat();
    }

    public boolean isFreeForUser() {
        return isProductFree();
    }

    /**
     * Requires an active presenter; transferManager is null otherwise.
     */
    public void transferToSlot(final String slot) {
        transferManager.transferToAnySlot(getSku(), slot);
    }

    /**
     * Stored before notifying so bound views read the new value.
     */
    @Override
    public void onProgress(int progress) {
        setProgress(progress);
        notifyPropertyChanged(52);
        notifyPropertyChanged(291);
        notifyPropertyChanged(349);
    }

    @Override
    public void onCleared() {
        notifyPropertyChanged(52);
        notifyPropertyChanged(349);
        notifyPropertyChanged(335);
    }

    /**
     * Only for a sku already in the library with a calendar entry; that entry's plan workout is
     * downloaded, otherwise nothing happens.
     */
    @Override
    public void onNotDownloaded() {
        final String sku = getSku();
     if (LibraryManager.getInstance().isInLibrary(sku)) {
         ScheduledWorkout workout = CalendarManager.getInstance().getScheduledWorkout(sku);
         if (workout != null) {
             LibraryManager.getInstance().downloadWorkout(sku, workout.getString("plan_workout_id"));
         }
     }
    }

    @Override
    public void onWorkoutListChanged() {
        notifyPropertyChanged(52);
        notifyPropertyChanged(349);
        notifyPropertyChanged(291);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Null when nothing is held; otherwise the first source's HTML is converted to styled text.
     */
    public Spanned getDescriptionHtml() {
        Spanned result;
        if (null != workout) {
            result = Html.fromHtml(workout.getString("description_html"));
        } else if (null != product) {
            result = Html.fromHtml(product.getString("description_html"));
        } else if (null != bundle) {
            result = Html.fromHtml(bundle.getString("description_html"));
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Returns the empty string when nothing is held.
     */
    public String getDescriptionShort() {
        String result = "";

        if (null != workout) {
            result = workout.getString("description_short");
        } else if (null != product) {
            result = product.getString("description_short");
        }  else if (null != bundle) {
            result = bundle.getString("description_short");
        }

        return result;
    }

    public int downloadVisibility() {
        if (ActionState.DOWNLOAD == actionState) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public int downloadingVisibility() {
        if (ActionState.DOWNLOADING == actionState) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Requires workout to be non-null.
     */
    public List<ExerciseGroup> getWorkoutSegments() {
        return workout.getExerciseGroups();
    }

    /**
     * The callback may be null; each result is forwarded to it only when present.
     */
    public void addToLibrary(PurchaseCallback callback) {
        final String sku = getSku();
        final PurchaseCallback listener = callback;
        LibraryManager.getInstance().addToLibrary(sku,
                new LibraryManager.LibraryLoadListener() {
                        @Override
                        public void onSuccess() {
                        if (null != listener) {
                            listener.onSuccess();
                        }
                    }
                },
                new LibraryManager.ErrorCallback() {
                    @Override
                    public void onFailure() {
                    if (null != listener) {
                        listener.onFailure();
                    }
                }
            });
    }

    /**
     * The hosting activity must forward its results here so the billing helper can complete a
     * purchase flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != purchaseManager) {
            purchaseManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Records the purchase locally before downloading, so later entitlement checks see it.
     */
    @Override
    public void onPurchaseResult(String sku, String originalJson, String signature, Double price, String currencyCode) {
        Analytics.trackPurchase(sku, signature, price, currencyCode, "store", "premium");
        SubscriptionManager.getInstance().addPurchase(sku);
        LibraryManager.getInstance().download(sku);
    }

    @Override
    public void onError(int error, String localizedMessage) {
        new ErrorDialog(getContext(), R.string.purchase_failed_title, error, localizedMessage).show();
    }

    /**
     * Answers for another sku are ignored; the match is case-insensitive. No property change is
     * sent here.
     */
    @Override
    public void onPriceResult(String sku, String price) {
        if (sku.equalsIgnoreCase(getSku())) {
            priceOverride = price;
        }
    }

    /**
     * Each transfer error maps to one dialog. The context is cast to PearBaseActivity or Activity,
     * so this presenter must be built with such an activity for these paths to work.
     */
    @Override
    public void onError(WorkoutTransferViewModel.TransferErrorType type) {
        switch (type) {
            case TRANSFER_ERROR_TYPE_ACTIVE_TRANSFER:
                ((PearBaseActivity)getContext()).showMessageDialog(R.string.gear_generic_error_title,
                        R.string.gear_active_transfer_message);
                break;
            case TRANSFER_ERROR_TYPE_DUPLICATE:
                ((PearBaseActivity)getContext()).showMessageDialog(R.string.gear_generic_error_title,
                        R.string.gear_duplicate_workout_message);
                break;
            case TRANSFER_ERROR_TYPE_REPLACE:
                final SlotPickerDialog dialog = new SlotPickerDialog(getContext());
                // Titles are keyed 1 to 3 to match the three slots; a missing key gives a null
                // title.
                SparseArray<String> titles = transferManager.getWorkoutTitles();
                dialog.addSlot(SlotPickerDialog.SlotChoice.WORKOUT_SLOT_1, titles.get(1), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        transferManager.startTransfer(WorkoutTransferViewModel.WorkoutSlot.WORKOUT_SLOT_1, getSku(), getPlanWorkoutId());
                        dialog.dismiss();;
                    }
                });

                dialog.addSlot(SlotPickerDialog.SlotChoice.WORKOUT_SLOT_2, titles.get(2), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        transferManager.startTransfer(WorkoutTransferViewModel.WorkoutSlot.WORKOUT_SLOT_2, getSku(), getPlanWorkoutId());
                        dialog.dismiss();;
                    }
                });

                dialog.addSlot(SlotPickerDialog.SlotChoice.WORKOUT_SLOT_3, titles.get(3), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        transferManager.startTransfer(WorkoutTransferViewModel.WorkoutSlot.WORKOUT_SLOT_3, getSku(), getPlanWorkoutId());
                        dialog.dismiss();;
                    }
                });
                dialog.show();
                break;
            case TRANSFER_ERROR_TYPE_NOT_OPEN:
                ((PearBaseActivity)getContext()).showMessageDialog(R.string.gear_alert_title,
                        R.string.gear_open_app);
                break;
            case TRANSFER_ERROR_TYPE_DISCONNECTED:
                final AlertDialog alert = new AlertDialog(getContext(), R.string.gear_install_app);
                alert.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        alert.dismiss();
                    }
                });

                alert.setPositiveButton(R.string.gear_store_button, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Activity activity = (PearBaseActivity)getContext();
                        Intent intent = new Intent();
                        // Opens the companion store page through a custom-scheme deep link in a
                        // new task.
                        intent.setData(Uri.parse("gearmanager://Details?appID=YOUR_APP_ID"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        activity.startActivity(intent);
                        alert.dismiss();
                    }
                });
                alert.show();
                break;
            case TRANSFER_ERROR_TYPE_FAIL:
                ((PearBaseActivity)getContext()).showMessageDialog(R.string.gear_generic_error_title,
                        R.string.gear_no_connection_message);
                break;
            case TRANSFER_ERROR_TYPE_UPDATE:
                final AlertDialog updateDialog = new AlertDialog(getContext(), R.string.gear_update_watch_message);
                updateDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        updateDialog.dismiss();
                    }
                });

                // Replacing always targets slot 1, without a slot choice.
                updateDialog.setNeutralButton(R.string.gear_replace_button, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        transferManager.startTransfer(WorkoutTransferViewModel.WorkoutSlot.WORKOUT_SLOT_1, getSku(), getPlanWorkoutId());
                        updateDialog.dismiss();
                    }
                });

                updateDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Activity activity = (PearBaseActivity)getContext();
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("gearmanager://Details?appID=YOUR_APP_ID"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        activity.startActivity(intent);
                        updateDialog.dismiss();
                    }
                });
                updateDialog.show();
                break;
        }
    }

    /**
     * Distinct from the managers' PurchaseCallback that this class implements; addToLibrary
     * reports through this one.
     */
    public interface PurchaseCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Returns true when there is no sku, since no purchase is attempted, and for statuses 7 and 9;
     * any other status returns false.
     */
    public boolean requestPurchase() {
        boolean result = true;
        final String sku = getSku();
        if (sku != null) {
            final int status = purchaseManager.purchaseSku((Activity) getContext(), sku, this);
            // 7 means the item is already owned; 9 is accepted as well
            if (status == 7) {
                // The purchase is recorded, and a download starts only if the sku is not yet in
                // the library.
                SubscriptionManager.getInstance().addPurchase(sku);
                if (!LibraryManager.getInstance().isInLibrary(sku)) {
                    LibraryManager.getInstance().download(sku);
                }
            } else if (status != 9) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Requires an active presenter.
     */
    public void cancelTransfer() {
        transferManager.clearTransfers();
    }

    /**
     * Starts a download for the held workout's plan workout, then for the whole sku; the sku comes
     * from getSku, so it may differ from the workout's own.
     */
    public void removeWorkout() {
        if (workout != null) {
            LibraryManager.getInstance().downloadWorkout(workout.getString("sku"), workout.getString("plan_workout_id"));
        }

        final String sku = getSku();
        if (sku != null) {
            LibraryManager.getInstance().download(sku);
        }
    }

    public int audioVisibility() {
        if (getAudioUrl() != null) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public String getAudioUrl() {
        String url = null;
        if (null != workout) {
            url = workout.getString("audio_url");
        } else if (product != null) {
            url = product.getString("audio_url");
        } else if (null != bundle) {
            url = bundle.getString("audio_url");
        }
        return url;
    }

    /**
     * The coach id comes from the product, else the listing; a missing coach or tagline falls back
     * to the default description.
     */
    public String getCoachTagline() {
        String coachId = null;
        if (product != null) {
            coachId = product.getString("coach_id");
        } else if (null != bundle) {
            coachId = bundle.getString("coach_id");
        }
        ContentItem coach = null;

        if (coachId != null) {
            coach = AppDataManager.getInstance().getCoach(coachId);
            if (coach != null && coach.has("tagline")) {
                return coach.getString("tagline");
            }
        }
        return getContext().getString(R.string.default_coach_description);
    }

    /**
     * Null when there is no coach id, no coach, or no avatar field.
     */
    public String getCoachAvatarUrl() {
        String coachId = null;
        if (product != null) {
            coachId = product.getString("coach_id");
        } else if (null != bundle) {
            coachId = bundle.getString("coach_id");
        }
        ContentItem coach = null;

        if (coachId != null) {
            coach = AppDataManager.getInstance().getCoach(coachId);
            if (coach != null && coach.has("avatar_url")) {
                return coach.getString("avatar_url");
            }
        }
        return null;
    }

    /**
     * With no coach id the default name is used. When an id is present but the coach is unknown,
     * the author field is used; product or listing must be non-null there, since the id came from
     * one of them.
     */
    public String getCoachName() {
        String coachId = null;
        String name = getContext().getString(R.string.default_coach_name);
        if (product != null) {
            coachId = product.getString("coach_id");
        } else if (null != bundle) {
            coachId = bundle.getString("coach_id");
        }
        ContentItem coach = null;

        if (coachId != null) {
            coach = AppDataManager.getInstance().getCoach(coachId);
            if (null != coach) {
                name = coach.getString("name");
            } else {
                name = (null != product ? product : bundle).getString("author");
            }
        }
        return name;
    }

    /**
     * Attributes come from the workout, or from the library plan workout of a single-workout
     * product. A value already stored under any label is skipped. Example: (Duration,"30 min"),
     * (Time,"30 min"), (Level,"Easy") gives {Duration:"30 min", Level:"Easy"}. An empty map is
     * cached too and never rebuilt.
     */
    public Map<String, String> getMetadata() {
        if (null != metadata) {
            return metadata;
        }

        metadata = new HashMap<String, String>();
        List<ScheduledWorkout.PlanWorkoutAttribute> attrs = null;
        if (null != workout) {
            attrs = workout.getAttributes();
        } else if (null != product && product.isSingleWorkout()) {
            ScheduledWorkout wo = LibraryManager.getInstance().getPlanWorkout(getPlanWorkoutId());
            if (null != wo) {
                attrs = wo.getAttributes();
            }
        }

        if (null == attrs) {
            return metadata;
        }

        for (ScheduledWorkout.PlanWorkoutAttribute attr : attrs) {
            if (!metadata.containsValue(attr.value)) {
                metadata.put(attr.label, attr.value);
            }
        }

        return metadata;
    }

    /**
     * Null when no listing is held.
     */
    public ArrayList<StoreProduct> getBundleItems() {
        return null != bundle ? bundle.getItems() : null;
    }

    public int buyVisibility() {
        if (ActionState.BUY == actionState) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    public int closeVisibility() {
        if (ActionState.CLOSE == actionState) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    /**
     * The listing's short description is used only for bundles with a listing; everything else
     * shows the coach line.
     */
    public String getSubtitle() {
        if (isBundle() && null != bundle) {
            return bundle.getString("description_short");
        }
        return getContext().getString(R.string.coached_by, getCoachName());
    }

    /**
     * Persisted with toString, which loadWorkoutType reads back with valueOf, so the two must
     * agree on the constant name.
     */
    public void setWorkoutType(SettingsManager.WorkoutType workoutType) {
        this.workoutType = workoutType;
        notifyPropertyChanged(282);
        notifyPropertyChanged(373);
        notifyPropertyChanged(269);

        SettingsManager.getInstance().putString("freeFormatWorkoutSelectedActivity", this.workoutType.toString());
    }

    // Getters read by WorkoutReviewBinding; each action state has its own button in the layout.

    public String getTitleText() {
        return getTitle();
    }

    public String getSubTitle() {
        return getSubtitle();
    }

    public String getShortDescription() {
        return getDescriptionShort();
    }

    public Spanned getDetailDescription() {
        return getDescriptionHtml();
    }

    /**
     * Hidden when there is no description or it converts to empty text.
     */
    public boolean isDetailDescriptionHidden() {
        Spanned description = getDescriptionHtml();
        return description == null || description.length() == 0;
    }

    public String getWorkoutImageUrl() {
        return getImageUrl();
    }

    public boolean getDownloadable() {
        return isDownloadable();
    }

    public int getResourceProgress() {
        return getProgress();
    }

    public boolean isTransferring() {
        return isTransferActive();
    }

    public boolean isWatchVisible() {
        return canTransferToWatch();
    }

    public boolean isWatchConnected() {
        return canTransferToGear();
    }

    /**
     * Same label whatever the action state.
     */
    public String getButtonText() {
        return getContext().getString(R.string.get_workout);
    }

    public int getStartButtonVisibility() {
        return startWorkoutVisibility();
    }

    public int getProgramButtonVisibility() {
        return startPlanVisibility();
    }

    public int getTodaysWorkoutVisibility() {
        return todaysWorkoutButtonVisibility();
    }

    /**
     * Follows GOTO_CALENDAR, not a share action.
     */
    public int getShareButtonVisibility() {
        return calendarButtonVisibility();
    }

    public int getFreeTrialNotesVisibility() {
        return freeTrialButtonVisibility();
    }

    /**
     * Follows DOWNLOAD.
     */
    public int getDeleteButtonVisibility() {
        return downloadVisibility();
    }

    /**
     * Follows BUY.
     */
    public int getSaveButtonVisibility() {
        return buyVisibility();
    }

    /**
     * Follows SUBSCRIBE.
     */
    public int getTagButtonVisibility() {
        return subscribeVisibility();
    }

    /**
     * Follows CLOSE.
     */
    public int getLeftButtonVisibility() {
        return closeVisibility();
    }

    /**
     * Shared by downloads and by locked products still waiting for pricing.
     */
    public int getProgressVisibility() {
        if (ActionState.DOWNLOADING == actionState || ActionState.CONNECTING == actionState) {
            return View.VISIBLE;
        }
        return View.GONE;
    }
}
