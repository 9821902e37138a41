/*
 * Links the user's MyFitnessPal account through the shared partner sign-in flow, with preferences
 * file partner_MyFitnessPal and request code 7102, the only code whose activity result it acts on.
 */
package com.torrebex.android.partner.myfitnesspal;

import android.content.Context;

import com.torrebex.android.partner.PartnerAccountProvider;
import com.torrebex.android.partnerservices.PartnerAccountService;

/**
 * Link to the user's MyFitnessPal account (see PartnerAccountProvider).
 */
public class MyFitnessPalProvider extends PartnerAccountProvider {

    public MyFitnessPalProvider(Context context) {
        super(context, "MyFitnessPal", PartnerAccountService.MY_FITNESS_PAL, 7102);
    }
}
