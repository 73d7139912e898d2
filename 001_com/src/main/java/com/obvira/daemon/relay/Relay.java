/*
 * Declares a public class in the relay package with no fields or methods.
 */
package com.obvira.daemon.relay;

public class Relay {

}
