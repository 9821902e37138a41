/*
 * Links the user's Strava account through the shared partner sign-in flow, with preferences file
 * partner_Strava and request code 7103 picking out its sign-in result.
 */
package com.torrebex.android.partner.strava;

import android.content.Context;

import com.torrebex.android.partner.PartnerAccountProvider;
import com.torrebex.android.partnerservices.PartnerAccountService;

/**
 * Link to the user's Strava account (see PartnerAccountProvider).
 */
public class StravaProvider extends PartnerAccountProvider {

    public StravaProvider(Context context) {
        super(context, "Strava", PartnerAccountService.STRAVA, 7103);
    }
}
