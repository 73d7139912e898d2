/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.obvira.daemon.docker.implementation.generic.image;

public class GenericDockerImage {
}
