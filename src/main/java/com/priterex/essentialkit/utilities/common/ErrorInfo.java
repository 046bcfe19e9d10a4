package com.priterex.essentialkit.utilities.common;

/**
 * An error code with its description, as handed to a listener's onFailure.
 */
public final class ErrorInfo
{
    public final Enum<?> code;
    public final String description;

    public ErrorInfo(Enum<?> code, String description)
    {
        this.code = code;
        this.description = description;
    }
}
