package com.priterex.essentialkit.mediaservices;

import android.content.Context;
import android.net.Uri;

import com.priterex.essentialkit.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * A content behind a uri, read through the ContentResolver. Contents of other apps are read at
 * once (readNow), while their uri grant holds.
 */
public final class AssetMediaContent extends MediaContentBase
{
    public final Context context;
    public final Uri uri;

    public AssetMediaContent(Context context, Uri uri, boolean readNow)
    {
        this.context = context;
        this.uri = uri;
        this.mimeType = context.getContentResolver().getType(uri);
        if (readNow)
        {
            getRawData();
        }
    }

    @Override
    protected byte[] loadRawData()
    {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri))
        {
            return inputStream.readAllBytes();
        }
        catch (IOException e)
        {
            Logger.error("Failed reading " + uri + ": " + e);
            return null;
        }
    }
}
