/*
 * Declares a public class in the relay client package with no fields or methods.
 */
package com.obvira.daemon.relay.client;

public class Client {



}
