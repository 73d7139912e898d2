/*
 * Linux user identified only by its name. Each operation spawns a command-line tool through a
 * ChildProcess, waits for it to exit, and turns an unexpected exit code into
 * LinuxSystemUserException. Names and paths are wrapped by quote in single quotes. Passwords are
 * passed in the PASSWORD environment variable and never appear as plain arguments. The static
 * exists and create methods act on a bare name before any instance exists.
 */
package com.obvira.daemon.system.user.linux;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.system.user.ISystemUser;

import java.io.File;
import java.util.List;

public class LinuxSystemUser implements ISystemUser
{
    private String name;

    public LinuxSystemUser(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public void delete() throws Exception
    {
        // Kill all running user processes
        killProcesses();

        // userdel fails while the user still has running processes, so killProcesses must run
        // before it.
        var childProcess = ChildProcesses.create();
        childProcess.spawn("userdel", new String[]{ getName() });
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) throw new LinuxSystemUserException("Could not delete");
    }

    public void setPassword(String password) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        // The variable holds "name:password", the line format chpasswd reads.
        childProcess.addEnvironmentVariable("PASSWORD", getName() + ":" + password);
        // Arguments form printf '%s\n' "$PASSWORD" | chpasswd, which prints the name:password line
        // and feeds it to chpasswd.
        childProcess.spawn("printf", new String[]{ "'%s\\n'", "\"$PASSWORD\"", "|", "chpasswd" });
    	childProcess.waitForExit();

		if (childProcess.getExitCode() != 0) {
			throw new LinuxSystemUserException("Could not set password");
		}
    }

    public void assignFileSystemFilePermission(File directory) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        // chown with a bare user name changes only the owner, not the group. -R applies it to the
        // directory and everything below it.
        childProcess.spawn("chown", new String[]{ "-R", quote(getName()), quote(directory.getPath()) });
	    childProcess.waitForExit();

		if (childProcess.getExitCode() != 0) throw new LinuxSystemUserException("Could not assign permissions");
    }

    /**
     * Stops at the first failing file, so files handled before it keep their new owner.
     */
    public void assignFileSystemFilePermission(List<File> files) throws Exception
    {
        for (File file : files) assignFileSystemFilePermission(file);
    }

    public void setHomeDirectory(File directory) throws Exception
    {
    	ChildProcess childProcess = ChildProcesses.create();
        // usermod -d without -m only changes the recorded home path and does not move existing
        // contents.
        childProcess.spawn("usermod", new String[]{ "-d", quote(directory.getPath()), quote(getName()) });
	    childProcess.waitForExit();

	    if (childProcess.getExitCode() != 0) throw new LinuxSystemUserException("Could not set home directory");
    }

    private void killProcesses() throws Exception
    {
    	var childProcess = ChildProcesses.create();
        childProcess.spawn("pkill", new String[]{ "-u", quote(getName()) });
        childProcess.waitForExit();

        // pkill exits with 1 when no process matched, so a user with nothing running is not an
        // error.
        if (childProcess.getExitCode() != 0 && childProcess.getExitCode() != 1) throw new LinuxSystemUserException("Could not kill processes");
    }

    public static boolean exists(String name) throws Exception
    {
        var childProcess = ChildProcesses.create();
        childProcess.spawn("id", new String[]{ quote(name) });
        childProcess.waitForExit();

        // id exits with 1 for an unknown user, which is an answer here rather than a failure.
        if (!(childProcess.getExitCode() == 0 || childProcess.getExitCode() == 1)) throw new LinuxSystemUserException("Could not check if user exists");

        // True only when the first output item starts with 'u', as in the "uid=1001(name) ..."
        // line that id prints for a known user.
        return childProcess.getIo().getOutputItems().get(0) != null && childProcess.getIo().getOutputItems().get(0).getValue().charAt(0) == 'u';
    }

    public static void create(String name, String password) throws Exception
    {
        var childProcess = ChildProcesses.create();
        childProcess.addEnvironmentVariable("PASSWORD", password);
        // The $(...) hashes the PASSWORD value with openssl passwd -6 (SHA-512 crypt), and useradd
        // -p stores that hash.
        childProcess.spawn("useradd", new String[]{ "-p", "\"$(printf '%s\\n' \"$PASSWORD\" | openssl passwd -6 -stdin)\"", quote(name) });
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) throw new LinuxSystemUserException("Could not create");
    }

    private static String quote(String value)
    {
        // Closes the quote, adds an escaped quote and reopens it: O'Brien becomes 'O'\''Brien'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
