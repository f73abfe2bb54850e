/*
 * Checks FolderPath on a real temporary folder a/b holding x.jpg. A path made from a file ends at
 * that file's folder, and a copy can drop its last item to reach the parent. The root cannot climb
 * and has no folder, and a path turns invalid once its folder is deleted.
 */
package com.lannefen.imageuploader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The folder path that navigation and the parent folder command use. */
public class FolderPathTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aPathEndsAtAFolderClimbsToItsParentAndGoesInvalidWhenTheFolderGoes() throws Exception {
		File dir = folder.newFolder("a", "b");
		File image = new File(dir, "x.jpg");
		image.createNewFile();
		FolderPath path = new FolderPath(image);
		assertEquals(dir.getAbsolutePath(), path.getFolder().getAbsolutePath());
		assertTrue(path.isValid());

		// The copy climbs on its own, so path keeps its depth and the two no longer compare equal.
		FolderPath parent = new FolderPath(path);
		assertTrue(parent.removeLastItem());
		assertEquals(path.getDepth() - 1, parent.getDepth());
		assertEquals(dir.getParentFile().getAbsolutePath(), parent.getFolder().getAbsolutePath());
		assertFalse(FolderPath.pathsEqual(path, parent));

		FolderPath root = new FolderPath(FolderPath.ROOT);
		assertFalse(root.removeLastItem());
		assertEquals(0, root.getDepth());
		assertNull(root.getFolder());

		image.delete();
		// The file is deleted first because File.delete leaves in place a folder that still holds
		// files.
		dir.delete();
		assertFalse(path.isValid());
	}
}
