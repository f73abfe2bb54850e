package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.dialog.CredentialsDialog;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.Pair;

import java.util.Iterator;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;

final class UploadCredentialsProvider implements CredentialsProvider {
    private final UploaderConfig context;
    private final Pair authState;

    public UploadCredentialsProvider(UploaderConfig context) {
        this.authState = new Pair();
        this.context = context;
    }

    /**
     * Looks up credentials for a scope. Only Basic and Digest are accepted; the scheme name is
     * compared case-insensitively. Returns null for other schemes, a cancelled or failed dialog,
     * or an empty user name.
     */
    public final Credentials getCredentials(AuthScope scope) {
        // Clears the pending pair first so that markVerified() cannot store a stale pair from an
        // earlier lookup when this one fails or hits the cache exactly.
        this.authState.first = null;
        this.authState.second = null;
        if (!scope.getScheme().equalsIgnoreCase("Basic") && !scope.getScheme().equalsIgnoreCase("Digest")) {
            this.context.uploaderHelper.logError("unsupported authentication scheme " + scope.getScheme());
            return null;
        } else {
            Credentials cached;
            // An exact key hit is returned without filling authState, so markVerified() has nothing
            // to store afterwards.
            if ((cached = (Credentials) this.context.settingsMap.get(scope)) != null) {
                return cached;
            } else {
                // pick the stored scope that matches the requested one best
                int bestScore = -1;
                AuthScope bestScope = null;
                Iterator iterator = this.context.settingsMap.keySet().iterator();

                while (iterator.hasNext()) {
                    AuthScope candidate;
                    int score;
                    if ((score = scope.match((candidate = (AuthScope) iterator.next()))) > bestScore) {
                        bestScope = candidate;
                        bestScore = score;
                    }
                }

                if (bestScope != null) {
                    // The pair records the requested scope, not bestScope, so markVerified() saves
                    // the matched credentials under the new key.
                    Credentials matched = (Credentials) this.context.settingsMap.get(bestScope);
                    this.authState.first = scope;
                    this.authState.second = matched;
                    return matched;
                } else {
                    try {
                        CredentialsDialog dialog;
                        (dialog = new CredentialsDialog(this.context.panelHolder.getFrame(), this.context, scope.getHost(), scope.getRealm())).setModal(true);
                        dialog.setVisible(true);
                        if (!dialog.isConfirmed()) {
                            return null;
                        } else {
                            String userName = dialog.getUserName();
                            String password = dialog.getPassword();
                            // An empty user name counts as no credentials; an empty password is
                            // accepted.
                            if (userName.equals("")) {
                                return null;
                            } else {
                                UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(userName, password);
                                this.authState.first = scope;
                                this.authState.second = credentials;
                                return credentials;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while showing or reading the dialog is logged and treated as
                        // no credentials.
                        ExceptionLogger.logException(e);
                        return null;
                    }
                }
            }
        }
    }

    // stores the credentials handed out by the last lookup, once a request with them succeeded
    public final void markVerified() {
        // Stores nothing unless the last lookup came from a best match or from the dialog.
        if (this.authState.first != null && this.authState.second != null) {
            AuthScope scope = (AuthScope) this.authState.first;
            Credentials credentials = (Credentials) this.authState.second;
            this.context.settingsMap.put(scope, credentials);
        }

    }

    public final void setCredentials(AuthScope scope, Credentials credentials) {
        this.context.settingsMap.put(scope, credentials);
    }

    public final void clear() {
        this.context.settingsMap.clear();
    }
}
