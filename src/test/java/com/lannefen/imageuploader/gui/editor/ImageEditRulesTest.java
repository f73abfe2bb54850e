package com.lannefen.imageuploader.gui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;
import com.lannefen.imageuploader.imaging.ImageUtils;

/** The geometry the image editor's crop and rotation rest on. */
public class ImageEditRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aSelectionInTheTurnedViewCropsTheSameAreaOfTheImage() throws Exception {
		File file = folder.newFile("a.png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
		ImageEntry image = new ImageEntry(file, new UploaderConfig());
		// the same selection of the view, turned by 90, 180 and 270 degrees, and the image area it shows
		Rectangle[] expected = {new Rectangle(20, 190, 150, 100), new Rectangle(290, 130, 100, 150), new Rectangle(230, 10, 150, 100)};
		for (int turns = 1; turns <= 3; turns++) {
			ImageEditState state = new ImageEditState(image);
			for (int i = 0; i < turns; i++) {
				state.rotate(90);
			}
			state.applyCrop(new ImageRect(10, 20, 100, 150));
			assertEquals(expected[turns - 1], state.copyCurrentRect(true));
			assertTrue(state.isCropped());
			// the view shows the image turned as ImageUtils turns it: the area is under the selection
			BufferedImage marked = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			Graphics g = marked.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(expected[turns - 1].x, expected[turns - 1].y, expected[turns - 1].width, expected[turns - 1].height);
			BufferedImage view = ImageUtils.rotateImage(marked, 90 * turns);
			assertEquals(15000, white(view, new Rectangle(10, 20, 100, 150)));
		}
		// a crop of the crop lies inside the first one
		ImageEditState state = new ImageEditState(image);
		state.rotate(90);
		state.applyCrop(new ImageRect(10, 20, 100, 150));
		assertEquals(new Dimension(100, 150), state.getCurrentSize());
		state.applyCrop(new ImageRect(10, 10, 50, 50));
		assertEquals(new Rectangle(30, 230, 50, 50), state.copyCurrentRect(true));
		// cancelling the crop shows the whole image again, still turned
		state.reset();
		assertEquals(new Rectangle(0, 0, 400, 300), state.copyCurrentRect(true));
		assertFalse(state.isCropped());
		assertEquals(90, state.getRotation());
		assertEquals(new Dimension(300, 400), state.getCurrentSize());
		// a crop past the image's edges is clamped into it
		image.setCropRect(new Rectangle(-10, 250, 50, 100));
		assertEquals(new Rectangle(0, 250, 40, 50), image.getCropRect());
	}

	private static int white(BufferedImage image, Rectangle r) {
		int count = 0;
		for (int x = r.x; x < r.x + r.width; x++) {
			for (int y = r.y; y < r.y + r.height; y++) {
				count += image.getRGB(x, y) == Color.WHITE.getRGB() ? 1 : 0;
			}
		}
		return count;
	}
}
