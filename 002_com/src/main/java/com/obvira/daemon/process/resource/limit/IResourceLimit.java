/*
 * Marker interface with no methods, implemented by the CPU, disk and RAM limit classes.
 */
package com.obvira.daemon.process.resource.limit;

public interface IResourceLimit {}
