/*
 * Checks that a workout is downloaded and its file exists, picks the first ready GEAR device, and
 * hands that device a file transfer whose callback updates the progress fields and, on completion,
 * records the workout under its slot. The slot record is a set of TransferItem values guarded by
 * this object's monitor. Each change to it is written to SharedPreferences as a JSON array, which
 * the constructor reads back. Listeners hear progress, completion, error and slot-list changes as
 * TransferEvent values, while transfer itself returns a TransferResult as soon as the transfer has
 * been handed over.
 */
package com.torrebex.android.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Copies downloaded workouts into the watch's three workout slots, one transfer at a time, and
 * remembers which workout is in which slot.
 */
public class TransferManager extends BaseManager<TransferManager> {

    private static final String TAG = "TransferManager";
    /**
     * Preference key under which save writes the slot list as a JSON array of objects with slot,
     * item_id and item_type.
     */
    private static final String KEY_ITEMS = "gear_transfer_items";
    /**
     * Slots run from 1 to SLOT_COUNT. getAvailableSlot searches only this range, while transfer
     * passes on whatever slot number it is given.
     */
    private static final int SLOT_COUNT = 3;

    public enum TransferEvent implements ManagerListener.Event {
        TRANSFER_MANAGER_LISTENER_PROGRESS_UPDATE,
        TRANSFER_MANAGER_LISTENER_COMPLETE,
        TRANSFER_MANAGER_LISTENER_ERROR,
        TRANSFER_MANAGER_LISTENER_WORKOUTS_UPDATE
    }

    public enum TransferResult {
        TRANSFER_MANAGER_RESULT_OK,
        TRANSFER_MANAGER_RESULT_NOT_DOWNLOADED,
        TRANSFER_MANAGER_RESULT_NO_DEVICE,
        TRANSFER_MANAGER_RESULT_FAILED
    }

    /** A workout on the watch: its slot (1 to 3), sku and plan workout id. */
    public static class TransferItem {
        public final int slot;
        public final String itemId;
        public final String itemType;

        TransferItem(int slot, String itemId, String itemType) {
            this.slot = slot;
            this.itemId = itemId;
            this.itemType = itemType;
        }
    }

    private static TransferManager instance;

    /**
     * TransferItem does not override equals, so the set holds items by identity. The
     * one-item-per-slot rule is kept by onTransferComplete, which removes the slot's old item
     * before adding the new one.
     */
    private final Set<TransferItem> items = new LinkedHashSet<>();
    /**
     * Set by transfer and by the transfer callback. It is true from the start of transfer until
     * completion, failure, or a refused startTransfer.
     */
    private boolean transferring = false;
    private int progress = 0;

    public TransferManager(Context context) {
        super(context);
        load();
    }

    public static TransferManager getInstance() {
        return instance;
    }

    @Override
    protected void setInstance(TransferManager manager) {
        instance = manager;
    }

    public boolean isTransferring() {
        return transferring;
    }

    /** Percent of the current transfer. */
    public int getProgress() {
        return progress;
    }

    public synchronized Set<TransferItem> getTransferItems() {
        // Copies under the lock, so callers iterate a snapshot in stored order that later
        // transfers cannot change.
        return Collections.unmodifiableSet(new LinkedHashSet<>(items));
    }

    /** The lowest empty slot, or -1 when all three hold a workout. */
    public synchronized int getAvailableSlot() {
        // Example: with slots 1 and 3 held, findSlot(1) finds an item and findSlot(2) finds none,
        // so the result is 2.
        for (int slot = 1; slot <= SLOT_COUNT; slot++) {
            if (findSlot(slot) == null) {
                return slot;
            }
        }
        return -1;
    }

