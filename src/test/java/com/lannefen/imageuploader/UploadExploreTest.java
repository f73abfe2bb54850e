package com.lannefen.imageuploader;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.UploadServer;

public class UploadExploreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	void dump(UploadServer server) {
		int i = 0;
		for (java.util.List<UploadServer.Part> req : server.requests()) {
			System.out.println("REQ " + i + " headers " + server.requestHeaders().get(i));
			for (UploadServer.Part p : req) {
				System.out.println("  " + p.name + " " + (p.fileName == null ? "= " + p.text() : "file " + p.fileName + " " + p.contentType + " " + p.data.length));
			}
			i++;
		}
	}

	@Test
	public void packagesAndChunks() throws Exception {
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("r"), "/upload");
		File a = Page.image(folder.getRoot(), "a.jpg", 300, 200, Color.RED);
		File b = Page.image(folder.getRoot(), "b.jpg", 200, 300, Color.GREEN);
		File c = Page.image(folder.getRoot(), "c.png", 50, 50, Color.BLUE);
		try (Page page = Page.openApplet(LicensedUploader.class.getName(), null, "ActionUrl", "http://127.0.0.1:" + server.getPort() + "/upload",
				"FilesPerPackage", "2", "ChunkSize", "3000")) {
			page.call("AddConverter", "SourceFile");
			page.call("AddConverter", "Icon");
			page.call("AddConverter", "Zip");
			page.call("AddCustomField", "color", "red", "false");
			page.call("AddCustomField", "color", "blue", "false");
			page.call("AddCustomField", "gone", "x", "false");
			page.call("RemoveCustomField", "gone");
			page.call("EnableStandardField", "SourceSize_[itemIndex]", "false");
			page.call("EnableStandardField", "Angle_1", "false");
			page.call("RenameStandardField", "Description_[itemIndex]", "Caption_[itemIndex]");
			page.host.runScript("cookie sid=42; theme=dark");
			page.add(a, b, c);
			page.call("Upload");
			assertTrue(page.waitFor("AfterUpload"));
			Thread.sleep(300);
			for (String r : page.host.received()) if (!r.contains("onTrace")) System.out.println("EV " + r);
		} finally {
			server.stop();
		}
		dump(server);
	}
}
