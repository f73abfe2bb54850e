/*
 * Bridges uploader events to JavaScript handler functions in the hosting page, and keeps the
 * upload list in user preferences. Each event method except bridgeCall first checks that
 * dispatching is enabled and that the matching listener name in the UploaderConfig is not blank.
 * It then either wraps the call in a small task class submitted through the config or, for
 * beforeUpload2 and packageBeforeUpload2, calls the window itself. Events that wait for the page's
 * answer obtain a waiter from the ResumeEventRegistry, and answers come back through bridgeCall.
 * The static load, save and reset methods share one preferences node per key, chosen by
 * openPreferences.
 */
package com.lannefen.imageuploader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.DialogResult;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.UploadEventType;
import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class BrowserEventDispatcher {
    /**
     * Holds the listener names and the panel holder used to reach the browser window; the task
     * classes read it directly through their owner.
     */
    UploaderConfig context;
    /**
     * Hands out waiters for events whose page handlers answer later; bridgeCall forwards the
     * page's answer to it.
     */
    ResumeEventRegistry bridge;
    /**
     * Set when submitting a progress task throws; it stops further progress reports until
     * beforeUpload2 clears it.
     */
    private boolean progressFailed;
    /**
     * Starts false, so no event reaches the page until setEnabled(true) is called.
     */
    private boolean enabled;
    /**
     * Time in milliseconds of the last progress report sent, or -1 when none has been sent since
     * the last package start; reportProgress throttles against it.
     */
    private long lastProgressTime;

    public BrowserEventDispatcher(UploaderConfig context) {
        this.lastProgressTime = -1L;
        this.context = context;
        this.bridge = new ResumeEventRegistry(this.context);
        this.enabled = false;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Asks the page whether the upload may start and returns true to proceed. Disabled dispatch, a
     * blank listener, a missing window, a null answer and any exception all count as consent. A
     * Boolean answer is used as is, and any other value vetoes only when its text is "false" in
     * any letter case or exactly "0", so "FALSE" stops the upload while "no" lets it go on.
     */
    public final boolean beforeUpload2() {
        // Cleared at the start of every upload so that a progress handler which failed during an
        // earlier upload is tried again.
        this.progressFailed = false;
        if (!this.enabled) {
            return true;
        } else if (ExceptionLogger.isBlank(this.context.beforeUploadListener.getValue())) {
            return true;
        } else {
            JSObject browserWindow = this.getBrowserWindow();
            if (browserWindow == null) {
                return true;
            } else {
                try {
                    // The waiter is requested before the call is made; when one is returned, the
                    // value from its await replaces the call's own return value as the page's
                    // answer.
                    ResumeWaiter waiter = this.bridge.createWaiter(CallbackableEvent.BeforeUpload);
                    Object resultObj = browserWindow.call(this.context.beforeUploadListener.getValue());
                    if (waiter != null) {
                        resultObj = waiter.await();
                    }

                    if (resultObj == null) {
                        return true;
                    } else if (resultObj instanceof Boolean) {
                        return ((Boolean)resultObj).booleanValue();
                    } else {
                        String result = resultObj.toString();
                        return result == null || !result.equalsIgnoreCase("false") && !result.equals("0");
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException("error: beforeUpload() failed.", e);
                    return true;
                }
            }
        }
    }

    /**
     * A null text is sent as an empty string, and the task is run with submitAndWait rather than
     * submit.
     */
    public final void afterUpload(String text) {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.afterUploadListener.getValue())) {
            (new AfterUploadTask(this, new Object[]{text != null ? text : ""})).submitAndWait(this.context);
        }
    }

    /**
     * Sends the package index, error code, message and response; null message or response strings
     * become empty strings before they reach the page.
     */
    public final void packageError(int index, int code, String message, String response) {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.errorListener.getValue())) {
            (new PackageErrorTask(this, new Object[]{new Integer(index), new Integer(code), message != null ? message : "", response != null ? response : ""})).submit(this.context);
        }
    }

    /**
     * Resets the progress throttle so the first progress report of this package passes it. It then
     * passes the package index to the page and, if a waiter is issued, blocks until that waiter
     * returns; the page's answer itself is ignored.
     */
    public final void packageBeforeUpload2(int index) {
        this.lastProgressTime = -1L;
        if (this.enabled && !ExceptionLogger.isBlank(this.context.beforePackageUploadListener.getValue())) {
            try {
                JSObject browserWindow = this.getBrowserWindow();
                if (browserWindow != null) {
                    ResumeWaiter waiter = this.bridge.createWaiter(CallbackableEvent.BeforePackageUpload);
                    browserWindow.call(this.context.beforePackageUploadListener.getValue(), new Integer(index));
                    if (waiter != null) {
                        waiter.await();
                    }
                }
            } catch (JSException e) {
                // A JSException caused by an interruption restores the thread's interrupt flag so
                // callers can still see it. Other JSExceptions are dropped without logging, while
                // other throwables are logged.
                InterruptedException interruption = null;
                if (e.getCause() instanceof InterruptedException) {
                    interruption = (InterruptedException)e.getCause();
                }

                if (interruption != null) {
                    Thread.currentThread().interrupt();
                }
            } catch (Throwable e) {
                ExceptionLogger.logException("error: packageBeforeUpload() failed. ", e);
            }
        }

    }

    /**
     * Returns false only when the page's handler answers false. Disabled dispatch, a blank
     * listener or a null task result all let the upload continue, and the Boolean cast holds
     * because PackageCompleteTask always returns a Boolean.
     */
    public final boolean packageComplete(int index, String response) {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.afterPackageUploadListener.getValue())) {
            Object result = (new PackageCompleteTask(this, new Object[]{new Integer(index), response != null ? response : ""})).submitAndWait(this.context);
            return result != null ? ((Boolean)result).booleanValue() : true;
        } else {
            return true;
        }
    }

    /**
     * Runs the before-send task with submitAndWait; the wait for the page's answer happens inside
     * PackageBeforeSendRequestTask.
     */
    public final void packageBeforeSendRequest() {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.beforeSendRequestListener.getValue())) {
            (new PackageBeforeSendRequestTask(this)).submitAndWait(this.context);
        }
    }

    /**
     * Passes the status and response on unchanged; unlike packageError and packageComplete, a null
     * response is not replaced with an empty string.
     */
    public final void packageAfterSendRequest(int status, String response) {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.afterSendRequestListener.getValue())) {
            (new PackageAfterSendRequestTask(this, new Object[]{status, response})).submit(this.context);
        }
    }

    /**
     * Throttles intermediate reports: reports below 100 percent at 0, 100 and 350 ms send the
     * first, drop the second because 100 - 0 < 300, and send the third. A report at 100 percent or
     * more bypasses the throttle. The percent reaches the page truncated to an int.
     */
    public final void reportProgress(float percent, int current, int total, long bytesSent, long bytesTotal) {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.progressListener.getValue()) && !this.progressFailed) {
            long now = System.currentTimeMillis();
            // intermediate notifications are sent at most once every 300 ms
            if (percent < 100.0F && this.lastProgressTime != -1L && now - this.lastProgressTime < 300L) {
                return;
            }

            this.lastProgressTime = now;

            try {
                (new ProgressTask(this, new Object[]{new Integer((int)percent), new Integer(current), new Integer(total), new Long(bytesSent), new Long(bytesTotal)})).submit(this.context);
            } catch (Exception e) {
                this.progressFailed = true;
                ExceptionLogger.logWarning("error: progress handler throws Exception: " + e.getMessage());
                return;
            }
        }

    }

    /**
     * Notifies the listener configured as uploadFileCountChangeListener, through
     * DocumentReadyTask.
     */
    public final void documentReady() {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.uploadFileCountChangeListener.getValue())) {
            (new DocumentReadyTask(this)).submit(this.context);
        }
    }

    /**
     * Sends the event type's string form to the view-change listener and runs the task with
     * submitAndWait.
     */
    public final void dispatchEvent(UploadEventType eventType) {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.viewChangeListener.getValue())) {
            Object[] args = new Object[]{eventType.toString()};
            (new ImageEventTask(this, args)).submitAndWait(this.context);
        }
    }

    public final void folderChange() {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.folderChangeListener.getValue())) {
            (new FolderChangeTask(this)).submit(this.context);
        }
    }

    public final void imageRotated() {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.imageRotatedListener.getValue())) {
            (new ImageRotatedTask(this)).submit(this.context);
        }
    }

    public final void selectionChange() {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.selectionChangeListener.getValue())) {
            (new SelectionChangeTask(this)).submit(this.context);
        }
    }

    public final void restrictionFailed(int code, String source, String detail) {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.restrictionFailedListener.getValue())) {
            (new RestrictionFailedTask(this, code, source, detail)).submit(this.context);
        }
    }

    public final void traceListener(String message) {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.traceListener.getValue())) {
            (new TraceTask(this, message)).submit(this.context);
        }
    }

    public final void imageEditorClose(int index, DialogResult result) {
        if (this.enabled && !ExceptionLogger.isBlank(this.context.imageEditorCloseListener.getValue())) {
            (new ImageEditorCloseTask(this, new Object[]{index, result.toString()})).submit(this.context);
        }
    }

    /**
     * Entry point for the page's answer to a waiting event; the value and event name are passed to
     * the ResumeEventRegistry's resume.
     */
    public final void bridgeCall(Object value, String eventName) {
        this.bridge.resume(value, eventName);
    }

    /**
     * Looks up the window of the page hosting the uploader component. Any exception is logged and
     * null is returned, so every caller has to handle null.
     */
    final JSObject getBrowserWindow() {
        JSObject jsObject = null;

        try {
            jsObject = JSObject.getWindow(this.context.panelHolder.getUploader());
            return jsObject;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            return jsObject;
        }
    }

    /**
     * Reads entries stored under the keys "0", "1" and so on until the first missing index, so a
     * gap ends the list. Entries whose path does not name an existing file are skipped, but the
     * index still advances. Suffixed keys hold the extra values: _meta0 title, _meta5 comment,
     * _meta1 rotation, _meta2 crop rectangle, _meta4 image size (read only when a crop exists) and
     * _meta3 name. Any failure is logged, and the entries read so far are returned.
     */
    public static List loadUploadList(UploadMessageLogger logger, String key) {
        ArrayList list = new ArrayList();

        try {
            Preferences preferences = null;
            preferences = openPreferences(key, false);
            if (preferences != null) {
                int index = 0;

                while (true) {
                    String entryKey = Integer.toString(index);
                    String path;

                    path = preferences.get(entryKey, (String)null);
                    if (path == null) {
                        break;
                    }

                    String rawValue = path;
                    path = ExceptionLogger.defaultIfNull(path, "");
                    File file = new File(path);
                    if (file.exists() && !file.isDirectory()) {
                        rawValue = preferences.get(entryKey + "_meta0", "");
                        String title = ExceptionLogger.defaultIfNull(rawValue, "");
                        rawValue = preferences.get(entryKey + "_meta5", (String)null);
                        String comment = ExceptionLogger.defaultIfNull(rawValue, "");
                        rawValue = preferences.get(entryKey + "_meta1", "");
                        // Rotation text that does not parse yields 0; parsed values pass through
                        // normalizeRotation.
                        int rotation = parseMetaInt(ExceptionLogger.defaultIfNull(rawValue, ""));
                        rawValue = preferences.get(entryKey + "_meta2", "");
                        Rectangle cropRect = parseMetaRectangle(ExceptionLogger.defaultIfNull(rawValue, ""));
                        Dimension imageSize = null;
                        if (cropRect != null) {
                            rawValue = preferences.get(entryKey + "_meta4", "");
                            imageSize = parseMetaDimension(ExceptionLogger.defaultIfNull(rawValue, ""));
                        }

                        rawValue = preferences.get(entryKey + "_meta3", (String)null);
                        String name = ExceptionLogger.defaultIfNull(rawValue, "");
                        // A blank stored name is turned into null.
                        if (ExceptionLogger.isBlank(name)) {
                            name = null;
                        }

                        list.add(new ImageDescriptor(path, title, rotation, cropRect, imageSize, name, comment));
                    }

                    ++index;
                }
            }
        } catch (Throwable e) {
            logger.logException("cannot load upload list. ", e);
        }

        return list;
    }

    /**
     * Clears the stored list first, so an empty list leaves no node behind. Entries are numbered
     * from 0 in list order. Title, comment, name and a nonzero rotation are written only when
     * present, and the image size is written only together with a crop rectangle, which matches
     * what loadUploadList reads.
     */
    public static void saveUploadList(UploadMessageLogger logger, String key, List<ImageDescriptor> imageDescriptors) {
        resetUploadList(logger, key);
        if(imageDescriptors.size() == 0) {
            return;
        }

        try {
            Preferences preferences = null;
            // With create set, openPreferences makes the node only while fewer than 50 lists are
            // stored; otherwise it returns null and nothing is saved.
            preferences = openPreferences(key, true);
            if(preferences == null) {
                return;
            }

            int index = 0;

            for (ImageDescriptor imageDescriptor : imageDescriptors) {
                String value;
                String entryKey = Integer.toString(index);
                value = imageDescriptor.path;
                value = ExceptionLogger.defaultIfNull(value, "");
                preferences.put(entryKey, value);
                // The index advances right after the path is written, while the meta keys below
                // still use entryKey captured before the increment.
                ++index;
                if (imageDescriptor.title != null) {
                    value = imageDescriptor.title;
                    value = ExceptionLogger.defaultIfNull(value, "");
                    preferences.put(entryKey + "_meta0", value);
                }

                if (imageDescriptor.comment != null) {
                    value = imageDescriptor.comment;
                    value = ExceptionLogger.defaultIfNull(value, "");
                    preferences.put(entryKey + "_meta5", value);
                }

                if (imageDescriptor.rotation != 0) {
                    value = Integer.toString(imageDescriptor.rotation);
                    value = ExceptionLogger.defaultIfNull(value, "");
                    preferences.put(entryKey + "_meta1", value);
                }

                if (imageDescriptor.name != null) {
                    value = imageDescriptor.name;
                    value = ExceptionLogger.defaultIfNull(value, "");
                    preferences.put(entryKey + "_meta3", value);
                }

                if (imageDescriptor.cropRect != null) {
                    String rectKey = entryKey + "_meta2";
                    Rectangle rc = imageDescriptor.cropRect;
                    // The rectangle is stored as four space-separated integers, for example x=10,
                    // y=20, width=300, height=200 becomes "10 20 300 200", which
                    // parseMetaRectangle splits on single spaces.
                    value = String.format("%d %d %d %d", new Object[]{rc.x, rc.y, rc.width, rc.height});
                    value = ExceptionLogger.defaultIfNull(value, "");
                    preferences.put(rectKey, value);
                    String sizeKey = entryKey + "_meta4";
                    Dimension imageSize = imageDescriptor.imageSize;
                    value = String.format("%d %d", new Object[]{imageSize.width, imageSize.height});
                    value = ExceptionLogger.defaultIfNull(value, "");
                    preferences.put(sizeKey, value);
                }
            }

        } catch (Exception e) {
            logger.logException("cannot save upload list. ", e);
        }

    }

    /**
     * Removes this key's whole node if it exists, without creating one.
     */
    public static void resetUploadList(UploadMessageLogger logger, String key) {
        try {
            Preferences preferences = openPreferences(key, false);
            if(preferences != null) {
                preferences.removeNode();
            }
        } catch (Exception e) {
            logger.logException("cannot reset upload list. ", e);
        }
    }

    // Upload lists live under "UploadContent", one node per key digest; no more than 50 nodes are created.
    private static Preferences openPreferences(String key, boolean create) throws BackingStoreException {
        Preferences node = null;
        // The node name is the digest of the key's bytes in the platform default charset; a null
        // or one-character digest yields no node.
        String hash = ExceptionLogger.digest(key.getBytes(), "SHA");
        if (hash != null && hash.length() > 1) {
            Preferences root = Preferences.userNodeForPackage(ExceptionLogger.class);
            // An existing node is always returned. A new one is made only when create is set and
            // "UploadContent" is absent or has fewer than 50 children, so with 49 stored lists a
            // 50th can be added but a 51st cannot.
            if (root.nodeExists("UploadContent") && root.node("UploadContent").nodeExists(hash) || create && (!root.nodeExists("UploadContent") || root.node("UploadContent").childrenNames().length < 50)) {
                node = root.node("UploadContent").node(hash);
            }
        }

        return node;
    }

    private static int parseMetaInt(String text) {
        int value = 0;

        try {
            value = ExceptionLogger.normalizeRotation(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            ;
        }

        return value;
    }

    /**
     * Empty text gives null. Text that does not split into exactly four parts gives an empty
     * Rectangle at 0,0 with zero size, and a part that fails to parse leaves that empty Rectangle
     * as well.
     */
    private static Rectangle parseMetaRectangle(String text) {
        Rectangle rect = null;

        try {
            if (text.length() > 0) {
                rect = new Rectangle();
                String[] parts = text.split(" ");
                if (parts.length == 4) {
                    int x = Integer.parseInt(parts[0]);
                    int y = Integer.parseInt(parts[1]);
                    int width = Integer.parseInt(parts[2]);
                    int height = Integer.parseInt(parts[3]);
                    rect = new Rectangle(x, y, width, height);
                }
            }
        } catch (Exception e) {
            ;
        }

        return rect;
    }

    /**
     * Follows the same rules as parseMetaRectangle with two parts: empty text gives null, and
     * malformed text gives a zero Dimension.
     */
    private static Dimension parseMetaDimension(String text) {
        Dimension dimension = null;
        if (text.length() > 0) {
            dimension = new Dimension();

            try {
                String[] parts = text.split(" ");
                if (parts.length == 2) {
                    int width = Integer.parseInt(parts[0]);
                    int height = Integer.parseInt(parts[1]);
                    dimension = new Dimension(width, height);
                }
            } catch (Exception e) {
                ;
            }
        }

        return dimension;
    }

    BrowserEventDispatcher() {
    }
}
