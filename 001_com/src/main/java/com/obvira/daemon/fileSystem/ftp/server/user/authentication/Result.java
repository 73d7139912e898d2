package com.obvira.daemon.fileSystem.ftp.server.user.authentication;

/**
 * Holds the result for an authentication method
 */
public class Result {
    /**
     * Set only in the constructor and has no setter, so a Result never changes after creation.
     */
    private boolean isValid;

    /**
     * @param isValid Whether the authentication was valid
     */
    public Result(boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * @return Whether the authentication was valid
     */
    public boolean isValid() {
        return isValid;
    }
}
