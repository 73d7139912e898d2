/*
 * Wraps one account name and changes that account by running the standard user tools as child
 * processes. Each operation creates a fresh child process, waits for it to exit, and turns an
 * unexpected exit code into LinuxSystemUserException. Names and paths are backslash-escaped and
 * wrapped in double quotes before they become arguments.
 */
package com.obvira.daemon.platform.linux.system.user;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.system.user.ISystemUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LinuxSystemUser implements ISystemUser {
    private final String             name;

    public LinuxSystemUser(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void delete() throws Exception {
        // Processes are ended first because userdel refuses to remove an account that still has
        // running processes.
        this.killProcesses();

        ChildProcess childProcess = ChildProcesses.create();

        childProcess.spawn("userdel", new String[]{this.getName()});

        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not delete");
        }
    }

    @Override
    public void setPassword(String password) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        // chpasswd reads lines of the form name:password, so the whole pair goes into the
        // environment rather than into the argument list.
        childProcess.addEnvironmentVariable("PASSWORD", this.getName() + ":" + password);
        childProcess.spawn("printf", new String[]{"'%s\\n'", "\"$PASSWORD\"", "|", "chpasswd"});

        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not set password");
        }
    }

    @Override
    public void assignFileSystemFilePermission(File file) throws Exception {
        // Delegates with a one-element list so both overloads run the same chown call.
        assignFileSystemFilePermission(new ArrayList<>() {{
            add(file);
        }});
    }

    @Override
    public void assignFileSystemFilePermission(List<File> files) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();

        String systemUserName = this.getName();

        // For user svc and path /srv/a$b the arguments become -R, "svc" and "/srv/a\$b"; an empty
        // file list leaves only -R and the owner.
        List<String> args = new ArrayList<>() {{
            add("-R");
            add("\"" + escapeForDoubleQuotes(systemUserName) + "\"");
            addAll(files.stream().map(file -> "\"" + escapeForDoubleQuotes(file.getPath()) + "\"").collect(Collectors.toList()));
        }};

        childProcess.spawn("chown", args.toArray(String[]::new));

        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not assign permissions");
        }
    }

    @Override
    public void setHomeDirectory(File directory) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        // Without -m, usermod only records the new home path and leaves existing files where they
        // are.
        childProcess.spawn("usermod", new String[]{"-d", "\"" + escapeForDoubleQuotes(directory.getPath()) + "\"", "\"" + escapeForDoubleQuotes(this.getName()) + "\""});
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not set home directory");
        }
    }

    private void killProcesses() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.spawn("pkill", new String[]{"-u", "\"" + escapeForDoubleQuotes(this.getName()) + "\""});
        childProcess.waitForExit();

        // pkill exits 1 when no process matched, which is normal for an idle account, so exit
        // codes 0, 1 and 2 are all accepted.
        if (childProcess.getExitCode() != 0 && childProcess.getExitCode() != 1 && childProcess.getExitCode() != 2) {
            throw new LinuxSystemUserException("Could not kill processes");
        }
    }

    // Escapes the characters that keep a special meaning inside a double-quoted shell word
    private static String escapeForDoubleQuotes(String value) {
        if (value == null) {
            return null;
        }

        // Backslashes are doubled first so the backslashes added for the other characters are not
        // doubled again; a null value returns null.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
    }
}
