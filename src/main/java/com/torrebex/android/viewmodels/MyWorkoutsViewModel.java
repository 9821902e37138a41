/*
 * Builds and keeps the rows of the My Workouts list from LibraryManager's products and
 * CalendarManager's scheduled workouts, and turns row taps into WorkoutsListener calls. rebuild
 * fills three lists: filter choices, product rows and today's fixed rows. It runs on construction
 * and activation, on a plan-type or filter change, on library or calendar events, after
 * deleteWorkout and after a successful reload; notifyListChanged then tells the listener to
 * redraw. Between activate and deactivate the model listens for library, download and calendar
 * events. Download events update a single row's progress and report its adapter position, offset
 * by getLeadingCount.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.BaseObservable;

import com.android.volley.VolleyError;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.TransferManager;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ImageProvider;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.Workout;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.samsung.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's library for the My Workouts screen. The à-la-carte tab lists single workouts behind a
 * filter row (all, or one activity); the multi tab lists plans, with today's scheduled workouts as
 * fixed rows on top. Rows are ProfileModels; what a tap does depends on the row's download state.
 */
public class MyWorkoutsViewModel extends BaseViewModel {

    /**
     * Chooses which products become rows: PLAN_ALACARTE keeps single workouts and adds the filter
     * row, while PLAN_MULTI keeps the rest and adds today's fixed rows.
     */
    public enum PlanType {
        PLAN_ALACARTE,
        PLAN_MULTI
    }

    /**
     * Every call site checks the listener for null first, so taps and events are dropped while no
     * listener is set.
     */
    public interface WorkoutsListener {
        void onListChanged();
        void onProgramOpened(Workout program);
        void onSchedulePlanChosen(Workout schedulePlan);
        void onScheduleRequested(Workout schedulePlan);
        /** index is the adapter position (leading rows included). */
        void onItemChanged(int index);
        void onPlanDetailsRequested(String planKey);
        void onUnscheduleRequested(String planKey);
        void onWorkoutOpened(Workout workout);
    }

    /**
     * One row: a library product, or (fixed) a plan with a workout scheduled for today.
     */
    public class ProfileModel extends BaseObservable {
        /**
         * The library product behind the row; its sku is the row's id for download, calendar and
         * transfer lookups.
         */
        private final Workout product;
        /**
         * True only for today's scheduled rows built in rebuild; such rows send a select straight
         * to onScheduleRequested.
         */
        private final boolean fixed;
        /**
         * Set only on fixed rows, to the scheduled entry's title, and shown in place of the
         * product title.
         */
        private String fixedTitle;
        /**
         * Written only by downloadListener; it starts at 0 and keeps its last reported value.
         */
        private int progress;
        /**
         * Toggled by onActionClick and onCloseClick; notifyChange makes bound views read it again.
         */
        private boolean showingDetails;

        ProfileModel(Workout product, boolean fixed) {
            this.product = product;
            this.fixed = fixed;
        }

        public String getName() {
            return fixedTitle != null ? fixedTitle : product.getString("title");
        }

        /** The product's sku. */
        public String getId() {
            return product.getString("sku");
        }

        /**
         * Asked of LibraryManager on every call and never stored, so the state getters reflect the
         * latest status whenever the row is rebound.
         */
        private LibraryManager.DownloadStatus getStatus() {
            return LibraryManager.getInstance().getDownloadStatus(getId());
        }

        /**
         * A product counts as scheduled when CalendarManager returns any scheduled workout for its
         * sku.
         */
        private boolean isScheduled() {
            return CalendarManager.getInstance().getScheduledWorkout(getId()) != null;
        }

        /**
         * Fixed rows go straight to scheduling. Other rows open when the workout can be used,
         * meaning it is downloaded, free or owned; otherwise they request plan details.
         */
        public void onSelect(View view) {
            if (listener == null) {
                return;
            }
            if (fixed) {
                listener.onScheduleRequested(product);
                return;
            }
            if (getStatus() == LibraryManager.DownloadStatus.Downloaded || product.isFree() || product.isOwned()) {
                listener.onWorkoutOpened(product);
            } else {
                // not on the device: download (or report the download in progress)
                listener.onPlanDetailsRequested(getId());
            }
        }

        public String getTitle() {
            return getName();
        }

        public String getSubtitle() {
            // Prefers a "coached by" line with the coach's name when AppDataManager knows the
            // product's coach_id; otherwise uses the product's own subtitle.
            ContentItem coach = AppDataManager.getInstance().getCoach(product.getString("coach_id"));
            if (coach != null) {
                return getContext().getString(R.string.coached_by, coach.getString("name"));
            }
            return product.getString("subtitle");
        }

