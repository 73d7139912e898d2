/*
 * Keeps one process-wide list of dependency wrappers, one per registered implementation class, and
 * records which of them are installed as a list of names under the "dependencies" key of
 * daemon.properties. getAll builds the list once and returns it, and get finds an entry by its
 * annotation name. install walks the list and installs each entry that is not yet recorded and is
 * available on this machine. getInstalled maps the stored names back to wrappers; addInstalled and
 * removeInstalled read that list, change it and write it back through setInstalled.
 */
package com.obvira.daemon.dependency;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.dependency.dependencies.LinuxCGroupDependency;
import com.obvira.daemon.dependency.dependencies.LinuxDocker;
import com.obvira.daemon.dependency.dependencies.LinuxNetTools;
import com.obvira.daemon.dependency.dependencies.LinuxPrerequisites;
import com.obvira.daemon.dependency.dependencies.LinuxProcessUsageDependency;
import com.obvira.daemon.dependency.dependencies.WindowsBridgeDependency32;
import com.obvira.daemon.dependency.dependencies.WindowsBridgeDependency64;
import com.obvira.daemon.dependency.dependencies.WindowsChocolateyDependency;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Dependencies
{
    /**
     * Stays null until the first getAll call, then holds the same list for the life of the
     * process.
     */
    private static List<Dependency> dependencies;

    public static List<Dependency> getAll() {
        if (Dependencies.dependencies == null) {
            // Registration order is the order install() visits dependencies and the order get()
            // searches them.
            List<Class<? extends IDependency>> dependencyClasses = new ArrayList<>();
            dependencyClasses.add(LinuxPrerequisites.class);
            dependencyClasses.add(LinuxCGroupDependency.class);
            dependencyClasses.add(LinuxNetTools.class);
            dependencyClasses.add(LinuxDocker.class);
            dependencyClasses.add(LinuxProcessUsageDependency.class);
            dependencyClasses.add(WindowsBridgeDependency32.class);
            dependencyClasses.add(WindowsBridgeDependency64.class);
            dependencyClasses.add(WindowsChocolateyDependency.class);

            List<Dependency> dependencies = new ArrayList<>();
            for (Class<? extends IDependency> dependencyClass : dependencyClasses) {
                dependencies.add(new Dependency(dependencyClass));
            }

            // The field is set only after the list is complete, so a later call never sees a
            // partly filled list through it.
            Dependencies.dependencies = dependencies;
        }

        return Dependencies.dependencies;
    }

    /**
     * Linear scan by annotation name; returns the first match, or null when no registered class
     * carries that name.
     */
    public static Dependency get(String name) {
        for (Dependency dependency : Dependencies.getAll()) {
            if (dependency.getName().equals(name)) {
                return dependency;
            }
        }

        return null;
    }

    public static void install() throws Exception {
        for (Dependency dependency : getAll()) {
            // isInstalled is checked first, so isAvailable, which may create the implementation
            // through reflection, is reached only for dependencies not yet recorded.
            if (!dependency.isInstalled() && dependency.isAvailable()) {
                dependency.getInstallManager().install();
            }
        }
    }

    /**
     * Returns a new list on each call, empty when the key is absent; stored names with no
     * registered class are skipped, so a stored list ["LinuxCGroups", "Gone"] yields only the
     * LinuxCGroups wrapper.
     */
    public static List<Dependency> getInstalled() throws Exception {
        List<Dependency> dependencies = new ArrayList<>();
        if (Config.getFile("daemon.properties").valueExists("dependencies")) {
            for (String name : Config.getFile("daemon.properties").getValueAsList("dependencies")) {
                Dependency dependency = get(name);
                if (dependency == null) {
                    continue;
                }

                dependencies.add(dependency);
            }
        }

        return dependencies;
    }

    /**
     * Read, append and write back as one step under the class lock; no duplicate check is made, so
     * adding a name already recorded stores it twice.
     */
    public static synchronized void addInstalled(Dependency dependency) throws Exception {
        List<Dependency> dependencies = getInstalled();
        dependencies.add(dependency);
        setInstalled(dependencies);
    }

    public static void removeInstalled(Dependency dependency) throws Exception {
        // Drops every entry whose name matches, including repeated ones, then writes the remainder
        // back.
        List<Dependency> dependencies = getInstalled().stream().filter(_dependency -> !_dependency.getName().equals(dependency.getName())).collect(Collectors.toList());
        setInstalled(dependencies);
    }

    private static void setInstalled(List<Dependency> dependencies) throws Exception {
        // Only names are persisted, and getInstalled resolves them back through get.
        List<String> versionIds = dependencies.stream().map(Dependency::getName).collect(Collectors.toList());
        Config.getFile("daemon.properties").setValue("dependencies", versionIds);
    }
}
