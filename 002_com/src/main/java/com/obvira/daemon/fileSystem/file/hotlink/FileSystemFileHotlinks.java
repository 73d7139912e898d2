/*
 * Keeps the process-wide list of hotlinks in a static field and answers lookups by id with linear
 * scans over it. The list is filled either one hotlink at a time through create, which rejects ids
 * already present, or all at once by update, which fetches every hotlink from the API and swaps in
 * a new list. A list handed out by getAll before such a swap no longer reflects later changes.
 */
package com.obvira.daemon.fileSystem.file.hotlink;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileSystemFileHotlinks {
    private static List<FileSystemFileHotlink> hotlinks = new ArrayList<>();

    public static List<FileSystemFileHotlink> getAll() {
        return hotlinks;
    }

    /**
     * Returns the first hotlink with a matching id, or null when none matches.
     */
    public static FileSystemFileHotlink get(String id) {
        for(FileSystemFileHotlink hotlink : getAll()) {
            if(hotlink.getId().equals(id)) {
               return hotlink;
            }
        }

        return null;
    }

    public static boolean exists(String id) {
        for(FileSystemFileHotlink hotlink : getAll()) {
            if(hotlink.getId().equals(id)) {
                return true;
            }
        }

        return false;
    }

    public static void setAll(List<FileSystemFileHotlink> hotlinks) {
        FileSystemFileHotlinks.hotlinks = hotlinks;
    }

    /**
     * Drops every hotlink with the id, not just the first.
     */
    public static void remove(String id) {
        // Remove through the iterator to avoid modifying the list while iterating over it
        Iterator<FileSystemFileHotlink> iterator = getAll().iterator();
        while(iterator.hasNext()) {
            if(iterator.next().getId().equals(id)) {
                iterator.remove();
            }
        }
    }

    public static void remove(FileSystemFileHotlink hotlink) {
        hotlinks.remove(hotlink);
    }

    /**
     * Checks for a duplicate id before adding, so two hotlinks with one id can only arise through
     * setAll or update.
     */
    public static FileSystemFileHotlink create(String id, boolean isDirectory, File file) throws FileSystemFileHotlinkException {
        if(exists(id)) {
            throw new FileSystemFileHotlinkException("Hotlink " + id + " already exists");
        }

        FileSystemFileHotlink hotlink = new FileSystemFileHotlink(id, isDirectory, file);
        hotlinks.add(hotlink);
        return hotlink;
    }

    public static void update() throws Exception {
        // The new list is built locally and installed only after every entry parses, so a failed
        // request or a malformed entry leaves the current list in place.
        List<FileSystemFileHotlink> hotlinks = new ArrayList<>();

        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/file/hotlink/all");
        QueryResponse queryResponse = query.get();

        // Expects the body's "response" member to be an array of objects with id, isDirectory and
        // path, e.g. {"id":"a","isDirectory":false,"path":"/srv/x"}.
        for(JsonElement serializedHotlink : queryResponse.getJsonObject().get("response").getAsJsonArray()) {
            JsonObject serializedHotlinkObject = serializedHotlink.getAsJsonObject();
            String id = serializedHotlinkObject.get("id").getAsString();
            boolean isDirectory = serializedHotlinkObject.get("isDirectory").getAsBoolean();
            String path = serializedHotlinkObject.get("path").getAsString();

            // Create hotlink and add to list

            FileSystemFileHotlink hotlink = FileSystemFileHotlink.createInstance(id, isDirectory, new File(path));
            hotlinks.add(hotlink);
        }

        setAll(hotlinks);
    }
}
