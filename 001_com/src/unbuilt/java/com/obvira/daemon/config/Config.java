/*
 * Adds nothing to the common Config; it only gives the class a name in this package.
 */
package com.obvira.daemon.config;

public class Config extends com.obvira.daemon.common.config.Config {

}
