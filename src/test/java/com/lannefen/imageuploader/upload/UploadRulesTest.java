/*
 * Checks the upload classes directly or against a local HTTP server: how standard form fields are
 * switched and renamed, how chunked files are split and numbered, how a redirect becomes an error,
 * when a package retry happens, and how progress is weighted. Each test opens a LicensedPage in
 * try-with-resources and hands its settings to the classes under test. Files come from png in the
 * per-test temporary folder. The helpers texts and text read fields back from the parts that
 * UploadServer captured.
 */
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

/** The rules of the upload classes: field names, chunks, redirects, retries and progress. */
public class UploadRulesTest {

	/**
	 * A fresh folder is created before each test and deleted after it; png files and the server's
	 * roots and output folder live there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void allStandardFieldsGoOffButTheFilesOneComesBackAndAnEmptyNameUndoesARename() throws Exception {
		try (LicensedPage page = new LicensedPage()) {
			// With every standard field off, the asserts expect a disabled field to format as an
			// empty string, while the file field and custom fields keep their names.
			page.call("EnableAllStandardFields", "false");
			assertEquals("", PostField.PackageGuid.format(page.settings));
			assertEquals("", PostField.SourceName.format(page.settings, 0));
			assertEquals("the files are still sent", "File0_0", PostField.File.format(page.settings, 0, 0));
			assertEquals("Tag", PostField.Custom.format(page.settings, "Tag"));
			// A field is switched back on by its pattern name, and [itemIndex] is filled in: item
			// 4 gives SourceName_4.
			page.call("EnableStandardField", "SourceName_[itemIndex]", "true");
			assertEquals("SourceName_4", PostField.SourceName.format(page.settings, 4));

			// The rename is keyed by the standard pattern, not by the current name, and the new
			// name keeps the same placeholder.
			page.call("RenameStandardField", "SourceName_[itemIndex]", "Name[itemIndex]");
			assertEquals("Name4", PostField.SourceName.format(page.settings, 4));
			// An empty new name brings back the standard name, SourceName_4.
			page.call("RenameStandardField", "SourceName_[itemIndex]", "");
			assertEquals("SourceName_4", PostField.SourceName.format(page.settings, 4));
		}
	}

	/** A png padded after its end to the given size. */
	File png(String name, int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		// copyOf keeps the encoded image and zero-fills the rest up to size; if size is below the
		// encoded length, the image is cut and the loop adds nothing.
		byte[] data = Arrays.copyOf(out.toByteArray(), size);
		for (int i = out.size(); i < size; i++) {
			// Each padding byte holds its own position cut to a byte, so position 300 becomes 44.
			// A chunk stored at the wrong offset then changes the bytes the chunk test compares,
			// which all-zero padding could hide.
			data[i] = (byte) i;
		}
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), data);
		return file;
	}

	/**
	 * Gathers the text of every part with this field name in one request, in the order sent; the
	 * list is empty when the field is absent.
	 */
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
		// Exactly one part must carry the name, so a missing or repeated field fails with the
		// field name as the message.
		List<String> values = texts(request, name);
		assertEquals(name, 1, values.size());
		return values.get(0);
	}

	@Test
	public void aFileStartingInARequestFullerThanTheChunkSizeStillArrivesWhole() throws Exception {
		// Port 0 lets the system pick a free port; getPort gives the bound one for the URL.
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("received"), "/upload");
		final URL url = new URL("http://127.0.0.1:" + server.getPort() + "/upload");
		File[] files = {png("a.png", 700), png("b.png", 450)};
		// A chunk size of 64 is far below both file sizes, 700 and 450 bytes, so each file is sent
		// in several chunks.
		try (LicensedPage page = new LicensedPage("ChunkSize", "64")) {
			page.call("AddConverter", "SourceFile");
			ChunkUploader chunks = new ChunkUploader(page.settings);
			// The listener replaces normal sending: each request builder in the package runs in
			// turn on this thread with a fresh client, so the server sees requests in package
			// order. Any failure becomes an AssertionError that fails the test.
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
			chunks.upload(new ImageEntry[] {page.add(files[0]), page.add(files[1])});
		} finally {
			// The server stops even when the upload throws, which frees its port; the requests it
			// captured stay readable afterwards.
			server.stop();
		}

		// Rebuilds each file by appending its file parts in the order the server received them,
		// keyed by field name, and counts the chunks seen for each file.
		Map<String, ByteArrayOutputStream> received = new LinkedHashMap<String, ByteArrayOutputStream>();
		Map<String, Integer> chunkCount = new LinkedHashMap<String, Integer>();
		for (List<UploadServer.Part> request : server.requests()) {
			for (UploadServer.Part part : request) {
				if (part.fileName != null) {
					// The item index follows the field name's prefix: File0_1 gives 1, which names
					// that item's chunk index and chunk count fields.
					String item = part.name.substring("File0_".length());
					if (!received.containsKey(part.name)) {
						received.put(part.name, new ByteArrayOutputStream());
						chunkCount.put(part.name, 0);
					}
					// Each chunk must carry the number of chunks already seen for its file, so the
					// first is 0 and the second 1; a gap or a repeat fails.
					assertEquals(part.name, String.valueOf(chunkCount.get(part.name)), text(request, "File0ChunkIndex_" + item));
					chunkCount.put(part.name, chunkCount.get(part.name) + 1);
					received.get(part.name).write(part.data);
				}
			}
		}
		for (int i = 0; i < files.length; i++) {
			String name = "File0_" + i;
			// The joined chunks must equal the file on disk byte for byte.
			assertArrayEquals(name, Files.readAllBytes(files[i].toPath()), received.get(name).toByteArray());
			for (List<UploadServer.Part> request : server.requests()) {
				// The chunk count field is checked only in requests that carry it, and there it
				// must equal the number of chunks that arrived for that item.
				if (!texts(request, "File0ChunkCount_" + i).isEmpty()) {
					assertEquals(name, String.valueOf(chunkCount.get(name)), text(request, "File0ChunkCount_" + i));
				}
			}
		}
	}

	@Test
	public void aRedirectIsAnErrorThatCarriesItsLocationOrElseTheBody() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler answers with the status named by the last path segment: /moved/302 gives 302
		// with the body "answer 302".
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The request body is read in full before replying, so the client finishes sending
				// its form.
				exchange.getRequestBody().readAllBytes();
				String path = exchange.getRequestURI().getPath();
				int status = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
				// Only paths containing "located" get a Location header, so one server serves both
				// cases.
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
			// A 302 ends in an UploadException with error code 11, and its response is the
			// Location value when that header is present.
			assertEquals("http://127.0.0.1/elsewhere", failure(page, base + "/located/302", 11, 302).response);
			assertEquals("without a Location, the body", "answer 302", failure(page, base + "/moved/302", 11, 302).response);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Sends one form with the PackageIndex field to url on this thread and returns the builder
	 * when no exception is thrown.
	 */
	static RequestBuilder send(LicensedPage page, String url) throws Exception {
		RequestBuilder request = new RequestBuilder(page.settings);
		request.addField("0", PostField.PackageIndex);
		request.execute(new URL(url), new DefaultHttpClient(), new BasicHttpContext());
		return request;
	}

	/**
	 * Expects send to throw UploadException with the given error code and HTTP status, and returns
	 * it for further checks; a send that succeeds fails the test.
	 */
	static UploadException failure(LicensedPage page, String url, int errorCode, int status) throws Exception {
		try {
			send(page, url);
		} catch (UploadException e) {
			assertEquals(url, errorCode, e.errorCode);
			assertEquals(url, status, e.httpStatus);
			return e;
		}
		fail(url + " succeeded");
		return null;
	}

	@Test
	public void aRetryStartsTheTransferAgainAndHappensOnlyWhileAPackageIsSent() throws Exception {
		// Two recovery attempts are allowed, and the recovery timeout is 0.
		try (LicensedPage page = new LicensedPage("AutoRecoveryMaxAttemptCount", "2", "AutoRecoveryTimeout", "0")) {
			PackageRetryHandler retries = new PackageRetryHandler(new PackageUploader(page.settings));
			// The attribute set below marks this context as one in which uploadPackage is being
			// sent; the plain context at the end lacks it and gets no retry.
			BasicHttpContext sending = new BasicHttpContext();
			UploadPackage uploadPackage = new UploadPackage("guid", 0, 1, Collections.emptyList(), ProgressBasis.ByPackageSize);
			final List<Float> restarts = new ArrayList<Float>();
			// Records each percent the package reports, so the list shows the progress report and
			// then the restart.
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
			// A report of 50 out of 100 reaches the listener as 25, as the assert below expects.
			uploadPackage.progress.onProgress(1, 50, 100, new ProgressInfo(0, 0, 50, 100));
			// The retry is allowed, and it resets the package's progress, which the listener sees
			// as 0.
			assertTrue(retries.retryRequest(new IOException(), 1, sending));
			assertEquals("the retry starts the transfer again", Arrays.asList(25f, 0f), restarts);
			// Without the package attribute in the context, no retry is made, even at execution
			// count 1.
			assertFalse("no package is being sent", retries.retryRequest(new IOException(), 1, new BasicHttpContext()));
		}
	}

	@Test
	public void progressIsTheWeightedMeanOfItsStagesAndSumsTheirCounts() throws Exception {
		final List<String> reports = new ArrayList<String>();
		// Reports go out under id 7 for two stages. The asserts imply that stage 0 weighs 300 and
		// stage 1 weighs 100: stage 0 at 50 of 200 is 25%, and 25 × 300 / 400 gives 18.75.
		WeightedProgress progress = new WeightedProgress(7, 2);
		progress.listener = new ProgressListener() {
			public void onProgress(int id, float percent, float max, ProgressInfo info) {
				reports.add(id + ": " + percent + "% files " + info.uploadedFiles + "/" + info.totalFiles + " bytes " + info.uploadedBytes + "/" + info.totalBytes);
			}
		};
		progress.setWeight(0, 300);
		progress.onProgress(0, 50, 200, new ProgressInfo(1, 2, 10, 40));
		// Stage 1 at 1 of 2 adds 50 × 100 / 400 = 12.5, giving 31.25. File and byte counts are
		// summed over the stages: 1+0 of 2+3 files and 10+5 of 40+60 bytes.
		progress.onProgress(1, 1, 2, new ProgressInfo(0, 3, 5, 60));
		// This call moves the percent by only 0.0125 points with the same counts and adds no
		// report; the next one changes the uploaded file count and is reported at 31.2625%.
		progress.onProgress(1, 1.001f, 2, new ProgressInfo(0, 3, 5, 60));
		progress.onProgress(1, 1.001f, 2, new ProgressInfo(1, 3, 5, 60));
		// The set total replaces the summed byte total in later reports, so 100 becomes 500. The
		// percent still uses the stage weights: 18.75 + 100 × 100 / 400 = 43.75.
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
			// One item completed before and two in this pass's package make 3 files in the totals.
			uploader.completedItems.add(page.add(png("sent.png", 100)));
			UploadProgressTracker tracker = uploader.progressTracker;
			// The two reports made before any package progress both stay at 1 of 3 items,
			// 33.333332% as a float.
			tracker.beginPackage(2, 0);
			tracker.startPackage(1);
			UploadPackage uploadPackage = new UploadPackage("guid", 0, 1, Collections.emptyList(), ProgressBasis.ByPackageSize);
			// Half of the package, with 1 of its 2 files done, gives 1 + 1 of 3 files and 1/3 +
			// 50% × 2/3 = 2/3, printed as 66.666664.
			tracker.onPackageProgress(uploadPackage, 50, new ProgressInfo(1, 2, 0, 0));
			assertEquals("never 100% before this pass is sent",
					Arrays.asList("33.333332% files 1/3", "33.333332% files 1/3", "66.666664% files 2/3"), reports);
		}
	}
}
