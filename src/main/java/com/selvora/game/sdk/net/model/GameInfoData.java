package com.selvora.game.sdk.net.model;

/**
 * The game's settings on the server.
 */
public class GameInfoData {

    /** The key the OAID provider asks for. */
    public String oaid_secret_key;
}
