/*
 * The two answers accepted by the installer's yes/no prompt through TextIO's enum reader.
 */
package com.obvira.daemon.installer.userInterface;

public enum YesNoEnum
{
    yes,
    no
}
