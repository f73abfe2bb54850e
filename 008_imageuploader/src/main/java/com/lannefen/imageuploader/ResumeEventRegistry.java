/*
 * Keeps at most one pending resume waiter per callbackable event, so a worker thread can block
 * until an outside resume call supplies a value. Waiters are created only when the config's
 * resume-callback option is on; otherwise createWaiter returns null and there is nothing to wait
 * on.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.config.UploaderConfig;

import java.util.EnumMap;

final class ResumeEventRegistry
{
	private final UploaderConfig context;
		
	private final EnumMap waiters;

	public ResumeEventRegistry(UploaderConfig context)
	{
		this.context = context;
		waiters = new EnumMap(CallbackableEvent.class);
	}

	/**
	 * Creating a waiter for an event that already has one first releases the old waiter with value
	 * true, so its thread is not left blocked forever once it is replaced in the map.
	 */
	public final synchronized ResumeWaiter createWaiter(CallbackableEvent type)
	{
		ResumeWaiter waiter = null;
		
		if(context.enableResumeUploadCallback.getValue())
		{
			if (waiters.containsKey(type))
			{
				ResumeWaiter oldWaiter = (ResumeWaiter)waiters.get(type);					
				oldWaiter.value = true; 
				oldWaiter.semaphore.release();
			}
			waiter = new ResumeWaiter(type);
			waiters.put(waiter.type, waiter);
		}
		return waiter;
	}

	public final synchronized void resume(Object withValue, String forEvent)
	{
		try
		{
			// Any exception from the lookup, including a null forEvent failing at trim, is only
			// logged in the catch; an event with no registered waiter is ignored.
			ResumeWaiter waiter = (ResumeWaiter)waiters.get(CallbackableEvent.fromName(forEvent.trim()));
			if(waiter != null)
			{
				waiter.value = withValue;
				waiter.semaphore.release();
			}
		}
		catch (Exception ex)
		{
			com.lannefen.imageuploader.util.ExceptionLogger.logException("ResumeUpload() failed for event " + forEvent, ex);
		}
	}
}
