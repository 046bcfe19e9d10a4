package com.priterex.essentialkit.utilities;

import android.util.Log;

/** The plug-in's messages, in the Android log under one tag. */
public final class Logger
{
    private static final String TAG = "EssentialKit";

    public static void debug(String message)
    {
        Log.d(TAG, message);
    }

    public static void error(String message)
    {
        Log.e(TAG, message);
    }
}
