package com.lannefen.imageuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.UploadServer;

/** Jobs 5-7: Upload sends the upload list with its converted files to ActionUrl. */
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

	static Map<String, UploadServer.Part> byName(List<UploadServer.Part> parts) {
		Map<String, UploadServer.Part> result = new LinkedHashMap<String, UploadServer.Part>();
		for (UploadServer.Part p : parts) {
			result.put(p.name, p);
		}
		return result;
	}

	@Test
	public void uploadSendsSourceFilesAndThumbnails() throws Exception {
		File red = Page.image(folder.getRoot(), "red.jpg", 400, 200, Color.RED);
		File blue = Page.image(folder.getRoot(), "blue.png", 100, 300, Color.BLUE);
		try (Page page = Page.openApplet(LicensedUploader.class.getName(), null, "ActionUrl", actionUrl())) {
			assertEquals(0, page.call("AddConverter", "SourceFile"));
			assertEquals(1, page.call("AddConverter", "Thumbnail"));
			page.call("setConverterThumbnailWidth", "1", "80");
			page.call("setConverterThumbnailHeight", "1", "80");
			page.add(red, blue);
			page.call("Upload");
			assertTrue(page.waitFor("AfterUpload"));
		}
		System.out.println("requests " + server.requests().size());
		for (UploadServer.Part p : server.requests().get(0)) {
			System.out.println(p.name + " " + p.fileName + " " + (p.fileName == null ? p.text() : p.data.length));
		}
		Map<String, UploadServer.Part> parts = byName(server.requests().get(0));
		assertEquals("0", parts.get("PackageIndex").text());
		assertEquals("1", parts.get("PackageCount").text());
		assertEquals("red.jpg", parts.get("SourceName_0").text());
		assertEquals("blue.png", parts.get("SourceName_1").text());
		assertArrayEquals(Files.readAllBytes(red.toPath()), parts.get("File0_0").data);
		assertArrayEquals(Files.readAllBytes(blue.toPath()), parts.get("File0_1").data);
		BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(parts.get("File1_0").data));
		assertEquals(80, thumb.getWidth());
		assertEquals(40, thumb.getHeight());
		assertEquals("1", parts.get("RequestComplete").text());
		assertEquals("1", parts.get("PackageComplete").text());
	}
}
