/*
 * Groups the daemon's service steps and runs them through an AsyncInitializer. initialize and
 * destroy first delegate to that grouped initializer and then to the parent implementation. The
 * whole group reports itself available only when Authentication.authenticate() returns a valid
 * result, so no service starts without valid credentials.
 */
package com.obvira.daemon.initialization.implementation.services;

import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.authentication.AuthenticationResult;
import com.obvira.daemon.common.initialization.AsyncInitializer;
import com.obvira.daemon.common.initialization.implementation.IInitializerImplementation;
import com.obvira.daemon.common.initialization.implementation.InitializerImplementation;

import java.util.ArrayList;
import java.util.List;

public class ServicesInitializer extends InitializerImplementation
{
    /**
     * Built once per instance from getImplementations, during field initialization and before any
     * constructor body runs.
     */
    private final AsyncInitializer initializer = new AsyncInitializer(this.getImplementations());

    @Override
    public void initialize() throws Exception
    {
        // The grouped service steps run before the parent's own initialize.
        this.initializer.initialize();

        super.initialize();
    }

    @Override
    public void destroy() throws Exception
    {
        this.initializer.destroy();

        super.destroy();
    }

    @Override
    public boolean isAvailable() throws Exception
    {
        AuthenticationResult result = Authentication.authenticate();

        return result.isValid();
    }

    /**
     * Each call builds a new list of fresh step instances through an anonymous ArrayList subclass.
     * The add order is the order handed to AsyncInitializer.
     */
    private List<IInitializerImplementation> getImplementations()
    {
        return new ArrayList<IInitializerImplementation>() {{
            add(new ChildProcessGlobalCrashManagerServiceInitializer());
            add(new FileSystemFileHotlinksServiceInitializer());
            add(new RemoteFileSystemHostsServiceInitializer());
            add(new FtpServerServiceInitializer());
            add(new RelayServiceInitializer());
            add(new HttpApiServiceInitializer());
            add(new HttpsApiServiceInitializer());
        }};
    }
}
