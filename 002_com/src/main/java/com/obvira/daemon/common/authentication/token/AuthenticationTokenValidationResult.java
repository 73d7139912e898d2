/*
 * Pairs a token with the boolean answer from the remote validity check; AuthenticationToken
 * creates and caches these.
 */
package com.obvira.daemon.common.authentication.token;

public class AuthenticationTokenValidationResult {

  private AuthenticationToken token;
  private boolean isValid;

  public AuthenticationTokenValidationResult(AuthenticationToken token, boolean isValid) {
    this.token = token;
    this.isValid = isValid;
  }

  public AuthenticationToken getToken() {
    return token;
  }

  public boolean isValid() {
    return isValid;
  }
}
