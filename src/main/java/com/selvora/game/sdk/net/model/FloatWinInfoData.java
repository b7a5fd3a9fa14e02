package com.selvora.game.sdk.net.model;

/**
 * The float window's settings: whether SDK pages are H5 pages and whether the window is hidden.
 */
public class FloatWinInfoData {

    public boolean h5sdk;
    public boolean hideWin;
}
