/*
 * Installs or removes a fixed set of base packages, which are resolved through the general package
 * manager when the instance is created, plus any packages passed to add later. Install walks the
 * list in order and continues past packages the platform lacks or that fail, logging the failures.
 * Uninstall walks the same list but lets the first exception end the loop.
 */
package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.DependencyAnnotation;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.packageManager.PackageManager;
import com.obvira.daemon.packageManager.PackageNotFoundException;
import com.obvira.daemon.packageManager.platform.IPackageManagerPlatformPackage;
import com.obvira.daemon.platform.linux.packageManager.packages.LinuxPackageException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DependencyAnnotation(
        name = "LinuxPrerequisites"
)
public class LinuxPrerequisites extends AbstractDependency {
    public final static Logger logger = LoggerFactory.getLogger(LinuxPrerequisites.class);
    /**
     * Filled by an instance initializer, so each new instance calls PackageManager.get five times;
     * the list is mutable and shared by install, uninstall and add.
     */
    private final List<IPackageManagerPlatformPackage> packages = new ArrayList<IPackageManagerPlatformPackage>() {{
        add(PackageManager.get("apt-transport-https"));
        add(PackageManager.get("ca-certificates"));
        add(PackageManager.get("curl"));
        add(PackageManager.get("gnupg-agent"));
        add(PackageManager.get("software-properties-common"));
    }};

    @Override
    public void install(IInstallerManagerProgressCallback callback) throws Exception {
        for (IPackageManagerPlatformPackage _package : getPackages()) {
            try {
                _package.install();
            } catch (PackageNotFoundException ignored) {
                // packages unknown to the platform are skipped
            } catch (LinuxPackageException e) {
                // Install failures are logged with their full stack trace, and the loop moves on
                // to the next package.
                logger.error(ExceptionUtils.getStackTrace(e));
            }
        }
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback callback) throws Exception {
        for (IPackageManagerPlatformPackage _package : getPackages()) {
            _package.uninstall();
        }
    }

    @Override
    public boolean isAvailable() {
        return SystemUtils.IS_OS_LINUX;
    }

    public List<IPackageManagerPlatformPackage> getPackages() {
        return packages;
    }

    public void add(IPackageManagerPlatformPackage _package) {
        packages.add(_package);
    }
}
