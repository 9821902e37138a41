/*
 * Receives connection outcomes from PartnerManager. Health platforms and account-linked partners
 * arrive on separate methods, each with a success flag and an error code.
 */
package com.torrebex.android.partner;

public interface PartnerListener {

    enum PartnerProvider {
        MapMyFitness,
        MyFitnessPal,
        Strava,
        FitBit
    }

    enum HealthPlatform {
        SHealth,
        GoogleFit
    }

    void onHealthPlatformResult(HealthPlatform platform, boolean success, int errorCode);
    void onProviderResult(PartnerProvider partner, boolean success, int errorCode);
}
