/*
 * Receives upload progress and lifecycle callbacks for an ImageUploader and forwards them to page
 * JavaScript named in the owner's properties, mostly through task objects run with execute,
 * executeAsync or executeLater. onStateChanged also runs the finish action on COMPLETE, ERROR or
 * CANCEL and builds a redirect after COMPLETE. The owner's progressCallbackFailed flag is shared
 * state: once a progress call throws, it is set, and START handling, progress calls and redirects
 * are skipped. isFinished, isEnabled, checkFullStatus and checkDetailedStatus return false with
 * scripting off and true otherwise; only isPaused and checkStatus return a value taken from the
 * script.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.UploadStateListener;
import com.lannefen.imageuploader.tools.ErrorReporter;

import java.net.URL;

import netscape.javascript.JSObject;

final class UploadStateHandler implements UploadStateListener {
   final ImageUploader owner;

   UploadStateHandler(ImageUploader uploader) {
      this.owner = uploader;
   }

   public final void onStateChanged(String state, int percent, int total, int progress, String message) {
      // Once the failure flag is set, a START no longer calls handleUploadStart.
      if (!this.owner.progressCallbackFailed && state.equalsIgnoreCase("START")) {
         this.owner.handleUploadStart();
      }

      // Terminal states are handled whatever the failure flag says, so a broken progress script
      // does not block the finish action or the finish event.
      if (state.equalsIgnoreCase("COMPLETE") || state.equalsIgnoreCase("ERROR") || state.equalsIgnoreCase("CANCEL")) {
         if (this.owner.properties.isFinishActionEnabled()) {
            this.owner.uploadController.performFinishAction();
         }

         // Needs both the build-wide switch and a configured finish listener; the state and
         // message are passed along.
         if (AppOptions.SCRIPT_EVENTS_ENABLED && ErrorReporter.hasValue(this.owner.properties.getUploadFinishListener())) {
            (new JsEventTask(this, new Object[]{state, message})).executeAsync();
         }
      }

      // A call is attempted only when the listener name is non-empty and hasValue also accepts it.
      if (!this.owner.progressCallbackFailed && this.owner.properties.getProgressListener().length() > 0) {
         int offset = 0;
         if (ErrorReporter.hasValue(this.owner.properties.getProgressListener())) {
            try {
               Object[] args = new Object[5];
               args[0] = state;
               args[1] = new Integer(percent);
               args[2] = new Integer(total);
               // For PREPARE and UPLOAD the progress is clamped to total, e.g. progress 120 with
               // total 100 is passed as 100; other states pass it unchanged.
               if (!state.equalsIgnoreCase("PREPARE") && !state.equalsIgnoreCase("UPLOAD") && !state.equalsIgnoreCase("UPLOAD")) {
                  args[3] = progress;
               } else {
                  args[3] = new Integer(Math.min(progress, total));
               }
               args[4] = message;
               (new ScriptCallTaskThird(this, args)).execute();
            } catch (Exception e) {
               // Nothing in this class clears the flag, so after one failed call, progress calls,
               // START handling and redirects stay off here.
               this.owner.progressCallbackFailed = true;
               System.out.println("Exception occurred in progress function with following message: " + e.getMessage());
            }
         }
      }

      if (!this.owner.progressCallbackFailed && state.equalsIgnoreCase("COMPLETE") && this.owner.properties.getRedirectUrl().length() > 0) {
         // prepareRedirect runs before the URL is built, so it happens even when the redirect
         // turns out malformed.
         this.owner.uploadController.prepareRedirect();
         URL redirectUrl = null;
         URL baseUrl = this.owner.properties.getBaseUrl();

         try {
            // Without a base the redirect must be an absolute URL; with one, a relative redirect
            // is resolved against it, e.g. base path /app/upload and redirect done give /app/done.
            if (baseUrl == null) {
               redirectUrl = new URL(this.owner.properties.getRedirectUrl());
            } else {
               redirectUrl = new URL(baseUrl, this.owner.properties.getRedirectUrl());
            }

            String target = redirectUrl.toString();
            (new NavigateTask(this, target)).executeAsync();
         } catch (Exception e) {
            // Logs the resolved path if the URL was built, otherwise the raw redirect setting.
            System.out.println("Exception occurred when trying to redirect to : " + (redirectUrl != null ? redirectUrl.getPath() : this.owner.properties.getRedirectUrl()) + " with following message: " + e.getMessage());
         }

      }
   }

   public final void onStart() {
      if (ImageUploader.isScriptingEnabled(this.owner)) {
         if (ErrorReporter.hasValue(this.owner.properties.getStartListener())) {
            (new EvalTask(this)).executeAsync();
         }
      }
   }

   public final void onStop() {
      // Unlike the other notifications, this one does not check isScriptingEnabled.
      if (ErrorReporter.hasValue(this.owner.properties.getStopListener())) {
         (new WindowEvalTask(this)).executeAsync();
      }
   }

   public final boolean isPaused() {
      // With scripting off, no window or no listener, the method returns true.
      if (!ImageUploader.isScriptingEnabled(this.owner)) {
         return true;
      } else {
         JSObject window;
         if ((window = ImageUploader.getScriptWindow(this.owner, this.owner)) != null && ErrorReporter.hasValue(this.owner.properties.getPauseQueryListener())) {
            try {
               Object[] noArgs = new Object[0];
               // Defaults to true, so a null result, the text null or an unrecognised answer such
               // as yes all give true; only a Boolean false or a value whose text is false or 0
               // gives false.
               Boolean result = new Boolean(true);
               Object returned;
               if ((returned = window.call(this.owner.properties.getPauseQueryListener(), noArgs)) != null) {
                  String text;
                  if ((text = returned.toString()) != null && text.compareToIgnoreCase("null") != 0) {
                     if (returned instanceof Boolean) {
                        result = (Boolean)returned;
                     } else if (returned.toString().compareToIgnoreCase("true") != 0 && returned.toString().compareToIgnoreCase("1") != 0 && returned.toString().compareToIgnoreCase("-1") != 0) {
                        if (returned.toString().compareToIgnoreCase("false") == 0 || returned.toString().compareToIgnoreCase("0") == 0) {
                           result = new Boolean(false);
                        }
                     } else {
                        result = new Boolean(true);
                     }
                  } else {
                     result = new Boolean(true);
                  }
               }

               return result;
            } catch (Exception e) {
               System.out.println(e.getMessage());
               // A failing script call also counts as true.
               return true;
            }
         } else {
            return true;
         }
      }
   }

   /**
    * Runs its task through execute, while the start, finish and resume notifications use
    * executeAsync.
    */
   public final void onPause(int value) {
      if (ImageUploader.isScriptingEnabled(this.owner)) {
         if (ErrorReporter.hasValue(this.owner.properties.getPauseListener())) {
            (new JsCallbackTask(this, (new Object[]{new Integer(value)}))).execute();
         }
      }

   }

   public final void onFinish() {
      if (ImageUploader.isScriptingEnabled(this.owner)) {
         if (ErrorReporter.hasValue(this.owner.properties.getFinishListener())) {
            (new ScriptEvalTask(this)).executeAsync();
         }
      }
   }

   public final void onResume() {
      if (ImageUploader.isScriptingEnabled(this.owner)) {
         if (ErrorReporter.hasValue(this.owner.properties.getResumeListener())) {
            Object[] noArgs = new Object[0];
            (new SetupCallbackTask(this, noArgs)).executeAsync();
         }
      }
   }

   public final boolean isFinished() {
      if (!ImageUploader.isScriptingEnabled(this.owner)) {
         return false;
      } else {
         if (ErrorReporter.hasValue(this.owner.properties.getFinishedQueryListener())) {
            Object[] noArgs = new Object[0];
            JSObject window;
            if ((window = ImageUploader.getScriptWindow(this.owner, this.owner)) != null) {
               try {
                  // The script's return value is ignored; the method returns true whenever
                  // scripting is on, even if this call throws.
                  window.call(this.owner.properties.getFinishedQueryListener(), noArgs);
               } catch (Exception e) {
                  System.out.println(e.getMessage());
               }
            }
         }

         return true;
      }
   }

   public final boolean isEnabled(int value) {
      if (!ImageUploader.isScriptingEnabled(this.owner)) {
         return false;
      } else {
         // The task is queued with executeLater, so its result never feeds the true returned
         // below.
         if (ErrorReporter.hasValue(this.owner.properties.getEnabledQueryListener())) {
            (new ScriptCallTaskAlt(this, (new Object[]{new Integer(value)}))).executeLater();
         }

         return true;
      }
   }

   public final boolean checkStatus(int code, String text) {
      if (!ImageUploader.isScriptingEnabled(this.owner)) {
         return false;
      } else {
         boolean result = true;
         if (ErrorReporter.hasValue(this.owner.properties.getStatusListener())) {
            Object[] args;
            // The script's verdict is returned as is; a null task result throws
            // NullPointerException when unboxed, and with no listener the answer stays true.
            result = (Boolean)(new ConditionalCallTask(this, (args = new Object[]{new Integer(code), new String(text)}))).execute();
         }

         return result;
      }
   }

   public final boolean checkFullStatus(int code, String text, int first, int second, int third, String details) {
      if (!ImageUploader.isScriptingEnabled(this.owner)) {
         return false;
      } else {
         if (ErrorReporter.hasValue(this.owner.properties.getFullStatusListener())) {
            (new ScriptCallTask(this, (new Object[]{new Integer(code), new String(text), new Integer(first), new Integer(second), new Integer(third), new String(details)}))).executeAsync();
         }

         return true;
      }
   }

   public final boolean checkDetailedStatus(int first, int second, int third, String text, String details) {
      if (!ImageUploader.isScriptingEnabled(this.owner)) {
         return false;
      } else {
         if (ErrorReporter.hasValue(this.owner.properties.getDetailedStatusListener())) {
            (new CompleteCallbackTask(this, (new Object[]{new Integer(first), new Integer(second), new Integer(third), new String(text), new String(details)}))).executeAsync();
         }

         return true;
      }
   }
}
