package com.obvira.daemon.process;

import com.obvira.daemon.TestSupport;
import com.obvira.daemon.initialization.implementation.services.ChildProcessGlobalCrashManagerServiceInitializer;
import com.obvira.daemon.process.crash.GlobalCrashManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.http.HttpResponse;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.obvira.daemon.TestSupport.params;
import static com.obvira.daemon.TestSupport.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Child process routes through the daemon's own API server: generic and pty terminals,
 * input, output, exit code, stop, kill, delete, references, descendants, statistics.
 */
class ChildProcessRoutesTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestSupport.startApiServer();
    }

    static JsonElement json(HttpResponse<String> response)
    {
        return JsonParser.parseString(response.body());
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception
    {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call())
        {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(100);
        }
    }

    /**
     * Creates a child process the caller deletes itself, so its output and exit code stay readable
     */
    static int create(String... namesAndValues) throws Exception
    {
        String[] all = new String[namesAndValues.length + 2];
        System.arraycopy(namesAndValues, 0, all, 0, namesAndValues.length);
        all[all.length - 2] = "isSelfManaged";
        all[all.length - 1] = "false";

        HttpResponse<String> response = request("POST", "/process/childprocess", params(all));
        assertEquals(200, response.statusCode(), response.body());
        return json(response).getAsJsonObject().get("id").getAsInt();
    }

    static String output(int id) throws Exception
    {
        HttpResponse<String> response = request("GET", "/process/childprocess/" + id + "/io/output", null);
        assertEquals(200, response.statusCode(), response.body());
        StringBuilder output = new StringBuilder();
        for (JsonElement item : json(response).getAsJsonObject().getAsJsonArray("items"))
        {
            output.append(item.getAsJsonObject().get("value").getAsString()).append('\n');
        }
        return output.toString();
    }

    static boolean hasExited(int id) throws Exception
    {
        return json(request("GET", "/process/childprocess/" + id + "/hasexited", null)).getAsBoolean();
    }

    static int exitCode(int id) throws Exception
    {
        return json(request("GET", "/process/childprocess/" + id + "/exitcode", null)).getAsInt();
    }

    static void delete(int id) throws Exception
    {
        assertEquals(204, request("DELETE", "/process/childprocess/" + id, null).statusCode());
        assertEquals(404, request("GET", "/process/childprocess/" + id, null).statusCode());
    }

    @Test
    void genericEchoGivesOutputAndExitCode() throws Exception
    {
        int id = create("executable", "echo", "args", "hello,world");
        waitUntil(() -> hasExited(id));

        assertEquals("hello world\n", output(id));
        assertEquals(0, exitCode(id));
        assertFalse(json(request("GET", "/process/childprocess/" + id + "/isrunning", null)).getAsBoolean());
        assertTrue(json(request("GET", "/process/childprocess/" + id + "/exists", null)).getAsBoolean());

        delete(id);
    }

    @Test
    void shellSyntaxInArgumentsReachesTheShell() throws Exception
    {
        int id = create("executable", "bash", "args", "-c,'echo one; exit 3'");
        waitUntil(() -> hasExited(id));

        assertEquals("one\n", output(id));
        assertEquals(3, exitCode(id));
        delete(id);
    }

    @Test
    void genericCatEchoesInputAndStops() throws Exception
    {
        int id = create("executable", "cat", "args", "");
        assertTrue(json(request("GET", "/process/childprocess/" + id + "/isrunning", null)).getAsBoolean());

        assertEquals(204, request("POST", "/process/childprocess/" + id + "/io/input", params("input", "ping")).statusCode());
        waitUntil(() -> output(id).contains("ping"));

        assertEquals(204, request("DELETE", "/process/childprocess/" + id + "/stop", null).statusCode());
        assertTrue(hasExited(id));
        delete(id);
    }

    @Test
    void ptyTerminalReadsInput() throws Exception
    {
        int id = create("executable", "bash", "args", "-c,'read x; echo got $x'", "terminal", "pty");

        JsonElement model = json(request("GET", "/process/childprocess/" + id, null));
        assertEquals("PtyTerminal", model.getAsJsonObject().getAsJsonObject("terminal").get("name").getAsString());

        assertEquals(204, request("POST", "/process/childprocess/" + id + "/io/input", params("input", "abc")).statusCode());
        waitUntil(() -> hasExited(id));

        assertTrue(output(id).contains("got abc"), output(id));
        assertEquals(0, exitCode(id));
        delete(id);
    }

    @Test
    void referencesAreListedAndDeleted() throws Exception
    {
        int id = create("executable", "sleep", "args", "60", "reference", "test-reference");

        JsonArray references = json(request("GET", "/process/childprocess/" + id, null)).getAsJsonObject().getAsJsonArray("references");
        assertEquals("test-reference", references.get(0).getAsString());

        HttpResponse<String> taken = request("POST", "/process/childprocess", params("executable", "true", "args", "", "reference", "test-reference"));
        assertEquals(400, taken.statusCode(), taken.body());

        assertEquals(204, request("DELETE", "/process/childprocess/reference/test-reference", null).statusCode());
        HttpResponse<String> gone = request("DELETE", "/process/childprocess/reference/test-reference", null);
        assertTrue(gone.statusCode() >= 400, gone.body());
        assertEquals("Child process reference not found", json(gone).getAsJsonObject().get("message").getAsString());
        assertEquals(0, json(request("GET", "/process/childprocess/" + id, null)).getAsJsonObject().getAsJsonArray("references").size());

        request("DELETE", "/process/childprocess/" + id + "/kill", null);
        delete(id);
    }

    /**
     * The pid of the child process's descendant running sleep, 0 while there is none.
     */
    private static long sleepDescendant(int id) throws Exception
    {
        HttpResponse<String> response = request("GET", "/process/childprocess/" + id + "/descendant/all", null);
        assertEquals(200, response.statusCode(), response.body());
        for (JsonElement descendant : json(response).getAsJsonArray())
        {
            JsonElement command = descendant.getAsJsonObject().get("command");
            if (command != null && command.getAsString().endsWith("sleep"))
            {
                return descendant.getAsJsonObject().get("id").getAsLong();
            }
        }
        return 0;
    }

    @Test
    void descendantsAreListed() throws Exception
    {
        int id = create("executable", "bash", "args", "-c,'sleep 60 & wait'");

        waitUntil(() -> sleepDescendant(id) != 0);

        request("DELETE", "/process/childprocess/" + id + "/stop", null);
        delete(id);
    }

    @Test
    void descendantsOfAProcessThatIsNoChildProcessAreA404() throws Exception
    {
        HttpResponse<String> response = request("GET", "/process/childprocess/" + ProcessHandle.current().pid() + "/descendant/all", null);

        assertEquals(404, response.statusCode(), response.body());
    }

    @Test
    void ptyDescendantsAreListedAndKilled() throws Exception
    {
        // sleep ignores the hangup the pty's end sends, so only the kill of the descendants ends it
        int id = create("executable", "bash", "args", "-c,'trap \"\" HUP; sleep 60 & wait'", "terminal", "pty");

        long[] sleep = new long[1];
        waitUntil(() -> (sleep[0] = sleepDescendant(id)) != 0);

        assertEquals(204, request("DELETE", "/process/childprocess/" + id + "/kill", null).statusCode());
        waitUntil(() -> ProcessHandle.of(sleep[0]).isEmpty());
        delete(id);
    }

    @Test
    void statisticsCountTheChildProcesses() throws Exception
    {
        int id = create("executable", "sleep", "args", "60");

        HttpResponse<String> response = request("GET", "/process/childprocess/statistics", null);
        assertEquals(200, response.statusCode(), response.body());
        assertTrue(json(response).getAsJsonObject().get("count").getAsInt() >= 1);
        assertTrue(json(response).getAsJsonObject().get("storedCount").getAsInt() >= 1);

        boolean listed = false;
        for (JsonElement childProcess : json(request("GET", "/process/childprocess/all", null)).getAsJsonArray())
        {
            listed |= childProcess.getAsJsonObject().get("id").getAsInt() == id;
        }
        assertTrue(listed);

        assertEquals(204, request("DELETE", "/process/childprocess/" + id + "/kill", null).statusCode());
        assertTrue(hasExited(id));
        delete(id);
    }

    @Test
    void crashesAndFilteredOutputAreReportedToThePanel() throws Exception
    {
        // The start runs this worker from ServicesInitializer (through
        // ChildProcessGlobalCrashManagerServiceInitializer); the test starts it the same way
        startCrashManagerWorker();

        // Self-managed and not awaited: an exit that nobody asked for counts as a crash
        HttpResponse<String> response = request("POST", "/process/childprocess", params(
                "executable", "bash", "args", "-c,'echo found 42; exit 1'", "outputFilters", "found ([0-9]+)"));
        assertEquals(200, response.statusCode(), response.body());
        int id = json(response).getAsJsonObject().get("id").getAsInt();

        waitUntil(() -> contains(TestSupport.getPanel().array("crashReports"), id, null));
        waitUntil(() -> contains(TestSupport.getPanel().array("filteredOutputs"), id, "found 42"));
        assertEquals(404, request("GET", "/process/childprocess/" + id, null).statusCode());
    }

    private static synchronized void startCrashManagerWorker()
    {
        boolean running;
        try
        {
            running = GlobalCrashManager.workerIsRunning();
        }
        catch (NullPointerException notStarted)
        {
            running = false;
        }
        if (!running)
        {
            new ChildProcessGlobalCrashManagerServiceInitializer().initialize();
        }
    }

    private static boolean contains(JsonArray reports, int id, String value)
    {
        synchronized (TestSupport.getPanel())
        {
            for (JsonElement report : reports)
            {
                if (report.getAsJsonObject().get("id").getAsInt() == id
                        && (value == null || report.getAsJsonObject().get("value").getAsString().equals(value)))
                {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    void unknownChildProcessIsA404Json() throws Exception
    {
        HttpResponse<String> response = request("GET", "/process/childprocess/999999999", null);

        assertEquals(404, response.statusCode());
        assertTrue(json(response).getAsJsonObject().has("message"));
    }
}
