// Stand-in for the Reyun ad attribution SDK (com.reyun.tracking.sdk.Tracking): all calls are no-ops.
package com.reyun.tracking.sdk;

public class Tracking {

    public static void setLoginSuccessBusiness(String accountId) {
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
    }

    public static void exitSdk() {
    }
}
