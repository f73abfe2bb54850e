/*
 * Forwards upload events to JavaScript handlers on the page and keeps per-key upload lists in user
 * preferences. Each event method returns at once unless the bridge is enabled and its handler name
 * in UploaderConfig is non-empty. It then calls the page through a task class or, for the two
 * before-upload events, directly on the calling thread. armResume, the handler call and
 * waitForResume form a semaphore handshake: with showNamesOption enabled, the caller blocks until
 * the page calls onResumeUpload, and that value becomes the handler's answer.
 */
package com.lannefen.imageuploader;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.util.Closer;
import com.lannefen.imageuploader.util.UploadStatus;

import netscape.javascript.JSObject;

public class JsUploadBridge
{
	/**
	 * Package-private because the task classes read handler names and options through
	 * owner.context.
	 */
	UploaderConfig context;
	/**
	 * Set when a progress report throws, which silences reportProgress until beforeUpload2 clears
	 * it at the next upload.
	 */
	private boolean progressFailed;
	private boolean enabled;

    /**
     * armResume empties it, onResumeUpload adds a permit and waitForResume takes one; resumeResult
     * carries the answer that goes with the permit.
     */
    private Semaphore resumeSemaphore;
    private Object resumeResult;

    public JsUploadBridge(UploaderConfig context)
	{
		resumeSemaphore = new Semaphore(1);
		this.context = context;
        this.enabled = false;
	}

	public final void setEnabled(boolean enabled)
	{
        this.enabled = enabled;
	}

	public final boolean isEnabled()
	{
	    return this.enabled;
	}

	/**
	 * Runs the handler named by rotateRightLabel and resets progressFailed for the new upload. A
	 * disabled bridge, an empty handler name, a missing window or a handler exception all let the
	 * upload proceed.
	 */
	public final boolean beforeUpload2()
	{
		progressFailed = false;
		if (!this.enabled || Closer.isNullOrEmpty(context.rotateRightLabel.getValue()))
			return true;
		
	    // BeforeUpload2 has optional return value.
	    // If the js-handler returns bool false
	    // (or 0 or "false" or "FALSE"), then upload
	    // will be cancelled.
	    //
	    // Otherwise the upload will continue.
	    
        JSObject jsWindow = null;
        if ((jsWindow = getJsWindow()) == null)
            return true;
		try
		{
		    armResume();
		    Object result = jsWindow.call(context.rotateRightLabel.getValue());
		    // With showNamesOption enabled, the call's own return is discarded and the value
		    // passed to onResumeUpload is checked instead.
		    if (context.showNamesOption.isEnabled())
		        result = waitForResume();
		    if (result == null)
		        return true;
		    if (result instanceof Boolean)
		        return ((Boolean)result).booleanValue();
			String value = result.toString();
			if (value == null)
				return true;
			if (value.equalsIgnoreCase("false")
					|| value.equals("0"))
				return false;
        }
        catch (Exception e)
		{
        	Closer.logError("error: beforeUpload() failed.", e);
			return true;
        }

		return true;
	}

