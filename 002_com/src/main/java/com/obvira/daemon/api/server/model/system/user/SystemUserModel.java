/*
 * Exposes only a system user's uuid to the API. Any exception from getUuid passes out of the
 * constructor.
 */
package com.obvira.daemon.api.server.model.system.user;

import com.obvira.daemon.system.user.SystemUser;
import com.google.gson.annotations.SerializedName;

public class SystemUserModel {

    @SerializedName("uuid")
    private String uuid;

    public SystemUserModel(final SystemUser user) throws Exception {
        this.uuid = user.getUuid();
    }
}
