package com.lannefen.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.lannefen.imageuploader.gui.filepane.FileListPane;
import com.lannefen.imageuploader.gui.foldertree.FolderTree;
import com.lannefen.imageuploader.gui.foldertree.FolderTreeNode;
import com.lannefen.imageuploader.gui.listviews.ListTable;

/** Job 2: the folder tree and the folder pane, its view modes and sort orders, and the navigation methods. */
public class BrowseFoldersTest {

	@Test
	public void folderPaneListsTheFolderInEachSortOrderAndViewModeAndNavigates() throws Exception {
		File dir = folder("browse");
		// names a b c; sizes a c b; types JPEG, JPEG, PNG; modified c a b; widths c b a
		Page.image(dir, "a.png", 400, 10, Color.WHITE).setLastModified(2000000000000L);
		Page.image(dir, "b.jpg", 200, 150, Color.RED).setLastModified(3000000000000L);
		Page.image(dir, "c.jpg", 50, 40, Color.GREEN).setLastModified(1000000000000L);
		File sub = new File(dir, "sub");
		sub.mkdir();
		Page.image(sub, "s.jpg", 30, 20, Color.BLUE);
		try (Page page = Page.open("PaneLayout", "ThreePanes")) {
			FileListPane pane = Page.find(page.uploader.mainPanel, FileListPane.class);
			FolderTree tree = Page.find(page.uploader.mainPanel, FolderTree.class);

			assertEquals(true, page.call("GoToFolder", dir.getPath()));
			assertEquals("a.png b.jpg c.jpg", listed(pane));
			assertTrue(tree.isShowing());
			assertEquals(dir, ((FolderTreeNode) tree.getSelectionPath().getLastPathComponent()).getFolder());
			assertEquals(1, page.events("FolderChange").size());

			// an earlier sort order breaks the ties of the next: the two JPEGs stay in Size order
			String[][] orders = {{"Size", "a.png c.jpg b.jpg"}, {"Type", "c.jpg b.jpg a.png"},
					{"Modified", "c.jpg a.png b.jpg"}, {"Dimensions", "c.jpg b.jpg a.png"}, {"Name", "a.png b.jpg c.jpg"}};
			for (String[] order : orders) {
				page.call("setFolderPaneSortMode", order[0]);
				assertEquals(order[0], page.call("getFolderPaneSortMode"));
				assertEquals(order[0], order[1], listed(pane));
			}
			// the current sort mode set again reverses the order
			page.call("setFolderPaneSortMode", "Name");
			assertEquals("c.jpg b.jpg a.png", listed(pane));

			String[] modes = {"Tiles", "List", "Details", "Thumbnails"};
			for (int i = 0; i < modes.length; i++) {
				page.call("setFolderPaneViewMode", modes[i]);
				assertTrue(page.waitFor("ViewChange", i + 1));
				assertEquals(modes[i], pane.getListView().getViewMode().toString());
				assertEquals(modes[i].equals("Details"), pane.getListView() instanceof ListTable);
				assertEquals("c.jpg b.jpg a.png", listed(pane));
			}
			assertEquals("call onViewChange(FolderPane)", page.events("ViewChange").get(3));

			// a folder chosen in the tree opens in the pane
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					TreePath path = tree.getSelectionPath();
					tree.setSelectionPath(path.pathByAddingChild(tree.getModel().getChild(path.getLastPathComponent(), 0)));
				}
			});
			assertEquals("s.jpg", listed(pane));
			assertEquals(sub, pane.getCurrentSelection().getFolder());
			assertEquals(true, page.call("GoToParentFolder"));
			assertEquals("c.jpg b.jpg a.png", listed(pane));
			assertEquals(true, page.call("GoToPreviousFolder"));
			assertEquals("s.jpg", listed(pane));
			assertEquals(true, page.call("CanGoToFolder", "HomeDirectory"));
			assertTrue(page.waitFor("FolderChange", 4));
		}
	}

	@Test
	public void navigationRefusesWhatItCannotOpenAndTheLastFolderIsRemembered() throws Exception {
		File dir = folder("rules");
		Page.image(dir, "a.jpg", 30, 20, Color.RED);
		new File(dir, "sub").mkdir();
		try (Page page = Page.open("PaneLayout", "TwoPanes", "FolderProcessingMode", "Show", "FolderPaneViewMode", "Details")) {
			FileListPane pane = Page.find(page.uploader.mainPanel, FileListPane.class);
			// the params read after FolderProcessingMode still count
			assertTrue(pane.getListView() instanceof ListTable);
			// two panes: the folder pane without the tree
			assertTrue(pane.isShowing());
			assertFalse(Page.find(page.uploader.mainPanel, FolderTree.class).isShowing());
			assertEquals(false, page.call("GoToPreviousFolder"));
			assertEquals(false, page.call("GoToFolder", new File(dir, "missing").getPath()));
			assertEquals(false, page.call("CanGoToFolder", dir.getPath()));
			assertTrue(page.events("FolderChange").isEmpty());

			// with FolderProcessingMode Show the pane lists folders, before the files; Enter opens
			// the selected folder, Backspace goes up
			page.call("GoToFolder", dir.getPath());
			assertEquals("sub a.jpg", listed(pane));
			press(pane, 0, KeyEvent.VK_ENTER);
			assertEquals("", listed(pane));
			press(pane, -1, KeyEvent.VK_BACK_SPACE);
			assertEquals("sub a.jpg", listed(pane));
			page.call("setFolderProcessingMode", "Skip");
			assertEquals("a.jpg", listed(pane));

			page.call("GoToFolder", "/");
			assertEquals(false, page.call("GoToParentFolder"));
			page.call("GoToFolder", dir.getPath());
			assertEquals("a.jpg", listed(pane));
		}
		try (Page page = Page.open("RememberLastVisitedFolder", "true")) {
			assertEquals(dir, Page.find(page.uploader.mainPanel, FileListPane.class).getCurrentSelection().getFolder());
		}
	}

	/** Selects the item at index (none when negative) and presses the key in the pane, as the user does. */
	private static void press(final FileListPane pane, final int index, final int key) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.getListView().setSelectedIndices(index < 0 ? new int[0] : new int[] {index});
				JComponent list = pane.getListView().getComponent();
				list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	static File folder(String prefix) throws Exception {
		File target = new File("target");
		target.mkdirs();
		return Files.createTempDirectory(target.toPath(), prefix).toFile().getAbsoluteFile();
	}

	/** The names the folder pane shows, in its order, once its folder has loaded. */
	static String listed(final FileListPane pane) throws Exception {
		final StringBuilder names = new StringBuilder();
		String last = null;
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					names.setLength(0);
					ListModel model = pane.getListView().getListViewModel();
					for (int j = 0; j < model.getSize(); j++) {
						names.append(j > 0 ? " " : "").append(((ThumbnailItem) model.getElementAt(j)).getFile().getName());
					}
				}
			});
			if (names.toString().equals(last) && pane.getViewport().getView() == pane.getListView().getComponent()) {
				break;
			}
			last = names.toString();
		}
		return last;
	}
}
