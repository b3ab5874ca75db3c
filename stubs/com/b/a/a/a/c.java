// Stand-in for the in-app billing library's BillingProcessor (anjlab android-inapp-billing-v3,
// obfuscated as com.b.a.a.a.c) with its handler interface IBillingHandler (c.b_2).
// Billing answers unpaid: a product counts as purchased only if a test set it with setPurchased;
// a purchase attempt reports a billing error to the handler.
package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class c {
    /** 3 = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE. */
    public static final int BILLING_UNAVAILABLE = 3;
    private static final Set<String> purchased = new HashSet<>();
    private final b_2 handler;
    private boolean initialized;

    public interface b_2 {
        /** onBillingError(int, Throwable) */
        void a(int errorCode, Throwable error);

        /** onProductPurchased(String, TransactionDetails) */
        void a(String productId, h details);

        /** onBillingInitialized() */
        void h_();

        /** onPurchaseHistoryRestored() */
        void g_();
    }

    /**
     * Context and licence key are ignored, whereas the library's processor uses them to connect to
     * the billing service.
     */
    public c(Context context, String licenseKey, b_2 handler) {
        this.handler = handler;
    }

    /** Test-only: marks a product as bought (or not). */
    public static void setPurchased(String productId, boolean isPurchased) {
        if (isPurchased) {
            purchased.add(productId);
        } else {
            purchased.remove(productId);
        }
    }

    /** isPurchased(String) */
    public boolean a(String productId) {
        return purchased.contains(productId);
    }

    /** initialize(): reports the processor initialized to the handler. */
    public void c() {
        initialized = true;
        // Reported at once, inside the call; the library reports it only after the billing service
        // connects.
        handler.h_();
    }

    /** release() */
    public void d() {
        initialized = false;
    }

    /** isInitialized() */
    public boolean f() {
        return initialized;
    }

    /** purchase(Activity, String): no store here, so the handler gets a billing error. */
    public boolean purchase(Activity activity, String productId) {
        handler.a(BILLING_UNAVAILABLE, null);
        return false;
    }
}
