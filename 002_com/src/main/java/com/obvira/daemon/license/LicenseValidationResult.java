package com.obvira.daemon.license;

/**
 * The outcome of a licence validation: whether it is valid, why not, and an optional code (e.g. "SYNC_TIMED_OUT").
 */
public class LicenseValidationResult
{
    private final boolean isValid;

    private final String message;

    private String code;

    public LicenseValidationResult(boolean isValid)
    {
        this(isValid, null);
    }

    public LicenseValidationResult(boolean isValid, String message)
    {
        this.isValid = isValid;
        this.message = message;
    }

    public boolean isValid()
    {
        return this.isValid;
    }

    public String getMessage()
    {
        return this.message;
    }

    public String getCode()
    {
        return this.code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }
}
