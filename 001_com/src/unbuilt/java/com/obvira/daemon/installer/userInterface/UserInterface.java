/*
 * Runs an interactive terminal questionnaire that collects the installer settings not already
 * given as command-line arguments and returns them in a UserInterfaceQuestionsResult. Each
 * question is asked only when its matching Application.args field is null. Each reader's value
 * checker returns a list of error messages, and an empty list accepts the input. The token
 * question sends a query to the API at the chosen domain, and the key store path is read before
 * the password so the password can be checked against that file.
 */
package com.obvira.daemon.installer.userInterface;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.authentication.AuthenticationToken;
import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.fileSystem.file.File;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.routines.DomainValidator;
import org.beryx.textio.TextIO;
import org.beryx.textio.TextIoFactory;

public class UserInterface
{
    public UserInterface()
    {
    }

    public UserInterfaceQuestionsResult askQuestions()
    {
        TextIO textIO = TextIoFactory.getTextIO();
        UserInterfaceQuestionsResult result = new UserInterfaceQuestionsResult();

        // The checker accepts whatever the Commons Validator DomainValidator treats as a valid
        // domain name, and TextIO asks again until the error list is empty.
        if (Application.args.installerApiDomain == null)
        {
            result.apiClientDomain = textIO
                    .newStringInputReader()
                    .withValueChecker((value, itemName) ->
                    {
                        List<String> errorMessages = new ArrayList<>();

                        if (!DomainValidator.getInstance().isValid(value))
                        {
                            errorMessages.add("Invalid domain");
                        }

                        return errorMessages;
                    })
                    .read("API domain");
        }

        if (Application.args.installerAuthenticationToken == null)
        {
            result.authenticationToken = new AuthenticationToken(
                    textIO.newStringInputReader()
                            .withValueChecker((token, itemName) ->
                            {
                                List<String> errorMessages = new ArrayList<>();

                                try
                                {
                                    // An anonymous ApiQuery overrides getAddress so this check
                                    // goes to the domain chosen for this install.
                                    ApiQuery query = new ApiQuery("infrastructure/node/daemon/authentication/token/isvalid")
                                    {
                                        @Override
                                        protected String getAddress() throws Exception
                                        {
                                            // The address is built from result.apiClientDomain,
                                            // which the domain prompt above fills in, or else from
                                            // the domain argument. That prompt must therefore run
                                            // before this one.
                                            return this.getProtocol() + "://" + (result.apiClientDomain != null ? result.apiClientDomain : Application.args.installerApiDomain) + "/v1/" + this.getEndpoint();
                                        }
                                    };

                                    query.getParameters().create("token").setValue(token);

                                    // The token is accepted only when the JSON response field of
                                    // the reply is true.
                                    if (!query.get().getJsonObject().get("response").getAsBoolean())
                                    {
                                        errorMessages.add("Token is invalid");
                                    }
                                }
                                catch (Exception e)
                                {
                                    // Any exception, such as a failed request or a missing field,
                                    // rejects the token and shows its message as the error.
                                    errorMessages.add(e.getMessage());
                                }

                                return errorMessages;
                            })
                            .read("Authentication token")
            );
        }

        // Both key store questions are asked only when neither argument is set; if just one is
        // given, this block is skipped and both result fields are left unset.
        if (Application.args.installerKeyStoreFile == null && Application.args.installerKeyStorePassword == null)
        {
            File keyStoreFile = new File(
                    textIO.newStringInputReader()
                            .withValueChecker((value, itemName) ->
                            {
                                List<String> errorMessages = new ArrayList<>();
                                // This is the project's own File type, whose getExtension can
                                // return null, so that case is tested before equals.
                                File file = new File(value);

                                // Paths that do not exist or that are directories are rejected;
                                // the extension is tested only for existing files and must equal
                                // jks exactly, case included.
                                if (!file.exists() || file.isDirectory())
                                {
                                    errorMessages.add("Key store does not exist");
                                }
                                else
                                {
                                    if (file.getExtension() == null || !file.getExtension().equals("jks"))
                                    {
                                        errorMessages.add("Key store must be jks");
                                    }
                                }

                                return errorMessages;
                            })
                            .read("Key store location")
            );

            result.security.keyStoreFile = keyStoreFile;
            // Input is masked, and the password is checked against keyStoreFile through
            // KeyStore.validatePassword; an exception from that check rejects the input with its
            // message.
            result.security.keyStorePassword = textIO.newStringInputReader()
                    .withInputMasking(true)
                    .withValueChecker((value, itemName) ->
                    {
                        List<String> errorMessages = new ArrayList<>();

                        try
                        {
                            if (!KeyStore.validatePassword(keyStoreFile, value))
                            {
                                errorMessages.add("Invalid key store password");
                            }
                        }
                        catch (Exception e)
                        {
                            errorMessages.add(e.getMessage());
                        }

                        return errorMessages;
                    })
                    .read("Key store password");
        }

        if (Application.args.installerKeyStoreIsSelfSigned == null)
        {
            YesNoEnum keyStoreIsSelfSigned = textIO.newEnumInputReader(YesNoEnum.class)
                    .read("Is the key store self-signed?");

            // Any answer other than yes stores false.
            result.security.keyStoreIsSelfSigned = (keyStoreIsSelfSigned == YesNoEnum.yes);
        }

        // Fields for skipped questions keep their initial values, and the settings themselves stay
        // in Application.args.
        return result;
    }
}
