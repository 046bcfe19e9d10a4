/*
 * Answer to requestGalleryAccess: Authorized when every media permission asked was granted.
 */
package com.priterex.essentialkit.mediaservices;

public enum GalleryAccessStatus
{
    Authorized, Denied
}
