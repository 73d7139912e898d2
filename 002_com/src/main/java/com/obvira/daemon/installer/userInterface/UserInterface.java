/*
 * Prompts on the console for installer settings that were not supplied as command-line arguments
 * and returns them in a UserInterfaceQuestionsResult. The questions come in a fixed order: API
 * domain, authentication token, key store file and password, then whether the key store is
 * self-signed. Each reader has a value checker, and TextIO keeps asking until the checker returns
 * no errors. The token check calls the API using the domain argument or the domain just entered.
 * The password check opens the chosen key store file. Answers to skipped questions stay unset, and
 * Installer fills those settings from the arguments instead.
 */
package com.obvira.daemon.installer.userInterface;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.authentication.token.AuthenticationToken;
import com.obvira.daemon.common.security.keyStore.KeyStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.validator.routines.DomainValidator;
import org.beryx.textio.TextIO;
import org.beryx.textio.TextIoFactory;

public class UserInterface
{
    public UserInterfaceQuestionsResult askQuestions()
    {
        // One TextIO instance from the factory serves every prompt.
        TextIO textIO = TextIoFactory.getTextIO();
        UserInterfaceQuestionsResult result = new UserInterfaceQuestionsResult();

        if (Application.args.installerApiDomain == null)
        {
            result.apiClientDomain = textIO.newStringInputReader()
                    .withValueChecker((String value, String itemName) -> {
                        List<String> errorMessages = new ArrayList<>();

                        if (!DomainValidator.getInstance().isValid(value))
                        {
                            errorMessages.add("Invalid domain");
                        }

                        return errorMessages;
                    })
                    .read("API domain");
        }

        // The domain prompt comes first, so the token checker below can build its address from the
        // answer.
        if (Application.args.installerAuthenticationToken == null)
        {
            result.authenticationToken = new AuthenticationToken(
                    textIO.newStringInputReader()
                    .withValueChecker((String token, String itemName) ->
                    {
                        List<String> errorMessages = new ArrayList<>();

                        try
                        {
                            // The client domain isn't configured yet, so the address uses the domain argument or the one just entered
                            ApiQuery query = new ApiQuery("infrastructure/node/daemon/authentication/token/isvalid")
                            {
                                @Override
                                public String getAddress() throws Exception
                                {
                                    return this.getProtocol()
                                            + "://"
                                            + (Application.args.installerApiDomain != null
                                                    ? Application.args.installerApiDomain
                                                    : result.apiClientDomain)
                                            + "/v1/"
                                            + this.getEndpoint();
                                }
                            };

                            // The entered token is sent as the token parameter.
                            query.getParameters().create(
                                    "token",
                                    token
                            );

                            // The JSON reply must hold a boolean under response; false rejects the
                            // token and prompts again.
                            if (!query.get().getJsonObject().get("response").getAsBoolean())
                            {
                                errorMessages.add("Token is invalid");
                            }
                        }
                        catch (Exception exception)
                        {
                            // Network or parsing failures become an error message, so the user is
                            // asked again instead of the install aborting.
                            errorMessages.add(exception.getMessage());
                        }

                        return errorMessages;
                    })
                    .read("Authentication token")
            );
        }

        // Both key store prompts are skipped when either argument is given; Installer's validation
        // has already rejected the case where only one is set.
        if (Application.args.installerKeyStoreFile == null
                && Application.args.installerKeyStorePassword == null
        ) {
            File keyStoreFile = new File(
                    textIO.newStringInputReader()
                    .withValueChecker((String value, String itemName) -> {
                        List<String> errorMessages = new ArrayList<>();
                        File file = new File(value);

                        // Missing paths and directories are rejected before the extension check,
                        // so each attempt shows at most one message.
                        if (!file.exists() || file.isDirectory())
                        {
                            errorMessages.add("Key store does not exist");
                        }
                        else if (!FilenameUtils.getExtension(file.getName()).equals("jks"))
                        {
                            errorMessages.add("Key store must be jks");
                        }

                        return errorMessages;
                    })
                    .read("Key store location")
            );

            result.security.keyStoreFile = keyStoreFile;

            // The input is masked while typed. The checker tries the password against the file
            // chosen above, which is why the file is asked for first.
            result.security.keyStorePassword = textIO.newStringInputReader()
                    .withInputMasking(true)
                    .withValueChecker((String value, String itemName) -> {
                        List<String> errorMessages = new ArrayList<>();

                        try
                        {
                            if (!KeyStore.validatePassword(keyStoreFile, value))
                            {
                                errorMessages.add("Invalid key store password");
                            }
                        }
                        catch (Exception exception)
                        {
                            errorMessages.add(exception.getMessage());
                        }

                        return errorMessages;
                    })
                    .read("Key store password");
        }

        if (Application.args.installerKeyStoreIsSelfSigned == null)
        {
            // The enum reader offers only the YesNoEnum constants, so the answer can only be yes
            // or no.
            YesNoEnum keyStoreIsSelfSigned = textIO.newEnumInputReader(YesNoEnum.class)
                    .read("Is the key store self-signed?");

            // Stored as a Boolean; it stays null when the argument was given and the question was
            // skipped.
            result.security.keyStoreIsSelfSigned = keyStoreIsSelfSigned == YesNoEnum.yes;
        }

        // Fields for skipped questions are returned unset, and Installer replaces them with the
        // argument values.
        return result;
    }
}
