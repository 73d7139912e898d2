/*
 * Manages the machines registered under one license. It builds LicenseSystem handles for a given
 * id or for this machine, and queries the license server to check or register an id, sending the
 * license hash and the id as parameters. The current machine's id is derived locally from the
 * processor id and the MAC addresses of its network interfaces. Each server call turns off
 * automatic response handling so that status codes and error bodies can be inspected here.
 */
package com.obvira.daemon.common.license.system;

import com.obvira.daemon.common.license.License;
import com.obvira.daemon.common.license.api.client.LicenseApiClient;
import com.obvira.daemon.common.license.api.client.LicenseApiClientQuery;
import com.obvira.daemon.common.license.api.client.LicenseApiClientQueryResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.NetworkIF;

public class LicenseSystems {
    private License license;

    public LicenseSystems(License license) {
        this.license = license;
    }

    public LicenseSystem get(String id) {
        return new LicenseSystem(this.license, id);
    }

    public LicenseSystem getCurrent() {
        return this.get(LicenseSystems.getId());
    }

    public boolean exists(String id) throws Exception {
        final LicenseApiClientQuery query = LicenseApiClient.createQuery("license/system");

        query.getParameters().create("hash").setValue(this.license.getHash().toString());
        query.getParameters().create("id").setValue(id);
        // Any status other than 404 counts as existing, including server errors.
        query.setShouldHandleResponse(false);

        final LicenseApiClientQueryResponse response = query.get();

        return response.getStatusCode() != 404;
    }

    public void create(String id) throws Exception {
        final LicenseApiClientQuery query = LicenseApiClient.createQuery("license/system");

        query.getParameters().create("hash").setValue(this.license.getHash().toString());
        query.getParameters().create("id").setValue(id);

        query.setShouldHandleResponse(false);

        final LicenseApiClientQueryResponse response = query.post();

        // On failure, the error object's code picks a typed exception; any other error is rethrown
        // with its status text.
        if(response.getStatusCode() != 200) {
            final JsonObject errorObject = response.getJsonObject().get("error").getAsJsonObject();

            if(errorObject.get("code") != null) {
                if(errorObject.get("code").getAsString().equals("SYSTEM_MAX_EXCEEDED")) {
                    throw new LicenseSystemMaxExceededException("System maximum exceeded");
                }

                if(errorObject.get("code").getAsString().equals("SYSTEM_ALREADY_EXISTS")) {
                    throw new LicenseSystemAlreadyExistsException("System already exists");
                }
            }

            throw new Exception(response.getJsonObject().get("error").getAsJsonObject().get("status").getAsString());
        }
    }

    private static String getId() {
        final SystemInfo systemInfo = new SystemInfo();

        final List<String> macAddresses = new ArrayList<>();

        for(NetworkIF networkInterface : systemInfo.getHardware().getNetworkIFs()) {
            macAddresses.add(networkInterface.getMacaddr());
        }

        // The processor id comes first, followed by all MAC addresses joined without separators,
        // in the order the interfaces are listed.
        String id = systemInfo.getHardware().getProcessor().getProcessorIdentifier().getProcessorID() + String.join("", macAddresses);
        // Strip chars
        id = id.replaceAll("[^a-zA-Z0-9:]", "");

        // Only letters, digits and colons survive, so ab-12:CD becomes ab12:CD.
        return id;
    }
}
