/*
 * Builds WindowsBridgeProcess objects from the JSON the bridge returns, either for every process
 * at once or for a single ID, and checks whether an ID exists. Each result handle is checked for
 * an error first, which is rethrown as WindowsBridgeProcessException.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.platform.windows.WindowsBridge;
import com.obvira.daemon.platform.windows.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.result.WindowsBridgeResults;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsBridgeProcesses {

    public static List<WindowsBridgeProcess> getAll() throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getAllProcesses());
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
        List<WindowsBridgeProcess> processes = new ArrayList<>();
        // The value must be a JSON array of objects, each holding id, name, fileName, an arguments
        // string array and workingDirectory; a missing key makes get return null and the chained
        // call throw.
        for (JsonElement el : result.getResultValueAsJson().getAsJsonArray()) {
            JsonObject obj = el.getAsJsonObject();
            WindowsBridgeProcess process = new WindowsBridgeProcess(obj.get("id").getAsInt());
            process.name = obj.get("name").getAsString();
            process.fileName = obj.get("fileName").getAsString();
            List<String> arguments = new ArrayList<>();
            for (JsonElement argumentEl : obj.get("arguments").getAsJsonArray()) {
                arguments.add(argumentEl.getAsString());
            }
            // An empty arguments array yields an empty String array, not null.
            process.arguments = arguments.toArray(new String[]{});
            // The path is wrapped as given; nothing checks that the directory exists.
            process.workingDirectory = new File(obj.get("workingDirectory").getAsString());
            processes.add(process);
        }
        return processes;
    }

    /**
     * Unlike getAll, the ID stored is the one passed in; any id key in the returned object is not
     * read.
     */
    public static WindowsBridgeProcess get(int id) throws WindowsBridgeProcessException {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcess(id));
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
        JsonObject obj = result.getResultValueAsJson().getAsJsonObject();
        WindowsBridgeProcess process = new WindowsBridgeProcess(id);
        process.name = obj.get("name").getAsString();
        process.fileName = obj.get("fileName").getAsString();
        List<String> arguments = new ArrayList<>();
        for (JsonElement argumentEl : obj.get("arguments").getAsJsonArray()) {
            arguments.add(argumentEl.getAsString());
        }
        process.arguments = arguments.toArray(new String[]{});
        process.workingDirectory = new File(obj.get("workingDirectory").getAsString());
        return process;
    }

    public static boolean exists(int processId) throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().processExists(processId));
        if (result.isError()) {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }
        // Errors are thrown, so false means only that the bridge reported no such process.
        return result.getResultValueAsBoolean();
    }

}
