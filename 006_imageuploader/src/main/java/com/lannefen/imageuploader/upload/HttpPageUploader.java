/*
 * Uploads an array of image items to a configured URL as multipart HTTP POST requests, split into
 * blocks, and reports progress, completion and errors through the base class callbacks. start runs
 * run on a new thread, and run calls doSend. doSend resets state, works out the block count and
 * calls sendNextUploadBlock in a loop with retries and delays. Each block call builds the form
 * parts, configures a fresh HttpClient (credentials, proxy, HTTPS), executes the POST and maps the
 * status and any exception to an upload exception. The loop, the block sender, the HttpClient
 * retry handler and the per-part transfer callback all share the block counters, the progress
 * fields and postMethod, while static helpers decide whether hosts are trusted, exempt or allowed
 * by DNS checks and show messages when they are not.
 */
package com.lannefen.imageuploader.upload;

import com.lannefen.imageuploader.AppConfig;
import com.lannefen.imageuploader.ImageHolder;
import com.lannefen.imageuploader.errorhandling.AbortedException;
import com.lannefen.imageuploader.errorhandling.AccessDeniedException;
import com.lannefen.imageuploader.errorhandling.ConnectionAbortedException;
import com.lannefen.imageuploader.errorhandling.ConnectionResetException;
import com.lannefen.imageuploader.errorhandling.HostBlockedException;
import com.lannefen.imageuploader.errorhandling.HostNotAllowedException;
import com.lannefen.imageuploader.errorhandling.HttpUploadException;
import com.lannefen.imageuploader.errorhandling.UploadException;
import com.lannefen.imageuploader.interfaces.ProgressListener;
import com.lannefen.imageuploader.propertymanagement.ParamEncoder;
import com.lannefen.imageuploader.propertymanagement.DisplayProperties;
import com.lannefen.imageuploader.tools.BooleanHolder;
import com.lannefen.imageuploader.tools.CommonTools;
import com.lannefen.imageuploader.tools.HostListMatcher;
import com.lannefen.imageuploader.tools.HostNameSource;
import com.lannefen.imageuploader.tools.HostResolver;
import com.lannefen.imageuploader.tools.ProxySettings;
import com.lannefen.imageuploader.windows.CredentialsDialog;
import com.lannefen.imageuploader.itemholdermanagement.ItemHolder;
import com.lannefen.imageuploader.upload.httpclient.ProgressPart;
import com.lannefen.imageuploader.upload.httpclient.StringFormPart;
import com.lannefen.imageuploader.upload.httpclient.TempFileStore;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.NoHttpResponseException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.auth.NTLMScheme;
import org.apache.commons.httpclient.auth.RFC2617Scheme;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.omg.CORBA.portable.UnknownException;

/**
 * As a Runnable it is run on its own thread by start; as a ProgressListener it receives byte-level
 * callbacks from each multipart part and turns them into progress notifications.
 */
public final class HttpPageUploader extends UploadTaskBase implements Runnable, ProgressListener
{
	/**
	 * Must be set before start: almost every method dereferences it without a null check,
	 * addFormParts being the only one that tests it.
	 */
	protected DisplayProperties settings = null;

	public final DisplayProperties getSettings() { return settings; }

	public final void setSettings(DisplayProperties value) { settings = value; }

