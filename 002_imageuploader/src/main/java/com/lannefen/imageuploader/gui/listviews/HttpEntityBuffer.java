/*
 * Static helper that reads an HTTP entity's whole content stream into one in-memory byte array.
 */
package com.lannefen.imageuploader.gui.listviews;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;

public class HttpEntityBuffer
{
	int size;
	boolean flag;
	
	
	   public HttpEntityBuffer(int size, boolean flag) 
	   {
		   this.size = size;
		   this.flag = flag;		   
	   }
	   
	   private HttpEntityBuffer() {}
	   	
	   
	   public static byte[] toByteArray(final HttpEntity entity) throws IOException 
	   {
	        if (entity == null)  
	        {
	            throw new IllegalArgumentException("HTTP entity may not be null");
	        }
	                    
	        // A null content stream yields an empty array rather than an error.
	        final InputStream instream = entity.getContent();
	        if (instream == null) 
	        {
	            return new byte [] {};
	        }
	        if (entity.getContentLength() > Integer.MAX_VALUE) 
	        {
	            throw new IllegalArgumentException(
	                            "HTTP entity too large to be buffered in memory");
	        }
	        
	        // The declared length only sizes the initial buffer; a negative length, meaning
	        // unknown, falls back to 4096 bytes. A length of 10000 gives a 10000-byte buffer
	        // filled by reads of at most 4096 bytes each.
	        int i = (int)entity.getContentLength();
	        if (i < 0) 
	        {
	            i = 4096;
	        }
	        
	        
	        final ByteArrayBuffer outputStream = new ByteArrayBuffer(i);
	        try 
	        {
	            final byte[] tmp = new byte[4096];
	            int l;
	            while((l = instream.read(tmp)) != -1) 
	            {
	            	outputStream.append(tmp, 0, l);
	            }
	        } finally 
	        {
	           // Closed in finally so the stream is released even when a read throws.
	           instream.close();
	        }
	        return outputStream.toByteArray();
	 }
}
