/*
 * Continues a gallery selection once read access is decided. Authorized requests with image or
 * video MIME types go to the visual picker path, and all others go to the generic content picker
 * with the stored title. Denial becomes a PermissionNotAvailable failure.
 */
package com.priterex.essentialkit.mediaservices;

import com.priterex.essentialkit.utilities.common.ErrorInfo;

public final class GallerySelectionAccessListener implements IMediaServices.IRequestGalleryAccessListener {
    public final MediaServices mediaServices;
    public final String mimeType;
    public final int maxSelection;
    public final String pickerTitle;
    public final IMediaServices.IMediaContentSelectionListener selectionListener;

    public GallerySelectionAccessListener(MediaServices mediaServices, String mimeType, String pickerTitle, int maxSelection, IMediaServices.IMediaContentSelectionListener selectionListener) {
        this.mediaServices = mediaServices;
        this.mimeType = mimeType;
        this.maxSelection = maxSelection;
        this.selectionListener = selectionListener;
        this.pickerTitle = pickerTitle;
    }

    @Override
    public final void onComplete(GalleryAccessStatus status) {
        if (status == GalleryAccessStatus.Authorized) {
            if (this.mimeType != null && (this.mimeType.startsWith("image") || this.mimeType.startsWith("video"))) {
                mediaServices.selectImageOrVideoMediaContent(this.mimeType, maxSelection, selectionListener);
            } else {
                mediaServices.selectAnyMediaContent(this.pickerTitle, this.mimeType, maxSelection, selectionListener);
            }
        } else {
            selectionListener.onFailure(new ErrorInfo(MediaServicesErrorCode.PermissionNotAvailable, "Media read access denied"));
        }
    }
}
