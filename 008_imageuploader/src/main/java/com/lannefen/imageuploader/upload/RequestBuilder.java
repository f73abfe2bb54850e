/*
 * Builds one multipart POST for the upload. Callers add form fields and file regions as request
 * parts while their byte lengths are summed, and writeParts can then hand each part a progress
 * listener and its running byte offset. execute appends the request terminator field, puts the
 * parts into a multipart entity and sends it with the headers from addHeaders. It then stores the
 * status code, body and response headers, and turns any status other than 200 into an
 * UploadException. release detaches and frees the parts and drops the configuration, so nothing
 * can be added to a builder after a successful execute.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.upload.io.FieldPart;
import com.lannefen.imageuploader.upload.io.FileRegionBody;
import com.lannefen.imageuploader.upload.io.RequestPart;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Represents a single HTTP request with its parameters, headers and files.
 */
final class RequestBuilder{

	/**
	 * Configuration used to render field names, choose the charset, log and build headers; it is
	 * set to null by release.
	 */
	private UploaderConfig context;
	private ArrayList parts;
	/**
	 * Running sum of part lengths kept by addPart, so it also includes the terminator part that
	 * execute adds.
	 */
	private int contentLength;
    private int responseCode;
    private String responseBody;
    private Header[] cookies;

	public RequestBuilder(UploaderConfig context){
		this.context = context;
		this.parts = new ArrayList();
	}
	
	public final int getContentLength(){
		return contentLength;
	}
	
	private void addPart(RequestPart part){
		parts.add(part);
        // assuming the request is small in size than overflow should not occur
		contentLength += part.getLength();
	}
	
	/**
	 * The part name is rendered by PostField.format, so it is the override or pattern with the
	 * arguments filled in, or empty when the field is disabled. The value must not be null because
	 * toString is called on it.
	 */
	public final void addField(Object value, PostField field, Object... args) throws UnsupportedEncodingException{
		addPart(new FieldPart(field.format(context, args), value.toString(), context.charset.getCharset()));
	}

	/**
	 * Sends length bytes of the stream starting at offset. totalStreamSize and fileIndex go to the
	 * part unchanged.
	 */
	public final void addFile(InputStream inputStream, long totalStreamSize, long offset, long length, String fileFacultyPath, String fileMime, int fileIndex, PostField field, Object... args) {
		addPart(new FileRegionBody(field.format(context, args), inputStream, fileFacultyPath, fileMime, fileIndex, context.charset.getCharset(), length, totalStreamSize, offset));
	}

	/**
	 * Submits the request to the server.
	 */
	public final void execute(URL requestUrl, DefaultHttpClient client, HttpContext httpContext) throws UploadException, IOException {
		ExceptionLogger.logMemoryStatus();

		long freeMemory = Runtime.getRuntime().freeMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		// Forces a collection when under 5% of the current heap is free. For example, 3 MB free of
		// 100 MB gives 0.03, so GC runs.
		if ((float)freeMemory / totalMemory < 0.05){
			ExceptionLogger.logWarning(String.format("warning: low memory: %d of %d free. Manually initiating GC...",freeMemory,totalMemory));
			System.gc();
		}
		
		
		// The terminator must be the last part added, so it is appended here rather than by
		// callers.
		addField(Integer.valueOf(1), PostField.RequestTerminator);
		
		boolean nofiles = true;
		MultipartEntity multipartEntity = new MultipartEntity();
		
		Iterator iterator = parts.iterator();
		while(iterator.hasNext()){
			RequestPart part = (RequestPart)iterator.next();
			String fileName = part.getFileName();
			// A part goes into the entity only if getFileName returns a non-empty string. The
			// warning below fires unless at least one of those parts is a FileRegionBody.
			if (fileName.length() > 0){				
				multipartEntity.addPart(fileName, part);
				if (part instanceof FileRegionBody){
					nofiles = false;
				}				
			}
		}
		
		if (nofiles){
			context.uploaderHelper.logWarning("sending request without files.");
		}
		
		HttpPost request = new HttpPost(requestUrl.toExternalForm());
		request.setEntity(multipartEntity);
		
		addHeaders(this.context, request);
		
		HttpResponse response = client.execute(request, httpContext);
		
		StatusLine code = response.getStatusLine();
		ExceptionLogger.logMemoryStatus();
        
        // The body and headers are read before the status check so that the exceptions below can
        // carry the server's response text.
        this.responseCode = code.getStatusCode();
        this.responseBody = readResponseBody(response); 
        // This keeps every response header, not only cookie headers.
        this.cookies = response.getAllHeaders();		
		
		if (code == null || code.getStatusCode() != 200){
			code = response.getStatusLine();
	        if(code == null){
	            throw new UploadException(0, -1, responseBody, "");
	        }
			// Maps the status to an UploadException code: 404 gives 2 with host plus path, 302
			// gives 11 with the Location value (or the body if that header is empty), and anything
			// else gives 4 with the reason phrase.
			switch (code.getStatusCode()){
				case 404:
					String fullPath = requestUrl.getHost() + requestUrl.getPath();
					throw new UploadException(2, code.getStatusCode(), responseBody, fullPath);
                case 302:
                    String redirectUrl = responseBody;
                    Header locationHeader = response.getFirstHeader("location");
                    if( locationHeader != null
                        && locationHeader.getValue() != null
                        && locationHeader.getValue().length() > 0){
                        redirectUrl = locationHeader.getValue();
                        context.uploaderHelper.log("Server redirection attempt: \""+redirectUrl+"\"");
                    }
					throw new UploadException(11, code.getStatusCode(), redirectUrl, code.getReasonPhrase());
                default:
                    throw new UploadException(4, code.getStatusCode(), responseBody, code.getReasonPhrase());
			}
		}

		// Reached only for status 200. On the exception paths the entities are not consumed here
		// and the parts are not released.
		request.getEntity().consumeContent();
        response.getEntity().consumeContent();
		release();
	}
	
