/*
 * Installs each dependency that is not yet installed but is available, with a console progress bar
 * per install. A failed install is logged and the next dependency is tried, and the base
 * initialize runs afterwards.
 */
package com.obvira.daemon.initialization.implementation;

import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;
import com.obvira.daemon.dependency.Dependencies;
import com.obvira.daemon.dependency.Dependency;

import me.tongfei.progressbar.ProgressBar;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DependenciesInitializer extends InitializerImplementation {
    private static final Logger logger = LoggerFactory.getLogger(DependenciesInitializer.class);

    @Override
    public void initialize() throws Exception {
        for (Dependency dependency : Dependencies.getAll()) {
            // Installed or unavailable dependencies are skipped without a bar.
            if (dependency.isInstalled() || !dependency.isAvailable()) {
                continue;
            }

            try (ProgressBar progressBar = new ProgressBar("Installing " + dependency.getName() + "...", 100)) {
                dependency.getInstallManager().onInstallProgress((progress) -> {
                    // Percentages are rounded up onto the 0 to 100 bar, so 42.1 moves it to 43; a
                    // null message leaves the previous extra message in place.
                    progressBar.stepTo(
                        Double.valueOf(Math.ceil(progress.getPercentage())).longValue()
                    );

                    if (progress.getMessage() != null) {
                        progressBar.setExtraMessage(progress.getMessage());
                    }
                });

                dependency.getInstallManager().install();
            }
            catch (Exception e) {
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        }

        super.initialize();
    }
}
