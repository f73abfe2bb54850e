/*
 * Opens ImageUploader1 with a Thumbnail applet named Thumbnail1 beside it and checks that setting
 * a Guid attaches the thumbnail to that upload item. Painting is checked by drawing the panel into
 * an offscreen image and sampling two pixels, retrying until the expected picture appears.
 * Attaching is retried by a timer whose pollState counts ticks and ends at -1. The tests check
 * that polling gives up, resumes on a new Guid, and that the thumbnail moves on a later Guid and
 * detaches on destroy.
 */
package com.lannefen.imageuploader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Thumbnail child applet beside ImageUploader1 on the same page. */
public class ThumbnailTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * ParentControlName ties Thumbnail1 to ImageUploader1; its click and init listeners name page
	 * functions that the host records.
	 */
	private static Page open() throws Exception {
		return Page.openApplet(ImageUploader.class.getName(), "<applet code=\"com.lannefen.imageuploader.Thumbnail\""
				+ " name=\"Thumbnail1\" width=\"120\" height=\"120\">\n<param name=\"ParentControlName\" value=\"ImageUploader1\">\n"
				+ "<param name=\"ClickListener\" value=\"onThumbnailClick\">\n"
				+ "<param name=\"InitCompleteListener\" value=\"onThumbnailInit\">\n</applet>\n");
	}

	/** The panel's painted pixels at the left and the right of its middle. */
	private static int[] paintedPixels(final Thumbnail thumbnail) throws Exception {
		final int[] rgb = new int[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Component panel = thumbnail.getContentPane().getComponent(0);
				BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				// Painting into a BufferedImage reads what the panel draws without depending on
				// the screen.
				panel.paint(g);
				g.dispose();
				// Samples a quarter and three quarters across at mid height; masking with 0xffffff
				// drops the alpha byte so plain RGB values compare.
				rgb[0] = image.getRGB(panel.getWidth() / 4, panel.getHeight() / 2) & 0xffffff;
				rgb[1] = image.getRGB(panel.getWidth() * 3 / 4, panel.getHeight() / 2) & 0xffffff;
			}
		});
		return rgb;
	}

	private static boolean shows(Thumbnail thumbnail, int left, int right) throws Exception {
		// Up to 100 tries 100 ms apart, about ten seconds, since the expected picture may not be
		// drawn yet.
		for (int i = 0; i < 100; i++) {
			int[] rgb = paintedPixels(thumbnail);
			if (near(rgb[0], left) && near(rgb[1], right)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	private static boolean near(int rgb, int expected) {
		// Shifts 0, 8 and 16 cover blue, green and red, and each may differ by up to 40, so
		// 0xe01010 still counts as near 0xff0000 (differences 31, 16, 16).
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((rgb >> shift & 0xff) - (expected >> shift & 0xff)) > 40) {
				return false;
			}
		}
		return true;
	}

	private static boolean attachedTo(Thumbnail thumbnail, ImageEntry item) throws Exception {
		for (int i = 0; i < 50 && !item.listeners.contains(thumbnail); i++) {
			Thread.sleep(100);
		}
		// Listening alone is not enough: the item must also be keeping its thumbnails.
		return item.listeners.contains(thumbnail) && item.keepThumbnails;
	}

	private static boolean attach(final Thumbnail thumbnail) throws Exception {
		final boolean[] result = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				result[0] = thumbnail.attachToParent();
			}
		});
		return result[0];
	}

	private static boolean stopsPolling(Thumbnail thumbnail) throws Exception {
		// Waits up to about five seconds for the timer to stop.
		for (int i = 0; i < 50 && thumbnail.timer.isRunning(); i++) {
			Thread.sleep(100);
		}
		return !thumbnail.timer.isRunning() && thumbnail.pollState == -1;
	}

	@Test
	public void thumbnailShowsTheChosenItemRepaintsOnRotationAndReportsClicks() throws Exception {
		File photo = Page.image(folder.getRoot(), "photo.png", 80, 40, Color.RED);
		final AtomicInteger repaints = new AtomicInteger();
		try (Page page = open()) {
			final Thumbnail thumbnail = (Thumbnail) page.uploader.getAppletContext().getApplet("Thumbnail1");
			// Counts dirty regions queued for the Thumbnail applet so the test can see that a
			// rotation triggers a repaint.
			RepaintManager.setCurrentManager(new RepaintManager() {
				@Override
				public void addDirtyRegion(Applet applet, int x, int y, int w, int h) {
					if (applet == thumbnail) {
						repaints.incrementAndGet();
					}
					super.addDirtyRegion(applet, x, y, w, h);
				}
			});
			FolderCountersTest.addAndWait(page, 1, photo);
			page.host.invoke("Thumbnail1.setGuid", (String) page.call("getUploadFileGuid", "0"));
			// Page.image paints the left half black and the rest red.
			assertTrue("the left half is black, the right half red", shows(thumbnail, 0x000000, 0xff0000));

			repaints.set(0);
			// Turning by 180 degrees swaps the halves, so the left sample becomes red.
			page.call("setUploadFileAngle", "0", "180");
			assertTrue(repaints.get() > 0);
			assertTrue("turned round", shows(thumbnail, 0xff0000, 0x000000));

			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Component panel = thumbnail.getContentPane().getComponent(0);
					// A click at (10, 10) on the panel must reach the page's onThumbnailClick.
					panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 10, 1, false));
				}
			});
			assertTrue(page.host.waitFor("onThumbnailClick", 5000));
			assertTrue(page.host.waitFor("onThumbnailInit", 5000));
		} finally {
			// Passing null restores Swing's default RepaintManager so the counting one does not
			// outlive this test.
			RepaintManager.setCurrentManager(null);
		}
	}

	@Test
	public void attachFailsWhileTheItemOrParentIsMissingAndPollingStopsAtItsLimitOrOnAttach() throws Exception {
		File photo = Page.image(folder.getRoot(), "photo.png", 80, 40, Color.RED);
		try (Page page = open()) {
			final Thumbnail thumbnail = (Thumbnail) page.host.getApplet("Thumbnail1");
			// No Guid has been set, so there is no item to attach to and the timer keeps polling.
			assertFalse("no item has the empty Guid", attach(thumbnail));
			assertTrue(thumbnail.timer.isRunning());
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// pollState is set on the event thread, where the timer ticks, one short of
					// the 200-tick limit.
					thumbnail.pollState = 199;
				}
			});
			assertTrue("gives up after 200 ticks", stopsPolling(thumbnail));

			FolderCountersTest.addAndWait(page, 1, photo);
			String guid = (String) page.call("getUploadFileGuid", "0");
			thumbnail.setParentControlName("Nobody");
			thumbnail.setGuid(guid);
			assertTrue("a new Guid polls again", thumbnail.timer.isRunning());
			// The item now exists, but the parent name points nowhere, so attaching fails.
			assertFalse("no parent of that name", attach(thumbnail));

			// With the right name restored, the still-running timer attaches without another
			// setGuid.
			thumbnail.setParentControlName("ImageUploader1");
			assertTrue(attachedTo(thumbnail, (ImageEntry) page.uploader.findUploadFile(guid)));
			assertTrue(stopsPolling(thumbnail));
		}
	}

	@Test
	public void laterGuidMovesTheThumbnailToAnotherItemAndDestroyDetachesIt() throws Exception {
		File first = Page.image(folder.getRoot(), "first.png", 40, 40, Color.RED);
		File second = Page.image(folder.getRoot(), "second.png", 40, 40, Color.BLUE);
		try (Page page = open()) {
			Thumbnail thumbnail = (Thumbnail) page.host.getApplet("Thumbnail1");
			FolderCountersTest.addAndWait(page, 2, first, second);
			ImageEntry firstItem = (ImageEntry) page.uploader.findUploadFile((String) page.call("getUploadFileGuid", "0"));
			String secondGuid = (String) page.call("getUploadFileGuid", "1");
			ImageEntry secondItem = (ImageEntry) page.uploader.findUploadFile(secondGuid);
			// The item's getDigest value serves as its Guid here.
			thumbnail.setGuid(firstItem.getDigest());
			assertTrue(attachedTo(thumbnail, firstItem));
			assertTrue(stopsPolling(thumbnail));

			thumbnail.setGuid(secondGuid);
			assertTrue(attachedTo(thumbnail, secondItem));
			// Moving to the second item detaches the thumbnail from the first and clears that
			// item's keepThumbnails.
			assertFalse(firstItem.listeners.contains(thumbnail) || firstItem.keepThumbnails);

			thumbnail.destroy();
			assertFalse(secondItem.listeners.contains(thumbnail) || secondItem.keepThumbnails);
		}
	}
}
