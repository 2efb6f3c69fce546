package com.draratix.android.sdk.utility;

import com.draratix.android.sdk.api.data.OffersAvailableResponse;

/**
 * Stand-in for the offers SDK's view helpers; there is no offer UI here.
 */
public class DraraTixViewUtilities {

    public static void handleOffersResponse(OffersAvailableResponse response) {
    }
}
