/*
 * Two tests drive the uploader through Page. The first sets the information bar's colours by
 * parameter, shows a message and then an error with ShowInformationBar, and closes the bar with
 * its own button. The second uploads two files, one at a time, to a local UploadServer from the
 * licensed applet with original-file deletion enabled. It answers the delete confirmation No and
 * then Yes, and checks that both files were sent but only the second was removed from disk.
 */
package com.lannefen.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannefen.imageuploader.gui.InformationBar;
import com.lannefen.imageuploader.gui.buttons.ImageButton;

import host.UploadServer;

/** Job 9: the information bar and the confirmation before uploaded files are deleted. */
public class InformationBarAndDialogsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void informationBarShowsMessagesAndErrorsInTheirColoursUntilClosed() throws Exception {
		// The hex values are the RGB of Color.GREEN and Color.RED, which the background asserts
		// compare against.
		try (Page page = Page.open("InformationBarMessageColor", "#00FF00", "InformationBarErrorColor", "#FF0000")) {
			final InformationBar bar = page.uploader.settings.panelHolder.getInformationBar();
			assertFalse(bar.isVisible());
			page.call("ShowInformationBar", "Pick some photos", "message");
			Page.settle();
			assertTrue(bar.isShowing());
			assertEquals(Color.GREEN, bar.getBackground());
			// A second call replaces the text and the colour of the bar already shown, so no close
			// is needed between messages.
			page.call("ShowInformationBar", "That went wrong", "Error");
			assertEquals("That went wrong", Page.find(bar, JLabel.class).getText());
			assertEquals(Color.RED, bar.getBackground());
			final ImageButton close = Page.find(bar, ImageButton.class);
			assertTrue(close.isShowing());
			// The click runs on the event thread, as Swing components require.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					close.doClick();
				}
			});
			assertFalse(bar.isVisible());
		}
	}

	@Test
	public void uploadedFilesAreDeletedOnlyWhenTheUserConfirms() throws Exception {
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("received"), "/upload");
		File kept = Page.image(folder.getRoot(), "kept.jpg", 40, 30, Color.RED);
		File deleted = Page.image(folder.getRoot(), "deleted.jpg", 40, 30, Color.BLUE);
		// LicensedUploader's licence manager answers 0 to every check, so Upload is not refused
		// for want of a key.
		try (Page page = Page.openApplet(LicensedUploader.class.getName(), null, "ActionUrl",
				"http://127.0.0.1:" + server.getPort() + "/upload", "EnableOriginalFilesDeletion", "true")) {
			File[] files = {kept, deleted};
			for (int i = 0; i < files.length; i++) {
				page.add(files[i]);
				// Each round waits for a count of 1 because the previous round's file has already
				// left the list.
				UploadListTest.waitForCount(page, 1);
				page.call("Upload");
				final JOptionPane confirm = Page.dialog(JOptionPane.class);
				assertEquals("Are you sure you want to permanently delete uploaded items?", confirm.getMessage());
				// The first file is kept by answering No; the second is deleted by answering Yes.
				final int answer = i == 0 ? JOptionPane.NO_OPTION : JOptionPane.YES_OPTION;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						confirm.setValue(answer);
					}
				});
				// the uploaded file has left the list; AfterUpload comes after the answer
				UploadListTest.waitForCount(page, 0);
				// Polls up to 200 times at 50 ms, about 10 seconds, until AfterUpload has fired
				// i+1 times, so the next round starts only after this upload has ended.
				for (int wait = 0; wait < 200 && page.events("AfterUpload").size() <= i; wait++) {
					Thread.sleep(50);
				}
			}
			// Both files reach the server whatever the answer; the answer decides only deletion.
			assertEquals(2, server.requests().size());
			assertTrue(kept.exists());
			assertFalse(deleted.exists());
		} finally {
			// The server is stopped even when an assert fails.
			server.stop();
		}
	}
}
