package com.seldavex.game;

import com.seldavex.Core.Accounts.SelectAccActivity;

/**
 * The launcher activity: loads the native game library, which drives the Java side from here on.
 */
public class Main extends SelectAccActivity
{
    static {
        System.loadLibrary("game");
    }
}
