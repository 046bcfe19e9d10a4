/*
 * Reads the URI list that PhotoPickerActivity puts into its result Intent under "uris" and reports
 * it as media content to the selection listener.
 */
package com.priterex.essentialkit.mediaservices;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.utilities.common.interfaces.IFragmentResultListener;

import java.util.ArrayList;
import java.util.List;

public final class MultiPickResultListener implements IFragmentResultListener
{
    public final MediaServices mediaServices;
    public final IMediaServices.IMediaContentSelectionListener selectionListener;

    public MultiPickResultListener(MediaServices mediaServices, IMediaServices.IMediaContentSelectionListener selectionListener)
    {
        this.mediaServices = mediaServices;
        this.selectionListener = selectionListener;
    }

    @Override
    public final void onResult(int resultCode, Intent data, boolean state)
    {
        // PhotoPickerActivity sets RESULT_CANCELED when no URIs were picked, so an empty pick
        // lands in the failure branch.
        if( resultCode == Activity.RESULT_OK && state )
        {
            // The key must match the one written by PhotoPickerActivity.finishActivityWithResult.
            // A missing or empty list yields an empty success list.
            List<Uri> uris = data.getParcelableArrayListExtra("uris");
            var mediaContents = new ArrayList<MediaContentBase>();
            if (uris != null && !uris.isEmpty()) {
                for (var uri : uris) {
                    mediaContents.add(new AssetMediaContent(mediaServices.context, uri, true));
                }
            }
            selectionListener.onSuccess(mediaContents);
        }
        else
        {
            selectionListener.onFailure(new ErrorInfo(MediaServicesErrorCode.Unknown,"Failed getting media content!"));
        }
    }
}
