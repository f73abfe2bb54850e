/*
 * Abstract applet that attaches to a parent ImageUploader applet named by the ParentControlName
 * parameter. init reads the parent name and the name of a completion script, then starts a Swing
 * timer that looks the parent up in AppletRegistry every 300 ms. On success it calls the
 * subclass's attachToParent, stops polling and runs the page's init-complete script. Changing the
 * parent name detaches and restarts the same timer, while destroy only detaches. startAttachTimer
 * and detachFromParent share the instance lock, and the timer is created once per plugin.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.propertymanagement.ChildPluginProperties;
import com.lannefen.imageuploader.tools.ErrorReporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.Timer;

import netscape.javascript.JSObject;

public abstract class IUChildPlugin extends JApplet {
   static final long serialVersionUID = 1L;
   /**
    * Simple class name of the concrete subclass, printed as a prefix when the parent lookup keeps
    * failing.
    */
   private String pluginName;

   /**
    * Cleared by detachFromParent; nothing in this class assigns it a parent.
    */
   protected ImageUploader parentUploader;
   protected String parentControlName;
   protected String initCompleteListener;
   /**
    * Created on first start and then reused across parent-name changes, never replaced.
    */
   protected Timer attachTimer;

   public IUChildPlugin() {
      this.parentControlName = ChildPluginProperties.PARENT_CONTROL_NAME.defaultValue();
      this.initCompleteListener = ChildPluginProperties.INIT_COMPLETE_LISTENER.defaultValue();
      this.pluginName = this.getClass().getName();
      // Keeps only the simple class name, e.g. "com.lannefen.imageuploader.ShellComboBox" becomes
      // "ShellComboBox"; with no dot, lastIndexOf gives -1 and the whole name is kept.
      this.pluginName = this.pluginName.substring(this.pluginName.lastIndexOf('.') + 1);
   }

   @Override
   public void init() {
      // Both values are parsed before the timer starts, because its first tick reads
      // parentControlName.
      this.parentControlName = ChildPluginProperties.PARENT_CONTROL_NAME.parse(this.getParameter("ParentControlName"));
      this.initCompleteListener = ChildPluginProperties.INIT_COMPLETE_LISTENER.parse(this.getParameter("InitCompleteListener"));
      this.startAttachTimer();
   }

   @Override
   public void destroy() {
      this.detachFromParent();
   }

   public String getParentControlName() {
      return this.parentControlName;
   }

   public void setParentControlName(String name) {
      // Detaching first stops any running poll and drops the old parent, so the restarted timer
      // searches only for the new name.
      this.detachFromParent();
      this.parentControlName = ChildPluginProperties.PARENT_CONTROL_NAME.parse(name);
      this.startAttachTimer();
   }

   /**
    * Holds the same lock as detachFromParent, so starting and stopping the timer never run at
    * once.
    */
   private synchronized void startAttachTimer() {
      if (this.attachTimer == null) {
         this.createAttachTimer();
      }

      this.attachTimer.start();
   }

   // Polls until the parent uploader applet can be found on the page.
   private void createAttachTimer() {
      // The guard keeps a single timer, and with it a single attempts counter, for the plugin's
      // whole life.
      if (this.attachTimer != null) {
         throw new RuntimeException("Internal error. Unexpected call - _attachTimer shouldn't be recreated!");
      } else {
         // The attempts counter lives in this listener, which is never recreated, so it keeps
         // counting across restarts instead of resetting.
         this.attachTimer = new Timer(300, new ActionListener() {
            private int attempts;

            {
               this.attempts = 0;
            }

            public final void actionPerformed(ActionEvent event) {
               try {
                  if (ErrorReporter.hasValue(IUChildPlugin.this.parentControlName)) {
                     ImageUploader uploader;
                     // A registered applet that is not an ImageUploader throws ClassCastException
                     // here; the Throwable handler reports it and stops the timer.
                     if ((uploader = (ImageUploader)AppletRegistry.getApplet(IUChildPlugin.this.parentControlName)) != null) {
                        // attachToParent runs before stop and notify, so if it throws, polling
                        // ends in the handler and the init-complete script is not run.
                        IUChildPlugin.this.attachToParent(uploader);
                        IUChildPlugin.this.attachTimer.stop();
                        IUChildPlugin.notifyInitComplete(IUChildPlugin.this);
                     } else {
                        ++this.attempts;
                        // Logs once per 50 misses, which is about every 15 seconds at the 300 ms
                        // period (50 × 300 ms), instead of on every tick.
                        if (this.attempts % 50 == 0) {
                           System.out.println(IUChildPlugin.getPluginName(IUChildPlugin.this) + ": failed to locate parent control \"" + IUChildPlugin.this.parentControlName + "\"");
                        }
                     }
                  } else {
                     // With no parent name there is nothing to wait for, so polling ends and the
                     // completion script still runs.
                     IUChildPlugin.this.attachTimer.stop();
                     IUChildPlugin.notifyInitComplete(IUChildPlugin.this);
                  }
               } catch (Throwable error) {
                  Throwable caught = error;
                  ErrorReporter.report(error);
                  IUChildPlugin.this.attachTimer.stop();
               }

            }
         });
      }
   }

   protected abstract void attachToParent(ImageUploader uploader);

   private synchronized void detachFromParent() {
      // The timer is null if it was never started, hence the check before stopping it.
      if (this.attachTimer != null && this.attachTimer.isRunning()) {
         this.attachTimer.stop();
      }

      this.parentUploader = null;
   }

   public String getInitCompleteListener() {
      return this.initCompleteListener;
   }

   public void setInitCompleteListener(String listener) {
      this.initCompleteListener = ChildPluginProperties.INIT_COMPLETE_LISTENER.parse(listener);
   }

   private void invokeInitCompleteScript() {
      try {
         // The window is fetched before the listener check, so a failure to reach it is reported
         // even when no listener is set.
         JSObject window = JSObject.getWindow(this);
         if (ErrorReporter.hasValue(this.initCompleteListener) && window != null) {
            // The listener is called with no arguments; a listener named onReady makes the page
            // evaluate onReady();.
            window.eval(this.initCompleteListener + "();");
         }
      } catch (Exception e) {
         Exception caught = e;
         ErrorReporter.report(e);
      }

   }

   /**
    * Called from the timer listener once attaching has succeeded or has been skipped.
    */
   static final void notifyInitComplete(IUChildPlugin plugin) {
      plugin.invokeInitCompleteScript();
   }

   static final String getPluginName(IUChildPlugin plugin) {
      return plugin.pluginName;
   }
}
