package com.obvira.daemon.initialization;

import com.obvira.daemon.common.initialization.IInitializer;
import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;
import com.obvira.daemon.initialization.implementation.ApiClientInitializer;
import com.obvira.daemon.initialization.implementation.CGroupsInitializer;
import com.obvira.daemon.initialization.implementation.ChildProcessesInitializer;
import com.obvira.daemon.initialization.implementation.ConfigInitializer;
import com.obvira.daemon.initialization.implementation.DependenciesInitializer;
import com.obvira.daemon.initialization.implementation.DockerContainersInitializer;
import com.obvira.daemon.initialization.implementation.FileSystemInitializer;
import com.obvira.daemon.initialization.implementation.InfrastructureNodeStatusInitializer;
import com.obvira.daemon.initialization.implementation.KeyStoreInitializer;
import com.obvira.daemon.initialization.implementation.LicenseInitializer;
import com.obvira.daemon.initialization.implementation.NetworkInitializer;
import com.obvira.daemon.initialization.implementation.ProcessorGovernorsInitializer;
import com.obvira.daemon.initialization.implementation.WindowsPlatformInitializer;
import com.obvira.daemon.initialization.implementation.services.ServicesInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the fixed list of startup steps and the one Initializer built from it when the class
 * loads. Steps run in list order, so a step that needs another's work must come after it.
 */
public class InitializationManager {

    /**
     * The steps the installer needs (root directory, then config file). Application runs them first, then the
     * installer or uninstall, then the steps below.
     */
    private static final List<IInitializerImplementation> baseImplementations = new ArrayList<IInitializerImplementation>()
    {{
        add(new FileSystemInitializer());
        add(new ConfigInitializer());
    }};

    /**
     * Double-brace initialisation: an anonymous ArrayList subclass whose instance block adds the
     * steps. Both initialize and destroy walk the list in this order. The licence step comes before
     * anything that starts work or servers, so an invalid licence ends the start there.
     */
    private static final List<IInitializerImplementation> implementations = new ArrayList<IInitializerImplementation>()
    {{
        add(new ApiClientInitializer());
        add(new KeyStoreInitializer());
        add(new NetworkInitializer());
        add(new WindowsPlatformInitializer());
        add(new DependenciesInitializer());
        add(new LicenseInitializer());
        add(new CGroupsInitializer());
        add(new ChildProcessesInitializer());
        add(new ProcessorGovernorsInitializer());
        add(new DockerContainersInitializer());
        add(new ServicesInitializer());
        add(new InfrastructureNodeStatusInitializer());
    }};

    private static IInitializer baseInitializer = Initializer.create(baseImplementations);

    /**
     * Built once at class load. getInitializer always returns this same instance, so every caller
     * shares the steps above.
     */
    private static IInitializer initializer = Initializer.create(implementations);

    public static IInitializer getBaseInitializer() { return baseInitializer; }

    public static IInitializer getInitializer() { return initializer; }

}
