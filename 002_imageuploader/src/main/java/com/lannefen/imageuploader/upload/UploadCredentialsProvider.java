/*
 * Supplies credentials for an authentication request described by authScope, for the Basic and
 * Digest schemes only. It first looks for an exact entry in the config's credentialsCache. Failing
 * that, it takes the cached scope with the highest score from authScope.a, and only after that
 * asks the user through a modal LoginDialog. The chosen credentials wait in pendingCredentials
 * until the no-argument a() writes them to the cache.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.gui.dialogs.LoginDialog;
import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.util.Closer;
import com.lannefen.imageuploader.util.Pair;
import org.apache.http.auth.d;
import org.apache.http.auth.g;
import org.apache.http.auth.h;
import org.apache.http.client.c;

import java.util.Set;

final class UploadCredentialsProvider implements c {
  private final UploaderConfig context;
  private final Pair pendingCredentials = new Pair();

  public UploadCredentialsProvider(UploaderConfig context) {
    this.context = context;
  }

  public final g a(d authScope) {
    // Cleared on each request so a() never stores a pair left over from an earlier, unused answer.
    pendingCredentials.first = null;
    pendingCredentials.second = null;

    // Only Basic and Digest schemes are supported
    final boolean isSchemeSupported = authScope.c().equalsIgnoreCase("Basic")
        || authScope.c().equalsIgnoreCase("Digest");

    if (!isSchemeSupported) {
      context.logger.warning("unsupported authentication scheme " + authScope.c());
      return null;
    }

    // Maybe there are exactly suitable credentials?
    g loginCredentials = (g) context.credentialsCache.get(authScope);

    if (loginCredentials != null) {
      return loginCredentials;
    }

    // Look for the closest match
    int bestMatch = -1;
    d bestMatchAuthScope = null;
    for (d aScope : (Set<d>) context.credentialsCache.keySet()) {
      int match = authScope.a(aScope);
      // Any score above -1 qualifies; on ties, the first scope seen wins.
      if (match > bestMatch) {
        bestMatch = match;
        bestMatchAuthScope = aScope;
      }
    }

    if (bestMatchAuthScope != null) {
      g bestMatchCredentials =
          (g) context.credentialsCache.get(bestMatchAuthScope);

      // Filed under the requested scope, so after a() the next identical request finds an exact
      // hit.
      pendingCredentials.first = authScope;
      pendingCredentials.second = bestMatchCredentials;
      
      return bestMatchCredentials;
    }
    else {
      try {
        // Reached only when no cached scope scores above -1, which includes an empty cache.
        final LoginDialog loginDialog =
            new LoginDialog(context.frameProvider.getFrame(), context, authScope.a(), authScope
                .b());
        loginDialog.setModal(true);
        loginDialog.setVisible(true);

        if (!loginDialog.isConfirmed())
          return null;

        final String username = loginDialog.getUsername();
        final String password = loginDialog.getPassword();

        // An empty username counts as a refusal, and nothing is left pending.
        if (username.equals(""))
          return null;
        else
        {
          final g credentials = new h(username, password);
          pendingCredentials.first = authScope;
          pendingCredentials.second = credentials;
          
          return credentials;
        }
      }
      catch (Exception ex) {
        Closer.logException(ex);
      }
    }

    return null;
  }
  
  /**
   * Commits the pending pair only when both parts were set by the last request.
   */
  public final void a(){
    if (pendingCredentials.first != null && pendingCredentials.second != null){
      d authScope = (d)pendingCredentials.first;
      g credentials = (g) pendingCredentials.second;
      context.credentialsCache.put(authScope, credentials);
    }
  }
}