	/**
	 * Registered on every HttpClient built in sendNextUploadBlock, so HttpClient calls it when the
	 * server or proxy demands authentication; it either asks the user through a modal dialog or
	 * reuses the saved credential store, then writes the outcome back to that store.
	 */
	protected CredentialsProvider credentialsProvider = new CredentialsProvider() {
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));

		public final Credentials getCredentials(AuthScheme authScheme, String host, int port, boolean proxy) throws CredentialsNotAvailableException {
			System.out.println("Authorization request received. Host:" + host + "; Port:" + port + "; AuthScheme:" + authScheme + "; Proxy:" + proxy);

			// Without a scheme no credential type can be chosen, so no credentials are supplied.
			if (authScheme == null)
				return null;

			try	{
				boolean confirmed = false;
				String user = "";
				String password = "";
				String domain = "";

				if (authScheme instanceof org.apache.commons.httpclient.auth.NTLMScheme) {
						// The dialog is shown when configuration forces it or nothing has been
						// saved yet; otherwise the stored user, password and domain are reused
						// silently and treated as confirmed.
						if (AppConfig.alwaysAskCredentials || !settings.getCredentialStore().isSaved()) {
							// Показываем диалог
							CredentialsDialog dlg = new CredentialsDialog(settings.getDialogContext().getFrame(), settings, 1, host);
							// Modal, so setVisible blocks until the user closes the dialog and
							// isConfirmed can be read on the next line.
							dlg.setModal(true);
							dlg.setVisible(true);
							confirmed = dlg.isConfirmed();
							if (confirmed) {
								user = dlg.getUser();
								domain = dlg.getDomain();
								password = dlg.getPassword();
							}
						} else {
							confirmed = true;
							user = settings.getCredentialStore().getUser();
							password = settings.getCredentialStore().getPassword();
							domain = settings.getCredentialStore().getDomain();
						}

						// The store is marked saved only when all three values are non-empty, so
						// the next challenge asks again. Example: the user confirms with an empty
						// domain; saved becomes false, yet NTCredentials are still returned below
						// with that empty domain.
						if (confirmed && (user.length() > 0) && (domain.length() > 0) && (password.length() > 0)) {
							settings.getCredentialStore().setUser(user);
							settings.getCredentialStore().setPassword(password);
							settings.getCredentialStore().setDomain(domain);
							settings.getCredentialStore().setSaved(true);
						} else
							settings.getCredentialStore().setSaved(false);

						// Closing the dialog without confirming ends this challenge with
						// CredentialsNotAvailableException instead of returning credentials.
						if (!confirmed)
							throw new CredentialsNotAvailableException("The user has closed the NTLMScheme authorization dialog.");

						else
							return new NTCredentials(user, password, host, domain);
					} else if (authScheme instanceof RFC2617Scheme) {
						// RFC2617Scheme covers Basic and Digest; they need only user and password,
						// so the domain is neither asked nor stored here.
						if (AppConfig.alwaysAskCredentials || !settings.getCredentialStore().isSaved()) {
							// Показываем диалог
							CredentialsDialog dlg = new CredentialsDialog(settings.getDialogContext().getFrame(), settings, 2, host);
							dlg.setModal(true);
							dlg.setVisible(true);

							confirmed = dlg.isConfirmed();
							if (confirmed) {
								user = dlg.getUser();
								password = dlg.getPassword();
							}
						} else {
							confirmed = true;
							user = settings.getCredentialStore().getUser();
							password = settings.getCredentialStore().getPassword();
						}

						// Same saving rule as the NTLM branch, minus the domain: both values must
						// be non-empty for the store to stay marked saved.
						if (confirmed && (user.length() > 0) && (password.length() > 0)) {
							settings.getCredentialStore().setSaved(true);
							settings.getCredentialStore().setUser(user);
							settings.getCredentialStore().setPassword(password);
						} else
							settings.getCredentialStore().setSaved(false);

						if (!confirmed)
							throw new CredentialsNotAvailableException("The user has closed the RFC2617Scheme authorization dialog.");
						else
							return new org.apache.commons.httpclient.UsernamePasswordCredentials(user, password);
					} else
							throw new CredentialsNotAvailableException("Unsupported authentication scheme: " + authScheme.getSchemeName());

				} catch (IOException ex) {
					CommonTools.logException(ex);
					// Wrapped because the provider may only throw
					// CredentialsNotAvailableException; the original is kept as the cause.
					throw new CredentialsNotAvailableException(ex.getMessage(), ex);
				}
		}
	};

	/**
	 * The array is kept as given; null entries are tolerated later because the block code skips
	 * them, but the array itself must not be null since its length is read throughout.
	 */
	public HttpPageUploader(ImageHolder[] itemsArg) {
		items = itemsArg;
	}

	protected ImageHolder[] items;

	/**
	 * 0 after reset, 1 while a block's parts are being built, 2 once the request is about to run,
	 * 3 while waiting for a retry; reportBlockProgress only notifies in state 1.
	 */
	protected int uploadState;

	/**
	 * blockIndex counts finished blocks and itemOffset is the first item of the next block; both
	 * advance only in onBlockDone, so a failed block is re-sent with the same values.
	 */
	protected int blockIndex = 0;
	protected int itemOffset = 0;
	/**
	 * Set by doSend before the loop; the loop and onBlockDone compare blockIndex against it to
	 * know when the last block is done.
	 */
	protected int blockCount = 0;
	/**
	 * Index of the item whose parts are being built; reportBlockProgress reports it one-based.
	 */
	protected int itemIndex = 0;
	/**
	 * Shared by doSend's retry loop and the HttpClient retry handler; reset and onBlockDone set it
	 * to 1, doSend's start sets it to 0.
	 */
	protected int retryCount = 0;
	/**
	 * A new value is generated in each doSend call and sent unchanged with every block of that
	 * call when package upload is on.
	 */
	protected String packageGuid = "";
	/**
	 * Set by onTransferProgress when cancellation is seen mid-transfer and cleared by reset;
	 * checked alongside stopped and isCancelRequested everywhere.
	 */
	protected boolean aborted = false;
	/**
	 * Lets reportError forward at most one error between resets, however many catch blocks try to
	 * report.
	 */
	protected boolean errorReported = false;
	protected ImageHolder currentItem = null;
	/**
	 * Non-null only while a block is being sent; onTransferProgress aborts through it, and the
	 * finally block of sendNextUploadBlock releases and clears it.
	 */
	protected PostMethod postMethod = null;

	/**
	 * Pairs configured form names and values by position up to the shorter list, so 3 names with 2
	 * values give 2 parts; entries with an empty name are skipped, and null settings or lists add
	 * nothing.
	 */
	protected final void addFormParts(ArrayList parts) {
		if ((settings != null) && (settings.getFormNames() != null) && (settings.getFormValues() != null)) {
			int partCount = Math.min(settings.getFormNames().size(), settings.getFormValues().size());

			for (int i = 0; i < partCount; i++) {
				String name = (String)settings.getFormNames().get(i);
				String value = (String)settings.getFormValues().get(i);

				if (CommonTools.isNotEmpty(name))
					parts.add(new StringFormPart(name, value, settings.getCharset(), null));
			}
		}
	};

	/**
	 * Any failure, including a null method (its NullPointerException lands in the second catch),
	 * yields an empty string, so error paths can call this before the request was even created.
	 */
	protected final String readResponseBody(PostMethod method) {
		String streamText = null;

		try {
			streamText = method.getResponseBodyAsString();
		} catch(IOException ex) {
			System.out.println("getResponseBodyAsString: " + ex.getMessage());
			return "";
		} catch(Exception ex) {
			System.out.println("getResponseBodyAsString: " + ex.getMessage());
			return "";
		}

		return streamText ;
	}

	/**
	 * Progress bookkeeping for one block, in the same units doSend sets with
	 * setStartProgress/setEndProgress (a 0..1000 scale over the whole upload).
	 */
	protected float progressStart = 0f;
	protected float progressStep = 0f;
	protected float progressSpan = 0f;
	protected float progressEnd = 0f;
	/**
	 * Number of array slots covered by this block, including null or not-ready items that get
	 * skipped.
	 */
	protected int blockItemCount = 0;

	/**
	 * Sends the block starting at itemOffset as one POST and, on success, advances the counters
	 * through onBlockDone. Every failure leaves as an exception that doSend decides to retry or
	 * report.
	 */
	protected final void sendNextUploadBlock() throws Exception {
		// Определить количество файлов для передачи в этом блоке
		CommonTools.log( "sendNextUploadBlock:Start" );
		// State 1 makes reportBlockProgress active while parts are built.
		uploadState = 1;
		blockItemCount = 0;

		boolean infiniteService = false;

		// -1 means all remaining items go into a single block
		if (settings.getBlockSize() == -1) {
			infiniteService = true;
			// Remembered so the total-blocks field is sent as -1 instead of blockCount.
			blockItemCount = items.length - itemOffset;
		} else
			blockItemCount = Math.min(settings.getBlockSize(), items.length - itemOffset);

		// With a minimum of zero items and an empty array, the block is still sent, carrying only
		// form fields: blockItemCount 0, and the zero-file check below is skipped.
		if (AppConfig.minItemsEnabled)
			if ((getSettings().getMinItems() == 0) && (items.length == 0)) blockItemCount = 0;

		// Определить, существуют ли файлы для передачи
		int fileCount = blockItemCount;
		// Counts only items that exist, have a file and are ready; for example 4 slots with one
		// null item give fileCount 3.
		for (int i = itemOffset; i < itemOffset + blockItemCount; ++i ) {
			if ((items[i] == null) || (items[i].getFile() == null) || (!items[i].isReady()))
				fileCount--;
		}

		// Выбросить исключение, если файлы не существуют
		if (AppConfig.minItemsEnabled)
			if (items.length < getSettings().getMinItems()) throw new UploadException(0, "", "", 1, 20);

		// A block with no usable file is an error unless min-items mode allows zero items.
		if ((fileCount < 1) && ((!AppConfig.minItemsEnabled) || (getSettings().getMinItems() != 0)))
				throw new UploadException(0, "", "", 1, 1);

		// Определить прогресс процесса загрузки
		int requestStartProgress = getStartProgress();
		int requestEndProgress = getEndProgress();

		progressStart = getStartProgress();
		progressEnd = getEndProgress();
		progressSpan = progressEnd - progressStart;
		// The first half of the block's range is split evenly over its items for the part-building
		// phase. Example: start 0, end 500, 5 items gives span 500 and step 500/5/2 = 50.
		progressStep = progressSpan / (float)Math.max(1f, (float)blockItemCount) / 2f;

		int currentItemIndex = 0;
		int status = -1;
		URL u = null;
		ArrayList parts = null;

		try {
			u = null;
			// A relative URL is resolved against the page base URL when there is one; without a
			// base it must already be a full URL, or MalformedURLException reaches doSend, which
			// reports it.
			URL baseUrl = settings.getBaseUrl();

			if (baseUrl == null) {
				if (AppConfig.useAbsoluteUrl)
					u = new URL(settings.getAbsoluteUrl());
				else
					u = new URL(settings.getRelativeUrl());
			} else {
				if (AppConfig.useAbsoluteUrl)
					u = new URL(baseUrl, settings.getAbsoluteUrl());
				else
					u = new URL(baseUrl, settings.getRelativeUrl());
			}

			// When this option is on, a relative URL of "." is replaced by the base URL itself.
			if (AppConfig.useBaseUrlForDot)
			if (settings.getRelativeUrl().compareTo(".") == 0)
				u = baseUrl;

			// The path and query are passed with this block's items to filterPath; if the filter
			// changes the path, the URL is rebuilt from the new value.
			if (AppConfig.applyPathFilter) {
				String path = u.getPath();
		        if ((u.getQuery() != null) && (u.getQuery().length() > 0)) {
		            path += "?" + u.getQuery();
		        }

				final ImageHolder[] currentItems = new ImageHolder[blockItemCount];

				for(int i=0; i < blockItemCount; i++) {
					currentItems[i] = items[itemOffset + i];
				}

				// Local holder passed to filterPath: setPath URL-encodes what it receives, and the
				// result is compared with the original path to decide whether to rebuild the URL.
				class PathHolder {
					private ImageHolder[] holderItems = null;
					private String holderPath = "";

					public PathHolder(ImageHolder[] items, String path){
						holderItems = items;
						holderPath = path;
					}

					public final String getPath() {return holderPath;}
					public final void setPath(String value) {holderPath = ParamEncoder.urlEncoder.encode(value);}
					public final ImageHolder[] getItems() {return holderItems;}
				};

				PathHolder raw = new PathHolder(currentItems, path);
				filterPath(raw);

				if (raw.getPath().compareTo(path) != 0) {
					if (baseUrl == null)
						u = new URL(raw.getPath());
					else
						u = new URL(baseUrl, raw.getPath());
				}
			}

			if (AppConfig.debugLog)
				logBlockStart(this.blockIndex);

  	        CommonTools.log( "SendNextUploadBlock:1" );
			CommonTools.log( "SendNextUploadBlock:3" );
			// Blocked hosts are refused before any connection is opened; doSend shows the
			// blocked-host message for this exception.
			boolean blocked = CommonTools.isBlockedHost(u.getHost());
			if (blocked) {
				CommonTools.log( "SendNextUploadBlock:4" );
				throw new HostBlockedException(u.getHost());
			}
			CommonTools.log( "SendNextUploadBlock:5" );

			System.out.println("Uploading to " + u.toString());

			// The replacement loader from the no-argument ClassLoader constructor delegates to the
			// system class loader.
			Thread.currentThread().setContextClassLoader(new ClassLoader() {});

			// A new client per block; registering the provider routes authentication challenges to
			// the dialog logic above.
			HttpClient client = new HttpClient();
			client.getParams().setParameter(CredentialsProvider.PROVIDER, credentialsProvider);
			ProxySettings.configure(u.getProtocol(),u.getProtocol()+"://"+ u.getHost());
			// When a proxy applies and the host is not bypassed, it is set both on this client and
			// as JVM-wide http.proxyHost/http.proxyPort properties, which other URL connections in
			// the process also see.
			if (ProxySettings.isEnabled()) {
				boolean accessProxy = true;

				if (ProxySettings.isBypassed(u.getHost())) accessProxy = false;

				if (accessProxy)
				{
					System.out.println("Setting Proxy params: Host=" + ProxySettings.getHost() + "; Port=" + ProxySettings.getPort() + "");
					client.getHostConfiguration().setProxy(ProxySettings.getHost(), ProxySettings.getPort());
					System.setProperty("http.proxyHost", ProxySettings.getHost());
					System.setProperty("http.proxyPort", new Integer(ProxySettings.getPort()).toString());
				}
			}

			if (u.getProtocol() != null && u.getProtocol().equalsIgnoreCase("https")) {
				// URL.getPort returns -1 when the URL names no port, so 443 is used in that case.
				Protocol myhttps = new Protocol("https", (ProtocolSocketFactory) new SSLProtocolSocketFactory(), u.getPort() < 0 ? 443 : u.getPort());

				System.out.println("Setting HTTPS params: Host=" + u.getHost() + "; Port=" + (u.getPort() < 0 ? 443 : u.getPort()) + "");
				client.getHostConfiguration().setHost(u.getHost(), u.getPort() < 0 ? 443 : u.getPort(), myhttps);
			}
			else {
				// Without an explicit port the client falls back to the protocol's default port.
				if (u.getPort() < 0) {
					System.out.println("Setting HTTP params: Host=" + u.getHost() + "");
					client.getHostConfiguration().setHost(u.getHost());
				}
				else {
					System.out.println("Setting HTTP params: Host=" + u.getHost() + "; Port=" + u.getPort() + "");
					client.getHostConfiguration().setHost(u.getHost(), u.getPort());
				}
			}

			// Created before parts are built; the finally block resets it whatever the outcome.
			TempFileStore.createTempFile();

			String path = u.getPath();

			if ((u.getQuery() != null) && (u.getQuery().length() > 0)) {
		        path += "?" + u.getQuery();
			}

			// The method gets only path and query; host, port and protocol come from the client's
			// host configuration.
			postMethod = new PostMethod(path);

		    postMethod.setDoAuthentication(true);

		    // Installs the handler below, so I/O failures inside executeMethod are retried in
		    // place before any exception reaches doSend.
		    postMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, this.retryHandler);

		    parts = new ArrayList();
			addFormParts(parts);

			// Устанавливаем поля пакета в форму
			if (getSettings().isPackageUpload()) {
				String fldPackageCount = "";
				if (AppConfig.useFieldNameMap) {
					int fieldIndex = getSettings().getFieldIndex(fldPackageCount);
					if ((fieldIndex >= 0) && (getSettings().getFieldNames() != null))
						fldPackageCount = (String)getSettings().getFieldNames().get(fieldIndex);
				}

				parts.add(new StringFormPart(fldPackageCount, new Long(fileCount).toString(), settings.getCharset(), null));
				String fldPackageIndex = "";
				if (AppConfig.useFieldNameMap) {
					int fieldIndex = getSettings().getFieldIndex(fldPackageIndex);
					if ((fieldIndex >= 0) && (getSettings().getFieldNames() != null))
						fldPackageIndex = (String)getSettings().getFieldNames().get(fieldIndex);
				}

				parts.add(new StringFormPart(fldPackageIndex, new Long(blockIndex).toString(), settings.getCharset(), null));
				String fldPackageSent = "PackageCount";
				if (AppConfig.useFieldNameMap) {
					int fieldIndex = getSettings().getFieldIndex(fldPackageSent);
					if ((fieldIndex >= 0) && (getSettings().getFieldNames() != null))
						fldPackageSent = (String)getSettings().getFieldNames().get(fieldIndex);
				}

				int packageCount = blockCount;
				// For a single unlimited block the total is sent as -1.
				if (infiniteService) packageCount = -1;
				parts.add(new StringFormPart(fldPackageSent, new Long(packageCount).toString(), settings.getCharset(), null));
				String fldPackageGuid = "PackageGuid";
				if (AppConfig.useFieldNameMap) {
					int fieldIndex = getSettings().getFieldIndex(fldPackageGuid);
					if ((fieldIndex >= 0) && (getSettings().getFieldNames() != null))
						fldPackageGuid = (String)getSettings().getFieldNames().get(fieldIndex);
				}

				parts.add(new StringFormPart(fldPackageGuid, packageGuid, settings.getCharset(), null));
			}

			int builtItemCount = 0;
			int idx = itemOffset;
			int endIdx = itemOffset + blockItemCount;

			// Selected items in this block are moved to queued (and their detail objects with
			// them) before sending.
			if (AppConfig.markItemsUploading)
				for (int i = idx; i < endIdx; i++ ) {
					ImageHolder item = items[i];
					if (item != null) {
						if (item.selected) {
							item.selected = false;
							item.queued = true;

							if (item instanceof ItemHolder)
							if (((ItemHolder)item).getDetail() != null) {
								((ItemHolder)item).getDetail().selected = false;
								((ItemHolder)item).getDetail().queued = true;
							}
						}
					}
				}

			// Добавить данные файлов
			for (itemIndex = idx; itemIndex < endIdx; itemIndex++ ) {
				// Each slot gets its own window of progressStep; with start 0 and step 50, slot 0
				// spans 0..50 and slot 1 spans 50..100. The index advances even for skipped slots,
				// so windows stay aligned with array positions.
				setStartProgress(Math.round(progressStart + (currentItemIndex * progressStep)));
				setEndProgress(Math.round(progressStart + ((currentItemIndex + 1) * progressStep)));
				currentItemIndex++;

				ImageHolder item = items[itemIndex];
				if ((item == null) || (item.getFile() == null) || (!item.isReady()))
					continue;

				currentItem = item;
				// Items are numbered by count of built items, not by array index: slots [A, null,
				// B] give A number 1 and B number 2.
				ItemFormBuilder itemBuilder = new ItemFormBuilder(items, this);

				if (AppConfig.useMultipartItems)
				{
					itemBuilder.build(parts, item, builtItemCount + 1);

					// Gives every progress part the current settings, including parts added for
					// earlier items.
					if (AppConfig.assignPackageSettings) {
						for (int k = 0; k < parts.size(); k++) {
							if (parts.get(k) == null)
								continue;

							if (parts.get(k) instanceof ProgressPart) {
								((ProgressPart)parts.get(k)).settings = getSettings();
							}
						}
					}
				}
				builtItemCount++;
				item.setProgressText("");
				item.setStatusText("");

				// Cancellation is checked after each item, before anything is sent; the
				// AbortedException catch below logs it and rethrows.
				if ((stopped) || (aborted) || (isCancelRequested()))
					throw new AbortedException(1);
			}

			// Copies parts to an array and sums their lengths into totalLength.
			Part[] multipartParts = new Part[parts.size()];
			long totalLength = 0;

			for (int i = 0; i < parts.size(); i++) {
				multipartParts[i] = (Part)parts.get(i);
				totalLength += multipartParts[i].length();
			}

			long offset = 0;

			// The cast requires every part in the list to be a ProgressPart. The running offset
			// gives each part the byte position where its data starts: lengths 100 and 200 give
			// offsets 0 and 100.
			for (int i = 0; i < multipartParts.length; i++) {
				((ProgressPart)multipartParts[i]).addProgressListener(this);
				((ProgressPart)multipartParts[i]).setTotalLength(multipartParts.length);
				((ProgressPart)multipartParts[i]).setTotalTransferSize(i);
				((ProgressPart)multipartParts[i]).setDataStartOffset(offset);
				offset += multipartParts[i].length();
				((ProgressPart)multipartParts[i]).setFileOffset(totalLength);
			}

			// Only the last part is flagged to send the final progress update.
			if (multipartParts.length > 0)
				((ProgressPart)multipartParts[multipartParts.length - 1]).setSendFinalProgress(true);

			currentItem = null;
			// The build half is consumed and the rest of the range becomes the step used by
			// onTransferProgress. With the earlier numbers, progressStart becomes 0 + 50*5 = 250
			// and progressStep 500 - 250 = 250.
			progressStart += (progressStep * blockItemCount);
			progressStep = progressEnd - progressStart;


			// State 2 silences reportBlockProgress while the body is transferred.
			uploadState = 2;

			setUploadHost(u.getHost());

			postMethod.setRequestEntity(new MultipartRequestEntity(multipartParts, postMethod.getParams()));

			if(AppConfig.sendQueryString) postMethod.setQueryString(u.getQuery());

			// A non-positive timeout leaves the connection manager's default.
			if(settings.getConnectionTimeout()>0)
			client.getHttpConnectionManager().getParams().setConnectionTimeout(settings.getConnectionTimeout());

			postMethod.getParams().setParameter(HttpMethodParams.USER_AGENT,"Lannefen Image Uploader JE");

			postMethod.getParams().setCookiePolicy( CookiePolicy.COMPATIBILITY );

			// In raw mode an explicit cookie header takes precedence over the cookie string;
			// either is sent as one Cookie header, and the log shows only a masked marker.
			if(AppConfig.useRawCookieHeader)
			{
				String buf;
				String cook = "";
				String cook2 = "";

				if (CommonTools.isNotEmpty(getSettings().getCookieHeader()))
				{
					buf = settings.getCookieHeader();
					cook = "";
					cook2 = "]";
				}else
				{
					buf = settings.getCookies();
					cook = "";
					cook2 = ">";
				}

				if (CommonTools.isNotEmpty(buf)) {
					System.out.println("Cookies:" + cook + "***" + cook2);
					postMethod.addRequestHeader("Cookie", buf);
				} else
				{
					System.out.println("No cookies specified");
				}
			}else
			{
				// Outside raw mode the cookie string is still sent as a header unless
				// sendCookiesOnly is set.
				if(!AppConfig.sendCookiesOnly)
				{
					String buf = "";
					buf = settings.getCookies();
					postMethod.addRequestHeader("Cookie", buf);
					System.out.println("Cookies:{***}");

				}
			}

			// getReferer must not return null; empty means no Referer header.
			if (settings.getReferer().length() > 0)
				postMethod.addRequestHeader("Referer", settings.getReferer());

			postMethod.addRequestHeader("Cache-Control", "no-cache");
			postMethod.addRequestHeader("Connection", "Keep-Alive");
			postMethod.addRequestHeader("Accept", "*" + "/" + "*");
			postMethod.addRequestHeader("Accept-Encoding", "text/html");

			System.out.println("Starting upload");
			// Blocks until the response arrives; meanwhile the parts call onTransferProgress and
			// I/O failures go through retryHandler.
			status = client.executeMethod(postMethod);

			System.out.println("Status =[" + status + "]");

			reportBlockProgress(Math.round(progressEnd));

			// Items are marked failed before the status is checked and cleared only on the success
			// path below, so any exception leaves them failed.
			if (AppConfig.markItemsUploading)
					for (int i = idx; i < endIdx; i++ ) {
						ImageHolder item = items[i];
						if (item == null) continue;
							item.selected = false;
							item.queued = false;
							item.failed = true;

							if (item instanceof ItemHolder)
							if (((ItemHolder)item).getDetail() != null) {
								((ItemHolder)item).getDetail().selected = false;
								((ItemHolder)item).getDetail().queued = false;
								((ItemHolder)item).getDetail().failed = true;
							}
					}


			// Only 200 counts as success; 201 or 204 also go to the error mapping. With mapping
			// on, 302 becomes subtype 11 with the redirect target or the body as detail and 500
			// subtype 3; 401 and 407 become HttpUploadException, rethrown unchanged by its own
			// catch, and everything else goes through the UploadException catch.
			if ((status != 200)) {

				if (AppConfig.mapHttpErrors) {
					if (status == 302) {
						Header location = null;
						String loc = "";
						if (AppConfig.readRedirectLocation) {
							location = postMethod.getResponseHeader( "location" );
							if (location != null)
							{
								loc = location.getValue();
								if (loc == null)
									loc = "";

								System.out.println("Server redirection attempt: \"" + loc + "\"");
							}
						}

						// When no location header was read, the response body is used as the
						// detail instead.
						if (!CommonTools.isNotEmpty(loc))
						{
							loc = readResponseBody(postMethod);
						}

						throw new UploadException(status, HttpStatus.getStatusText(status), loc, 2, 11);
					}

					if (status == 500) {
						throw new UploadException(status, HttpStatus.getStatusText(status), readResponseBody(postMethod), 2, 3);
					}
				}

				if ((status == 401) || (status == 407)) {
					throw new HttpUploadException(status, HttpStatus.getStatusText(status), readResponseBody(postMethod),
					2,
					(status != -1) ? 4 : 0);
				}

				throw new UploadException(status, HttpStatus.getStatusText(status), readResponseBody(postMethod),
				2,
				(status != -1) ? 4 : 0);
			}

			// Read once here and passed to the debug log and the block callback.
			String responseBody = readResponseBody(postMethod);

			if (AppConfig.debugLog)
				logBlockEnd(blockIndex, responseBody);

			// The block's slots, nulls included, are copied for onItemsUploaded.
			ImageHolder[] tmp = new ImageHolder[endIdx - idx];

			if (AppConfig.markItemsUploading)
					for (int i = idx; i < endIdx; i++ ) {
						ImageHolder item = items[i];
						if (item == null) continue;
							item.failed = false;
							if (item instanceof ItemHolder)
							if (((ItemHolder)item).getDetail() != null) {
								((ItemHolder)item).getDetail().failed = false;
							}
					}

			for(int i = idx; i < endIdx; i++) {
				tmp[i - idx] = items[i];
			}

			onItemsUploaded(tmp);

			// In upload mode 69 the response headers are scanned case-insensitively for the
			// configured marker; the flag is cleared first, so it describes only this response.
			if (AppConfig.uploadMode == 69)
			{
				getSettings().setResponseMarkerFound(false);

				final org.apache.commons.httpclient.Header[] responseHeaders = postMethod.getResponseHeaders();

				for (int i = 0; i < responseHeaders.length; i++) {

					if (responseHeaders[i].toString().toLowerCase().contains(getSettings().getResponseMarker().toLowerCase()))
					{
						getSettings().setResponseMarkerFound(true);
						break;
					}
				}
			}

			// onBlockDone advances itemOffset and blockIndex; a block ending at the array's end
			// also fires onUploadDone. In the empty zero-minimum case endIdx 0 equals length 0, so
			// that single block completes the upload.
			onBlockDone(status, HttpStatus.getStatusText(status), responseBody);

			//Если последний блок досчитан, то
			if (endIdx == items.length)
				onUploadDone(status, responseBody);

		} catch(SocketException ex) {
			// Unless the upload was cancelled, two exact socket messages map to reset and abort
			// exceptions and every other socket failure to HostNotAllowedException; doSend
			// rethrows all three without retrying.
			CommonTools.logException(ex);

			if(!(stopped) && !(aborted) && !(isCancelRequested())) {

				if (AppConfig.mapHttpErrors) {
					String sMsg;

					if ((sMsg = ex.getMessage()) != null) {
						if (sMsg.compareToIgnoreCase("Connection reset by peer: socket write error") == 0)
							throw new ConnectionResetException(sMsg);

						if (sMsg.compareToIgnoreCase("Software caused connection abort: socket write error") == 0)
							throw new ConnectionAbortedException(sMsg);

						throw new HostNotAllowedException(u.getHost());
					} else
						throw new HostNotAllowedException(u.getHost());
				} else
					throw new HostNotAllowedException(u.getHost());
			} else
				throw new AbortedException(2);
		} catch(ClassFormatError ex) {
			// Status is still -1 when the request never ran, so the logged status text is empty in
			// that case.
			CommonTools.logException(ex);

			if (AppConfig.debugLog) {
				logBlockError(blockIndex, 0, status, readResponseBody(postMethod), HttpStatus.getStatusText(status));
				logBlockEvent(blockIndex, "ERROR", 0, 0, 0, status >= 0 ? HttpStatus.getStatusText(status) : "");
			}

			throw new UploadException(0, "", "", 2, 0);
		} catch(MalformedURLException ex) {
			System.out.println("MalformedURLException occured");
			throw ex;
		} catch(HttpUploadException ex) {
			CommonTools.logException(ex);
			throw ex;
		} catch(UploadException ex)	{
			System.out.println("UploadException occured");

			if (AppConfig.mapHttpErrors) {
				if (status == 404) {
					if (AppConfig.debugLog) {
						logBlockError(blockIndex, 3, status, readResponseBody(postMethod), HttpStatus.getStatusText(status));
						logBlockEvent(blockIndex, "ERROR", 0, 0, 3, (status >= 0) ? HttpStatus.getStatusText(status) : "");
					}

					throw new UploadException(status, HttpStatus.getStatusText(status), readResponseBody(postMethod), 2, 3);
				}

				if (status == 500) {
					if (AppConfig.debugLog) {
						logBlockError(blockIndex, (status != -1) ? 4 : 0, status, readResponseBody(postMethod), HttpStatus.getStatusText(status));
						logBlockEvent(blockIndex, "ERROR", 0, 0, (status != -1) ? 4 : 0, (status >= 0) ? HttpStatus.getStatusText(status) : "");
					}

					throw new HttpUploadException(status, HttpStatus.getStatusText(status), readResponseBody(postMethod), 2, (status != -1) ? 4 : 0);
				}
			}

			if ((stopped) || (aborted) || (isCancelRequested()))
				throw new AbortedException(2);
			else
				throw ex;
		} catch(AbortedException ex) {
			// Logs a cancel event and rethrows; doSend reports it with the exception's type and
			// subtype 9.
			System.out.println("AbortedException occured");

			if (AppConfig.debugLog)
				logBlockEvent(blockIndex, "CANCEL", 0, 0, 9, (status >= 0) ? HttpStatus.getStatusText(status) : "");

			throw ex;
		} catch(AccessDeniedException ex) {
			System.out.println(ex.toString());
			throw ex;
		} catch(HostBlockedException ex) {
			System.out.println(ex.toString());
			throw ex;
		} catch(UnknownHostException ex) {
			// Reported as subtype 2 with the host as status text; without mapping a cancelled
			// upload becomes an abort instead.
			CommonTools.logException(ex);

			if (AppConfig.mapHttpErrors) {
				if (AppConfig.debugLog) {
					logBlockError(this.blockIndex, 2, status, readResponseBody(postMethod), (status >= 0) ? HttpStatus.getStatusText(status) : "");
		            logBlockEvent(this.blockIndex, "ERROR", 0, 0, 2, (status >= 0) ? HttpStatus.getStatusText(status) : "");
				}

				throw new UploadException(0, u.getHost(), "", 2, 2);
			} else {
				System.out.println("UnknownHostException occured");
				System.out.println(ex.getMessage());
				System.out.println("-----");
				try
				{
					ex.printStackTrace();
				} catch(UnknownException exc)
				{
					CommonTools.logException(exc);
				}
				System.out.println("-----");

				if ((stopped) || (aborted) || (isCancelRequested()))
					throw new AbortedException(2);
				else {
					if (AppConfig.debugLog) {
						logBlockError(blockIndex, 2, status, readResponseBody(postMethod), HttpStatus.getStatusText(status));
						logBlockEvent(blockIndex, "ERROR", 0, 0, 2, (status >= 0) ? HttpStatus.getStatusText(status) : "");
					}

					throw new UploadException(0, u.getHost(), "", 2, 2);
				}
			}
		} catch(IOException ex)	{
			System.out.println("IOException occured");
			System.out.println(ex.getMessage());
			System.out.println("-----");
			ex.printStackTrace();
			System.out.println("-----");

			String msg = "";

			// A real status gives the status text as message; otherwise the exception's own
			// message is used.
			if (status > 0) {
				msg = HttpStatus.getStatusText(status);
			} else
				msg = ex.getMessage();

			if ((postMethod != null) && (readResponseBody(postMethod) != null))
				readResponseBody(postMethod);

			if ((stopped) || (aborted) || (isCancelRequested()))   {
				System.out.println("Throwing AbortedException");
				throw new AbortedException(2);
			} else {
				if (AppConfig.debugLog) {
					logBlockError(blockIndex, (status != -1) ? 4 : 0, status, readResponseBody(postMethod), HttpStatus.getStatusText(status));
					logBlockEvent(blockIndex, "ERROR", 0, 0, (status != -1) ? 4 : 0, (status >= 0) ? HttpStatus.getStatusText(status) : "");
				}

				throw new UploadException(status, msg, readResponseBody(postMethod), 2, ((status != -1) ? 4 : 0));
			}
		} catch(Exception ex) {

			// Any remaining exception becomes an UploadException with code and subtype 0 unless
			// cancellation was requested.
			System.out.println("Exception occured");

			String className = ex.getClass().toString();
			String exceptionMessage = ex.toString();

			System.out.println("-----");
			System.out.println("Exception class: " + className);
			System.out.println("-----");
			System.out.println(ex.getMessage());
			System.out.println("-----");
			ex.printStackTrace();
			System.out.println("-----");
			int errorType = 0;
			String msg = ex.getMessage();
			String response = readResponseBody(postMethod);

			if ((stopped) || (aborted) || (isCancelRequested()))
	            throw new AbortedException(2);
	        else
	        {
				if (AppConfig.debugLog) {
					logBlockError(this.blockIndex, 0, status, readResponseBody(postMethod), HttpStatus.getStatusText(status));
					logBlockEvent(this.blockIndex, "ERROR", 0, 0, 0, (status >= 0) ? HttpStatus.getStatusText(status) : "");
				}

	            throw new UploadException(errorType, msg, response, 2, errorType);
	        }
		} finally {
			// Runs on success and failure alike: the connection is released, every part releases
			// its source, the caller's progress range is restored and the temp store is reset.
			if (postMethod != null) {
				postMethod.releaseConnection();
				postMethod = null;
			}

			if (parts != null)
			for (int i = 0; i < parts.size(); i++) {
				ProgressPart part = null;

				if ((part = (ProgressPart)parts.get(i)) != null)
					part.releaseSource();
			}

			setStartProgress(requestStartProgress);
			setEndProgress(requestEndProgress);

			TempFileStore.reset();
		}
	}

	/* Handle retry error codes here */
	HttpMethodRetryHandler retryHandler = new HttpMethodRetryHandler() {
		// Called by HttpClient after an IOException inside executeMethod; returning true re-sends
		// the request. It refuses once retryCount reaches the configured limit, when the request
		// was already sent (unless no response came back at all), or when cancellation is
		// requested during the wait.
		public final boolean retryMethod( final HttpMethod method, final IOException exception, int executionCount ) {
			retryCount++;

			if (retryCount > settings.getRetryLimit())
				return false;

			// With retryBeforeCount the limit is reached one attempt earlier: limit 3 refuses at
			// count 3 instead of 4.
			if ((AppConfig.retryBeforeCount) && (retryCount >= settings.getRetryLimit()))
				return false;

	        // A missing response is retried even after the request was sent; any other failure
	        // after sending is not.
	        if (exception instanceof NoHttpResponseException) {
	        } else if (method.isRequestSent()) {
	          return false;
	        }

			if (retryCount < settings.getRetryLimit()) {
				if ((stopped) || (aborted) || (isCancelRequested()))
					return false;

				retryCount++;
				reportBlockProgress(Math.round(progressStart + (progressStep * blockIndex)));

				int cnt = 0;
				uploadState = 3;

				// Waits whole seconds first, notifying once per second and polling cancellation
				// every 10 ms. Example: a delay of 2500 ms gives two one-second rounds.
				for (int i = 0; i < Math.floor((float)settings.getRetryDelay() / 1000.0); i++) {
					notifyProgress(Math.round(progressStart + (progressStep * blockIndex)), getStatusLabel(), i * 1000, settings.getRetryDelay(), 3, currentItem);
					for (int j = 0; j < 1000; j+=10) {
						try { Thread.sleep(10); } catch (Exception ex) {
							CommonTools.logException(ex);
							return false;
						}
						if (isCancelRequested())     return false;
						if (stopped || aborted) return false;
					}
					cnt += 1000;
				}

				notifyProgress(getStartProgress(), getStatusLabel(), settings.getRetryDelay(), settings.getRetryDelay(), 3, currentItem);

				// wait for the rest of the retry delay
				try {
					// Sleeps the leftover milliseconds, 500 in the 2500 ms example.
					Thread.sleep(settings.getRetryDelay() - cnt);
				} catch (Exception ex) {
					CommonTools.logException(ex);
					return false;
				}
				if (isCancelRequested())     return false;
				if (stopped || aborted) return false;

				// perform the retry
				return true;
			}
			return false;
		}
	};

	/**
	 * Runs a whole upload: pre-checks, block count, then the block loop with retries. It returns
	 * false only when a pre-check fails; every other outcome, including reported errors, returns
	 * true, so the result means the upload was attempted, not that it succeeded.
	 */
	protected final boolean doSend() {
		CommonTools.log("DoSend:1");
    	if (AppConfig.trackUploadingState)
    	{
			CommonTools.log("DoSend:2");
    		// Cleared again in the finally block whatever the outcome.
    		settings.setUploading( true );
    	}

		CommonTools.log("DoSend:3");
		waitBeforeSend( 1 * 1000 );
		CommonTools.log("DoSend:4");
		// Must come first: it clears errorReported so this run can report, and its retryCount of 1
		// is overwritten to 0 just below.
		reset();
		CommonTools.log("DoSend:5");
		packageGuid = CommonTools.generateGuid();
		blockIndex = 0;
		itemOffset = 0;
		retryCount = 0;
		CommonTools.log("DoSend:6");
		// Too few items is reported as type 1, subtype 20 without sending anything.
		if (AppConfig.minItemsEnabled)
			if (items.length < getSettings().getMinItems()) {
				CommonTools.log("DoSend:7");
				reportError(0, "", "", 1, 20);
				CommonTools.log("DoSend:8");
				return false;
			}

		CommonTools.log("DoSend:9");

		// An empty array is an error unless min-items mode with a minimum of zero allows an empty
		// upload.
		if (items.length < 1) {
			if ((AppConfig.minItemsEnabled) && (getSettings().getMinItems() == 0) && (items.length == 0))
			{
				CommonTools.log("DoSend:10");
			}
			else
			{
				CommonTools.log("DoSend:11");
				reportError(0, "", "", 1, 1);
				CommonTools.log("DoSend:12");
				return false;
			}
		}

		if (settings.getBlockSize() == -1) {
			blockCount = 1;
		} else {
			// Float division then ceiling: 10 items with block size 4 give 2.5, so 3 blocks; a
			// block size of 0 is treated as 1.
			blockCount = (int)Math.ceil(items.length / Math.max(1f, (settings.getBlockSize())));
		}

		if (AppConfig.minItemsEnabled)
		if ((getSettings().getMinItems() == 0) && (items.length == 0)) {
			blockCount = 1;
		}

		CommonTools.log("DoSend:13");

		try
		{
			CommonTools.log("DoSend:14");
			float startProgress = 0f;
			float endProgress = 1000;
			// Splits the 0..1000 range evenly over the blocks; with 3 blocks the step is 333.33,
			// so block 1 spans 333..667.
			float progressStep = (endProgress - startProgress) / Math.max(1, blockCount);
			CommonTools.log("DoSend:15");

			// Each pass sends the block at blockIndex; onBlockDone inside the call advances it, so
			// a failed block is simply sent again with the same index and offset.
			for (;;) {
				CommonTools.log("DoSend:16");
				try {
					CommonTools.log("DoSend:17");
					setStartProgress(Math.round(startProgress + (progressStep * blockIndex)));
					setEndProgress(Math.round(startProgress + (progressStep * (blockIndex + 1))));
					CommonTools.log("DoSend:18");
					sendNextUploadBlock();
					CommonTools.log("DoSend:19");
					reportBlockProgress(Math.round(startProgress + (progressStep * (blockIndex + 1))));
					CommonTools.log("DoSend:20");

					if (blockIndex < blockCount) {
						CommonTools.log("DoSend:21");
						continue;
					}

					CommonTools.log("DoSend:22");
					return true;
				}
				catch(HttpUploadException ex) {
					CommonTools.logException(ex);
					throw ex;
				} catch(AccessDeniedException ex) {
					CommonTools.logException(ex);
					throw ex;
				} catch(HostBlockedException ex) {
					CommonTools.logException(ex);
					throw ex;
				} catch(HostNotAllowedException ex) {
					CommonTools.logException(ex);
					throw ex;
				} catch(ConnectionResetException ex) {
					CommonTools.logException(ex);
					throw ex;
				} catch(ConnectionAbortedException ex) {
					CommonTools.logException(ex);
					throw ex;
				} catch(Exception ex) {
					CommonTools.logException(ex);
					CommonTools.log("DoSend:29:" + ex.getMessage());

					if (AppConfig.retryBeforeCount)
						retryCount++;

					CommonTools.log("DoSend:30");
					if (!(retryCount < settings.getRetryLimit()) || (stopped) || (aborted) || (isCancelRequested()))
						throw ex;

					if (!AppConfig.retryBeforeCount)
						retryCount++;

					reportBlockProgress(Math.round(startProgress + (progressStep * blockIndex)));

					int cnt = 0;
					uploadState = 3;

					// Only whole seconds are waited here, in 10 ms slices; a delay of 2500 ms
					// waits about 2000 ms. Cancellation during the wait becomes
					// AbortedException(3).
					for (int i = 0; i < Math.floor((float)settings.getRetryDelay() / 1000.0); i++) {
						notifyProgress(Math.round(startProgress + (progressStep * blockIndex)), getStatusLabel(), i * 1000, settings.getRetryDelay(), 3, currentItem);
						for (int j = 0; j < 1000; j+=10) {
							try { Thread.sleep(10); } catch (Exception exc) {
								CommonTools.logException(exc);
								throw new AbortedException(3);
							}
							if (isCancelRequested())     throw new AbortedException(3);
							if (stopped || aborted) throw new AbortedException(3);
						}
					}

					notifyProgress(getStartProgress(), getStatusLabel(), settings.getRetryDelay(), settings.getRetryDelay(), 3, currentItem);
					if (isCancelRequested())     throw new AbortedException(3);
					if (stopped || aborted) throw new AbortedException(3);
				}
			}
		}
		catch(MalformedURLException ex) {
			CommonTools.logException(ex);
			reportError(0, "", "", 2, 3);
			return true;
		} catch(HostNotAllowedException ex) {
			CommonTools.logException(ex);
			reportError(0, "", ex.getHost(), 2, 2);
			return true;
		} catch(HttpUploadException ex) {
			CommonTools.logException(ex);
			reportError(ex.getCode(), ex.getStatusText(), ex.getDetail(), ex.getType(), ex.getSubtype());
			return true;
		} catch(UploadException ex) {
			CommonTools.logException(ex);
			reportError(ex.getCode(), ex.getStatusText(), ex.getDetail(), ex.getType(), ex.getSubtype());
			return true;
		} catch(AbortedException ex) {
			CommonTools.log("ErrorOccuredCall5:");
			System.out.println("AbortedException catched");

			reportError(0, "", "",
					ex.getType(),
					9);

			return true;
		} catch(AccessDeniedException ex) {
			CommonTools.logException(ex);
			// The denied-host message is shown first; the reported subtype is 9, or 13 when
			// separateAccessDeniedCode is set.
			CommonTools.showMessage(settings.getDialogContext().panel.getOwnerComponent(), AppConfig.msgHostDenied, settings.getDialogTitle(), settings.getDialogContext().panel.getFont());

			if (!AppConfig.separateAccessDeniedCode)
			{
				CommonTools.log("ErrorOccuredCall7:");
				reportError(0, "", "", 1, 9);

				return true;
			} else
			{
				CommonTools.log("ErrorOccuredCall8:");
				reportError(0, "", "", 1, 13);

				return true;
			}
		} catch(HostBlockedException ex) {
			CommonTools.logException(ex);
			CommonTools.showMessage(settings.getDialogContext().panel.getOwnerComponent(), AppConfig.msgBlockedHost, settings.getDialogTitle(), settings.getDialogContext().panel.getFont());

			CommonTools.log("ErrorOccuredCall9:");
			reportError(0, "", "", 1, 9);

			return true;
		} catch(ConnectionResetException ex) {
			CommonTools.logException(ex);
			reportError(0, "", "", 2, 11);

			return true;
		} catch(ConnectionAbortedException ex) {
			CommonTools.logException(ex);
			reportError(0, "", "", 2, 3);

			return true;
		} catch(OutOfMemoryError ex) {
			System.gc();
			CommonTools.logException(ex);
			reportError(0, "", "", 1, 10);
			return true;
		} catch(Exception ex) {
			CommonTools.logException(ex);

			String className = ex.getClass().toString();
			String exceptionMessage = ex.toString();

			if ((stopped) || (aborted) || (isCancelRequested())) {
				CommonTools.log("ErrorOccuredCall12:");
				reportError(0, "", "", 1, 9);
				return true;
			}
			else {
				CommonTools.log("ErrorOccuredCall13:");
				reportError(0, "", "", 1, 0);
				return true;
			}
		} finally {
			// Runs after every return above, so the temp store is reset and the uploading flag
			// cleared even on errors.
			TempFileStore.reset();
	    	if (AppConfig.trackUploadingState)
	    	{
	    		settings.setUploading( false );
	    	}
	    }
	}

	/**
	 * doSend handles errors inside its loop itself; this catch covers exceptions raised before
	 * that, such as in the pre-checks.
	 */
	public final void run() {
		try
		{
			doSend();
		} catch(Exception ex) {
			CommonTools.logException(ex);
			reportError(0, "", "", 1, 9);
		}
	}

	public final void start() {
		Thread thread = new Thread(this);
		// 7 is above Thread.NORM_PRIORITY (5).
		thread.setPriority(7);
		thread.start();
	}

	/**
	 * Only the first error since the last reset reaches the base class; later calls are ignored.
	 */
	public final void reportError(int code, String message, String detail, int type, int subtype) {
		if ( ! errorReported ) {
			errorReported = true;
			CommonTools.log("ErrorOccuredCall16:");
			super.reportError(code, message, detail, type, subtype);
		}
	}

	/**
	 * Prepares for a new run: reporting is enabled again, the abort flag and state are cleared,
	 * and the base class clears its own state.
	 */
	public final void reset() {
		errorReported = false;
		aborted = false;
		uploadState = 0;
		retryCount = 1;
		super.clearState();
	}

	/**
	 * Advances to the next block and resets retries; the base callback fires only after the last
	 * block. Example: 10 items with block size 4 give offsets 0, 4, 8, and after the third block
	 * blockIndex 3 equals blockCount 3.
	 */
	public final void onBlockDone(int code, String message, String detail) {
		itemOffset += settings.getBlockSize();
		blockIndex++;
		retryCount = 1;
		if (blockIndex < blockCount) {
			return;
		}

		super.onBlockDone(code, message, detail);
	}

	/**
	 * Logs each progress event before forwarding it. For block states 1 and 2 an ImageHolder
	 * payload must have a file, whose absolute path is logged; state 3 logs the current name from
	 * the settings.
	 */
	public final void notifyProgress(int total, int transferred, int state, int blockSize, int blockState, Object data) {
		String rawSrc = "";
		String file = "";

		switch(blockState){
			case 1 : rawSrc = ""; if ((data != null) && (data instanceof ImageHolder)) file = ((ImageHolder)data).getFile().getAbsolutePath();break;
			case 2 : rawSrc = ""; if ((data != null) && (data instanceof ImageHolder)) file = ((ImageHolder)data).getFile().getAbsolutePath();break;
			case 3 : rawSrc = ""; file = getSettings().getCurrentName();break;
			default: break;
		}

		logBlockEvent(blockIndex, rawSrc, total, blockSize, state, file);
		super.notifyProgress(total, transferred, state, blockSize, blockState, data);
	}

	/**
	 * Only active while parts are built (state 1), reporting the one-based item index against the
	 * total item count.
	 */
	public final void reportBlockProgress(int progress) {
		if (uploadState == 1)
			notifyProgress(progress, getStatusLabel(), itemIndex + 1, items.length, 1, currentItem);
	}

	/**
	 * Called by the parts during executeMethod. When cancellation is seen, the flag is set and the
	 * request aborted so executeMethod returns early. Otherwise progress is progressStart plus the
	 * transferred fraction of progressStep: start 250, step 250, 500 of 1000 bytes gives 250 + 125
	 * = 375.
	 */
	public final void onTransferProgress(long progress, long transferred, long partIndex,
        long rawSize, long rawSrc, long of, Object data) {
		if (postMethod != null)
		if ((stopped) || (aborted) || (isCancelRequested()))     {
			System.out.println("Abort");
			aborted = true;
			postMethod.abort();
			return;
		}

		notifyProgress((int)(progressStart + Math.round(transferred / Math.max(1.0F, progress) * progressStep)), getStatusLabel(), (int)transferred, (int)progress, 2, data);
	}

	/**
	 * Checks in order, stopping at the first match: exact trusted host ignoring case, trusted
	 * domain taken from the URL, localhost, trusted suffix, and finally the settings'
	 * semicolon-separated list, which must also pass the matcher's validity check.
	 */
	public static final boolean isTrustedHost(String url, DisplayProperties nsettings)
	{
		String s = url;

		if (url.toLowerCase().startsWith(""))
			s = s.replaceFirst("","");

		boolean b = false;

		if(AppConfig.trustedHosts != null)
		for (int i=0; i < AppConfig.trustedHosts.length; ++i)
			if ( AppConfig.trustedHosts[i].compareToIgnoreCase(s) == 0 ) {
				b = true;
				break;
			}

		if ((!b) && (AppConfig.trustedDomains != null)) {
			String domain = CommonTools.extractDomain(url);
			if (domain.length() > 0)
			for (int i=0; i < AppConfig.trustedDomains.length; ++i)
			if (AppConfig.trustedDomains[i].compareToIgnoreCase(domain) == 0) {
				b = true;
				break;
			}
		}

		if ((!b) && (s.compareToIgnoreCase("localhost") == 0))
			b = true;

		if ((!b) && AppConfig.trustedSuffixes != null) {
			for (int i = 0; i < AppConfig.trustedSuffixes.length; ++i) {
				if (hasHostSuffix(s, AppConfig.trustedSuffixes[i])) {
					b = true;
					break;
				}
			}
		}

		if (!b) {
			HostListMatcher hlm = new HostListMatcher( new HostNameSource() );

			// проверка по списку доверенных мест
			String trustedHostsList = nsettings.getTrustedHostsList();

			String[] list = trustedHostsList.split(";");

			if (hlm.matchesHost(url,list)) {
				if ( hlm.isValid(list) )
					b = true;
			}
		}

		return b;
	}

	/**
	 * An untrusted host throws only when denyAll is set and the network is blocked; otherwise a
	 * message is shown and the method returns normally.
	 */
	private static void checkHost(Component parent, Font selectedFont, String host, DisplayProperties nsettings) throws AccessDeniedException
	{
		boolean b = isTrustedHost(host, nsettings);

		if (!b)
		{
			if (AppConfig.denyAll && CommonTools.isNetworkBlocked())
				throw new AccessDeniedException();

            String httpLoseMess = "";
            // With reverseMessage the configured text is shown with its characters in reverse
            // order, so "abc" is displayed as "cba".
            if (AppConfig.reverseMessage) {
              String str = AppConfig.errorMessage;
              int len = str.length();
              for (int i = 0; i < len; i++)
              {
                httpLoseMess = httpLoseMess + str.charAt(len - i - 1);
              }
            }else
              httpLoseMess = AppConfig.errorMessage;

            CommonTools.showMessage(parent, httpLoseMess, nsettings.getDialogTitle(), selectedFont);
		}
	}

	/**
	 * Matches the host itself or a dot-separated tail, ignoring case: suffix "y.z" matches "x.y.z"
	 * but not "xy.z"; a suffix that starts with a dot must end the host and so does not match the
	 * bare name.
	 */
	private static boolean hasHostSuffix(String host, String suffix) {
		String h = host.toLowerCase();
		String sfx = suffix.toLowerCase();

		if (h.equals(sfx))
			return true;

		return sfx.startsWith(".") ? h.endsWith(sfx) : h.endsWith("." + sfx);
	}

	protected static final String normalizeHost(String host) {
		String s = host.toLowerCase();

		if (s.startsWith(""))
			s = host.replaceFirst("","");

		return s;
	}

	/**
	 * Checks the host behind every non-empty item parameter. Result 0 allows it, 2 marks it
	 * network-denied, a blocked flag overrides both, and any other result shows the invalid-host
	 * message and stops at once. Afterwards blocked names fail, untrusted hosts pass silently in
	 * upload mode 69, denied hosts fail, and in other cases a message is shown but true is still
	 * returned.
	 */
	private static boolean validateItems(Component parent, Font selectedFont, DisplayProperties nsettings) {
		// проверка имен файлов на валидность
		String[] ls = nsettings.getItemParamNames();
		int n = ls.length;
		boolean allHostsTrusted = true;
		boolean hostIsDenied = false;
		boolean hostIsInvalid = false;

		for (int i = 0; i < n; ++i) {
			String fp = ls[i];

			if (fp.length() > 0) {
				URL u = null;
				boolean srcVerified = false;
				boolean src2Verified = false;

				String src = CommonTools.buildFieldValue(nsettings.getBaseUrl(),fp);
				if ( src.length() > 0 ) {
					BooleanHolder blocked = new BooleanHolder(new Boolean(false));
					int result = resolveHostAccess(src, blocked, nsettings);
					boolean allowed = false;
					boolean networkDenied = false;

					if (((Boolean) blocked.get()).booleanValue()) {
						allowed = false;
						networkDenied = false;
					} else if (0 == result) {
						allowed = true;
						networkDenied = false;
					} else if (2 == result) {
						allowed = false;
						networkDenied = true;
					} else {
						CommonTools.showMessage(parent, AppConfig.msgInvalidHost, nsettings.getDialogTitle(), selectedFont);
						return false;
					}

					boolean blockedName = CommonTools.isBlockedHost(src);

					if (blockedName)
						hostIsInvalid = true;

					if (!allowed) {
						allHostsTrusted = false;
					}

					if (networkDenied) {
						hostIsDenied = true;
					}
				}
			}
		}

		if (hostIsInvalid) {
			CommonTools.showMessage(parent, AppConfig.msgBlockedHost, nsettings.getDialogTitle(), selectedFont);
			return false;
		} else
		if (!allHostsTrusted) {
			if ( AppConfig.uploadMode == 69 )
				return true;
			else {
				if (hostIsDenied) {
					CommonTools.showMessage(parent, AppConfig.msgHostDenied, nsettings.getDialogTitle(), selectedFont);
					return false;
				}

				String httpLoseMess = "";

				if (AppConfig.reverseMessage) {
					String str = AppConfig.errorMessage;
					int len = str.length();

					for (int i =0; i < len; i++) {
						httpLoseMess = httpLoseMess + str.charAt(len - i - 1);
					}
				} else
					httpLoseMess = AppConfig.errorMessage;

				CommonTools.showMessage(parent, httpLoseMess, nsettings.getDialogTitle(), selectedFont);
			}
		}

		return true;
	}

	/**
	 * A host is exempt when it is localhost, equals a normalized trusted host, ends with a trusted
	 * suffix, or has a trusted domain. The domain comparison is case-sensitive, unlike in
	 * isTrustedHost, and an empty extracted domain ends the check with the result so far.
	 */
	private static boolean isExemptHost(String src) {
		String host = normalizeHost(src);
		boolean exempt = false;

        if ( host.compareToIgnoreCase("localhost") == 0 )
			exempt = true;

		if ((!exempt) && (AppConfig.trustedHosts != null) && (AppConfig.trustedHosts.length > 0)) {
			for (int i = 0; i < AppConfig.trustedHosts.length; ++i) {
				String testedHost = normalizeHost(AppConfig.trustedHosts[i]);
				if (testedHost.compareTo(host) == 0) {
					exempt = true;
					break;
				}
			}
		}

		if ((!exempt) && (AppConfig.trustedSuffixes != null) && (AppConfig.trustedSuffixes.length > 0)) {
			for (int i = 0; i < AppConfig.trustedSuffixes.length; ++i) {
				String testedSuffix = normalizeHost(AppConfig.trustedSuffixes[i]);
				if (hasHostSuffix(host, testedSuffix)) {
					exempt = true;
					break;
				}
			}
		}

		if ((!exempt) && (AppConfig.trustedDomains != null) && (AppConfig.trustedDomains.length > 0)) {
			String domain = CommonTools.extractDomain(src);
			if ((domain == null) || (domain.compareTo("") == 0))
				return exempt;

			for (int i = 0; i < AppConfig.trustedDomains.length; ++i) {
				String testedDomain = AppConfig.trustedDomains[i];
				if (testedDomain.compareTo(domain) == 0)
					return true;
			}
		}

		return exempt;
	}

	/**
	 * Exempt hosts get 0 without any DNS work. If the resolver cannot be built, the host is
	 * flagged blocked and 4 is returned. Otherwise each trusted-list entry is added as a server in
	 * turn and the lowest result kept, starting from 5 and stopping at the first 0; results 3 then
	 * 0 give 0.
	 */
	private static int resolveHostAccess(String src, BooleanHolder blocked, DisplayProperties nsettings) {
		int dnsResult = 0;
		String host = normalizeHost(src);
		boolean exempt = isExemptHost(src);

		if (!exempt) {
			HostResolver hr = null;
			try { hr = new HostResolver(AppConfig.dnsServer, AppConfig.dnsPort, AppConfig.dnsTimeout, AppConfig.dnsRetries, AppConfig.dnsProtocol, AppConfig.dnsCache); } catch (Exception exc) {
				CommonTools.logException(exc);
				blocked.set(new Boolean(true));
				return 4;
			}

			int i;

			dnsResult = 5;

    		String thl = nsettings.getTrustedHostsList();

			String[] tsl2 = thl.split(";");
			String[] tsl = tsl2;

			for (i = 0; (i < tsl.length) && (dnsResult != 0); ++i) {
				hr.addServer(tsl[i]);
				dnsResult = Math.min(hr.queryHost(src), dnsResult);
			}

			// a zero result for the item host is rechecked against the page host
			if (dnsResult == 0) {
				String ml = "";
				URL su = nsettings.getBaseUrl();
				if (su != null)
					ml = su.getHost();

				ml = normalizeHost(ml);
				if (!HostResolver.sameHost(host, ml)) {
					if ((ml.compareToIgnoreCase("localhost") != 0) && (ml.compareToIgnoreCase("") != 0)) {
						dnsResult = 5;
						for (i = 0; (i < tsl.length) && (dnsResult != 0); ++i) {
							hr.addServer(tsl[i]);
							dnsResult = Math.min(hr.queryHost(ml), dnsResult);
						}
					} else
						dnsResult = 0;
				}
			}

			// Only a final result of 1 marks the host as blocked.
			blocked.set(new Boolean(dnsResult == 1));
			return dnsResult;
	    }

	    return 0;
	}

    /**
     * With ignoreBlockNetwork set the host is not checked at all; otherwise checkHost may throw or
     * show a message.
     */
    public static final void checkHostAllowed(
        Component parent,
        Font selectedFont,
        String host,
        DisplayProperties nsettings,
        boolean ignoreBlockNetwork) throws AccessDeniedException
    {
    	if ( ignoreBlockNetwork )
			return;

		checkHost(parent, selectedFont, host, nsettings);
	}


    /**
     * Public entry point for validateItems; returns false when a blocking message was shown.
     */
    public static final boolean validateItemsAllowed(
        Component parent,
        Font selectedFont,
        DisplayProperties nsettings)
    {
		return validateItems(parent, selectedFont, nsettings);
    }
}
