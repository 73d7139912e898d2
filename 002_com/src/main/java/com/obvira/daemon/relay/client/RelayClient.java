/*
 * Relay client type that declares no fields or methods.
 */
package com.obvira.daemon.relay.client;

public class RelayClient
{
}
