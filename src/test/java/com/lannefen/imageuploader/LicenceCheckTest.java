package com.lannefen.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannefen.imageuploader.gui.GlassPane;

import host.UploadServer;

/** Job 10: Upload without a licence key, or with a malformed one, is refused and sends nothing. */
public class LicenceCheckTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void uploadWithoutAValidKeyShowsTheLicensingErrorAndSendsNothing() throws Exception {
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("received"), "/upload");
		String actionUrl = "http://127.0.0.1:" + server.getPort() + "/upload";
		try {
			// a key shorter than the setting allows is dropped; this one has the length but not the form
			for (String key : new String[] {null, "76FF1-00000-00000-00000-00000-00000X"}) {
				try (Page page = key == null ? Page.open("ActionUrl", actionUrl) : Page.open("ActionUrl", actionUrl, "LicenseKey", key)) {
					// the DEVELOPER/STAGING overlay needs a key of that kind
					assertFalse(page.uploader.getGlassPane() instanceof GlassPane);
					page.add(Page.image(folder.getRoot(), "a.jpg", 40, 30, Color.RED));
					UploadListTest.waitForCount(page, 1);
					page.call("Upload");
					final JOptionPane error = Page.dialog(JOptionPane.class);
					assertEquals(ProductInfo.licensingErrorMessage, error.getMessage());
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							error.setValue(JOptionPane.OK_OPTION);
						}
					});
					Page.settle();
					assertFalse(page.uploader.mainPanel.isUploading());
					assertTrue(page.events("BeforeUpload").isEmpty());
				}
			}
			assertTrue(server.requests().isEmpty());
		} finally {
			server.stop();
		}
	}
}
