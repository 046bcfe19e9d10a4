/*
 * File helpers: one builds paths under the app's private files, and one rewrites an oversized
 * image, scaled down, as a JPEG.
 */
package com.priterex.essentialkit.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil
{
    public static File getLocalFile(Context context, String directory, String fileName)
    {
        File folder = new File(context.getFilesDir(), directory);
        // mkdirs returns false when the folder already exists, which is harmless here; the
        // returned file itself is not created.
        folder.mkdirs();
        return new File(folder, fileName);
    }

    /** When a side of source is over maxResolution, writes it to destination scaled to fit. */
    public static void limitImageToMaxResolution(Context context, int maxResolution, Uri source, File destination)
    {
        try (InputStream inputStream = context.getContentResolver().openInputStream(source))
        {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null)
            {
                Logger.error("Not an image: " + source);
                return;
            }
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // When the longer side is at most maxResolution, destination is left untouched, not
            // even copied.
            if (Math.max(width, height) <= maxResolution)
            {
                return;
            }
            // One scale serves both sides, keeping the aspect ratio: 2048x1536 with a limit of
            // 1024 gives 0.5, so 1024x768.
            float scale = (float) maxResolution / Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
            try (FileOutputStream outputStream = new FileOutputStream(destination))
            {
                // Written as JPEG at quality 100 whatever the source format was, overwriting
                // destination.
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
        }
        catch (IOException e)
        {
            // Read and write failures are logged and swallowed, so the method returns normally.
            Logger.error("Failed limiting image resolution: " + e);
        }
    }
}
