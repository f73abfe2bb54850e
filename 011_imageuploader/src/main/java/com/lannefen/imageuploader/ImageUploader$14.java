/*
 * Forwards uploader events to page script functions that are named in uploader.settings. Each call
 * runs only when its listener name is non-empty, and most handlers also return early when
 * isScriptingAvailable is false. onUploadStatus does the most work: it handles START, acts on the
 * terminal statuses COMPLETE, ERROR and CANCEL, reports progress, and redirects after COMPLETE.
 * The field uploader.scriptErrorOccurred links these steps. Once a progress script throws, the
 * field is set, and from then on START handling, progress reports and the redirect are skipped
 * unless other code clears it. The boolean handlers return false when scripting is unavailable and
 * true in most other cases.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tools.Utils;

import java.net.URL;

import netscape.javascript.JSObject;

final class ImageUploader$14
    implements com.lannefen.imageuploader.interfaces.UploaderEventListener
{

    ImageUploader$14(ImageUploader imageuploader)
    {
        uploader = imageuploader;
    }

    public final void onUploadStatus(String s, int i, int j, int k, String s1)
    {
        // START is handed to the uploader only while no script error has been recorded.
        if(!uploader.scriptErrorOccurred && s.equalsIgnoreCase("START"))
            uploader.handleUploadStart();
        // These are the terminal statuses. The view is reset first if configured, then the finish
        // script receives the status and s1.
        if(s.equalsIgnoreCase("COMPLETE") || s.equalsIgnoreCase("ERROR") || s.equalsIgnoreCase("CANCEL"))
        {
            if(uploader.settings.isResetAfterUpload())
                uploader.view.reset();
            if(ProductInfo.SCRIPT_EVENTS_ENABLED && Utils.isNotEmpty(uploader.settings.getUploadFinishListener()))
                (new UploadFinishScriptCall(this, new Object[] {
                    s, s1
                })).execute();
        }
        // The progress script receives all five values. Any exception it throws is caught below
        // and disables this call for later events.
        if(!uploader.scriptErrorOccurred && uploader.settings.getProgressListener().length() > 0 && Utils.isNotEmpty(uploader.settings.getProgressListener()))
            try
            {
                (new ProgressScriptCall(this, new Object[] {
                    s, new Integer(i), new Integer(j), new Integer(k), s1
                })).evaluate();
            }
            catch(Exception exception)
            {
                uploader.scriptErrorOccurred = true;
                System.out.println("Exception occurred in progress function with following message: " + exception.getMessage());
            }
        // A redirect happens only on COMPLETE with a non-empty redirect setting, and the view is
        // closed before the URL is built.
        if(!uploader.scriptErrorOccurred && s.equalsIgnoreCase("COMPLETE") && uploader.settings.getRedirectUrl().length() > 0)
        {
            uploader.view.close();
            URL url = null;
            URL url1 = uploader.settings.getBaseUrl();
            try
            {
                // A relative redirect is resolved against the base URL; for example, a base ending
                // in /app/upload and a redirect of "done" give a URL ending in /app/done.
                if(url1 == null)
                    url = new URL(uploader.settings.getRedirectUrl());
                else
                    url = new URL(url1, uploader.settings.getRedirectUrl());
                String s2 = url.toString();
                (new RedirectCall(this, s2)).execute();
            }
            catch(Exception exception1)
            {
                // The log shows the URL's path when parsing succeeded and the raw setting
                // otherwise.
                System.out.println("Exception occurred when trying to redirect to : " + (url != null ? url.getPath() : uploader.settings.getRedirectUrl()) + " with following message: " + exception1.getMessage());
            }
        }
    }

    public final void onUploadStart()
    {
        if(!ImageUploader.isScriptingAvailable(uploader))
            return;
        if(Utils.isNotEmpty(uploader.settings.getUploadStartListener()))
            (new UploadStartScriptCall(this)).execute();
    }

    public final void onUploadCancel()
    {
        // The cancel script runs whenever a listener name is set; scripting availability is not
        // checked here.
        if(Utils.isNotEmpty(uploader.settings.getUploadCancelListener()))
            (new UploadCancelScriptCall(this)).execute();
    }

    /**
     * Returns the confirm callback's answer, treating anything unclear as true. A Boolean result
     * is used as is. "true", "1" and "-1" mean true, and "false" and "0" mean false, in any case.
     * A null result, a "null" string, any other string such as "yes", a missing window, an empty
     * callback name, or an exception all give true.
     */
    public final boolean invokeScriptCallback()
    {
        if(!ImageUploader.isScriptingAvailable(uploader))
            return true;
        JSObject jsobject = ImageUploader.getScriptWindow(uploader, uploader);
        if(jsobject == null)
            return true;
        if(Utils.isNotEmpty(uploader.settings.getConfirmCallback()))
            try
            {
                Object aobj[] = new Object[0];
                Boolean boolean1 = new Boolean(true);
                // The callback is called with no arguments through the page window.
                Object obj = jsobject.call(uploader.settings.getConfirmCallback(), aobj);
                // Script results may come back as Boolean, number or string
                if(obj != null)
                {
                    String s = obj.toString();
                    if(s == null || s.compareToIgnoreCase("null") == 0)
                        boolean1 = new Boolean(true);
                    else
                    if(obj instanceof Boolean)
                        boolean1 = (Boolean)obj;
                    else
                    if(obj.toString().compareToIgnoreCase("true") == 0 || obj.toString().compareToIgnoreCase("1") == 0 || obj.toString().compareToIgnoreCase("-1") == 0)
                        boolean1 = new Boolean(true);
                    else
                    if(obj.toString().compareToIgnoreCase("false") == 0 || obj.toString().compareToIgnoreCase("0") == 0)
                        boolean1 = new Boolean(false);
                }
                return boolean1.booleanValue();
            }
            catch(Exception exception)
            {
                System.out.println(exception.getMessage());
                return true;
            }
        else
            return true;
    }

    public final void onItemChanged(int i)
    {
        if(!ImageUploader.isScriptingAvailable(uploader))
            return;
        if(Utils.isNotEmpty(uploader.settings.getItemChangedListener()))
            (new ItemChangedScriptCall(this, new Object[] {
                new Integer(i)
            })).evaluate();
    }

    public final void onFilesReset()
    {
        if(!ImageUploader.isScriptingAvailable(uploader))
            return;
        if(Utils.isNotEmpty(uploader.settings.getFilesResetListener()))
            (new FilesResetScriptCall(this)).execute();
    }

    public final void onReady()
    {
        if(!ImageUploader.isScriptingAvailable(uploader))
            return;
        if(Utils.isNotEmpty(uploader.settings.getReadyListener()))
        {
            Object aobj[] = new Object[0];
            (new ReadyScriptCall(this, aobj)).execute();
        }
    }

    public final boolean onBeforeSubmit()
    {
        // Returns false only when scripting is unavailable, and true otherwise even with no
        // listener. The listener is called directly on the window, so an exception from that call
        // is not caught here.
        if(!ImageUploader.isScriptingAvailable(uploader))
            return false;
        if(Utils.isNotEmpty(uploader.settings.getBeforeSubmitListener()))
        {
            Object aobj[] = new Object[0];
            JSObject jsobject = ImageUploader.getScriptWindow(uploader, uploader);
            if(jsobject != null)
                jsobject.call(uploader.settings.getBeforeSubmitListener(), aobj);
        }
        return true;
    }

    public final boolean onIndexChanged(int i)
    {
        if(!ImageUploader.isScriptingAvailable(uploader))
            return false;
        if(Utils.isNotEmpty(uploader.settings.getIndexChangedListener()))
            (new IndexChangedScriptCall(this, new Object[] {
                new Integer(i)
            })).executeLater();
        return true;
    }

    public final boolean onFileValidate(int i, String s)
    {
        if(!ImageUploader.isScriptingAvailable(uploader))
            return false;
        boolean flag = true;
        // Without a validate listener every file passes. With one, the script result decides, and
        // it must be a non-null Boolean because it is unboxed.
        if(Utils.isNotEmpty(uploader.settings.getFileValidateListener()))
            flag = ((Boolean)(new FileValidateScriptCall(this, new Object[] {
                new Integer(i), new String(s)
            })).evaluate()).booleanValue();
        return flag;
    }

    public final boolean onImageTransform(int i, int j, int k, String s, String s1)
    {
        if(!ImageUploader.isScriptingAvailable(uploader))
            return false;
        if(Utils.isNotEmpty(uploader.settings.getImageTransformListener()))
            (new ImageTransformScriptCall(this, new Object[] {
                new Integer(i), new Integer(j), new Integer(k), new String(s), new String(s1)
            })).execute();
        return true;
    }

    public final boolean onItemProcessed(int i, String s, int j, int k, int l, String s1)
    {
        if(!ImageUploader.isScriptingAvailable(uploader))
            return false;
        if(Utils.isNotEmpty(uploader.settings.getItemProcessedListener()))
            (new ItemProcessedScriptCall(this, new Object[] {
                new Integer(i), new String(s), new Integer(j), new Integer(k), new Integer(l), new String(s1)
            })).execute();
        return true;
    }

    final ImageUploader uploader;
}
