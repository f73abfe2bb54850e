package com.lannefen.imageuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannefen.imageuploader.gui.editor.DescriptionDialog;
import com.lannefen.imageuploader.gui.editor.ImageEditorDialog;
import com.lannefen.imageuploader.gui.editor.ImageViewPanel;
import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;
import com.lannefen.imageuploader.gui.editor.viewport.ViewportController;
import com.lannefen.imageuploader.gui.listviews.ListViewComponent;

/** Job 4: the image editor and the description editor, opened from the page and the list. */
public class ImageEditorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A failed test leaves no editor open for the next one. */
	@After
	public void closeEditors() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					if (w instanceof ImageEditorDialog || w instanceof DescriptionDialog) {
						w.dispose();
					}
				}
			}
		});
	}

	@Test
	public void theEditorRotatesCropsAndDescribesAnItemAndCancelKeepsIt() throws Exception {
		File a = Page.image(folder.getRoot(), "a.jpg", 400, 300, Color.RED);
		try (Page page = Page.open("PaneLayout", "OnePane")) {
			page.add(a);
			loaded(page, 1);
			Thread editor = showEditor(page, 0);
			final ImageEditorDialog dialog = Page.dialog(ImageEditorDialog.class);
			press(dialog, "Rotate");
			// a drag in the turned view selects 100x150 of it; Save crops to it
			drag(dialog, new Point(10, 20), new Point(110, 170));
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Page.find(dialog, JTextArea.class).setText("Sunset");
				}
			});
			press(dialog, "Save and close");
			editor.join(5000);
			assertEquals(90L, page.call("getUploadFileAngle", "0"));
			assertArrayEquals(new int[] {20, 190, 150, 100}, (int[]) page.call("getUploadFileCropBounds", "0"));
			assertEquals("Sunset", page.call("getUploadFileDescription", "0"));
			assertTrue(page.waitFor("ImageEditorClose", 1));
			assertEquals(Arrays.asList("call onImageRotated()", "call onImageEditorClose(0, Ok)"), last(page, 2));

			// Cancel leaves the item as it was
			editor = showEditor(page, 0);
			press(Page.dialog(ImageEditorDialog.class), "Rotate");
			press(Page.dialog(ImageEditorDialog.class), "Cancel");
			editor.join(5000);
			assertEquals(90L, page.call("getUploadFileAngle", "0"));
			assertTrue(page.waitFor("ImageEditorClose", 2));
			assertEquals("call onImageEditorClose(0, Cancel)", last(page, 1).get(0));
		}
	}

	@Test
	public void theDescriptionEditorDescribesTheSelectionFromItsSharedTextOrAnUnselectedRowAloneFollowsThePageTextsAndEscapeKeepsAll() throws Exception {
		try (Page page = Page.open("PaneLayout", "OnePane")) {
			for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
				page.add(Page.image(folder.getRoot(), name, 60, 40, Color.RED));
			}
			loaded(page, 3);
			page.call("setUploadFileDescription", "0", "Same");
			page.call("setUploadFileDescription", "1", "Same");
			page.call("setUploadFileDescription", "2", "Other");
			page.call("setUploadFileSelected", "0", "true");
			page.call("setUploadFileSelected", "1", "true");
			// the text that all the selected items share is offered; Save describes them all
			editDescription(page, 1);
			DescriptionDialog dialog = Page.dialog(DescriptionDialog.class);
			assertEquals("Same", Page.find(dialog, JTextArea.class).getText());
			type(dialog, "Two of them");
			press(dialog, "Save");
			Page.settle();
			assertEquals(Arrays.asList("Two of them", "Two of them", "Other"), descriptions(page));

			// a row outside the selection is described alone; blank text describes it as nothing
			page.call("setDescriptionEditorSaveButtonText", "Keep");
			editDescription(page, 2);
			dialog = Page.dialog(DescriptionDialog.class);
			assertEquals("Other", Page.find(dialog, JTextArea.class).getText());
			type(dialog, "   ");
			press(dialog, "Keep");
			Page.settle();
			assertEquals(Arrays.asList("Two of them", "Two of them", ""), descriptions(page));

			// items with different texts are offered none; Escape changes nothing
			page.call("SelectAll");
			editDescription(page, 0);
			dialog = Page.dialog(DescriptionDialog.class);
			final JTextArea text = Page.find(dialog, JTextArea.class);
			assertEquals("", text.getText());
			type(dialog, "All");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
				}
			});
			Page.settle();
			assertFalse(dialog.isShowing());
			assertEquals(Arrays.asList("Two of them", "Two of them", ""), descriptions(page));
		}
	}

	/**
	 * Chooses "Edit description..." in the context menu of the upload list's row, once the list's
	 * window has the focus, as after the user's click: the editor shown before has then lost it, and
	 * that late event would cancel the editor shown again.
	 */
	static void editDescription(final Page page, final int row) throws Exception {
		final boolean[] focused = {false};
		for (int i = 0; i < 200 && !focused[0]; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JComponent list = page.uploader.mainPanel.uploadPane.getListView().getComponent();
					focused[0] = SwingUtilities.getWindowAncestor(list).isFocused();
					list.requestFocus();
				}
			});
			Thread.sleep(focused[0] ? 0 : 50);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ListViewComponent list = (ListViewComponent) page.uploader.mainPanel.uploadPane.getListView();
				Point p = list.getItemBounds(row).getLocation();
				p.translate(5, 5);
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, MouseEvent.BUTTON3));
			}
		});
		final JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		// the editor is modal, so the click returns only when it closes
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (Component item : menu.getComponents()) {
					if ("EditDescription".equals(item.getName())) {
						menu.setVisible(false);
						((JMenuItem) item).doClick();
					}
				}
			}
		});
	}

	static void type(final DescriptionDialog dialog, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Page.find(dialog, JTextArea.class).setText(text);
			}
		});
	}

	static List<String> descriptions(Page page) throws Exception {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < (Integer) page.call("getUploadFileCount"); i++) {
			result.add((String) page.call("getUploadFileDescription", String.valueOf(i)));
		}
		return result;
	}

	@Test
	public void theSelectionKeepsTheCropRatioAndMinimumSizeAndTurnsWithTheImageUnlessFixed() throws Exception {
		File a = Page.image(folder.getRoot(), "a.jpg", 400, 300, Color.RED);
		try (Page page = Page.open("PaneLayout", "OnePane", "ImageEditorCropRatio", "4:3", "ImageEditorCropMinSize", "50")) {
			page.add(a);
			loaded(page, 1);
			Thread editor = showEditor(page, 0);
			ImageEditorDialog dialog = Page.dialog(ImageEditorDialog.class);
			// a wide drag is cut to 4:3
			drag(dialog, new Point(10, 10), new Point(210, 70));
			assertEquals(new Rectangle(10, 10, 80, 60), selection(dialog));
			// a drag inside it moves it, no further than the image's edge
			drag(dialog, new Point(50, 40), new Point(400, 300));
			assertEquals(new Rectangle(320, 240, 80, 60), selection(dialog));
			// a small one grows to 50 on its short side
			drag(dialog, new Point(300, 200), new Point(312, 209));
			assertEquals(new Rectangle(300, 200, 67, 50), selection(dialog));
			// turning keeps the selection on the same area, and the ratio turns to 3:4
			press(dialog, "Rotate");
			assertEquals(new Rectangle(50, 300, 50, 67), selection(dialog));
			drag(dialog, new Point(10, 10), new Point(210, 70));
			assertEquals(new Rectangle(10, 10, 50, 67), selection(dialog));
			press(dialog, "Cancel");
			editor.join(5000);

			// a fixed ratio stays 4:3 in the turned view
			page.call("setImageEditorCropRatio", "4:3;fixed");
			editor = showEditor(page, 0);
			dialog = Page.dialog(ImageEditorDialog.class);
			press(dialog, "Rotate");
			drag(dialog, new Point(10, 10), new Point(210, 70));
			assertEquals(new Rectangle(10, 10, 80, 60), selection(dialog));
			press(dialog, "Cancel");
			editor.join(5000);
		}
	}

	@Test
	public void escapeAndClosingTheWindowKeepThePageSetItemAndSendCancelAndAnUnchangedAngleIsNoRotation() throws Exception {
		File a = Page.image(folder.getRoot(), "a.jpg", 400, 300, Color.RED);
		try (Page page = Page.open("PaneLayout", "OnePane")) {
			page.add(a);
			loaded(page, 1);
			page.uploader.setUploadFileCropBounds(0, new int[] {100, 50, 200, 150});
			page.call("setUploadFileAngle", "0", "180");
			page.call("setUploadFileDescription", "0", "Kept");
			for (int way = 1; way <= 2; way++) {
				Thread editor = showEditor(page, 0);
				final ImageEditorDialog dialog = Page.dialog(ImageEditorDialog.class);
				press(dialog, "Rotate");
				drag(dialog, new Point(10, 20), new Point(110, 170));
				final boolean escape = way == 1;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						JTextArea text = Page.find(dialog, JTextArea.class);
						text.setText("Sunset");
						if (escape) {
							text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
						} else {
							dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
						}
					}
				});
				editor.join(5000);
				assertFalse(editor.isAlive());
				assertKept(page);
				assertTrue(page.waitFor("ImageEditorClose", way));
				assertEquals("call onImageEditorClose(0, Cancel)", last(page, 1).get(0));
			}
			// the editor starts from the item, so saving it unchanged keeps it
			Thread editor = showEditor(page, 0);
			press(Page.dialog(ImageEditorDialog.class), "Save and close");
			editor.join(5000);
			assertKept(page);
			assertTrue(page.waitFor("ImageEditorClose", 3));
			assertEquals("call onImageEditorClose(0, Ok)", last(page, 1).get(0));
			assertTrue(page.events("ImageRotated").isEmpty());
		}
	}

	private static void assertKept(Page page) throws Exception {
		assertEquals(180L, page.call("getUploadFileAngle", "0"));
		assertArrayEquals(new int[] {100, 50, 200, 150}, (int[]) page.call("getUploadFileCropBounds", "0"));
		assertEquals("Kept", page.call("getUploadFileDescription", "0"));
	}

	/** Waits until count items are in the upload list and each has loaded its image. */
	static void loaded(Page page, int count) throws Exception {
		UploadListTest.waitForCount(page, count);
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < 200 && !page.uploader.mainPanel.uploadPane.getQueue().getItem(i).canDownload(); j++) {
				Thread.sleep(50);
			}
		}
	}

	/** Calls ShowImageEditor as the page does; the call returns when the modal editor closes. */
	static Thread showEditor(final Page page, final int index) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					page.call("ShowImageEditor", String.valueOf(index));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		t.start();
		return t;
	}

	/** Presses the button with this text, on the event thread. */
	static void press(final Component root, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				AbstractButton button = button((java.awt.Container) root, text);
				assertTrue("no button " + text, button != null);
				button.doClick();
			}
		});
	}

	static AbstractButton button(java.awt.Container root, String text) {
		for (Component c : root.getComponents()) {
			AbstractButton found = c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) ? (AbstractButton) c
					: c instanceof java.awt.Container ? button((java.awt.Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Drags the mouse over the view from one image pixel of the view to another. */
	static void drag(final ImageEditorDialog dialog, final Point from, final Point to) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ViewportController viewport = Page.find(dialog, ImageViewPanel.class).getViewport();
				Point a = screen(dialog, from), b = screen(dialog, to);
				viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, a.x, a.y, 1, false, MouseEvent.BUTTON1));
				viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, b.x, b.y, 0, false, MouseEvent.BUTTON1));
				viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_RELEASED, 0, 0, b.x, b.y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** The point on screen that the view takes for this image pixel. */
	static Point screen(ImageEditorDialog dialog, Point p) {
		ImageViewPanel view = Page.find(dialog, ImageViewPanel.class);
		ImageRect screen = view.getImageBounds();
		double scale = (double) screen.width / view.getDisplaySize().width;
		return new Point(screen.x + onScreen(p.x, scale), screen.y + onScreen(p.y, scale));
	}

	private static int onScreen(int v, double scale) {
		int c = (int) Math.round(v * scale);
		while (Math.round(c / scale) < v) {
			c++;
		}
		while (Math.round(c / scale) > v) {
			c--;
		}
		return c;
	}

	static Rectangle selection(ImageEditorDialog dialog) {
		return Page.find(dialog, ImageViewPanel.class).getViewport().getSelection();
	}

	/** The last n calls the page received. */
	static List<String> last(Page page, int n) {
		List<String> r = page.host.received();
		List<String> calls = new ArrayList<String>();
		for (String s : r) {
			if (s.startsWith("call onImage")) {
				calls.add(s);
			}
		}
		return calls.subList(calls.size() - n, calls.size());
	}
}
