// Stand-in for QuickSDK, the outside sign-in and billing service that cannot be had here.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

/** Billing: every payment is unpaid unless a test set the next one paid. */
public class Payment {
    private static final Payment INSTANCE = new Payment();
    /** Test hook: the next payment is paid (used once). */
    public static boolean nextPaid;
    /** The last order and role sent to pay. */
    public static OrderInfo lastOrder;
    public static GameRoleInfo lastRole;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, final OrderInfo order, GameRoleInfo role) {
        lastOrder = order;
        lastRole = role;
        final boolean paid = nextPaid;
        nextPaid = false;
        QuickSDK.answer(() -> {
            if (paid) {
                QuickSDK.getInstance().getPayNotifier().onSuccess(UUID.randomUUID().toString(),
                        order.cpOrderID, order.extrasParams);
            } else {
                QuickSDK.getInstance().getPayNotifier().onFailed(order.cpOrderID, "unpaid", order.extrasParams);
            }
        });
    }
}
