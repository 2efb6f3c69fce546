package com.draratix.android.sdk.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the offers server's answer.
 */
public class OffersAvailableResponse {

    private final List<Requirement> requiredInformation = new ArrayList<>();
    private final List<Offer> offersAvailable = new ArrayList<>();

    public List<Requirement> getRequiredInformation() {
        return requiredInformation;
    }

    public List<Offer> getOffersAvailable() {
        return offersAvailable;
    }
}
