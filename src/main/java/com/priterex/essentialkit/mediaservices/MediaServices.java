/*
 * Turns the host's requests into permission checks, a photo picker, a chooser, camera intents and
 * MediaStore writes. Each job first asks for gallery or camera access, handing its arguments to an
 * access listener. The package-private methods below start the intent through the HeadlessFragment
 * attached to the host Activity and pass the answer to a result listener. Permissions already held
 * are answered at once without a dialog, and the context must be an Activity because every
 * fragment lookup casts it.
 */
package com.priterex.essentialkit.mediaservices;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.priterex.essentialkit.utilities.FileUtil;
import com.priterex.essentialkit.utilities.HeadlessFragment;
import com.priterex.essentialkit.utilities.common.BytesWrapper;
import com.priterex.essentialkit.utilities.common.ErrorInfo;
import com.priterex.essentialkit.utilities.common.interfaces.IFragmentResultListener;
import com.priterex.essentialkit.utilities.defines.CommonDefines;

import java.io.File;
import java.io.OutputStream;

/**
 * The host's entry: created with the host Activity as context. Each call asks for access first,
 * then starts the picker, chooser or camera through a HeadlessFragment added to that Activity.
 */
public final class MediaServices implements IMediaServices
{
    /** The FileProvider's authority in AndroidManifest.xml. */
    private static final String FILE_PROVIDER_AUTHORITY = "com.priterex.essentialkit.fileprovider";

    /**
     * Must be an Activity, since getFragment casts it in order to attach the HeadlessFragment.
     */
    public final Context context;

    public MediaServices(Context context)
    {
        this.context = context;
    }

    @Override
    public void requestGalleryAccess(IRequestGalleryAccessListener listener)
    {
        // From TIRAMISU on, images and videos each need their own read permission, and both must
        // be granted for Authorized; below it, one storage permission covers both.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[] { Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO }
                : new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
        // RESULT_OK comes either from the at-once check in requestPermissions or from
        // HeadlessFragment when every grant result is granted; anything else, an empty grant list
        // included, maps to Denied.
        requestPermissions(permissions, (resultCode, data, state) ->
                listener.onComplete(resultCode == Activity.RESULT_OK ? GalleryAccessStatus.Authorized : GalleryAccessStatus.Denied));
    }

    @Override
    public void requestCameraAccess(IRequestCameraAccessListener listener)
    {
        requestPermissions(new String[] { Manifest.permission.CAMERA }, (resultCode, data, state) ->
                listener.onComplete(resultCode == Activity.RESULT_OK ? CameraAccessStatus.Authorized : CameraAccessStatus.Denied));
    }

    @Override
    public void selectMediaContent(String title, String mimeType, int maxSelection, IMediaContentSelectionListener listener)
    {
        // Selection needs gallery access. The tests show a denial ending in PermissionNotAvailable
        // and, once access is granted, an image type reaching the photo picker and a pdf reaching
        // the chooser.
        requestGalleryAccess(new GallerySelectionAccessListener(this, mimeType, title, maxSelection, listener));
    }

    @Override
    public void captureMediaContent(MediaCaptureType captureType, String fileName, IMediaContentCaptureListener listener)
    {
        // The photo goes into the FileProvider's shared folder, so the camera app can write it
        // through a content uri.
        requestCameraAccess(new CameraCaptureAccessListener(this, captureType, fileName, CommonDefines.SHARING_DIR, listener));
    }

    @Override
    public void saveMediaContent(BytesWrapper data, String fileName, String mimeType, String relativePath, IMediaContentSaveListener listener)
    {
        // Saving is gated on the same gallery permissions as selection.
        requestGalleryAccess(new MediaSaveAccessListener(this, data, fileName, mimeType, relativePath, listener));
    }

