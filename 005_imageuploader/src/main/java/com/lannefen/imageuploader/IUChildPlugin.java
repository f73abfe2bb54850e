/*
 * Base applet for controls that attach to a parent ImageUploader, which it finds by name in
 * ControlRegistry. init reads the ParentControlName and InitCompleteListener parameters and starts
 * a 300 ms Swing timer that polls the registry. When the parent is found, the subclass's
 * onParentAttached runs, polling stops and the page's init-complete script is evaluated. An empty
 * parent name skips attaching but still runs the script. Changing the parent name detaches and
 * then restarts the same timer, so one timer and one listener object serve the applet for its
 * whole life.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.propertymanagement.ParameterDefaults;
import com.lannefen.imageuploader.tools.ErrorLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.Timer;

import netscape.javascript.JSObject;

public abstract class IUChildPlugin extends JApplet {
    static final long serialVersionUID = 1L;

    protected ImageUploader uploader;

    /**
     * Timer that periodically looks up the parent control until it is found.
     */
    protected Timer attachTimer;

    /**
     * Name of parent ImageUploader control to attach.
     */
    protected String parentControlName = ParameterDefaults.PARENT_CONTROL_NAME.getDefault();

    protected String initCompleteListener = ParameterDefaults.INIT_COMPLETE_LISTENER.getDefault();

    /**
     * The class name is used in debug output of errors.
     *
     */
    private String simpleClassName = this.getClass().getName();

    public IUChildPlugin() {
        // The field initializer has already stored the full class name, so this trims the package
        // prefix: "com.lannefen.imageuploader.UploadPane" becomes "UploadPane". A name without a
        // dot makes lastIndexOf return -1, and substring(0) keeps it whole.
        simpleClassName = simpleClassName.substring(simpleClassName.lastIndexOf('.') + 1);
    }

    /*
         * (non-Javadoc)
         *
         * @see java.applet.Applet#init()
         */
    public void init() {
        parentControlName = ParameterDefaults.PARENT_CONTROL_NAME.parse(getParameter("ParentControlName"));
        initCompleteListener = ParameterDefaults.INIT_COMPLETE_LISTENER.parse(getParameter("InitCompleteListener"));
        // The parameters are parsed before the timer starts, because its first tick reads
        // parentControlName and, after attaching, initCompleteListener.
        startAttachTimer();
    }

    public void destroy() {
        detachFromParent();
    }

    public String getParentControlName() {
        return parentControlName;
    }

    public void setParentControlName(String value) {
        // Polling stops before the name changes, so no tick looks up the old name; the timer is
        // then restarted to search for the new one.
        detachFromParent();
        parentControlName = ParameterDefaults.PARENT_CONTROL_NAME.parse(value);
        startAttachTimer();
    }

    /**
     * Lazy-initialization of the attachTimer. Starts the timer.
     */
    private synchronized void startAttachTimer() {
        // Synchronized so that two callers can't both see a null timer and try to create it twice,
        // which createAttachTimer rejects with an exception.
        if (attachTimer == null) createAttachTimer();
        attachTimer.start();
    }

    /**
     * Create the timer. It must be created only once.
     */
    private void createAttachTimer() {
        if (attachTimer != null) throw new RuntimeException("Internal error. Unexpected call - _attachTimer shouldn't be recreated!");
        attachTimer = new Timer(300,
                new ActionListener() {

                    // Held by the single listener instance, so the count carries over when
                    // setParentControlName restarts the timer.
                    private int failedLookups = 0;

                    /* (non-Javadoc)
                                 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
                                 */
                    public final void actionPerformed(ActionEvent arg0) {
                        try {
                            if (ErrorLogger.isNotEmpty(parentControlName)) {
                                ImageUploader parent = (ImageUploader) ControlRegistry.findControl(parentControlName);

                                if (parent != null) {
                                    onParentAttached(parent);
                                    attachTimer.stop();
                                    runInitCompleteScript(IUChildPlugin.this);
                                } else {
                                    // if "significant" number of lookup failures, report control isn't found
                                    failedLookups++;

                                    // At 300 ms per tick, 50 misses is 15 seconds, so a missing
                                    // parent is reported about every 15 seconds rather than on
                                    // every tick.
                                    if (failedLookups % 50 == 0) {
                                        System.out.println(getSimpleClassName(IUChildPlugin.this) + ": failed to locate parent control \"" + parentControlName + "\"");
                                    }
                                }
                            } else {
                                // With no parent name there is nothing to attach to, so polling
                                // ends and the init-complete script still runs.
                                attachTimer.stop();
                                runInitCompleteScript(IUChildPlugin.this);
                            }
                        } catch (Throwable t) {
                            ErrorLogger.log(t);
                            attachTimer.stop();
                        }
                    }
                }
        );
    }

    /**
     * The method is invoked when the parent control has been found.
     */
    protected abstract void onParentAttached(ImageUploader parent);

    /**
     * Stop the attach timer and clear the parent control.
     */
    private synchronized void detachFromParent() {
        // Stops polling and drops the uploader reference; a later startAttachTimer resumes the
        // search with the same listener.
        if (attachTimer.isRunning()) {
            attachTimer.stop();
        }

        uploader = null;
    }

    public String getInitCompleteListener() {
        return initCompleteListener;
    }

    public void setInitCompleteListener(String value) {
        initCompleteListener = ParameterDefaults.INIT_COMPLETE_LISTENER.parse(value);
    }

    /**
     * Calls the page's init-complete listener, if one is set.
     */
    private void invokeInitCompleteScript() {
        try {
            JSObject window = JSObject.getWindow(this);

            // The listener name is run as a call, so "onInit" evaluates "onInit();" in the page
            // window. Failures from the bridge or the script are logged, not thrown.
            if (ErrorLogger.isNotEmpty(initCompleteListener) && window != null) window.eval(initCompleteListener + "();");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    static final void runInitCompleteScript(IUChildPlugin childPlugin) {
        childPlugin.invokeInitCompleteScript();
    }

    static final String getSimpleClassName(IUChildPlugin childPlugin) {
        return childPlugin.simpleClassName;
    }
}
