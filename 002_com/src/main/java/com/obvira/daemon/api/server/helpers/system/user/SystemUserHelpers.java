/*
 * Throws SystemUserNotFoundException when SystemUsers reports no user with the given name; any
 * exception from that lookup propagates to the caller.
 */
package com.obvira.daemon.api.server.helpers.system.user;

import com.obvira.daemon.system.user.SystemUserNotFoundException;
import com.obvira.daemon.system.user.SystemUsers;

public class SystemUserHelpers {

    public static void ensureExists(String name) throws Exception {
        if (!SystemUsers.exists(name)) {
            throw new SystemUserNotFoundException(
                    "System user not found"
            );
        }
    }
}
