/*
 * Stand-in for the payment SDK: the billing and licence services are not rebuilt here. It answers
 * as an install that has not been paid for: a fixed local price, every activation code refused,
 * opening a payment reaches no service, and an order verifies as unpaid. Only a test's own
 * setPaid(true) turns these answers to paid; nothing else changes them.
 */
package io.github.skyhacker2.pay;

import android.content.Context;

import io.reactivex.Observable;

public class PaySDK {

    private static final double LOCAL_PRICE = 6.0;

    private static PaySDK instance;

    private boolean paid;

    public static synchronized PaySDK getInstance(Context context) {
        if (instance == null) {
            instance = new PaySDK();
        }
        return instance;
    }

    public static boolean isTestMode() {
        return false;
    }

    public double getLocalPrice() {
        return LOCAL_PRICE;
    }

    /**
     * Emits false (refused) for any code, or true once a test has called setPaid(true).
     */
    public Observable<Boolean> activeApp(String code) {
        return Observable.just(paid);
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * There is no payment service to open, so this does nothing.
     */
    public void pay() {
    }

    /**
     * Returns whether the order is paid: false unless a test has called setPaid(true).
     */
    public boolean verifyOrder() {
        return paid;
    }

    /**
     * For tests only.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
