/*
 * Keeps at most one transfer in progress across both directions, because a workout being sent and
 * a result being received share one busy check. A start while either slot is held returns false.
 * All slot changes run under this object's monitor, including the finish callback that a workout
 * runs on the main thread.
 */
package com.torrebex.android.partners.samsung.provider;

import android.content.Context;

/**
 * Runs one transfer with the watch at a time: a workout going to it or a result coming from it.
 */
public class GEARTransferHandler {

    private GEARWorkoutTransfer workoutTransfer;
    private GEARResultTransfer resultTransfer;

    public GEARTransferHandler(Context context) {
    }

    private boolean isBusy() {
        return workoutTransfer != null || resultTransfer != null;
    }

    public synchronized boolean startResultTransfer(GEARResultTransfer transfer) {
        if (isBusy()) {
            return false;
        }
        resultTransfer = transfer;
        return true;
    }

    /** The watch finished sending the result of this session. */
    public synchronized void complete(String sessionId) {
        // A null sessionId completes whatever result is pending; otherwise the ids must match, so
        // a late completion for another session is ignored. The slot is freed before the listener
        // runs, so the listener can start the next transfer.
        if (resultTransfer != null && (sessionId == null || sessionId.equals(resultTransfer.getSessionId()))) {
            GEARResultTransfer transfer = resultTransfer;
            resultTransfer = null;
            transfer.complete();
        }
    }

    public synchronized boolean startWorkoutTransfer(final GEARWorkoutTransfer transfer) {
        if (isBusy()) {
            return false;
        }
        workoutTransfer = transfer;
        transfer.start(new Runnable() {
            @Override
            public void run() {
                synchronized (GEARTransferHandler.this) {
                    // Clears the slot only if it still holds this transfer, so a late finish can't
                    // free a newer one.
                    if (workoutTransfer == transfer) {
                        workoutTransfer = null;
                    }
                }
            }
        });
        return true;
    }

    /**
     * A workout only gets a stop request and keeps its slot until its finish callback frees it,
     * while a pending result is dropped at once and its listener is never called.
     */
    public synchronized void cancel() {
        if (workoutTransfer != null) {
            workoutTransfer.cancel();
        }
        resultTransfer = null;
    }

    public void destroy() {
        cancel();
    }
}
