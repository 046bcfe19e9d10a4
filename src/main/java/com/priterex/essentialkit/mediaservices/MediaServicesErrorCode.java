/*
 * Codes for ErrorInfo: PermissionNotAvailable follows a denial, Unknown covers failed saves.
 */
package com.priterex.essentialkit.mediaservices;

public enum MediaServicesErrorCode
{
    Unknown, PermissionNotAvailable
}
