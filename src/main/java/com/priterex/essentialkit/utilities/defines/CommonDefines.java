package com.priterex.essentialkit.utilities.defines;

public final class CommonDefines
{
    /** Folder under the app's files that the FileProvider shares (res/xml/essentialkit_file_paths.xml). */
    public static final String SHARING_DIR = "essentialkit_sharing";
}
