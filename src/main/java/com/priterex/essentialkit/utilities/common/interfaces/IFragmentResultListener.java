package com.priterex.essentialkit.utilities.common.interfaces;

import android.content.Intent;

/**
 * Gets the answer to a request made through HeadlessFragment. state is false when the request
 * could not be made.
 */
public interface IFragmentResultListener
{
    void onResult(int resultCode, Intent data, boolean state);
}
