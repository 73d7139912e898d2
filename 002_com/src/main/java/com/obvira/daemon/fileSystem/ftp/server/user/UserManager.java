/*
 * Implements Apache FtpServer's user manager on top of the daemon's remote API. Each lookup
 * queries the user's endpoint and builds a User from the response. That User gets its home
 * directory path, a write permission, a transfer rate permission and lists of writeable and
 * readable file extensions. authenticate checks credentials through the Authentication helper and
 * then loads the user with getUserByName. Listing names always throws, delete and save do nothing,
 * and there is never an admin.
 */
package com.obvira.daemon.fileSystem.ftp.server.user;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.fileSystem.ftp.server.user.authentication.Result;
import com.obvira.daemon.fileSystem.ftp.server.user.authority.WritePermission;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;

public class UserManager implements org.apache.ftpserver.ftplet.UserManager
{
    /**
     * Get the user by the username.
     *
     * @param name user name
     * @return user object
     */
    @Override
    public User getUserByName(String name) throws FtpException
    {
        try {
            // The name goes straight into the query path, for example
            // "infrastructure/node/daemon/filesystem/ftp/user/alice".
            ApiQuery apiQuery = ApiClient.createQuery("infrastructure/node/daemon/filesystem/ftp/user/" + name);
            QueryResponse apiQueryResponse = apiQuery.get();

            // The home directory is read from response.directory.path in the JSON reply.
            User user = new User(
                name,
                new File(apiQueryResponse.getJsonObject().get("response").getAsJsonObject().get("directory").getAsJsonObject().get("path").getAsString())
            );

            user.addAuthority(new WritePermission(user));
            // Apache's TransferRatePermission takes the maximum download rate and then the maximum
            // upload rate, both 1000 here.
            user.addAuthority(new TransferRatePermission(1000, 1000));

            // response.file.extension must be an object holding "writeable" and "readable" string
            // arrays, otherwise a Gson call throws and is rewrapped below.
            JsonElement extensions = apiQueryResponse.getJsonObject().get("response").getAsJsonObject().get("file").getAsJsonObject().get("extension");

            JsonArray writeExtensionsJsonArray = extensions.getAsJsonObject().get("writeable").getAsJsonArray();
            List<String> writeableExtensions = new ArrayList<>();

            for (int i = 0; i < writeExtensionsJsonArray.size(); i++) {
                writeableExtensions.add(writeExtensionsJsonArray.get(i).getAsString());
            }

            // Each array is copied element by element into a List<String> before being set on the
            // user, so ["txt","log"] becomes a two-entry list.
            user.getFiles().getExtensions().setWriteable(writeableExtensions);

            JsonArray readableExtensionsJsonArray = extensions.getAsJsonObject().get("readable").getAsJsonArray();
            List<String> readableExtensions = new ArrayList<>();

            for (int i = 0; i < readableExtensionsJsonArray.size(); i++) {
                readableExtensions.add(readableExtensionsJsonArray.get(i).getAsString());
            }

            // FtpFile.listFiles checks this readable list, so files whose extension is not in it
            // are left out of listings.
            user.getFiles().getExtensions().setReadable(readableExtensions);

            return user;
        } catch (Exception exception) {
            // Any failure, whether network, missing field or wrong JSON type, surfaces as an
            // FtpException carrying only the original message.
            throw new FtpException(exception.getMessage());
        }
    }

    /**
     * Get all user names.
     */
    @Override
    public String[] getAllUserNames() throws FtpException
    {
        // This method always throws, because user names cannot be listed.
        throw new FtpException("Not implemented");
    }

    /**
     * Apply delete action.
     *
     */
    @Override
    public void delete(String username) throws FtpException
    {
        // Currently not setup
    }

    /**
     * Apply save action.
     *
     */
    @Override
    public void save(org.apache.ftpserver.ftplet.User user) throws FtpException
    {
        // Currently not setup
    }

    /**
     * Check user existence.
     *
     * @param name username
     * @return true if a matching user is found, otherwise false
     */
    @Override
    public boolean doesExist(String name) throws FtpException
    {
        try {
            // Delegates to the static exists query, and any failure there is reported as an
            // FtpException.
            return exists(name);
        } catch (Exception exception) {
            throw new FtpException(exception.getMessage());
        }
    }

    /**
     * Authenticate an user.
     *
     * @param authentication authentication request
     * @return the authenticated user
     * @throws AuthenticationFailedException if authentication fails
     */
    @Override
    public User authenticate(Authentication authentication) throws AuthenticationFailedException
    {
        try {
            // Only username and password logins are accepted, so anonymous and other
            // authentication types fail here.
            if (!(authentication instanceof UsernamePasswordAuthentication)) {
                throw new AuthenticationFailedException("Authentication failed");
            }

            UsernamePasswordAuthentication usernamePasswordAuthentication = (UsernamePasswordAuthentication) authentication;

            String name = usernamePasswordAuthentication.getUsername();
            String password = usernamePasswordAuthentication.getPassword();

            Result authenticationResult = com.obvira.daemon.fileSystem.ftp.server.user.authentication.Authentication.authenticate(
                name,
                password
            );

            if (!authenticationResult.isValid()) {
                throw new AuthenticationFailedException("Invalid details");
            }

            // Once the credentials are valid, the full user is loaded with a second query, and a
            // failure there also counts as a failed login.
            return getUserByName(name);
        } catch (Exception exception) {
            // Every exception, including the AuthenticationFailedExceptions thrown above, is
            // rewrapped with its message only.
            throw new AuthenticationFailedException(exception.getMessage());
        }
    }

    @Override
    public String getAdminName() throws FtpException
    {
        // There is no admin account, so the name is null.
        return null;
    }

    @Override
    public boolean isAdmin(String username) throws FtpException
    {
        // No user is ever an admin, whatever the name.
        return false;
    }

    public static boolean exists(String name) throws Exception
    {
        // This queries the user's "/exists" endpoint, whose "response" field must be a JSON
        // boolean.
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/ftp/user/" + name + "/exists");

        return query.get().getJsonObject().get("response").getAsBoolean();
    }
}
