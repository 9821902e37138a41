/*
 * Two-outcome callback for a partner's authorize call, which PartnerManager turns into
 * PartnerListener results.
 */
package com.torrebex.android.partner;

public interface ConnectCallback {

	public void onSuccess();
	public void onFailure();
}
