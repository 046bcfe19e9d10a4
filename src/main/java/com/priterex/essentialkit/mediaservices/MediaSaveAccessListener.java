package com.priterex.essentialkit.mediaservices;

import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.ErrorInfo;

import java.util.concurrent.Executors;

/**
 * Saves content after the gallery permission request. Denial reports PermissionNotAvailable and
 * writes nothing.
 */
public final class MediaSaveAccessListener implements IMediaServices.IRequestGalleryAccessListener
{
    public final MediaServices mediaServices;
    public final BytesWrapper contentBytes;
    public final String fileName;
    public final String mimeType;
    public final String relativePath;
    public final IMediaServices.IMediaContentSaveListener saveListener;

    public MediaSaveAccessListener(MediaServices mediaServices, BytesWrapper contentBytes, String fileName, String mimeType, String relativePath, IMediaServices.IMediaContentSaveListener saveListener)
    {
        this.mediaServices = mediaServices;
        this.contentBytes = contentBytes;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.relativePath = relativePath;
        this.saveListener = saveListener;
    }

    @Override
    public final void onComplete(GalleryAccessStatus status)
    {
        if( status == GalleryAccessStatus.Authorized )
        {
            // Each save gets a new single-thread executor, so the bytes are read and written off
            // the calling thread. saveListener may therefore be called from that worker thread. The
            // executor is shut down at once, so its thread ends when the save is done.
            var executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> mediaServices.saveToMediaStore(contentBytes.getBytes(), fileName, mimeType, relativePath, saveListener));
            executor.shutdown();
        }
        else
        {
            saveListener.onFailure(new ErrorInfo(MediaServicesErrorCode.PermissionNotAvailable, "Media storage write access denied"));
        }
    }
}
