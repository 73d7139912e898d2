/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvira.daemon.platform.windows.packages;

public class WindowsPackage {

}
