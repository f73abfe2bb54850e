/*
 * Forwards upload engine events to JavaScript listeners whose names are stored in the uploader's
 * parameters. Most handlers first check ImageUploader.canCallScripts and whether the matching
 * listener name is set, then pass the call to a task. The task runs asynchronously, synchronously
 * (progress, step, file operation) or deferred (close). onBeforeUpload and onDirectCall call the
 * page window directly on the current thread instead. A failure in the progress listener sets
 * uploader.scriptFailed, and that flag then also blocks onUploadStarted and the redirect.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.UploadListener;
import com.lannefen.imageuploader.tools.ErrorLogger;

import java.net.URL;

import netscape.javascript.JSObject;

final class UploadEventHandler implements UploadListener
{
  final ImageUploader uploader;

  UploadEventHandler(ImageUploader control)
  {
    uploader = control;
  }

  public final void onProgress(String evtType,
                      int totalBytes,
                      int uploadedBytes,
                      int fileIndex,
                      String shortFileName) {
    // "START" in any case tells the uploader an upload began, unless an earlier progress script
    // failed.
    if (!uploader.scriptFailed && evtType.compareToIgnoreCase("START") == 0) uploader.onUploadStarted();
    // Finish events go out only when the build enables them and a listener is set. The listener
    // gets (event type, file name) for COMPLETE, ERROR or CANCEL, on a background task so the
    // upload thread doesn't wait.
    if (BuildInfo.FINISH_EVENTS_ENABLED && ErrorLogger.isNotEmpty(uploader.parameters.getUploadFinishedListener()) &&
        ((evtType.compareToIgnoreCase("COMPLETE") == 0) ||
         (evtType.compareToIgnoreCase("ERROR") == 0) ||
         (evtType.compareToIgnoreCase("CANCEL") == 0)))
        {
          Object arguments[] = new Object[2];
          arguments[0] = evtType;
          arguments[1] = shortFileName;
          new CompleteEventTask(this, arguments).runAsync();
        }
    // The length check rejects an empty name before the more general emptiness test below.
    if (!uploader.scriptFailed && (uploader.parameters.getProgressListener().length() > 0)) {
        if (ErrorLogger.isNotEmpty(uploader.parameters.getProgressListener())) {
          try {
            Object arguments[] = new Object[5];
            arguments[0] = evtType;
            arguments[1] = new Integer(totalBytes);
            arguments[2] = new Integer(uploadedBytes);
            arguments[3] = new Integer(fileIndex);
            arguments[4] = shortFileName;

            // The progress script runs synchronously, so an exception surfaces here and can set
            // scriptFailed. The five arguments are passed in the order type, total bytes, uploaded
            // bytes, file index, file name.
            new ProgressEventTask(this, arguments).runSync();
          } catch (Exception e) {
            // This flag is not cleared in this class, so after one failure, progress calls, start
            // notifications and the redirect are all skipped for later events.
            uploader.scriptFailed = true;
            System.out.println(
                                "Exception occurred in progress function with following message: " +
                                e.getMessage());
          }
        }
    }

    if (!uploader.scriptFailed && (evtType.compareToIgnoreCase("COMPLETE") == 0) &&
        (uploader.parameters.getRedirectUrl().length() > 0))
    {
      // The engine is prepared before the redirect URL is built, even if building the URL then
      // fails.
      uploader.engine.prepareRedirect();

      URL currentURL = null;
      URL rootURL = uploader.parameters.getBaseUrl();

      try  {
          // With a base URL, a relative redirect such as "done.html" resolves against the base's
          // directory, while an absolute one replaces it. Without a base, the value must be
          // absolute, or a MalformedURLException lands in the catch below.
          if (rootURL == null) {
              currentURL = new URL(uploader.parameters.getRedirectUrl());
          } else {
              currentURL = new URL(rootURL, uploader.parameters.getRedirectUrl());
          }

        String redirectAddress = currentURL.toString();

        new RedirectTask(this, redirectAddress).runAsync();
      } catch (Exception e) {
        System.out.println(
            "Exception occurred when trying to redirect to : " +
            (currentURL != null ? currentURL.getPath() : uploader.parameters.getRedirectUrl()) +
            " with following message: " + e.getMessage());
      }
    }
  }

  public final void onChange() {
    if (!ImageUploader.canCallScripts(uploader)) return;
    if (ErrorLogger.isNotEmpty(uploader.parameters.getChangeListener()))
      new ScriptEvalTask(this).runAsync();
  }

  public final void onStart() {
    if (ErrorLogger.isNotEmpty(uploader.parameters.getStartListener()))
        new StartScriptTask(this).runAsync();
  }

  public final boolean onBeforeUpload() {
    if (!ImageUploader.canCallScripts(uploader)) return true;
    JSObject wnd = ImageUploader.getScriptWindow(uploader, uploader);

    if (null != wnd  && ErrorLogger.isNotEmpty(uploader.parameters.getBeforeUploadListener())) {
      Object result;

      try {
        Object args[] = {};

        boolean was_cancel = true; /* By default, let it happen*/

        result = wnd.call(uploader.parameters.getBeforeUploadListener(), args);

        if (null != result) {
          String toString =  result.toString();
          if (toString != null && toString.compareToIgnoreCase("null") != 0) {
              // A Boolean is used as is. Otherwise "true", "1" or "-1" give true and "false" or
              // "0" give false, all ignoring case. Any other text, such as "no", keeps the default
              // true, and so does a null or "null" result.
              if(result instanceof Boolean)
                  was_cancel = (Boolean)result;
              else if(result.toString().compareToIgnoreCase("true") == 0 || result.toString().compareToIgnoreCase("1") == 0 || result.toString().compareToIgnoreCase("-1") == 0)    
                  was_cancel = true;
              else if(result.toString().compareToIgnoreCase("false") == 0 || result.toString().compareToIgnoreCase("0") == 0)    
                  was_cancel = false;
          }
        }

        // A true result lets the upload go ahead, and false stops it.
        return was_cancel;
      }
      catch (Exception exc) {
        System.out.println(exc.getMessage());
        /* Any problems in script ==> allow by default.*/
        return true;
      }
    }
    return true;
  }
  public final void onStep(int status) {
    if (!ImageUploader.canCallScripts(uploader)) return;
    if (ErrorLogger.isNotEmpty(uploader.parameters.getStepListener())) {
      Object args[] = new Object[1];

      args[0] = new Integer(status);
      // Runs synchronously, so the engine waits for the step script before continuing.
      new StepTask(this, args).runSync();
    }
  }

  public final void onAction() {
    if (!ImageUploader.canCallScripts(uploader)) return;
    if (ErrorLogger.isNotEmpty(uploader.parameters.getActionListener()))
        new ActionTask(this).runAsync();
  }

  public final void onCall() {
    if (!ImageUploader.canCallScripts(uploader)) return;
    if (ErrorLogger.isNotEmpty(uploader.parameters.getCallListener())) {
      Object args[] = new Object[0];

      new ScriptCallTask(this, args).runAsync();
    }
  }

  public final boolean onDirectCall() {
    // Returns false when scripts can't be called. Otherwise it returns true even if no listener is
    // set or the call throws; the script's result is ignored.
    if (!ImageUploader.canCallScripts(uploader)) return false;
    if (ErrorLogger.isNotEmpty(uploader.parameters.getDirectCallListener())) {
      Object args[] = {};
      JSObject wnd = ImageUploader.getScriptWindow(uploader, uploader);

      if (null != wnd) {
          try {
            wnd.call(uploader.parameters.getDirectCallListener(), args);
          } catch (Exception exc) {
            System.out.println(exc.getMessage());
          }
      }
    }
    return true;
  }

  public final boolean onClose(int status) {
    if (!ImageUploader.canCallScripts(uploader)) return false;
    if (ErrorLogger.isNotEmpty(uploader.parameters.getCloseListener())) {
      Object args[] = new Object[1];

      args[0] = new Integer(status);
      // Deferred rather than run now, with the status as the single argument; the handler reports
      // true right away.
      new CloseTask(this, args).runDeferred();
    }
    return true;
  }


  public final boolean onFileOperation(int operation,
                         String fileName) {

    // When scripts are unavailable the operation is refused (false). When no listener is set, it
    // is allowed (true).
    if (!ImageUploader.canCallScripts(uploader)) return false;

    boolean will_do = true; /* By default, let it happen*/

    if (ErrorLogger.isNotEmpty(uploader.parameters.getFileOperationListener())) {

      Object args[] = new Object[2];
      args[0] = new Integer(operation);
      args[1] = new String(fileName);

      ScriptBooleanTask task = new ScriptBooleanTask(this, args);
      // Blocks until ScriptBooleanTask answers, and unboxes the Boolean that runSync hands back as
      // this method's result.
      will_do = ((Boolean)(task.runSync())).booleanValue();

    }
    return will_do;
  }
  public final boolean onItemsProcessed(int successFilesCount,
                         int failedFilesCount,
                         int fixedResolutionFilesCount,
                         String successFileNames,
                         String failedFileNames) {

    // The counts and the two name strings go to the items listener asynchronously, so the return
    // value doesn't depend on the script.
    if (!ImageUploader.canCallScripts(uploader)) return false;

    if (ErrorLogger.isNotEmpty(uploader.parameters.getItemsListener())) {

      Object args[] = new Object[5];

      args[0] = new Integer(successFilesCount);
      args[1] = new Integer(failedFilesCount);
      args[2] = new Integer(fixedResolutionFilesCount);
      args[3] = new String(successFileNames);
      args[4] = new String(failedFileNames);

      new ItemsTask(this, args).runAsync();

    }
    return true;
  }
 
  public final boolean onError(int errorCode,
                         String filePath,
                         int width,
                         int height,
                         int resolution,
                         String errorMessage) {

    if (!ImageUploader.canCallScripts(uploader)) return false;

    if (ErrorLogger.isNotEmpty(uploader.parameters.getErrorListener())) {
        Object args[] = new Object[6];
        args[0] = new Integer(errorCode);
        args[1] = new String(filePath);
        args[2] = new Integer(width);
        args[3] = new Integer(height);
        args[4] = new Integer(resolution);
        args[5] = new String(errorMessage);
        new ErrorTask(this, args).runAsync();
    }
    return true;
  }
}
