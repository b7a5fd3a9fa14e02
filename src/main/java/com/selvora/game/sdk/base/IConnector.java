package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.net.RequestCallback;

/**
 * The YJ platform server's requests. Answers come back on the main thread.
 */
public interface IConnector {

    void getGameInfo(RequestCallback callback);

    void getCustomerServiceContact(Activity activity, String roleId, String roleName, String serverId,
                                   String serverName, RequestCallback callback);

    void uploadBaseInfo(Activity activity);

    void getFloatViewInfo(RequestCallback callback);

    void getLoginChannelType(RequestCallback callback);

    void activateGame(Context context);

    void getPayType(int loginType, RequestCallback callback);

    void createOrder(YJPayParams payParams, String openKey, RequestCallback callback);

    void submitData2Server(int dataType, String serverId, String serverName, String userName,
                           String roleId, String roleName, String roleLevel, String moneyNum);

    /** Signs in the device's guest account; the answer goes to the SDK's request callback. */
    void guestLogin(String deviceId);

    /** The notice of a scene (1 init, 2 after login). */
    void getAnnouncement(int scene, RequestCallback callback);

    /** The game's newest version. */
    void checkVersion(RequestCallback callback);
}
