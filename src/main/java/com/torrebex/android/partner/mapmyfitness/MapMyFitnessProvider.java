/*
 * Links the user's MapMyFitness account through the shared partner sign-in flow, with preferences
 * file partner_MapMyFitness and request code 7101, the only code whose activity result it acts on.
 */
package com.torrebex.android.partner.mapmyfitness;

import android.content.Context;

import com.torrebex.android.partner.PartnerAccountProvider;
import com.torrebex.android.partnerservices.PartnerAccountService;

/**
 * Link to the user's MapMyFitness account (see PartnerAccountProvider).
 */
public class MapMyFitnessProvider extends PartnerAccountProvider {

    public MapMyFitnessProvider(Context context) {
        super(context, "MapMyFitness", PartnerAccountService.MAP_MY_FITNESS, 7101);
    }
}
