/*
 * Holds a process id, which stays null until a caller assigns it.
 */
package com.obvira.daemon.api.server.route.routes.network.port;

class GetResponse {

    Integer pid = null;
}
