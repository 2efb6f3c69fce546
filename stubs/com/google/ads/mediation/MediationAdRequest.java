package com.google.ads.mediation;

/**
 * Stand-in for the legacy AdMob mediation request.
 */
public class MediationAdRequest {
}
