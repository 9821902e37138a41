package io.branch.referral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for Branch's install-referrer receiver (InstallListener, the receiver of the
 * com.android.vending.INSTALL_REFERRER broadcast), which the served Branch 5.0.0 no longer ships:
 * that version reads the referrer through the Play Install Referrer library instead. Like the
 * receiver it replaces, it keeps the broadcast's referrer for Branch's next install session: the
 * raw referrer, and the link click id ("link_click_id") when the referrer carries one.
 */
public class InstallListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent != null ? intent.getStringExtra("referrer") : null;
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        PrefHelper prefHelper = PrefHelper.getInstance(context);
        prefHelper.setGooglePlayReferrer(referrer);

        // The referrer is a query string, e.g. "link_click_id=123&utm_source=mail".
        String linkClickId = Uri.parse("?" + Uri.decode(referrer)).getQueryParameter("link_click_id");
        if (!TextUtils.isEmpty(linkClickId)) {
            prefHelper.setLinkClickIdentifier(linkClickId);
        }
    }
}
