/*
 * Keeps one WindowsProcess object per process id and offers bulk operations on processes. get
 * returns the cached object for an id, or creates and caches one. getAll asks the bridge for every
 * process, maps each entry to its cached object and prefills that object's DataLayer with the
 * reported values. exists, stop, kill and filter work on ids or on given arrays and leave the
 * cache as it is.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.common.singleton.SingletonList;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.process.IProcess;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsProcesses
{
    /**
     * The cache treats two processes as the same when their ids match.
     */
    private final static SingletonList<WindowsProcess> processes = new SingletonList<>() {
        @Override
        public boolean compare(WindowsProcess a, WindowsProcess b) {
            return a.getId() == b.getId();
        }
    };

    public static List<WindowsProcess> getAll() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getAllProcesses());

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }

        // This local list shadows the static cache; it holds only the processes reported by this
        // call, in bridge order.
        List<WindowsProcess> processes = new ArrayList<>();

        for (JsonElement jsonElement : result.getResultValueAsJson().getAsJsonArray()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            WindowsProcess process = WindowsProcesses.get(jsonObject.get("id").getAsInt());
            // The four values the DataLayer source would fetch are set here from the same
            // response.
            process.dataLayer.setValue("name", jsonObject.get("name").getAsString());
            process.dataLayer.setValue("fileName", jsonObject.get("fileName").getAsString());

            List<String> argumentsList = new ArrayList<>();
            for (JsonElement argumentJsonArrayElement : jsonObject.get("arguments").getAsJsonArray()) {
                argumentsList.add(argumentJsonArrayElement.getAsString());
            }

            process.dataLayer.setValue("arguments", argumentsList.toArray(new String[0]));
            process.dataLayer.setValue("workingDirectory", new File(jsonObject.get("workingDirectory").getAsString()));

            processes.add(process);
        }

        return processes;
    }

    public static WindowsProcess get(int id)
    {
        // Lookup is linear over the cache. A new instance is added only when no cached one has the
        // id, so repeated calls with one id return the same object.
        WindowsProcess process = WindowsProcesses.processes.find((_process) -> _process.getId() == id);

        if (process == null) {
            process = new WindowsProcess(id);
            WindowsProcesses.processes.add(process);
        }

        return process;
    }

    public static boolean exists(int id) throws Exception
    {
        // Asks the bridge directly; the cache is neither read nor changed.
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().processExists(id));

        if (result.isError()) {
            throw new WindowsProcessException(result.getErrorMessage());
        }

        return result.getResultValueAsBoolean();
    }

    public static void stop(WindowsProcess[] processes) throws Exception
    {
        // Processes are handled in array order; an exception from one leaves the later ones
        // untouched.
        for (WindowsProcess process : processes) {
            process.stop();
        }
    }

    public static void kill(WindowsProcess[] processes) throws Exception
    {
        for (WindowsProcess process : processes) {
            process.kill();
        }
    }

    public static WindowsProcess[] filter(IProcess<?>[] processes)
    {
        List<WindowsProcess> filtered = new ArrayList<>();

        for (IProcess<?> process : processes) {
            // Only WindowsProcess instances are kept, in their original order; an array with none
            // gives an empty array.
            if (process instanceof WindowsProcess) {
                filtered.add((WindowsProcess) process);
            }
        }

        return filtered.toArray(WindowsProcess[]::new);
    }
}
