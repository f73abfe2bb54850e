package com.lannefen.imageuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannefen.imageuploader.gui.filepane.QueueView;
import com.lannefen.imageuploader.util.ExceptionLogger;

import host.UploadServer;

/**
 * Jobs 5-7: the page's Upload sends the upload list, converted, to ActionUrl on the upload server
 * stand-in, and the upload events reach the page.
 */
public class UploadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	UploadServer server;

	@Before
	public void startServer() throws Exception {
		server = UploadServer.start(0, folder.getRoot(), folder.newFolder("received"), "/upload");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	String actionUrl() {
		return "http://127.0.0.1:" + server.getPort() + "/upload";
	}

	/** Opens the licensed applet with ActionUrl and the params, and adds the files to its upload list in order. */
	static Page open(String actionUrl, File[] files, String... params) throws Exception {
		List<String> all = new ArrayList<String>(Arrays.asList("ActionUrl", actionUrl, "AutoRecoveryTimeout", "0"));
		all.addAll(Arrays.asList(params));
		Page page = Page.openApplet(LicensedUploader.class.getName(), null, all.toArray(new String[0]));
		for (int n = 1; n <= files.length; n++) {
			page.add(files[n - 1]);
			UploadListTest.waitForCount(page, n);
			assertEquals(files[n - 1].getName(), page.call("getUploadFileName", String.valueOf(n - 1)));
		}
		return page;
	}

	/** The upload events the page received, by name, Progress left out. */
	static List<String> uploadEvents(Page page) {
		List<String> result = new ArrayList<String>();
		for (String r : page.host.received()) {
			for (String e : new String[] {"BeforeUpload", "BeforePackageUpload", "BeforeSendRequest", "AfterSendRequest", "AfterPackageUpload", "AfterUpload", "Error"}) {
				if (r.startsWith("call on" + e + "(")) {
					result.add(e);
				}
			}
		}
		return result;
	}

	/** Waits up to 5 s for the upload pane's status line to read expected ("text | clear all" with its link) and returns it. */
	static String status(final Page page, String expected) throws Exception {
		final String[] seen = new String[1];
		for (int i = 0; i < 100 && !expected.equals(seen[0]); i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JLabel count = Page.find(Page.find(page.uploader, QueueView.class), JLabel.class);
					seen[0] = count.getText() + (count.getParent().getComponent(1).isVisible() ? " | clear all" : "");
				}
			});
		}
		return seen[0];
	}

	static Map<String, UploadServer.Part> fields(List<UploadServer.Part> parts) {
		Map<String, UploadServer.Part> result = new LinkedHashMap<String, UploadServer.Part>();
		for (UploadServer.Part p : parts) {
			result.put(p.name, p);
		}
		return result;
	}

	static String text(Map<String, UploadServer.Part> fields, String name) {
		UploadServer.Part p = fields.get(name);
		return p == null ? null : p.text();
	}

	static BufferedImage decode(UploadServer.Part part) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(part.data));
	}

	@Test
	public void uploadSendsTheSourceFilesAndTheirThumbnails() throws Exception {
		File red = Page.image(folder.getRoot(), "red.jpg", 400, 200, Color.RED);
		File blue = Page.image(folder.getRoot(), "blue.png", 100, 300, Color.BLUE);
		// modified in summer and in winter, in a zone with summer time
		red.setLastModified(1000000000000L);
		blue.setLastModified(1200000000000L);
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try (Page page = open(actionUrl(), new File[] {red, blue})) {
			assertEquals(0, page.call("AddConverter", "SourceFile"));
			assertEquals(1, page.call("AddConverter", "Thumbnail"));
			page.call("setConverterThumbnailWidth", "1", "80");
			page.call("setConverterThumbnailHeight", "1", "80");
			page.call("setUploadFileDescription", "1", "the blue one");
			page.host.runScript("cookie \"sid=42; theme=dark\"");
			page.call("Upload");
			assertTrue(page.waitFor("AfterUpload"));
			assertEquals(Arrays.asList("BeforeUpload", "BeforeSendRequest", "BeforePackageUpload", "AfterSendRequest",
					"AfterPackageUpload", "AfterUpload"), uploadEvents(page));
			assertTrue(page.events("Progress").get(page.events("Progress").size() - 1).startsWith("call onProgress(100, 2, 2, "));
			assertTrue(page.events("AfterUpload").get(0).contains("Upload received"));
			// the sent files left the list, and the status line no longer counts them
			assertEquals("No files to upload", status(page, "No files to upload"));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals(1, server.requests().size());
		assertEquals("sid=42; theme=dark", server.requestHeaders().get(0).get("Cookie").get(0));
		Map<String, UploadServer.Part> f = fields(server.requests().get(0));
		assertEquals("0", text(f, "PackageIndex"));
		assertEquals("1", text(f, "PackageCount"));
		assertEquals(36, text(f, "PackageGuid").length());
		assertEquals("2", text(f, "PackageFileCount"));
		assertEquals("red.jpg", text(f, "SourceName_0"));
		assertEquals("blue.png", text(f, "SourceName_1"));
		assertEquals("", text(f, "Description_0"));
		assertEquals("the blue one", text(f, "Description_1"));
		assertEquals("100", text(f, "SourceWidth_1"));
		// the UTC time takes the zone's offset at the time of the change
		assertEquals("2001:09:09 01:46:40", text(f, "SourceLastModifiedDateTime_0"));
		assertEquals("2008:01:10 21:20:00", text(f, "SourceLastModifiedDateTime_1"));
		assertEquals("2001:09:09 03:46:40", text(f, "SourceLastModifiedDateTimeLocal_0"));
		assertArrayEquals(Files.readAllBytes(red.toPath()), f.get("File0_0").data);
		assertArrayEquals(Files.readAllBytes(blue.toPath()), f.get("File0_1").data);
		assertEquals("SourceFile", text(f, "File0Mode_0"));
		assertEquals(String.valueOf(blue.length()), text(f, "File0Size_1"));
		assertEquals("Thumbnail", text(f, "File1Mode_0"));
		BufferedImage thumbnail = decode(f.get("File1_0"));
		assertEquals(80, thumbnail.getWidth());
		assertEquals(40, thumbnail.getHeight());
		assertEquals("80", text(f, "File1Width_0"));
		assertEquals("40", text(f, "File1Height_0"));
		assertEquals(String.valueOf(f.get("File1_0").data.length), text(f, "File1Size_0"));
		thumbnail = decode(f.get("File1_1"));
		assertEquals(27, thumbnail.getWidth());
		assertEquals(80, thumbnail.getHeight());
		assertEquals("1", text(f, "PackageComplete"));
		assertEquals("1", text(f, "RequestComplete"));
	}

	@Test
	public void filesPerPackageAndChunkSizeSplitTheRequests() throws Exception {
		File[] files = {Page.image(folder.getRoot(), "a.jpg", 300, 200, Color.RED),
				Page.image(folder.getRoot(), "b.jpg", 200, 300, Color.GREEN),
				Page.image(folder.getRoot(), "c.jpg", 250, 250, Color.BLUE)};
		try (Page page = open(actionUrl(), files, "FilesPerPackage", "2", "ChunkSize", "2000")) {
			page.call("AddConverter", "SourceFile");
			page.call("Upload");
			assertTrue(page.waitFor("AfterUpload"));
			assertEquals(2, page.events("BeforePackageUpload").size());
			assertEquals(2, page.events("AfterPackageUpload").size());
			assertEquals(server.requests().size(), page.events("BeforeSendRequest").size());
			assertEquals(server.requests().size(), page.events("AfterSendRequest").size());
		}
		List<List<UploadServer.Part>> requests = server.requests();
		Map<String, ByteArrayOutputStream> received = new LinkedHashMap<String, ByteArrayOutputStream>();
		String guid = text(fields(requests.get(0)), "PackageGuid");
		Map<String, Integer> lastRequest = new LinkedHashMap<String, Integer>();
		for (int r = 0; r < requests.size(); r++) {
			Map<String, UploadServer.Part> f = fields(requests.get(r));
			String packageIndex = text(f, "PackageIndex");
			assertEquals("2", text(f, "PackageCount"));
			assertEquals("1", text(f, "RequestComplete"));
			assertEquals("one guid ties the packages of an upload", guid, text(f, "PackageGuid"));
			assertEquals(lastRequest.containsKey(packageIndex), !f.containsKey("PackageFileCount"));
			lastRequest.put(packageIndex, r);
			int fileBytes = 0;
			for (UploadServer.Part p : requests.get(r)) {
				if (p.fileName != null) {
					String item = p.name.substring(p.name.indexOf('_') + 1);
					if (!received.containsKey(p.fileName)) {
						received.put(p.fileName, new ByteArrayOutputStream());
						assertEquals("0", text(f, "File0ChunkIndex_" + item));
					} else {
						assertEquals(p.fileName, "1", text(f, "File0ChunkIndex_" + item));
						assertEquals("2", text(f, "File0ChunkCount_" + item));
					}
					received.get(p.fileName).write(p.data);
					fileBytes += p.data.length;
				}
			}
			assertTrue(fileBytes < 2000);
		}
		assertEquals(2, lastRequest.size());
		for (int r = 0; r < requests.size(); r++) {
			assertEquals(lastRequest.containsValue(r), fields(requests.get(r)).containsKey("PackageComplete"));
		}
		for (File file : files) {
			assertArrayEquals(file.getName(), Files.readAllBytes(file.toPath()), received.get(file.getName()).toByteArray());
		}
	}

	/** A jpg with an EXIF (APP1) and an IPTC (APP13) segment after its SOI marker. */
	File photoWithMetadata() throws Exception {
		byte[] jpg = Files.readAllBytes(Page.image(folder.getRoot(), "plain.jpg", 400, 200, Color.RED).toPath());
		byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 1, 18, 0, 3, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0};
		byte[] iptc = {(byte) 0xFF, (byte) 0xED, 0, 34, 'P', 'h', 'o', 't', 'o', 's', 'h', 'o', 'p', ' ', '3', '.', '0', 0, '8', 'B', 'I', 'M', 4, 4, 0, 0, 0, 0, 0, 6, 28, 2, 5, 0, 1, 'T'};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(jpg, 0, 2);
		out.write(exif);
		out.write(iptc);
		out.write(jpg, 2, jpg.length - 2);
		File photo = new File(folder.getRoot(), "photo.jpg");
		Files.write(photo.toPath(), out.toByteArray());
		return photo;
	}

	static boolean contains(byte[] data, String text) throws Exception {
		return new String(data, "ISO-8859-1").contains(text);
	}

	static boolean isRed(int rgb) {
		return (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 60;
	}

	@Test
	public void convertersFollowTheirSettingsAndTheItemsRotationAndCrop() throws Exception {
		File photo = photoWithMetadata();
		File clear = new File(folder.getRoot(), "clear.png");
		ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB), "png", clear);
		try (Page page = open(actionUrl(), new File[] {photo, clear}, "HashAlgorithm", "MD5")) {
			String[][] thumbnails = {
				// width height fit quality copyExif copyIptc applyCrop background watermark
				{"80", "80", "Fit", "100", "false", "false", "true", "#ffffff", ""},
				{"80", "80", "Fit", "5", "true", "true", "true", "#ffffff", ""},
				{"80", "80", "Width", "90", "false", "false", "false", "#00ff00", ""},
				{"80", "80", "Fit", "90", "false", "false", "true", "#ffffff", "Text='W';Size=40;FillColor=#00ff00"}};
			for (int n = 0; n < thumbnails.length; n++) {
				String id = String.valueOf(page.call("AddConverter", "Thumbnail"));
				String[] t = thumbnails[n];
				page.call("setConverterThumbnailWidth", id, t[0]);
				page.call("setConverterThumbnailHeight", id, t[1]);
				page.call("setConverterThumbnailFitMode", id, t[2]);
				page.call("setConverterThumbnailJpegQuality", id, t[3]);
				page.call("setConverterThumbnailCopyExif", id, t[4]);
				page.call("setConverterThumbnailCopyIptc", id, t[5]);
				page.call("setConverterThumbnailApplyCrop", id, t[6]);
				page.call("setConverterThumbnailBgColor", id, t[7]);
				page.call("setConverterThumbnailWatermark", id, t[8]);
			}
			page.call("setConverterHash", "0", "SHA");
			page.call("AddConverter", "Icon");
			page.call("AddConverter", "Zip");
			page.call("AddConverter", "None");
			page.call("RemoveConverter", "6");
			// the item turns once its thumbnail is shown
			for (int i = 0; i < 100 && !Long.valueOf(90).equals(page.call("getUploadFileAngle", "0")); i++) {
				page.call("setUploadFileAngle", "0", "90");
				Thread.sleep(50);
			}
			page.uploader.setUploadFileCropBounds(0, new int[] {100, 0, 200, 100});
			page.call("Upload");
			assertTrue(page.waitFor("AfterUpload"));
		}
		Map<String, UploadServer.Part> f = fields(server.requests().get(0));
		assertEquals(ExceptionLogger.digest(Files.readAllBytes(photo.toPath()), "MD5"), text(f, "HashCodeMD5_0"));
		assertEquals(ExceptionLogger.digest(f.get("File0_0").data, "SHA"), text(f, "File0SHA_0"));
		assertEquals("90", text(f, "Angle_0"));
		assertEquals("100,0,200,100", text(f, "CropBounds_0"));
		// the crop, black then red, turned clockwise: black above red
		BufferedImage fit = decode(f.get("File0_0"));
		assertEquals(40, fit.getWidth());
		assertEquals(80, fit.getHeight());
		assertEquals("40", text(f, "File0Width_0"));
		assertEquals("80", text(f, "File0Height_0"));
		assertEquals(0, fit.getRGB(20, 10) & 0xE0E0E0);
		assertTrue(isRed(fit.getRGB(20, 70)));
		assertFalse(contains(f.get("File0_0").data, "Exif") || contains(f.get("File0_0").data, "Photoshop"));
		assertTrue(contains(f.get("File1_0").data, "Exif\u0000\u0000MM"));
		assertTrue(contains(f.get("File1_0").data, "Photoshop 3.0\u00008BIM"));
		assertTrue("lower quality, smaller file", f.get("File1_0").data.length < f.get("File0_0").data.length);
		assertFalse("copied only when asked", contains(f.get("File2_0").data, "Exif") || contains(f.get("File2_0").data, "Photoshop"));
		// the whole image, turned, to the width
		BufferedImage width = decode(f.get("File2_0"));
		assertEquals(80, width.getWidth());
		assertEquals(160, width.getHeight());
		assertEquals(0xFF00FF00, decode(f.get("File2_1")).getRGB(25, 25) & 0xFFF0FFF0);
		assertEquals(0xFFFFFFFF, decode(f.get("File0_1")).getRGB(25, 25) | 0x0F0F0F);
		BufferedImage watermarked = decode(f.get("File3_1"));
		int green = 0;
		for (int x = 0; x < 50; x++) {
			for (int y = 0; y < 50; y++) {
				int rgb = watermarked.getRGB(x, y);
				green += (rgb >> 8 & 0xFF) > 200 && (rgb >> 16 & 0xFF) < 60 ? 1 : 0;
			}
		}
		assertTrue(green > 20);
		assertEquals("Icon", text(f, "File4Mode_0"));
		assertEquals(16, decode(f.get("File4_0")).getWidth());
		assertEquals("16", text(f, "File4Width_0"));
		assertEquals("Zip", text(f, "File5Mode_1"));
		assertEquals("0", text(f, "File5Width_1"));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(f.get("File5_1").data));
		assertEquals("clear.png", zip.getNextEntry().getName());
		assertArrayEquals(Files.readAllBytes(clear.toPath()), zip.readAllBytes());
		assertEquals(null, f.get("File6Mode_0"));
	}

	@Test
	public void customAndStandardFieldMethodsChangeTheFieldsSent() throws Exception {
		File[] files = {Page.image(folder.getRoot(), "a.jpg", 30, 20, Color.RED), Page.image(folder.getRoot(), "b.jpg", 20, 30, Color.RED)};
		try (Page page = open(actionUrl(), files)) {
			page.call("AddConverter", "SourceFile");
			page.call("AddConverter", "Icon");
			page.call("AddCustomField", "color", "red", "false");
			page.call("AddCustomField", "color", "green", "false");
			page.call("AddCustomField", "color", "blue", "true");
			page.call("AddCustomField", "gone", "x", "false");
			page.call("RemoveCustomField", "gone");
			page.call("EnableStandardField", "SourceSize_[itemIndex]", "false");
			page.call("EnableStandardField", "Angle_1", "false");
			page.call("RenameStandardField", "Description_[itemIndex]", "Caption_[itemIndex]");
			page.call("Upload");
			assertTrue(page.waitFor("AfterUpload"));
		}
		Map<String, UploadServer.Part> f = fields(server.requests().get(0));
		// with no Thumbnail converter too, an icon reports its own size
		assertEquals("16", text(f, "File1Width_0"));
		assertEquals("16", text(f, "File1Height_1"));
		List<String> names = new ArrayList<String>();
		List<String> colors = new ArrayList<String>();
		for (UploadServer.Part p : server.requests().get(0)) {
			names.add(p.name);
			if (p.name.equals("color")) {
				colors.add(p.text());
			}
		}
		assertEquals(Arrays.asList("green", "blue"), colors);
		assertFalse(names.contains("gone"));
		assertFalse(names.contains("SourceSize_0") || names.contains("SourceSize_1"));
		assertTrue(names.contains("Angle_0"));
		assertFalse(names.contains("Angle_1"));
		assertTrue(names.containsAll(Arrays.asList("Caption_0", "Caption_1", "SourceWidth_0", "File0_1")));
		assertFalse(names.contains("Description_0"));
	}
}
