/*
 * Backs a workout calendar with two derived lists: a seven-day week strip starting at a base date,
 * and a six-week month grid at a month offset. The constructor reads the start date and an
 * optional month from the extras, then builds both lists from the calendar manager's workouts and
 * appointments. A calendar update rebuilds both lists. A download-status update only re-notifies
 * the bound item properties. Each workout or appointment whose time falls in a day's window
 * becomes a WorkoutItem that derives its text, visibility and download state. For scheduled
 * workouts it also owns a transfer view model whose error callbacks open dialogs. Rescheduling by
 * drag relies on beginDrag storing the dragged workout before rescheduleWorkout reads it.
 */
package com.torrebex.android.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;

import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.model.CheckInState;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ImageProvider;
import com.torrebex.android.data.OtherCalendarItem;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.model.Workout;
import com.torrebex.android.pear.util.DateFormatter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.PearBaseActivity;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.ui.widgets.dialogs.SlotPickerDialog;
import com.torrebex.android.navigation.WorkoutStarter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorkoutCalendar extends BaseViewModel {

    /**
     * Keeps the default shadow size taken from the view but moves the touch point to the bottom
     * centre, so the shadow is drawn above the finger instead of under it.
     */
    private static class WorkoutDragShadowBuilder extends View.DragShadowBuilder {
        WorkoutDragShadowBuilder(View v) {
            super(v);
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize,
                                           Point outShadowTouchPoint) {
            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);

            // For a 200 by 80 pixel shadow the touch point becomes (100, 80), the middle of its
            // bottom edge.
            outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y);
        }
    }

    /**
     * Called from buildMonth after every month rebuild, and also by previousMonth and nextMonth
     * for the listener passed to them.
     */
    public interface OnMonthChangedListener {
        void onMonthChanged();
    }

    /**
     * Called at the end of buildWeeks, even when building stopped on an exception.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Set by readStartDate: true by default and with a "week" extra, false whenever a "month"
     * extra is present, because the month extra is parsed after the week extra.
     */
    public boolean weekMode;

    /**
     * Wraps either a ScheduledWorkout or an OtherCalendarItem appointment; most getters return
     * null, false or GONE for appointments, and notifyChange makes bindings re-read every getter.
     */
    public class WorkoutItem extends BaseObservable {

        private Object item;

        WorkoutItem(Object o) {
            super();
            item = o;

            // The transferListener field initializer has already run at this point, since field
            // initializers run right after super(), so the callback passed in is never null;
            // appointments get no transfer view model, so the transfer-related methods are only
            // meaningful for scheduled workouts.
            if (item instanceof ScheduledWorkout)
                transferManager = new WorkoutTransferViewModel(getContext(), transferListener);
        }

        /**
         * Created only for scheduled workouts; releaseTransfer deactivates it and sets it to null.
         */
        private WorkoutTransferViewModel transferManager;

        /**
         * Returns false when no library workout matches the sku; otherwise returns the plan's
         * isLocked() value.
         */
        private Boolean isLocked() {
            Workout w = findWorkoutPlan();

            if (w == null)
                return false;

            return w.isLocked();
        }

        /**
         * Cast requires the context to be a PearBaseActivity; the progress dialog is dismissed on
         * both outcomes, and the error path also shows a failure message.
         */
        private void unschedule() {
            if (item instanceof ScheduledWorkout) {
                ((PearBaseActivity) getContext()).showProgressDialog("", "");
                String id = ((ScheduledWorkout) item).getString("id");
                CalendarManager.getInstance().removeScheduledWorkout(id,
                        new CalendarManager.ScheduleSuccessCallback() {
                            @Override
                            public void onSuccess() {
                                ((PearBaseActivity) getContext()).dismissProgressDialog();
                            }
                        },
                        new CalendarManager.ScheduleErrorCallback() {
                            @Override
                            public void onError() {
                                PearBaseActivity activity = (PearBaseActivity) getContext();

                                activity.dismissProgressDialog();
                                activity.showMessageDialog(R.string.error, R.string.schedule_workout_failure);
                            }
                        });
            }
        }

        /**
         * Every callback ends in notifyChange so the row re-reads progress, button text and
         * visibility; onError turns each transfer error type into the matching dialog.
         */
        private WorkoutTransferViewModel.TransferCallback transferListener = new WorkoutTransferViewModel.TransferCallback() {
            @Override
            public void onProgress(int progress) {
                // Progress is stored before notifying so getProgress already returns the new value
                // when bindings re-read it.
                WorkoutItem.this.progress = progress;
                notifyChange();
            }

            @Override
            public void onNotDownloaded() {
                notifyChange();
            }

            @Override
            public void onTransferStarted() {
                notifyChange();
            }

            @Override
            public void onCleared() {
                notifyChange();
            }

            @Override
            public void onWorkoutListChanged() {
                notifyChange();
            }

            @Override
            public void onError(WorkoutTransferViewModel.TransferErrorType type) {
                // The disconnected and update errors offer to open an external details URI; the
                // replace error lets the user pick one of three slots; the remaining known types
                // show a fixed message and unknown types are ignored.
                switch (type) {
                    case TRANSFER_ERROR_TYPE_DISCONNECTED: {
                        final AlertDialog dialog = new AlertDialog(getContext(), R.string.gear_install_app);
                        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // Opens the details URI in a new task, which needs the context to be an
                        // Activity, then closes the dialog.
                        dialog.setPositiveButton(R.string.gear_store_button, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Activity activity = (PearBaseActivity)getContext();
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("gearmanager://Details?appID=YOUR_APP_ID"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;
                    case TRANSFER_ERROR_TYPE_FAIL:
                        ((PearBaseActivity) getContext()).showMessageDialog(R.string.gear_generic_error_title, R.string.gear_no_connection_message);
                        break;
                    case TRANSFER_ERROR_TYPE_UPDATE: {
                        final AlertDialog dialog = new AlertDialog(getContext(), R.string.gear_update_watch_message);
                        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // Retries the transfer into slot 1 with the same sku and plan workout id.
                        dialog.setNeutralButton(R.string.gear_replace_button, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ScheduledWorkout w = (ScheduledWorkout) WorkoutItem.this.item;
                                WorkoutItem.this.transferManager.startTransfer(WorkoutTransferViewModel.WorkoutSlot.WORKOUT_SLOT_1,
                                        w.getString("sku"), w.getString("plan_workout_id"));
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Activity activity = (PearBaseActivity)getContext();
                                Intent intent = new Intent();
                                intent.setData(Uri.parse("gearmanager://Details?appID=YOUR_APP_ID"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;
                    case TRANSFER_ERROR_TYPE_NOT_OPEN:
                        ((PearBaseActivity) getContext()).showMessageDialog(R.string.gear_alert_title, R.string.gear_open_app);
                        break;
                    case TRANSFER_ERROR_TYPE_REPLACE: {
                        final SlotPickerDialog picker = new SlotPickerDialog(getContext());
                        // Titles are keyed by slot numbers 1 to 3; SparseArray.get returns null
                        // for a slot with no entry, and that null is passed on as the slot label.
                        SparseArray<String> titles = WorkoutItem.this.transferManager.getWorkoutTitles();
                        picker.addSlot(SlotPickerDialog.SlotChoice.WORKOUT_SLOT_1, titles.get(1), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ScheduledWorkout w = (ScheduledWorkout) WorkoutItem.this.item;
                                if (w != null)
                                    WorkoutItem.this.transferManager.startTransfer(WorkoutTransferViewModel.WorkoutSlot.WORKOUT_SLOT_1,
                                            w.getString("sku"), w.getString("plan_workout_id"));
                                picker.dismiss();
                            }
                        });
                        picker.addSlot(SlotPickerDialog.SlotChoice.WORKOUT_SLOT_2, titles.get(2), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ScheduledWorkout w = (ScheduledWorkout) WorkoutItem.this.item;
                                if (w != null)
                                    WorkoutItem.this.transferManager.startTransfer(WorkoutTransferViewModel.WorkoutSlot.WORKOUT_SLOT_2,
                                            w.getString("sku"), w.getString("plan_workout_id"));
                                picker.dismiss();
                            }
                        });
                        picker.addSlot(SlotPickerDialog.SlotChoice.WORKOUT_SLOT_3, titles.get(3), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ScheduledWorkout w = (ScheduledWorkout) WorkoutItem.this.item;
                                if (w != null)
                                    WorkoutItem.this.transferManager.startTransfer(WorkoutTransferViewModel.WorkoutSlot.WORKOUT_SLOT_3,
                                            w.getString("sku"), w.getString("plan_workout_id"));
                                picker.dismiss();
                            }
                        });
                        picker.show();
                    }
                    break;
                    case TRANSFER_ERROR_TYPE_ACTIVE_TRANSFER:
                        ((PearBaseActivity) getContext()).showMessageDialog(R.string.gear_generic_error_title, R.string.gear_active_transfer_message);
                        break;
                    case TRANSFER_ERROR_TYPE_DUPLICATE:
                        ((PearBaseActivity) getContext()).showMessageDialog(R.string.gear_generic_error_title, R.string.gear_duplicate_workout_message);
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Called from CalendarDay.release; after it the item must not be used for transfer calls,
         * because transferManager is null and the listener no longer exists.
         */
        private void releaseTransfer() {
            if (transferManager != null) {
                transferManager.deactivate();
                transferManager = null;
            }

            transferListener = null;
        }

        /**
         * Looks up the library workout by the scheduled entry's sku, which addWorkouts copies onto
         * it; returns null for appointments or an unknown sku.
         */
        private Workout findWorkoutPlan() {
            Workout ret = null;

            if (item instanceof ScheduledWorkout) {
                ScheduledWorkout w = (ScheduledWorkout) item;

                if (w != null) {
                    ret = LibraryManager.getInstance().findWorkout(w.getString("sku"));
                }
            }

            return ret;
        }

        /**
         * A scheduled workout can be edited when "scheduled_by" is missing, empty, or equal to the
         * current username; appointments never can. For example "scheduled_by" set to another
         * member's name gives false.
         */
        boolean isEditable() {
            if (item instanceof ScheduledWorkout) {
                ScheduledWorkout w = (ScheduledWorkout) item;

                if (w == null)
                    return false;

                String sbn = w.getString("scheduled_by");

                if (sbn != null && !sbn.isEmpty() && !sbn.equals(AccountManager.getInstance().getUsername()))
                    return false;

                return true;
            }

            return false;
        }

        /**
         * Downloaded maps to the start label and Pending to the downloading label; None and any
         * other status map to the download label. Appointments and manual entries count as
         * Downloaded, so they show the start label.
         */
        public String getButtonText() {
            LibraryManager.DownloadStatus status = getDownloadState();
            if (status == LibraryManager.DownloadStatus.Downloaded)
                return getContext().getString(R.string.start);
            else if (status == LibraryManager.DownloadStatus.Pending)
                return getContext().getString(R.string.downloading_title);
            else
                return getContext().getString(R.string.download_title);
        }

        /**
         * Resolves "coach_id" through AppDataManager; returns null for appointments or when no
         * coach matches.
         */
        public String getCoachName() {
            String ret = null;

            if (item instanceof ScheduledWorkout) {
                String sbn = ((ScheduledWorkout) item).getString("coach_id");

                ContentItem i = AppDataManager.getInstance().getCoach(sbn);

                if (i != null) {
                    ret = i.getString("name");
                }
            }

            return ret;
        }

        /**
         * For appointments the text is built in three steps: "start - end", then the location
         * merged in through a format resource, then the notes on a new line. For example times
         * 9:00 and 10:00 with notes "Bring towel" and no location give "9:00 - 10:00\nBring
         * towel".
         */
        public String getDescription() {
            String desc = null;
            if (item instanceof ScheduledWorkout) {
                desc = ((ScheduledWorkout)(item)).getString("description_short");
            }
            else if (item instanceof OtherCalendarItem) {
                OtherCalendarItem oci = (OtherCalendarItem)item;
                Date start = oci.getStartDate();
                Date end = oci.getEndDate();
                DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                // Uses the default locale's short time style for both ends of the appointment.
                desc = String.format("%s - %s", timeFormat.format(start), timeFormat.format(end));

                String loc = oci.getString("location");
                if (loc != null && loc.length() > 0)
                    desc = String.format(getContext().getString(R.string.scheduled_appointment_desc_format), desc, loc);

                String notes = oci.getString("notes");
                if (notes != null && notes.length() > 0)
                    desc = String.format("%s\n%s", desc, notes);
            }
            return desc;
        }

        /**
         * Calls getDescription again, so the result is GONE exactly when that text is null;
         * appointments always produce text.
         */
        public int getDescriptionVisibility() {
            if (getDescription() != null)
                return View.VISIBLE;
            else
                return View.GONE;
        }

        /**
         * Appointments and manual entries count as Downloaded, and an unknown sku gives None.
         * Otherwise the whole sku is checked first, and only when it is Downloaded is the specific
         * plan workout checked. For example, a downloaded sku whose plan workout is still loading
         * gives Pending.
         */
        LibraryManager.DownloadStatus getDownloadState() {
            if (!(item instanceof ScheduledWorkout)) {
                return LibraryManager.DownloadStatus.Downloaded;
            }

            ScheduledWorkout scheduledWorkout = (ScheduledWorkout) item;

            if (scheduledWorkout.isManualEntry()) {
                return LibraryManager.DownloadStatus.Downloaded;
            }

            Workout w = findWorkoutPlan();

            LibraryManager.DownloadStatus status = LibraryManager.DownloadStatus.None;

            if (w != null) {
                status = LibraryManager.getInstance().getDownloadStatus(w.getString("sku"));

                if (status == LibraryManager.DownloadStatus.Downloaded) {
                    status = LibraryManager.getInstance().getDownloadStatus(w.getString("sku"), scheduledWorkout.getString("plan_workout_id"));
                }
            }

            return status;
        }

        public String getImageUrl() {
            String imgUrl = null;
            if (item instanceof ScheduledWorkout) {
                ScheduledWorkout w = (ScheduledWorkout) item;
                imgUrl = w.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_RECT);
            }
            return imgUrl;
        }

        /**
         * True only for None; downloadStatusListener uses it to decide whether to show the
         * download error dialog.
         */
        Boolean isDownloadNeeded() {
            return getDownloadState() == LibraryManager.DownloadStatus.None;
        }

        public Boolean isDownloadPending() {
            return getDownloadState() == LibraryManager.DownloadStatus.Pending;
        }

        /**
         * True only for non-manual scheduled workouts that the transfer view model does not report
         * as a duplicate for this sku and plan workout id.
         */
        public boolean canTransfer() {
            boolean ret = false;

            if (item instanceof ScheduledWorkout) {
                ScheduledWorkout wktPlan = (ScheduledWorkout) item;

                if (wktPlan != null && !wktPlan.isManualEntry()) {
                    ret = !transferManager.isDuplicate(wktPlan.getString("sku"), wktPlan.getString("plan_workout_id"));
                }
            }

            return ret;
        }

        /**
         * Visible only for an editable scheduled workout whose library plan exists and is enabled.
         */
        public int getScheduleVisibility() {
            if (item instanceof ScheduledWorkout) {
                if (!isEditable())
                    return View.GONE;

                Workout workoutPlan = findWorkoutPlan();

                if (workoutPlan == null)
                    return View.GONE;

                return workoutPlan.isEnabled() ? View.VISIBLE : View.GONE;
            }
            else
                return View.GONE;
        }

        /**
         * Finds the "scheduled_by" member in the account's connections; gym members give their
         * "name" field and other members give getName(), and anything else gives null.
         */
        public String getScheduledByName() {
            String ret = null;

            if (item instanceof ScheduledWorkout) {
                String sbn = ((ScheduledWorkout) item).getString("scheduled_by");

                if (sbn != null) {
                    CheckInState ci = AccountManager.getInstance().getConnections();

                    if (ci != null) {
                        ContentItem i = ci.findMember(sbn);

                        if (i instanceof CheckInState.GymMember)
                            ret = i.getString("name");
                        else if (i instanceof CheckInState.OtherMember)
                            ret = ((CheckInState.OtherMember) i).getName();
                    }
                }
            }

            return ret;
        }

        public Object getItem() {
            return item;
        }

        /**
         * Syncable needs all of these: not a manual entry, not already held by the transfer view
         * model, the transfer view model reports it syncable, the plan is not locked, and the
         * workout is fully downloaded.
         */
        public boolean isSyncable() {
            if (item instanceof ScheduledWorkout) {
                ScheduledWorkout wktPlan = (ScheduledWorkout) item;

                if (wktPlan.isManualEntry())
                    return false;

                return !isDeletable() && transferManager.isSyncable() && !isLocked() && getDownloadState() == LibraryManager.DownloadStatus.Downloaded;
            }

            return false;
        }

        /**
         * True when the transfer view model already contains this sku and plan workout id pair.
         */
        public boolean isDeletable() {
            if (item instanceof ScheduledWorkout) {
                ScheduledWorkout wktPlan = (ScheduledWorkout) item;

                if(wktPlan.isManualEntry())
                    return false;

                return transferManager.containsWorkout(wktPlan.getString("sku"), wktPlan.getString("plan_workout_id"));
            }

            return false;
        }

        /**
         * Visible for non-manual scheduled workouts that are not already transferred and not
         * locked; the instanceof test already rules out a null item.
         */
        public int getActionVisibility() {
            return (item instanceof ScheduledWorkout) && !isDeletable() && item != null && !((ScheduledWorkout) item).isManualEntry() && !isLocked() ? View.VISIBLE : View.GONE;
        }

        public String getTinyDescription() {
            return item instanceof ScheduledWorkout ? ((ScheduledWorkout) item).getString("description_tiny") : null;
        }

        /**
         * Appointments fall back to a default trainer name when the trainer name is null or empty,
         * then insert it into a format resource.
         */
        public String getTitle() {
            String title = null;

            if (item instanceof ScheduledWorkout)
                title = ((ScheduledWorkout)(item)).getString("title");
            else if (item instanceof OtherCalendarItem) {
                OtherCalendarItem i = (OtherCalendarItem) item;
                String trainerName = i.getTrainerName();
                if (trainerName == null || trainerName.length() == 0) {
                    trainerName = getContext().getString(R.string.pear_pro_trainer_name);
                }

                title = String.format(getContext().getString(R.string.scheduled_appointment_title_format), trainerName);
            }

            return title;
        }

        /**
         * Last value reported by onProgress; stays 0 until the first progress callback.
         */
        private int progress;

        public int getProgress() {
            return progress;
        }

        /**
         * Asks for confirmation first; confirming calls unschedule, which does nothing for
         * appointments.
         */
        public void onRemoveClick(View view) {
            final AlertDialog dialog = new AlertDialog(getContext(), R.string.schedule_remove_msg);
            dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unschedule();
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Leaves the slot choice to the transfer view model.
         */
        public void onMoveClick(View view) {
            if (item instanceof ScheduledWorkout) {
                ScheduledWorkout w = (ScheduledWorkout) item;

                transferManager.transferToAnySlot(w.getString("sku"), w.getString("plan_workout_id"));
            }
        }

        /**
         * Appointments and manual entries are ignored. A downloaded workout starts with its plan
         * workout id, sku and schedule id, and a pending one does nothing. Otherwise a download
         * starts, for the whole sku when there is no plan workout id and for the single plan
         * workout when there is one.
         */
        public void onWorkoutClick(PearBaseActivity activity) {
            if (!(item instanceof ScheduledWorkout))
                return;

            ScheduledWorkout scheduledWorkout = (ScheduledWorkout) item;

            if (scheduledWorkout.isManualEntry())
                return;

            String planWorkoutId = scheduledWorkout.getString("plan_workout_id");
            String sku = scheduledWorkout.getString("sku");

            LibraryManager.DownloadStatus status = getDownloadState();

            if (LibraryManager.DownloadStatus.Downloaded == status) {
                WorkoutStarter.beginWorkout(planWorkoutId, sku, scheduledWorkout.getString("id"), activity);
            } else if (LibraryManager.DownloadStatus.Pending != status) {
                if (planWorkoutId == null) {
                    LibraryManager.getInstance().downloadWorkout(sku);
                } else {
                    LibraryManager.getInstance().downloadPlanWorkout(sku, planWorkoutId);
                }
            }
        }

        public void onCancelClick(View view) {
            transferManager.clearTransfers();
        }
    }

    /**
     * One row or cell in a list. In the week list each CalendarDay holds exactly one item, or none
     * for an empty day. In the month grid it holds every item of its date.
     */
    public class CalendarDay extends BaseObservable {
        CalendarDay(Date date, boolean isToday, boolean inMonth, List<WorkoutItem> workouts, int visibility) {
            super();
            this.date = date;
            this.today = isToday;
            this.inMonth = inMonth;
            this.workouts = workouts;
            this.visibility = visibility;
        }

        /**
         * Releases each item's transfer view model and drops the list; afterwards only getWorkout
         * and getWorkoutCount stay usable, since the background and dot getters read workouts
         * directly.
         */
        private void release() {
            for (WorkoutItem w : workouts) {
                w.releaseTransfer();
            }
            workouts = null;
        }

        /**
         * Returns null when the list was released or the index is at or past its size.
         */
        public WorkoutItem getWorkout(int index) {
            WorkoutItem ret = null;
            if (workouts != null && workouts.size() > index) {
                ret = workouts.get(index);
            }
            return ret;
        }

        private List<WorkoutItem> workouts;

        private boolean today = false;
        private boolean inMonth = false;
        private int visibility = View.VISIBLE;
        private Date date;

        public Date getDate() {
            return date;
        }

        /**
         * Today's background takes priority; other days get the disabled or enabled background
         * depending on whether any item is present.
         */
        public Drawable getBackground()
        {
            Drawable ret = null;

            if (today) {
                ret = ContextCompat.getDrawable(getContext(), R.drawable.calendar_number_bg_today);
            }
            else if (workouts.size() == 0) {
                ret = ContextCompat.getDrawable(getContext(), R.drawable.calendar_number_bg_disabled);
            }
            else {
                ret = ContextCompat.getDrawable(getContext(), R.drawable.calendar_number_bg_enabled);
            }

            return ret;
        }

        public int getVisibility()
        {
            return visibility;
        }

        /**
         * Locale.US keeps Western digits, and the "d" pattern does not pad, so day 5 gives "5".
         */
        public String getDayNumber() {
            DateFormat format = new SimpleDateFormat("d", Locale.US);
            return format.format(date);
        }

        /**
         * Today shows the localized "today" string instead of the short weekday name.
         */
        public String getDayName()
        {
            String ret = null;

            if (today) {
                ret = getContext().getString(R.string.calendar_today);
            }
            else {
                DateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());
                ret = format.format(date);
            }

            return ret;
        }

        /**
         * The today colour overrides the out-of-month colour, which overrides the default.
         */
        public int getTextColor() {

            int ret = ContextCompat.getColor(getContext(), R.color.calendarDefaultDayFGColor);

            if (today) {
                ret = ContextCompat.getColor(getContext(), R.color.calendarTodayFGColor);
            }
            else if (!inMonth) {
                ret = ContextCompat.getColor(getContext(), R.color.calendarDisabledFGColor);
            }

            return ret;
        }

        /**
         * One dot for at least one item and a second dot for at least two; further items add no
         * dot.
         */
        public int getDotVisibility()
        {
            return workouts.size() > 0 ? View.VISIBLE : View.GONE;
        }

        public int getSecondDotVisibility()
        {
            return workouts.size() > 1 ? View.VISIBLE : View.GONE;
        }

        public int getWorkoutCount() {
            return workouts != null ? workouts.size() : 0;
        }

        public boolean isToday() {
            return today;
        }
    }

    /**
     * Midnight of the start date from readStartDate; buildWeeks starts its seven days here.
     */
    private final Calendar baseCalendar;
    private List<CalendarDay> weekDays = new ArrayList<CalendarDay>();

    /**
     * Months between the start date's month and the "month" extra; 0 when no month extra is given.
     */
    private int initialMonthOffset;
    private List<CalendarDay> monthDays = new ArrayList<CalendarDay>();

    /**
     * Months from the current month for the grid; buildMonth stores it, and previousMonth and
     * nextMonth step it by one.
     */
    private int monthOffset;
    private String monthTitle;

    /**
     * Used by downloadStatusListener as an index into monthDays through getMonthDay.
     */
    private int selectedWeek;

    public void setSelectedWeek(int selectedWeek) {
        this.selectedWeek = selectedWeek;
    }

    private OnMonthChangedListener monthListener;
    private OnDataChangedListener dataListener;

    /**
     * On every download-status event, re-notifies four bound properties on the items of the
     * selected month cell and of every week row. At most one error dialog is open at a time,
     * because errorDialog is cleared only when that dialog is dismissed.
     */
    private AccountListener downloadStatusListener = new AccountListener() {
        @Override
        public void onEvent(Bundle extras) {

            CalendarDay day = getMonthDay(selectedWeek);

            if (day != null) {
                for (WorkoutItem w : day.workouts) {
                    // data binding property ids of the workout item
                    w.notifyPropertyChanged(206);
                    w.notifyPropertyChanged(4);
                    w.notifyPropertyChanged(52);
                    w.notifyPropertyChanged(349);

                    // Only items of the selected month cell can trigger the dialog; the null check
                    // stops several items or repeated events from stacking dialogs.
                    if (errorDialog == null && w.isDownloadNeeded()) {
                        errorDialog = new ErrorDialog(getContext(), getContext().getString(R.string.error), getContext().getString(R.string.workout_download_error));
                        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                errorDialog = null;
                            }
                        });
                        errorDialog.show();
                    }
                }
            }

            // Week rows get the same four notifications but never trigger the error dialog.
            for (CalendarDay d : weekDays) {
                for (WorkoutItem w : d.workouts) {
                    w.notifyPropertyChanged(206);
                    w.notifyPropertyChanged(4);
                    w.notifyPropertyChanged(52);
                    w.notifyPropertyChanged(349);
                }
            }
        }
    };

    /**
     * Any calendar update rebuilds both lists.
     */
    private AccountListener calendarListener = new AccountListener() {
        @Override
        public void onEvent(Bundle extras) {
            refresh();
        }
    };

    /**
     * Fetches fresh lists from CalendarManager and rebuilds the month at the current monthOffset,
     * so the month being viewed stays the same.
     */
    private void refresh() {
        List<Workout> workouts = CalendarManager.getInstance().getWorkouts();
        List<OtherCalendarItem> appointments = CalendarManager.getInstance().getAppointments();

        buildWeeks(workouts, appointments);
        buildMonth(workouts, appointments, monthOffset);
    }

    private ErrorDialog errorDialog;
    private ScheduledWorkout draggedWorkout;

    /**
     * readStartDate must run before building, because buildWeeks reads baseCalendar and buildMonth
     * reads initialMonthOffset, and both are set there.
     */
    public WorkoutCalendar(Context context, Bundle extras) {
        super(context);

        LibraryManager.getInstance().addListener(downloadStatusListener, LibraryManager.ListenerType.LISTENER_UPDATE_DOWNLOAD_STATUS);
        CalendarManager.getInstance().addListener(calendarListener, CalendarManager.CalendarEvent.CALENDAR_LISTENER_TYPE_UPDATE);
        List<Workout> workouts = CalendarManager.getInstance().getWorkouts();
        List<OtherCalendarItem> appointments = CalendarManager.getInstance().getAppointments();

        baseCalendar = readStartDate(extras);

        buildWeeks(workouts, appointments);
        buildMonth(workouts, appointments, initialMonthOffset);
    }

    public String getMonthTitle() {
        return monthTitle;
    }

    public int getWeekCount() {
        return weekDays.size();
    }

    public List<CalendarDay> getMonthDays() {
        return monthDays;
    }

    /**
     * Unregisters both manager listeners, releases every item's transfer view model in both lists
     * and drops the callbacks.
     */
    public void release() {
        LibraryManager.getInstance().removeListener(downloadStatusListener);
        CalendarManager.getInstance().removeListener(calendarListener);

        for (CalendarDay d : weekDays) {
            d.release();
        }

        for (CalendarDay d : monthDays) {
            d.release();
        }

        dataListener = null;
        monthListener = null;
    }

    /**
     * Uses the half-open window [startTime, endTime), so an entry at exactly the next midnight
     * belongs to the next day. Before wrapping each matching entry, it copies the parent's
     * "description_tiny" and "sku" onto the shared ScheduledWorkout so the item getters can read
     * them.
     */
    private void addWorkouts(List<WorkoutItem> target, List<Workout> allWorkouts, long startTime, long endTime)
    {
        for (Workout w : allWorkouts) {
            if (w.scheduled != null) {
                String sku = w.getString("sku");

                for (ScheduledWorkout scheduledWorkout : w.scheduled) {
                    Date d = scheduledWorkout.getDate();
                    if (d != null) {
                        long t = d.getTime();
                        if (t >= startTime && t < endTime) {
                            scheduledWorkout.putString("description_tiny", w.getString("description_tiny"));
                            scheduledWorkout.putString("sku", sku);
                            target.add(new WorkoutItem(scheduledWorkout));
                        }
                    }
                }
            }
        }
    }

    /**
     * The month listener set with setOnMonthChangedListener is called inside buildMonth, and the
     * listener passed here is called after it.
     */
    public void previousMonth(OnMonthChangedListener listener)
    {
        List<Workout> workouts = CalendarManager.getInstance().getWorkouts();
        List<OtherCalendarItem> appointments = CalendarManager.getInstance().getAppointments();

        buildMonth(workouts, appointments, --monthOffset);

        if (listener != null)
            listener.onMonthChanged();
    }

    /**
     * Indexes rows of the week list rather than days; returns null outside 0 to size - 1.
     */
    public CalendarDay getWeek(int week) {
        return week >= 0 && weekDays.size() > week ? weekDays.get(week) : null;
    }

    /**
     * Starts from today at midnight. A "week" extra in year-month-day form replaces the date. A
     * "month" extra in year-month form sets the year and month and computes initialMonthOffset.
     */
    private Calendar readStartDate(Bundle extras) {
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.HOUR_OF_DAY, 0);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.MILLISECOND, 0);

        weekMode = true;
        if (extras != null) {
            String week = extras.getString("week");
            if (!TextUtils.isEmpty(week))
            {
                String[] pieces = week.split("-");
                // The extras use 1-based months while Calendar months are 0-based, hence the -1; a
                // value with fewer than three parts or non-numeric parts throws out of the
                // constructor.
                temp.set(Integer.parseInt(pieces[0]),Integer.parseInt(pieces[1]) - 1,Integer.parseInt(pieces[2]));
                weekMode = true;
            }

            String month = extras.getString("month");
            if (!TextUtils.isEmpty(month))
            {
                Calendar now = Calendar.getInstance();
                // Copies the date before the month change so the offset is measured from the start
                // date, which may come from the week extra.
                now.setTimeInMillis(temp.getTimeInMillis());
                String[] pieces = month.split("-");
                temp.set(
                        Calendar.YEAR,
                        Integer.parseInt(pieces[0]));

                temp.set(
                        Calendar.MONTH,
                        Integer.parseInt(pieces[1]) - 1);

                // Year difference times 12 plus the month-index difference: from month index 10 of
                // one year to month index 1 of the next gives 1 * 12 + 1 - 10 = 3.
                initialMonthOffset = (temp.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + temp.get(Calendar.MONTH) - now.get(Calendar.MONTH);
                weekMode = false;
            }
        }

        return temp;
    }

    /**
     * Returns null for indexes outside the list (-1 while no day is selected). After a complete
     * buildMonth the valid indexes are 0 to 41.
     */
    public CalendarDay getMonthDay(int index) {
        return index >= 0 && monthDays.size() > index ? monthDays.get(index) : null;
    }

    /**
     * Mirrors previousMonth with the offset increased by one.
     */
    public void nextMonth(OnMonthChangedListener listener)
    {
        List<Workout> workouts = CalendarManager.getInstance().getWorkouts();
        List<OtherCalendarItem> appointments = CalendarManager.getInstance().getAppointments();

        buildMonth(workouts, appointments, ++monthOffset);

        if (listener != null)
            listener.onMonthChanged();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener)
    {
        dataListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener)
    {
        monthListener = listener;
    }

    /**
     * Builds seven days from baseCalendar. An empty day gives one VISIBLE row. A day with n items
     * gives n rows, the first VISIBLE and the rest INVISIBLE, so the date label appears once per
     * day. For example, item counts 0, 3, 0, 0, 0, 0, 0 give 9 rows.
     */
    private void buildWeeks(List<Workout> workouts, List<OtherCalendarItem> appointments) {
        for (CalendarDay d : weekDays) {
            d.release();
        }
        weekDays.clear();

        List<WorkoutItem> workoutItems = null;
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(baseCalendar.getTimeInMillis());
        Date startDate = temp.getTime();
        // Marking today relies on baseCalendar being at midnight, so that each day's start time
        // can equal this truncated value.
        long today = DateFormatter.truncateToDay(new Date());

        try {
            for (int i = 0; i < 7; i++) {
                String dayName = temp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                int dayOfMonth = temp.get(Calendar.DATE);

                // Calendar.add moves one calendar day, so endTime is the next midnight even on
                // days that are not 24 hours long.
                temp.add(Calendar.DATE, 1);
                long endTime = temp.getTimeInMillis();

                workoutItems = new ArrayList<WorkoutItem>();

                if (workouts != null) {
                    addWorkouts(workoutItems, workouts, startDate.getTime(), endTime);
                }
                if (appointments != null) {
                    addAppointments(workoutItems, appointments, startDate.getTime(), endTime);
                }

                if (workoutItems.size() == 0) {
                    weekDays.add(new CalendarDay(startDate, startDate.getTime() == today, true, workoutItems, View.VISIBLE));
                }
                else {
                    boolean first = true;
                    for (WorkoutItem wktPlan : workoutItems) {
                        List<WorkoutItem> dayWorkouts = new ArrayList<WorkoutItem>();
                        dayWorkouts.add(wktPlan);
                        weekDays.add(new CalendarDay(startDate, startDate.getTime() == today, true, dayWorkouts, first == true ? View.VISIBLE : View.INVISIBLE));
                        first = false;
                    }
                }

                startDate = temp.getTime();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (dataListener != null)
            dataListener.onDataChanged();
    }

    /**
     * Builds 42 cells, six weeks of seven days, starting on the Monday on or before the first of
     * the month at monthOffset from the current month; cells outside that month are flagged so
     * they draw in the disabled colour.
     */
    private void buildMonth(List<Workout> workouts, List<OtherCalendarItem> appointments, int monthOffset) {
        this.monthOffset = monthOffset;

        for (CalendarDay d : monthDays) {
            d.release();
        }
        monthDays.clear();

        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.HOUR_OF_DAY, 0);
        temp.set(Calendar.MINUTE, 0);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.MILLISECOND, 0);
        long today = temp.getTimeInMillis();

        // If today's day does not exist in the target month, Calendar clamps it, for example day
        // 31 becomes 30; the month is still right, and the day is reset to 1 below.
        temp.add(Calendar.MONTH, monthOffset);

        int month = temp.get(Calendar.MONTH);
        monthTitle = temp.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

        temp.set(Calendar.DAY_OF_MONTH, 1);

        // Steps back at most six days, when the month starts on a Sunday, and not at all when it
        // starts on a Monday.
        while (Calendar.MONDAY != temp.get(Calendar.DAY_OF_WEEK)) {
            temp.add(Calendar.DAY_OF_MONTH, -1);
        }

        Date startDate = temp.getTime();

        List<WorkoutItem> workoutItems = null;

        try {

            // 42 cells always cover a month, since at most 6 leading days plus 31 days is 37.
            while (monthDays.size() < 42) {
                String dayName = temp.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                int dayOfMonth = temp.get(Calendar.DATE);

                boolean inMonth = month == temp.get(Calendar.MONTH);
                temp.add(Calendar.DATE, 1);
                long endTime = temp.getTimeInMillis();

                workoutItems = new ArrayList<WorkoutItem>();

                if (workouts != null) {
                    addWorkouts(workoutItems, workouts, startDate.getTime(), endTime);
                }
                if (appointments != null) {
                    addAppointments(workoutItems, appointments, startDate.getTime(), endTime);
                }

                // Month cells are built with GONE visibility; their date is marked as today by
                // comparing with the midnight computed above.
                monthDays.add(new CalendarDay(startDate, startDate.getTime() == today, inMonth, workoutItems, View.GONE));

                startDate = temp.getTime();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (monthListener != null) {
            monthListener.onMonthChanged();
        }
    }

    /**
     * Matches appointments by start date only, with the same half-open window; they are added
     * after the workouts, so a day lists its workouts first.
     */
    private void addAppointments(List<WorkoutItem> target, List<OtherCalendarItem> allAppointments, long startTime, long endTime) {
        for (OtherCalendarItem oci : allAppointments) {
            Date d = oci.getStartDate();
            if (d != null) {
                long t = d.getTime();
                if (t >= startTime && t < endTime) {
                    target.add(new WorkoutItem(oci));
                }
            }
        }
    }

    /**
     * Starts the dragging of the specified workout
     *
     * @return true if drag started successfully
     */
    public boolean beginDrag(WorkoutItem item, View touchedView) {
        boolean ret = false;
        Object obj = item.item;

        if (obj != null) {
            // Appointments, manual entries and workouts scheduled by someone else each show an
            // explanatory dialog and do not start a drag.
            if (!(obj instanceof ScheduledWorkout)) {
                new ErrorDialog(getContext(), "", getContext().getString(R.string.trainer_reschedule_session)).show();
            } else {
                ScheduledWorkout scheduledWorkout = (ScheduledWorkout) obj;

                if (!scheduledWorkout.isManualEntry()) {
                    String scheduledBy = scheduledWorkout.getString("scheduled_by");

                    if (scheduledBy == null || scheduledBy.isEmpty()) {
                        View calendarWorkoutInfo = touchedView.findViewById(R.id.calendar_workout_info);

                        // A row without the info or title view returns false without any dialog.
                        if (calendarWorkoutInfo == null) {
                            return false;
                        }

                        TextView titleTextView = (TextView) calendarWorkoutInfo.findViewById(R.id.calendar_workout_title);

                        if (titleTextView == null) {
                            return false;
                        }

                        this.draggedWorkout = scheduledWorkout;

                        // The drag colours are applied before startDrag, which draws the shadow
                        // during the call, and the normal colours are restored afterwards so only
                        // the shadow looks highlighted.
                        calendarWorkoutInfo.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.calendarDragItemBGColor));
                        titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.calendarDragItemFGColor));
                        touchedView.startDrag(null, new WorkoutDragShadowBuilder(calendarWorkoutInfo), calendarWorkoutInfo, 0);
                        calendarWorkoutInfo.setBackgroundColor(Color.TRANSPARENT);
                        titleTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.secondaryFGColor));
                        ret = true;
                    } else {
                        new ErrorDialog(getContext(), "", getContext().getString(R.string.trainer_reschedule_workout)).show();
                    }
                } else {
                    new ErrorDialog(getContext(), "", getContext().getString(R.string.reschedule_manual_entry_msg)).show();
                }
            }
        }

        return ret;
    }

    /**
     * Reschedule the currently dragged workout to the specified date
     */
    public void rescheduleWorkout(Date date) {
        // Does nothing without a drag in progress, or when the target is the same calendar day,
        // because both dates are compared after truncation to the day.
        if (this.draggedWorkout == null) {
            return;
        }
        if (DateFormatter.truncateToDay(this.draggedWorkout.getDate()) == DateFormatter.truncateToDay(date)) {
            return;
        }

        PearBaseActivity activity = (PearBaseActivity) getContext();
        activity.showProgressDialog("", "");
        // Reschedules by the workout's "id" to the given date; the progress dialog is dismissed on
        // both outcomes, and failure also shows a message.
        CalendarManager.getInstance().scheduleWorkout(this.draggedWorkout.getString("id"), date,
                new CalendarManager.ScheduleSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        PearBaseActivity activity = (PearBaseActivity) getContext();
                        activity.dismissProgressDialog();
                        return;
                    }
                }, new CalendarManager.ScheduleErrorCallback() {
                    @Override
                    public void onError() {
                        PearBaseActivity activity = (PearBaseActivity) getContext();
                        activity.dismissProgressDialog();
                        activity.showMessageDialog(R.string.error, R.string.schedule_workout_failure);
                    }
                });
        return;
    }
}
