/*
 * Shows a thumbnail of one file picked from an image uploader control on the same page, reaching
 * the page through JavaScript calls on its window. init reads applet parameters, then attaches at
 * once or arms a 200 ms one-shot timer whose listener keeps calling reattach until a file name
 * resolves. reattach matches an upload entry by guid or index, reuses or builds an ItemHolder, and
 * swaps in a new ThumbnailPanel. Several script-facing getters and setters run through
 * evaluateMethod on the Swing event thread, and outerEventsCounter marks calls nested inside the
 * applet's own script calls.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.ItemHolderListener;
import com.lannefen.imageuploader.propertymanagement.DisplayProperties;
import com.lannefen.imageuploader.propertymanagement.PropertyDefinitions;
import com.lannefen.imageuploader.propertymanagement.ThumbnailProperties;
import com.lannefen.imageuploader.threads.WorkerThread;
import com.lannefen.imageuploader.tools.Environment;
import com.lannefen.imageuploader.tools.Utils;
import com.lannefen.imageuploader.tools.syncmethod.SyncMethod;
import com.lannefen.imageuploader.windows.uploadprogressdialog.ThumbnailPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import netscape.javascript.JSObject;

public class Thumbnail
    extends JApplet
    implements ItemHolderListener {

    /**
     * Stays null until init runs, which is why several getters check it and return a default such
     * as "" or "0".
     */
    protected ThumbnailProperties controlProperties = null;
    protected ThumbnailPanel thumbnailView = null;
    /**
     * Raw list of ItemCacheEntry kept in insertion order, so index 0 is the oldest entry; lookups
     * scan it linearly by file name.
     */
    private ArrayList itemCache = new ArrayList();
    protected JSObject browserWindow = null;
    /**
     * One listener instance is shared by every timer that startInitTimer creates, so stopInitTimer
     * can detach it by identity.
     */
    private ActionListener initTimerListener = new InitTimerListener(this);
    DisplayProperties displayProperties = new DisplayProperties();
    /**
     * Null or empty means no upload entry has been resolved yet; InitTimerListener reads it
     * through getCurrentFileName to decide whether to keep polling.
     */
    private String currentFileName = null;

    static final long serialVersionUID = 100000;
    ItemHolder imageHolder = null;

    /**
     * While false, reattach returns at once, and the init timer stops rearming itself.
     */
    protected boolean enabled = true;

    protected Timer initTimer = null;

    /**
     * Nesting depth of script calls made by callParentScript; while it is positive, evaluateMethod
     * runs delegates directly instead of queueing them on the event thread.
     */
    protected int outerEventsCounter = 0;

    /**
     * One worker per ItemHolder task kind, selected by the bits 0x01 (image), 0x02 (thumbnail),
     * 0x04 (preview) and 0x08 (metadata) in applyItemHolderFlags and cancelTasks.
     */
    protected WorkerThread imageLoader = new WorkerThread();
    protected WorkerThread thumbnailLoader = new WorkerThread();
    protected WorkerThread previewLoader = new WorkerThread();
    protected WorkerThread metadataLoader = new WorkerThread();

    /**
     * Each applet parameter goes through its own PropertyDefinitions parser; the parsed background
     * value is passed straight to the Color constructor.
     */
    protected final void applyParameters(ThumbnailProperties properties) {
        properties.setParentControlName(PropertyDefinitions.PARENT_CONTROL_NAME.parse(getParameter("ParentControlName")));
        properties.setFileName(PropertyDefinitions.FILE_NAME.parse(getParameter("FileName")));
        properties.setInitCompleteListener(PropertyDefinitions.INIT_COMPLETE_LISTENER.parse(getParameter("InitCompleteListener")));
        properties.setIndex(PropertyDefinitions.INDEX.parse(getParameter("Index")));
        properties.setGuid(PropertyDefinitions.GUID.parse(getParameter("Guid")));
        properties.setView(PropertyDefinitions.VIEW.parse(getParameter("View")));
        properties.setBackgroundColor(new Color(PropertyDefinitions.BACKGROUND_COLOR.parse(getParameter("BackgroundColor"))));
    }

    public final void init() {
        System.out.println(Settings.productName + " version: " + Settings.version + ".0");
        try {
            controlProperties = new ThumbnailProperties();
            // The window must be obtained before any attach, because the inline path of reattach
            // returns without doing anything while browserWindow is null.
            browserWindow = JSObject.getWindow(this);
            applyParameters(controlProperties);

            Utils.trace("init().1");
            this.getContentPane().setBackground(controlProperties.getBackgroundColor());
            // Attaching synchronously needs inline attach plus environment support or permission;
            // in every other case the first attempt is deferred to the timer.
            if (Settings.inlineAttach && (Environment.supportsImmediateAttach || Environment.allowsImmediateAttach)) {
                Utils.trace("init().2");
                reattach();
                Utils.trace("init().3");
                // A null name after the first attempt means no upload entry matched yet, so timer
                // polling takes over from here.
                if (this.enabled && this.currentFileName == null) {
                    Utils.trace("init().4");
                    stopInitTimer();
                    startInitTimer();
                }
            }
            else {
                stopInitTimer();
                startInitTimer();
            }
            // Runs one more attach even though a timer may already be armed.
            if (Settings.reattachAfterInit)
                reattach();
        }
        catch (Exception ex) {
            // init only prints the exception message, so a failure here leaves the applet running
            // with whatever state was set before it.
            System.out.println(ex.getMessage());
        }
    }

    public final void destroy() {
        Utils.trace("Thumbnail:destroy:1");
        // The timer is stopped before resources are released, so no new firing is scheduled
        // against a torn-down content pane.
        stopInitTimer();
        Utils.trace("Thumbnail:destroy:2");
        releaseResources();
        Utils.trace("Thumbnail:destroy:3");
        super.destroy();
    }

    public final void resize(int width, int height) {
        super.resize(width, height);
    }

    public final void resize(Dimension dimension) {
        super.resize(dimension);
    }

    protected final void stopInitTimer() {
        // The safe path always clears the field. The other path stops and clears only a running
        // timer, so a timer that has already fired stays referenced until startInitTimer replaces
        // it.
        if (Settings.safeTimerStop) {
            Utils.stopTimer(initTimer);
            initTimer = null;
        }
        else {
            if (initTimer != null && initTimer.isRunning()) {
                initTimer.removeActionListener(initTimerListener);
                initTimer.stop();
                initTimer = null;
            }
        }
    }

    protected final void startInitTimer() {
        // Each call builds a new non-repeating 200 ms timer, and repetition comes only from the
        // listener calling stopInitTimer then startInitTimer. For that reason every caller here
        // stops the old timer first.
        initTimer = new Timer(200, initTimerListener);
        initTimer.setRepeats(false);
        initTimer.start();
    }

    protected final void callParentScript() {
        // The listener name is evaluated as a global function call: for example, "onThumbReady"
        // becomes the script "onThumbReady();". Nothing happens when the name is empty or no
        // window was obtained.
        if (Utils.hasText(controlProperties.getInitCompleteListener()) && browserWindow != null) {
            SyncMethod ev = new SyncMethod() {
                public final void run() {
                    // Bracketing the eval makes isEventInProgress true, so getters the page script
                    // calls back into run their delegates directly instead of going through
                    // invokeAndWait.
                    beginOuterEvent();
                    try {
                        browserWindow.eval(controlProperties.getInitCompleteListener() + "();");
                    }
                    catch (Exception ex) {
                        Utils.logException(ex);
                    }
                    // This sits after the catch, so the counter is rebalanced even when eval
                    // throws an Exception.
                    endOuterEvent();
                }
            };
            // By default the callback goes through evaluateMethod, which waits for it unless
            // already on the event thread; with asyncInitComplete it is only queued with
            // invokeLater.
            if (!Settings.asyncInitComplete) {
                evaluateMethod(ev);
            }
            else {
                SwingUtilities.invokeLater(ev);
            }
        }
    }

    protected final void releaseResources() {
        // Shuts down all four workers, drops the current holder and empties the content pane, so
        // every reattach starts from a blank applet. thumbnailView keeps its reference even though
        // the pane no longer contains it.
        imageLoader.shutdown();
        thumbnailLoader.shutdown();
        previewLoader.shutdown();
        metadataLoader.shutdown();
        imageHolder = null;
        getContentPane().removeAll();
    }

    /**
     * Converts a script value to int, returning 0 for null or "undefined" in any case. Integer and
     * Double are truncated directly, and any other value is parsed as a double first, so "3.7"
     * becomes 3. A parse failure such as "" is logged and yields 0.
     */
    protected final int toInt(Object obj) {
        if (obj != null && obj.toString() != null && obj.toString().compareToIgnoreCase("undefined") != 0) {
            int result = 0;
            try {
                if (obj instanceof Integer) {
                    Integer i = (Integer)obj;
                    result = i.intValue();
                }
                else if (obj instanceof Double) {
                    Double i = (Double)obj;
                    result = i.intValue();
                }
                else {
                    Double i = new Double(Double.parseDouble(obj.toString()));
                    result = i.intValue();
                }
            }
            catch (Exception ex) {
                Utils.logException(ex);
                result = 0;
            }
            return result;
        }
        return 0;
    }

    /**
     * Normalizes an eval result to a string, mapping null, "" and "undefined" to "". It
     * dereferences browserWindow without a check, so it assumes init obtained the window.
     */
    protected final String evalString(String s) {
        Object obj;
        if ( (obj = browserWindow.eval(s)) != null && obj.toString() != null && obj.toString().compareToIgnoreCase("") != 0 && obj.toString().compareToIgnoreCase("undefined") != 0) {
            return obj.toString();
        }
        return "";
    }

    protected final void reattach() {
        // The inline branch guards against a missing window and can use a fixed FileName. The
        // other branch looks up only by guid and assumes browserWindow is set.
        if (Settings.inlineAttach) {

            Utils.trace("reattach.1");
            if (!this.enabled) {
                Utils.trace("reattach.2.1");
                return;
            }

            if (browserWindow == null) {
                Utils.trace("reattach.2.2");
                return;
            }

            // Resources are released before the lookup, so a failed lookup still leaves the pane
            // empty.
            releaseResources();
            Object parentControl = null;
            int fileCount;
            String fileName;
            File fileToOpen;
            int i;
            try {

                // Attaching needs either a guid, or a fixed file name when fileNameSupported is
                // on. With neither, the old panel is removed and the method returns.
                if ( (controlProperties.getGuid() != null && controlProperties.getGuid().compareTo("") != 0) || (Settings.fileNameSupported && controlProperties.getFileName() != null && controlProperties.getFileName().compareTo("") != 0)) {

                    // A supported, non-empty fixed file name always wins; otherwise the file name
                    // is looked up in the parent control's upload list.
                    if (!Settings.fileNameSupported || (controlProperties.getFileName() == null || controlProperties.getFileName().compareTo("") == 0)) {
                        try {
                            // A ClassCastException from eval is only printed. A null or
                            // "undefined" parent then throws, and the outer catch prints "Parent
                            // control not found".
                            parentControl = browserWindow.eval("getImageUploader('" + getParentControlNameOrEmpty() + "');");
                        }
                        catch (ClassCastException ex) {
                            System.out.println(ex.getMessage());
                        }

                        if (parentControl == null || (parentControl.toString() != null && parentControl.toString().compareToIgnoreCase("undefined") == 0)) {
                            throw new Exception("Parent control not found");
                        }

                        // The count goes through evalString and then toInt, so a missing count
                        // becomes "", fails to parse, is logged as 0, and the loop below does not
                        // run.
                        fileCount = toInt(evalString("getImageUploader('" + getParentControlNameOrEmpty() + "').getUploadFileCount();"));
                        this.currentFileName = null;

                        // Indices are 1-based. At each position the guid is checked first
                        // (ignoring case) and then the Index property, and whichever matches first
                        // wins. With Index 2 and the guid at position 3, position 2 is chosen.
                        for (i = 1; i <= fileCount; ++i) {
                            fileName = evalString("getImageUploader('" + getParentControlNameOrEmpty() + "').getUploadFileGuid(" + i + ");");
                            if (fileName.compareToIgnoreCase(getGuid()) == 0) {
                                this.currentFileName = evalString("getImageUploader('" + getParentControlNameOrEmpty() + "').getUploadFileName(" + i + ");");
                                break;
                            }
                            if (i == controlProperties.getIndex()) {
                                this.currentFileName = evalString("getImageUploader('" + getParentControlNameOrEmpty() + "').getUploadFileName(" + i + ");");
                                break;
                            }
                        }
                    }
                    else {
                        this.currentFileName = controlProperties.getFileName();
                        Utils.trace("Thumbnail:Using filename \"" + this.currentFileName + "\"");
                    }
                }
                else {
                    if (thumbnailView != null) {
                        this.getContentPane().remove(thumbnailView);
                        this.getContentPane().repaint();
                    }
                    return;
                }

                // With no resolved name, or a name that does not exist on disk, the method returns
                // with an empty pane; an empty currentFileName makes the timer keep polling.
                if (this.currentFileName == null || this.currentFileName.compareTo("") == 0) {
                    return;
                }

                if (! (fileToOpen = new File(this.currentFileName)).exists()) {
                    return;
                }

                // Cache lookup is by exact, case-sensitive file name. On a miss with more than 15
                // entries, index 0 is removed before the new entry is added, so the list holds at
                // most 16 entries.
                if (Settings.cacheItemHolders) {
                    if (itemCache != null) {
                        boolean found = false;
                        for (int k = 0; k < itemCache.size(); k++) {
                            ItemCacheEntry item = (ItemCacheEntry) itemCache.get(k);
                            if (this.currentFileName.compareTo(item.getFileName()) == 0) {
                                found = true;
                                imageHolder = item.getItemHolder();
                                item.addHit();
                                break;
                            }
                        }
                        if (!found) {
                            if (itemCache.size() > 15) {
                                // The oldest entry is evicted
                                itemCache.remove(0);
                                int m = 0;
                                for (m = 0; m < itemCache.size(); m++) {
                                    itemCache.get(m);
                                }
                                imageHolder = new ItemHolder(fileToOpen, displayProperties);
                                itemCache.add(new ItemCacheEntry(this, imageHolder, this.currentFileName));
                            }
                            else {
                                imageHolder = new ItemHolder(fileToOpen, displayProperties);
                                itemCache.add(new ItemCacheEntry(this, imageHolder, this.currentFileName));
                            }
                        }
                    }
                    else {
                        imageHolder = new ItemHolder(fileToOpen, displayProperties);
                    }
                }
                else {
                    imageHolder = new ItemHolder(fileToOpen, displayProperties);
                }
                // Registering this as listener lets onItemHolderChanged refresh the panel when the
                // holder reports changes.
                imageHolder.addListener(this);
                imageHolder.updateItemHolder(imageHolder, 8);

                // The previous panel is removed and repainted away before a new one is built, so
                // only one ThumbnailPanel is ever in the pane.
                if (thumbnailView != null) {
                    this.getContentPane().remove(thumbnailView);
                    this.getContentPane().repaint();
                    thumbnailView = null;
                }

                Utils.trace("reattach:28");
                thumbnailView = new ThumbnailPanel(false);
                thumbnailView.setInteractive(false);
                thumbnailView.setImage(imageHolder.getImage());
                thumbnailView.setDisplayMode(2);
                thumbnailView.setItemHolder(imageHolder);
                thumbnailView.setViewMode(getViewMode());

                Utils.trace("_simpleLabel Size:" + this.getContentPane().getSize());
                // Preferred size and actual size both take the pane size at this moment, so the
                // panel fills the applet as it is sized now.
                thumbnailView.setPreferredSize(new Dimension(this.getContentPane().getSize().width, this.getContentPane().getSize().height));
                thumbnailView.setSize(this.getContentPane().getSize().width, this.getContentPane().getSize().height);
                thumbnailView.setVisible(true);
                this.getContentPane().add(thumbnailView);
                this.getContentPane().validate();

                // The page is notified only after a panel has been added; every early return and
                // exception path skips the callback.
                callParentScript();
            }
            catch (Exception ex) {
                System.out.println("Exception occured while trying to attach to parent control with the following text: " + ex.getMessage());
            }
        }
        else {
            // This branch has no browserWindow check and ignores fileNameSupported, so only a guid
            // can select a file here.
            if (!this.enabled) {
                return;
            }

            releaseResources();
            if (!Utils.hasText(controlProperties.getGuid())) {
                if (thumbnailView != null) {
                    this.getContentPane().remove(thumbnailView);
                    this.getContentPane().repaint();
                }
                return;
            }
            try {
                double fileCount = 0;
                // A null count ends the attempt. An Integer count is used directly, and anything
                // else is parsed as a double and truncated.
                Object fileCountObj = browserWindow.eval("getImageUploader('" + getParentControlName() + "').getUploadFileCount()");
                if (fileCountObj == null) {
                    return;
                }
                if (fileCountObj instanceof Integer) {
                    Integer i = (Integer)fileCountObj;
                    fileCount = i.intValue();
                }
                else {
                    Double i = new Double(Double.parseDouble(fileCountObj.toString()));
                    fileCount = i.intValue();
                }
                int k;
                String fileName;
                this.currentFileName = null;
                // Same 1-based matching as the inline branch, guid first and then Index, but each
                // eval result is cast directly to String instead of going through evalString.
                for (k = 1; k <= fileCount; k++) {
                    fileName = (String) browserWindow.eval("getImageUploader('" + getParentControlName() + "').getUploadFileGuid(" + k + ");");
                    if (fileName.compareToIgnoreCase(getGuid()) == 0) {
                        this.currentFileName = (String) browserWindow.eval("getImageUploader('" + getParentControlName() + "').getUploadFileName(" + k + ");");
                        break;
                    }
                    if (k == controlProperties.getIndex()) {
                        this.currentFileName = (String) browserWindow.eval("getImageUploader('" + getParentControlName() + "').getUploadFileName(" + k + ");");
                        break;
                    }
                }
                File fileToOpen;
                if (this.currentFileName == null || ! (fileToOpen = new File(this.currentFileName)).exists()) {
                    return;
                }
                if (Settings.cacheItemHolders) {
                    if (itemCache != null) {
                        boolean found = false;
                        for (k = 0; k < itemCache.size(); k++) {
                            ItemCacheEntry item = (ItemCacheEntry) itemCache.get(k);
                            if (this.currentFileName.compareTo(item.getFileName()) == 0) {
                                found = true;
                                imageHolder = item.getItemHolder();
                                item.addHit();
                                break;
                            }
                        }
                        if (!found) {
                            if (itemCache.size() > 15) {
                                // The oldest entry is evicted
                                itemCache.remove(0);
                                int m = 0;
                                for (m = 0; m < itemCache.size(); m++) {
                                    itemCache.get(m);
                                }
                                imageHolder = new ItemHolder(fileToOpen, displayProperties);
                                itemCache.add(new ItemCacheEntry(this, imageHolder, this.currentFileName));
                            }
                            else {
                                imageHolder = new ItemHolder(fileToOpen, displayProperties);
                                itemCache.add(new ItemCacheEntry(this, imageHolder, this.currentFileName));
                            }
                        }
                    }
                    else {
                        imageHolder = new ItemHolder(fileToOpen, displayProperties);
                    }
                }
                else {
                    imageHolder = new ItemHolder(fileToOpen, displayProperties);
                }
                imageHolder.addListener(this);
                imageHolder.updateItemHolder(imageHolder, 8);
                if (thumbnailView != null) {
                    this.getContentPane().remove(thumbnailView);
                    this.getContentPane().repaint();
                }
                thumbnailView = new ThumbnailPanel(false);
                thumbnailView.setInteractive(false);
                thumbnailView.setImage(imageHolder.getImage());
                thumbnailView.setDisplayMode(2);
                thumbnailView.setItemHolder(imageHolder);
                thumbnailView.setSize(this.getContentPane().getSize().width, this.getContentPane().getSize().height);
                // Unlike the inline branch, which calls getViewMode, this goes through getView and
                // therefore through evaluateMethod.
                thumbnailView.setViewMode(getView());
                this.getContentPane().add(thumbnailView);
                // Only the new panel is revalidated here, whereas the inline branch validates the
                // whole content pane.
                thumbnailView.revalidate();

                callParentScript();
            }
            catch (Exception ex) {
                System.out.println("Exception occured while trying to attach to parent control with the following text: " + ex.getMessage());
            }
        }
    }

    public final boolean isEventInProgress() {
        if (outerEventsCounter > 0) {
            return true;
        }
        return false;
    }

    public final void beginOuterEvent() {
        outerEventsCounter++;
    }

    public final void endOuterEvent() {
        outerEventsCounter--;
        // The warning leaves the counter negative, so it needs more than one beginOuterEvent
        // before isEventInProgress turns true again.
        if (outerEventsCounter < 0) {
            System.out.println("Warning: OuterEventsCounter in Thumbnail control is below zero.");
        }
    }

    // Runs the delegate directly when inside an outer event or on the event dispatch thread, otherwise waits for it on that thread
    protected final Object evaluateMethod(SyncMethod deleg) {
        Object result = null;
        Utils.trace("evaluateMethod:1");
        try {
            Utils.trace("evaluateMethod:2");
            if (isEventInProgress() || SwingUtilities.isEventDispatchThread()) {
                Utils.trace("evaluateMethod:2.1");
                deleg.run();
            }
            else {
                Utils.trace("evaluateMethod:2.2");
                SwingUtilities.invokeAndWait(deleg);
            }
            Utils.trace("evaluateMethod:3");
            // The result is read only after the delegate has finished on either path. Any
            // Exception, including one from invokeAndWait, is logged and the method returns null.
            result = deleg.getResult();
        }
        catch (Exception ex) {
            Utils.logException(ex);
        }
        Utils.trace("evaluateMethod:4");
        return result;
    }

    public String getParentControlName() {
        return new String(controlProperties.getParentControlName());
    }

    /**
     * This variant tolerates a null controlProperties and is used to build the getImageUploader
     * script strings.
     */
    protected final String getParentControlNameOrEmpty() {
        if (controlProperties != null) {
            return controlProperties.getParentControlName();
        }
        return "";
    }

    public void setParentControlName(String p_sValue) {
        controlProperties.setParentControlName(PropertyDefinitions.PARENT_CONTROL_NAME.parse(p_sValue));
    }

    public String getFileName() {
        return new String(controlProperties.getFileName());
    }

    public void setFileName(String p_sValue) {
        controlProperties.setFileName(PropertyDefinitions.FILE_NAME.parse(p_sValue));
    }

    /**
     * Before init it returns ""; afterwards the copy is made inside evaluateMethod, so it reflects
     * the state on the event thread.
     */
    public String getInitCompleteListener() {
        if (controlProperties != null) {
            return (String) evaluateMethod(new SyncMethod() {
                public final void run() {
                    result = new String(controlProperties.getInitCompleteListener());
                }
            });
        }
        return "";
    }

    public void setInitCompleteListener(String p_sValue) {
        controlProperties.setInitCompleteListener(PropertyDefinitions.INIT_COMPLETE_LISTENER.parse(p_sValue));
    }

    public String getIndex() {
        if (controlProperties != null) {
            // The index is stored as an int and returned to script as text through
            // Utils.intToString, for example 2 becomes the string for 2.
            return (String) evaluateMethod(new SyncMethod() {
                public final void run() {
                    result = new String(Utils.intToString(controlProperties.getIndex()));
                }
            });
        }
        return "0";
    }

    public void setIndex(String p_iValue) {
        controlProperties.setIndex(PropertyDefinitions.INDEX.parse(p_iValue));
    }

    public String getBackgroundColor() {
        if (controlProperties != null) {
            return (String) evaluateMethod(new SyncMethod() {
                public final void run() {
                    result = new String(Utils.colorToString(controlProperties.getBackgroundColor()));
                }
            });
        }
        return "";
    }

    /**
     * The value is parsed twice, once into the control's own properties and once into
     * displayProperties, which is the object handed to each new ItemHolder.
     */
    public void setBackgroundColor(String p_vValue) {
        {SyncMethod ev = new SyncMethod(p_vValue) {
            public final void run() {
                controlProperties.setBackgroundColor(new Color(PropertyDefinitions.BACKGROUND_COLOR.parse( (String)argument)));
                displayProperties.setBackgroundColor(new Color(PropertyDefinitions.BACKGROUND_COLOR.parse( (String)argument)));
            }
        };
        evaluateMethod(ev);}
    }

    public String getGuid() {
        return new String(controlProperties.getGuid());
    }

    public void setGuid(String p_sValue) {
        // An empty or null guid clears the stored guid and restarts the timer, so the next
        // reattach removes the panel. Setting the same guid again does nothing. A new guid is
        // stored and restarts the 200 ms timer, so rapid repeated sets lead to a single attach.
        if (!Utils.hasText(p_sValue)) {
            controlProperties.setGuid("");
            stopInitTimer();
            startInitTimer();
        }
        else {
            if ( (p_sValue).compareTo(controlProperties.getGuid()) == 0) {
                return;
            }
            controlProperties.setGuid(p_sValue);
            stopInitTimer();
            startInitTimer();
        }
    }

    public int getView() {
        if (controlProperties != null) {
            // The boxed Integer from the delegate is unboxed on return; 0 is returned before init.
            return (Integer) evaluateMethod(new SyncMethod() {
                public final void run() {
                    result = new Integer(controlProperties.getView());
                }
            });
        }
        return 0;
    }

    protected final int getViewMode() {
        return controlProperties.getView();
    }

    public void setView(String p_iValue) {
        {SyncMethod ev = new SyncMethod(p_iValue) {
            public final void run() {
                controlProperties.setView(PropertyDefinitions.VIEW.parse( (String)argument));
            }
        };
        evaluateMethod(ev);}
    }

    /**
     * The panel is refreshed if one exists; otherwise the whole applet is repainted.
     */
    public final void onItemHolderChanged(ItemHolder source, int changedItems) {
        Utils.trace("itemHolderChanged.1");
        if (thumbnailView != null)
            thumbnailView.refresh();
        else
            repaint();
    }

    /**
     * Workers are handed their tasks first and then cancelled for the same bits. With flags 0x05,
     * imageLoader and previewLoader get setTask and then cancel, and the other two workers are
     * left alone.
     */
    public final void updateItemHolder(ItemHolder i, int flags) {
        applyItemHolderFlags(i, flags);
        cancelTasks(flags);
    }

    protected final void applyItemHolderFlags(ItemHolder i, int flags) {
        if ( (flags & 0x01) != 0)
            imageLoader.setTask(i.imageTask, i.imageTaskParam);
        if ( (flags & 0x02) != 0)
            thumbnailLoader.setTask(i.thumbnailTask, i.thumbnailTaskParam);
        if ( (flags & 0x04) != 0)
            previewLoader.setTask(i.previewTask, i.previewTaskParam);
        if ( (flags & 0x08) != 0)
            metadataLoader.setTask(i.metadataTask, i.metadataTaskParam);
    }

    public final void cancelTasks(int p) {
        if ( (p & 0x01) != 0)
            imageLoader.cancel();
        if ( (p & 0x02) != 0)
            thumbnailLoader.cancel();
        if ( (p & 0x04) != 0)
            previewLoader.cancel();
        if ( (p & 0x08) != 0)
            metadataLoader.cancel();
    }

    /**
     * Static accessor that lets InitTimerListener read the private currentFileName of a given
     * instance.
     */
    static final String getCurrentFileName(Thumbnail thumbnail) {
        return thumbnail.currentFileName;
    }

}
