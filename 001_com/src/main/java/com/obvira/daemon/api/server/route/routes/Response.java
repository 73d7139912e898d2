/*
 * Holds one private name field, fixed at the value below and never reassigned.
 */
package com.obvira.daemon.api.server.route.routes;

class Response {

    private String name = "ObviRa Daemon";
}
