/*
 * Supplies login data to the Commons HttpClient library when a host or proxy asks for
 * authentication, by showing a modal dialog to the user. NTLM challenges open the dialog in mode
 * 1, which asks for login, password and domain. RFC 2617 challenges open it in mode 2, which asks
 * for login and password only. Values are saved to the shared settings only when every field the
 * mode asks for is filled in. Closing the dialog without confirming, or any other scheme, ends in
 * a CredentialsNotAvailableException.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorLogger;
import com.lannefen.imageuploader.windows.ConfirmationDialog;

import java.io.IOException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.auth.NTLMScheme;
import org.apache.commons.httpclient.auth.RFC2617Scheme;

/**
 * HTTP authorization manager
 */
public final class CredentialsHandler implements CredentialsProvider  {
    /**
     * Shared settings that supply the owner window for the dialog and receive the accepted values
     * through getAuthInfo().
     */
    private PropertyManager settings;

    public CredentialsHandler(PropertyManager propManager) {   
        settings = propManager;
    } 

    public final Credentials getCredentials(AuthScheme authscheme, String host, int port, boolean proxy) throws CredentialsNotAvailableException 
    {
        System.out.println("Authorization request received. Host:" + host + "; Port:" + port + "; AuthScheme:" + authscheme + "; Proxy:" + proxy);

        // A null scheme gives null instead of an exception, and no dialog is shown.
        if (authscheme == null) {
            return null;
        } 

        String login = "";
        String password = "";
        String domain = "";
        try {
            if (authscheme instanceof NTLMScheme) {

                // dialog mode 1: login, password and domain
                ConfirmationDialog dialog = new ConfirmationDialog(settings.getContext().getOwnerWindow(), settings, 1, host);
                // The dialog is modal, so setVisible blocks until the user closes it, and
                // isConfirmed then reads the final answer.
                dialog.setModal(true);
                dialog.setVisible(true);

                boolean confirmed = dialog.isConfirmed();

                if (confirmed) {
                    login = dialog.getLogin();
                    domain = dialog.getDomain();
                    password = dialog.getPassword();
                } 

                // If the dialog was confirmed with an empty field, nothing is saved, but
                // credentials built from the entered values are still returned below.
                if (confirmed && login.length() > 0 && domain.length() > 0 && password.length() > 0) {
                    settings.getAuthInfo().setLogin(login);
                    settings.getAuthInfo().setPassword(password);
                    settings.getAuthInfo().setDomain(domain);
                    settings.getAuthInfo().setHost(host);
                    settings.getAuthInfo().setAuthScheme(1);
                } 

                // This check comes after the save step, which runs only when confirmed, so a
                // cancelled dialog never changes the settings.
                if (!confirmed) {
                    throw new CredentialsNotAvailableException("The user has closed the NTLMScheme authorization dialog.");
                } 
             
                return new NTCredentials(login, password, host, domain); 

            } else if (authscheme instanceof RFC2617Scheme) {

                // dialog mode 2: login and password only
                ConfirmationDialog dialog = new ConfirmationDialog(settings.getContext().getOwnerWindow(), settings, 2, host);
                dialog.setModal(true);
                dialog.setVisible(true);

                boolean confirmed = dialog.isConfirmed();

                if (confirmed){
                    login = dialog.getLogin();
                    password = dialog.getPassword();
                } 

                // Same rule as the NTLM branch, with no domain; scheme code 2 matches the dialog
                // mode used here.
                if (confirmed && login.length() > 0 && password.length() > 0) {
                    settings.getAuthInfo().setLogin(login);
                    settings.getAuthInfo().setPassword(password);
                    settings.getAuthInfo().setHost(host);
                    settings.getAuthInfo().setAuthScheme(2);
                } 

                if (!confirmed) {
                    throw new CredentialsNotAvailableException("The user has closed the RFC2617Scheme authorization dialog.");
                } 
             
                return new UsernamePasswordCredentials(login, password); 

            } else {
                throw new CredentialsNotAvailableException("Unsupported authentication scheme: " + authscheme.getSchemeName());
            } 
        } catch (IOException ex) {
            ErrorLogger.log(ex);            
            throw new CredentialsNotAvailableException(ex.getMessage(), ex);
        }         
    } 

}
