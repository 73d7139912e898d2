/*
 * Command-line options filled in by JCommander; Main and Application each parse argv into their
 * own instance, and Application's static copy is the one the startup steps read. Boolean options
 * without an arity act as switches: giving the flag sets them to true.
 */
package com.obvira.daemon;

import com.beust.jcommander.Parameter;

public class Args
{
    /**
     * Main starts Application only when this is set.
     */
    @Parameter(names = "-dev", description = "Enable developer mode")
    public Boolean dev = false;

    @Parameter(names = "-enable-relay", description = "Enable relay server regardless of whether it is the host")
    public Boolean enableRelay = false;

    @Parameter(names = "-relay-server-port")
    public Integer relayServerPort;

    /**
     * Null unless given; when present, Application writes it into daemon.properties before the
     * main initializers run.
     */
    @Parameter(names = "-api-server-port")
    public Integer apiServerPort;

    @Parameter(names = "-api-client-domain")
    public String apiClientDomain;

    @Parameter(names = "-api-client-version")
    public String apiClientVersion;

    /**
     * This and -uninstall both make Application exit with code 0 after their step; uninstall is
     * checked first, so giving both only uninstalls.
     */
    @Parameter(names = "-install-only")
    public Boolean installOnly = false;

    @Parameter(names = "-uninstall")
    public Boolean shouldUninstall = false;

    @Parameter(names = "-ip", description = "Bind to a specific IP address")
    public String ip;

    @Parameter(names = "-root-directory", description = "Directory holding daemon.properties and the daemon's files")
    public String rootDirectory;

    @Parameter(names = "-windows-bridge-path", description = "Path of the Windows bridge DLL")
    public String windowsBridgePath;

    @Parameter(names = "-log-child-process", description = "Log the output of child processes")
    public boolean logChildProcess = false;

    @Parameter(names = "-ignore-node-status-handshake", description = "Go on with the start when the status handshake fails")
    public boolean ignoreNodeStatusHandshake = false;

    @Parameter(names = "-installer-api-domain")
    public String installerApiDomain;

    @Parameter(names = "-installer-authentication-token")
    public String installerAuthenticationToken;

    @Parameter(names = "-installer-keystore-file")
    public String installerKeyStoreFile;

    @Parameter(names = "-installer-keystore-password")
    public String installerKeyStorePassword;

    /**
     * Null when absent, and since no arity is set, giving the flag sets it to true, so false
     * cannot be passed here.
     */
    @Parameter(names = "-installer-keystore-self-signed")
    public Boolean installerKeyStoreIsSelfSigned = null;

    /**
     * Null when not given, so the installer leaves api.client.security.enabled as it is.
     */
    @Parameter(names = "-installer-api-is-secure", arity = 1)
    public Boolean installerApiIsSecure = null;
}
