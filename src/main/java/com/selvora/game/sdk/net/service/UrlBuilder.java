/*
 * Builds the server's page addresses from the hosts stored in YJState. page joins a path onto a
 * host, and each public method appends its values as query parameters in a fixed order. Hosts are
 * read at call time, so YJState.domain and h5Domain must be set before any address is built.
 */
package com.selvora.game.sdk.net.service;

import android.net.Uri;

import com.selvora.game.sdk.YJState;

/**
 * The addresses of the server's pages, with their ids as query parameters.
 */
public class UrlBuilder {

    /**
     * appendEncodedPath adds the path as given, without escaping it, and puts a separating slash
     * between it and the host.
     */
    private static Uri.Builder page(String host, String path) {
        return Uri.parse(host).buildUpon().appendEncodedPath(path);
    }

    /**
     * appendQueryParameter percent-encodes each value, so names containing spaces or & stay inside
     * their own parameter. The game id is turned into text with String.valueOf.
     */
    public String getGameLoginUrl(int gameId, String type, String deviceId, String uid, String uname,
                                  String sessionId) {
        return page(YJState.get().domain, "game/login")
                .appendQueryParameter("game_id", String.valueOf(gameId))
                .appendQueryParameter("type", type)
                .appendQueryParameter("device_id", deviceId)
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("uname", uname)
                .appendQueryParameter("sessionid", sessionId)
                .toString();
    }

    /**
     * Uses the h5Domain host rather than domain, so this page can sit on a different server from
     * the login and agreement pages.
     */
    public String getH5WebUrl(int gameId, String deviceId, String agentId, String siteId) {
        return page(YJState.get().h5Domain, "h5/play")
                .appendQueryParameter("game_id", String.valueOf(gameId))
                .appendQueryParameter("device_id", deviceId)
                .appendQueryParameter("agent_id", agentId)
                .appendQueryParameter("site_id", siteId)
                .toString();
    }

    public String getRegisterAgreementUrl(int gameId, String version) {
        return page(YJState.get().domain, "agreement/register")
                .appendQueryParameter("game_id", String.valueOf(gameId))
                .appendQueryParameter("version", version)
                .toString();
    }

    /** The agreement page that shows the address url. */
    public String getUserAgreementUrl(int gameId, String version, String url) {
        return page(YJState.get().domain, "agreement/user")
                .appendQueryParameter("game_id", String.valueOf(gameId))
                .appendQueryParameter("version", version)
                .appendQueryParameter("url", url)
                .toString();
    }
}
