/*
 * Runs one session the way a game would use the kit. A bare Activity acts as the player, this
 * class is every listener, and the static helpers of MediaServicesTest play the permission dialog,
 * photo picker, chooser and camera. Results are printed rather than asserted, so the output shows
 * access answers, picked and captured contents with their sizes, a denial's error code and the
 * saved MediaStore row.
 */
package com.priterex.essentialkit.mediaservices;

import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.*;
import static com.priterex.essentialkit.mediaservices.MediaServicesTest.*;

import android.app.Activity;
import android.graphics.*;
import android.provider.MediaStore;

import com.priterex.essentialkit.mediaservices.IMediaServices.*;
import com.priterex.essentialkit.utilities.common.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * The start: does the game engine's part (its player, a plain Activity, and listeners that print)
 * and plays the user and the system apps. No engine runs. mvn test -Dtest=MediaServicesExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaServicesExample implements IMediaContentSelectionListener, IMediaContentCaptureListener,
        IMediaContentSaveListener, IRequestGalleryAccessListener, IRequestCameraAccessListener {
    /**
     * Starts with no permits; onSuccess() releases one so that run can wait for the save.
     */
    final Semaphore saved = new Semaphore(0);

    // The engine's listeners: they print what they get.

    public void onSuccess(List<MediaContentBase> contents) { contents.forEach(this::onSuccess); }
    /**
     * Casts to AssetMediaContent to print the uri. decodeByteArray gives null for bytes that are
     * not an image, such as the pdf, which then prints without dimensions.
     */
    public void onSuccess(MediaContentBase content) {
        byte[] bytes = content.getRawData();
        Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        System.out.println(((AssetMediaContent) content).uri + " " + content.getMimeType() + ", " + bytes.length + " bytes"
                + (image == null ? "" : ", " + image.getWidth() + "x" + image.getHeight()));
    }
    public void onSuccess() { saved.release(); }
    public void onFailure(ErrorInfo error) { System.out.println(error.code + ": " + error.description); }
    public void onComplete(GalleryAccessStatus status) { System.out.println("gallery access " + status); }
    public void onComplete(CameraAccessStatus status) { System.out.println("camera access " + status); }

    @Test
    public void run() throws Exception {
        // setup() drives the Activity to resumed, so the headless fragment can be added to it.
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        MediaServices mediaServices = new MediaServices(player);
        // The user grants each permission but the camera's, once.
        mediaServices.requestGalleryAccess(this);
        // Each call that lacks its permissions starts a dialog, and the next answerPermissions
        // answers it.
        answerPermissions(player, PERMISSION_GRANTED);
        mediaServices.requestCameraAccess(this);
        answerPermissions(player, PERMISSION_DENIED);
        mediaServices.captureMediaContent(MediaCaptureType.Image, "photo.jpg", this);
        // The capture is refused, so onFailure prints PermissionNotAvailable and no camera starts.
        answerPermissions(player, PERMISSION_DENIED);

        mediaServices.selectMediaContent("Pick images", "image/*", 2, this);
        answerPermissions(player, PERMISSION_GRANTED);
        // Cap 2 with two picks. Both print their byte counts, 3 for one.jpg and 2 for two.png,
        // with no dimensions since neither holds a real image.
        pickInPhotoPicker(player, shared(player, "one.jpg", FIRST), shared(player, "two.png", SECOND));
        mediaServices.selectMediaContent("Pick a document", "application/pdf", 1, this);
        answerPermissions(player, PERMISSION_GRANTED);
        // A pdf goes to the chooser, and answer hands back one uri as ClipData.
        answer(player, RESULT_OK, picked(shared(player, "manual.pdf", "%PDF-1.4".getBytes())));

        mediaServices.captureMediaContent(MediaCaptureType.Image, "photo.jpg", this);
        answerPermissions(player, PERMISSION_GRANTED);
        // The 2048x1536 photo is expected back at 1024x768, as the test asserts.
        takePhoto(player);

        mediaServices.saveMediaContent(new BytesWrapper(FIRST), "score.png", "image/png", "Pictures/Game/", this);
        answerPermissions(player, PERMISSION_GRANTED);
        // Blocks until onSuccess() has released a permit, on whichever thread the save ran.
        saved.acquire();
        var images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // The first row of Images is the one just saved, as nothing else in this run wrote there;
        // its id completes the printed uri.
        try (var row = player.getContentResolver().query(images, new String[] { "_id", "_display_name", "mime_type", "relative_path" }, null, null)) {
            row.moveToFirst();
            System.out.println("saved " + images + "/" + row.getLong(0) + ": " + row.getString(1) + ", " + row.getString(2) + ", " + row.getString(3));
        }
    }
}
