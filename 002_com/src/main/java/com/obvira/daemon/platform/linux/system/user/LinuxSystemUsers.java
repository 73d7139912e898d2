/*
 * Looks up and creates Linux accounts by running id and useradd as child processes, and returns
 * LinuxSystemUser handles for later changes. get only wraps the name and never checks the system,
 * so create relies on useradd's exit code.
 */
package com.obvira.daemon.platform.linux.system.user;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.system.user.ISystemUsers;

import java.util.List;

public class LinuxSystemUsers implements ISystemUsers {
    @Override
    public boolean exists(String name) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.spawn("id", new String[]{"\"" + escapeForDoubleQuotes(name) + "\""});
        childProcess.waitForExit();

        // id exits 1 for an unknown name, so only other non-zero codes count as failures.
        if (childProcess.getExitCode() != 0 && childProcess.getExitCode() != 1) {
            throw new LinuxSystemUserException("Could not check if user exists");
        }

        List<OutputItem> outputItems = childProcess.getIo().getOutputItems();

        if (outputItems.size() < 1) {
            throw new LinuxSystemUserException(
                    "Could not check whether user exists. No output received from query."
            );
        }

        OutputItem lastItem = outputItems.get(outputItems.size() - 1);

        if (lastItem.getValue().length() < 1) {
            throw new LinuxSystemUserException(
                    "Could not check whether user exists. Output was empty."
            );
        }

        // An existing account makes id print a line starting with uid=, so a first character of u
        // means the name exists; any other first character is read as absent.
        return lastItem.getValue().charAt(0) == 'u';
    }

    @Override
    public LinuxSystemUser create(String name, String password) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        // The plain password is put only in the environment; the -p argument is written to hash it
        // with openssl passwd -6, since useradd -p takes an already encrypted value.
        childProcess.addEnvironmentVariable("PASSWORD", password);

        childProcess.spawn(
                "useradd", new String[]{"-p", "\"$(printf '%s\\n' \"$PASSWORD\" | openssl passwd -6 -stdin)\"", "\"" + escapeForDoubleQuotes(name) + "\""}
        );

        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new LinuxSystemUserException("Could not create");
        }

        return this.get(name);
    }

    @Override
    public LinuxSystemUser get(String name) {
        return new LinuxSystemUser(name);
    }

    // Escapes the characters that keep a special meaning inside a double-quoted shell word
    private static String escapeForDoubleQuotes(String value) {
        if (value == null) {
            return null;
        }

        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
    }
}
