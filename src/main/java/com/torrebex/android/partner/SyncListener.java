/*
 * Extends PartnerMarker and holds the one-flag callback that refreshFitBit passes to syncSteps.
 */
package com.torrebex.android.partner;

public interface SyncListener extends PartnerMarker {

    interface SyncCallback {
        void onResult(boolean synced);
    }
}
