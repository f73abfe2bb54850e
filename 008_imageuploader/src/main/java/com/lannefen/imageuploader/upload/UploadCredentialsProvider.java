package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.dialog.CredentialsDialog;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.Pair;

import java.util.Iterator;

final class AuthCredentialCache implements org.apache.http.client.c {
    private final UploaderConfig context;
    private final Pair authState;

    public AuthCredentialCache(UploaderConfig context) {
        this.authState = new Pair();
        this.context = context;
    }

    /**
     * Looks up credentials for a scope. Only Basic and Digest are accepted; the scheme name is
     * compared case-insensitively. Returns null for other schemes, a cancelled or failed dialog,
     * or an empty user name.
     */
    public final org.apache.http.auth.g a(org.apache.http.auth.d scope) {
        // Clears the pending pair first so that a() cannot store a stale pair from an earlier
        // lookup when this one fails or hits the cache exactly.
        this.authState.first = null;
        this.authState.second = null;
        if (!scope.c().equalsIgnoreCase("Basic") && !scope.c().equalsIgnoreCase("Digest")) {
            this.context.uploaderHelper.logError("unsupported authentication scheme " + scope.c());
            return null;
        } else {
            org.apache.http.auth.g cached;
            // An exact key hit is returned without filling authState, so a() has nothing to store
            // afterwards.
            if ((cached = (org.apache.http.auth.g) this.context.settingsMap.get(scope)) != null) {
                return cached;
            } else {
                // pick the stored scope that matches the requested one best
                int bestScore = -1;
                org.apache.http.auth.d bestScope = null;
                Iterator iterator = this.context.settingsMap.keySet().iterator();

                while (iterator.hasNext()) {
                    org.apache.http.auth.d candidate;
                    int score;
                    if ((score = scope.a((candidate = (org.apache.http.auth.d) iterator.next()))) > bestScore) {
                        bestScope = candidate;
                        bestScore = score;
                    }
                }

                if (bestScope != null) {
                    // The pair records the requested scope, not bestScope, so a() saves the
                    // matched credentials under the new key.
                    org.apache.http.auth.g matched = (org.apache.http.auth.g) this.context.settingsMap.get(bestScope);
                    this.authState.first = scope;
                    this.authState.second = matched;
                    return matched;
                } else {
                    try {
                        CredentialsDialog dialog;
                        (dialog = new CredentialsDialog(this.context.panelHolder.getOwnerWindow(), this.context, scope.a(), scope.b())).setModal(true);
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
                                org.apache.http.auth.h credentials = new org.apache.http.auth.h(userName, password);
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

    // stores the credentials handed out by the last lookup
    public final void a() {
        // Stores nothing unless the last lookup came from a best match or from the dialog.
        if (this.authState.first != null && this.authState.second != null) {
            org.apache.http.auth.d scope = (org.apache.http.auth.d) this.authState.first;
            org.apache.http.auth.g credentials = (org.apache.http.auth.g) this.authState.second;
            this.context.settingsMap.put(scope, credentials);
        }

    }
}