        public String getCaption() {
            return product.getString("description_tiny");
        }

        public String getImageUrl() {
            return product.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_RECT);
        }

        /** Download progress in percent. */
        public int getProgress() {
            return progress;
        }

        /** While downloading the cell shows its progress bar and takes no taps. */
        public boolean isCollapsed() {
            return getStatus() == LibraryManager.DownloadStatus.Pending;
        }

        public boolean isSelectable() {
            return !isCollapsed();
        }

        /** The product is locked (its purchase or subscription no longer covers it). */
        public boolean isExpired() {
            return product.isLocked();
        }

        /** The footer offers the download while the product is not on the device (a tap while it is under way says so). */
        public boolean isAvailable() {
            return getStatus() != LibraryManager.DownloadStatus.Downloaded;
        }

        public String getFooterText() {
            return getContext().getString(R.string.download_title);
        }

        /**
         * The primary button appears only once the product is downloaded, the same test that hides
         * the download footer in isAvailable.
         */
        public boolean isPrimaryShown() {
            return getStatus() == LibraryManager.DownloadStatus.Downloaded;
        }

        /**
         * A disabled or locked product shows the primary button but disabled.
         */
        public boolean isPrimaryEnabled() {
            return product.isEnabled() && !product.isLocked();
        }

        /** Plans can be (re)scheduled once downloaded. */
        public boolean isSecondaryShown() {
            return planType == PlanType.PLAN_MULTI && isPrimaryShown();
        }

        /** Plans show whether they are on the calendar. */
        public boolean hasIcon() {
            return planType == PlanType.PLAN_MULTI;
        }

        /**
         * Drives the calendar icon: it is on while the plan has a scheduled workout.
         */
        public boolean isFavorite() {
            return isScheduled();
        }

        /** Whether the workout is on the watch. */
        public boolean isWatched() {
            // Asks TransferManager with both the sku and the product's workout id.
            return TransferManager.getInstance().containsWorkout(getId(), product.getWorkoutId());
        }

        public boolean isShowingDetails() {
            return showingDetails;
        }

        /**
         * Delegates to onSelect, so a tap on the cell behaves exactly like a select.
         */
        public void onCellClick(View view) {
            onSelect(view);
        }

        /** Starts the workout (single workout or scheduled plan); an unscheduled plan is scheduled first. */
        public void onPrimaryClick(View view) {
            if (listener == null) {
                return;
            }
            // In à-la-carte mode this test is always false, so single workouts always go to
            // onScheduleRequested.
            if (planType == PlanType.PLAN_MULTI && !isScheduled()) {
                listener.onSchedulePlanChosen(product);
            } else {
                listener.onScheduleRequested(product);
            }
        }

        /**
         * Opens the program; the secondary button is shown only for downloaded multi-workout plans
         * (isSecondaryShown).
         */
        public void onSecondaryClick(View view) {
            if (listener != null) {
                listener.onProgramOpened(product);
            }
        }

        /** Scheduled plans: asks to take the next scheduled workout off the calendar. */
        public void onFavoriteClick(View view) {
            if (listener == null) {
                return;
            }
            // Passes the scheduled entry's own id, not the product's sku. With nothing scheduled,
            // the tap offers scheduling instead.
            ScheduledWorkout next = CalendarManager.getInstance().getScheduledWorkout(getId());
            if (next != null) {
                listener.onUnscheduleRequested(next.getString("id"));
            } else {
                listener.onSchedulePlanChosen(product);
            }
        }

        public void onActionClick(View view) {
            showingDetails = true;
            notifyChange();
        }

        public void onCloseClick(View view) {
            showingDetails = false;
            notifyChange();
        }

        /**
         * Asks for the plan details of this sku, the same request onSelect makes for a row that
         * cannot be used yet.
         */
        public void onFooterClick(View view) {
            if (listener != null) {
                listener.onPlanDetailsRequested(getId());
            }
        }