    public synchronized boolean containsWorkout(String itemId, String type) {
        for (TransferItem item : items) {
            // Matching is case-insensitive on both fields. An item with a null id or type never
            // matches, and a null argument makes equalsIgnoreCase false.
            if (item.itemId != null && item.itemId.equalsIgnoreCase(itemId)
                    && item.itemType != null && item.itemType.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    public void clearWorkouts() {
        synchronized (this) {
            items.clear();
            save();
        }
        notifyListeners(TransferEvent.TRANSFER_MANAGER_LISTENER_WORKOUTS_UPDATE);
    }

    /**
     * Starts copying the downloaded workout (sku, plan workout id) into the slot of the first
     * watch that takes transfers.
     */
    public TransferResult transfer(final int slot, final String itemId, final String type) {
        // A missing LibraryManager counts as not downloaded, as does any status other than
        // Downloaded.
        if (LibraryManager.getInstance() == null
                || LibraryManager.getInstance().getDownloadStatus(itemId, type) != LibraryManager.DownloadStatus.Downloaded) {
            return TransferResult.TRANSFER_MANAGER_RESULT_NOT_DOWNLOADED;
        }
        String path = new LibraryStorage(getContext()).findWorkoutPath(type);
        if (path == null || !new File(path).exists()) {
            // a free-format workout plays without its file, but the watch needs it: fetched first
            LibraryManager.getInstance().downloadWorkout(itemId, type);
            return TransferResult.TRANSFER_MANAGER_RESULT_NOT_DOWNLOADED;
        }
        SensorDevice watch = null;
        if (SensorManager.getInstance() != null) {
            for (SensorDevice device : SensorManager.getInstance().getDevices()) {
                // The first device that is a GEAR and reports ready is used; devices later in the
                // list are not tried.
                if (device.getType() == SensorDevice.SensorType.GEAR && device.isReady()) {
                    watch = device;
                    break;
                }
            }
        }
        if (watch == null) {
            return TransferResult.TRANSFER_MANAGER_RESULT_NO_DEVICE;
        }

        // Set before startTransfer, so any callback it triggers finds the transfer marked as
        // running with progress reset to 0.
        transferring = true;
        progress = 0;
        SensorDevice.FileTransferObject object = new SensorDevice.FileTransferObject(slot, itemId, type, path,
                new SensorDevice.FileTransferObject.TransferCallback() {
                    @Override
                    public void onTransferStarted() {
                        notifyListeners(TransferEvent.TRANSFER_MANAGER_LISTENER_PROGRESS_UPDATE);
                    }

                    @Override
                    public void onTransferProgress(int percent) {
                        progress = percent;
                        notifyListeners(TransferEvent.TRANSFER_MANAGER_LISTENER_PROGRESS_UPDATE);
                    }

                    @Override
                    public void onTransferComplete() {
                        synchronized (TransferManager.this) {
                            // Replaces whatever the slot held: with slot 2 holding A, moving B to
                            // slot 2 removes A and appends B at the end of the insertion order.
                            TransferItem old = findSlot(slot);
                            if (old != null) {
                                items.remove(old);
                            }
                            items.add(new TransferItem(slot, itemId, type));
                            save();
                        }
                        // Changed after the lock is released but before listeners are told, so
                        // COMPLETE handlers read progress 100 and isTransferring false.
                        progress = 100;
                        transferring = false;
                        notifyListeners(TransferEvent.TRANSFER_MANAGER_LISTENER_COMPLETE);
                        notifyListeners(TransferEvent.TRANSFER_MANAGER_LISTENER_WORKOUTS_UPDATE);
                    }

                    @Override
                    public void onTransferFailed() {
                        Logger.warn(TAG, "Transfer of " + itemId + " to slot " + slot + " failed");
                        // The slot list is left unchanged, and progress keeps the last percent
                        // reported.
                        notifyListeners(TransferEvent.TRANSFER_MANAGER_LISTENER_ERROR);
                        transferring = false;
                    }
                });
        // A refused start clears the flag here and reports FAILED without touching the slot list.
        if (!watch.startTransfer(object)) {
            transferring = false;
            return TransferResult.TRANSFER_MANAGER_RESULT_FAILED;
        }
        return TransferResult.TRANSFER_MANAGER_RESULT_OK;
    }

    /**
     * Linear search by slot number. Its callers hold the monitor while it walks items.
     */
    private TransferItem findSlot(int slot) {
        for (TransferItem item : items) {
            if (item.slot == slot) {
                return item;
            }
        }
        return null;
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("transfer_manager", Context.MODE_PRIVATE);
    }

    private void load() {
        String saved = getPreferences().getString(KEY_ITEMS, null);
        if (saved == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Android's org.json put drops a key whose value is null, so save omits null ids,
                // and the optString fallback reads them back as null. A missing slot throws, which
                // ends the loop but keeps the items already read.
                items.add(new TransferItem(item.getInt("slot"), item.optString("item_id", null), item.optString("item_type", null)));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Stored transfers unreadable: " + e.getMessage());
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (TransferItem item : items) {
                JSONObject json = new JSONObject();
                json.put("slot", item.slot);
                json.put("item_id", item.itemId);
                json.put("item_type", item.itemType);
                array.put(json);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Transfers not stored: " + e.getMessage());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // After a JSON error, the objects built before it are still stored.
        getPreferences().edit().putString(KEY_ITEMS, array.toString()).apply();
    }
}
