/*
 * Supplies the name, file name, argument array and working directory of one WindowsProcess from
 * the Windows bridge. A single source is registered for all four names. Whichever name is asked
 * for, one bridge query fills all four values and the requested one is returned. The bridge result
 * is deleted whether or not parsing succeeds.
 */
package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.common.dataLayer.AbstractDataLayer;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataLayer extends AbstractDataLayer
{
    public DataLayer(WindowsProcess process)
    {
        registerValueSource(
                new String[]{"name", "fileName", "arguments", "workingDirectory"},
                (name) -> {
                    // The process id is read each time the source runs, not when it is registered.
                    WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getProcess(process.getId()));

                    try {
                        if (result.isError()) {
                            throw new WindowsProcessException(result.getErrorMessage());
                        }

                        JsonObject jsonObject = result.getResultValueAsJson().getAsJsonObject();
                        setValue("name", jsonObject.get("name").getAsString());
                        setValue("fileName", jsonObject.get("fileName").getAsString());

                        List<String> argumentsList = new ArrayList<>();
                        for (JsonElement argumentJsonArrayElement : jsonObject.get("arguments").getAsJsonArray()) {
                            argumentsList.add(argumentJsonArrayElement.getAsString());
                        }

                        // The JSON arguments array becomes a String[]; an empty JSON array gives a
                        // zero-length array.
                        setValue("arguments", argumentsList.toArray(new String[0]));
                        setValue("workingDirectory", new File(jsonObject.get("workingDirectory").getAsString()));

                        return getValue(name);
                    } finally {
                        result.delete();
                    }
                }
        );
    }
}
