package com.obvira.daemon.fileSystem.remote;

import com.obvira.daemon.TestSupport;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * For trying the remote file system by hand, behind the licence as the tests do: the panel
 * stand-in holding two users (alice, whose uploads may not end in .exe and who has 10 MB, and
 * bob), the daemon's API server and an SFTP host started from the panel's host list.
 * Usage: java -cp target/daemon.jar:target/test-classes com.obvira.daemon.fileSystem.remote.RemoteFileSystemTry [sftp port]
 */
public class RemoteFileSystemTry
{
    public static void main(String[] args) throws Exception
    {
        int apiPort = TestSupport.startApiServer().getPort();
        int sftpPort = args.length > 0 ? Integer.parseInt(args[0]) : TestSupport.freePort();

        JsonObject host = new JsonObject();
        host.addProperty("implementation", "SFTP");
        host.addProperty("port", sftpPort);
        host.addProperty("isSecure", false);

        synchronized (TestSupport.getPanel()) {
            TestSupport.getPanel().array("remoteHosts").add(host);
            TestSupport.getPanel().array("remoteUsers").add(user("alice", 10L, "exe"));
            TestSupport.getPanel().array("remoteUsers").add(user("bob", null));
        }

        RemoteFileSystemHosts.start();

        System.out.println("Root directory: " + TestSupport.getRootDirectory());
        System.out.println("API server: http://127.0.0.1:" + apiPort + " (x-daemon-token: " + TestSupport.TOKEN + ")");
        System.out.println("SFTP host: sftp -P " + sftpPort + " alice@127.0.0.1 (password alice-password; bob: bob-password)");
        System.out.println("Sessions: curl -H 'x-daemon-token: " + TestSupport.TOKEN + "' http://127.0.0.1:" + apiPort + "/filesystem/remote/user/session/all");

        Thread.currentThread().join();
    }

    private static JsonObject user(String name, Long allocationSize, String... blacklisted)
    {
        File rootDirectory = new File(TestSupport.getRootDirectory(), "remote/" + name);
        rootDirectory.mkdirs();

        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("password", name + "-password");
        user.addProperty("rootDirectory", rootDirectory.getAbsolutePath());
        user.addProperty("allocationSize", allocationSize);

        JsonArray extensions = new JsonArray();
        for (String extension : blacklisted) {
            extensions.add(extension);
        }
        user.add("blacklistedExtensions", extensions);

        return user;
    }
}
