/*
 * Checks how colours, flags, charsets, sort modes and the converter list normalise or reject
 * values. It then uploads two files to a local UploadServer to see which converter rule each file
 * gets.
 */
package com.lannefen.imageuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.UploadServer;

/** The rules of the settings that params and setters fill, as the applet reads them back and uses them. */
public class SettingRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void flagsGradientsCharsetsSortKeysAndTheConverterCapKeepTheirRules() throws Exception {
		try (Page page = Page.open("HeaderColor", "#112233", "StatusPaneColor", "#010203;#040506;#070809",
				"EnableResumeUploadCallback", " TRUE ", "Charset", "no-such-charset")) {
			// One colour is doubled into a two-colour pair; a three-colour value is rejected and
			// the pair "#f7f7f7;#efefef" is reported instead.
			assertEquals("#112233;#112233", page.call("getHeaderColor"));
			assertEquals("#f7f7f7;#efefef", page.call("getStatusPaneColor"));
			// " TRUE " is trimmed and matched without regard to case, while "yes" reads as false.
			assertEquals("true", page.call("getEnableResumeUploadCallback"));
			page.call("setEnableResumeUploadCallback", "yes");
			assertEquals("false", page.call("getEnableResumeUploadCallback"));
			// An unknown charset falls back to UTF-8; a known one is reported by its upper-case
			// canonical name.
			assertEquals("UTF-8", page.call("getCharset"));
			page.call("setCharset", "iso-8859-1");
			assertEquals("ISO-8859-1", page.call("getCharset"));

			page.call("setFolderPaneSortMode", "size");
			assertEquals("Size", page.call("getFolderPaneSortMode"));
			// An unknown sort mode leaves the previous one, Size, in place.
			page.call("setFolderPaneSortMode", "Weight");
			assertEquals("Size", page.call("getFolderPaneSortMode"));

			for (int i = 0; i < 25; i++) {
				assertEquals(i, page.call("AddConverter", "SourceFile"));
			}
			// Indices run from 0 to 24; a 26th call returns 24 and the count stays 25.
			assertEquals(24, page.call("AddConverter", "Thumbnail"));
			assertEquals(25, page.call("getConverterCount"));
		}
	}

	@Test
	public void theFirstConverterRuleWhoseMaskTakesTheFileNameApplies() throws Exception {
		File red = Page.image(folder.getRoot(), "red.jpg", 60, 40, Color.RED);
		File blue = Page.image(folder.getRoot(), "blue.png", 100, 300, Color.BLUE);
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("received"), "/upload");
		try (Page page = Page.openApplet(LicensedUploader.class.getName(), null,
				"ActionUrl", "http://127.0.0.1:" + server.getPort() + "/upload")) {
			// "*.PNG" matches blue.png, so the mask test ignores case; red.jpg falls through to
			// "*.*".
			page.call("AddConverter", "*.PNG=Thumbnail;*.*=SourceFile");
			page.add(red);
			UploadListTest.waitForCount(page, 1);
			page.add(blue);
			UploadListTest.waitForCount(page, 2);
			page.call("Upload");
			assertTrue(page.waitFor("AfterUpload"));
		} finally {
			server.stop();
		}
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (UploadServer.Part part : server.requests().get(0)) {
			parts.put(part.name, part.data);
		}
		// The order of files in the request is not assumed: SourceName_0 tells whether the PNG is
		// file 0 or file 1.
		int png = "blue.png".equals(new String(parts.get("SourceName_0"), "UTF-8")) ? 0 : 1;
		BufferedImage thumbnail = ImageIO.read(new ByteArrayInputStream(parts.get("File0_" + png)));
		// The 100x300 image comes back as 40x120, the same 1:3 shape.
		assertEquals(40, thumbnail.getWidth());
		assertEquals(120, thumbnail.getHeight());
		// The JPEG under SourceFile is sent byte for byte as written.
		assertArrayEquals(Files.readAllBytes(red.toPath()), parts.get("File0_" + (1 - png)));
	}
}
