/*
 * Saves an upload list under a key, clears it and loads it back, checking that names, angles, crop
 * bounds and descriptions survive. A second test shows that loading adds only files not already
 * listed and still on disk, and that separate keys hold separate lists.
 */
package com.lannefen.imageuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import org.junit.Test;

/** Job 8: SaveUploadList, LoadUploadList and ResetUploadList keep the upload list in java.util.prefs. */
public class SaveUploadListTest {

	@Test
	public void savedListIsLoadedBackWithItsEditsAndResetForgetsIt() throws Exception {
		File dir = BrowseFoldersTest.folder("save");
		File a = Page.image(dir, "a.jpg", 300, 200, Color.RED);
		File b = Page.image(dir, "b.png", 100, 80, Color.BLUE);
		try (Page page = Page.open("PaneLayout", "OnePane")) {
			page.add(a);
			UploadListTest.waitForCount(page, 1);
			page.add(b);
			UploadListTest.waitForCount(page, 2);
			// an item turns once its thumbnail is decoded
			for (int i = 0; i < 100 && !page.uploader.findUploadFile((String) page.call("getUploadFileGuid", "0")).canDownload(); i++) {
				// Waits at most about five seconds, 100 polls of 50 ms, before setting the angle.
				Thread.sleep(50);
			}
			page.call("setUploadFileAngle", "0", "90");
			// Page.call passes only strings, so the int[] crop bounds are set on the uploader
			// object directly.
			page.uploader.setUploadFileCropBounds(1, new int[] {10, 5, 40, 30});
			page.call("setUploadFileDescription", "0", "first one");

			page.call("SaveUploadList", "SaveUploadListTest");
			page.call("RemoveAllFiles");
			UploadListTest.waitForCount(page, 0);
			page.call("LoadUploadList", "SaveUploadListTest");
			UploadListTest.waitForCount(page, 2);
			assertEquals("a.jpg", page.call("getUploadFileName", "0"));
			assertEquals("b.png", page.call("getUploadFileName", "1"));
			// Angles come back as Long values; the unedited item 1 stays at 0.
			assertEquals(90L, page.call("getUploadFileAngle", "0"));
			assertEquals(0L, page.call("getUploadFileAngle", "1"));
			assertArrayEquals(new int[] {10, 5, 40, 30}, (int[]) page.call("getUploadFileCropBounds", "1"));
			assertEquals("first one", page.call("getUploadFileDescription", "0"));
			assertEquals("", page.call("getUploadFileDescription", "1"));

			page.call("ResetUploadList", "SaveUploadListTest");
			page.call("RemoveAllFiles");
			UploadListTest.waitForCount(page, 0);
			page.call("LoadUploadList", "SaveUploadListTest");
			// After a reset there is no count change to wait for, so a fixed pause gives the load
			// time to add anything before the list is checked for emptiness.
			Thread.sleep(500);
			assertEquals(0, page.call("getUploadFileCount"));
		}
	}

	@Test
	public void loadingSkipsListedAndVanishedFilesAndKeysKeepTheirOwnLists() throws Exception {
		File dir = BrowseFoldersTest.folder("keys");
		File a = Page.image(dir, "a.jpg", 30, 20, Color.RED);
		File b = Page.image(dir, "b.jpg", 30, 20, Color.GREEN);
		File c = Page.image(dir, "c.jpg", 30, 20, Color.BLUE);
		try (Page page = Page.open("PaneLayout", "OnePane")) {
			page.add(a);
			UploadListTest.waitForCount(page, 1);
			page.add(b);
			UploadListTest.waitForCount(page, 2);
			page.call("SaveUploadList", "first");
			// Removing a leaves [b]; adding c makes [b, c], the list saved under "second", while
			// "first" holds [a, b].
			page.call("UploadFileRemove", "0");
			page.add(c);
			UploadListTest.waitForCount(page, 2);
			page.call("SaveUploadList", "second");

			// b is listed already, a comes back
			page.call("LoadUploadList", "first");
			// Only a is new, so the count goes from 2 to 3 and a lands at index 2.
			UploadListTest.waitForCount(page, 3);
			assertEquals("a.jpg", page.call("getUploadFileName", "2"));

			page.call("RemoveAllFiles");
			UploadListTest.waitForCount(page, 0);
			assertTrue(c.delete());
			// c no longer exists, so only b of [b, c] is loaded.
			page.call("LoadUploadList", "second");
			UploadListTest.waitForCount(page, 1);
			assertEquals("b.jpg", page.call("getUploadFileName", "0"));
			// Both keys are cleared so nothing saved here carries into later runs.
			page.call("ResetUploadList", "first");
			page.call("ResetUploadList", "second");
		}
	}
}