    /**
     * Opens the in-app PhotoPickerActivity with the mime type and the cap; the tests see a cap of
     * 2 reach the system picker as EXTRA_PICK_IMAGES_MAX.
     */
    void selectImageOrVideoMediaContent(String mimeType, int maxSelection, IMediaContentSelectionListener listener)
    {
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.MIME_TYPE, mimeType);
        intent.putExtra(PhotoPickerActivity.MAX_SELECTION, maxSelection);
        getFragment().startActivityForResult(intent, new MultiPickResultListener(this, listener));
    }

    void selectAnyMediaContent(String title, String mimeType, int maxSelection, IMediaContentSelectionListener listener)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // A null mime type opens the chooser to any type.
        intent.setType(mimeType == null ? "*/*" : mimeType);
        // Multiple picks are allowed only when maxSelection is above 1; a value of 1, 0 or below
        // asks for a single item.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelection > 1);
        // The chooser wraps the intent with title as its heading. The tests see picks come back
        // either as ClipData or, for one item, through getData alone.
        getFragment().startActivityForResult(Intent.createChooser(intent, title), new ClipDataResultListener(this, listener));
    }

    void captureFromCamera(MediaCaptureType captureType, String fileName, String sharingPath, IMediaContentCaptureListener listener)
    {
        // The file sits at filesDir/sharingPath/fileName and is not created here. getUriForFile
        // throws unless the manifest's FileProvider paths for this authority cover that folder.
        File file = FileUtil.getLocalFile(context, sharingPath, fileName);
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        // Any type other than Video takes a still photo.
        Intent intent = new Intent(captureType == MediaCaptureType.Video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The result listener keeps the uri because the content lives in the output file. The test
        // sees a RESULT_OK with nothing written end in Unknown.
        getFragment().startActivityForResult(intent, new CameraCaptureResultListener(this, fileName, captureType, uri, listener));
    }

    void saveToMediaStore(byte[] bytes, String fileName, String mimeType, String relativePath, IMediaContentSaveListener listener)
    {
        ContentValues values = new ContentValues();
        // These columns place the new row, for example score.png as image/png under
        // Pictures/Game/.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        ContentResolver resolver = context.getContentResolver();
        try
        {
            String volume = MediaStore.VOLUME_EXTERNAL_PRIMARY;
            // The collection follows the mime prefix: image/png goes to Images, video/mp4 to
            // Video, and anything else, such as application/pdf, to Downloads. A null mimeType
            // throws here and is reported through onFailure.
            Uri collection = mimeType.startsWith("image") ? MediaStore.Images.Media.getContentUri(volume)
                    : mimeType.startsWith("video") ? MediaStore.Video.Media.getContentUri(volume) : MediaStore.Downloads.getContentUri(volume);
            // insert creates the row, and the stream is closed before onSuccess runs, so success
            // means the bytes were written.
            Uri uri = resolver.insert(collection, values);
            try (OutputStream outputStream = resolver.openOutputStream(uri))
            {
                outputStream.write(bytes);
            }
            listener.onSuccess();
        }
        catch (Exception e)
        {
            // Any exception from insert, open or write becomes an Unknown error that names the
            // file.
            listener.onFailure(new ErrorInfo(MediaServicesErrorCode.Unknown, "Failed saving " + fileName + ": " + e));
        }
    }

    private void requestPermissions(String[] permissions, IFragmentResultListener listener)
    {
        // granted stays true only if each permission is held, so an empty array counts as granted.
        boolean granted = true;
        for (String permission : permissions)
        {
            granted &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted)
        {
            // Answered synchronously, before this method returns, with state true and no dialog.
            listener.onResult(Activity.RESULT_OK, null, true);
        }
        else
        {
            // Asks for the whole set again, held ones included. For example, with images granted
            // but video not, both are requested.
            getFragment().requestPermissions(permissions, listener);
        }
    }

    private HeadlessFragment getFragment()
    {
        // Throws ClassCastException if context is not an Activity; each call finds the same
        // fragment by its tag or adds it.
        return HeadlessFragment.getInstance((Activity) context);
    }
}
