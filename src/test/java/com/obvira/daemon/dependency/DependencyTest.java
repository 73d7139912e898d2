package com.obvira.daemon.dependency;

import com.obvira.daemon.TestSupport;

import java.io.File;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dependency install: LinuxNetTools through the package manager (apt here), recorded
 * under "dependencies"; without apt its error path leaves nothing recorded.
 */
class DependencyTest
{
    @Test
    void installLinuxNetTools() throws Exception
    {
        TestSupport.init();
        Dependency dependency = Dependencies.get("LinuxNetTools");
        assertNotNull(dependency);
        if (dependency.isInstalled())
        {
            Dependencies.removeInstalled(dependency);
        }

        if (new File("/usr/bin/apt-get").canExecute() && System.getProperty("user.name").equals("root"))
        {
            dependency.getInstallManager().install();

            assertTrue(dependency.isInstalled());
            assertTrue(new File("/bin/netstat").exists() || new File("/usr/bin/netstat").exists());
            assertThrows(Exception.class, () -> dependency.getInstallManager().install());
        }
        else
        {
            assertThrows(Exception.class, () -> dependency.getInstallManager().install());
            assertFalse(dependency.isInstalled());
        }
    }
}