	/**
	 * Sets the progress listener of every part and gives the parts consecutive offsets starting at the given one.
	 * Returns the offset after the last part.
	 */
	public final long writeParts(long offset, PackageProgressReporter packageUploader){
		// Each part gets the listener and consecutive offsets. For example, an offset of 1000 with
		// parts of 200 and 300 bytes gives the parts offsets 1000 and 1200, and the method returns
		// 1500.
		Iterator it = parts.iterator();
		long current = offset;
		while(it.hasNext()){
			RequestPart part = (RequestPart)it.next();
			part.setProgressListener(packageUploader);
			part.setProgressOffset(current);
			current += part.getLength();
		}
		return current;
	}


	/**
	 * The Cookie header comes from cookie when it is not blank, otherwise from
	 * descriptionText. The brackets in the log only show which of the two was used.
	 */
	public static void addHeaders(UploaderConfig context, HttpMessage request){
		final String cookieName, left, right;
		// The non-blank cookie value wins. Otherwise descriptionText is used, and it is sent only
		// if non-empty.
		if (!ExceptionLogger.isBlank(context.cookie.getValue())){
			cookieName = context.cookie.getValue();			
			left = "[";
			right = "]";
		}else{
			cookieName = context.descriptionText.getValue();
			left = "<";
			right = ">";
		}				
		context.uploaderHelper.log(ExceptionLogger.isBlank(cookieName) ? "no cookies to send." : ("request cookies: " + left + cookieName + right));
		
		String headerString = cookieName;
		if (headerString.length() > 0){
            request.setHeader("Cookie", headerString);
		}
		
		// Referer is added only when the configured URL renders as a non-empty string.
		if (context.getUrl() != null && context.getUrl().toString().length() > 0){
            request.addHeader("Referer", context.getUrl().toString());
        }
		
		request.addHeader("Connection", "Keep-Alive");
		request.addHeader("Cache-Control", "no-cache");
		request.addHeader("Accept", "text/html");
		request.addHeader("Accept-Encoding", "identity");
	}


    /**
     * Returns at most about 32767 characters of the body, decoded with the charset from
     * Content-Type.
     */
    protected static String readResponseBody(HttpResponse response){
        StringBuilder sb = new StringBuilder();
        Reader reader = null;
        try{
            if(response.getEntity() != null){
                BufferedHttpEntity entity = new BufferedHttpEntity(response.getEntity());
                // If the length is unknown the entity reports -1, so maxLen is -1 and nothing is
                // read.
                long maxLen = Math.min(32767, entity.getContentLength());
                InputStream content = entity.getContent();

                if(content != null){
                    if (entity == null) {
                        throw new IllegalArgumentException("HTTP entity may not be null");
                    }

                    // charset from the content type, ISO-8859-1 if none is given
                    String charset = null;
                    HeaderElement[] elements;
                    NameValuePair param;
                    if (entity.getContentType() != null && (elements = entity.getContentType().getElements()).length > 0
                            && (param = elements[0].getParameterByName("charset")) != null) {
                        charset = param.getValue();
                    }
                    if (charset == null) {
                        charset = "ISO-8859-1";
                    }
                    reader = new InputStreamReader(content, charset);
                    try{
                        char[] buffer = new char[1024];
                        // Reads in chunks of 1024 characters and checks the limit only between
                        // chunks, so the result can exceed maxLen by up to 1023. For example, a
                        // limit of 32767 can yield up to 33791 characters.
                        while(sb.length() < maxLen){
                            int read;
                            if((read = reader.read(buffer)) != -1){
                                sb.append(buffer,0,read);
                            }else{
                                break;
                            }
                        }
                    }
                    finally{
                        reader.close();
                    }
                }
            }
        } catch(Exception e){
            // Any failure, including an unknown charset name, is logged and the partial text is
            // discarded.
            ExceptionLogger.logException(e);
            // return an empty string if unable to read the actual response body
            sb = new StringBuilder();
        }
        return sb.toString();
    }

    public final Header[] getCookies(){
        return cookies;
    }

    public final String getResponseBody(){
        return responseBody;
    }

    public final int getResponseCode(){
        return responseCode;
    }

	/**
	 * Detaches the progress listener before freeing each part. Setting context to null means
	 * addField and addFile fail after this call.
	 */
	public final void release(){
		Iterator it = parts.iterator();
		while(it.hasNext()){
			RequestPart part = (RequestPart)it.next();
			part.setProgressListener(null);
			part.release();
		}
		parts.clear();
		context = null;
	}

	/**
	 * Clears the stored body and cookies but leaves responseCode unchanged.
	 */
	public final void reset(){
		responseBody = null;
        cookies = new Header[0];
	}
}
