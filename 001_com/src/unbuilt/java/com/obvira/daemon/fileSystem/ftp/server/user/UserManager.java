/*
 * Backs Apache FtpServer's user manager with a remote API reached through ApiClient. It builds
 * users, their home directory, system user, permissions and extension blacklist from a per-name
 * lookup. authenticate() checks the credentials, then reloads the user through that same lookup.
 * Names are percent-encoded as a single URL path segment. Listing names throws, delete and save do
 * nothing, and no one is an admin. Failures are rethrown as the interface's exception types,
 * carrying only the message.
 */
package com.obvira.daemon.fileSystem.ftp.server.user;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.QueryResponse;
import com.obvira.daemon.fileSystem.ftp.server.FtpServerException;
import com.obvira.daemon.fileSystem.ftp.server.user.authentication.AuthenticationResult;
import com.obvira.daemon.fileSystem.ftp.server.user.authority.WritePermission;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.system.user.SystemUsers;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;

public class UserManager implements org.apache.ftpserver.ftplet.UserManager {

    @Override
    public User getUserByName(String name) throws org.apache.ftpserver.ftplet.FtpException {
        try {
            // Encoding the name keeps, for example, "a/b" inside one path segment.
            ApiQuery apiQuery = ApiClient.createQuery("infrastructure/node/daemon/filesystem/ftp/user/" + UserManager.encodePathSegment(name));

            apiQuery.setShouldHandleResponse(false);

            QueryResponse apiQueryResponse = apiQuery.get();

            // A 404 means no such user and gives null. Any other non-200 status throws with the
            // API's error status text, which the catch below turns into an FtpException.
            if(apiQueryResponse.getStatusCode() != 200){
                if(apiQueryResponse.getStatusCode() == 404){
                    return null;
                }

                throw new FtpServerException(apiQueryResponse.getJsonObject().get("error").getAsJsonObject().get("status").getAsString());
            }

            JsonObject jsonResponseObject = apiQueryResponse.getJsonObject().get("response").getAsJsonObject();

            // The home directory is response.directory.path.
            User user = new User(name, new File(jsonResponseObject.get("directory").getAsJsonObject().get("path").getAsString()));

            // A system user is linked only when node.user.id is not JSON null.
            if(!jsonResponseObject.get("node").getAsJsonObject().get("user").getAsJsonObject().get("id").isJsonNull()) {
                String systemUserName = jsonResponseObject.get("node").getAsJsonObject().get("user").getAsJsonObject().get("id").getAsString();
                SystemUser systemUser = SystemUsers.get(systemUserName);

                user.setSystemUser(systemUser);
            }

            user.addAuthority(new WritePermission(user));
            // The same transfer rate is used for both the upload and the download limit.
            user.addAuthority(new TransferRatePermission(user.getTransferRate(), user.getTransferRate()));

            // Read from response.file.extension.blacklisted; a missing key or a wrong type throws,
            // which surfaces as an FtpException.
            JsonElement extensions = apiQueryResponse.getJsonObject().get("response").getAsJsonObject().get("file").getAsJsonObject().get("extension");

            JsonArray blacklistedExtensionsJsonArray = extensions.getAsJsonObject().get("blacklisted").getAsJsonArray();
            List<String> blacklistedExtensions = new ArrayList<>();

            for(int i = 0; i < blacklistedExtensionsJsonArray.size(); ++i){
                blacklistedExtensions.add(blacklistedExtensionsJsonArray.get(i).getAsString());
            }

            user.getFiles().getExtensions().setBlacklisted(blacklistedExtensions);

            return user;
        } catch (Exception exception){
            throw new org.apache.ftpserver.ftplet.FtpException(exception.getMessage());
        }
    }

    @Override
    public String[] getAllUserNames() throws FtpException {
        // Always throws, so user listing is unavailable.
        throw new FtpException("Not implemented");
    }

    @Override
    public void delete(String username) throws FtpException {}

    @Override
    public void save(org.apache.ftpserver.ftplet.User user) throws FtpException {}

    @Override
    public boolean doesExist(String name) throws FtpException {
        try {
            // The result comes straight from the API's exists endpoint.
            return UserManager.exists(name);
        } catch (Exception exception){
            throw new org.apache.ftpserver.ftplet.FtpException(exception.getMessage());
        }
    }

    @Override
    public User authenticate(Authentication authenticationMethod) throws AuthenticationFailedException {
        try {
            // Only username and password logins are accepted; anonymous and other methods are
            // rejected.
            if (!(authenticationMethod instanceof UsernamePasswordAuthentication)) {
                throw new org.apache.ftpserver.ftplet.AuthenticationFailedException("Authentication failed");
            }

            UsernamePasswordAuthentication usernamePasswordAuthentication = (UsernamePasswordAuthentication) authenticationMethod;

            String name = usernamePasswordAuthentication.getUsername();
            String password = usernamePasswordAuthentication.getPassword();

            AuthenticationResult authenticationResult = com.obvira.daemon.fileSystem.ftp.server.user.authentication.Authentication.authenticate(name, password);

            if (!authenticationResult.isValid()) {
                throw new org.apache.ftpserver.ftplet.AuthenticationFailedException("Invalid details");
            }

            // Valid credentials still need the user lookup; it returns null if the API answers
            // 404.
            return this.getUserByName(name);
        } catch (Exception exception){
            throw new AuthenticationFailedException(exception.getMessage());
        }
    }

    @Override
    public String getAdminName() throws FtpException {
        return null;
    }

    @Override
    public boolean isAdmin(String username) throws FtpException {
        return false;
    }

    /**
     * Check if a user exist
     *
     * @return Boolean
     */
    public static boolean exists(String name) throws Exception {
        // Unlike getUserByName, the status is not checked here; the answer is the boolean in
        // "response".
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/ftp/user/" + UserManager.encodePathSegment(name) + "/exists");

        return query.get().getJsonObject().get("response").getAsBoolean();
    }

    private static String encodePathSegment(String value) throws UnsupportedEncodingException {
        // URLEncoder form-encodes a space as "+", so "john doe" becomes "john+doe" and then
        // "john%20doe". A literal "+" in the input was already encoded as "%2B".
        String encoded = URLEncoder.encode(value, "UTF-8").replace("+", "%20");

        // URLEncoder leaves "." and ".." unchanged; they become "%2E" and "%2E%2E" so they cannot
        // act as path steps. Longer names that contain dots are left as they are.
        if (encoded.equals(".") || encoded.equals("..")) {
            encoded = encoded.replace(".", "%2E");
        }

        return encoded;
    }
}
