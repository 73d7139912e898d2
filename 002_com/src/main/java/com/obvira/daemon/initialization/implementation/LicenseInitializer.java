package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.common.license.License;
import com.obvira.daemon.license.LicenseManager;
import com.obvira.daemon.license.Licenses;
import com.obvira.daemon.license.validation.LicenseValidationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseInitializer extends InitializerImplementation {
    private static final Logger logger = LoggerFactory.getLogger(LicenseInitializer.class);

    @Override
    public void initialize() throws Exception {
        License license = Licenses.getCurrent();
        // Needs a current license with a current system; its ID is logged before validation.
        String id = license.getSystems().getCurrent().getId();

        logger.info("System ID " + id);

        // Validates once at startup before starting the periodic validation; an invalid licence
        // throws InvalidLicenseException with the licence message and ends the start here.
        LicenseManager.ensureCurrentLicenseIsValid();

        LicenseValidationManager.getPeriodicValidationManager().start();

        super.initialize();
    }
}
