/*
 * Receives upload and item events for one ImageUploader and passes each one on to a page script
 * whose function name comes from the uploader's properties. Most handlers first check
 * ImageUploader.canCallScripts. Each handler skips the call when its listener name is empty, and
 * most hand the work to small BackgroundTask subclasses that run asynchronously, synchronously or
 * deferred. onUploadStatus drives an upload through its stages: it resets the pane, fires the
 * after-upload script, reports progress and, on COMPLETE, redirects the page. The uploader's
 * callbacksDisabled flag is shared state: once the progress script throws, later START, progress
 * and redirect steps are skipped.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tools.CommonUtils;

import java.net.URL;

import netscape.javascript.JSObject;

import com.lannefen.imageuploader.interfaces.UploadEventListener;

final class ImageUploader$2 implements UploadEventListener {
    /**
     * The owning uploader; the script tasks reach its properties and its page window through this
     * field.
     */
    final ImageUploader uploader;

    ImageUploader$2(final ImageUploader owner) {
        this.uploader = owner;
    }

    /**
     * The steps run in a fixed order: start handling, end-of-upload cleanup and after-upload
     * script, progress script, then redirect. The synchronous progress call therefore finishes
     * before the redirect task is started.
     */
    public final void onUploadStatus(String status, final int step, final int total, int completed, String message) {
        // START only triggers handleUploadStart while callbacks are still enabled.
        if (!uploader.callbacksDisabled && status.equalsIgnoreCase("START")) {
            uploader.handleUploadStart();
        }
        // Any of these three statuses ends an upload. The pane reset and the after-upload script
        // run even when callbacksDisabled is set; the script also needs
        // UploaderConstants.completeEventsEnabled.
        if (status.equalsIgnoreCase("COMPLETE") || status.equalsIgnoreCase("ERROR") || status.equalsIgnoreCase("CANCEL")) {
            if (uploader.properties.shouldResetAfterUpload()) {
                uploader.uploadPane.resetAfterUpload();
            }
            if (UploaderConstants.completeEventsEnabled && CommonUtils.isNotEmpty(uploader.properties.getAfterUploadListener())) {
                // The after-upload script receives two arguments: the status and the message.
                final Object[] completeArgs = { status, message };
                new CompleteScriptTask(this, completeArgs).runAsync();
            }
        }
        if (!uploader.callbacksDisabled && uploader.properties.getProgressListener().length() > 0) {
            int n3 = 0;
            if (CommonUtils.isNotEmpty(uploader.properties.getProgressListener())) {
                try {
                    // The progress script gets its arguments in the order status, step, total,
                    // completed, message; slot 3 is filled below.
                    final Object[] progressArgs = { status, new Integer(step), new Integer(total), null, message };
                    // While preparing or uploading, the reported value is capped at the total
                    if (status.equalsIgnoreCase("PREPARE") || status.equalsIgnoreCase("UPLOAD") || status.equalsIgnoreCase("UPLOAD")) {
                        // Example: completed 120 with total 100 reports 100. Other statuses pass
                        // completed through unchanged by autoboxing.
                        progressArgs[3] = new Integer(Math.min(completed, total));
                    }
                    else {
                        progressArgs[3] = completed;
                    }
                    new ProgressScriptCallTask(this, progressArgs).runSync();
                }
                catch (Exception ex) {
                    // From here on, every later START, progress and redirect step for this
                    // uploader is skipped.
                    uploader.callbacksDisabled = true;
                    System.out.println("Exception occurred in progress function with following message: " + ex.getMessage());
                }
            }
        }
        // A redirect happens only on COMPLETE, only when a redirect URL is configured, and only if
        // callbacks were not disabled.
        if (!uploader.callbacksDisabled && status.equalsIgnoreCase("COMPLETE") && uploader.properties.getRedirectUrl().length() > 0) {
            uploader.uploadPane.prepareRedirect();
            URL url = null;
            final URL baseUrl = uploader.properties.getBaseUrl();
            try {
                // With a base URL, a relative value such as done.html is resolved against the base
                // URL's directory; without one, the value must already be absolute.
                url = ((baseUrl == null) ? new URL(uploader.properties.getRedirectUrl()) : new URL(baseUrl, uploader.properties.getRedirectUrl()));
                // status is reused to hold the resolved absolute URL string that is handed to
                // RedirectTask.
                status = url.toString();
                new RedirectTask(this, status).runAsync();
            }
            catch (Exception ex2) {
                // If the URL is malformed, url is still null, so the configured redirect string is
                // logged as it stands.
                System.out.println("Exception occurred when trying to redirect to : " + ((url != null) ? url.getPath() : uploader.properties.getRedirectUrl()) + " with following message: " + ex2.getMessage());
            }
        }
    }

    /**
     * Runs the init script asynchronously, but only when scripts can be called and an init
     * listener name is set.
     */
    public final void onInit() {
        if (!ImageUploader.canCallScripts(uploader)) {
            return;
        }
        if (CommonUtils.isNotEmpty(uploader.properties.getInitListener())) {
            new PreStartScriptTask(this).runAsync();
        }
    }

    /**
     * Unlike the other handlers, this one does not consult canCallScripts; it only needs a
     * non-empty load-complete listener name.
     */
    public final void onLoadComplete() {
        if (CommonUtils.isNotEmpty(uploader.properties.getLoadCompleteListener())) {
            new ScriptEvalTask(this).runAsync();
        }
    }

    /**
     * Calls the validate script directly on the caller's thread and reads its return value. Every
     * other path (no script access, no window, no listener name, or an exception) returns true, so
     * validation passes.
     */
    public final boolean onValidate() {
        if (!ImageUploader.canCallScripts(uploader)) {
            return true;
        }
        final JSObject window;
        if ((window = ImageUploader.getScriptWindow(uploader, uploader)) != null && CommonUtils.isNotEmpty(uploader.properties.getValidateListener())) {
            try {
                final Object[] args = new Object[0];
                Boolean b = new Boolean(true);
                final Object result;
                // If the script returns nothing, the default of true is kept.
                if ((result = window.call(uploader.properties.getValidateListener(), args)) != null) {
                    final String text;
                    // "false" and "0" reject; anything else that is not a Boolean accepts
                    if ((text = result.toString()) != null && text.compareToIgnoreCase("null") != 0) {
                        if (result instanceof Boolean) {
                            b = (Boolean)result;
                        }
                        else if (result.toString().compareToIgnoreCase("true") != 0 && result.toString().compareToIgnoreCase("1") != 0 && result.toString().compareToIgnoreCase("-1") != 0) {
                            if (result.toString().compareToIgnoreCase("false") == 0 || result.toString().compareToIgnoreCase("0") == 0) {
                                b = new Boolean(false);
                            }
                        }
                        else {
                            b = new Boolean(true);
                        }
                    }
                    else {
                        b = new Boolean(true);
                    }
                }
                return b;
            }
            catch (Exception ex) {
                System.out.println(ex.getMessage());
                return true;
            }
        }
        return true;
    }

    /**
     * Runs synchronously, with the item index as the only script argument.
     */
    public final void onItemChange(final int n) {
        if (!ImageUploader.canCallScripts(uploader)) {
            return;
        }
        if (CommonUtils.isNotEmpty(uploader.properties.getItemChangeListener())) {
            new IndexScriptTask(this, new Object[] { new Integer(n) }).runSync();
        }
    }

    /**
     * Gated the same way as onInit; runs the load listener asynchronously.
     */
    public final void onLoad() {
        if (!ImageUploader.canCallScripts(uploader)) {
            return;
        }
        if (CommonUtils.isNotEmpty(uploader.properties.getLoadListener())) {
            new BeforeRedirectScriptTask(this).runAsync();
        }
    }

    public final void onFinish() {
        if (!ImageUploader.canCallScripts(uploader)) {
            return;
        }
        if (CommonUtils.isNotEmpty(uploader.properties.getFinishListener())) {
            final Object[] args = new Object[0];
            new FinishScriptTask(this, args).runAsync();
        }
    }

    /**
     * Calls the prepare script directly and ignores what it returns. The method gives false only
     * when scripts cannot be called; otherwise it gives true, even when no listener is set.
     */
    public final boolean onPrepare() {
        if (!ImageUploader.canCallScripts(uploader)) {
            return false;
        }
        if (CommonUtils.isNotEmpty(uploader.properties.getPrepareListener())) {
            final Object[] args = new Object[0];
            final JSObject window = ImageUploader.getScriptWindow(uploader, uploader);
            if (window != null) {
                window.call(uploader.properties.getPrepareListener(), args);
            }
        }
        return true;
    }

    /**
     * The return tells whether script access is available, not what the script answered; the
     * script runs deferred with the index.
     */
    public final boolean onRemove(final int n) {
        if (!ImageUploader.canCallScripts(uploader)) {
            return false;
        }
        if (CommonUtils.isNotEmpty(uploader.properties.getRemoveListener())) {
            new RemoveScriptTask(this, new Object[] { new Integer(n) }).runDeferred();
        }
        return true;
    }

    /**
     * Unlike its siblings, this method returns the error script's own answer. The script runs
     * synchronously with the code and text, and its result is unboxed through a cast to Boolean.
     */
    public final boolean onError(final int n, final String s) {
        if (!ImageUploader.canCallScripts(uploader)) {
            return false;
        }
        boolean result = true;
        if (CommonUtils.isNotEmpty(uploader.properties.getErrorListener())) {
            result = (Boolean)new ValidateScriptTask(this, new Object[] { new Integer(n), new String(s) }).runSync();
        }
        return result;
    }

    /**
     * Passes the three integers and two strings on in the same order, asynchronously, and returns
     * true once the task is started.
     */
    public final boolean onFileStateChange(final int n, final int n2, final int n3, final String file, final String s) {
        if (!ImageUploader.canCallScripts(uploader)) {
            return false;
        }
        if (CommonUtils.isNotEmpty(uploader.properties.getFileStateChangeListener())) {
            new FileStateScriptTask(this, new Object[] { new Integer(n), new Integer(n2), new Integer(n3), new String(file), new String(s) }).runAsync();
        }
        return true;
    }

    /**
     * Same pattern as onFileStateChange, with six arguments passed on in order.
     */
    public final boolean onFileProgress(final int n, final String s, final int n2, final int n3, final int n4, final String s2) {
        if (!ImageUploader.canCallScripts(uploader)) {
            return false;
        }
        if (CommonUtils.isNotEmpty(uploader.properties.getFileProgressListener())) {
            new FileProgressScriptTask(this, new Object[] { new Integer(n), new String(s), new Integer(n2), new Integer(n3), new Integer(n4), new String(s2) }).runAsync();
        }
        return true;
    }
}
