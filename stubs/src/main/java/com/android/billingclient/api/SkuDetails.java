// Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails (not served).
// Without the Play Store nothing is known about a product but its id: price and title are "".
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }

    public String getTitle() {
        return "";
    }
}
