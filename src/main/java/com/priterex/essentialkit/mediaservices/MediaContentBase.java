package com.priterex.essentialkit.mediaservices;

/** A picked or captured content: its mime type and its raw data, read once. */
public abstract class MediaContentBase
{
    protected String mimeType;
    protected byte[] rawData;

    public String getMimeType()
    {
        return mimeType;
    }

    public byte[] getRawData()
    {
        if (rawData == null)
        {
            rawData = loadRawData();
        }
        return rawData;
    }

    protected abstract byte[] loadRawData();
}
