/*
 * Read-only accessors for the text that describes one partner.
 */
package com.torrebex.android.partner;

public interface PartnerInfo {

    public String getDisplayName();
    public String getPackageName();
    public String getDescription();
}
