package com.lannefen.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannefen.imageuploader.gui.InformationBar;
import com.lannefen.imageuploader.gui.filepane.FileListScrollPane;

/** Job 3: the upload list, built from the folder pane, the choosers, a drop and the clipboard, and the page's methods on it. */
public class UploadListTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void itemsCheckedChosenDroppedAndPastedJoinTheUploadList() throws Exception {
		File dir = folder.getRoot();
		File a = Page.image(dir, "a.jpg", 200, 100, Color.RED);
		File b = Page.image(dir, "b.png", 50, 40, Color.BLUE);
		File sub = folder.newFolder("sub");
		File c = Page.image(sub, "c.jpg", 400, 300, Color.GREEN);
		Page.image(sub, "d.jpg", 30, 20, Color.GREEN);
		try (final Page page = Page.open("PaneLayout", "ThreePanes")) {
			// an image on the clipboard is pasted from the upload pane's context menu as a png
			final BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] {DataFlavor.imageFlavor};
				}

				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return flavor.equals(DataFlavor.imageFlavor);
				}

				public Object getTransferData(DataFlavor flavor) {
					return image;
				}
			}, null);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JComponent list = page.uploader.mainPanel.uploadPane.getListView().getComponent();
					list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
					JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
					for (java.awt.Component item : menu.getComponents()) {
						if ("Paste".equals(item.getName())) {
							assertTrue(item.isVisible() && item.isEnabled());
							((JMenuItem) item).doClick();
						}
					}
					menu.setVisible(false);
				}
			});
			waitForCount(page, 1);
			String pasted = (String) page.call("getUploadFileName", "0");
			assertTrue(pasted, pasted.matches("Paste_[-\\d_]+\\.png"));
			assertEquals(20L, page.call("getUploadFileWidth", "0"));

			// the checkbox of an item in the folder pane adds it
			page.call("GoToFolder", dir.getPath());
			final FileListScrollPane folderPane = page.uploader.mainPanel.uploadPane.getParentPane();
			for (int i = 0; i < 200 && folderPane.getModel().getCount() < 2; i++) {
				Thread.sleep(50);
			}
			Page.settle();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					folderPane.getListView().getDelegate().checkboxClicked(1, null);
				}
			});
			waitForCount(page, 2);

			// AddFiles and AddFolders add what their choosers approve; a listed file is not added twice
			page.call("AddFiles");
			choose(c);
			waitForCount(page, 3);
			page.call("AddFolders");
			choose(sub);
			waitForCount(page, 4);
			drop(page, b, a);
			waitForCount(page, 5);
			// where a drop goes in depends on the pointer
			assertEquals(new TreeSet<String>(Arrays.asList(pasted, "a.jpg", "b.png", "c.jpg", "d.jpg")), new TreeSet<String>(names(page)));
		}
	}

	@Test
	public void pageMethodsReadChangeSelectAndRemoveItems() throws Exception {
		File a = Page.image(folder.getRoot(), "a.jpg", 200, 100, Color.RED);
		File b = Page.image(folder.getRoot(), "b.png", 50, 40, Color.BLUE);
		File c = Page.image(folder.getRoot(), "c.jpg", 400, 300, Color.GREEN);
		// in the one-pane layout SelectAll and DeselectAll act on the upload pane
		try (Page page = Page.open("PaneLayout", "OnePane")) {
			drop(page, a, b, c);
			waitForCount(page, 3);
			assertEquals(Arrays.asList("a.jpg", "b.png", "c.jpg"), names(page));
			assertEquals(b.length(), page.call("getUploadFileSize", "1"));
			assertEquals(50L, page.call("getUploadFileWidth", "1"));
			assertEquals(40L, page.call("getUploadFileHeight", "1"));
			page.call("setUploadFileDescription", "0", "Sunset");
			assertEquals("Sunset", page.call("getUploadFileDescription", "0"));
			// the angle applies once the item's image has loaded
			for (int i = 0; i < 100 && (Long) page.call("getUploadFileAngle", "0") != 90; i++) {
				page.call("setUploadFileAngle", "0", "90");
				Thread.sleep(50);
			}
			assertEquals(90L, page.call("getUploadFileAngle", "0"));

			page.call("SelectAll");
			Page.settle();
			assertEquals(true, page.call("getUploadFileSelected", "2"));
			page.call("DeselectAll");
			page.call("setUploadFileSelected", "1", "true");
			Page.settle();
			assertEquals(false, page.call("getUploadFileSelected", "2"));
			page.call("RemoveSelectedFiles");
			assertEquals(Arrays.asList("a.jpg", "c.jpg"), names(page));
			page.call("UploadFileRemoveByGuid", (String) page.call("getUploadFileGuid", "1"));
			page.call("UploadFileRemove", "5");
			assertEquals(Arrays.asList("a.jpg"), names(page));
			drop(page, b, c);
			waitForCount(page, 3);
			page.call("RemoveAllFiles");
			waitForCount(page, 0);
		}
	}

	@Test
	public void eachRestrictionRefusesAFileWithItsEventAndMessage() throws Exception {
		File dir = folder.getRoot();
		// the size rules come before the file mask
		File huge = new File(dir, "huge.dat");
		Files.write(huge.toPath(), new byte[60000]);
		File tiny = new File(dir, "tiny.dat");
		Files.write(tiny.toPath(), new byte[10]);
		File note = new File(dir, "note.txt");
		Files.write(note.toPath(), new byte[100]);
		File[] files = {huge, tiny, Page.image(dir, "wide.jpg", 400, 100, Color.RED), Page.image(dir, "tall.jpg", 100, 400, Color.RED),
				Page.image(dir, "narrow.jpg", 20, 100, Color.RED), Page.image(dir, "flat.jpg", 100, 20, Color.RED), note,
				Page.image(dir, "fine.jpg", 100, 100, Color.RED)};
		try (Page page = Page.open("MaxFileSize", "50000", "MinFileSize", "50", "MaxImageWidth", "300", "MaxImageHeight", "300",
				"MinImageWidth", "40", "MinImageHeight", "40", "FileMask", "*.jpg;*.png")) {
			// a file that breaks a rule is refused alone, and the rest of the batch goes on
			drop(page, files);
			waitForCount(page, 1);
			assertEquals("fine.jpg", page.call("getUploadFileName", "0"));
			String message = "The file 'note.txt' cannot be selected. This file has inadmissible name.";
			assertEquals(Arrays.asList("0 huge.dat", "1 tiny.dat", "3 wide.jpg", "3 tall.jpg", "4 narrow.jpg", "4 flat.jpg", "5 note.txt"),
					restrictions(page, 7));
			assertEquals("call onRestrictionFailed(5, note.txt, " + message + ")", page.events("RestrictionFailed").get(6));
			InformationBar bar = page.uploader.settings.panelHolder.getInformationBar();
			assertTrue(bar.isVisible());
			assertEquals(message, Page.find(bar, JLabel.class).getText());
		}
	}

	@Test
	public void theCountAndTotalSizeLimitsStopTheRestOfTheBatch() throws Exception {
		File[] files = new File[4];
		for (int i = 0; i < files.length; i++) {
			files[i] = Page.image(folder.getRoot(), i + ".jpg", 60, 60, Color.RED);
		}
		long size = files[0].length();
		try (Page page = Page.open("MaxFileCount", "3", "MaxTotalFileSize", String.valueOf(size * 5 / 2))) {
			drop(page, files);
			waitForCount(page, 2);
			assertEquals(Arrays.asList("7 2.jpg"), restrictions(page, 1));
			// a new limit empties the list
			page.call("setMaxTotalFileSize", "0");
			waitForCount(page, 0);
			drop(page, files);
			waitForCount(page, 3);
			assertEquals(Arrays.asList("7 2.jpg", "6 3.jpg"), restrictions(page, 2));
		}
	}

	/** The code and file name of each RestrictionFailed event, once count of them have come. */
	static List<String> restrictions(Page page, int count) throws Exception {
		for (int i = 0; i < 100 && page.events("RestrictionFailed").size() < count; i++) {
			Thread.sleep(50);
		}
		List<String> result = new java.util.ArrayList<String>();
		for (String event : page.events("RestrictionFailed")) {
			String[] args = event.substring(event.indexOf('(') + 1).split(", ");
			result.add(args[0] + " " + args[1]);
		}
		return result;
	}

	/** Sets the files in the open file chooser and approves them, as the user does. */
	static void choose(final File... files) throws Exception {
		final JFileChooser chooser = Page.dialog(JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFiles(files);
				chooser.approveSelection();
			}
		});
	}

	/** Drops the files on the upload pane as one file list, through its TransferHandler. */
	static void drop(final Page page, final File... files) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JComponent pane = page.uploader.mainPanel.uploadPane;
				TransferHandler.TransferSupport drop = new TransferHandler.TransferSupport(pane, new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] {DataFlavor.javaFileListFlavor};
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return flavor.equals(DataFlavor.javaFileListFlavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return Arrays.asList(files);
					}
				});
				assertTrue(pane.getTransferHandler().canImport(drop));
				assertTrue(pane.getTransferHandler().importData(drop));
			}
		});
	}

	/**
	 * Waits until the upload list holds count items and the adds have ended: an add counts its items
	 * on a pool thread, then restores the selection it found on the event thread.
	 */
	static void waitForCount(Page page, int count) throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) page.uploader.settings.threadPool;
		for (int i = 0; i < 200 && ((Integer) page.call("getUploadFileCount") != count || pool.getActiveCount() > 0); i++) {
			Thread.sleep(50);
		}
		Page.settle();
		assertEquals(count, page.call("getUploadFileCount"));
	}

	static List<String> names(Page page) throws Exception {
		String[] names = new String[(Integer) page.call("getUploadFileCount")];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) page.call("getUploadFileName", String.valueOf(i));
		}
		return Arrays.asList(names);
	}
}
