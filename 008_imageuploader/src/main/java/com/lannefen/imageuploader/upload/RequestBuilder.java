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

import org.apache.http.c_2;
import org.apache.http.d_2;

/**
 * Represents a single HTTP request with its parameters, headers and files.
 */
final class RequestBuilder{

	private UploaderConfig context;
	private ArrayList parts;
	/**
	 * The int sum of the lengths of all added parts.
	 */
	private int contentLength;
    private int responseCode;
    private String responseBody;
    private c_2[] cookies;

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
	
	public final void addField(Object value, PostField field, Object... args) throws UnsupportedEncodingException{
		// The value must not be null. A disabled field gets an empty name from format.
		addPart(new FieldPart(field.format(context, args), value.toString(), context.encoding.getCharset()));
	}

	public final void addFile(InputStream inputStream, long totalStreamSize, long offset, long length, String fileFacultyPath, String fileMime, int fileIndex, PostField field, Object... args) {
		addPart(new FileRegionBody(field.format(context, args), inputStream, fileFacultyPath, fileMime, fileIndex, context.encoding.getCharset(), length, totalStreamSize, offset));
	}

	/**
	 * Submits the request to the server.
	 */
	public final void execute(URL requestUrl, org.apache.http.impl.client.f client, org.apache.http.e.d httpContext) throws UploadException, IOException {
		ExceptionLogger.logMemoryStatus();

		// Below 5% free heap, the low memory is logged and a collection is requested.
		long freeMemory = Runtime.getRuntime().freeMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		if ((float)freeMemory / totalMemory < 0.05){
			ExceptionLogger.logWarning(String.format("warning: low memory: %d of %d free. Manually initiating GC...",freeMemory,totalMemory));
			System.gc();
		}
		
		
		// Added at execute time so the terminator follows every other part. Each call adds another
		// one.
		addField(Integer.valueOf(1), PostField.RequestTerminator);
		
		boolean nofiles = true;
		org.apache.http.a.a.g multipartEntity = new org.apache.http.a.a.g();
		
		Iterator iterator = parts.iterator();
		while(iterator.hasNext()){
			RequestPart part = (RequestPart)iterator.next();
			String fileName = part.getFileName();
			// Parts with an empty getFileName() are left out of the entity. The no-files warning
			// is logged unless at least one FileRegionBody is included.
			if (fileName.length() > 0){				
				multipartEntity.a(fileName, part);
				if (part instanceof FileRegionBody){
					nofiles = false;
				}				
			}
		}
		
		if (nofiles){
			context.uploaderHelper.logWarning("sending request without files.");
		}
		
		org.apache.http.client.a.d request = new org.apache.http.client.a.d(requestUrl.toExternalForm());
		request.a(multipartEntity);
		
		addHeaders(this.context, request);
		
		org.apache.http.p response = client.a(request, httpContext);
		
		org.apache.http.x code = response.a();
		ExceptionLogger.logMemoryStatus();
        
        this.responseCode = code.b();
        this.responseBody = readResponseBody(response); 
        this.cookies = response.d();		
		
		// Any status other than 200 throws here. The parts are then not released by this method.
		if (code == null || code.b() != 200){
			code = response.a();
	        if(code == null){
	            throw new UploadException(0, -1, responseBody, "");
	        }
			switch (code.b()){
				case 404:
					String fullPath = requestUrl.getHost() + requestUrl.getPath();
					throw new UploadException(2, code.b(), responseBody, fullPath);
                case 302:
                    String redirectUrl = responseBody;
                    // The redirect target falls back to the response body when the "location"
                    // value is missing or empty.
                    c_2 locationHeader = response.c("location");
                    if( locationHeader != null
                        && locationHeader.d() != null
                        && locationHeader.d().length() > 0){
                        redirectUrl = locationHeader.d();
                        context.uploaderHelper.log("Server redirection attempt: \""+redirectUrl+"\"");
                    }
					throw new UploadException(11, code.b(), redirectUrl, code.c());
                default:
                    throw new UploadException(4, code.b(), responseBody, code.c());
			}
		}

		request.b().h();
        response.b().h();
		// Parts are released and context is cleared, so addField and addFile must not be called
		// afterwards.
		release();
	}
	
	/**
	 * Sets the progress listener of every part and gives the parts consecutive offsets starting at the given one.
	 * Returns the offset after the last part.
	 */
	public final long writeParts(long offset, PackageProgressReporter packageUploader){
		// Parts get consecutive offsets. Offset 1000 with parts of 200 and 300 gives them 1000 and
		// 1200, and 1500 is returned.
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
	 * The Cookie header comes from uploadUrlText when it is not blank, otherwise from
	 * descriptionText. The brackets in the log only show which of the two was used.
	 */
	public static void addHeaders(UploaderConfig context, org.apache.http.m request){
		final String cookieName, left, right;
		if (!ExceptionLogger.isBlank(context.uploadUrlText.getText())){
			cookieName = context.uploadUrlText.getText();			
			left = "[";
			right = "]";
		}else{
			cookieName = context.descriptionText.getText();
			left = "<";
			right = ">";
		}				
		context.uploaderHelper.log(ExceptionLogger.isBlank(cookieName) ? "no cookies to send." : ("request cookies: " + left + cookieName + right));
		
		String headerString = cookieName;
		if (headerString.length() > 0){
            request.b("Cookie", headerString);
		}
		
		if (context.getUrl() != null && context.getUrl().toString().length() > 0){
            request.a("Referer", context.getUrl().toString());
        }
		
		request.a("Connection", "Keep-Alive");
		request.a("Cache-Control", "no-cache");
		request.a("Accept", "text/html");
		// Identity asks the server to send the body uncompressed, as readResponseBody reads it
		// without decoding.
		request.a("Accept-Encoding", "identity");
	}


    protected static String readResponseBody(org.apache.http.p response){
        StringBuilder sb = new StringBuilder();
        Reader reader = null;
        try{
            if(response.b() != null){
                org.apache.http.a.c entity = new org.apache.http.a.c(response.b());
                // Reading stops once at least maxLen characters are held. Reads come in 1024-char
                // chunks, so up to 1023 more may be kept.
                long maxLen = Math.min(32767, entity.c());
                InputStream content = entity.f();

                if(content != null){
                    if (entity == null) {
                        throw new IllegalArgumentException("HTTP entity may not be null");
                    }

                    // charset from the content type, ISO-8859-1 if none is given
                    String charset = null;
                    d_2[] elements;
                    org.apache.http.t param;
                    if (entity.d() != null && (elements = entity.d().e()).length > 0
                            && (param = elements[0].a("charset")) != null) {
                        charset = param.b();
                    }
                    if (charset == null) {
                        charset = "ISO-8859-1";
                    }
                    reader = new InputStreamReader(content, charset);
                    try{
                        char[] buffer = new char[1024];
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
            ExceptionLogger.logException(e);
            // return an empty string if unable to read the actual response body
            sb = new StringBuilder();
        }
        return sb.toString();
    }

    public final c_2[] getCookies(){
        return cookies;
    }

    public final String getResponseBody(){
        return responseBody;
    }

    public final int getResponseCode(){
        return responseCode;
    }

	/**
	 * Listeners are detached before each part is released. The builder then keeps no parts and no
	 * context.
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

	public final void reset(){
		responseBody = null;
        // Cookies become an empty array rather than null. The response code is kept.
        cookies = new c_2[0];
	}
}
