/*
 * Declares an empty Security class that has no members.
 */
package com.obvira.daemon.common.security;

public class Security
{
}
