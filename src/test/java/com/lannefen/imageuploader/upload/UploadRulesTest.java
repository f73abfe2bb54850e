package com.lannefen.imageuploader.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.LicensedPage;
import com.lannefen.imageuploader.events.UploadListener;
import com.lannefen.imageuploader.util.ProgressBasis;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import host.UploadServer;

/** The rules of the upload classes: field names, packages and chunks, status codes, retries and progress. */
public class UploadRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void standardFieldsAreDisabledForOneItemOrAllAndRenamedWhileFilesAndCustomFieldsStay() throws Exception {
		try (LicensedPage page = new LicensedPage()) {
			assertEquals("SourceName_0", PostField.SourceName.format(page.settings, 0));
			assertEquals("File1_3", PostField.File.format(page.settings, 1, 3));

			page.call("EnableStandardField", "SourceName_1", "false");
			assertEquals("", PostField.SourceName.format(page.settings, 1));
			assertEquals("SourceName_0", PostField.SourceName.format(page.settings, 0));
			page.call("EnableStandardField", "File1_[itemIndex]", "false");
			assertEquals("converter 1 of every item", "", PostField.File.format(page.settings, 1, 0));
			assertEquals("File0_0", PostField.File.format(page.settings, 0, 0));

			page.call("RenameStandardField", "Description_[itemIndex]", "Caption[itemIndex]");
			assertEquals("Caption2", PostField.Description.format(page.settings, 2));
			page.call("RenameStandardField", "Description_[itemIndex]", "");
			assertEquals("Description_2", PostField.Description.format(page.settings, 2));

			page.call("EnableAllStandardFields", "false");
			assertEquals("", PostField.PackageGuid.format(page.settings));
			assertEquals("", PostField.SourceName.format(page.settings, 0));
			assertEquals("the files are still sent", "File0_0", PostField.File.format(page.settings, 0, 0));
			assertEquals("Tag", PostField.Custom.format(page.settings, "Tag"));
			page.call("EnableStandardField", "SourceName_[itemIndex]", "true");
			assertEquals("SourceName_4", PostField.SourceName.format(page.settings, 4));
		}
	}

	/** A png padded after its end to the given size. */
	File png(String name, int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		byte[] data = Arrays.copyOf(out.toByteArray(), size);
		for (int i = out.size(); i < size; i++) {
			data[i] = (byte) i;
		}
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), data);
		return file;
	}

	static List<String> texts(List<UploadServer.Part> request, String name) {
		List<String> result = new ArrayList<String>();
		for (UploadServer.Part part : request) {
			if (part.name.equals(name)) {
				result.add(part.text());
			}
		}
		return result;
	}

	static String text(List<UploadServer.Part> request, String name) {
		List<String> values = texts(request, name);
		assertEquals(name, 1, values.size());
		return values.get(0);
	}

	@Test
	public void packagesHoldFilesPerPackageAndTheChunksOfAFileAddUpToIt() throws Exception {
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("received"), "/upload");
		final URL url = new URL("http://127.0.0.1:" + server.getPort() + "/upload");
		File[] files = {png("a.png", 700), png("b.png", 450), png("c.png", 300)};
		try (LicensedPage page = new LicensedPage("FilesPerPackage", "2", "ChunkSize", "64")) {
			page.call("AddConverter", "SourceFile");
			page.call("AddCustomField", "tag", "red", "true");
			page.call("AddCustomField", "tag", "blue", "true");
			page.call("AddCustomField", "user", "ann", "false");
			page.call("AddCustomField", "user", "bob", "false");
			ImageEntry[] entries = new ImageEntry[files.length];
			for (int i = 0; i < files.length; i++) {
				entries[i] = page.add(files[i]);
			}
			ChunkUploader chunks = new ChunkUploader(page.settings);
			chunks.listener = new PackageCallback() {
				public void onPackageCreated(UploadPackage uploadPackage) {
				}

				public void sendPackage(UploadPackage uploadPackage) {
					for (Iterator it = uploadPackage.iterator(); it.hasNext(); ) {
						try {
							((RequestBuilder) it.next()).execute(url, new DefaultHttpClient(), new BasicHttpContext());
						} catch (Exception e) {
							throw new AssertionError(e);
						}
					}
				}
			};
			chunks.upload(entries);
		} finally {
			server.stop();
		}

		Map<String, ByteArrayOutputStream> received = new LinkedHashMap<String, ByteArrayOutputStream>();
		Map<String, String> counts = new LinkedHashMap<String, String>();
		String guid = text(server.requests().get(0), "PackageGuid");
		String lastPackage = null;
		for (List<UploadServer.Part> request : server.requests()) {
			String index = text(request, "PackageIndex");
			assertEquals("2", text(request, "PackageCount"));
			assertEquals(guid, text(request, "PackageGuid"));
			if (!index.equals(lastPackage)) {
				assertEquals("first request of a package", index.equals("0") ? "2" : "1", text(request, "PackageFileCount"));
				assertEquals(Arrays.asList("red", "blue"), texts(request, "tag"));
				assertEquals(Arrays.asList("bob"), texts(request, "user"));
				lastPackage = index;
			} else {
				assertEquals(Collections.emptyList(), texts(request, "tag"));
			}
			for (UploadServer.Part part : request) {
				if (part.fileName != null) {
					String item = part.name.substring("File0_".length());
					String key = index + "/" + part.name;
					if (!received.containsKey(key)) {
						received.put(key, new ByteArrayOutputStream());
						counts.put(key, text(request, "File0ChunkCount_" + item));
					}
					assertEquals(key, counts.get(key), text(request, "File0ChunkCount_" + item));
					assertEquals(key, String.valueOf(chunkIndex(server.requests(), request, key)), text(request, "File0ChunkIndex_" + item));
					received.get(key).write(part.data);
				}
			}
		}
		assertEquals(Arrays.asList("0/File0_0", "0/File0_1", "1/File0_0"), new ArrayList<String>(received.keySet()));
		int i = 0;
		for (String key : received.keySet()) {
			assertArrayEquals(key, Files.readAllBytes(files[i++].toPath()), received.get(key).toByteArray());
		}
	}

	/** How many chunks of the file came in the requests before this one. */
	static int chunkIndex(List<List<UploadServer.Part>> requests, List<UploadServer.Part> request, String key) {
		int count = 0;
		for (List<UploadServer.Part> earlier : requests) {
			if (earlier == request) {
				break;
			}
			for (UploadServer.Part part : earlier) {
				if (part.fileName != null && key.equals(text(earlier, "PackageIndex") + "/" + part.name)) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void theStatusDecidesBetweenSuccessAndTheErrorCode() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getRequestBody().readAllBytes();
				String path = exchange.getRequestURI().getPath();
				int status = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
				if (path.contains("located")) {
					exchange.getResponseHeaders().add("Location", "http://127.0.0.1/elsewhere");
				}
				byte[] body = ("answer " + status).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try (LicensedPage page = new LicensedPage()) {
			RequestBuilder ok = send(page, base + "/fine/200", -1);
			assertEquals(200, ok.getResponseCode());
			assertEquals("answer 200", ok.getResponseBody());

			UploadException missing = failure(page, base + "/missing/404", 2, 404);
			assertEquals("127.0.0.1/missing/404", missing.details);
			assertEquals("answer 404", missing.response);
			assertEquals("http://127.0.0.1/elsewhere", failure(page, base + "/located/302", 11, 302).response);
			assertEquals("without a Location, the body", "answer 302", failure(page, base + "/moved/302", 11, 302).response);
			assertEquals("answer 500", failure(page, base + "/broken/500", 4, 500).response);
			failure(page, base + "/forbidden/403", 4, 403);
		} finally {
			server.stop(0);
		}
	}

	static RequestBuilder send(LicensedPage page, String url, int errorCode) throws Exception {
		RequestBuilder request = new RequestBuilder(page.settings);
		request.addField("0", PostField.PackageIndex);
		request.execute(new URL(url), new DefaultHttpClient(), new BasicHttpContext());
		return request;
	}

	static UploadException failure(LicensedPage page, String url, int errorCode, int status) throws Exception {
		try {
			send(page, url, errorCode);
		} catch (UploadException e) {
			assertEquals(url, errorCode, e.errorCode);
			assertEquals(url, status, e.httpStatus);
			return e;
		}
		fail(url + " succeeded");
		return null;
	}

	@Test
	public void aFailedRequestIsRetriedUntilTheAttemptCountWhileAPackageIsSent() throws Exception {
		try (LicensedPage page = new LicensedPage("AutoRecoveryMaxAttemptCount", "3", "AutoRecoveryTimeout", "0")) {
			PackageRetryHandler retries = new PackageRetryHandler(new PackageUploader(page.settings));
			BasicHttpContext sending = new BasicHttpContext();
			UploadPackage uploadPackage = new UploadPackage("guid", 0, 1, Collections.emptyList(), ProgressBasis.ByPackageSize);
			final List<Float> restarts = new ArrayList<Float>();
			uploadPackage.listener = new PackageProgressListener() {
				public void onPackageProgress(UploadPackage p, float percent, ProgressInfo info) {
					restarts.add(percent);
				}
				public void onPackageStart(UploadPackage p) {
				}
				public boolean confirmPackage(UploadPackage p, String response) {
					return true;
				}
				public void onPackageCancelled() {
				}
				public void onFileUploaded(int status, String response) {
				}
			};
			sending.setAttribute("lannefen_current_package_instance", uploadPackage);
			uploadPackage.progress.onProgress(1, 50, 100, new ProgressInfo(0, 0, 50, 100));
			assertTrue(retries.retryRequest(new IOException(), 1, sending));
			assertEquals("the retry starts the transfer again", Arrays.asList(25f, 0f), restarts);
			assertTrue(retries.retryRequest(new IOException(), 2, sending));
			assertFalse("the third attempt was the last", retries.retryRequest(new IOException(), 3, sending));
			assertFalse("no package is being sent", retries.retryRequest(new IOException(), 1, new BasicHttpContext()));
		}
	}

	@Test
	public void progressIsTheWeightedMeanOfItsStagesAndSumsTheirCounts() throws Exception {
		final List<String> reports = new ArrayList<String>();
		WeightedProgress progress = new WeightedProgress(7, 2);
		progress.listener = new ProgressListener() {
			public void onProgress(int id, float percent, float max, ProgressInfo info) {
				reports.add(id + ": " + percent + "% files " + info.uploadedFiles + "/" + info.totalFiles + " bytes " + info.uploadedBytes + "/" + info.totalBytes);
			}
		};
		progress.setWeight(0, 300);
		progress.onProgress(0, 50, 200, new ProgressInfo(1, 2, 10, 40));
		progress.onProgress(1, 1, 2, new ProgressInfo(0, 3, 5, 60));
		progress.onProgress(1, 1.001f, 2, new ProgressInfo(0, 3, 5, 60));
		progress.onProgress(1, 1.001f, 2, new ProgressInfo(1, 3, 5, 60));
		progress.setTotalSize(500);
		progress.onProgress(1, 2, 2, new ProgressInfo(3, 3, 60, 60));
		assertEquals(Arrays.asList("7: 18.75% files 1/2 bytes 10/40", "7: 31.25% files 1/5 bytes 15/100",
				"7: 31.2625% files 2/5 bytes 15/100", "7: 43.75% files 4/5 bytes 70/500"), reports);

		// a second pass of the upload: one item sent before, two in this pass's one package
		reports.clear();
		try (LicensedPage page = new LicensedPage()) {
			Uploader uploader = new Uploader(page.settings);
			uploader.listeners.add(new UploadListener() {
				public void onProgress(float percent, int files, int totalFiles, long bytes, long totalBytes) {
					reports.add(percent + "% files " + files + "/" + totalFiles);
				}
				public void onUploadStarted() {
				}
				public void onUploadFinished(int code, String response) {
				}
				public void onFileError(int code, int status, String response, String details) {
				}
				public void onProgressCompleted() {
				}
				public void onPackageStarted(UploadPackage uploadPackage) {
				}
				public boolean onPackageUploaded(UploadPackage uploadPackage, String response) {
					return true;
				}
				public void onPackageCancelled() {
				}
				public void onFileUploaded(int status, String response) {
				}
			});
			uploader.completedItems.add(page.add(png("sent.png", 100)));
			UploadProgressTracker tracker = uploader.progressTracker;
			tracker.beginPackage(2, 0);
			tracker.startPackage(1);
			UploadPackage uploadPackage = new UploadPackage("guid", 0, 1, Collections.emptyList(), ProgressBasis.ByPackageSize);
			tracker.onPackageProgress(uploadPackage, 50, new ProgressInfo(1, 2, 0, 0));
			assertEquals("never 100% before this pass is sent",
					Arrays.asList("33.333332% files 1/3", "33.333332% files 1/3", "66.666664% files 2/3"), reports);
		}
	}
}
