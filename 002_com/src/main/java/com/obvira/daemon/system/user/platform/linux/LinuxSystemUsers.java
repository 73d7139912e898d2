/*
 * Checks, creates and wraps Linux accounts by name by running id and useradd as child processes.
 * get builds a LinuxSystemUser handle without touching the system. create runs useradd and then
 * returns that handle from get.
 */
package com.obvira.daemon.system.user.platform.linux;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.system.user.ISystemUsers;

public class LinuxSystemUsers implements ISystemUsers
{
    /**
     * {@inheritDoc}
     */
    public boolean exists(String name) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.spawn("id", new String[]{quote(name)});
        childProcess.waitForExit();

        // id exits with 1 for an unknown user, so only exit codes other than 0 and 1 count as a
        // failed check.
        if (childProcess.getExitCode() != 0 && childProcess.getExitCode() != 1) {
            throw new LinuxSystemUserException("Could not check if user exists");
        }

        // For an existing account, id prints a line beginning with "uid=". The account therefore
        // counts as existing when the first character of the first output item is 'u'.
        return (
            childProcess.getIo().getOutputItems().get(0) != null &&
            childProcess.getIo().getOutputItems().get(0).getValue().charAt(0) == 'u'
        );
    }

    /**
     * {@inheritDoc}
     */
    public LinuxSystemUser create(String name, String password) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.addEnvironmentVariable("PASSWORD", password);
        // The password goes in PASSWORD and is hashed by openssl passwd -6 inside a command
        // substitution, so useradd -p gets a SHA-512 crypt hash instead of plain text. This only
        // works if a shell evaluates the argument.
        childProcess.spawn("useradd", new String[]{ "-p", "\"$(printf '%s\\n' \"$PASSWORD\" | openssl passwd -6 -stdin)\"", quote(name)});
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not create");
        }
        return this.get(name);
    }

    /**
     * {@inheritDoc}
     */
    public LinuxSystemUser get(String name)
    {
        // No command is run, so a handle is made for any name, whether or not the account exists.
        return new LinuxSystemUser(name);
    }

    /**
     * @param value String
     *
     * @return String
     */
    private static String quote(String value)
    {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
