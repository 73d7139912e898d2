/*
 * Wraps one dependency implementation class, taking its name from its DependencyAnnotation and
 * creating on first need a single instance of the class and a single InstallManager. Questions
 * about availability and elevated permissions go to the instance, while install and uninstall go
 * through the install manager. Installed state is not kept here but looked up by name in the list
 * Dependencies reads from configuration.
 */
package com.obvira.daemon.dependency;

import com.obvira.daemon.dependency.install.InstallManager;

import java.lang.annotation.Annotation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dependency
{
    private static Logger logger = LoggerFactory.getLogger(Dependency.class);

    private Class<? extends IDependency> dependencyClass;
    private IDependency instance;
    private InstallManager installManager;

    public Dependency(Class<? extends IDependency> dependencyClass) {
        this.dependencyClass = dependencyClass;
    }

    public String getName() {
        DependencyAnnotation annotation = getAnnotation();
        // Null when the class has no DependencyAnnotation.
        return annotation != null ? annotation.name() : null;
    }

    /**
     * One install manager per dependency, so progress callbacks registered on it see its install.
     */
    public InstallManager getInstallManager() {
        if (this.installManager == null) {
            this.installManager = new InstallManager(this);
        }

        return this.installManager;
    }

    public void install() throws Exception {
        logger.info("Installing dependency " + getName());
        getInstallManager().install();
    }

    public void uninstall() throws Exception {
        getInstallManager().uninstall();
    }

    public boolean requiresElevatedPermissions() throws Exception {
        return getInstance().requiresElevatedPermissions();
    }

    public boolean isInstalled() throws Exception {
        // Reads the configured list on every call, so the answer follows the latest addInstalled
        // or removeInstalled.
        for (Dependency dependency : Dependencies.getInstalled()) {
            if (dependency.getName().equals(this.getName())) {
                return true;
            }
        }

        return false;
    }

    public boolean isAvailable() throws Exception {
        return getInstance().isAvailable();
    }

    public Class<? extends IDependency> getDependencyClass() {
        return dependencyClass;
    }

    private DependencyAnnotation getAnnotation() {
        // Returns the first DependencyAnnotation found on the class, or null if there is none.
        for (Annotation annotation : getDependencyClass().getAnnotations()) {
            if (annotation instanceof DependencyAnnotation) {
                return (DependencyAnnotation) annotation;
            }
        }

        return null;
    }

    public IDependency getInstance() throws Exception {
        if (this.instance == null) {
            // Needs a public no-argument constructor; otherwise getConstructor throws, and any
            // reflective failure reaches the caller through the throws clause.
            this.instance = dependencyClass.getConstructor().newInstance();
        }

        return instance;
    }
}
