/*
 * Runs a batched multipart HTTP upload of an UploadItem array on its own thread and reports
 * progress and outcome through the inherited UploadTaskBase callbacks. start spawns a thread whose
 * run calls runUploadLoop. That loop splits the items into packages, calls performUpload once per
 * package, and retries a failed package after a delay until the attempt limit is reached.
 * performUpload builds the text and file parts, applies the domain policy, configures an Apache
 * Commons HttpClient with proxy, HTTPS and credentials, posts the request, and turns the status or
 * any exception into a typed exception. Fields such as batchStart, packageIndex, retryCount, phase
 * and the progress floats carry state between these methods, the retry handler and the
 * byte-progress callbacks from the parts.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ImageUploaderSettings;
import com.lannefen.imageuploader.UploadItem;
import com.lannefen.imageuploader.errorhandling.AbortedException;
import com.lannefen.imageuploader.errorhandling.AuthRequiredException;
import com.lannefen.imageuploader.errorhandling.ClientException;
import com.lannefen.imageuploader.errorhandling.ConnectionAbortException;
import com.lannefen.imageuploader.errorhandling.ConnectionResetException;
import com.lannefen.imageuploader.errorhandling.HostUnreachableException;
import com.lannefen.imageuploader.errorhandling.UploadException;
import com.lannefen.imageuploader.errorhandling.ValidationException;
import com.lannefen.imageuploader.interfaces.DomainCheckResult;
import com.lannefen.imageuploader.interfaces.ProgressListener;
import com.lannefen.imageuploader.itemholdermanagement.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.StringCodec;
import com.lannefen.imageuploader.propertymanagement.UploaderSettings;
import com.lannefen.imageuploader.tools.DomainPolicy;
import com.lannefen.imageuploader.tools.StringTools;
import com.lannefen.imageuploader.upload.httpclient.FilePart;
import com.lannefen.imageuploader.upload.httpclient.TextPart;
import com.lannefen.imageuploader.windows.AuthDialog;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.NoHttpResponseException;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.auth.MalformedChallengeException;
import org.apache.commons.httpclient.auth.NTLMScheme;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * Serves as the Runnable of the worker thread, as the ProgressListener that the parts report
 * written bytes to, and as a PropertyChangeListener whose events interrupt a running upload
 * thread.
 */
