/*
 * Loads the relay host list from the infrastructure API once and keeps it in a static field.
 * getPrimary and hasCurrent both read through getAll, so the first call to any of them starts the
 * fetch. A failed fetch leaves the cache null, so the next call tries again.
 */
package com.obvira.daemon.relay.host;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RelayHosts
{
    private static List<RelayHost> allHosts;

    public static List<RelayHost> getAll() throws Exception
    {
        if(allHosts == null)
        {
            ApiQuery query = ApiClient.createQuery("infrastructure/relay/host/all");

            List<RelayHost> hosts = new ArrayList<>();

            // Each element of the response array needs id, isPrimary and a network object with
            // domain, socket.port, api.port and api.isSecure. A missing key makes the Gson lookup
            // fail, which ends the whole load before anything is cached.
            for(JsonElement jsonElement: query.get().getJsonObject().get("response").getAsJsonArray())
            {
                RelayHost host = new RelayHost(jsonElement.getAsJsonObject().get("id").getAsString());

                host.setIsPrimary(jsonElement.getAsJsonObject().get("isPrimary").getAsBoolean());

                JsonObject networkJsonObject = jsonElement.getAsJsonObject().get("network").getAsJsonObject();

                host.getNetwork().setDomain(networkJsonObject.get("domain").getAsString());
                host.getNetwork().setSocketPort(networkJsonObject.getAsJsonObject().get("socket").getAsJsonObject().get("port").getAsInt());
                host.getNetwork().setApiPort(networkJsonObject.getAsJsonObject().get("api").getAsJsonObject().get("port").getAsInt());
                host.getNetwork().setApiIsSecure(networkJsonObject.getAsJsonObject().get("api").getAsJsonObject().get("isSecure").getAsBoolean());

                hosts.add(host);
            }

            // The list is cached only after every host has parsed, so a partial list is never
            // stored.
            allHosts = hosts;
        }

        return allHosts;
    }

    public static RelayHost getPrimary() throws Exception
    {
        for(RelayHost host: getAll())
        {
            if(host.isPrimary()) return host;
        }

        // Returns the first host flagged primary, in API order, or null when no host is flagged.
        return null;
    }

    public static boolean hasCurrent() throws Exception
    {
        return getAll().size() > 0;
    }
}
