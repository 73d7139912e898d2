/*
 * Fetches the current license from the daemon's license API endpoint and keeps it in a shared
 * CachedValue. Lookups by hash are delegated to the common Licenses class.
 */
package com.obvira.daemon.license;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.common.cache.CachedValue;
import com.obvira.daemon.common.license.License;
import com.obvira.daemon.common.license.LicenseHash;
import com.obvira.daemon.common.license.current.CurrentLicense;
import com.google.gson.JsonObject;

public class Licenses
{
    private static final CachedValue<CurrentLicense> current = new CachedValue<>();

    public static CurrentLicense getCurrent() throws Exception
    {
        return current.handle(() -> {
            ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/license");
            QueryResponse response = query.get();

            // Expects a JSON body with a "response" object that holds "hash" and
            // "syncHasTimedOut". If a field is missing, Gson's get returns null and the getAs call
            // that follows throws, so the whole fetch fails.
            JsonObject result = response.getJsonObject().get("response").getAsJsonObject();

            String hash = result.get("hash").getAsString();
            CurrentLicense license = new CurrentLicense(LicenseHash.create(hash));

            /* Pre-fill the sync timeout state from the response */
            license.dataLayer.setValue("syncHasTimedOut", result.get("syncHasTimedOut").getAsBoolean());

            return license;
        });
    }

    public static License get(LicenseHash hash)
    {
        return com.obvira.daemon.common.license.Licenses.get(hash);
    }
}
