/*
 * Tests for the folder pane and the upload list. They cover natural name order, folder-first
 * sorting and text filtering, the checkbox that queues and unqueues rows, dropped URI lists and
 * moves within the list, the running size total, file masks, and tile text. Helpers run Swing
 * reads and actions through onEdt and wait on the event thread for the result. png writes files of
 * a chosen byte size, browse and shown read what the folder pane lists, and uploadList reads the
 * upload queue's own order, which can differ from the view's.
 */
package com.lannefen.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannefen.imageuploader.common.ExtensionFileFilter;
import com.lannefen.imageuploader.config.FileFilterSetting;
import com.lannefen.imageuploader.gui.filepane.FileListPane;
import com.lannefen.imageuploader.gui.filepane.UploadQueue;
import com.lannefen.imageuploader.gui.listviews.ListView;
import com.lannefen.imageuploader.gui.listviews.table.SortedItemModel;
import com.lannefen.imageuploader.gui.listviews.table.TextFilter;
import com.lannefen.imageuploader.gui.listviews.transfer.ListViewTransferHandler;
import com.lannefen.imageuploader.render.TextCollator;
import com.lannefen.imageuploader.util.ColumnId;

/** The rules of the folder pane and the upload list: sorting, filtering, checking, dropping, counting. */
public class ListRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The FutureTask runs inside invokeAndWait, so get() returns at once with the result, or
	 * throws ExecutionException wrapping whatever the task threw.
	 */
	static <T> T onEdt(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}

	static void onEdt(final Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/** A png padded after its end to the given size. */
	static File png(File dir, String name, int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		// Arrays.copyOf pads with zero bytes up to size, so the file length equals size; a size
		// below the encoded length leaves the png unpadded.
		byte[] data = Arrays.copyOf(out.toByteArray(), Math.max(size, out.size()));
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		return file;
	}

	/** Shows the folder in the folder pane and waits until it lists count items. */
	static ListView browse(Page page, File dir, int count) throws Exception {
		// The listing fills in asynchronously, so this polls up to 200 times at 50 ms and then
		// asserts the count, failing rather than hanging when it never matches.
		page.call("GoToFolder", dir.getPath());
		ListView view = Page.find(page.uploader.mainPanel, FileListPane.class).getListView();
		for (int i = 0; i < 200 && shown(view).size() != count; i++) {
			Thread.sleep(50);
		}
		assertEquals(count, shown(view).size());
		return view;
	}

	/** The names of the items the view shows, in its order. */
	static List<String> shown(final ListView view) throws Exception {
		// The model is read on the event thread so the names come from one consistent state of a
		// model the GUI may be updating.
		return onEdt(new Callable<List<String>>() {
			public List<String> call() {
				SortedItemModel model = view.getListViewModel();
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < model.getSize(); i++) {
					// Every shown element is taken as a ThumbnailItem, including folder rows.
					names.add(((ThumbnailItem) model.getElementAt(i)).getFileName());
				}
				return names;
			}
		});
	}

	static void sort(final ListView view, final ColumnId column) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// toggleSort flips the column's direction, which is why sortByName checks the
				// direction afterwards.
				view.getListViewModel().toggleSort(column);
			}
		});
	}

	static List<String> uploadList(Page page) throws Exception {
		List<String> names = new ArrayList<String>();
		// The queue keeps its own order, which sorting the view does not change until commitSort.
		for (Object item : page.uploader.mainPanel.uploadPane.getQueue().getItems()) {
			names.add(((ThumbnailItem) item).getFileName());
		}
		return names;
	}

	@Test
	public void namesCompareInNaturalOrderIgnoringCase() {
		List<String> names = new ArrayList<String>(Arrays.asList("img10.jpg", "x007", "IMG2.jpg", "b", "img1.jpg", "A", "x7", "img2b.jpg"));
		Collections.sort(names, new TextCollator());
		// Digit runs compare by value, so img2 comes before img10, and letters compare without
		// case, so A comes before b; x7 and x007 are equal in value, and x7 must come first.
		assertEquals(Arrays.asList("A", "b", "img1.jpg", "IMG2.jpg", "img2b.jpg", "img10.jpg", "x7", "x007"), names);
		// the order is the same whatever the order of the input
		List<String> mixed = new ArrayList<String>(Arrays.asList("0b", "00", "0a"));
		Collections.sort(mixed, new TextCollator());
		List<String> reversed = new ArrayList<String>(Arrays.asList("0a", "00", "0b"));
		Collections.sort(reversed, new TextCollator());
		// Sorting two orderings of the same three names must give the same list, so the comparator
		// keeps ties consistent.
		assertEquals(mixed, reversed);
	}

	/** Sorts the view by name, ascending. */
	static void sortByName(ListView view) throws Exception {
		sort(view, ColumnId.Name);
		// A first toggle may leave the column descending when it was already sorted, so a second
		// toggle makes the end state ascending either way.
		if (!view.getListViewModel().isPrimaryAscending()) {
			sort(view, ColumnId.Name);
		}
	}

	@Test
	public void foldersComeFirstBothWaysTheFilterNarrowsAndCommittingASortReordersTheList() throws Exception {
		File dir = folder.newFolder("pictures");
		new File(dir, "sub10").mkdir();
		new File(dir, "sub2").mkdir();
		File[] files = {png(dir, "img2.png", 100), png(dir, "img10.png", 100), png(dir, "a.png", 100)};
		// With FolderProcessingMode Show, subfolders are listed too: 2 folders and 3 files make
		// the 5 rows.
		try (Page page = Page.open("FolderProcessingMode", "Show")) {
			final ListView view = browse(page, dir, 5);
			sortByName(view);
			// Folders stay ahead of files, each group in natural order, so sub2 precedes sub10.
			assertEquals(Arrays.asList("sub2", "sub10", "a.png", "img2.png", "img10.png"), shown(view));
			sort(view, ColumnId.Name);
			// Reversing the sort reverses each group, but the folders still lead.
			assertEquals(Arrays.asList("sub10", "sub2", "img10.png", "img2.png", "a.png"), shown(view));
			onEdt(new Runnable() {
				public void run() {
					view.getListViewModel().setFilter(new TextFilter("IMG"));
				}
			});
			// "IMG" matches the lower-case names, and the folders drop out; getRowCount agrees
			// with what is shown.
			assertEquals(Arrays.asList("img10.png", "img2.png"), shown(view));
			assertEquals(2, view.getListViewModel().getRowCount());

			for (int i = 0; i < files.length; i++) {
				page.add(files[i]);
				UploadListTest.waitForCount(page, i + 1);
			}
			final SortedItemModel uploadModel = page.uploader.mainPanel.uploadPane.getListView().getListViewModel();
			sortByName(page.uploader.mainPanel.uploadPane.getListView());
			// Sorting the upload list's view leaves the queue in the order the files were added.
			assertEquals("sorting alone leaves the list as it is", Arrays.asList("img2.png", "img10.png", "a.png"), uploadList(page));
			onEdt(new Runnable() {
				public void run() {
					uploadModel.commitSort();
				}
			});
			// commitSort writes the view order into the queue and then clears the primary sort
			// column.
			assertEquals(Arrays.asList("a.png", "img2.png", "img10.png"), uploadList(page));
			assertNull(uploadModel.getPrimarySortColumn());
		}
	}

	@Test
	public void theCheckboxQueuesAndUnqueuesRowsButLeavesUploadingOnesAloneAndAFolderTakesOnlyItsOwnFiles() throws Exception {
		File dir = folder.newFolder("pictures");
		File x = png(folder.newFolder("pictures", "holiday"), "x.png", 100);
		File y = png(folder.newFolder("pictures", "holiday2"), "y.png", 100);
		png(dir, "a.png", 100);
		png(dir, "b.png", 200);
		png(dir, "c.png", 300);
		try (Page page = Page.open("FolderProcessingMode", "Show")) {
			final ListView view = browse(page, dir, 5);
			sortByName(view);
			assertEquals(Arrays.asList("holiday", "holiday2", "a.png", "b.png", "c.png"), shown(view));
			final ThumbnailItem[] items = new ThumbnailItem[3];
			for (int i = 0; i < 3; i++) {
				// Rows 0 and 1 are the two folders, so items holds a, b and c.
				items[i] = (ThumbnailItem) view.getListViewModel().getElementAt(i + 2);
			}
			click(view, 2);
			UploadListTest.waitForCount(page, 1);
			assertEquals(ItemState.Queued, items[0].getState());
			// A second click on the same row unqueues it and returns its state to Default.
			click(view, 2);
			UploadListTest.waitForCount(page, 0);
			assertEquals(ItemState.Default, items[0].getState());

			click(view, 3);
			UploadListTest.waitForCount(page, 1);
			// b is marked Uploading by hand, to check that the checkbox leaves such a row alone.
			items[1].setState(ItemState.Uploading);
			onEdt(new Runnable() {
				public void run() {
					view.setSelectedIndices(new int[] {2, 3, 4});
				}
			});
			click(view, 4);
			// Clicking an unchecked row inside the selection queues the whole selection; b keeps
			// Uploading and stays listed, so the count is 3.
			UploadListTest.waitForCount(page, 3);
			assertEquals(Arrays.asList(ItemState.Queued, ItemState.Uploading, ItemState.Queued),
					Arrays.asList(items[0].getState(), items[1].getState(), items[2].getState()));
			click(view, 2);
			// Clicking a checked row unqueues the selection except b, which is still uploading and
			// so is the one item left.
			UploadListTest.waitForCount(page, 1);
			assertEquals(Arrays.asList(ItemState.Default, ItemState.Uploading, ItemState.Default),
					Arrays.asList(items[0].getState(), items[1].getState(), items[2].getState()));
			onEdt(new Runnable() {
				public void run() {
					view.clearSelection();
				}
			});
			// Without a selection, a click on the uploading row alone changes neither its state
			// nor the count.
			click(view, 3);
			Page.settle();
			assertEquals(ItemState.Uploading, items[1].getState());
			assertEquals(1, page.call("getUploadFileCount"));

			page.add(x);
			UploadListTest.waitForCount(page, 2);
			page.add(y);
			UploadListTest.waitForCount(page, 3);
			// Row 0 is holiday, whose only image x is now queued, so the folder row shows Queued.
			assertEquals(ItemState.Queued, ((ThumbnailItem) view.getListViewModel().getElementAt(0)).getState());
			click(view, 0);
			UploadListTest.waitForCount(page, 2);
			// Unchecking holiday removes x but not y from holiday2, though its name starts with
			// the same text.
			assertEquals(Arrays.asList("b.png", "y.png"), uploadList(page));
		}
	}

	static void click(final ListView view, final int row) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// The click goes straight to the delegate with a null event, as a checkbox click
				// on that row.
				view.getDelegate().checkboxClicked(row, null);
			}
		});
	}

	static boolean drop(final JComponent target, final Transferable data) throws Exception {
		return onEdt(new Callable<Boolean>() {
			public Boolean call() {
				// importData returns whether the handler accepted the data; the test's asserts
				// rest on that value.
				return target.getTransferHandler().importData(target, data);
			}
		});
	}

	@Test
	public void aDroppedUriListAddsItsFilesSkipsCommentsAndFailsOnABadLineWhileItemsOfTheListMove() throws Exception {
		File a = png(folder.getRoot(), "a.png", 100);
		File b = png(folder.getRoot(), "b.png", 100);
		File c = png(folder.getRoot(), "c.png", 100);
		try (Page page = Page.open()) {
			final ListView list = page.uploader.mainPanel.uploadPane.getListView();
			JComponent target = list.getComponent();
			// the drop point is the pointer's; keep it off the window
			java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
			// Moves the real pointer to the screen's last pixel, so the drop falls at no row of
			// the list.
			new java.awt.Robot().mouseMove(screen.width - 1, screen.height - 1);
			// Lines are separated by CRLF; a line starting with # is skipped as a comment.
			assertTrue(drop(target, new StringSelection("# two files\r\n" + a.toURI() + "\r\n" + b.toURI() + "\r\n")));
			UploadListTest.waitForCount(page, 2);
			// One line that is not a URI fails the whole drop.
			assertFalse(drop(target, new StringSelection(c.toURI() + "\r\nnot a uri\r\n")));
			// An http URI also fails the drop, though the file URI before it is valid.
			assertFalse(drop(target, new StringSelection(c.toURI() + "\r\nhttp://127.0.0.1/c.png")));
			assertFalse("nothing but comments", drop(target, new StringSelection("# none")));
			Thread.sleep(300);
			// The sleep gives any late addition time to show up, so a count still at 2 means the
			// failed drops added nothing at all.
			assertEquals(2, page.call("getUploadFileCount"));
			assertTrue(drop(target, new StringSelection(c.toURI().toString())));
			UploadListTest.waitForCount(page, 3);
			assertEquals("without a position and a selection it goes first", Arrays.asList("c.png", "a.png", "b.png"), uploadList(page));

			// b and then c are selected, c last: both go after c, so b moves before a
			final Transferable selected = onEdt(new Callable<Transferable>() {
				public Transferable call() {
					// Selects b (row 2) and then c (row 0), in that order.
					list.setSelectedIndices(new int[] {2, 0});
					return ((ListViewTransferHandler) list.getComponent().getTransferHandler()).createTransferable(list.getComponent());
				}
			});
			// Dropping the list's own selection onto it moves the items rather than adding copies,
			// so the count stays 3.
			assertTrue(drop(target, selected));
			Page.settle();
			assertEquals(Arrays.asList("c.png", "b.png", "a.png"), uploadList(page));
			assertEquals(3, page.call("getUploadFileCount"));
		}
	}

	@Test
	public void theUploadListTotalLosesARemovedItemOnce() throws Exception {
		// The padded sizes make the queue total 1000 + 3000 = 4000 bytes.
		File a = png(folder.getRoot(), "a.png", 1000);
		File b = png(folder.getRoot(), "b.png", 3000);
		try (Page page = Page.open()) {
			page.add(a);
			UploadListTest.waitForCount(page, 1);
			page.add(b);
			UploadListTest.waitForCount(page, 2);
			UploadQueue queue = page.uploader.mainPanel.uploadPane.getQueue();
			assertEquals(4000, queue.getTotalSize());
			ThumbnailItem first = queue.getItem(0);
			page.call("UploadFileRemove", "0");
			UploadListTest.waitForCount(page, 1);
			assertEquals(3000, queue.getTotalSize());
			// Removing an item the queue no longer holds must not subtract its 1000 bytes again.
			queue.removeAndRefresh(first);
			assertEquals(3000, queue.getTotalSize());
		}
	}

	@Test
	public void theFileMaskFilterTakesFoldersAndNamesThatMatchAMask() throws Exception {
		// "*.*" is the default; setValue then replaces it with masks separated by semicolons.
		FileFilterSetting masks = new FileFilterSetting("*.*");
		masks.setValue("*.jpg;photo?.PNG");
		ExtensionFileFilter filter = new ExtensionFileFilter(masks);
		// A directory is accepted whatever the masks say.
		assertTrue(filter.accept(folder.newFolder("any.folder")));
		assertTrue(filter.accept(new File("HOLIDAY.JPG")));
		// Masks match without case, and ? stands for exactly one character, so photo12.png fails
		// and a name with a trailing .txt fails *.jpg.
		assertTrue(filter.accept(new File("photo1.png")));
		assertFalse(filter.accept(new File("photo12.png")));
		assertFalse(filter.accept(new File("holiday.jpg.txt")));
		assertEquals("*.jpg;photo?.PNG", filter.getDescription());
		masks.setValue("*.*");
		// The filter reads the setting each time, so changing the setting changes what the same
		// filter accepts.
		assertTrue("any name, with or without extension", filter.accept(new File("README")));
	}

	@Test
	public void aTileFillsItsTemplateWithTheNameTypeAndSizeItsColumnsShow() throws Exception {
		File dir = folder.newFolder("pictures");
		png(dir, "a&b<c>.png", 2048);
		// The template's fields are separated by | in the text the tile shows.
		try (Page page = Page.open("FolderPaneViewMode", "Tiles", "FolderPaneTileTemplate", "[FileName]|[FileType]|[FileSize]")) {
			final ListView view = browse(page, dir, 1);
			final ThumbnailItem item = (ThumbnailItem) view.getListViewModel().getElementAt(0);
			String text = onEdt(new Callable<String>() {
				public String call() {
					JList list = (JList) view.getComponent();
					Component tile = list.getCellRenderer().getListCellRendererComponent(list, item, 0, false, false);
					return html((Container) tile);
				}
			});
			// The file name is HTML-escaped inside the tile's html text.
			assertEquals("<html>a&amp;b&lt;c&gt;.png|" + item.getPath() + "|" + item.getTypeName() + "</html>", text);
			assertTrue(item.getTypeName(), item.getTypeName().startsWith("2"));
		}
	}

	/**
	 * Searches depth-first for a child whose class is named TileTextPane and returns its label
	 * text, or null when the tree has none.
	 */
	static String html(Container c) {
		for (Component child : c.getComponents()) {
			if (child.getClass().getSimpleName().equals("TileTextPane")) {
				return ((JLabel) child).getText();
			}
			if (child instanceof Container) {
				String text = html((Container) child);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
