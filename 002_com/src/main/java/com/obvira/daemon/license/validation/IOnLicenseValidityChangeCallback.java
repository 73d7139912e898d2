/*
 * Callback that receives the validation result when validity notifications fire.
 */
package com.obvira.daemon.license.validation;

import com.obvira.daemon.license.LicenseValidationResult;

@FunctionalInterface
public interface IOnLicenseValidityChangeCallback
{
    void invoke(LicenseValidationResult result);
}
