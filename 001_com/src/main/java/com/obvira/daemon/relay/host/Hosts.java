/*
 * Loads the list of relay hosts from the API once and caches it in a static field, building each
 * Host and its Network from the JSON response. Later calls reuse the cached list, so getPrimary
 * and hasCurrent read the same data without a new request.
 */
package com.obvira.daemon.relay.host;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Hosts {

    /**
     * Null until the first successful getAll; after that it is never refreshed.
     */
    private static List<Host> allHosts;

    public static List<Host> getAll() throws Exception {
        // If the request or parsing throws, the field stays null, so the next call tries again.
        if (allHosts == null) {
            ApiQuery query = ApiClient.createQuery("infrastructure/relay/host/all");
            List<Host> hosts = new ArrayList<Host>();
            // Expects a JSON object whose response field is an array; each element needs id,
            // isPrimary and a network object with domain, socket.port, api.port and api.isSecure,
            // or a Gson accessor throws.
            for (JsonElement jsonElement : query.get().getJsonObject().get("response").getAsJsonArray()) {
                Host host = new Host(jsonElement.getAsJsonObject().get("id").getAsString());
                host.setIsPrimary(jsonElement.getAsJsonObject().get("isPrimary").getAsBoolean());
                JsonObject networkJsonObject = jsonElement.getAsJsonObject().get("network").getAsJsonObject();
                host.getNetwork().setDomain(networkJsonObject.get("domain").getAsString());
                host.getNetwork().setSocketPort(networkJsonObject.getAsJsonObject().get("socket").getAsJsonObject().get("port").getAsInt());
                host.getNetwork().setApiPort(networkJsonObject.getAsJsonObject().get("api").getAsJsonObject().get("port").getAsInt());
                host.getNetwork().setApiIsSecure(networkJsonObject.getAsJsonObject().get("api").getAsJsonObject().get("isSecure").getAsBoolean());
                hosts.add(host);
            }
            // Assigned only after every element has parsed, so a partial list is never cached.
            allHosts = hosts;
        }
        return allHosts;
    }

    /**
     * Returns the first host flagged primary in API order, or null when none is.
     */
    public static Host getPrimary() throws Exception {
        for (Host host : Hosts.getAll()) {
            if (host.isPrimary()) {
                return host;
            }
        }
        return null;
    }

    public static boolean hasCurrent() throws Exception {
        // True when the cached list has at least one host; an empty response array gives false.
        return Hosts.getAll().size() > 0 ? true : false;
    }

}
