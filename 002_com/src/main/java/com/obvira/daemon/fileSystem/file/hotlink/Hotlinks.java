/*
 * Holds a process-wide list of hotlinks keyed by id. update asks the API for the full hotlink list
 * and merges it in: unknown ids are created, known ones get their directory flag and file path
 * overwritten. Entries missing from the reply are kept, since nothing here removes a hotlink.
 */
package com.obvira.daemon.fileSystem.file.hotlink;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Hotlinks {

    /**
     * Static and shared by all callers; create keeps ids unique by refusing duplicates.
     */
    private static List<Hotlink> hotlinks = new ArrayList<>();

    public static List<Hotlink> getAll()
    {
        return hotlinks;
    }

    /**
     * Linear scan that returns null when no hotlink has the id.
     */
    public static Hotlink get(String id)
    {
        for (Hotlink hotlink : getAll()) {
            if (hotlink.getId().equals(id)) {
                return hotlink;
            }
        }
        return null;
    }

    public static boolean exists(String id)
    {
        for (Hotlink hotlink : getAll()) {
            if (hotlink.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public static Hotlink create(String id, boolean isDirectory, File file) throws HotlinkException
    {
        if (exists(id)) {
            throw new HotlinkException("Hotlink " + id + " already exists");
        }
        Hotlink hotlink = new Hotlink(id, isDirectory, file);
        hotlinks.add(hotlink);
        return hotlink;
    }

    public static void update() throws Exception
    {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/file/hotlink/all");
        QueryResponse queryResponse = query.get();

        // Expects a JSON object whose "response" member is an array of objects with id,
        // isDirectory and path; a reply of another shape makes the loop throw.
        for (JsonElement hotlinkElement : queryResponse.getJsonObject().get("response").getAsJsonArray()) {
            JsonObject hotlinkObject = hotlinkElement.getAsJsonObject();

            // The exists check means create only sees new ids here.
            if (!exists(hotlinkObject.get("id").getAsString())) {
                Hotlinks.create(
                    hotlinkObject.get("id").getAsString(),
                    hotlinkObject.get("isDirectory").getAsBoolean(),
                    new File(hotlinkObject.get("path").getAsString())
                );
            } else {
                Hotlink hotlink = Hotlinks.get(hotlinkObject.get("id").getAsString());
                hotlink.setIsDirectory(hotlinkObject.get("isDirectory").getAsBoolean());
                hotlink.setFile(new File(hotlinkObject.get("path").getAsString()));
            }
        }
    }

}
