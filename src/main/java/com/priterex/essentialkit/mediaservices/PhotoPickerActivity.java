/*
 * Hosts the system photo picker in a short-lived activity. onCreate reads the selection limit and
 * MIME type from the launching Intent, registers a single-pick or multi-pick launcher, and builds
 * the media type request. It launches the picker unless the activity is being restored. The picked
 * URIs flow through PickerResultCallback to finishActivityWithResult, which puts them in the
 * result Intent under "uris" and finishes without animation. A missing Intent or an empty pick
 * finishes with RESULT_CANCELED.
 */
package com.priterex.essentialkit.mediaservices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.priterex.essentialkit.utilities.Logger;
import com.priterex.essentialkit.utilities.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends AppCompatActivity
{
    /**
     * These are the Intent extra keys read in launchRequiredIntent. MAX_SELECTION defaults to 1
     * when absent, which selects the single-pick contract.
     */
    public static final String MIME_TYPE        = "mime_type";
    public static final String MAX_SELECTION    = "max_selection";

    private ActivityResultLauncher<PickVisualMediaRequest> getPickMultipleVisualMediaRequestLauncher(int maxSelection, ActivityResultCallback<List<Uri>> activityResultCallback) {
        // A limit of 1 uses PickVisualMedia, whose single Uri is wrapped in a one-element list so
        // that both branches deliver List<Uri>. A null or empty pick is passed on as null, which
        // finishActivityWithResult turns into RESULT_CANCELED.
        if (maxSelection == 1) {
            return registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                if (uri != null) {
                    List<Uri> uris = new ArrayList<>();
                    uris.add(uri);
                    activityResultCallback.onActivityResult(uris);
                } else {
                    Logger.debug("No media selected");
                    activityResultCallback.onActivityResult(null);
                }
            });
        } else {
            return registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(maxSelection), uris -> {
                if (!uris.isEmpty()) {
                    Logger.debug("Number of items selected: " + uris.size());
                    // The list is cut to maxSelection if the picker returns more; for example, a
                    // limit of 3 with 5 results keeps the first 3. The copy detaches the result
                    // from the subList view.
                    if(uris.size() > maxSelection) {
                        uris = new ArrayList<>(uris.subList(0, maxSelection));
                    }
                    activityResultCallback.onActivityResult(uris);
                } else {
                    Logger.debug("No media selected");
                    activityResultCallback.onActivityResult(null);
                }
            });
        }
    }

    private PickVisualMediaRequest getPickVisualMediaRequest(String mimeType) {
        MediaSelectionType mediaSelectionType;
        if (mimeType == null || mimeType.startsWith("image")) {
            mediaSelectionType = MediaSelectionType.Image;
        } else {
            mediaSelectionType = MediaSelectionType.Video;
        }

        PickVisualMediaRequest.Builder requestBuilder = new PickVisualMediaRequest.Builder();
        if (StringUtil.isNullOrEmpty(mimeType) || mimeType.contains("/*")) {
            switch (mediaSelectionType) {
                case Image:
                    requestBuilder.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);
                    break;
                case Video:
                    requestBuilder.setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE);
                    break;
                case ImageAndVideo:
                    requestBuilder.setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE);
                    break;
                default:
                    Logger.error("Invalid case : " + mediaSelectionType);
                    break;
            }
        } else {
            // Substitute to pick images/videos of custom mime types
            requestBuilder.setMediaType(new ActivityResultContracts.PickVisualMedia.SingleMimeType(mimeType));
        }

        return requestBuilder.build();
    }

    @SuppressWarnings("unused")
    public static boolean isPhotoPickerAvailable() {
        return ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable();
    }

    private void launchPhotoPicker(int maxSelection, String mimeType, boolean restored) {
        // This is reached from onCreate, so the launcher is registered before the activity starts,
        // as registerForActivityResult requires. A restored activity registers again for the
        // pending result and opens no second picker.
        var activityResultLauncher = getPickMultipleVisualMediaRequestLauncher(maxSelection, new PickerResultCallback(this));
        var pickVisualMediaRequest = getPickVisualMediaRequest(mimeType);
        if (!restored) activityResultLauncher.launch(pickVisualMediaRequest);
    }

    final void finishActivityWithResult(List<Uri> uris) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("uris", (ArrayList<? extends Parcelable>) uris);
        // The result code, not the extra, tells the caller whether anything was picked: a null
        // list gives RESULT_CANCELED.
        setResult(uris != null ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void launchRequiredIntent(boolean restored) {
        Intent requestIntent = getIntent();
        if(requestIntent != null) {
            launchPhotoPicker(requestIntent.getIntExtra(MAX_SELECTION, 1), requestIntent.getStringExtra(MIME_TYPE), restored);
        } else {
            finishActivityWithResult(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this));
        // A non-null saved state marks a recreated activity, which registers its launcher again
        // but must not open a second picker.
        launchRequiredIntent(savedInstanceState != null);
    }
}
