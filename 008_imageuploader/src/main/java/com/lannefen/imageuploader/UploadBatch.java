/*
 * Accumulates the images added to one upload run, keeping a count, a total byte size and the last
 * added name, seeded from the upload queue when one is given. Restriction failures become messages
 * built from the config's templates and are reported to the information bar and the browser
 * bridge. It also hosts static parsers that map setting strings to a folder code, an alignment or
 * an integer.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.filepane.UploadQueue;
import com.lannefen.imageuploader.util.Alignment;

import java.util.ArrayList;

public class UploadBatch
{
	private UploaderConfig context;

	public UploadBatch(UploadQueue progress, UploaderConfig config)
	{
		verbose = true;
		status = ProcessResult.Ok;
		this.context = config;
		this.progress = progress;
			
		items = new ArrayList();
		lastName = "";

		// With a queue, count and totalSize start from its current figures, so later addItem calls
		// add on top of them; without one both start at zero.
		if (this.progress != null)
		{
			count = progress.getCount();
			totalSize = progress.getTotalSize();
		}
		else
		{
			count = 0;
			totalSize = 0;
		}
	}

	private boolean verbose;
	public final void setStatus( ProcessResult value)
	{
		status = value;
	}
	private ProcessResult status;
	public final ProcessResult getStatus()
	{
		return status;
	}

	private ArrayList items;
	public final ArrayList getItems()
	{
		return items;
	}

	private int count;
	public final synchronized int getCount()
	{
			return count;
	}
	
	private String lastName;
	public final synchronized String getLastName()
	{
			return lastName;
	}

	private long totalSize;
	public final synchronized long getTotalSize()
	{
		return totalSize;
	}

	private UploadQueue progress;
	public final UploadQueue getProgress()
	{
		return progress;
	}

	public final String getMessage (UploadErrorKind state, ImageEntry item)
	{
		// Each of the eight UploadErrorKind values has a case below, so this empty default is
		// replaced for every kind.
		String resourceName = "";
		switch (state)
		{
			case IsTooBig:
				resourceName = context.maxFileSizeExceededMessage.getValue();
				break;
			case IsTooSmall:
				resourceName = context.fileSizeTooSmallMessage.getValue();
				break;
			case ImageIsCmyk:
				resourceName = context.cmykImagesNotAllowedMessage.getValue();
				break;
			case ImageIsTooLarge:
				resourceName = context.dimensionsTooLargeMessage.getValue();
				break;
			case ImageIsTooSmall:
				resourceName = context.dimensionsTooSmallMessage.getValue();
				break;
			case FileNameIsNotAllowed:
				resourceName = context.fileNameNotAllowedMessage.getValue();
				break;
			case MaxFileCount:
				resourceName = context.maxFileCountExceededMessage.getValue();
				break;
			case MaxTotalFileSize:
				resourceName = context.maxTotalFileSizeExceededMessage.getValue();
				break;
		}

		String result = com.lannefen.imageuploader.util.ExceptionLogger.replacePlaceholder(resourceName, "[name]", item.getDisplayName());

		return result;
	}

	public final void reportError(UploadErrorKind state, ImageEntry item)
	{
		String message = getMessage(state, item);
		// verbose is set true by the parameterised constructor and has no setter here; the
		// no-argument constructor leaves it false and context null.
		if (verbose)
		{
			context.panelHolder.getInformationBar().showMessage(message);
		}

		// The bridge receives the kind's ordinal, so reordering UploadErrorKind changes the codes
		// it sees; for example MaxFileCount is currently 6.
		context.panelHolder.getUploader().getBrowserBridge().restrictionFailed(state.ordinal(), item.getDisplayName(), message);
	}

	/**
	 * Synchronized like the count, name and size getters, so readers see the three updates
	 * together; getItems returns the live list without locking.
	 */
	public final synchronized void addItem(ImageEntry item)
	{
			items.add(item);
			count++;
			totalSize += item.getFileSize();
			lastName = item.getDisplayName();
	}

	public UploadBatch()
	{
	}
	
	/**
	 * Names and numeric strings are compared ignoring case, e.g. "mypictures" or "5" gives 5;
	 * anything unmatched, such as "8", falls through to 9. A null value throws
	 * NullPointerException.
	 */
	public static int getSpecialFolderCode (String value, int defaultValue)
    {
        if (value.compareToIgnoreCase("HomeDirectory") == 0 || value.compareToIgnoreCase("Desktop") == 0 || value.compareToIgnoreCase(String.valueOf(1)) == 0)
        {
            return 1;
        }
        if (value.compareToIgnoreCase("MyComputer") == 0 || value.compareToIgnoreCase(String.valueOf(2)) == 0)
        {
            return 2;
        }
        if (value.compareToIgnoreCase("DefaultDirectory") == 0 || value.compareToIgnoreCase("MyDocuments") == 0 || value.compareToIgnoreCase(String.valueOf(3)) == 0)
        {
            return 3;
        }
        if (value.compareToIgnoreCase("MyMusic") == 0 || value.compareToIgnoreCase(String.valueOf(4)) == 0)
        {
            return 4;
        }
        if (value.compareToIgnoreCase("MyPictures") == 0 || value.compareToIgnoreCase(String.valueOf(5)) == 0)
        {
            return 5;
        }
        if (value.compareToIgnoreCase("MyVideo") == 0 || value.compareToIgnoreCase(String.valueOf(6)) == 0)
        {
            return 6;
        }
        if (value.compareToIgnoreCase("MyNetwork") == 0 || value.compareToIgnoreCase(String.valueOf(7)) == 0)
        {
            return 7;
        }
        if (value.compareToIgnoreCase(String.valueOf(9)) == 0)
        {
            return 9;
        }
        return 9;
    }
	
    /**
     * The comparison starts from the literal, so a null value throws nothing and, like any unknown
     * text, yields Center.
     */
    public static Alignment parseAlignment (String value)
    {
        if ("topleft".equalsIgnoreCase(value))
        {
            return Alignment.TopLeft;
        }
        if ("topcenter".equalsIgnoreCase(value))
        {
            return Alignment.TopCenter;
        }
        if ("topright".equalsIgnoreCase(value))
        {
            return Alignment.TopRight;
        }
        if ("centerleft".equalsIgnoreCase(value))
        {
            return Alignment.CenterLeft;
        }
        if ("centerright".equalsIgnoreCase(value))
        {
            return Alignment.CenterRight;
        }
        if ("bottomleft".equalsIgnoreCase(value))
        {
            return Alignment.BottomLeft;
        }
        if ("bottomcenter".equalsIgnoreCase(value))
        {
            return Alignment.BottomCenter;
        }
        if ("bottomright".equalsIgnoreCase(value))
        {
            return Alignment.BottomRight;
        }
        return Alignment.Center;
    }

	public static Integer parseInteger(String value)
	{
		try
		{
			// Hex digits, optionally prefixed with 0x or #, are decoded as hexadecimal
			if (value.matches("(0x|#)?[0-9a-fA-F]+"))
			{
				// Plain digits also match the pattern, so decimal-looking input is read as hex:
				// "10" becomes "0x10" and returns 16, the same as "#10".
				if (value.indexOf("0x") == -1 && value.indexOf("#") == -1)
					value = "0x" + value;
				return Integer.decode(value);
			}
			else
				return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			// Reached for values beyond the int range, such as "100000000" read as hex, and for
			// text like "12.5" that parseInt rejects.
			return null;
		}
		catch (Exception ex)
		{
			// A null value throws NullPointerException at matches and also ends here as null.
			return null;
		}		
	}
}