public final class UploadWorker extends UploadTaskBase implements Runnable,
    ProgressListener, PropertyChangeListener {
    
    /**
     * Must be set through setProperties before start: runUploadLoop dereferences it on its first
     * line, and only addFormFields checks it for null.
     */
    private UploaderSettings properties = null;
    /**
     * The whole upload; each package is the window [batchStart, batchStart + batchSize).
     * performUpload tolerates null entries and skips them.
     */
    private UploadItem[] items;
    /**
     * 0 after reset, 1 while parts are built, 2 while the request is sent, 3 while waiting before
     * a retry; onProgressStep reports only in phase 1, and reportProgress chooses its item text by
     * this value.
     */
    private int phase;
    /**
     * Zero-based index of the package being sent; onPackageComplete advances it, and runUploadLoop
     * stops once it reaches packageCount.
     */
    private int packageIndex = 0;
    /**
     * Index in items of the first item of the current package; only onPackageComplete moves it
     * forward.
     */
    private int batchStart = 0;
    /**
     * Computed once per run, for example 10 items at 4 per package give ceil(10 / 4.0) = 3.
     */
    private int packageCount = 0;
    /**
     * Position of the item whose parts are being built; onProgressStep reports it as itemIndex + 1
     * out of items.length.
     */
    private int itemIndex = 0;
    /**
     * Shared by the HttpClient retry handler and the package-level retry in runUploadLoop, so
     * transport retries and package retries use up the same maxAttempts budget.
     */
    private int retryCount = 0;
    /**
     * Created once per run and sent unchanged with every package when package info is enabled, so
     * all packages of one run carry the same value.
     */
    private String packageGuid = "";
    /**
     * Makes reportFailure forward only the first failure of a run to the base class; reset clears
     * it.
     */
    private boolean aborted = false;
    /**
     * Limits the compatibility warning to one display per run; reset clears it.
     */
    private boolean warningShown;
    /**
     * Item whose parts are being built, passed as the data of progress reports; set to null when
     * sending starts.
     */
    private UploadItem currentItem = null;
    /**
     * The POST in flight. onUploadProgress aborts it on cancellation, and the finally block of
     * performUpload releases and clears it.
     */
    private PostMethod uploadRequest = null;
    /**
     * Created lazily by createClient and reused by every client of the run; run shuts it down in
     * its finally block.
     */
    private SimpleHttpConnectionManager connectionManager = null;
    private Thread thread = null;
    /**
     * Progress fields on the 0..1000 scale: base and step first describe per-item slots during
     * part building and are then moved to cover the send phase, for example range 0..500 with 5
     * items gives step 500 / 5 / 2 = 50, building covers 0..250, then base becomes 250 and step
     * 250.
     */
    private float progressBase = 0;
    private float progressStep = 0;
    private float progressRange = 0;
    private float progressEnd = 0;
    /**
     * Number of items in the current package; computed at the start of performUpload and read by
     * rewriteUrl, which therefore must run after it.
     */
    private int batchSize = 0;

    /**
     * Keeps the caller's array itself; item states written later are visible to the caller through
     * it.
     */
    public UploadWorker (UploadItem[] items) {
        this.items = items;
    }

    public final UploaderSettings getProperties() { return this.properties; }
    public final void setProperties(UploaderSettings value) { this.properties = value; }

    /**
     * Adds one text part per configured name/value pair, pairing by position and stopping at the
     * shorter list, so 3 names and 2 values give 2 parts. These names are used as given, without
     * the prefix and suffix that addTextField applies.
     */
    private void addFormFields(ArrayList parts) {
        if (this.properties == null ||
            this.properties.getFieldNames() == null || 
            this.properties.getFieldValues() == null) {
            return;
        }

        int length = Math.min(
            this.properties.getFieldNames().size(),
            this.properties.getFieldValues().size());

        for (int i = 0; i < length; i++) {
            String name = (String)this.properties.getFieldNames().get(i);
            String val = (String)this.properties.getFieldValues().get(i);

            // A pair whose name fails isNotEmpty is dropped without shifting how later names and
            // values are paired.
            if (!StringTools.isNotEmpty(name)) { continue; }

            TextPart part = new TextPart(
                name, 
                val, 
                this.properties.getCharset(),
                null);

            parts.add(part);
        }
    }

    /**
     * Turns any exception from reading the body into an empty string, so the many error paths that
     * call this while building exceptions do not throw from it; a null returned by the request is
     * passed through.
     */
    private String readResponseBody(PostMethod request) {
        String result = null;	
        try {
            result = request.getResponseBodyAsString();
        } catch (IOException x) {
            result = "";
        } catch (Exception x) {
            result = "";
        }

        return result;
    }

    /**
     * Sends one package as a single multipart POST: sizes the batch, splits the package's progress
     * range, notifies listeners, rewrites and checks the URL, marks items Uploading, builds and
     * positions the parts, sets headers, builds the client and credentials, executes, and maps the
     * result. Items are marked Failed before the status is checked and Normal only after a 200
     * response that isResponseAccepted accepts. Every failure leaves as a typed exception for
     * runUploadLoop, and the finally block always restores the package progress range.
     */
    private void performUpload() throws Exception {
        this.phase = 1;
        URL url = null;
        ArrayList parts = null;
        int status = -1;
        int baseProgress;
        int arrayOfFileLength = 0;

        this.batchSize = 0;
        boolean useSinglePackage = false;

        // -1 sends all remaining items in one package; otherwise the package is capped by what is
        // left, for example 10 items, 4 per package and batchStart 8 give min(4, 2) = 2.
        if (this.properties.getFilesPerPackage() == -1) {
            this.batchSize = this.items.length - this.batchStart;
            useSinglePackage = true;
        } else {
            this.batchSize = Math.min(this.properties.getFilesPerPackage(),
                this.items.length - this.batchStart);
        }

        // With minFileCount 0 and no items the package has zero items, so the request carries only
        // text fields.
        if ((this.getProperties().getMinFileCount() == 0) && (this.items.length == 0)) {
            this.batchSize = 0;
        }

        // Counts only non-null valid items for the FileCount field, for example a batch of 4 with
        // one null and one invalid item gives 2.
        int fileCount = this.batchSize;
        for (int i = this.batchStart; i < this.batchStart + this.batchSize;i ++) {
            if ((this.items[i] == null) || (!this.items[i].isValid())) {
                fileCount--;
            }
        }

        // The package range is saved because the per-item loop overwrites progress start and end;
        // the finally block puts these values back.
        baseProgress = getProgressStart();
        int endProgress = getProgressEnd();
            
        this.progressBase = getProgressStart();
        this.progressEnd = getProgressEnd();
        this.progressRange = this.progressEnd - this.progressBase;
        // Half of the package range is spread over the items while parts are built, the other half
        // is left for sending; Math.max keeps an empty package from dividing by zero.
        this.progressStep = this.progressRange / Math.max(1, this.batchSize)/2;
        // Counts every slot, skipped items included, so each item position owns its own progress
        // sub-range.
        int i = 0;

        try {
            notifyPackageStart(this.packageIndex);

            // Listeners may replace the URL here; checkServerAccess then shows a message and
            // throws ValidationException when the domain policy denies access, using the host as
            // the exception text.
            url = rewriteUrl(this.getUploadUrl());
            checkServerAccess(url.getHost());

            System.out.println("Uploading to " + url.toString());

            // Makes a new anonymous ClassLoader, whose parent is the system class loader by
            // default, the context loader of the upload thread before any HttpClient method object
            // is created.
            ClassLoader loader = new ClassLoader() {

            };

            Thread.currentThread().setContextClassLoader(loader);
            // The method gets only path and query; host, port and protocol come from the host
            // configuration that createClient sets.
            this.uploadRequest = new PostMethod(getPathAndQuery(url));

            this.uploadRequest.setDoAuthentication(true);
            // Installs retryHandler so that transport-level retries during executeMethod follow
            // this worker's attempt count, delay and cancellation rules.
            this.uploadRequest.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, 
                this.retryHandler);

            parts = new ArrayList();
            
            this.addFormFields(parts);
            ItemHolder itemHolder;

            // PackageCount is sent as -1 in single-package mode; FileCount is appended after the
            // item parts because it depends on the validity count above.
            if (this.getProperties().isSendPackageInfo()) {
                this.addTextField(parts, "PackageIndex",
                    new Long(this.packageIndex).toString());
                this.addTextField(parts, "PackageCount",
	                new Long(
                    useSinglePackage ? -1 : this.packageCount).toString());
                this.addTextField(parts, "PackageGuid", 
                    this.packageGuid);
            }

            // Only Queued items, with their linked items, become Uploading; items in other states
            // keep their state until the outcome loops further down.
            for (int j = this.batchStart;
                j < this.batchStart + this.batchSize;j ++) {
                UploadItem item;

                if ((item = this.items[j]) == null) { continue; }

                if (item.state == ItemState.Queued) {
                    item.state = ItemState.Uploading;

                    if (item instanceof ItemHolder) {
                        itemHolder = (ItemHolder)item;

                        if (itemHolder.getLinkedItem() != null) {
                            itemHolder.getLinkedItem().state = ItemState.Uploading;
                        }
                    }
                }
            }


            ArrayList realImages = new ArrayList(this.batchSize);

            // Each slot gets its own sub-range, for example with base 0 and step 50 the third slot
            // (i = 2) covers 100..150.
            for (this.itemIndex = this.batchStart; this.itemIndex < this.batchStart + this.batchSize; this.itemIndex++) {
                this.setProgressStart(Math.round(this.progressBase + (i) * this.progressStep));
                this.setProgressEnd(Math.round(this.progressBase + (i + 1) * this.progressStep));
                i++;

                UploadItem item;
                // A null, file-less or invalid item is skipped after its slot has been consumed,
                // so the following items keep their planned sub-ranges.
                if ((item = this.items[this.itemIndex]) == null
                    || item.getFile() == null || !item.isValid()) {
                    continue;
                }
                BufferedImage realImage;
                if ((this.itemIndex > this.batchStart) 
                    && (this.properties.getThumbnailCount() > 0)
                    && ((realImage = item.getImage()) != null)) {
                        realImages.add(realImage);
                    }

                this.currentItem = item;
                // The number passed is the 1-based position among items actually added, so items
                // valid, null, valid get 1 and 2 with no gap.
                ItemPartsBuilder.addItemParts(parts, item, arrayOfFileLength + 1, this);

                // Reassigns the settings on every part in the list, including text fields and
                // parts of earlier items, not only on those just added.
                for (int j = 0; j < parts.size(); j++) {
                    FilePart part = (FilePart)parts.get(j);
                    part.settings = this.getProperties();
                }

                arrayOfFileLength++;
                item.setDescription("");
                item.setTag("");

                // Cancellation is checked once per item while parts are built; AbortedException(1)
                // is caught below, fires a CANCEL status and is rethrown.
                if (this.isCancelled()) {
                    throw new AbortedException(1);
                }	
            }

            if (this.getProperties().isSendPackageInfo()) {
                this.addTextField(parts, "FileCount", 
                    new Long(fileCount).toString());
            }

            FilePart[] arrayOfFile = new FilePart[parts.size()];

            // Set total request length
            long contentLength = 0;
            // Sums the part lengths so that each part can report its bytes against the whole
            // request.
            for (int j = 0; j < parts.size(); j++) {
                arrayOfFile[j] = (FilePart)parts.get(j);
                contentLength += arrayOfFile[j].length();
            }

            long offset = 0;
            // Gives each part its cumulative byte offset, for example lengths 100, 300 and 50 give
            // offsets 0, 100 and 400 with a total of 450.
            for (int j = 0; j < arrayOfFile.length; j++) {
                arrayOfFile[j].setProgressListener(this);
                arrayOfFile[j].setPartCount(arrayOfFile.length);
                arrayOfFile[j].setPartIndex(j);
                arrayOfFile[j].setOffset(offset);
                arrayOfFile[j].setTotalLength(contentLength);

                offset += arrayOfFile[j].length();
            }

            // Only the final part is flagged; with no parts at all nothing is flagged.
            if (arrayOfFile.length > 0) {
                arrayOfFile[arrayOfFile.length - 1].setLast(true);
            }

            // Switches to the send phase: the base moves past the building half and the step
            // becomes the whole remaining range, which onUploadProgress scales by the fraction of
            // bytes sent.
            this.currentItem = null;
            this.progressBase += this.progressStep * this.batchSize;
            this.progressStep = this.progressEnd - this.progressBase;
            this.phase = 2;
            setUploadHost(url.getHost());

            MultipartRequestEntity entity = new MultipartRequestEntity(
                arrayOfFile, this.uploadRequest.getParams());

            this.uploadRequest.setRequestEntity(entity);

            // When this global flag is set, the URL's query is also passed to the method through
            // setQueryString.
            if (ImageUploaderSettings.appendQueryString) {
                this.uploadRequest.setQueryString(url.getQuery());
            }

            this.uploadRequest.getParams().setParameter(HttpMethodParams.USER_AGENT, 
                this.properties.getUserAgent());
            this.uploadRequest.getParams().setCookiePolicy(CookiePolicy.COMPATIBILITY);

            String _request_cookies = null;
            String _bracket0 = null;
            String _bracket1 = null;

            // Upload cookies take precedence over page cookies; the log line masks the value and
            // shows the source only by its brackets, [ ] for upload cookies and < > for page
            // cookies.
            if (StringTools.isNotEmpty(
                (getProperties().getUploadCookies()))) {
                _request_cookies = this.properties.getUploadCookies();
                _bracket0 = "[";
                _bracket1 = "]";
            } else {
                _request_cookies = this.properties.getPageCookies();
                _bracket0 = "<";
                _bracket1 = ">";
            }

            if (StringTools.isNotEmpty(_request_cookies)) {
                System.out.println("Cookies:" + _bracket0 + 
                    "***" + _bracket1);

                this.uploadRequest.addRequestHeader("Cookie", 
                    _request_cookies);
            } else {
                System.out.println("No cookies specified");
            }

            // The Referer header is added only when the configured value is non-empty.
            if (this.properties.getReferer().length() > 0) {
                this.uploadRequest.addRequestHeader("Referer", 
                    this.properties.getReferer());
            }

            this.uploadRequest.addRequestHeader("Cache-Control", 
                "no-cache");
            this.uploadRequest.addRequestHeader("Connection", 
                "Keep-Alive");

            // Prevent compression
            this.uploadRequest.addRequestHeader("Accept", "text/html");
            // Asks for an uncompressed response so that readResponseBody returns the plain text
            // that isResponseAccepted and the error reports use.
            this.uploadRequest.addRequestHeader("Accept-Encoding",
                "identity");

            // createClient must run first because configureAuth reads the host from the host
            // configuration that createClient sets.
            HttpClient client = this.createClient(url, this.properties.getConnectionTimeout());
            this.configureAuth(client, this.uploadRequest);

            System.out.println("Starting upload");
            // Blocks until the response arrives; an IOException during sending first goes through
            // retryHandler, which may run the method again before anything is thrown here.
            status = client.executeMethod(this.uploadRequest);
            System.out.println("----------");
            System.out.println("Status = [" + status + "]");
            System.out.println("Server response: " + readResponseBody(
                this.uploadRequest));
            System.out.println("----------");

            this.onProgressStep(Math.round(this.progressEnd));

            // Every item of the package is marked Failed before the status is examined, so any
            // exception thrown below leaves them Failed; only the success loop resets them to
            // Normal.
            for (int j = this.batchStart; 
                j < this.batchStart + this.batchSize; j++) {
                if (this.items[j] == null) { continue; }

                this.items[j].state = ItemState.Failed;

                if (this.items[j] instanceof ItemHolder) {
                    itemHolder = (ItemHolder)this.items[j];

                    if (itemHolder.getLinkedItem() != null) {
                        itemHolder.getLinkedItem().state = ItemState.Failed;
                    }
                }
            }

            String responseText;


            // Non-200 statuses: 302 gives error code 11 with the Location value as response text,
            // 500 gives code 4, 401 and 407 give AuthRequiredException, and any other status gives
            // code 4 here and is reclassified by the UploadException catch clause, for example 404
            // becomes code 2.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP) {

                    Header header;
                    String location = "";

                    if ((header = this.uploadRequest.getResponseHeader("location")) != null) {
                        location = header.getValue();
                        if (location == null) { location = ""; }

                        System.out.println("Server redirection attempt: \"" + location + "\"");
                    }

                    // When the Location header is absent or empty, the response body stands in as
                    // the redirect text.
                    if (!StringTools.isNotEmpty(location)) {
                        location = readResponseBody(this.uploadRequest);
                    }

                    throw new UploadException(status,
                        HttpStatus.getStatusText(status),
                        location, 2,
                        11);
                }

                else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    throw new UploadException(status,
                        HttpStatus.getStatusText(status),
                        readResponseBody(this.uploadRequest),
                        2,
                        4);
                } else if ((status == HttpURLConnection.HTTP_UNAUTHORIZED) 
                    || (status == HttpURLConnection.HTTP_PROXY_AUTH)) {
                    throw new AuthRequiredException(status,
                        HttpStatus.getStatusText(status),
                        readResponseBody(this.uploadRequest),
                        2,
                        status != -1 ? 4 : 0);
                }

                throw new UploadException(status,
                    HttpStatus.getStatusText(status),
                    readResponseBody(this.uploadRequest),
                    2,
                    status != -1 ? 4 : 0);
            }

            // A 200 response still has to pass isResponseAccepted; a rejected body is reported for
            // this package with code 18 and thrown on, and the catch clause rethrows it unless the
            // upload was cancelled.
            responseText = readResponseBody(this.uploadRequest);

            if (!(this.isResponseAccepted(this.packageIndex, responseText))) {
                this.reportPackageError(this.packageIndex, 18, status,
                    responseText, HttpStatus.getStatusText(status));

                this.firePackageStatus(this.packageIndex, "ERROR", 0, 0,
                    18,
                    HttpStatus.getStatusText(status));

                throw new UploadException(status, HttpStatus.getStatusText(status),
                    responseText, 2,
                    18);
            }

            // Has exactly batchSize slots and keeps null entries in their positions.
            UploadItem[] batch = new UploadItem[this.batchStart + this.batchSize - (0 + this.batchStart)];

            for (int j = this.batchStart; j < this.batchStart + this.batchSize; j++) {
                if (this.items[j] != null) {
                    this.items[j].state = ItemState.Normal;

                    if (this.items[j] instanceof ItemHolder) {
                        itemHolder = (ItemHolder)this.items[j];

                        if (itemHolder.getLinkedItem() != null) {
                            itemHolder.getLinkedItem().state = ItemState.Normal;
                        }
                    }
                }

                batch[j - (0 + this.batchStart)] = this.items[j];
            }

            // onPackageComplete moves batchStart, so keep this package's end
            int batchEnd = this.batchStart + this.batchSize;

            // Listeners hear of the uploaded items before the response headers are checked, so a
            // ValidationException from checkResponseHeaders comes after the items were already
            // reported and set to Normal.
            this.notifyItemsUploaded(batch);

            this.checkResponseHeaders(this.uploadRequest.getResponseHeaders(),
                url.getHost());

            this.properties.setUploading(false);

            // Advances batchStart and packageIndex and resets retryCount; the base callback fires
            // only for the last package.
            this.onPackageComplete(status, HttpStatus.getStatusText(status),
                responseText);

            // The saved end reaching items.length marks the final package, for example the package
            // covering 8..10 of 10 items.
            if (batchEnd == this.items.length) {
                this.notifyUploadComplete(status, responseText);
            }

        } catch (SocketException x) {
            StringTools.logException(x);

            if (this.isCancelled()) {
                throw new AbortedException(2);
            }

            String message = x.getMessage();

            if (message != null) {
                if (message.compareToIgnoreCase("Connection reset by peer: socket write error") == 0) {
                    throw new ConnectionResetException(message);
                } else if (message.compareToIgnoreCase("Software caused connection abort: socket write error") == 0) {
                    throw new ConnectionAbortException(message);
                } else {
                    throw new HostUnreachableException(url.getHost());
                }
            }
            throw new HostUnreachableException(url.getHost());
        } catch (java.lang.ClassFormatError x) {
            StringTools.logException(x);
            this.reportPackageError(this.packageIndex, 0, status,
                this.readResponseBody(this.uploadRequest),
                HttpStatus.getStatusText(status));

            this.firePackageStatus(this.packageIndex, "ERROR", 0, 0,
                0,
                status >= 0 ?
                    HttpStatus.getStatusText(status) : "");

            throw new UploadException(0, "", "",
                2,
                0);

        } catch (java.net.MalformedURLException x) {
            System.out.println("MalformedURLException occured");
            throw x;
        } catch (AuthRequiredException x) {
            StringTools.logException(x);
            throw x;

        } catch (UploadException x) {
            System.out.println("UploadException occured");

            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                this.reportPackageError(this.packageIndex, 2, status,
                    readResponseBody(this.uploadRequest),
                    HttpStatus.getStatusText(status));

                this.firePackageStatus(this.packageIndex, "ERROR", 0, 0,
                    2,
                    status >= 0 ?
                        HttpStatus.getStatusText(status) : "");

                throw new UploadException(status,url.getHost() +
                    url.getPath(),
                    readResponseBody(this.uploadRequest),
                    2, 2);

            } else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                this.reportPackageError(this.packageIndex, status != -1 ?
                    4 :
                    0, status,
                    readResponseBody(this.uploadRequest),
                    HttpStatus.getStatusText(status));

                this.firePackageStatus(this.packageIndex, "ERROR", 0, 0,
                    status != -1 ? 4 :
                        0,
                    status >= 0 ?
                        HttpStatus.getStatusText(status) : "");

                throw new UploadException(status,
                    HttpStatus.getStatusText(status),
                    readResponseBody(this.uploadRequest),
                    2,
                    status != -1 ? 4 : 0);
            } else if (this.isCancelled()) {
                throw new AbortedException(2);	
            } else {
                throw x;
            }
        } catch (java.lang.InterruptedException x) {
            System.out.println("InterruptedException occured");

            this.firePackageStatus(this.packageIndex, "CANCEL", 0, 0,
                9,
                status >= 0 ?
                    HttpStatus.getStatusText(status) : "");

            throw new AbortedException(0);
        } catch (AbortedException x) {
            System.out.println("AbortedException occured");

            this.firePackageStatus(this.packageIndex, "CANCEL", 0, 0,
                9,
                status >= 0 ?
                    HttpStatus.getStatusText(status) : "");

            throw x;
        } catch (ValidationException x) {
            System.out.println(x.toString());
            throw x;
        } catch (java.net.UnknownHostException x) {
            StringTools.logException(x);

            this.reportPackageError(this.packageIndex, 2, status,
                readResponseBody(this.uploadRequest),
                    status >= 0 ?
                        HttpStatus.getStatusText(status) : "");

            this.firePackageStatus(this.packageIndex, "ERROR", 0, 0,
                2,
                status >= 0 ?
                    HttpStatus.getStatusText(status) : "");

            throw new UploadException(0, url.getHost(), "",
                2, 2);

        } catch (java.io.IOException x) {
            System.out.println("IOException occured");
            System.out.println(x.getMessage());
            System.out.println("-----");
            x.printStackTrace();
            System.out.println("-----");

            String errorText = status > 0 ? 
                HttpStatus.getStatusText(status) :
                x.getMessage();

            String response = "";

            if ((this.uploadRequest  != null) 
                && (this.readResponseBody(this.uploadRequest) != null)) {
                response = this.readResponseBody(this.uploadRequest);
            }

            if (this.isCancelled()) {
                System.out.println("Throwing AbortedException");
                throw new AbortedException(2);
            }

            this.reportPackageError(this.packageIndex, status != -1 ?
                4 :
                0,
                status, response,
                HttpStatus.getStatusText(status));

            this.firePackageStatus(this.packageIndex, "ERROR", 0, 0,
                status != -1 ? 4 :
                    0, status >= 0 ?
                    HttpStatus.getStatusText(status) : "");

            throw new UploadException(status, errorText,
                response, 2,
                status != -1 ?
                    4 :
                    0);
        } catch (ClientException x) {
            throw x;
        } catch (Exception x) {
            System.out.println("Exception occured");
            String exceptionName = x.getClass().toString();

            System.out.println("-----");
            System.out.println("Exception class: " + exceptionName);
            System.out.println("-----");
            System.out.println(x.getMessage());
            System.out.println("-----");
            x.printStackTrace();
            System.out.println("-----");

            String errorText = x.getMessage();
            String response = this.readResponseBody(this.uploadRequest);

            if (this.isCancelled()) {
                throw new AbortedException(2);
            }

            this.reportPackageError(this.packageIndex, 0, status,
                this.readResponseBody(this.uploadRequest),
                HttpStatus.getStatusText(status));

            this.firePackageStatus(this.packageIndex, "ERROR", 0, 0,
                0, status >= 0 ?
                    HttpStatus.getStatusText(status) : "");

            throw new UploadException(0, errorText,
                response, 2,
                0);
        } finally {
            if (this.uploadRequest != null) {
                this.uploadRequest.releaseConnection();
                this.uploadRequest = null;
            }
            if (parts != null) {

                for (int j = 0; j < parts.size(); j++) {
                    ((FilePart)parts.get(j)).release();
                }
            }

            this.setProgressStart(baseProgress);	
            this.setProgressEnd(endProgress);
        }

    }

    /**
     * An action of "." posts back to the image URL itself; any other action URL is resolved
     * through toUrl.
     */
    private URL getUploadUrl() throws MalformedURLException {
        URL url;

        if (this.properties.getAction().compareTo(".") == 0) {
            url = this.properties.getImageUrl();
        } else {
            url = this.toUrl(this.properties.getActionUrl());
        }

        return url;
    }

    private static String getPathAndQuery(URL url) {
        String result = url.getPath();

        if ((url.getQuery() != null) && (url.getQuery().length() > 0)) {
            result += "?" + url.getQuery();
        }

        return result;
    }

    /**
     * Passes the current path and query and the package's items to the notifyBeforePackageUpload
     * listeners; only when the string they leave differs from the original is a new URL built
     * through toUrl, otherwise the given URL object is returned.
     */
    private URL rewriteUrl(URL url) throws MalformedURLException {
        final String path = getPathAndQuery(url);

        UploadItem[] batch = new UploadItem[this.batchSize];

        for (int i = 0; i < this.batchSize; i++) {
            batch[i] = this.items[this.batchStart + i];
        }

        // Handlers of the event may replace the upload URL through setUrl
        class RewriteUrlArgs {
            private UploadItem[] items = null;
            private String url = "";

            public RewriteUrlArgs() {
                this.url = path;
                this.items = batch;
            }

            public final String getUrl() { return this.url; }
            public final void setUrl(String value) {
                // Handler values are stored after StringCodec.urlCodec conversion, and that
                // converted string is what rewriteUrl compares with the original path.
                this.url = StringCodec.urlCodec.convert(value);
            }

            public final UploadItem[] getItems() { return this.items; }
        }

        RewriteUrlArgs args = new RewriteUrlArgs();
        this.notifyBeforePackageUpload(args);

        if (args.getUrl().compareTo(path) != 0) {
            url = this.toUrl(args.getUrl());
        }

        return url;
    }

    private URL toUrl(String url) throws MalformedURLException {
        URL result;

        if (this.properties.getImageUrl() == null) {
            result = new URL(url);
        } else {
            result = new URL(this.properties.getImageUrl(), url);
        }

        return result;
    }


    /**
     * The name is wrapped with the configured prefix and suffix; when formatFieldName returns an
     * empty string the field is not added.
     */
    private void addTextField(ArrayList parts, String name, String val) {
        String partName = StringTools.formatFieldName(
            name,
            this.getProperties().getFieldPrefix(),
            this.getProperties().getFieldSuffix());

        if (partName.equals("")) {
            return;
        }

        TextPart part = new TextPart(
            partName, 
            val,
            this.properties.getCharset(),
            null);

        parts.add(part);	
    }

    /**
     * Uses only the first proxy that the default ProxySelector returns for the URL and applies it
     * only when it is neither DIRECT nor SOCKS, passing its resolved IP address string as the
     * host.
     */
    private void applyProxy(URL url, HttpClient client) {
        try {
            List proxies = ProxySelector.getDefault().select(url.toURI());
            Proxy proxy = (Proxy)proxies.get(0);

            if ((proxy.type() != Proxy.Type.DIRECT) 
                && (proxy.type() != Proxy.Type.SOCKS)) {

                InetSocketAddress address = (InetSocketAddress)proxy.address();
                String hostName = address.getAddress().getHostAddress();
                int port = address.getPort();

                System.out.println("Setting proxy params:\n\tHost=" +
                    hostName + "; Port=" + port);

                client.getHostConfiguration().setProxy(hostName, port);
            }

        } catch (Exception e) {
            // Without a detected proxy the connection is made directly
        }
    }

    /**
     * Builds a new HttpClient on the shared connection manager for each package attempt. HTTPS
     * gets a Protocol with SSLProtocolSocketFactory and port 443 when the URL has none (getPort is
     * -1); plain HTTP without a port uses the client's default port.
     */
    private HttpClient createClient(URL url, int timeout) {
        HttpClient result;

        if (this.connectionManager == null) {
            this.connectionManager = new SimpleHttpConnectionManager();
        }

        result = new HttpClient(
            new HttpClientParams(), 
            this.connectionManager);

        applyProxy(url, result);

        if (url.getProtocol() != null &&
            url.getProtocol().equalsIgnoreCase("https")) {

            Protocol httpsProtocol = new Protocol(
                "https", 
                new SSLProtocolSocketFactory(), 
                url.getPort() < 0 ? 443 : url.getPort());

            System.out.println("Setting HTTPS params: Host=" +
                url.getHost() + "; Port=" + 
                (url.getPort() < 0 ? 443 :url.getPort()) + "");

            result.getHostConfiguration().setHost(
                url.getHost(), 
                url.getPort() < 0 ? 443 : url.getPort(),
                httpsProtocol);

        } else {
            if (url.getPort() < 0) {
                System.out.println("Setting HTTP params: Host=" +
                url.getHost() + "");

                result.getHostConfiguration().setHost(
                    url.getHost());
            } else {
                System.out.println("Setting HTTP params: Host=" +
                url.getHost() + "; Port=" + url.getPort() + "");

                result.getHostConfiguration().setHost(
                    url.getHost(), url.getPort());
            }
        }

        // The timeout is stored on the shared manager's parameters, so it stays in effect for
        // later clients; zero or a negative value leaves the manager's setting as it is.
        if (timeout > 0) {
            result.getHttpConnectionManager().getParams(
                ).setConnectionTimeout(timeout);
        }

        return result;
    }

    /**
     * Installs the credentials provider, and when authMode is non-zero also fills in credentials.
     * Saved credentials are reused only when mode, saved flag and host (case-insensitive) all
     * match; otherwise a modal AuthDialog blocks the upload thread until it closes, and cancelling
     * it aborts with AbortedException(2). Mode 2 sets preemptive basic auth, mode 1 NTLM; any
     * other mode returns before credentials are stored.
     */
    private void configureAuth(HttpClient client, PostMethod request) 
        throws AbortedException {

        client.getParams().setParameter(
            CredentialsProvider.PROVIDER,
            new UploaderCredentialsProvider(this.properties));

        if (this.properties.getAuthMode() != 0) {
            AppearanceProperties appearance =
                this.properties.getAppearance();

            String host = client.getHostConfiguration().getHost();
            String username = null;
            String password = null;
            String domain = null;				

            if ((this.properties.getAuthMode() == appearance.getAuthMode()) 
                && (appearance.isSaved()) 
                && (host.equalsIgnoreCase(appearance.getHost()))) {

                username = appearance.getUserName();
                password = appearance.getPassword();
                domain = appearance.getDomain();

            } else {
                // The saved flag is cleared before prompting, so a cancelled dialog leaves no
                // earlier credentials marked as reusable.
                appearance.setSaved(false);

                AuthDialog authDialog = new AuthDialog(
                    this.properties.getDialogInfo().getOwner(),
                        this.properties,
                        this.properties.getAuthMode(),
                        host);

                authDialog.setModal(true);
                authDialog.setVisible(true);

                if (!authDialog.isConfirmed()) {
                    throw new AbortedException(2);
                }

                username = authDialog.getUserName();
                // The entered values are copied into the appearance settings together with host
                // and mode, which is what the reuse check above compares on the next package.
                appearance.setUserName(username);

                password = authDialog.getPassword();
                appearance.setPassword(password);

                domain = authDialog.getDomain();
                appearance.setDomain(domain);

                appearance.setHost(host);
                appearance.setAuthMode(this.properties.getAuthMode());
            }

            UsernamePasswordCredentials credentials = null;
            AuthScope authScope = null;

            // 2 is basic authentication, 1 is NTLM
            if (this.properties.getAuthMode() == 2) {
                authScope = new AuthScope(host, AuthScope.ANY_PORT, null, "basic");
                credentials = new UsernamePasswordCredentials(username, password);
                // Preemptive mode sends the basic credentials with the first request instead of
                // waiting for a 401 challenge.
                client.getParams().setAuthenticationPreemptive(true);
            } else if (this.properties.getAuthMode() == 1) {
                authScope = new AuthScope(host, AuthScope.ANY_PORT, null, "");
                // The target host is passed as the workstation argument of the NTLM credentials.
                credentials = new NTCredentials(username, password, host, domain);

                try {
                    // Sets an NTLM scheme on the host auth state and marks authentication as
                    // requested before any response arrives; if building the scheme throws, the
                    // scheme is cleared again.
                    request.getHostAuthState().setAuthScheme(new NTLMScheme(""));
                    request.getHostAuthState().setAuthRequested(true);
                } catch (MalformedChallengeException x) {
                    StringTools.logException(x);
                    request.getHostAuthState().setAuthScheme(null);
                }
            } else {
                System.out.println("Internal error. Incorrect state of authModule.");
                return;
            }	
            // Credentials are bound to the host on any port; the basic scope is further limited to
            // the "basic" scheme.
            client.getState().setCredentials(authScope, credentials);			

            client.getParams().setParameter(
                CredentialsProvider.PROVIDER,
                new UploaderCredentialsProvider(this.properties));
        }
    }

    /**
     * Called by HttpClient after an IOException during execution. It refuses when the attempt
     * budget is used up, when the upload is cancelled, or when the request was already sent and
     * the failure is not NoHttpResponseException. Otherwise it waits retryDelay ms in one-second
     * slices polled every 10 ms, then sleeps the remainder: 2500 ms gives two slices (floor 2.5)
     * and a 500 ms sleep.
     */
    HttpMethodRetryHandler retryHandler = new HttpMethodRetryHandler() {
        public final boolean retryMethod(HttpMethod method, IOException exception, 
                                         int executionCount) {
            UploadWorker.this.retryCount++;

            if ((UploadWorker.this.retryCount  >=
                UploadWorker.this.properties.getMaxAttempts()) ||
                UploadWorker.this.isCancelled()) {

                return false;
            }

            if ((!(exception instanceof NoHttpResponseException)) &&
                 (method.isRequestSent())) {

                return false;
            }

            UploadWorker.this.onProgressStep(Math.round(
                UploadWorker.this.progressBase + 
                    UploadWorker.this.progressStep * UploadWorker.this.packageIndex));

            int delay = 0;
            UploadWorker.this.phase = 3;

            for (int j = 0; 
                j < Math.floor(UploadWorker.this.properties.getRetryDelay() / 1000.0); j++) {

                // Reports phase 3 with elapsed and total delay in milliseconds, so the retry
                // message is shown with the countdown.
                UploadWorker.this.reportProgress(
                    Math.round(UploadWorker.this.progressBase + 
                        UploadWorker.this.progressStep * UploadWorker.this.packageIndex), 
                    UploadWorker.this.getSubProgress(), 
                    j * 1000, 
                    UploadWorker.this.properties.getRetryDelay(), 
                    UploadWorker.this.phase,
                    UploadWorker.this.currentItem);

                for (int i = 0; i < 1000; i += 10) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception x) {
                        StringTools.logException(x);
                        return false;
                    }
                    if (UploadWorker.this.isCancelled()) {
                        return false;
                    }
                }
                delay += 1000;
            }

            UploadWorker.this.reportProgress(
                UploadWorker.this.getProgressStart(),
                UploadWorker.this.getSubProgress(),
                UploadWorker.this.properties.getRetryDelay(),
                UploadWorker.this.properties.getRetryDelay(),
                UploadWorker.this.phase,
                UploadWorker.this.currentItem);

            try {
                Thread.sleep(UploadWorker.this.properties.getRetryDelay() - delay);
            } catch (Exception x) {
                StringTools.logException(x);
                return false;
            }

            // Cancellation during the final sleep is checked once more so that no new attempt
            // starts after a cancel.
            if (UploadWorker.this.isCancelled()) {
                return false;
            }

            if (exception instanceof NoHttpResponseException) {
                return true;
            }

            if (!method.isRequestSent()) {
                return true;
            }

            return false;
        }
    };

    /**
     * Starts a run: resets flags and state, checks the item count, computes packageCount, then
     * loops over packages. The 0..1000 scale is split evenly among packages, for example 3
     * packages get 333.33 each, so package 1 covers 333..667. Every exception is turned into
     * exactly one reportFailure call by the catch clauses at the end.
     */
    private void runUploadLoop() {
        this.properties.setUploading(true);
        this.properties.resetFlags();
        this.setProgressScale(1000);
        this.reset();

        this.packageGuid = StringTools.newGuid();
        this.packageIndex = 0;
        this.batchStart = 0;
        // Set after reset, which had set it to 1, so the first package starts its budget from 0.
        this.retryCount = 0;

        // Fails before any request when there are fewer items than minFileCount; an empty array
        // gets past both branches only when minFileCount is exactly 0.
        if (this.items.length < this.getProperties().getMinFileCount()) {
            this.reportFailure(0, "", "", 1,
                1);
            return;
        } else if ((this.items.length < 1) && 
            !((this.getProperties().getMinFileCount() == 0) && (this.items.length == 0))) {
            this.reportFailure(0, "", "", 1,
                1);
            return;
        }

        if (this.properties.getFilesPerPackage() == -1) {
            this.packageCount = 1;
        } else {
            // The 1.0F makes the division floating point, so 10 items at 4 per package give
            // ceil(2.5) = 3; a setting of 0 or less other than -1 is treated as 1.
            this.packageCount = (int)Math.ceil(this.items.length /
                (Math.max(1.0F, this.properties.getFilesPerPackage())));
        }	

        // An empty run with minFileCount 0 still posts one package, carrying only text fields.
        if ((this.getProperties().getMinFileCount() == 0) && (this.items.length == 0)) {
            this.packageCount = 1;
        }

        try {
            float progressInit = 0;
            float progressFinal = 1000;
            float packetSize = (progressFinal - progressInit) / Math.max(1, this.packageCount);

            // A successful performUpload has already advanced packageIndex through
            // onPackageComplete, so the loop ends when that index reaches packageCount; after a
            // failure the index is unchanged and the same package is attempted again.
            while (true) {
                try {
                    this.setProgressStart(Math.round(progressInit + packetSize*packageIndex));
                    this.setProgressEnd(Math.round(progressInit + packetSize*(packageIndex+1)));

                    performUpload();
                    this.onProgressStep(Math.round(progressInit + packetSize*(packageIndex+1)));

                    if (this.packageIndex >= this.packageCount) {
                        break;
                    }

                } catch (AuthRequiredException x) {
                    StringTools.logException(x);
                    throw x;
                } catch (ValidationException x) {
                    StringTools.logException(x);
                    throw x;
                } catch (HostUnreachableException x) {
                    StringTools.logException(x);
                    throw x;
                } catch (ConnectionResetException x) {
                    StringTools.logException(x);
                    throw x;
                } catch (ConnectionAbortException x) {
                    StringTools.logException(x);
                    throw x;
                } catch (java.net.MalformedURLException x) {
                    StringTools.logException(x);
                    throw x;
                } catch (ClientException x) {
                    StringTools.logException(x);
                    throw x;
                } catch (Exception x) {
                    StringTools.logException(x);

                    // A 302 is never retried; every other failure uses up one attempt and ends the
                    // run when the budget is exhausted or the upload is cancelled.
                    if (x instanceof UploadException) {
                        UploadException ce = (UploadException)x;
                        if (ce.getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                            throw ce;
                        }
                    }

                    this.retryCount++;
                    if ((this.retryCount >= this.properties.getMaxAttempts()) ||
                        this.isCancelled()) {
                        throw x;
                    }

                    this.onProgressStep(Math.round(progressInit + packetSize*(packageIndex)));

                    this.phase = 3;

                    // Waits whole seconds only, using integer division: 2500 ms waits 2 seconds
                    // here, and unlike the retry handler no remainder sleep follows.
                    for (int j = 0; j < Math.floor(this.properties.getRetryDelay()/1000); j++) {

                        this.reportProgress(Math.round(progressInit + packetSize*(packageIndex)), 
                            getSubProgress(), 
                            j*1000, 
                            this.properties.getRetryDelay(), 
                            this.phase,
                            this.currentItem);

                        for (int k = 0; k < 1000; k += 10) {
                            try {
                                Thread.sleep(10);
                            } catch (Exception exp) {
                                StringTools.logException(exp);
                                throw new AbortedException(3);
                            }
                            if (this.isCancelled()) {
                                throw new AbortedException(3);
                            }
                        }
                    }

                    this.reportProgress(getProgressStart(), getSubProgress(), this.properties.getRetryDelay(), this.properties.getRetryDelay(),
                        this.phase, this.currentItem);

                    if (this.isCancelled()) {
                        throw new AbortedException(3);
                    }

                }
            }

        } catch (java.net.MalformedURLException x) {
            StringTools.logException(x);
            this.reportFailure(0, "", "", 2, 
                3);
        } catch (HostUnreachableException x) {
            StringTools.logException(x);
            this.reportFailure(0, "", x.getHost(), 2, 
                2);
        } catch (AuthRequiredException x) {
            StringTools.logException(x);
            this.reportFailure(
                x.getStatusCode(), x.getStatusText(), x.getResponseText(), x.getPhase(), x.getErrorCode());
        } catch (UploadException x) {
            StringTools.logException(x);
            this.reportFailure(
                x.getStatusCode(), x.getStatusText(), x.getResponseText(), x.getPhase(), x.getErrorCode());
        } catch (AbortedException x) {
            StringTools.logException(x);
            this.reportFailure(0, "", "", x.getPhase(), 9);
        } catch (ValidationException x) {
            StringTools.logException(x);
            this.reportFailure(0, "", "", 1, 13);
        } catch (ConnectionResetException x) {
            StringTools.logException(x);
            this.reportFailure(0, "", "", 2,
                11);
        } catch (ConnectionAbortException x) {
            StringTools.logException(x);
            this.reportFailure(0, "", "", 2, 4);
        } catch (OutOfMemoryError x) {
            System.gc();

            StringTools.logException(x);

            this.reportFailure(0, "", "", 1,
                10);
        } catch (ClientException x) {
            System.out.println(x.getMessage());

            this.reportFailure(0, x.getMessage(), x.getMessage(), 1,
                99);
        } catch (Exception x) {
            StringTools.logException(x);
            if (this.isCancelled()) {
                this.reportFailure(0, "", "", 1, 9);
            } else {
                this.reportFailure(0, "", "", 1, 0);
            }
        }
    }

    /**
     * Takes the largest of three policy codes, from the security-key domain check, the applet code
     * base host and the image URL domain, so codes 0, 1 and 3 give 3. The check data is stored on
     * the settings before acting; 1 shows the compatibility warning once and continues, 2 to 5
     * show a denial message and throw ValidationException, and other values pass silently.
     */
    private void checkServerAccess(String breakMessage) throws ValidationException {

        Component parent = this.properties.getDialogInfo().mainView.getComponent();
        DomainPolicy policy =
            this.properties.getDialogInfo().getApplet().getDomainPolicy();

        DomainCheckResult result = new DomainCheckResult();

        int policyCheckResult = Math.max(
            Math.max(
                policy.checkDomainAccess(
                    this.properties.getSecurityKey(),
                    this.properties.getImageUrl(),
                    this.properties.getSecureHost(),
                    result),
                policy.checkHost(
                    this.properties.getDialogInfo().getApplet().getCodeBase().toString())
        
            ),
            policy.checkDomain(this.properties.getImageUrl().toString())
        );

        this.properties.domainCheckData = result.data;

        if (policyCheckResult != 0) {
            switch (policyCheckResult) {
                case 1:
                    this.showCompatibilityWarning(parent);
                    break;

                case 2:
                    StringTools.showMessage(parent, ImageUploaderSettings.hostDeniedMessage,
                        this.properties.getMessageTitle());
                    throw new ValidationException(breakMessage);

                case 3:
                case 4:
                    StringTools.showMessage(parent, ImageUploaderSettings.urlDeniedMessage,
                        this.properties.getMessageTitle());
                    throw new ValidationException(breakMessage);

                case 5:
                    StringTools.showMessage(parent, ImageUploaderSettings.domainDeniedMessage,
                        this.properties.getMessageTitle());
                    throw new ValidationException(breakMessage);
            }
        }
        
    }

    /**
     * Applies the same code mapping as checkServerAccess, but to the single code the policy gives
     * for the response headers.
     */
    private void checkResponseHeaders(Header[] headers, String breakMessage)
        throws ValidationException {

        Component parent = this.properties.getDialogInfo().mainView.getComponent();
        DomainPolicy policy =
            this.properties.getDialogInfo().getApplet().getDomainPolicy();

        int policyCheckResult = policy.checkHeaders(headers);

        if (policyCheckResult != 0) {
            switch (policyCheckResult) {
                case 1:
                    this.showCompatibilityWarning(parent);
                    break;

                case 2:
                    StringTools.showMessage(parent, ImageUploaderSettings.hostDeniedMessage,
                        this.properties.getMessageTitle());
                    throw new ValidationException(breakMessage);

                case 3:
                case 4:
                    StringTools.showMessage(parent, ImageUploaderSettings.urlDeniedMessage,
                        this.properties.getMessageTitle());
                    throw new ValidationException(breakMessage);

                case 5:
                    StringTools.showMessage(parent, ImageUploaderSettings.domainDeniedMessage,
                        this.properties.getMessageTitle());
                    throw new ValidationException(breakMessage);
            }
        }
    }

    /**
     * Shows the notice at most once per run. When reverseNotice is set, the message is built by
     * reading the stored text from its last character to its first, so "abc" would become "cba".
     */
    private void showCompatibilityWarning(Component parent) {
        if (this.warningShown) {
            return;
        }

        String message = "";

        // The notice may be stored reversed
        if (ImageUploaderSettings.reverseNotice) {
            String hash = ImageUploaderSettings.compatibilityNotice;
            int n = hash.length();

            for (int i = 0; i < n; i++) {
                message += hash.charAt(n - i - 1);
            }
        } else {
            message = ImageUploaderSettings.compatibilityNotice;
        }

        StringTools.showMessage(parent, message, 
            this.properties.getMessageTitle());

        this.warningShown = true;
    }

    /**
     * Entry point of the worker thread. An exception escaping runUploadLoop is reported as phase 1
     * code 9, and only if no failure was reported yet. Afterwards the uploading flag is cleared,
     * the connection manager is shut down, every item not Failed goes back to Normal, and thread
     * is cleared so that propertyChange stops interrupting.
     */
    public final void run() {
        try {
            this.runUploadLoop();
        } catch (Exception x) {
            StringTools.logException(x);
            this.reportFailure(0, "", "", 1, 9);
        } finally {
            if (this.properties.isUploading()) {
                this.properties.setUploading(false);
            }
            if (this.connectionManager != null) {
                this.connectionManager.shutdown();
            }
        }

        for (UploadItem item : items) {
            if (item.state != ItemState.Failed) {
                item.state = ItemState.Normal;
            }
        }

        thread = null;
    }

    /**
     * Each call creates and starts a new thread, with priority NORM_PRIORITY + 2.
     */
    public final void start() {
        this.thread = new Thread(this);
        this.thread.setPriority(Thread.NORM_PRIORITY + 2);
        this.thread.start();
    }

    /**
     * The first failure of a run wins; later calls are dropped until reset clears aborted.
     */
    @Override
    public final void reportFailure(int statusCode, String message, 
                                    String technicalInfo, int phase, int exceptionCode) {
        if (!this.aborted) {
            this.aborted = true;
            super.reportFailure(statusCode, message, technicalInfo, phase, exceptionCode);
        }
    }

    public final void reset() {
        this.aborted = false;
        this.warningShown = false;
        this.phase = 0;
        // runUploadLoop overwrites this with 0 right after reset, while onPackageComplete sets it
        // to 1 again for each later package.
        this.retryCount = 1;
        super.resetState();
    }

    /**
     * Moves to the next package and gives it a fresh attempt budget; the base callback runs only
     * after the last package, so with 3 packages the first two return early.
     */
    @Override
    public final void onPackageComplete(int statusCode, String message, String technicalInfo) {
        this.batchStart += this.properties.getFilesPerPackage();
        this.packageIndex++;
        this.retryCount = 1;

        if (this.packageIndex < this.packageCount) {
            return;
        }

        super.onPackageComplete(statusCode, message, technicalInfo);
    }

    /**
     * Chooses the item text by phase: the configured retry message in phase 3, the item's absolute
     * file path in phases 1 and 2 when data is an UploadItem, empty otherwise. The package status
     * is fired before the base report, and it receives the total count before the current item,
     * both cast to int.
     */
    @Override
    public final void reportProgress(int overallProgress, int subProgress, 
                                     long subProgressItem, long subProgressItemsCount, int phase, Object data) {
        String progressMessage = "";
        String currentItemInfo = "";

        switch (phase) {
            case 3:
                progressMessage = "";
                currentItemInfo = this.getProperties().getRetryMessage();

                break;

            case 1:
                progressMessage = "";

                if ((data != null) && (data instanceof UploadItem)) {
                    currentItemInfo = ((UploadItem)data).getFile().getAbsolutePath();
                }

                break;

            case 2:
                progressMessage = "";

                if ((data != null) && (data instanceof UploadItem)) {
                    currentItemInfo = ((UploadItem)data).getFile().getAbsolutePath();
                }

                break;
        }

        this.firePackageStatus(this.packageIndex, progressMessage, 
            overallProgress, (int)subProgressItemsCount, 
            (int)subProgressItem, currentItemInfo);

        super.reportProgress(overallProgress, subProgress, 
            subProgressItem, subProgressItemsCount, 
            phase, data);
    }

    /**
     * Reports only during part building, as item itemIndex + 1 out of all items of the run, not of
     * the package; in other phases the call does nothing.
     */
    @Override
    public final void onProgressStep(int current) {
        if (this.phase == 1) {
            this.reportProgress(current, getSubProgress(),
                this.itemIndex+1, this.items.length, this.phase,
                this.currentItem);
        }
    }

    /**
     * Called as the parts write bytes. On cancellation it aborts the request, and an exception
     * escaping executeMethod then reaches the isCancelled checks in performUpload's catch clauses.
     * Otherwise overall progress is base plus the byte fraction times the step: base 250, step 250
     * and 900 of 1800 bytes give 250 + round(0.5 × 250) = 375.
     */
    public final void onUploadProgress(long contentLength, long bytesTransferred,
                                       long bytesWrittenDelta, long contentLengthDelta, 
                                       long timeDelta, long currentTime, 
                                       Object context) {

        if ((this.uploadRequest != null) && (this.isCancelled())) {
            System.out.println("Abort");
            this.uploadRequest.abort();
            return;
        }

        this.reportProgress(
            (int)(this.progressBase + Math.round(
                bytesTransferred  / Math.max(1.0F, contentLength) * 
                    this.progressStep)), 
            getSubProgress(), 
            bytesTransferred, 
            contentLength, 
            2, 
            context);

    }

    /**
     * Any property change interrupts the worker thread while it is alive, whatever property
     * changed; once run has finished and cleared thread, events have no effect.
     */
    public final void propertyChange(PropertyChangeEvent ev) {
        if ((this.thread != null) &&
            (this.thread.getState() != Thread.State.TERMINATED)) {
            this.thread.interrupt();
            return;
        }
    }
};
