package com.obvira.daemon.common.license.system;

import com.obvira.daemon.common.license.License;
import com.obvira.daemon.common.license.api.client.LicenseApiClient;
import com.obvira.daemon.common.license.api.client.LicenseApiClientQuery;
import com.obvira.daemon.common.license.api.client.LicenseApiClientQueryResponse;
import com.google.gson.JsonObject;

import oshi.SystemInfo;

/**
 * LicenseSystems is the container for systems which belong to a License
 */
public class LicenseSystems {

    private License license;

    /**
     * @param license The License instance which will be used internally
     */
    public LicenseSystems(License license) {
        this.license = license;
    }

    /**
     * Returns the instance of the LicenseSystem. It doesn't check if the system exists.
     *
     * @param id The identifier for the license system
     * @return The LicenseSystem instance based on the identifier
     */
    public LicenseSystem get(String id) {
        // Builds a new instance on every call and makes no server request.
        return new LicenseSystem(this.license, id);
    }

    /**
     * Returns the LicenseSystem of the machine this code runs on.
     * The system identifier is generated based on the hardware.
     *
     * @return The LicenseSystem of the current machine
     */
    public LicenseSystem getCurrent() {
        // Reads the processor ID through OSHI on each call; the result is not kept.
        return get(getId());
    }

    /**
     * Returns true if the given License/System combination is found
     *
     * @param id The system identifier
     * @return Returns true if it exists and otherwise false
     * @throws Exception This exception will get thrown when the API client returns an exception
     */
    public boolean exists(String id) throws Exception {

        LicenseApiClientQuery query = LicenseApiClient.createQuery("license/system");
        // The hash is sent with its original casing, even though local comparisons ignore case.
        query.getParameters().create("hash", this.license.getHash().toString());
        query.getParameters().create("id", id);
        // Status codes are inspected below instead of by the query.
        query.setShouldHandleResponse(false);

        LicenseApiClientQueryResponse response = query.get();

        // Only a 404 answer yields false; every other status code returns true.
        if (response.getStatusCode() == 404) {
            return false;
        }

        return true;

    }

    /**
     * Registers the given system identifier for the License
     *
     * @param id The system identifier
     * @throws Exception Thrown when the system maximum is exceeded, the system already exists
     *                   or the license server returns another error
     */
    public void create(String id) throws Exception {

        LicenseApiClientQuery query = LicenseApiClient.createQuery("license/system");
        query.getParameters().create("hash", this.license.getHash().toString());
        query.getParameters().create("id", id);
        query.setShouldHandleResponse(false);

        LicenseApiClientQueryResponse response = query.post();

        // Any non-200 answer is expected to carry an error object; known codes map to typed
        // exceptions, anything else throws a plain Exception carrying the error status.
        if (response.getStatusCode() != 200) {

            JsonObject errorObject = response.getJsonObject().get("error").getAsJsonObject();

            // A missing code skips the typed exceptions and falls through to the generic one.
            if (errorObject.get("code") != null) {
                if (errorObject.get("code").getAsString().equals("SYSTEM_MAX_EXCEEDED")) {
                    throw new LicenseSystemMaxExceededException("System maximum exceeded");
                } else if (errorObject.get("code").getAsString().equals("SYSTEM_ALREADY_EXISTS")) {
                    throw new LicenseSystemAlreadyExistsException("System already exists");
                }
            }

            throw new Exception(response.getJsonObject().get("error").getAsJsonObject().get("status").getAsString());

        }
    }

    /**
     * Generates an identifier from the hardware
     *
     * @return The identifier
     */
    private static String getId() {
        SystemInfo systemInfo = new SystemInfo();
        String processorId = systemInfo.getHardware().getProcessor().getProcessorIdentifier().getProcessorID();
        // Keeps only letters, digits and colons, e.g. "AB-12 cd" becomes "AB12cd", so the same
        // processor ID always yields the same system id.
        return processorId.replaceAll("[^a-zA-Z0-9:]", "");
    }

}
