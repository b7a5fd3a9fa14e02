// Stand-in for QuickSDK, the outside sign-in and billing service that cannot be had here.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/** Signs in a guest account made once and kept; keeps the last role reported. */
public class User {
    private static final User INSTANCE = new User();
    /** The signed-in guest account (null until the first login). */
    public static UserInfo account;
    /** The last role reported and whether it was a role creation. */
    public static GameRoleInfo lastRole;
    public static boolean lastRoleCreated;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        if (account == null) {
            account = newGuest();
        }
        final UserInfo user = account;
        QuickSDK.answer(() -> QuickSDK.getInstance().getLoginNotifier().onSuccess(user));
    }

    public void logout(Activity activity) {
        QuickSDK.answer(() -> QuickSDK.getInstance().getLogoutNotifier().onSuccess());
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        lastRole = role;
        lastRoleCreated = isCreate;
    }

    /** Test hook: the user switches to another, new guest account on the service's own screen. */
    public static void switchAccount() {
        account = newGuest();
        final UserInfo user = account;
        QuickSDK.answer(() -> QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user));
    }

    private static UserInfo newGuest() {
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
        return new UserInfo(uid, "guest" + uid, UUID.randomUUID().toString().replace("-", ""));
    }
}
