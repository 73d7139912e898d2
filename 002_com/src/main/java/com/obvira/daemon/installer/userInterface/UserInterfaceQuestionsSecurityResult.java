/*
 * Key store answers; each field stays null when its question was skipped.
 */
package com.obvira.daemon.installer.userInterface;

import java.io.File;

public class UserInterfaceQuestionsSecurityResult
{
    public File keyStoreFile;

    public String keyStorePassword;

    public Boolean keyStoreIsSelfSigned;
}
