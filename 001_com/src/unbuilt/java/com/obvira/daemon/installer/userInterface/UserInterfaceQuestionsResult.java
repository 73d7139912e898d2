/*
 * Holds the installer answers; fields for unasked questions stay null, while security is created
 * up front so its fields can be set directly.
 */
package com.obvira.daemon.installer.userInterface;

import com.obvira.daemon.common.authentication.AuthenticationToken;

public class UserInterfaceQuestionsResult
{
    public String apiClientDomain;
    public AuthenticationToken authenticationToken;
    public UserInterfaceQuestionsSecurityResult security = new UserInterfaceQuestionsSecurityResult();

    public UserInterfaceQuestionsResult()
    {
    }
}
