/*
 * Builds a multipart form request from named fields and file slices, sends it to a URL through a
 * caller-supplied HTTP client, and keeps the outcome. Callers add parts first. send then appends a
 * terminator field, puts every named part into the request entity, sets headers, and stores the
 * status, a capped response text and the response cookies. A 200 status releases the parts; any
 * other status becomes an UploadException whose code depends on the status. writeParts gives each
 * part a shared output and consecutive offsets, using the same part order as the request.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.settings.UploaderConfig;
import com.lannefen.imageuploader.upload.parts.FieldPart;
import com.lannefen.imageuploader.upload.parts.FilePart;
import com.lannefen.imageuploader.upload.parts.Part;
import com.lannefen.imageuploader.util.Closer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.c_2;
import org.apache.http.d_2;

final class MultipartRequest {
   /**
    * Parts kept in the order they were added; that order sets both the request layout and the
    * offsets handed out by writeParts.
    */
   private ArrayList parts;
   /**
    * Running sum of every part length added so far, cast back to int after each addition.
    */
   private int totalLength;
   private UploaderConfig context;
   /**
    * These three fields are set by send before it checks the status, so they stay readable after
    * send throws an UploadException.
    */
   private int statusCode;
   private String responseBody;
   private c_2[] cookies;

   public MultipartRequest(UploaderConfig context) {
      this.context = context;
      this.parts = new ArrayList();
   }

   public final int getTotalLength() {
      return this.totalLength;
   }

   private void addPart(Part part) {
      this.parts.add(part);
      this.totalLength = (int)((long)this.totalLength + part.getLength());
   }

   /**
    * The field name is formatted from the config and args. The value goes in as its toString text,
    * encoded with the configured encoding.
    */
   public final void addField(Object value, FieldName field, Object... args) throws UnsupportedEncodingException {
      this.addPart(
         new FieldPart(
            field.format(this.context, args),
            value.toString(),
            this.context.encoding.getValue()
         )
      );
   }

   /**
    * Adds a file part covering length bytes, starting at position, of a file totalSize bytes long;
    * index and contentType are passed unchanged to the part.
    */
   public final void addFile(InputStream stream, long position, long length, long totalSize, String fileName, String contentType, int index, FieldName field, Object... args) {
      this.addPart(
         new FilePart(
            field.format(this.context, args),
            stream,
            fileName,
            contentType,
            index,
            this.context.encoding.getValue(),
            totalSize,
            position,
            length
         )
      );
   }

   public final void send(URL url, org.apache.http.impl.client.f client, org.apache.http.e.d httpContext) throws UploadException, IOException {
      Closer.checkInterrupted();
      long freeMemory = Runtime.getRuntime().freeMemory();
      long totalMemory = Runtime.getRuntime().totalMemory();
      // For example, 40 MB free out of 1000 MB total gives 0.04, which is below 0.05, so a warning
      // is logged and a collection is requested before building the request.
      if ((float)freeMemory / (float)totalMemory < 0.05) {
         Closer.logWarning(
            String.format("warning: low memory: %d of %d free. Manually initiating GC...", freeMemory, totalMemory)
         );
         System.gc();
      }

      // Added here rather than by callers, so the terminator always comes after every part added
      // before send.
      this.addField(Integer.valueOf(1), FieldName.RequestTerminator);
      boolean withoutFiles = true;
      org.apache.http.a.a.g entity = new org.apache.http.a.a.g();

      // Parts whose name is empty are left out of the request, and a FilePart only counts as a
      // file when it is named.
      for(Part part : (ArrayList<Part>)this.parts) {
         String name;
         if ((name = part.getName()).length() > 0) {
            entity.a(name, part);
            if (part instanceof FilePart) {
               withoutFiles = false;
            }
         }
      }

      if (withoutFiles) {
         this.context.popupManager.debug("sending request without files.");
      }

      org.apache.http.client.a.d request;
      (request = new org.apache.http.client.a.d(url.toExternalForm())).a(entity);
      setRequestHeaders(this.context, request);
      org.apache.http.p response = client.a(request, httpContext);
      org.apache.http.x statusLine = response.a();
      Closer.checkInterrupted();
      this.statusCode = statusLine.b();
      // The body is read before the status is checked so that every error path below can carry the
      // server text.
      this.responseBody = readResponseText(response);
      this.cookies = response.d();
      // After release the context is null, so this instance cannot take more parts or be sent
      // again.
      if (statusLine != null && statusLine.b() == 200) {
         request.b().h();
         response.b().h();
         this.release();
         return;
      }

      org.apache.http.x errorStatus;
      if ((errorStatus = response.a()) == null) {
         // A missing status is reported as code 0 with status -1.
         throw new UploadException(0, -1, this.responseBody, "");
      }

      switch (errorStatus.b()) {
         case 302: {
            // Falls back to the response body when the location header is absent or empty.
            String location = this.responseBody;
            c_2 header;
            if ((header = response.c("location")) != null && header.d() != null && header.d().length() > 0) {
               location = header.d();
               this.context.popupManager.info("Server redirection attempt: \"" + location + "\"");
            }

            throw new UploadException(11, errorStatus.b(), location, errorStatus.c());
         }
         case 404: {
            // The error names the host followed by the path, without scheme or query.
            String target = url.getHost() + url.getPath();
            throw new UploadException(2, errorStatus.b(), this.responseBody, target);
         }
         default:
            throw new UploadException(4, errorStatus.b(), this.responseBody, errorStatus.c());
      }
   }

   /**
    * Assigns offsets cumulatively: starting at 100 with parts of 10 and 20 bytes, they get 100 and
    * 110, and 130 is returned as the next free offset.
    */
   public final long writeParts(long offset, UploadOutput output) {
      for(Part part : (ArrayList<Part>)this.parts) {
         part.setOutput(output);
         part.setOffset(offset);
         offset += part.getLength();
      }

      return offset;
   }

   public static void setRequestHeaders(UploaderConfig context, org.apache.http.m message) {
      String cookieText;
      String prefix;
      String suffix;
      // Extra data text takes precedence over custom data text, and only the chosen text is sent
      // as the Cookie value.
      if (!Closer.isNullOrEmpty(context.extraDataText.get())) {
         cookieText = context.extraDataText.get();
         prefix = "[";
         suffix = "]";
      } else {
         cookieText = context.customDataText.get();
         prefix = "<";
         suffix = ">";
      }

      // The bracket style in the log shows which source was used: square brackets for extra data,
      // angle brackets for custom data.
      context.popupManager
         .info(
            Closer.isNullOrEmpty(cookieText)
               ? "no cookies to send."
               : "request cookies: " + prefix + cookieText + suffix
         );
      if (!Closer.isNullOrEmpty(cookieText)) {
         message.a("Cookie", cookieText);
      }

      // Referer is added only when the server URL is set and its text is non-empty.
      if (context.getServerUrl() != null && context.getServerUrl().toString().length() > 0) {
         message.a("Referer", context.getServerUrl().toString());
      }

      message.a("Connection", "Keep-Alive");
      message.a("Cache-Control", "no-cache");
      message.a("Accept", "text/html");
      message.a("Accept-Encoding", "identity");
   }

   /**
    * Reads the response body as text in the entity's declared charset, returning an empty string
    * when there is no entity or no content.
    */
   protected static String readResponseText(org.apache.http.p response) {
      StringBuilder text = new StringBuilder();

      try {
         if (response.b() != null) {
            org.apache.http.a.c bufferedEntity = new org.apache.http.a.c(response.b());
            // The cap is checked before each 1024-char read, so the result can exceed the limit by
            // up to one buffer's worth.
            long limit = Math.min(32767L, bufferedEntity.c());
            InputStream content;
            if ((content = bufferedEntity.f()) != null) {
               org.apache.http.i entity = bufferedEntity;
               if (bufferedEntity == null) {
                  throw new IllegalArgumentException("HTTP entity may not be null");
               }

               // charset comes from the first element of the content type header
               String charset = null;
               d_2[] elements;
               org.apache.http.t parameter;
               if (entity.d() != null && (elements = entity.d().e()).length > 0 && (parameter = elements[0].a("charset")) != null) {
                  charset = parameter.b();
               }

               if (charset == null) {
                  // Used when the content type is absent, has no elements, or has no charset
                  // parameter.
                  charset = "ISO-8859-1";
               }

               Reader reader = new InputStreamReader(content, charset);

               try {
                  char[] buffer = new char[1024];
                  int read;
                  while (text.length() < limit && (read = reader.read(buffer)) != -1) {
                     text.append(buffer, 0, read);
                  }
               } finally {
                  reader.close();
               }
            }
         }
      } catch (Exception e) {
         Closer.logError(e);
         // Any failure discards the text read so far, so callers get either the whole capped text
         // or an empty string.
         text = new StringBuilder();
      }

      return text.toString();
   }

   /**
    * Null before the first send and an empty array after reset.
    */
   public final c_2[] getCookies() {
      return this.cookies;
   }

   public final String getResponseBody() {
      return this.responseBody;
   }

   public final int getStatusCode() {
      return this.statusCode;
   }

   /**
    * Each part's output is cleared before it is disposed, then the list and the config reference
    * are dropped.
    */
   public final void release() {
      for(Part part : (ArrayList<Part>)this.parts) {
         part.setOutput((UploadOutput)null);
         part.dispose();
      }

      this.parts.clear();
      this.context = null;
   }

   /**
    * Clears only the cookies and body; the status code and parts are left as they are.
    */
   public final void reset() {
      this.cookies = new c_2[0];
      this.responseBody = null;
   }
}
