/*
 * Wraps a token string and checks it against a remote endpoint, caching each answer in a static
 * list shared by all instances. validate looks in that cache first through
 * getCachedValidationResult. On a miss it calls the unauthenticated isvalid endpoint with the
 * token as a parameter, reads the boolean "response" field, then stores and returns the result.
 * Nothing in this class removes cached entries, so a token's first answer is reused for as long as
 * the class stays loaded.
 */
package com.obvira.daemon.common.authentication.token;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationToken {

  private final String token;
  /**
   * Shared by every instance and only appended to, one entry per cache miss.
   */
  private static final List<AuthenticationTokenValidationResult> cachedTokenValidationResults;

  static {
    cachedTokenValidationResults = new ArrayList<>();
  }

  public AuthenticationToken(String token) {
    this.token = token;
  }

  public AuthenticationTokenValidationResult validate() throws Exception {
    final AuthenticationTokenValidationResult cachedValidationResult = getCachedValidationResult();

    if (cachedValidationResult != null) {
      return cachedValidationResult;
    }

    final ApiQuery query = ApiClient.createQueryWithoutAuthentication("infrastructure/node/daemon/authentication/token/isvalid");
    query.getParameters().create("token", token);

    final boolean isValid = query.get().getJsonObject().get("response").getAsBoolean();
    // Both valid and invalid answers are cached, so a token reported invalid keeps that answer on
    // later calls.
    final AuthenticationTokenValidationResult validationResult = new AuthenticationTokenValidationResult(this, isValid);

    cachedTokenValidationResults.add(validationResult);

    return validationResult;
  }

  @Override
  public String toString() {
    return token;
  }

  private AuthenticationTokenValidationResult getCachedValidationResult() {
    for (AuthenticationTokenValidationResult validationResult : cachedTokenValidationResults) {

      // Matches on the token string, so two separate AuthenticationToken objects holding "abc"
      // share one cached result.
      if (validationResult.getToken().toString().equals(toString())) {
        return validationResult;
      }
    }

    return null;
  }

  public static AuthenticationToken create(String token) {
    return new AuthenticationToken(token);
  }
}
