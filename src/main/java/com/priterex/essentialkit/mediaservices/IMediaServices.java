/*
 * Defines the five operations a host can ask for, each answered only through the listener passed
 * in. The two access requests end in a status. Selecting, capturing and saving end in onSuccess or
 * in onFailure with an ErrorInfo: selection yields a list, capture one content, and save nothing.
 */
package com.priterex.essentialkit.mediaservices;

import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import java.util.List;

/** The host's calls, and the listeners through which it gets the answers. */
public interface IMediaServices
{
    void requestGalleryAccess(IRequestGalleryAccessListener listener);

    void requestCameraAccess(IRequestCameraAccessListener listener);

    /**
     * maxSelection above 1 allows several picks, and a null mimeType means any type when the
     * chooser is used.
     */
    void selectMediaContent(String title, String mimeType, int maxSelection, IMediaContentSelectionListener listener);

    void captureMediaContent(MediaCaptureType captureType, String fileName, IMediaContentCaptureListener listener);

    void saveMediaContent(BytesWrapper data, String fileName, String mimeType, String relativePath, IMediaContentSaveListener listener);

    interface IRequestGalleryAccessListener
    {
        void onComplete(GalleryAccessStatus status);
    }

    interface IRequestCameraAccessListener
    {
        void onComplete(CameraAccessStatus status);
    }

    interface IMediaContentSelectionListener
    {
        void onSuccess(List<MediaContentBase> contents);

        void onFailure(ErrorInfo error);
    }

    interface IMediaContentCaptureListener
    {
        void onSuccess(MediaContentBase content);

        void onFailure(ErrorInfo error);
    }

    interface IMediaContentSaveListener
    {
        void onSuccess();

        void onFailure(ErrorInfo error);
    }
}
