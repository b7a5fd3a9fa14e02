package com.selvora.game.sdk;

/**
 * Settings a game may hand the SDK before init; the presenter only keeps it.
 */
public class InitConfig {
}
