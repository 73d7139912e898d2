/*
 * Keeps a registry with one WindowsPlatformProcess per id, so repeated lookups return the same
 * instance and its data layer. getAll lists every process through the bridge and writes each
 * entry's fields into these shared instances. exists asks the bridge directly and does not touch
 * the registry.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.common.singleton.SingletonList;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsPlatformProcesses {

    /**
     * Two registry entries count as the same when their ids are equal.
     */
    private static final SingletonList<WindowsPlatformProcess> processes = new SingletonList<WindowsPlatformProcess>() {

        @Override
        public boolean compare(WindowsPlatformProcess a, WindowsPlatformProcess b) {
            return a.getId() == b.getId();
        }

    };

    public static List<WindowsPlatformProcess> getAll() throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getAllProcesses());
        if(result.isError())
            throw new WindowsPlatformProcessException(result.getErrorMessage());

        // This local list shadows the static registry; the registry itself only changes inside
        // get.
        List<WindowsPlatformProcess> processes = new ArrayList<>();

        for(JsonElement jsonElement : result.getResultValueAsJson().getAsJsonArray()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            // Going through get reuses a cached instance, so the values set below overwrite those
            // seen by every holder of that instance.
            WindowsPlatformProcess process = WindowsPlatformProcesses.get(jsonObject.get("id").getAsInt());
            process.dataLayer.setValue("name", jsonObject.get("name").getAsString());
            process.dataLayer.setValue("fileName", jsonObject.get("fileName").getAsString());

            // The JSON arguments array is copied into a String[], the type that getArguments casts
            // to.
            List<String> argumentsList = new ArrayList<>();
            for(JsonElement argumentJsonArrayElement : jsonObject.get("arguments").getAsJsonArray())
                argumentsList.add(argumentJsonArrayElement.getAsString());

            process.dataLayer.setValue("arguments", argumentsList.toArray(new String[0]));
            process.dataLayer.setValue("workingDirectory", new File(jsonObject.get("workingDirectory").getAsString()));

            processes.add(process);
        }

        return processes;
    }

    public static WindowsPlatformProcess get(final int id) {
        // Searches the registry by id; on a miss it creates and registers a new instance, so later
        // calls with that id return the same object.
        WindowsPlatformProcess process = processes.find(_process -> _process.getId() == id);

        if(process == null) {
            process = new WindowsPlatformProcess(id);
            processes.add(process);
        }

        return process;
    }

    public static boolean exists(int id) throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().processExists(id));
        if(result.isError())
            throw new WindowsPlatformProcessException(result.getErrorMessage());
        return result.getResultValueAsBoolean();
    }

}
