/*
 * Enabled from creation, this callback ends the picker with a null result on back; the tests see
 * that arrive as RESULT_CANCELED, with the picker finishing.
 */
package com.priterex.essentialkit.mediaservices;

import androidx.activity.OnBackPressedCallback;

/** Back ends the picker as cancelled. */
public final class BackPressedCallback extends OnBackPressedCallback
{
    public final PhotoPickerActivity activity;

    public BackPressedCallback(PhotoPickerActivity activity)
    {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed()
    {
        activity.finishActivityWithResult(null);
    }
}
