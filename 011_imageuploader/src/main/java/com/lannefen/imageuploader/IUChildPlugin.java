/*
 * Gives a child applet a way to attach itself to a parent uploader control that it finds by name.
 * init reads the parent name and a script callback name from applet parameters, then starts a 300
 * ms Swing timer that looks the name up in ControlRegistry. When the lookup succeeds, the
 * subclass's onParentFound runs, polling stops and the page's callback function is called. If the
 * name is empty, the timer stops on its first tick and the callback fires without attaching.
 * Changing the parent name restarts polling, and destroy stops it.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tools.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.Timer;

import netscape.javascript.JSObject;

public abstract class IUChildPlugin extends JApplet {

    public IUChildPlugin() {
        // Defaults are set here so the getters return values even before init has read the applet
        // parameters.
        parentControlName = com.lannefen.imageuploader.propertymanagement.StringProperties.PARENT_CONTROL_NAME.getDefault();
        initCompleteListener = com.lannefen.imageuploader.propertymanagement.StringProperties.INIT_COMPLETE_LISTENER.getDefault();
        // Keeps only the class name for log lines, e.g. "com.lannefen.imageuploader.ShellComboBox"
        // becomes "ShellComboBox".
        simpleName = getClass().getName();
        // A class with no package gives -1 from lastIndexOf, so substring(0) keeps the whole name.
        simpleName = simpleName.substring(simpleName.lastIndexOf('.') + 1);
    }

    public void init() {
        // Parameters replace the constructor defaults; getParameter returns null for a missing
        // parameter, and that null is passed to parse as is.
        parentControlName = com.lannefen.imageuploader.propertymanagement.StringProperties.PARENT_CONTROL_NAME.parse(getParameter("ParentControlName"));
        initCompleteListener = com.lannefen.imageuploader.propertymanagement.StringProperties.INIT_COMPLETE_LISTENER.parse(getParameter("InitCompleteListener"));
        // Polling must start after both names are set, because the first tick reads
        // parentControlName.
        startTimer();
    }

    public void destroy() {
        stopTimer();
    }

    public String getParentControlName() {
        return parentControlName;
    }

    public void setParentControlName(String s) {
        // Polling is stopped before the name changes and started again afterwards, so lookups
        // resume under the new name, even if a parent had already been found.
        stopTimer();
        parentControlName = com.lannefen.imageuploader.propertymanagement.StringProperties.PARENT_CONTROL_NAME.parse(s);
        startTimer();
    }

    /**
     * The timer is created once and reused, so later calls restart the same timer and its attempts
     * count carries over.
     */
    private synchronized void startTimer() {
        if(timer == null)
            createTimer();
        timer.start();
    }

    private void createTimer() {
        if(timer != null) {
            // Only startTimer calls this, and only while timer is null.
            throw new RuntimeException("Internal error. Unexpected call - _attachTimer shouldn't be recreated!");
        } else {
            // Polls until the parent uploader control can be found by name
            timer = new Timer(300, new ActionListener() {

                public final void actionPerformed(ActionEvent event) {
                    try {
                        if(Utils.isNotEmpty(parentControlName)) {
                            // A control registered under this name that is not an ImageUploader
                            // throws ClassCastException; the catch below logs it and ends polling.
                            ImageUploader imageuploader = (ImageUploader)ControlRegistry.lookup(parentControlName);
                            if(imageuploader != null) {
                                onParentFound(imageuploader);
                                // The timer stops only after onParentFound returns; if
                                // onParentFound throws, the catch stops the timer and the callback
                                // never fires.
                                timer.stop();
                                IUChildPlugin.fireInitComplete(IUChildPlugin.this);
                            } else {
                                attempts++;
                                // At 300 ms per tick, a message is logged every 50 failed lookups,
                                // which is about every 15 seconds.
                                if(attempts % 50 == 0)
                                    System.out.println(IUChildPlugin.getPluginName(IUChildPlugin.this) + ": failed to locate parent control \"" + parentControlName + "\"");
                            }
                        } else {
                            // With no parent name there is nothing to wait for, so initialization
                            // completes at once.
                            timer.stop();
                            IUChildPlugin.fireInitComplete(IUChildPlugin.this);
                        }
                    } catch(Throwable throwable) {
                        Utils.logException(throwable);
                        timer.stop();
                    }
                }

                private int attempts;

                {
                    attempts = 0;
                }
            });
            return;
        }
    }

    protected abstract void onParentFound(ImageUploader imageuploader);

    private synchronized void stopTimer() {
        if(timer != null && timer.isRunning())
            timer.stop();
        // Both destroy and setParentControlName pass through here, so uploader is set to null each
        // time either one runs.
        uploader = null;
    }

    public String getInitCompleteListener() {
        return initCompleteListener;
    }

    public void setInitCompleteListener(String s) {
        initCompleteListener = com.lannefen.imageuploader.propertymanagement.StringProperties.INIT_COMPLETE_LISTENER.parse(s);
    }

    private void callInitCompleteListener() {
        try {
            JSObject jsobject = JSObject.getWindow(this);
            // The callback name is run as a global function with no arguments; for example,
            // "onInit" is evaluated as "onInit();". Any failure is logged and not rethrown.
            if(Utils.isNotEmpty(initCompleteListener) && jsobject != null)
                jsobject.eval(initCompleteListener + "();");
        } catch(Exception exception) {
            Utils.logException(exception);
        }
    }

    /**
     * These static helpers let the timer's listener reach the private callback method and the
     * simpleName field.
     */
    static final void fireInitComplete(IUChildPlugin iuchildplugin) {
        iuchildplugin.callInitCompleteListener();
    }

    static final String getPluginName(IUChildPlugin iuchildplugin) {
        return iuchildplugin.simpleName;
    }

    static final long serialVersionUID = 1L;
    protected ImageUploader uploader;
    protected Timer timer;
    protected String parentControlName;
    protected String initCompleteListener;
    private String simpleName;
}
