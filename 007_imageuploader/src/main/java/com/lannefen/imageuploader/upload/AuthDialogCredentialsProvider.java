/*
 * Supplies credentials to Commons HttpClient when a server or proxy asks for authentication, by
 * showing a modal CredentialsDialog for the requested scheme. The NTLM path collects login, domain
 * and password and returns NTCredentials. The RFC2617 path, the base of Basic and Digest, collects
 * login and password and returns UsernamePasswordCredentials. Accepted input with no empty field
 * is also written into the authentication settings. Declining the dialog, an unsupported scheme or
 * an IOException all end in CredentialsNotAvailableException.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.windows.CredentialsDialog;

import java.io.IOException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.auth.NTLMScheme;
import org.apache.commons.httpclient.auth.RFC2617Scheme;

public final class AuthDialogCredentialsProvider implements CredentialsProvider {
    /**
     * Gives the owner frame that parents the dialog and receives the credentials the user accepts.
     */
    private PropertyManager settings;

    public AuthDialogCredentialsProvider(PropertyManager settings) {
        super();

        this.settings = settings;
    }

    /**
     * Returns null without asking the user when no scheme is given, so HttpClient gets no
     * credentials for that challenge.
     */
    public final Credentials getCredentials(AuthScheme scheme, String host,
                                            int port, boolean proxy) throws
                                            CredentialsNotAvailableException {
        System.out.println("Authorization request received. Host:" + host +
                           "; Port:" + port + "; AuthScheme:" + scheme +
                           "; Proxy:" + proxy);

        if (scheme == null) {
            return null;
        }

        String login = "";
        String password = "";
        String domain = "";

        boolean authorized = false;

        try {
            if (scheme instanceof NTLMScheme) {
                CredentialsDialog dlg = new CredentialsDialog(settings.getOwner().getFrame(),
                        settings, 1, host);

                // Modality is set before showing, so setVisible blocks until the user closes the
                // dialog and isAccepted reflects their choice.
                dlg.setModal(true);
                dlg.setVisible(true);

                // The assignment records acceptance; when the dialog is declined the fields keep
                // their empty defaults.
                if (authorized = dlg.isAccepted()) {
                    login = dlg.getLogin();
                    domain = dlg.getDomain();
                    password = dlg.getPassword();
                }

                // Settings are stored only when all three fields are non-empty; accepted input
                // with an empty field is still returned but not saved.
                if (authorized &&
                    (login.length() > 0 && domain.length() > 0 &&
                     password.length() > 0)) {
                    settings.getAuthenticationSettings().setUserName(login);
                    settings.getAuthenticationSettings().setPassword(password);
                    settings.getAuthenticationSettings().setDomain(domain);
                    settings.getAuthenticationSettings().setHost(host);
                    // The NTLM path records scheme type 1 and the RFC2617 path records 2, matching
                    // the number each passes to its dialog.
                    settings.getAuthenticationSettings().setSchemeType(1);
                }

                if (!authorized) {
                    throw new CredentialsNotAvailableException(
                            "The user has closed the NTLMScheme authorization dialog.");
                }

                // The target host is passed as the host argument of the NT credentials.
                return new NTCredentials(login, password, host, domain);
            } else if (scheme instanceof RFC2617Scheme) {
                CredentialsDialog dlg = new CredentialsDialog(settings.getOwner().getFrame(),
                        settings, 2, host);

                dlg.setModal(true);
                dlg.setVisible(true);

                if (authorized = dlg.isAccepted()) {
                    login = dlg.getLogin();
                    password = dlg.getPassword();
                }

                if (authorized && (login.length() > 0 && password.length() > 0)) {
                    settings.getAuthenticationSettings().setUserName(login);
                    settings.getAuthenticationSettings().setPassword(password);
                    settings.getAuthenticationSettings().setHost(host);
                    settings.getAuthenticationSettings().setSchemeType(2);
                }

                if (!authorized) {
                    throw new CredentialsNotAvailableException(
                            "The user has closed the RFC2617Scheme authorization dialog.");
                }

                return new UsernamePasswordCredentials(login, password);
            } else {
                // Any scheme outside these two branches is refused, and its name is put in the
                // message.
                throw new CredentialsNotAvailableException(
                        "Unsupported authentication scheme: " +
                        scheme.getSchemeName());
            }
        } catch (IOException e) {
            // The failure is reported first and then rethrown with the IOException kept as its
            // cause.
            ErrorReporter.report(e);
            throw new CredentialsNotAvailableException(e.getMessage(), e);
        }
    }

}