        /** A locked product opens its review, where it can be bought or subscribed to. */
        public void onExpiredFooterClick(View view) {
            if (listener != null) {
                listener.onWorkoutOpened(product);
            }
        }
    }

    /**
     * Set at construction and by setPlanType; rebuild and every row's getters and taps read it.
     */
    private PlanType planType;
    private WorkoutsListener listener;
    /**
     * Today's scheduled plan rows, placed above everything else; always empty in à-la-carte mode.
     */
    private final ArrayList<ProfileModel> fixedItems = new ArrayList<ProfileModel>();
    /**
     * Product rows, placed after the leading rows: adapter position = index + getLeadingCount().
     */
    private final ArrayList<ProfileModel> workouts = new ArrayList<ProfileModel>();
    /**
     * Index 0 is the "all" label; the rest are the distinct non-empty activities of single
     * workouts, in library order.
     */
    private final ArrayList<String> filterChoices = new ArrayList<String>();
    /**
     * Index into filterChoices; 0 means no filtering.
     */
    private int filterSelection = 0;

    /**
     * Registered for both LibraryManager plan updates and CalendarManager updates, so either kind
     * of event rebuilds every row and redraws the list.
     */
    private final AccountListener libraryListener = new AccountListener() {
        @Override
        public void onEvent(Bundle bundle) {
            rebuild();
            notifyListChanged();
        }
    };

    /**
     * Updates matching rows in place instead of rebuilding. A row matches by sku or, when a
     * workout id is given, by any of its workouts' plan_workout_id or id.
     */
    private final AccountListener downloadListener = new AccountListener() {
        @Override
        public void onEvent(Bundle bundle) {
            String sku = bundle.getString(LibraryManager.LibraryExtra.LISTENER_EXTRA_SKU.toString());
            String workoutId = bundle.getString(LibraryManager.LibraryExtra.LISTENER_EXTRA_WORKOUT_ID.toString());
            // -1 marks a missing progress extra; a matching row is then refreshed without changing
            // its number.
            double progress = bundle.getDouble(LibraryManager.LibraryExtra.LISTENER_EXTRA_PROGRESS.toString(), -1);
            // Only product rows are searched, so fixed rows never get progress. A match at i = 3
            // in à-la-carte, which has one filter row and no fixed rows, is reported at position
            // 4.
            for (int i = 0; i < workouts.size(); i++) {
                ProfileModel item = workouts.get(i);
                boolean match = item.getId() != null && item.getId().equals(sku);
                if (!match && workoutId != null) {
                    for (ScheduledWorkout w : item.product.workouts) {
                        if (workoutId.equals(w.getString("plan_workout_id")) || workoutId.equals(w.getString("id"))) {
                            match = true;
                        }
                    }
                }
                if (match) {
                    // Example: 0.42 gives 42, 42 gives 42, and 1.0 reads as a fraction and gives
                    // 100.
                    if (progress >= 0) {
                        // progress is a fraction (0..1) or a percentage
                        item.progress = (int) (progress <= 1 ? progress * 100 : progress);
                    }
                    // notifyChange rebinds the row's own views; onItemChanged lets the list redraw
                    // that adapter position.
                    item.notifyChange();
                    if (listener != null) {
                        listener.onItemChanged(i + getLeadingCount());
                    }
                }
            }
        }
    };

    /**
     * Builds the rows at once so the counts are valid before activate; no listener is set yet, so
     * nothing is notified.
     */
    public MyWorkoutsViewModel(Context context, PlanType planType) {
        super(context);
        this.planType = planType;
        rebuild();
    }

    /**
     * Listeners run only while the model is active, so the rebuild after registration picks up
     * changes made in the meantime.
     */
    @Override
    public void activate() {
        super.activate();
        LibraryManager.getInstance().addListener(libraryListener, LibraryManager.ListenerType.LISTENER_UPDATE_PLANS);
        LibraryManager.getInstance().addListener(downloadListener, LibraryManager.ListenerType.LISTENER_UPDATE_DOWNLOAD_STATUS);
        CalendarManager.getInstance().addListener(libraryListener, CalendarManager.CalendarEvent.CALENDAR_LISTENER_TYPE_UPDATE);
        rebuild();
        notifyListChanged();
    }

    /**
     * Removes the listeners that activate added; libraryListener is removed from both managers.
     */
    @Override
    public void deactivate() {
        super.deactivate();
        LibraryManager.getInstance().removeListener(libraryListener);
        LibraryManager.getInstance().removeListener(downloadListener);
        CalendarManager.getInstance().removeListener(libraryListener);
    }

    public void setListener(WorkoutsListener listener) {
        this.listener = listener;
    }

    private void notifyListChanged() {
        if (listener != null) {
            listener.onListChanged();
        }
    }

    /**
     * Rebuilds the rows from the library: single workouts for à-la-carte (narrowed by the filter),
     * multi-workout plans otherwise.
     */
    private void rebuild() {
        // Both tabs read the same product list. The filter choices are built first so the saved
        // selection can be checked against them.
        ArrayList<Workout> products = LibraryManager.getInstance().getProducts();

        filterChoices.clear();
        filterChoices.add(getContext().getString(R.string.my_workouts_filter_all));
        for (Workout product : products) {
            String activity = product.getString("activity");
            if (product.isSingleWorkout() && activity != null && !activity.isEmpty() && !filterChoices.contains(activity)) {
                filterChoices.add(activity);
            }
        }
        // A selection past the end falls back to "all". For example, with choices All, Running,
        // Cycling and selection 2, losing Cycling leaves two choices and resets the selection to
        // 0.
        if (filterSelection >= filterChoices.size()) {
            filterSelection = 0;
        }

        workouts.clear();
        for (Workout product : products) {
            if (planType == PlanType.PLAN_ALACARTE) {
                if (!product.isSingleWorkout()) {
                    continue;
                }
                // Selection 0 skips this test; otherwise the product's activity must equal the
                // chosen label exactly.
                if (filterSelection > 0 && !filterChoices.get(filterSelection).equals(product.getString("activity"))) {
                    continue;
                }
            } else if (product.isSingleWorkout()) {
                continue;
            }
            workouts.add(new ProfileModel(product, false));
        }

        fixedItems.clear();
        if (planType == PlanType.PLAN_MULTI) {
            // An entry for today becomes a fixed row when its sku names a multi-workout plan in
            // the library and it is not completed; the row takes the entry's title.
            for (ScheduledWorkout today : CalendarManager.getInstance().getTodaysWorkouts()) {
                Workout plan = LibraryManager.getInstance().findWorkout(today.getString("sku"));
                if (plan != null && !plan.isSingleWorkout() && !today.getBoolean("completed")) {
                    ProfileModel item = new ProfileModel(plan, true);
                    item.fixedTitle = today.getString("title");
                    fixedItems.add(item);
                }
            }
        }
    }

    public int getFixedCount() {
        return fixedItems.size();
    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    public ProfileModel getFixedItem(int index) {
        return index >= 0 && index < fixedItems.size() ? fixedItems.get(index) : null;
    }

    /** Fixed rows plus, for à-la-carte, the filter row. */
    public int getLeadingCount() {
        // Two fixed rows in multi mode give 2; à-la-carte has no fixed rows and gives 1, for the
        // filter row.
        return getFixedCount() + (planType == PlanType.PLAN_ALACARTE ? 1 : 0);
    }

    public int getWorkoutCount() {
        return workouts.size();
    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    public ProfileModel getWorkout(int index) {
        return index >= 0 && index < workouts.size() ? workouts.get(index) : null;
    }

    public PlanType getPlanType() {
        return planType;
    }

    /**
     * Rebuilds and notifies, so the list switches tabs at once; the filter selection carries over.
     */
    public void setPlanType(PlanType planType) {
        this.planType = planType;
        rebuild();
        notifyListChanged();
    }

    public String getFilter() {
        return filterChoices.get(filterSelection);
    }

    /**
     * Returns the live list, which every rebuild clears and refills.
     */
    public List<String> getFilterChoices() {
        return filterChoices;
    }

    public int getFilterSelection() {
        return filterSelection;
    }

    /**
     * No range check here; the rebuild resets an index past the end to 0.
     */
    public void selectFilter(int which) {
        filterSelection = which;
        rebuild();
        notifyListChanged();
    }

    /** Only products in the library can be deleted or removed; free built-ins cannot. */
    public boolean canDelete(String id) {
        Workout product = LibraryManager.getInstance().findWorkout(id);
        return product != null && !product.isFree() && LibraryManager.getInstance().isInLibrary(id);
    }

    /** Deletes the downloaded files; the product stays in the library. */
    public void deleteWorkout(String id) {
        // The rows are rebuilt so their status getters see the deletion, but no listener is called
        // here.
        LibraryManager.getInstance().deleteDownloads(id);
        rebuild();
    }

    /** Removes the product from the user's library on the server, then reloads the library. */
    public void removeWorkout(String id) {
        PEARAPIManager.getInstance().deleteLibraryItem(id, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // reload refreshes the whole library and notifies when it is done.
                reload();
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // The list is redrawn with its rows unchanged.
                notifyListChanged();
            }
        });
    }

    public void reload() {
        // Both outcomes call onListChanged; only success rebuilds the rows from the refreshed
        // library.
        LibraryManager.getInstance().refreshLibrary(new LibraryManager.LibraryLoadListener() {
            @Override
            public void onSuccess() {
                rebuild();
                notifyListChanged();
            }
        }, new LibraryManager.ErrorCallback() {
            @Override
            public void onFailure() {
                notifyListChanged();
            }
        });
    }
}
