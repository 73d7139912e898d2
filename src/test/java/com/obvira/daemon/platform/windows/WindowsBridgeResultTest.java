package com.obvira.daemon.platform.windows;

import com.obvira.daemon.platform.windows.bridge.IWindowsBridge;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.platform.windows.process.WindowsProcess;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcess;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcessException;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcessUser;
import com.obvira.daemon.system.user.SystemUser;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Java side of bridge results: how a result's text is read as a list, and when it is deleted,
 * and the process and child-process calls that use them.
 * The native DLL cannot load here, so the bridge's instance is a plain Java fake answering from a
 * map of result texts.
 */
class WindowsBridgeResultTest
{
    private final Map<Long, String> values = new HashMap<>();
    private final Map<Long, Boolean> deleted = new HashMap<>();

    @BeforeEach
    void installFakeBridge() throws Exception
    {
        IWindowsBridge fake = (IWindowsBridge) Proxy.newProxyInstance(
            IWindowsBridge.class.getClassLoader(),
            new Class<?>[]{IWindowsBridge.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "resultExists":
                        return this.values.containsKey((Long) args[0]) && !this.deleted.containsKey((Long) args[0]);
                    case "deleteResult":
                        this.deleted.put((Long) args[0], true);
                        return null;
                    case "getResultValueAsString":
                    case "getResultValueAsJson":
                        return this.values.get((Long) args[0]);
                    case "resultIsError":
                        return false;
                    case "getProcess":
                        return 9L;
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            }
        );

        setBridgeInstance(fake);
    }

    @AfterEach
    void removeFakeBridge() throws Exception
    {
        setBridgeInstance(null);
    }

    @Test
    void readsCommaSeparatedListsAsTheChildProcessCallsDo()
    {
        this.values.put(1L, "4,7,12");
        this.values.put(2L, "4,7,");

        assertEquals(Arrays.asList("4", "7", "12"), WindowsBridgeResults.get(1).getResultValueAsList());
        // Trailing empty entries are dropped.
        assertEquals(Arrays.asList("4", "7"), WindowsBridgeResults.get(2).getResultValueAsList());
    }

    @Test
    void deletesOnlyResultsTheBridgeStillHolds()
    {
        this.values.put(5L, "x");

        WindowsBridgeResult result = WindowsBridgeResults.get(5);
        assertTrue(WindowsBridgeResults.exists(5));

        result.delete();
        assertFalse(WindowsBridgeResults.exists(5));

        // A second delete finds nothing to delete and does not call the bridge again.
        this.deleted.clear();
        this.values.remove(5L);
        result.delete();
        assertTrue(this.deleted.isEmpty());
    }

    @Test
    void processLookupDeletesItsResult() throws Exception
    {
        this.values.put(9L, "{\"name\":\"a\",\"fileName\":\"a.exe\",\"arguments\":[],\"workingDirectory\":\"C:\\\\\"}");

        assertEquals("a", new WindowsProcess(42).getName());
        assertTrue(this.deleted.containsKey(9L));
    }

    @Test
    void childProcessOfAUserWithoutStoredPasswordIsRefused()
    {
        WindowsPlatformChildProcess childProcess = new WindowsPlatformChildProcess();
        childProcess.setUser(new WindowsPlatformChildProcessUser(new SystemUser("someone", null)));

        assertThrows(WindowsPlatformChildProcessException.class, () -> childProcess.spawn("cmd.exe", new String[0]));
    }

    private static void setBridgeInstance(IWindowsBridge bridge) throws Exception
    {
        Field field = WindowsBridge.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, bridge);
    }
}
