/*
 * Static hub for license validity. Callbacks registered through onValidityChange are fired
 * asynchronously by invokeOnValidityChange through one shared listener. A single
 * PeriodicValidationManager is created lazily on the first request and reused afterwards.
 */
package com.obvira.daemon.license.validation;

import com.obvira.daemon.license.LicenseValidationResult;

public class LicenseValidationManager
{
    private static PeriodicValidationManager periodicValidationManager;

    private static final OnLicenseValidityChangeListener onValidityChangeListener = new OnLicenseValidityChangeListener();

    public static void onValidityChange(IOnLicenseValidityChangeCallback callback)
    {
        onValidityChangeListener.addCallback(callback);
    }

    public static void invokeOnValidityChange(LicenseValidationResult result)
    {
        // Returns before the callbacks finish. Their futures are discarded, so callback failures
        // are not reported here.
        onValidityChangeListener.invokeAsync(result);
    }

    public static PeriodicValidationManager getPeriodicValidationManager()
    {
        if (periodicValidationManager == null)
            periodicValidationManager = createPeriodicValidationManager();

        return periodicValidationManager;
    }

    private static PeriodicValidationManager createPeriodicValidationManager()
    {
        return new PeriodicValidationManager();
    }
}
