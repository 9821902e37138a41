package com.torrebex.android.partner;

/**
 * Marker interface.
 */
public interface PartnerMarker {
}
