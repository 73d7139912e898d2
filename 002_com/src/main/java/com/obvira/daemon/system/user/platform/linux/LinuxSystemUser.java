/*
 * Manages one Linux account by name by running userdel, chpasswd, chown, usermod and pkill as
 * child processes. Each method waits for its process to exit and turns a failing exit code into
 * LinuxSystemUserException. User names and paths are wrapped in shell single quotes by quote
 * before they are passed. delete ends the user's processes before it removes the account.
 */
package com.obvira.daemon.system.user.platform.linux;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.system.user.ISystemUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LinuxSystemUser implements ISystemUser
{
    private String name;

    /**
     * @param name String
     */
    public LinuxSystemUser(String name)
    {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * {@inheritDoc}
     */
    public void delete() throws Exception
    {
        // The user's processes are ended first because userdel reports failure while the account
        // is still in use.
        this.killProcesses();

        ChildProcess childProcess = ChildProcesses.create();
        childProcess.spawn("userdel", new String[]{this.getName()});
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not delete");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setPassword(String password) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        // chpasswd reads lines of the form name:password. The pair travels in the PASSWORD
        // environment variable, so the password does not appear in the argument list.
        childProcess.addEnvironmentVariable("PASSWORD", this.getName() + ":" + password);
        // printf '%s\n' writes the pair with a trailing newline, and the pipe feeds it to
        // chpasswd. The "|" and "$PASSWORD" pieces only take effect if the arguments are read as
        // one shell command line.
        childProcess.spawn("printf", new String[]{"'%s\\n'", "\"$PASSWORD\"", "|", "chpasswd"});
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not set password");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void assignFileSystemFilePermission(File file) throws Exception
    {
        // The single file is wrapped in a one-element list, so both overloads run the same chown.
        this.assignFileSystemFilePermission(new ArrayList<File>() {{
            add(file);
        }});
    }

    /**
     * {@inheritDoc}
     */
    public void assignFileSystemFilePermission(List<File> files) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();

        String systemUserName = this.getName();
        // -R makes chown recursive, so a directory's whole tree goes to the user. Each path is
        // quoted, so /srv/a b becomes '/srv/a b'.
        List<String> args = new ArrayList<String>() {{
            add("-R");
            add(quote(systemUserName));
            addAll(files.stream().map(file -> quote(file.getPath())).collect(Collectors.toList()));
        }};
        childProcess.spawn("chown", args.toArray(new String[0]));
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not assign permissions");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHomeDirectory(File directory) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        // usermod -d only changes the recorded home path; without -m it does not move existing
        // files.
        childProcess.spawn("usermod", new String[]{ "-d", quote(directory.getPath()), quote(this.getName())});
        childProcess.waitForExit();
        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not set home directory");
        }
    }

    /**
     * @return void
     * @throws Exception
     */
    private void killProcesses() throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.spawn("pkill", new String[]{"-u", quote(this.getName())});
        childProcess.waitForExit();
        // pkill exits with 1 when no process matched, which is normal for an idle user. Codes 0, 1
        // and 2 are accepted, and any other code throws.
        if (childProcess.getExitCode() != 0 && childProcess.getExitCode() != 1 && childProcess.getExitCode() != 2) {
            throw new LinuxSystemUserException("Could not kill processes");
        }
    }

    /**
     * @param value String
     *
     * @return String
     */
    private static String quote(String value)
    {
        // Each embedded quote closes the quoted string, adds an escaped quote and reopens it, so
        // it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
