/*
 * Empty interface with no members and no behavior of its own.
 */
package com.torrebex.android.partner;

public interface PartnerTag {
}
