/*
 * Formats warnings, errors and exceptions, writes them through Closer, and also traces them to the
 * upload manager when the UI holder has an uploader. warn and error add a prefix and go through
 * report. logThrowable and logError build a message from the exception class, its message and its
 * stack. Two static helpers parse configuration strings: special folder names or digits become
 * codes, and alignment names become Alignment values.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.util.Alignment;
import com.lannefen.imageuploader.util.Closer;

public class ErrorReporter
{
    private UploaderConfig context;

    public ErrorReporter(UploaderConfig context)
    {
        this.context = context;
    }

    public final void warn(String text)
    {
    	report("warning: " + text);
    }

    public final void error(String text)
    {
    	report("error: " + text);
    }

    /**
     * The text is always logged; when getUploader returns null, it is not traced anywhere else.
     */
    public final void report(String text)
    {
        Closer.log(text);
        ImageUploader uploadHandler = null;
        if ((uploadHandler = this.context.uiHolder.getUploader()) != null)
            uploadHandler.getUploadManager().trace(text);
    }
    
    public final void logThrowable(Throwable t)
    {
    	logError(null, t); 
    }
    
    public final void logError(String text, Throwable t)
    {
    	Closer.logError(text, t);

    	// The message is built from the prefix, the caller text on its own line, the exception
    	// class and then describeThrowable's output; a null text adds nothing.
    	String message = "error: " + (text != null ? (text + "\n") : "");
	    message += "exception" + t.getClass().getName() + " thrown.\n"; 
	    message += describeThrowable(t);
	    
        ImageUploader uploadHandler = null;
        if ((uploadHandler = this.context.uiHolder.getUploader()) != null)
            uploadHandler.getUploadManager().trace(message);
    }

    /**
     * Returns the message on its own line if it is non-empty, followed by each stack frame's
     * toString in order. A throwable with no message and no frames gives an empty string.
     */
    private static String describeThrowable(Throwable throwable)
    {
    	StringBuilder s = new StringBuilder();
        s.append("");

        String message = throwable.getMessage();
        if (message != null && message.length() > 0)
            s.append(message + "\n");

        StackTraceElement stack[] = throwable.getStackTrace();
        if (stack != null)
        {
            StackTraceElement[] elements = stack;
            int count = elements.length;
            for (int i = 0; i < count; i++)
            {
                StackTraceElement el = elements[i];
                s.append("" + el);
            }
        }
        s.append("");
        return s.toString();
    }

    /**
     * Leaves context null, so warn, error, report and logError fail on the uploader lookup for
     * such an instance.
     */
    public ErrorReporter()
    {
    }
    
    /**
     * Matches case-insensitively against names or the code digit itself. For example, "desktop" or
     * "1" gives 1, "MyComputer" or "2" gives 2 and "9" gives 9, while "8" or any other text gives
     * defaultValue. A null value throws.
     */
    public static int specialFolderCode(String value, int defaultValue)
    {
        if (value.compareToIgnoreCase("HomeDirectory") == 0 || 
        	value.compareToIgnoreCase("Desktop") == 0 || value.compareToIgnoreCase(String.valueOf(1)) == 0)
            return 1;
        if (value.compareToIgnoreCase("MyComputer") != 0 && value.compareToIgnoreCase(String.valueOf(2)) != 0)
        {
            if (value.compareToIgnoreCase("DefaultDirectory") == 0 || 
            	value.compareToIgnoreCase("MyDocuments") == 0 || value.compareToIgnoreCase(String.valueOf(3)) == 0)
                return 3;
            if (value.compareToIgnoreCase("MyMusic") == 0 || value.compareToIgnoreCase(String.valueOf(4)) == 0)
                return 4;
            if (value.compareToIgnoreCase("MyPictures") == 0 || value.compareToIgnoreCase(String.valueOf(5)) == 0)
                return 5;
            if (value.compareToIgnoreCase("MyVideo") == 0 || value.compareToIgnoreCase(String.valueOf(6)) == 0)
                return 6;
            if (value.compareToIgnoreCase("MyNetwork") == 0 || value.compareToIgnoreCase(String.valueOf(7)) == 0)
                return 7;
            return value.compareToIgnoreCase(String.valueOf(9)) != 0 ? defaultValue : 9;
        }
        else
        {
            return 2;
        }
    }
    
    /**
     * Compares case-insensitively; null, "center" and any unknown text all fall through to
     * Alignment.Center.
     */
    public static Alignment parseAlignment(String alignmentString)
    {
        Alignment result;
        if ("topleft".equalsIgnoreCase(alignmentString))
        {
            result = Alignment.TopLeft;
        }
        else if ("topcenter".equalsIgnoreCase(alignmentString))
        {
            result = Alignment.TopCenter;
        }
        else if ("topright".equalsIgnoreCase(alignmentString))
        {
            result = Alignment.TopRight;
        }
        else if ("centerleft".equalsIgnoreCase(alignmentString))
        {
            result = Alignment.CenterLeft;
        }
        else if ("centerright".equalsIgnoreCase(alignmentString))
        {
            result = Alignment.CenterRight;
        }
        else if ("bottomleft".equalsIgnoreCase(alignmentString))
        {
            result = Alignment.BottomLeft;
        }
        else if ("bottomcenter".equalsIgnoreCase(alignmentString))
        {
            result = Alignment.BottomCenter;
        }
        else if ("bottomright".equalsIgnoreCase(alignmentString))
        {
            result = Alignment.BottomRight;
        }
        else
        {
            result = Alignment.Center;
        }
        return result;
    }
}
