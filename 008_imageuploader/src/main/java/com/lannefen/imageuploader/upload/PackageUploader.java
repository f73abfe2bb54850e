/*
 * Sends a package's requests through one shared Apache HttpClient on a separate thread and stores
 * the outcome in failure. start launches a PackageWorkTask thread, waitForCompletion joins it, and
 * cancel interrupts it. For each request, upload runs license and HTTPS checks, sets the proxy,
 * probes the host once with a HEAD request, then sends. The package listener then judges the last
 * response. Exceptions are mapped into failure, and the WorkListener, if set, is told the package
 * finished whatever the outcome.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.ProductInfo;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.licensing.LicenseException;
import com.lannefen.imageuploader.licensing.NoLicenseKeyFoundException;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

final class PackageUploader {
    final UploaderConfig settings;
    private Thread workThread;
    /**
     * A single client reused for every package, so cookies, credentials and connections carry over
     * between packages; shutdownConnections ends it.
     */
    final DefaultHttpClient httpClient;
    public WorkListener listener;
    /**
     * Outcome of the last upload: null on success, otherwise the mapped exception; reset by start.
     */
    Exception failure;
    /**
     * Hosts already probed or uploaded to; probeActionUrl skips them.
     */
    final ArrayList probedHosts;
    /**
     * Makes showErrorDialog show its dialog at most once per instance.
     */
    private boolean dialogShown;

    public PackageUploader(UploaderConfig config) {
        httpClient = new DefaultHttpClient();
        probedHosts = new ArrayList();
        this.settings = config;
        dialogShown = false;
        // Turns authentication handling on, uses the compatibility cookie policy and the
        // configured user agent, disables Nagle delay, and skips the Expect: 100-continue
        // handshake so the body follows the headers directly.
        httpClient.getParams()
                .setBooleanParameter("http.protocol.handle-authentication", true)
                .setParameter("http.protocol.cookie-policy", "compatibility")
                .setParameter("http.useragent", config.userAgent.getValue())
                .setBooleanParameter("http.tcp.nodelay", true)
                .setBooleanParameter("http.protocol.expect-continue", false);
        // The retry handler finds the package through the context attribute that upload sets.
        httpClient.setHttpRequestRetryHandler
                (new PackageRetryHandler(this));
        // Timeouts are set only for a positive connectionTimeout. Zero or less leaves them unchanged.
        if (config.connectionTimeout.getValue() > 0) {
            // One value serves as both connect timeout and socket read timeout, in milliseconds.
            httpClient.getParams()
                    .setIntParameter("http.connection.timeout", config.connectionTimeout.getValue())
                    .setIntParameter("http.socket.timeout", config.connectionTimeout.getValue());
        }
    }


    public final void shutdownConnections() {
        httpClient.getConnectionManager().shutdown();
    }

    private void addProbedHost(URL url) {
        if (!probedHosts.contains(url.getHost()))
            probedHosts.add(url.getHost());
    }

    final void showErrorDialog() {
        if (dialogShown)
            return;
        // The modal dialog blocks the calling thread until it is dismissed.
        JOptionPane.showMessageDialog(settings.panelHolder.getUploader(), ProductInfo.trialMessage, ProductInfo.trialTitle, JOptionPane.WARNING_MESSAGE);
        dialogShown = true;
    }

    /**
     * Each call clears failure and starts a new thread that runs PackageWorkTask for the package.
     */
    public final synchronized void start(UploadPackage package_) {
        failure = null;
        workThread = new Thread(new PackageWorkTask(this, package_), "Package uploader work thread");
        workThread.start();
    }

    public final Exception getFailure() {
        return failure;
    }

    /**
     * Reads workThread under the lock but joins outside it, so cancel can still run meanwhile. The
     * field is cleared only if no newer start has replaced it. If the waiting thread is
     * interrupted, failure is thrown in preference to the InterruptedException.
     */
    public final void waitForCompletion() {
        Thread thread;
        synchronized (this) {
            thread = workThread;
        }
        try {
            if (thread != null && thread.isAlive())
                try {
                    thread.join();
                    synchronized (this) {
                        if (workThread == thread)
                            workThread = null;
                    }
                } catch (InterruptedException e) {
                    if (failure != null) {
                        throw failure;
                    } else {
                        throw e;
                    }
                }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The interrupt makes checkInterrupted in upload throw, and the exception ends up in failure.
     */
    public final synchronized void cancel() {
        if (workThread != null && workThread.isAlive())
            workThread.interrupt();
    }

    // sends every request of the package; the outcome is stored in failure
    void upload(UploadPackage uploadPackage) {
        // Declared outside the try so that the UnknownHostException handler can name the host.
        URL url = null;
        HttpContext context = new BasicHttpContext();
        // The provider is installed once; later calls keep it, along with the verified state the
        // probe sets.
        if (!(httpClient.getCredentialsProvider() instanceof UploadCredentialsProvider)) {
            httpClient.setCredentialsProvider(new UploadCredentialsProvider(settings));
        }
        try {
            // Sizes and part offsets must exist before anything is sent, so that progress reports
            // have their totals.
            uploadPackage.calculateSizes();
            // Lets PackageRetryHandler find this package; removed in finally so it does not
            // outlive this call.
            context.setAttribute("lannefen_current_package_instance", uploadPackage);
            for (Iterator it = uploadPackage.iterator(); it.hasNext(); ) {
                RequestBuilder request = (RequestBuilder) it.next();
                ExceptionLogger.checkInterrupted();
                // The action URL is resolved anew for every request.
                url = getActionUrl();
                // Order per request: license and HTTPS checks, proxy, probe, send. A host is added to
                // probedHosts after a successful send, so later requests skip the probe.
                checkActionLicense(url);
                settings.imagingProcessor.checkHttps(url);
                configureProxy(url);
                probeActionUrl(context, url);
                request.execute(url, httpClient, context);
                addProbedHost(url);
                // Response cookies go to the license manager, and its result is handled as in the
                // URL check, so a request can fail after it has been sent.
                Header[] headers = request.getCookies();
                String host = url.getHost();
                handleLicenseResult(settings.panelHolder.getUploader().getLicenseManager().checkHeaders(headers), host);
                int responseCode = request.getResponseCode();
                String responseText = request.getResponseBody();
                if (uploadPackage.listener != null)
                    uploadPackage.listener.onFileUploaded(responseCode, responseText);
            }
            // The package listener judges only the last request's response.
            String packageText = uploadPackage.getLastRequest().getResponseBody();
            boolean confirmed = true;
            if (uploadPackage.listener != null)
                confirmed = confirmed & uploadPackage.listener.confirmPackage(uploadPackage, packageText);
            if (!confirmed)
                throw new UploadException(18, -1, "", "");
        } catch (InterruptedException e) {
            failure = e;
        } catch (UploadException e) {
            failure = e;
        } catch (MalformedURLException e) {
            failure = e;
        } catch (LicenseException e) {
            failure = e;
        } catch (UnknownHostException e) {
            // An unresolved host becomes a ResourceNotFoundException carrying the host name, or an
            // empty name if the URL was never built.
            failure = new ResourceNotFoundException(url != null ? url.getHost() : "");
        } catch (OutOfMemoryError e) {
            // Out of memory maps to UploadException code 10; any other unexpected throwable is
            // logged and maps to code 0.
            failure = new UploadException(10, -1, e.getMessage(), e.getMessage());
        } catch (Throwable e) {
            settings.uploaderHelper.logException("PackageUploader.upload() faced with unexpected exception. ", e);
            failure = new UploadException(0, -1, e.getMessage(), e.getMessage());
        } finally {
            context.removeAttribute("lannefen_current_package_instance");
        }
        // Reached after every outcome, since every throwable is caught above.
        if (listener != null)
            listener.onPackageFinished(uploadPackage);
    }

    private URL getActionUrl() throws MalformedURLException {
        URL actionUrl;
        if (settings.getSessionToken().compareTo(".") == 0)
            actionUrl = new URL(settings.getUrl().getProtocol(), settings.getUrl().getHost(),
                    settings.getUrl().getPort(), settings.getUrl().getFile());
        else if (settings.getUrl() == null)
            actionUrl = new URL(settings.getSessionToken());
        else
            actionUrl = new URL(settings.getUrl(), settings.getSessionToken());
        settings.uploaderHelper.log("uploading to " + actionUrl.toString());
        return actionUrl;
    }

    /**
     * Records the action URL and the code base as known, then takes the larger of the URL result
     * and the code base result. A negative result is raised to 0 and passes.
     */
    private void checkActionLicense(URL url) throws NoLicenseKeyFoundException {
        settings.knownUrls.add(url);
        settings.knownUrls.add(settings.panelHolder.getUploader().getCodeBase());
        String host = url.getHost();
        int actionResult = settings.panelHolder.getUploader().getLicenseManager()
                .checkUrl(settings.commentField.getValue(), settings.getUrl(), settings.getSessionToken(), null);
        String codeBase = settings.panelHolder.getUploader().getCodeBase().toString();
        int result = Math.max(actionResult, settings.panelHolder.getUploader().getLicenseManager().checkCodeBase(codeBase));
        settings.getUrl().toString();
        handleLicenseResult(Math.max(result, 0), host);
    }

    /**
     * Result 1 shows the dialog once and lets the upload go on; results 2 to 5 show a message and
     * throw NoLicenseKeyFoundException for the host; any other value passes.
     */
    private void handleLicenseResult(int result, String host) throws NoLicenseKeyFoundException {
        switch (result) {
            case 1:
                showErrorDialog();
                break;
            case 2:
                settings.imagingProcessor.showError(ProductInfo.missingLicenseMessage);
                throw new NoLicenseKeyFoundException(host);
            case 3:
            case 4:
                settings.imagingProcessor.showError(ProductInfo.invalidLicenseMessage);
                throw new NoLicenseKeyFoundException(host);
            case 5:
                settings.imagingProcessor.showError(ProductInfo.restrictedLicenseMessage);
                throw new NoLicenseKeyFoundException(host);
            default:
                break;
        }
    }

    /**
     * Uses the first proxy the default ProxySelector offers for the URL, and only if it is neither
     * DIRECT nor SOCKS. Otherwise, or on any failure, null is stored, replacing any proxy set for
     * an earlier request.
     */
    private void configureProxy(URL url) {
        HttpHost proxyHost = null;
        try {
            Proxy proxy = (Proxy) ProxySelector.getDefault().select(url.toURI()).get(0);
            if (proxy.type() != Proxy.Type.DIRECT && proxy.type() != Proxy.Type.SOCKS) {
                InetSocketAddress address = (InetSocketAddress) proxy.address();
                // The proxy is addressed by its resolved IP address and port.
                proxyHost = new HttpHost(address.getAddress().getHostAddress(), address.getPort());
            }
        } catch (Exception e) {
        }
        settings.uploaderHelper.log("using proxy: " + proxyHost);
        httpClient.getParams().setParameter("http.route.default-proxy", proxyHost);
    }

    // sends a test request once per host before the first upload to it
    private void probeActionUrl(HttpContext context, URL url) throws Exception {
        if (probedHosts.contains(url.getHost()))
            return;
        ExceptionLogger.log("probing action URL with test request");
        HttpHead probe = new HttpHead(url.toURI());
        RequestBuilder.addHeaders(settings, probe);
        // Probe failures other than a 401 never stop the upload; they are only logged.
        try {
            HttpResponse response = httpClient.execute(probe, context);
            // Cookies from the probe are dropped, so they are not sent along with the upload.
            httpClient.getCookieStore().clear();
            StatusLine status;
            // A 200 marks the credentials verified and records the host, so later requests skip
            // the probe.
            if ((status = response.getStatusLine()).getStatusCode() == 200) {
                if (httpClient.getCredentialsProvider() instanceof UploadCredentialsProvider)
                    ((UploadCredentialsProvider) httpClient.getCredentialsProvider()).markVerified();
                addProbedHost(url);
            } else {
                // A 401 fails the package with code 4 and the response body; the handler below
                // rethrows it.
                if (status.getStatusCode() == 401)
                    throw new UploadException(4, status.getStatusCode(), RequestBuilder.readResponseBody(response), status.getReasonPhrase());
                settings.uploaderHelper.logError("test HEAD request failed with code " + status.getStatusCode() + ", response page:\n"
                        + RequestBuilder.readResponseBody(response));
            }
            // Consuming the body lets the client reuse the connection.
            if (response.getEntity() != null)
                response.getEntity().consumeContent();
        } catch (UploadException e) {
            throw e;
        } catch (Exception e) {
            settings.uploaderHelper.logException("test HEAD request failed.", e);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
