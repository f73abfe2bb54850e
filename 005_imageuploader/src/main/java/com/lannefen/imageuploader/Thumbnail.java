/*
 * Applet that shows one item of a parent ImageUploader through a non-interactive
 * UploadProgressDialog. init reads the parameters and attaches. Attaching finds the parent by
 * name, asks it for the AttachedControl matching the Guid, registers this applet with it, and
 * fills the content pane with a freshly built dialog. The Index, Guid and View setters schedule a
 * reattach through a 100 ms one-shot timer. Each change therefore rebuilds the dialog, and the
 * page's init-complete script runs again after every attach.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.ThumbnailHost;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.propertymanagement.ThumbnailParameterNames;
import com.lannefen.imageuploader.propertymanagement.ThumbnailParameters;
import com.lannefen.imageuploader.threads.BackgroundTask;
import com.lannefen.imageuploader.tools.ErrorLogger;
import com.lannefen.imageuploader.tools.ParameterTools;
import com.lannefen.imageuploader.windows.uploadprogressdialog.UploadProgressDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.Timer;

import netscape.javascript.JSObject;

public class Thumbnail extends JApplet implements ThumbnailHost {
    static final long serialVersionUID = 100000L;

    /**
     * Settings passed to the progress view.
     */
    private PropertyManager settings = null;

    /**
     * Control parameters.
     */
    private com.lannefen.imageuploader.propertymanagement.ThumbnailParameters thumbnailParameters = null;

    /**
     * One-shot timer that re-attaches to the parent control.
     */
    protected Timer refreshTimer = null;

    protected UploadProgressDialog progressDialog = null;

    AttachedControl attachedControl = null;

    /**
     * Runs once per scheduled refresh: it clears the timer reference and then rebuilds the
     * attachment from the current parameters.
     */
    private ActionListener refreshListener = new ActionListener() {
        public final void actionPerformed(ActionEvent ea) {
            stopRefreshTimer();
            reattach(Thumbnail.this);
        }
    };

    protected final void applyParameters(com.lannefen.imageuploader.propertymanagement.ThumbnailParameters thumbnailParameters) {
        thumbnailParameters.setParentControlName(ThumbnailParameterNames.PARENT_CONTROL_NAME.parse(getParameter("ParentControlName")));
        ThumbnailParameterNames.FILE_NAME.parse(getParameter("FileName"));
        thumbnailParameters.setInitCompleteListener(ThumbnailParameterNames.INIT_COMPLETE_LISTENER.parse(getParameter("InitCompleteListener")));
        thumbnailParameters.setIndex(ThumbnailParameterNames.INDEX.parse(getParameter("Index")));
        thumbnailParameters.setGuid(ThumbnailParameterNames.GUID.parse(getParameter("Guid")));
        // A missing View parameter is replaced by the VIEW default before parsing.
        thumbnailParameters.setView(ThumbnailParameterNames.VIEW.parse(ParameterTools.valueOrDefault(
                getParameter("View"),
                ThumbnailParameterNames.VIEW.getDefault())));
        thumbnailParameters.setBackgroundColor(new Color(ThumbnailParameterNames.BACKGROUND_COLOR.parse(getParameter("BackgroundColor"))));
    }

    public final void init() {
        System.out.println(BuildInfo.THUMBNAIL_NAME + " version: " + BuildInfo.VERSION + ".0");

        try {
            settings = new PropertyManager();

            thumbnailParameters = new com.lannefen.imageuploader.propertymanagement.ThumbnailParameters();
            applyParameters(thumbnailParameters);
            getContentPane().setBackground(thumbnailParameters.getBackgroundColor());
            // Attaching happens after the background colour is set, so the pane behind the dialog
            // already has the configured colour.
            attachToParent();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public final void destroy() {
        stopRefreshTimer();
        detachFromParent();
        super.destroy();
    }

    protected final void stopRefreshTimer() {
        ErrorLogger.stopTimer(refreshTimer);
        refreshTimer = null;
    }

    protected final void startRefreshTimer() {
        // The setters stop any pending timer before calling this, so calls that arrive within 100
        // ms of each other collapse into one reattach. For example, setIndex followed by setView
        // 50 ms later rebuilds only once.
        refreshTimer = new Timer(100, refreshListener);
        refreshTimer.setRepeats(false);
        refreshTimer.start();
    }

    protected final void invokeInitCompleteScript() {
        if (ErrorLogger.isNotEmpty(thumbnailParameters.getInitCompleteListener())) {
            // The window is fetched on the calling thread. The eval runs as a background task and
            // reads the listener name again when it runs.
            final JSObject window = JSObject.getWindow(Thumbnail.this);

            if (window != null) {
                new BackgroundTask() {
                    @Override
                    public final Object execute() {
                        window.eval(getThumbnailParameters(Thumbnail.this).getInitCompleteListener() + "();");
                        return null;
                    }
                }.runAsync();
            }
        }
    }

    private void detachFromParent() {
        if (attachedControl != null) {
            attachedControl.unregister(this);
            attachedControl = null;
        }

        // Clears the old dialog even when no control was attached, so a reattach never stacks two
        // dialogs.
        getContentPane().removeAll();
    }

    private void attachToParent() {
        detachFromParent();

        try {
            attachedControl = createAttachedControl();

            // With no parent, the dialog is still built below, with a null attached control.
            if (attachedControl != null) {
                attachedControl.register(this);
            }

            progressDialog = new UploadProgressDialog(false);
            progressDialog.setInteractive(false);
            progressDialog.setSettings(settings);
            // Mode 1, the current view code and the shared settings configure how the dialog
            // renders the attached item.
            progressDialog.setMode(1);
            progressDialog.setAttachedControl(attachedControl);

            progressDialog.setView(getViewCode());

            // Both the preferred size and the actual size copy the content pane's size at this
            // moment, so the dialog fills the applet as it is sized when attaching.
            progressDialog.setPreferredSize(
                    new java.awt.Dimension(
                            this.getContentPane().getSize().width,
                            this.getContentPane().getSize().height));

            progressDialog.setSize(
                    this.getContentPane().getSize().width,
                    this.getContentPane().getSize().height);

            progressDialog.setBackground(thumbnailParameters.getBackgroundColor());
            progressDialog.setVisible(true);
            getContentPane().add(progressDialog);
            getContentPane().validate();
            getContentPane().repaint();

            // Runs on every successful attach, including the reattaches triggered by the setters.
            invokeInitCompleteScript();
        } catch (Exception e) {
            System.out.println("Exception occurred while trying to attach to parent control with the following text: " +
                    e.getMessage());
        }
    }

    private AttachedControl createAttachedControl() {
        ImageUploader parent = (ImageUploader) ControlRegistry.findControl(getParentControlName());

        // A missing parent is only reported. The null return leaves attachedControl null, so
        // nothing is registered.
        if (parent == null) {
            System.out.println("Thumbnail control: cannot find parent control \"" + getParentControlName() + "\"");
            return null;
        }

        return parent.getAttachedControl(thumbnailParameters.getGuid());
    }

    public String getParentControlName() {
        return thumbnailParameters.getParentControlName();
    }

    public void setParentControlName(String value) {
        thumbnailParameters.setParentControlName(ThumbnailParameterNames.PARENT_CONTROL_NAME.parse(value));
    }

    public String getInitCompleteListener() {
        // The getters guard against a null thumbnailParameters, which is the case before init, and
        // return "", "0" or 0 instead.
        if (thumbnailParameters != null) {
            return thumbnailParameters.getInitCompleteListener();
        } else {
            return "";
        }
    }

    public void setInitCompleteListener(String value) {
        thumbnailParameters.setInitCompleteListener(ThumbnailParameterNames.INIT_COMPLETE_LISTENER.parse(value));
    }

    public String getIndex() {
        if (thumbnailParameters != null) {
            return ErrorLogger.intToString(thumbnailParameters.getIndex());
        } else {
            return "0";
        }
    }

    public void setIndex(String value) {
        thumbnailParameters.setIndex(ThumbnailParameterNames.INDEX.parse(value));
        stopRefreshTimer();
        startRefreshTimer();
    }

    public String getBackgroundColor() {
        if (thumbnailParameters != null) {
            return ErrorLogger.colorToString(thumbnailParameters.getBackgroundColor());
        } else {
            return "";
        }
    }

    public void setBackgroundColor(String value) {
        thumbnailParameters.setBackgroundColor(new Color(ThumbnailParameterNames.BACKGROUND_COLOR.parse(value)));
        // The colour goes to both the parameters and the shared settings the dialog reads, but
        // nothing is repainted or reattached here.
        settings.setBackgroundColor(new Color(ThumbnailParameterNames.BACKGROUND_COLOR.parse(value)));
    }

    public String getGuid() {
        return thumbnailParameters.getGuid();
    }

    public void setGuid(String value) {
        // Setting the same Guid again is a no-op, so no refresh is scheduled.
        if (value.compareTo(thumbnailParameters.getGuid()) == 0) {
            return;
        }

        // An empty value is stored as "", and either way a reattach is scheduled to pick the
        // matching control.
        if (!ErrorLogger.isNotEmpty(value)) {
            thumbnailParameters.setGuid("");
        } else {
            thumbnailParameters.setGuid(value);
        }

        stopRefreshTimer();
        startRefreshTimer();
    }

    public int getView() {
        if (thumbnailParameters != null) {
            return thumbnailParameters.getView();
        } else {
            return 0;
        }
    }

    protected final int getViewCode() {
        return thumbnailParameters.getView();
    }

    public void setView(String value) {
        thumbnailParameters.setView(ThumbnailParameterNames.VIEW.parse(value));
        stopRefreshTimer();
        startRefreshTimer();
    }

    public final void onControlChanged(AttachedControl attachedControl, int viewCode) {
        if (progressDialog != null) {
            // Only the existing dialog is refreshed; before any dialog exists, the applet just
            // repaints.
            progressDialog.refresh();
        } else {
            this.repaint();
        }
    }

    static final void reattach(Thumbnail thumbnail) {
        // Static bridge that lets the refresh listener reach the private attachToParent.
        thumbnail.attachToParent();
    }

    static final ThumbnailParameters getThumbnailParameters(Thumbnail thumbnail) {
        return thumbnail.thumbnailParameters;
    }
}
