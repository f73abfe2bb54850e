package com.lannefen.imageuploader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A folder of the folder pane shows as checked once every image in it is in the upload list: the
 * folder's tree node counts its Allowed images against the Queued ones as the list changes.
 */
public class FolderCountersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aFolderIsCheckedWhileAllItsImagesAreQueuedAndSiblingsCountApart() throws Exception {
		File photos = folder.newFolder("photos");
		File photos2 = folder.newFolder("photos2");
		File a = Page.image(photos, "a.jpg", 40, 30, Color.RED);
		File b = Page.image(photos, "b.jpg", 40, 30, Color.GREEN);
		File c = Page.image(photos2, "c.jpg", 40, 30, Color.BLUE);
		try (Page page = Page.open()) {
			addAndWait(page, 1, a);
			assertFalse(checked(page, photos));
			addAndWait(page, 2, b);
			assertTrue(checked(page, photos));
			addAndWait(page, 3, c);
			assertTrue(checked(page, photos));
			assertTrue(checked(page, photos2));
			page.call("UploadFileRemove", "0");
			UploadListTest.waitForCount(page, 2);
			assertFalse(checked(page, photos));
			assertTrue(checked(page, photos2));
		}
	}

	static void addAndWait(Page page, int count, File... files) throws Exception {
		page.add(files);
		UploadListTest.waitForCount(page, count);
	}

	/** The folder item's state as the folder pane reads it, on the event thread. */
	static boolean checked(final Page page, final File dir) throws Exception {
		final boolean[] result = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				result[0] = page.uploader.settings.canBeSelected(dir);
			}
		});
		return result[0];
	}
}
