/*
 * Keeps the daemon's hotlinks in a static list and syncs that list from the API. update fetches
 * every hotlink, adds any id not yet held and overwrites the flag and path of ids already held.
 * Ids missing from the response stay in the list. create rejects an id that is already present, so
 * ids added through it stay unique.
 */
package com.obvira.daemon.fileSystem.file.hotlink;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.QueryResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Hotlinks {
  private static List<Hotlink> hotlinks = new ArrayList<>();
  
  public static List<Hotlink> getAll() {
    return hotlinks;
  }

  public static Hotlink get(String id) {
    for (Hotlink hotlink : Hotlinks.getAll()) {
      if (hotlink.getId().equals(id)) {
        return hotlink;
      }
    }

    return null;
  }

  public static boolean exists(String id) {
    for (Hotlink hotlink : Hotlinks.getAll()) {
      if (hotlink.getId().equals(id)) {
        return true;
      }
    }

    return false;
  }

  public static Hotlink create(String id, boolean isDirectory, File file) throws HotlinkException {
    if (exists(id)) {
      throw new HotlinkException("Hotlink " + id + " already exists");
    }

    Hotlink hotlink = new Hotlink(id, isDirectory, file);

    hotlinks.add(hotlink);

    return hotlink;
  }
  
  /**
   * Expects a "response" array of objects with id, isDirectory and path fields. If a field is
   * missing, the Gson read fails and the exception propagates, but entries handled before it keep
   * their changes.
   */
  public static void update() throws Exception {
    ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/file/hotlink/all");
    QueryResponse queryResponse = query.get();

    for (JsonElement serializedHotlink : queryResponse.getJsonObject().get("response").getAsJsonArray()) {
      JsonObject serializedHotlinkObject = serializedHotlink.getAsJsonObject();

      // Checking first keeps create from throwing HotlinkException for an id that is already
      // present.
      if (!exists(serializedHotlinkObject.get("id").getAsString())) {
        create(serializedHotlinkObject.get("id").getAsString(), serializedHotlinkObject.get("isDirectory").getAsBoolean(), new File(serializedHotlinkObject.get("path").getAsString()));
      } else {
        // The existing object is updated in place, so anyone holding a reference to it sees the
        // new flag and path.
        Hotlink hotlink = get(serializedHotlinkObject.get("id").getAsString());

        hotlink.setIsDirectory(serializedHotlinkObject.get("isDirectory").getAsBoolean());
        hotlink.setFile(new File(serializedHotlinkObject.get("path").getAsString()));
      }
    }
  }
}
