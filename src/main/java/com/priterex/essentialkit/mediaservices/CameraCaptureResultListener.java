/*
 * Handles the result of a camera capture activity. It checks that the capture succeeded and that
 * the expected file exists in the sharing directory, and it shrinks images to a bounded
 * resolution. It then reports the content at imageUri to the capture listener. The file name and
 * Uri are fixed at construction, before the result arrives.
 */
package com.priterex.essentialkit.mediaservices;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.priterex.essentialkit.utilities.FileUtil;
import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.utilities.common.interfaces.IFragmentResultListener;
import com.priterex.essentialkit.utilities.defines.CommonDefines;

import java.io.File;

public final class CameraCaptureResultListener implements IFragmentResultListener
{
    public final String fileName;
    public final Uri imageUri;
    public final MediaCaptureType captureType;
    public final MediaServices mediaServices;
    public final IMediaServices.IMediaContentCaptureListener captureListener;

    public CameraCaptureResultListener(MediaServices mediaServices, String fileName, MediaCaptureType captureType, Uri imageUri, IMediaServices.IMediaContentCaptureListener captureListener)
    {
        this.mediaServices = mediaServices;
        this.fileName = fileName;
        this.captureType = captureType;
        this.imageUri = imageUri;
        this.captureListener = captureListener;
    }

    @Override
    public final void onResult(int resultCode, Intent data, boolean state)
    {
        // The destination is rebuilt from the sharing directory and fileName rather than read from
        // the Intent, which is only logged.
        File targetFileDestination = FileUtil.getLocalFile(mediaServices.context,CommonDefines.SHARING_DIR, fileName);
        // All three checks must pass: RESULT_OK, the state flag, and the file on disk. A RESULT_OK
        // result with no file written still goes to the failure branch.
        if (resultCode == Activity.RESULT_OK && state && targetFileDestination.exists())
        {
            if (captureType == MediaCaptureType.Image)
            {
                // Images are limited to a maximum resolution of 1024 before the content is handed
                // out; videos skip this step.
                int imageResolution = 1024;
                FileUtil.limitImageToMaxResolution(mediaServices.context, imageResolution, imageUri, targetFileDestination);
            }
            Logger.debug("onResult : " + imageUri + " Result : " + resultCode + " Data : " + data);
            Logger.debug("onResult(targetFileDestination) : " + targetFileDestination);

            if( captureListener != null )
            {
                // The success content wraps imageUri, not targetFileDestination, and passes false
                // where the gallery selection listeners pass true.
                captureListener.onSuccess(new AssetMediaContent(mediaServices.context,imageUri,false));
            }
        }
        else
        {
            if( captureListener != null )
            {
                captureListener.onFailure(new ErrorInfo(MediaServicesErrorCode.Unknown, "Failed capturing image from camera"));
            }
        }
    }
}
