/*
 * Empty class with no fields or methods; nothing uses it here.
 */
package com.obvira.daemon.windows.packages;

public class WindowsPackage
{
}
