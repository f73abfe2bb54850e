/*
 * Background task that asks the page's confirm listener whether to proceed and turns its answer
 * into a boolean. A missing script object or a null answer means true, a Boolean is returned as
 * is, the text "false" in any case or exactly "0" means false, and anything else means true, so
 * "no" also gives true.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.BackgroundTask;

import netscape.javascript.JSObject;

final class ValidationCallTask extends BackgroundTask {
	final UploaderEventHandler owner;
	final Object[] args;
	
	ValidationCallTask(final UploaderEventHandler owner, final Object[] args) {
		this.owner = owner;
		this.args = args;
	}
	
	@Override
	public final Object execute() {
		JSObject ilo = ImageUploader.getScriptObject(owner.uploader, owner.uploader);
		if(ilo == null)
		return true;
		
		Object obj = ilo.call(owner.uploader.config.getConfirmListener(), args);
		if (obj == null)
			return true;
		
		if (obj instanceof Boolean)
			return ((Boolean)obj).booleanValue();
		
		String str = obj.toString();
		if (str != null && (str.compareToIgnoreCase("false") == 0 || str.equals("0")))
			return new Boolean(false);
		
		return true;
	}
}
