/*
 * Connects a transfer screen to TransferManager for sending workouts into numbered slots on a gear
 * sensor device. The constructor registers four TransferManager listeners at once, and they stay
 * until deactivate removes them and drops the callback. Progress, completion, error and
 * workout-list events are forwarded to the TransferCallback. startTransfer checks device
 * readiness, connection, any running transfer, slot occupancy and duplicates before calling
 * TransferManager.transfer. Each refusal is reported as a TransferErrorType. The slot and
 * duplicate queries read TransferManager's current transfer set on every call.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.TransferManager;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;

import java.util.List;
import java.util.Set;

public class WorkoutTransferViewModel extends BaseViewModel {
  public enum TransferErrorType {
    TRANSFER_ERROR_TYPE_DUPLICATE,
    TRANSFER_ERROR_TYPE_REPLACE,
    TRANSFER_ERROR_TYPE_ACTIVE_TRANSFER,
    TRANSFER_ERROR_TYPE_NOT_OPEN,
    TRANSFER_ERROR_TYPE_DISCONNECTED,
    TRANSFER_ERROR_TYPE_FAIL,
    TRANSFER_ERROR_TYPE_UPDATE
  }

  /**
   * Values 1 to 3 are passed to TransferManager.transfer; NONE (-1) means the caller chose no
   * slot, the same -1 that allSlotsFilled looks for on queued items.
   */
  public enum WorkoutSlot {
    WORKOUT_SLOT_1(1),
    WORKOUT_SLOT_2(2),
    WORKOUT_SLOT_3(3),
    WORKOUT_SLOT_NONE(-1);

    private int value;

    WorkoutSlot(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public interface TransferCallback {
    /**
     * Called when the workouts in the transfer manager change or a transfer completes
     */
    void onWorkoutListChanged();

    /**
     * Callback for the progress of the transfer
     * @param progress the current transfer progress
     */
    void onProgress(int progress);

    /**
     * Called when the workout has not been downloaded yet
     */
    void onNotDownloaded();

    /**
     * Called when the workout was handed to the transfer manager
     */
    void onTransferStarted();

    /**
     * Called when a transfer cannot be started or fails
     * @param type the reason
     */
    void onError(TransferErrorType type);

    /**
     * Called after the queued transfers were cleared
     */
    void onCleared();

  }

  private TransferCallback callback = null;

  private AccountListener transferProgressListener = new AccountListener() {
    @Override
    public void onEvent(Bundle bundle) {
      onProgressUpdated();
    }
  };

  private AccountListener transferCompleteListener = new AccountListener() {
    @Override
    public void onEvent(Bundle bundle) {
      onTransferComplete();
    }
  };

  private AccountListener transferErrorListener = new AccountListener() {
    @Override
    public void onEvent(Bundle bundle) {
      onTransferError();
    }
  };

  private AccountListener workoutsListener = new AccountListener() {

    @Override
    public void onEvent(Bundle args) {
      onWorkoutsUpdated();
    }
  };

  public WorkoutTransferViewModel(Context context, TransferCallback callback) {
    super(context);

    this.callback = callback;
    // Registration happens here rather than in activate, so events reach the callback from
    // construction on until deactivate.
    TransferManager.getInstance().addListener(transferProgressListener, TransferManager.TransferEvent.TRANSFER_MANAGER_LISTENER_PROGRESS_UPDATE);
    TransferManager.getInstance().addListener(transferCompleteListener, TransferManager.TransferEvent.TRANSFER_MANAGER_LISTENER_COMPLETE);
    TransferManager.getInstance().addListener(transferErrorListener, TransferManager.TransferEvent.TRANSFER_MANAGER_LISTENER_ERROR);
    TransferManager.getInstance().addListener(workoutsListener, TransferManager.TransferEvent.TRANSFER_MANAGER_LISTENER_WORKOUTS_UPDATE);
  }

  private boolean isTransferring() {
    return TransferManager.getInstance().isTransferring();
  }


  private void onWorkoutsUpdated() {
    if (this.callback != null) {
      this.callback.onWorkoutListChanged();
    }
  }

  private void onProgressUpdated() {
    if (this.callback != null) {
      this.callback.onProgress(TransferManager.getInstance().getProgress());
    }
  }

  /**
   * A finished transfer is reported as a list change, the same signal as a workouts update.
   */
  private void onTransferComplete() {
    if (this.callback != null) {
      callback.onWorkoutListChanged();
    }
  }

  private void onTransferError() {
    // An error event is passed on only while TransferManager still reports a transfer in progress.
    if (isTransferring() && this.callback != null) {
        callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_FAIL);
      }
  }

  @Override
  public void deactivate() {
    super.deactivate();
    TransferManager.getInstance().removeListener(transferProgressListener);
    TransferManager.getInstance().removeListener(transferCompleteListener);
    TransferManager.getInstance().removeListener(transferErrorListener);
    TransferManager.getInstance().removeListener(workoutsListener);

    callback = null;
  }

  /**
   * Requires a gear device that is connected; hasGearSensor accepts any gear device and
   * hasGearSensorReady one that is ready.
   */
  public boolean hasConnectedGearSensor() {
    List<SensorDevice> devices = SensorManager.getInstance().getDevices();

    for (SensorDevice device : devices) {
      if (device.getType() == SensorDevice.SensorType.GEAR
          && device.isConnected() == true) {
        return true;
      }
    }

    return false;
  }

  /**
   * Keyed by slot number; transfer items whose content is not in the library are left out.
   */
  public SparseArray<String> getWorkoutTitles() {
    Set<TransferManager.TransferItem> plist = TransferManager.getInstance().getTransferItems();
    SparseArray<String> workoutTitles = new SparseArray<String>();

    for (TransferManager.TransferItem item : plist) {
      ContentItem workout = LibraryManager.getInstance().getContentItem(item.itemType);

      if (workout != null) {
        workoutTitles.append(item.slot, workout.getString("title"));
      }
    }

    return workoutTitles;
  }

  public  boolean hasGearSensor() {
    List<SensorDevice> devices =SensorManager.getInstance().getDevices();

    for (SensorDevice device : devices) {
      if (device.getType() == SensorDevice.SensorType.GEAR) {
        return true;
      }
    }

    return false;
  }

  /**
   * Workouts can be sent to a watch once one is known.
   */
  public boolean isSyncable() {
    return hasGearSensor();
  }

  public  boolean hasGearSensorReady() {
    List<SensorDevice> devices = SensorManager.getInstance().getDevices();

    for (SensorDevice device : devices) {
      if (device.getType() == SensorDevice.SensorType.GEAR && device.isReady()) {
        return true;
      }
    }

    return false;
  }

  /**
   * The callback first gets onCleared and then, through onTransferComplete, onWorkoutListChanged.
   */
  public void clearTransfers() {
    TransferManager.getInstance().clearWorkouts();
    if (this.callback != null) {
      this.callback.onCleared();
    }

    onTransferComplete();
  }

  /**
   * An empty transfer set counts as all filled; a single queued item with slot -1 makes this
   * false.
   */
  public boolean allSlotsFilled() {
    Set<TransferManager.TransferItem> plist = TransferManager.getInstance().getTransferItems();

    for (TransferManager.TransferItem item : plist) {
      if (item.slot == -1) {
        return false;
      }
    }
    return true;
  }

  public int getTransferCount() {
    Set<TransferManager.TransferItem> plist = TransferManager.getInstance().getTransferItems();
    return plist.size();
  }

  public void startTransfer(WorkoutSlot slot, String itemId, String type) {
    // A gear device that is not ready stops everything with DISCONNECTED before any slot logic
    // runs.
    if (hasGearSensorReady() == false) {
      this.callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_DISCONNECTED);
      return;
    }

    if (hasConnectedGearSensor()) {
      if (!isTransferring()) {
        // if there is a slot available in the buffer, then use it
        int availableSlot = TransferManager.getInstance().getAvailableSlot();
        boolean allFilled = allSlotsFilled();
        TransferManager.TransferResult result;

        // if there are slots or all the slots are not full in the transfer manger then check for duplicates
        if (allFilled == false && getTransferCount() > 0 || availableSlot == -1) {
          // if the workout is already in the slots, then report the duplicate
          if (isDuplicate(itemId, type)) {
            callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_DUPLICATE);
          } else if (slot == WorkoutSlot.WORKOUT_SLOT_NONE) {
            // inform the user they need to set the slot first
            if (allFilled == false) {
              // this can be an update, show that actionsheet
              callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_UPDATE);
            } else {
              // replace workout
              callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_REPLACE);
            }
          } else {
            // With a slot chosen by the caller, the workout goes to that slot, possibly replacing
            // what is there.
            result = TransferManager.getInstance().transfer(slot.getValue(), itemId, type);

            if (result == TransferManager.TransferResult.TRANSFER_MANAGER_RESULT_OK) {
              callback.onTransferStarted();
            } else if (result == TransferManager.TransferResult.TRANSFER_MANAGER_RESULT_NOT_DOWNLOADED) {
              callback.onNotDownloaded();
            } else {
              callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_FAIL);

            }
          }
        } else {
          // Uses the free slot found above; the result is mapped to callbacks the same way as in
          // the explicit-slot branch.
          result = TransferManager.getInstance().transfer(availableSlot, itemId, type);

          if (result == TransferManager.TransferResult.TRANSFER_MANAGER_RESULT_OK) {
            callback.onTransferStarted();
          } else if (result == TransferManager.TransferResult.TRANSFER_MANAGER_RESULT_NOT_DOWNLOADED) {
            callback.onNotDownloaded();
          } else {
            callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_FAIL);

          }
        }
      } else {
        // Only one transfer may run at a time.
        callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_ACTIVE_TRANSFER);
      }
    } else  if (hasGearSensorReady()) {
      callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_DISCONNECTED);
    } else {
      callback.onError(TransferErrorType.TRANSFER_ERROR_TYPE_NOT_OPEN);
    }
  }

  public boolean containsWorkout(String itemId, String type) {
    return TransferManager.getInstance().containsWorkout(itemId, type);
  }

  /**
   * Both id and type are compared without regard to case; queued items missing either value never
   * match.
   */
  public boolean isDuplicate(String itemId, String type) {
    Set<TransferManager.TransferItem> plist = TransferManager.getInstance().getTransferItems();

    for (TransferManager.TransferItem item : plist) {
      if (item.itemType != null && item.itemId != null) {
        if (item.itemType.equalsIgnoreCase(type) && item.itemId.equalsIgnoreCase(itemId)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * With no slot given, a full or partly unslotted queue yields an UPDATE or REPLACE error for the
   * caller to resolve, and a free slot is used directly.
   */
  public void transferToAnySlot(String itemId, String type) {
    startTransfer(WorkoutSlot.WORKOUT_SLOT_NONE, itemId, type);
  }

}
