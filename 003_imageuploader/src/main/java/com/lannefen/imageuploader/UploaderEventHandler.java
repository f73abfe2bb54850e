/*
 * Routes uploader events to the page's JavaScript listeners, whose names come from the uploader's
 * config. Most handlers first require an active uploader and a non-empty listener name. They then
 * schedule a background task to run later, wait for one, start one detached, or call the script
 * object directly. onEvent also shares the uploader's aborted flag: a failing progress callback
 * sets it, which suppresses later START handling, progress callbacks and the post-completion
 * redirect.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.UploadEventListener;
import com.lannefen.imageuploader.tools.UploaderUtils;

import java.net.URL;

import netscape.javascript.JSObject;

final class UploaderEventHandler implements UploadEventListener {
	final ImageUploader uploader;
	
	UploaderEventHandler(final ImageUploader owner) {
		this.uploader = owner;		
	}
	
	public final void onEvent(
			final String map,
			final int totalSize,
			final int totalUploaded,
			final int totalProgress,
			final String uploadStatusText) {
		
		// The map comparison ignores case, so "start" also begins the upload, but only while
		// nothing has aborted.
		if (!uploader.aborted && map.compareToIgnoreCase("START") == 0)
			uploader.onUploadStart();

		// Notify
		if (RuntimeSettings.notifyFinish && UploaderUtils.isNotEmpty(uploader.config.getFinishListener())) {			
			if (map.compareToIgnoreCase("COMPLETE") == 0 ||
					map.compareToIgnoreCase("ERROR") == 0 ||
					map.compareToIgnoreCase("CANCEL") == 0) {							
				new ProgressNotifyTask(this, new Object[] { map, uploadStatusText }).runLater();								
			} 			
		}

		/** Progress */
		if (!uploader.aborted
				&& uploader.config.getProgressListener().length() > 0) {

			// runAndWait makes the caller block on the script, so an exception from it can be
			// caught here.
			if (UploaderUtils.isNotEmpty(uploader.config.getProgressListener())) {
				try {
					new ProgressCallbackTask(this, new Object[] { 
							map, 
							new Integer(totalSize),
							new Integer(totalUploaded),
							new Integer(totalProgress),
							uploadStatusText
					}).runAndWait();
					
				} catch (Exception ex) {
					// From here on, every START, progress and redirect step for this uploader is
					// skipped, because each one checks this flag first.
					uploader.aborted = true;
					System.out
							.println("Exception occurred in progress function with following message: " +  ex.getMessage());
				}
			}			
		}

		/** Redirect after upload complete. */
		if (!uploader.aborted
				&& map.compareToIgnoreCase("COMPLETE") == 0
				&& uploader.config.getRedirectUrl().length() > 0) {

			// Reached only for COMPLETE while nothing has aborted and a redirect URL is set. The
			// view is told the upload finished before the URL is resolved.
			uploader.view.onUploadComplete();

			URL resolvedUrl = null;
			URL curUrl = uploader.config.getBaseUrl();

			try {
				if (curUrl == null) {
					resolvedUrl = new URL(uploader.config.getRedirectUrl());
				} else {
					resolvedUrl = new URL(curUrl, uploader.config.getRedirectUrl());
				}

				String redirectUrl = resolvedUrl.toString();
				new RedirectTask(this, 										
						redirectUrl).runLater();

			} catch (Exception ex) {

				System.out
						.println("Exception occurred when trying to redirect to : "
								+ (resolvedUrl != null ? resolvedUrl.getPath() : uploader.config.getRedirectUrl())
								+ " with following message: "
								+ ex.getMessage());
			}			
		}
	}

	public final void onLoad() {
		if (!ImageUploader.isActive(uploader))
			return;
		
		if (UploaderUtils.isNotEmpty(uploader.config.getLoadListener())) {
			new ScriptEvalTask(this).runLater();
		}		
	}
	
	/**
	 * No isActive check here, so the unload listener is scheduled even for an inactive uploader.
	 */
	public final void onUnload() {
		if (UploaderUtils.isNotEmpty(uploader.config.getUnloadListener())) {
			new WindowEvalTask(this).runLater();
		}	
	}

	/**
	 * The result defaults to true: for an inactive uploader, with no script object or listener, on
	 * a null or "null" result, or if the call throws. A Boolean is used as is; "true", "1" and
	 * "-1" give true, "false" and "0" give false, and any other text keeps true.
	 */
	public final boolean runCondition() {
		if (!ImageUploader.isActive(uploader))
			return true;
		
		Boolean runUploadResult = new Boolean(true);

		JSObject ilo = ImageUploader.getScriptObject(uploader, uploader);

		if (ilo != null && UploaderUtils.isNotEmpty(uploader.config.getRunConditionListener())) {
			try {
				Object[] args = new Object[] {};

				Object obj;
				if ((obj = ilo.call(uploader.config.getRunConditionListener(), args)) != null) {
					String stringValue = obj.toString();
					if (stringValue == null || stringValue.compareToIgnoreCase("null") == 0) {
						runUploadResult = new Boolean(true);
					} else {
						if (obj instanceof Boolean) {
							runUploadResult = (Boolean) obj;
						} else {
							if (obj.toString().compareToIgnoreCase("true") == 0 || 
									obj.toString().compareToIgnoreCase("1") == 0 ||
									obj.toString().compareToIgnoreCase("-1") == 0) {
								runUploadResult = new Boolean(true);
							} else if (obj.toString().compareToIgnoreCase(
									"false") == 0
									|| obj.toString().compareToIgnoreCase("0") == 0) {
								runUploadResult = new Boolean(false);
							}
						}
					}
				}
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}

		return runUploadResult;
	}

	public final void onIndexChanged(int index) {
		if (!ImageUploader.isActive(uploader))
			return;
		
		if (UploaderUtils.isNotEmpty(uploader.config.getIndexChangedListener())) {
			// runAndWait keeps this method from returning until the listener has run.
			new IndexCallbackTask(this, new Object[] { new Integer(index) }).runAndWait();						
		}		
	}

	public final void onReady() {
		if (!ImageUploader.isActive(uploader))
			return;
		
		if (UploaderUtils.isNotEmpty(uploader.config.getReadyListener())) {
			new EvalReadyTask(this).runLater();			
		}		
	}

	public final void onStartUpload() {
		if (!ImageUploader.isActive(uploader))
			return;
		
		if (UploaderUtils.isNotEmpty(uploader.config.getStartUploadListener())) {
			new CallbackStartTask(this, new Object[] {}).runLater();						
		}		
	}	
	
	/**
	 * Calls the listener on the current thread, not through a task. Its return value is ignored,
	 * so an active uploader always yields true.
	 */
	public final boolean onNotify() {
		if (!ImageUploader.isActive(uploader))
			return false;
		
		boolean result = true;
		if (UploaderUtils.isNotEmpty(uploader.config.getNotifyListener())) {
			Object[] args = new Object[] {};
			JSObject ilo = ImageUploader.getScriptObject(uploader, uploader);
			if (ilo != null) {								
				ilo.call(uploader.config.getNotifyListener(), args);				
			}
		}

		return result;
	}

	public final boolean onPreview(int index) {
		if (!ImageUploader.isActive(uploader))
			return false;
		
		if (UploaderUtils.isNotEmpty(uploader.config.getPreviewListener())) {
			// Returns true for any active uploader, whether or not a preview listener is set; the
			// task is started detached.
			new PreviewTask(this, new Object[] { new Integer(index) }).runDetached();
		}
		return true;
	}

	public final boolean onConfirm(int index, String text) {
		if (!ImageUploader.isActive(uploader))
			return false;
		
		boolean result = true;
		if (UploaderUtils.isNotEmpty(uploader.config.getConfirmListener())) {

			// Blocks until the confirm listener answers; the task's boolean result is unboxed
			// here.
			result = (Boolean) new ValidationCallTask(
					this,
					new Object[] { new Integer(index), new String(text) }).runAndWait();
		}

		return result;
	}

	public final boolean onDataEvent(
			int fileIndex,
			int formIndex,
			int inputIndex,
			String name,
			String value) {
		
		if (!ImageUploader.isActive(uploader))
			return false;
		
		if (UploaderUtils.isNotEmpty(uploader.config.getDataListener())) {
			new DataCallbackTask(this, new Object[] { 
					new Integer(fileIndex),
					new Integer(formIndex),
					new Integer(inputIndex),
					new String(name),
					new String(value) }).runLater();
		}
		
		return true;
	}

	public final boolean onSubmitEvent(
			int fileIndex,
			String name,
			int formIndex,
			int inputIndex,
			int type,
			String value) {
		
		if (!ImageUploader.isActive(uploader))
			return false;
		
		if (UploaderUtils.isNotEmpty(uploader.config.getSubmitListener())) {
			// The argument order here is file index, name, form index, input index, type, value,
			// which differs from the order used for data events.
			new CallbackInvokeTask(
					this, 
					new Object[] {
							new Integer(fileIndex),
							new String(name),
							new Integer(formIndex),
							new Integer(inputIndex),
							new Integer(type),
							new String(value)					
					}).runLater();			
		}
		
		return true;
	}	
}