	public final void afterUpload(String response)
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.removeFilesLabel.getValue()))
			return;

		// A null response is sent as an empty string.
		Object[] arguments = {response != null ? response : ""};
		new AfterUploadTask(this, arguments).invokeAndWait();
	}

	public final void packageError(int packageIndex, int errorCode, String fileName, String errorText)
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.moveUpLabel.getValue()))
			return;

		// A null file name or error text is sent as an empty string; the task is queued with
		// invokeLater, so nothing is returned to the caller.
		Object[] arguments = {
			new Integer(packageIndex),
			new Integer(errorCode),
			fileName != null ? fileName : "",
			errorText != null ? errorText : ""};
		new PackageErrorTask(this, arguments).invokeLater();
	}

	/**
	 * Calls the handler named by editLabel with the package index on the calling thread and waits
	 * for onResumeUpload when showNamesOption is enabled. Failures are only logged and never stop
	 * the upload.
	 */
	public final void packageBeforeUpload2(int packageIndex)
    {
        if (!this.enabled)
            return;
	    if (Closer.isNullOrEmpty(context.editLabel.getValue()))
	        return;

        try
        {
            JSObject jsWindow = null;
            if ((jsWindow = getJsWindow()) != null)
            {
                armResume();
                jsWindow.call(context.editLabel.getValue(), new Integer(packageIndex));
                if (this.context.showNamesOption.isEnabled())
                    this.waitForResume();
            }
        }
        catch (Throwable e)
        {
        	Closer.logError("error: packageBeforeUpload() failed. ", e);
        }
    }

    public final boolean packageComplete(int packageIndex, String responseText)
	{
		if (!this.enabled)
			return true;
		if (Closer.isNullOrEmpty(context.selectLabel.getValue()))
			return true;

		Object[] arguments = {
			new Integer(packageIndex), 
			responseText != null ? responseText : ""};
		// The cast below holds because PackageCompleteTask.execute only returns Boolean values; a
		// disabled bridge, an empty handler name or a null result give true.
		Object result = new PackageCompleteTask(this, arguments).invokeAndWait();

		if (result != null)
			return ((Boolean)result).booleanValue();
		return true;
	}

	public final void packageBeforeSendRequest()
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.unselectLabel.getValue()))
			return;

		new PackageBeforeSendTask(this).invokeAndWait();
	}

	public final void packageAfterSendRequest(int packageIndex, String responseText)
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.rotateLeftLabel.getValue()))
			return;

		// packageIndex is autoboxed and responseText is passed as is, so a null text reaches the
		// handler as null.
		Object[] arguments = {
			packageIndex,
			responseText};
		new PackageAfterSendTask(this, arguments).invokeLater();
	}

	public final void reportProgress(float progress, int itemCount, int errorCount, long sentSize, long totalSize)
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.addFilesLabel.getValue()))
			return;
		if (progressFailed)
			return;

		try
		{
			// progress is truncated toward zero, so 57.9 is sent as 57.
			Object[] arguments = {
				new Integer((int)progress),
				new Integer(itemCount),
				new Integer(errorCount),
				new Long(sentSize),
				new Long(totalSize)};
			new ProgressTask(this, arguments).invokeAndWait();
		}
		catch (Exception e)
		{
			progressFailed = true;
			Closer.log("error: progress handler throws Exception: " + e.getMessage());
		}
	}

	public final void packageStart()
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.uploadLabel.getValue()))
			return;

		new PackageStartTask(this).invokeLater();
	}

	public final void notifyStatus(UploadStatus status)
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.nextLabel.getValue()))
			return;

		// status must not be null, because its toString is the single argument.
		Object[] arguments = {status.toString()};
		new StatusTask(this, arguments).invokeAndWait();
	}

	public final void folderChange()
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.backLabel.getValue()))
			return;

		new FolderChangeTask(this).invokeLater();
	}

	public final void selectionChange()
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.clearLabel.getValue()))
			return;

		new SelectionChangeTask(this).invokeLater();
	}

	public final void restrictionFailed(int errorCode, String fileName, String errorText)
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.deleteLabel.getValue()))
			return;

		new RestrictionFailedTask(this, errorCode, fileName, errorText).invokeLater();
	}

	public final void traceListener(String text)
	{
		if (!this.enabled)
			return;
		if (Closer.isNullOrEmpty(context.moveDownLabel.getValue()))
			return;

		new TraceTask(this, text).invokeLater();
	}

	/**
	 * The window belongs to the uploader from the UI holder. Any exception during the lookup is
	 * logged and null is returned, and every caller of this method treats null as no page to call.
	 */
	final JSObject getJsWindow()
	{
        JSObject window = null;
        try
        {
        	window = JSObject.getWindow(context.uiHolder.getUploader());
        }
        catch (Exception e)
        {
        	Closer.logException(e);
        }
        return window;
    }

    /**
     * Leaves context and the semaphore null. The event methods only avoid them while the bridge
     * stays disabled, and armResume, waitForResume and onResumeUpload cannot run.
     */
    JsUploadBridge()
    {
    }
    
    public final void onResumeUpload(Object result)
    {
        // The answer is stored before the release, so the thread that acquires the permit reads
        // this value. A call with no wait pending leaves a permit that the next armResume
        // discards.
        this.resumeResult = result;
        resumeSemaphore.release();
    }
    
    // Called before the handler, so that a ResumeUpload() it makes at once is not drained.
    final void armResume()
    {
        this.resumeResult = null;
        resumeSemaphore.drainPermits();
    }
    
    // Blocks until onResumeUpload() delivers the handler's result.
    final Object waitForResume()
    {
        Closer.log("waiting for ResumeUpload() callback...");
        
        try
        {
            // An interrupt ends the wait early and returns whatever resumeResult holds at that
            // moment.
            resumeSemaphore.acquire();
        }
        catch (InterruptedException e)
        {
        }
        
        return this.resumeResult;
    }
    
	/**
	 * Reads entries 0, 1, 2 and so on until the first missing index. Entries whose file is gone or
	 * is a directory are skipped without ending the loop. On any Throwable, the error is logged
	 * and the entries read so far are returned.
	 */
	public static List loadUploadList(ErrorReporter er, String key)
	{
		List list = new ArrayList();
		try
		{
			Preferences node = getUploadNode(key, false);
			if (node != null)
			{
				for (int i = 0; ; ++i)
				{
					String fileKey = Integer.toString(i);
					String fileName = node.get(fileKey, null);
					if (fileName == null)
						break;
					
					fileName = Closer.transform(fileName, "");
					File file = new File(fileName);
					if (file.exists() && !file.isDirectory())
					{
						String caption = Closer.transform(node.get(fileKey + "_meta0", ""), "");

						String rotationStr = Closer.transform(node.get(fileKey + "_meta1", ""), "");
						int rotation = parseCount(rotationStr);

						String cropAreaStr = Closer.transform(node.get(fileKey + "_meta2", ""), "");
						Rectangle cropArea = parseRectangle(cropAreaStr);

						String storedPath = Closer.transform(node.get(fileKey + "_meta3", null), "");
						
						ImageFileSnapshot snapshot = new ImageFileSnapshot(fileName, caption, rotation, cropArea, storedPath);
						list.add(snapshot);
					}
				}
			}
		}
		catch (Throwable e)
		{
			er.logError("cannot load upload list. ", e);
		}
		return list;
	}
	
	/**
	 * Clears the old node first, because loading stops only at the first missing index. Saving 3
	 * entries over 5 would otherwise leave entries 3 and 4 to be read back. An empty list leaves
	 * no node at all.
	 */
	public static void saveUploadList(ErrorReporter er, String key, List list)
	{
		clearUploadList(er, key);
		if (list.size() == 0)
			return;
		
		try
		{
			Preferences node = getUploadNode(key, true);
			if (node != null)
			{
				int fileIndex = 0;
				for (Iterator it = list.iterator(); it.hasNext();)
				{
					// Every element must be an ImageFileSnapshot; any other element throws here,
					// and that is logged after the earlier entries were already put.
					ImageFileSnapshot snapshot = (ImageFileSnapshot)it.next();
					
					String fileKey = Integer.toString(fileIndex);
					node.put(fileKey, Closer.transform(snapshot.filePath, ""));
					++fileIndex;
					
					// Metadata keys are written only when set: a null caption, zero rotation, null
					// crop area or null stored path adds no key.
					if (snapshot.caption != null)
						node.put(fileKey + "_meta0", Closer.transform(snapshot.caption, ""));
					
					if (snapshot.rotation != 0)
						node.put(fileKey + "_meta1", Closer.transform(Integer.toString(snapshot.rotation), ""));
					
					if (snapshot.cropArea != null)
						node.put(fileKey + "_meta2", Closer.transform(String.format("", snapshot.cropArea.x, snapshot.cropArea.y, snapshot.cropArea.width, snapshot.cropArea.height), ""));
					
					if (snapshot.storedPath != null)
						node.put(fileKey + "_meta3", Closer.transform(snapshot.storedPath, ""));
				}
			}
		}
		catch (Exception e)
		{
			er.logError("cannot save upload list. ", e);
		}
	}

	public static void clearUploadList(ErrorReporter er, String key)
	{
		try
		{
			// The node is opened without being created, so clearing a key that was never saved
			// does nothing.
			Preferences node = getUploadNode(key, false);
			if (node != null)
				node.removeNode();
		}
		catch (Exception e)
		{
			er.logError("cannot reset upload list. ", e);
		}
	}
	
	// Returns the node of the hashed key; a new one is only created while fewer than 50 lists are stored.
	private static Preferences getUploadNode(String key, boolean create) throws BackingStoreException
	{
		Preferences node = null;
		// Node names come from a SHA digest of the key, not the key itself; a null or
		// one-character digest gives no node.
		String hash = Closer.digest(key.getBytes(), "SHA");
		if (hash != null && hash.length() > 1)
		{
			Preferences rootNode = Preferences.userNodeForPackage(Closer.class);
			if ((rootNode.nodeExists("UploadContent") && rootNode.node("UploadContent").nodeExists(hash))
				|| (create && (!rootNode.nodeExists("UploadContent") || rootNode.node("UploadContent").childrenNames().length < 50)))
				node = rootNode.node("UploadContent").node(hash);
		}
		return node;
	}
	
	private static int parseCount(String rotationText)
	{
		// Empty or non-numeric text gives 0; only parsed values go through
		// Closer.normalizeRotation.
		int rotation = 0;
		try
		{
			rotation = Closer.normalizeRotation(Integer.parseInt(rotationText));				
		}
		catch (NumberFormatException e)
		{
		}
		return rotation;
	}
	
    private static Rectangle parseRectangle(String cropArea)
    {
        // Expects four integers separated by single spaces. For example, "10 20 300 200" gives
        // Rectangle(10, 20, 300, 200), while three values, doubled spaces or a non-number leave
        // the empty rectangle at 0, 0 with size 0.
        Rectangle rectangle = new Rectangle();
        try
        {
	        String[] rValues = cropArea.split(" ");
	        if (rValues.length == 4)
	        {
		        int x = Integer.parseInt(rValues[0]);
		        int y = Integer.parseInt(rValues[1]);
		        int width = Integer.parseInt(rValues[2]);
		        int height = Integer.parseInt(rValues[3]);
		        rectangle = new Rectangle(x, y, width, height);
	        }
        }
        catch (Exception e)
        {
        }
        return rectangle;
    }
}
