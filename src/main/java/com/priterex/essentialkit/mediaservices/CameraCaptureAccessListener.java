/*
 * Bridges a camera permission request to the actual capture. It holds every argument of the
 * capture call, and when the access result arrives it either forwards them unchanged to
 * MediaServices.captureFromCamera or reports a permission failure to the same capture listener.
 */
package com.priterex.essentialkit.mediaservices;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public final class CameraCaptureAccessListener implements IMediaServices.IRequestCameraAccessListener
{
    public final MediaServices mediaServices;
    public final MediaCaptureType captureType;
    public final String fileName;
    public final String sharingPath;
    public final IMediaServices.IMediaContentCaptureListener captureListener;

    public CameraCaptureAccessListener(MediaServices mediaServices, MediaCaptureType captureType, String fileName, String sharingPath, IMediaServices.IMediaContentCaptureListener captureListener)
    {
        this.mediaServices = mediaServices;
        this.captureType = captureType;
        this.fileName = fileName;
        this.sharingPath = sharingPath;
        this.captureListener = captureListener;
    }

    @Override
    public final void onComplete(CameraAccessStatus status)
    {
        // Only Authorized starts a capture. Any other status ends in onFailure with
        // PermissionNotAvailable, and captureFromCamera is not called.
        if( status == CameraAccessStatus.Authorized )
        {
            mediaServices.captureFromCamera(captureType, fileName, sharingPath, captureListener);
        }
        else
        {
            captureListener.onFailure(new ErrorInfo(MediaServicesErrorCode.PermissionNotAvailable, "Camera access denied"));
        }
    }
}
