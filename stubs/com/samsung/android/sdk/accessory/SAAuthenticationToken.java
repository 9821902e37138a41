/*
 * Stand-in for the Samsung Accessory SDK's SAAuthenticationToken (not served by any registry).
 */
package com.samsung.android.sdk.accessory;

public class SAAuthenticationToken {
}
