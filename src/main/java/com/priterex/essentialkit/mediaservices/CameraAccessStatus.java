/*
 * Answer to requestCameraAccess: Authorized when the camera permission was granted.
 */
package com.priterex.essentialkit.mediaservices;

public enum CameraAccessStatus
{
    Authorized, Denied
}
