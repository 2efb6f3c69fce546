package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for Google Play's in-app billing service interface (API 3), as the store app serves
 * it.
 */
public interface IInAppBillingService {

    /**
     * This interface lacks getPurchases, which the real one has.
     */
    int isBillingSupported(int apiVersion, String packageName, String type)
            throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;
}
