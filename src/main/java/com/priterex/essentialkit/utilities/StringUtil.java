/*
 * True when value is null or has zero length; a blank string counts as text.
 */
package com.priterex.essentialkit.utilities;

public final class StringUtil
{
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }
}
