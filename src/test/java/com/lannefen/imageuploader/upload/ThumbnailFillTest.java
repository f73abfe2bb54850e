package com.lannefen.imageuploader.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.LicensedPage;
import com.lannefen.imageuploader.util.ItemType;
import com.lannefen.imageuploader.util.ValueHolder;

/** ThumbnailBuilder's converters for one upload item, with ThumbnailGenerator's single decode for all its thumbnails. */
public class ThumbnailFillTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static ThumbnailBuilder build(ImageEntry entry) {
		ValueHolder stage = new ValueHolder();
		stage.value = 0;
		ThumbnailBuilder builder = new ThumbnailBuilder(entry);
		builder.generateThumbnails(new ProgressNotifier(null, new WeightedProgress(0, 1), stage));
		return builder;
	}

	static byte[] bytes(InputStream stream) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = stream.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static BufferedImage image(ConvertedFile converted) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes(converted.stream)));
	}

	static void assertColor(Color expected, BufferedImage image, int x, int y) {
		Color actual = new Color(image.getRGB(x, y));
		assertTrue(expected + " at " + x + "," + y + " but " + actual, Math.abs(actual.getRed() - expected.getRed()) < 40
				&& Math.abs(actual.getGreen() - expected.getGreen()) < 40 && Math.abs(actual.getBlue() - expected.getBlue()) < 40);
	}

	static void turn(ImageEntry entry, int angle) {
		entry.requestRotation(angle);
		assertEquals(angle, entry.getRotation());
	}

	static void converter(LicensedPage page, int id, String... properties) throws Exception {
		for (int i = 0; i + 1 < properties.length; i += 2) {
			page.call("setConverter" + properties[i], String.valueOf(id), properties[i + 1]);
		}
	}

	/** A 400x200 png: the left half opaque black, the right half transparent. */
	File halfTransparent() throws Exception {
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 200, 200);
		g.dispose();
		File file = new File(folder.getRoot(), "half.png");
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	public void eachThumbnailGetsItsOwnSizeFitCropTurnAndBackgroundFromOneDecode() throws Exception {
		try (LicensedPage page = new LicensedPage()) {
			converter(page, (Integer) page.call("AddConverter", "Thumbnail"), "ThumbnailWidth", "100", "ThumbnailHeight", "100",
					"ThumbnailApplyCrop", "false", "ThumbnailBgColor", "#00FF00");
			converter(page, (Integer) page.call("AddConverter", "Thumbnail"), "ThumbnailWidth", "40", "ThumbnailHeight", "40",
					"ThumbnailBgColor", "#0000FF");
			converter(page, (Integer) page.call("AddConverter", "Thumbnail"), "ThumbnailFitMode", "ActualSize",
					"ThumbnailApplyCrop", "false", "ThumbnailBgColor", "#FF0000", "ThumbnailResizeQuality", "Low");
			page.call("AddConverter", "SourceFile");
			File source = halfTransparent();
			ImageEntry entry = page.add(source);
			turn(entry, 90);
			entry.setCropRect(new Rectangle(200, 0, 200, 200));

			ThumbnailBuilder builder = build(entry);
			assertEquals(4, builder.getItemCount());

			ConvertedFile whole = builder.getThumbnail(0);
			assertEquals(ItemType.Thumbnail, whole.type);
			assertEquals("turned a quarter", new Dimension(50, 100), whole.imageSize);
			BufferedImage image = image(whole);
			assertEquals(new Dimension(50, 100), new Dimension(image.getWidth(), image.getHeight()));
			assertColor(Color.BLACK, image, 25, 20);
			assertColor(Color.GREEN, image, 25, 80);

			ConvertedFile cropped = builder.getThumbnail(1);
			assertEquals(new Dimension(40, 40), cropped.imageSize);
			image = image(cropped);
			assertEquals(new Dimension(40, 40), new Dimension(image.getWidth(), image.getHeight()));
			assertColor(Color.BLUE, image, 20, 20);

			image = image(builder.getThumbnail(2));
			assertEquals("full size", new Dimension(200, 400), new Dimension(image.getWidth(), image.getHeight()));
			assertColor(Color.BLACK, image, 100, 100);
			assertColor(Color.RED, image, 100, 300);

			ConvertedFile original = builder.getThumbnail(3);
			assertEquals(ItemType.SourceFile, original.type);
			assertArrayEquals(Files.readAllBytes(source.toPath()), bytes(original.stream));
		}
	}

	@Test
	public void aSourceThatCannotBeDecodedFallsBackToTheNextConverter() throws Exception {
		File broken = new File(folder.getRoot(), "broken.png");
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		BufferedImage noise = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 200 * 100; i++) {
			noise.setRGB(i % 200, i / 200, i * 7919);
		}
		ImageIO.write(noise, "png", encoded);
		byte[] data = encoded.toByteArray();
		int idat = new String(data, "ISO-8859-1").indexOf("IDAT");
		for (int i = idat + 40; i < data.length - 20; i++) {
			data[i] = (byte) 0xff;
		}
		Files.write(broken.toPath(), data);
		try (LicensedPage page = new LicensedPage()) {
			page.call("AddConverter", "Thumbnail,SourceFile");
			page.call("AddConverter", "Thumbnail");
			ThumbnailBuilder builder = build(page.add(broken));

			ConvertedFile fallback = builder.getThumbnail(0);
			assertEquals(ItemType.SourceFile, fallback.type);
			assertArrayEquals(data, bytes(fallback.stream));
			ConvertedFile none = builder.getThumbnail(1);
			assertEquals(ItemType.None, none.type);
			assertNull(none.stream);
			assertEquals(new Dimension(0, 0), none.imageSize);
		}
	}

	@Test
	public void fileMasksPickTheConvertersAndCompressOversizedOnlySendsASourceThatIsSmallEnough() throws Exception {
		File photo = new File(folder.getRoot(), "photo.jpg");
		ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		File big = new File(folder.getRoot(), "big.jpg");
		ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "jpg", big);
		File drawing = new File(folder.getRoot(), "drawing.png");
		ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "png", drawing);
		try (LicensedPage page = new LicensedPage()) {
			int id = (Integer) page.call("AddConverter", "*.png=SourceFile;*.jpg,*.jpeg=Thumbnail");
			converter(page, id, "ThumbnailCompressOversizedOnly", "true", "ThumbnailJpegQuality", "100");

			ConvertedFile png = build(page.add(drawing)).getThumbnail(0);
			assertEquals(ItemType.SourceFile, png.type);

			ImageEntry smallEntry = page.add(photo);
			ConvertedFile small = build(smallEntry).getThumbnail(0);
			assertEquals(ItemType.Thumbnail, small.type);
			assertArrayEquals("small enough: the source itself", Files.readAllBytes(photo.toPath()), bytes(small.stream));
			turn(smallEntry, 90);
			BufferedImage turned = image(build(smallEntry).getThumbnail(0));
			assertEquals("a turned source is not sent as it is", new Dimension(30, 60), new Dimension(turned.getWidth(), turned.getHeight()));

			ConvertedFile large = build(page.add(big)).getThumbnail(0);
			assertEquals(ItemType.Thumbnail, large.type);
			BufferedImage image = image(large);
			assertEquals(new Dimension(120, 60), new Dimension(image.getWidth(), image.getHeight()));

		}
	}
}
