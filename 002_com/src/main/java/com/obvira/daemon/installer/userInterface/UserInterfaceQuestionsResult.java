/*
 * Answers collected by UserInterface. Domain and token stay null when their questions were
 * skipped, while security is created with every instance.
 */
package com.obvira.daemon.installer.userInterface;

import com.obvira.daemon.common.authentication.token.AuthenticationToken;

public class UserInterfaceQuestionsResult
{
    public String apiClientDomain;
    public AuthenticationToken authenticationToken;
    public UserInterfaceQuestionsSecurityResult security = new UserInterfaceQuestionsSecurityResult();
}
