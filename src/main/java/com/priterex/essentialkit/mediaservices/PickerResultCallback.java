/*
 * Forwards picker results from the launcher to PhotoPickerActivity and logs the count when there
 * is a list. A null list is passed on as is, so the activity finishes as cancelled.
 */
package com.priterex.essentialkit.mediaservices;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.priterex.essentialkit.utilities.Logger;

import java.util.List;

public final class PickerResultCallback implements ActivityResultCallback<List<Uri>> {
    public final PhotoPickerActivity activity;

    public PickerResultCallback(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(List<Uri> uris) {
        if (uris != null) {
            Logger.debug("Number of items selected: " + uris.size());
        }
        activity.finishActivityWithResult(uris);
    }
}
