/*
 * Builds WindowsBridgeProcess objects from the bridge's JSON process descriptions. It can list
 * every process, look one up by id, or check whether an id exists. Each description is an object
 * with name, fileName, an arguments array and workingDirectory, and the full listing adds an id.
 * An error result becomes a WindowsBridgeProcessException. Every key is read with Gson's get,
 * which returns null for a missing key, so each key has to be present.
 */
package com.obvira.daemon.windows.process;

import com.obvira.daemon.windows.WindowsBridge;
import com.obvira.daemon.windows.result.WindowsBridgeResult;
import com.obvira.daemon.windows.result.WindowsBridgeResults;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsBridgeProcesses
{
    /**
     * Expects a JSON array in which each element is an object carrying its own id plus the same
     * fields that get(int) reads.
     */
    public static List<WindowsBridgeProcess> getAll() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getAllProcesses());

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }

        List<WindowsBridgeProcess> processes = new ArrayList<>();

        for (JsonElement entryJsonElement : result.getResultValueAsJson().getAsJsonArray())
        {
            JsonObject jsonObject = entryJsonElement.getAsJsonObject();

            WindowsBridgeProcess process = new WindowsBridgeProcess(jsonObject.get("id").getAsInt());
            process.name = jsonObject.get("name").getAsString();
            process.fileName = jsonObject.get("fileName").getAsString();

            // Copies the JSON array of argument strings into a String array in their original
            // order.
            List<String> argumentsList = new ArrayList<>();

            for (JsonElement argumentJsonArrayElement : jsonObject.get("arguments").getAsJsonArray())
            {
                argumentsList.add(argumentJsonArrayElement.getAsString());
            }

            process.arguments = argumentsList.toArray(new String[0]);
            process.workingDirectory = new File(jsonObject.get("workingDirectory").getAsString());

            processes.add(process);
        }

        return processes;
    }

    /**
     * Expects a single JSON object; the id is taken from the parameter, not from the JSON.
     */
    public static WindowsBridgeProcess get(int id) throws WindowsBridgeProcessException
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcess(id));

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }

        JsonObject jsonObject = result.getResultValueAsJson().getAsJsonObject();

        WindowsBridgeProcess process = new WindowsBridgeProcess(id);
        process.name = jsonObject.get("name").getAsString();
        process.fileName = jsonObject.get("fileName").getAsString();

        List<String> argumentsList = new ArrayList<>();

        for (JsonElement argumentJsonArrayElement : jsonObject.get("arguments").getAsJsonArray())
        {
            argumentsList.add(argumentJsonArrayElement.getAsString());
        }

        process.arguments = argumentsList.toArray(new String[0]);
        process.workingDirectory = new File(jsonObject.get("workingDirectory").getAsString());

        return process;
    }

    /**
     * An error from the bridge is thrown, so false means only that the bridge reported the process
     * absent.
     */
    public static boolean exists(int id) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().processExists(id));

        if (result.isError())
        {
            throw new WindowsBridgeProcessException(result.getErrorMessage());
        }

        return result.getResultValueAsBoolean();
    }
}
