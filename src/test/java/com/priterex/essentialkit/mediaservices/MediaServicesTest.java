/*
 * Checks MediaServices end to end under Robolectric, with a fresh Activity per test and gallery
 * permissions granted up front. Static helpers play the permission dialog, photo picker, chooser
 * and camera by answering the intents the Activity started for result. Every listener is the
 * Recorder, which queues callbacks in order so each test reads them back with next().
 * MediaServicesExample reuses these helpers and the FIRST and SECOND bytes.
 */
package com.priterex.essentialkit.mediaservices;

import static android.app.Activity.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.priterex.essentialkit.mediaservices.IMediaServices.*;
import com.priterex.essentialkit.utilities.FileUtil;
import com.priterex.essentialkit.utilities.common.*;
import com.priterex.essentialkit.utilities.defines.CommonDefines;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

/** Drives MediaServices as the host does, from a plain Activity, and plays the system's answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaServicesTest {
    /**
     * Matches what requestGalleryAccess asks for on TIRAMISU and later, which
     * asksForAccessAndFailsJobsOnADenial relies on.
     */
    static final String[] GALLERY = { Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO };
    /**
     * Small byte arrays written as file contents; they are not valid images, only bytes to
     * compare.
     */
    static final byte[] FIRST = { 1, 2, 3 }, SECOND = { 4, 5 };

    /**
     * Unbounded and thread-safe, so callbacks from any thread can be waited for.
     */
    final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    final Recorder recorder = new Recorder();
    Activity activity;
    MediaServices mediaServices;

    /** Every listener: queues what it gets. */
    class Recorder implements IMediaContentSelectionListener, IMediaContentCaptureListener, IMediaContentSaveListener,
            IRequestGalleryAccessListener, IRequestCameraAccessListener {
        public void onSuccess(List<MediaContentBase> contents) { results.add(contents); }
        public void onSuccess(MediaContentBase content) { results.add(content); }
        /**
         * A finished save is recorded as the string saved.
         */
        public void onSuccess() { results.add("saved"); }
        /**
         * Keeps only the code, so tests compare against MediaServicesErrorCode values.
         */
        public void onFailure(ErrorInfo error) { results.add(error.code); }
        public void onComplete(GalleryAccessStatus status) { results.add(status); }
        public void onComplete(CameraAccessStatus status) { results.add(status); }
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider caches the files folder of the first test; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // Reads FileProvider's private static cache by reflection, as it has no public way to
        // clear it. Clearing it makes getUriForFile rebuild its roots from this test's files
        // folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mediaServices = new MediaServices(activity);
        // With gallery access held, selection and saving run without a dialog;
        // asksForAccessAndFailsJobsOnADenial denies it again.
        shadowOf(activity.getApplication()).grantPermissions(GALLERY);
    }

    Object next() throws InterruptedException {
        // Waits up to five seconds and returns null on timeout, so a missing callback fails an
        // assertion instead of hanging.
        return results.poll(5, TimeUnit.SECONDS);
    }

    /** A file of the app's, shared by its FileProvider, as the content another app hands over. */
    static Uri shared(Activity activity, String name, byte[] bytes) throws Exception {
        // Writes into the FileProvider's shared folder, so the uri resolves and reads back the
        // same bytes.
        File file = FileUtil.getLocalFile(activity, CommonDefines.SHARING_DIR, name);
        Files.write(file.toPath(), bytes);
        return FileProvider.getUriForFile(activity, "com.priterex.essentialkit.fileprovider", file);
    }

    /** A picker's or chooser's answer: the uris in a ClipData. */
    static Intent picked(Uri... uris) {
        // uris must hold at least one entry. The first becomes a raw-uri ClipData with no label,
        // and the rest are appended in order.
        ClipData clipData = ClipData.newRawUri(null, uris[0]);
        for (int index = 1; index < uris.length; index++) clipData.addItem(new ClipData.Item(uris[index]));
        Intent intent = new Intent();
        intent.setClipData(clipData);
        return intent;
    }

    /** Answers the next intent that activity started for result. */
    static Intent answer(Activity activity, int resultCode, Intent data) {
        // Takes the oldest started intent and removes it, so repeated calls walk the requests in
        // order. receiveResult then routes the answer by the request code that intent was started
        // with.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    /** Plays the permission dialog: answers each permission asked with result. */
    static String[] answerPermissions(Activity activity, int result) {
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        // Peeks rather than takes, leaving the request for answer to consume; Robolectric shows a
        // permission request as a started activity whose extra lists the names.
        String[] asked = shadowOf(activity).peekNextStartedActivityForResult().intent.getStringArrayExtra(names);
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        // Gives every name the same result and delivers the set as the dialog's answer.
        answer(activity, RESULT_OK, new Intent().putExtra(names, asked).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return asked;
    }

    /** Plays the photo picker: runs the PhotoPickerActivity that activity started, picks uris, hands its result back. */
    static Intent pickInPhotoPicker(Activity activity, Uri... uris) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Builds the picker from the host's own intent so it sees the mime type and cap. It then
        // answers the picker's request and copies the picker's final result back to the host.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request).setup().get();
        Intent pick = answer(picker, RESULT_OK, picked(uris));
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return pick;
    }

    /** Plays the camera app: writes a 2048x1536 image into the capture's EXTRA_OUTPUT and answers RESULT_OK. */
    static Intent takePhoto(Activity activity) throws IOException {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT is the FileProvider uri from captureFromCamera, so the bytes land in the
        // shared folder under files.
        try (OutputStream outputStream = activity.getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        }
        // No data intent is passed, since the photo is only in the output file.
        shadowOf(activity).receiveResult(request, RESULT_OK, null);
        return request;
    }

    static PhotoPickerActivity openPicker(String mimeType, int maxSelection) {
        // Opens the picker directly, bypassing MediaServices and its permission checks.
        Intent intent = new Intent().putExtra(PhotoPickerActivity.MIME_TYPE, mimeType).putExtra(PhotoPickerActivity.MAX_SELECTION, maxSelection);
        return Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
    }

    @Test
    public void selectsImagesThroughThePhotoPicker() throws Exception {
        // Gallery access is held from setUp, so the picker starts at once.
        mediaServices.selectMediaContent("Pick", "image/*", 2, recorder);
        Uri first = shared(activity, "a.png", FIRST);
        Intent pick = pickInPhotoPicker(activity, first, shared(activity, "b.png", SECOND));
        // The cap of 2 reaches the system picker as EXTRA_PICK_IMAGES_MAX.
        assertEquals(2, pick.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        // Contents keep the pick order: a.png first, then b.png holding SECOND.
        List<?> contents = (List<?>) next();
        assertEquals(first, ((AssetMediaContent) contents.get(0)).uri);
        assertArrayEquals(SECOND, ((AssetMediaContent) contents.get(1)).getRawData());
    }

    @Test
    public void selectsOtherContentThroughAChooser() throws Exception {
        mediaServices.selectMediaContent("Choose", "application/pdf", 2, recorder);
        Uri first = shared(activity, "a.pdf", FIRST);
        // Two uris come back as ClipData, and the returned request is the chooser's wrapper.
        Intent request = answer(activity, RESULT_OK, picked(first, shared(activity, "b.pdf", SECOND)));
        Intent target = request.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Choose", request.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // 2 is above 1, so the wrapped GET_CONTENT allows multiple picks.
        assertTrue(target.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertArrayEquals(SECOND, ((AssetMediaContent) ((List<?>) next()).get(1)).getRawData());

        // A single pick may come through getData alone.
        mediaServices.selectMediaContent("Choose", null, 1, recorder);
        // With a null type and a cap of 1, the single pick comes back as data only, without
        // ClipData, and still yields a one-item list.
        answer(activity, RESULT_OK, new Intent().setData(first));
        assertEquals(first, ((AssetMediaContent) ((List<?>) next()).get(0)).uri);
    }

    @Test
    public void capturesAnImageLimitedTo1024PixelsOrFailsWithoutAFile() throws Exception {
        // Granted beforehand, so the capture skips the dialog and takePhoto finds the camera
        // intent next.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        mediaServices.captureMediaContent(MediaCaptureType.Image, "photo.jpg", recorder);
        Intent request = takePhoto(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        AssetMediaContent content = (AssetMediaContent) next();
        assertEquals(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT), content.uri);
        Bitmap captured = BitmapFactory.decodeByteArray(content.getRawData(), 0, content.getRawData().length);
        // 2048x1536 scaled by 1024/2048 = 0.5 gives 1024x768.
        assertEquals(1024, captured.getWidth());
        assertEquals(768, captured.getHeight());

        // The camera answers RESULT_OK but writes no file.
        mediaServices.captureMediaContent(MediaCaptureType.Video, "clip.mp4", recorder);
        // A video capture answered RESULT_OK, but the camera wrote nothing.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(activity, RESULT_OK, null).getAction());
        // It ends in Unknown rather than in an empty content.
        assertEquals(MediaServicesErrorCode.Unknown, next());
    }

    @Test
    public void savesIntoTheMediaStore() throws Exception {
        mediaServices.saveMediaContent(new BytesWrapper(FIRST), "saved.png", "image/png", "Pictures/Kit/", recorder);
        // image/png lands in the Images collection under Pictures/Kit/.
        assertEquals("saved", next());

        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        try (Cursor row = activity.getContentResolver().query(images, new String[] { "_id", "_display_name", "relative_path" }, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("saved.png", row.getString(1));
            assertEquals("Pictures/Kit/", row.getString(2));
            // The row's id appended to the collection uri reads back exactly the three bytes
            // written.
            assertArrayEquals(FIRST, activity.getContentResolver().openInputStream(ContentUris.withAppendedId(images, row.getLong(0))).readAllBytes());
        }
    }

    @Test
    public void asksForAccessAndFailsJobsOnADenial() throws Exception {
        // Denied, so the request goes to the dialog instead of the at-once answer.
        shadowOf(activity.getApplication()).denyPermissions(GALLERY);
        mediaServices.requestGalleryAccess(recorder);
        // Both media permissions are asked together. results.poll() takes the answer without
        // waiting, so it must already be queued when answerPermissions returns.
        assertArrayEquals(GALLERY, answerPermissions(activity, PERMISSION_GRANTED));
        assertEquals(GalleryAccessStatus.Authorized, results.poll());

        mediaServices.requestCameraAccess(recorder);
        answerPermissions(activity, PERMISSION_DENIED);
        assertEquals(CameraAccessStatus.Denied, results.poll());

        // Each job fails on a denial.
        mediaServices.selectMediaContent("Pick", "image/*", 1, recorder);
        // The test expects each job to ask again and then receive a denial.
        answerPermissions(activity, PERMISSION_DENIED);
        mediaServices.captureMediaContent(MediaCaptureType.Image, "photo.jpg", recorder);
        answerPermissions(activity, PERMISSION_DENIED);
        mediaServices.saveMediaContent(new BytesWrapper(FIRST), "saved.png", "image/png", "Pictures/", recorder);
        answerPermissions(activity, PERMISSION_DENIED);
        // Three PermissionNotAvailable codes, one per job, in order.
        for (int job = 0; job < 3; job++) assertEquals(MediaServicesErrorCode.PermissionNotAvailable, next());
        // Nothing else was started after the denials: no picker, chooser or camera, and every
        // dialog request was consumed.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pickerKeepsAtMostMaxSelectionAndCancelsOnAnEmptyPickOrBack() throws Exception {
        PhotoPickerActivity picker = openPicker("image/*", 2);
        // Three picks against a cap of 2.
        answer(picker, RESULT_OK, picked(shared(activity, "a.png", FIRST), shared(activity, "b.png", SECOND), shared(activity, "c.png", FIRST)));
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        // Only two of the three uris survive in the uris extra.
        assertEquals(2, shadowOf(picker).getResultIntent().getParcelableArrayListExtra("uris").size());

        picker = openPicker("video/*", 1);
        // An answer with neither ClipData nor data counts as cancelled.
        answer(picker, RESULT_OK, new Intent());
        assertEquals(RESULT_CANCELED, shadowOf(picker).getResultCode());

        picker = openPicker(null, 3);
        // Back runs BackPressedCallback, which finishes the picker with a null result that arrives
        // as RESULT_CANCELED.
        picker.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void photoPickerIsAvailable() {
        // Expected to hold on the platform the tests run on.
        assertTrue(PhotoPickerActivity.isPhotoPickerAvailable());
    }

    @Test
    public void assetContentReadsMimeTypeAndBytes() throws Exception {
        // With readNow false, reading waits until getRawData, but the mime type still comes from
        // the resolver at once.
        AssetMediaContent content = new AssetMediaContent(activity, shared(activity, "notes.txt", FIRST), false);
        // The FileProvider derives text/plain from the .txt extension.
        assertEquals("text/plain", content.getMimeType());
        assertArrayEquals(FIRST, content.getRawData());
    }
}
