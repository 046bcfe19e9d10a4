/*
 * Turns the result of a content picking activity into a list of media content for a selection
 * listener. A multi-item result arrives as ClipData and gets one AssetMediaContent per item. A
 * single pick comes as the Intent's data Uri instead, so both shapes end up as the same list type.
 */
package com.priterex.essentialkit.mediaservices;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.utilities.common.interfaces.IFragmentResultListener;

import java.util.ArrayList;

public final class ClipDataResultListener implements IFragmentResultListener
{
    public final MediaServices mediaServices;
    public final IMediaServices.IMediaContentSelectionListener selectionListener;

    public ClipDataResultListener(MediaServices mediaServices, IMediaServices.IMediaContentSelectionListener selectionListener)
    {
        this.mediaServices = mediaServices;
        this.selectionListener = selectionListener;
    }

    @Override
    public final void onResult(int resultCode, Intent data, boolean state)
    {
        if (resultCode == Activity.RESULT_OK && state)
        {
            // A RESULT_OK result is expected to carry an Intent here, since data is used directly.
            ClipData clipData = data.getClipData();
            var mediaContents = new ArrayList<MediaContentBase>();
            if (clipData != null && clipData.getItemCount() > 0)
            {
                for (int index = 0; index < clipData.getItemCount(); index++)
                {
                    Uri uri = clipData.getItemAt(index).getUri();
                    mediaContents.add(new AssetMediaContent(mediaServices.context, uri, true));
                }
            }
            else
            {
                // With no ClipData, or an empty one, the list holds just the data Uri. For
                // example, picking three files yields three entries above, while picking one file
                // yields one entry here.
                mediaContents.add(new AssetMediaContent(mediaServices.context, data.getData(), true));
            }
            // The listener is optional; without it the built list is dropped.
            if( selectionListener != null )
            {
                selectionListener.onSuccess(mediaContents);
            }
        }
        else
        {
            if( selectionListener != null )
            {
                selectionListener.onFailure(new ErrorInfo(MediaServicesErrorCode.Unknown,"Failed getting image from gallery!"));
            }
        }
    }
}
