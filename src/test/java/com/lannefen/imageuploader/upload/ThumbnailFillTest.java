/*
 * Builds thumbnails for single images through a LicensedPage, whose converters are added and set
 * by name-based calls. It then decodes the results to check their size and content. One test
 * checks that a full-size and a small thumbnail both come out at full detail. Another checks that
 * an undecodable file falls back to the next converter or yields nothing. The last checks that
 * CompressOversizedOnly sends the source bytes only when nothing changes them.
 */
package com.lannefen.imageuploader.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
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

	/**
	 * Runs every converter of the entry once, with a progress notifier whose stage counter starts
	 * at 0.
	 */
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
		// Reads until read reports the end of the stream with -1.
		for (int n; (n = stream.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static BufferedImage image(ConvertedFile converted) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes(converted.stream)));
	}

	static void turn(ImageEntry entry, int angle) {
		entry.requestRotation(angle);
		assertEquals(angle, entry.getRotation());
	}

	static void converter(LicensedPage page, int id, String... properties) throws Exception {
		// Properties come as name-value pairs, each set by calling setConverter plus the name with
		// the converter's id; a trailing unpaired name is ignored.
		for (int i = 0; i + 1 < properties.length; i += 2) {
			page.call("setConverter" + properties[i], String.valueOf(id), properties[i + 1]);
		}
	}

	/** How many neighbours in the middle row differ: every one in 1-pixel stripes, few once they are blown up. */
	static int edges(BufferedImage image) {
		int count = 0;
		for (int x = 0; x + 1 < image.getWidth(); x++) {
			// Compares the low byte of neighbouring pixels and counts a jump over 100, so 1-pixel
			// stripes 200 wide give 199.
			count += Math.abs((image.getRGB(x, image.getHeight() / 2) & 0xff) - (image.getRGB(x + 1, image.getHeight() / 2) & 0xff)) > 100 ? 1 : 0;
		}
		return count;
	}

	@Test
	public void oneDecodeAtTheLargestSizeAnyThumbnailNeedsServesThemAll() throws Exception {
		BufferedImage stripes = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		// White on even columns and black on odd ones, so every neighbour pair in a row differs.
		for (int x = 0; x < 200; x += 2) {
			for (int y = 0; y < 100; y++) {
				stripes.setRGB(x, y, 0xffffff);
			}
		}
		File source = new File(folder.getRoot(), "stripes.png");
		ImageIO.write(stripes, "png", source);
		try (LicensedPage page = new LicensedPage()) {
			converter(page, (Integer) page.call("AddConverter", "Thumbnail"), "ThumbnailFitMode", "ActualSize",
					"ThumbnailJpegQuality", "100");
			converter(page, (Integer) page.call("AddConverter", "Thumbnail"), "ThumbnailWidth", "40", "ThumbnailHeight", "40",
					"ThumbnailResizeQuality", "Low");
			ThumbnailBuilder builder = build(page.add(source));

			BufferedImage full = image(builder.getThumbnail(0));
			assertEquals(new Dimension(200, 100), new Dimension(full.getWidth(), full.getHeight()));
			// More than 150 edges means the stripes survived, which an image blown up from the
			// 40-wide decode would not show.
			assertTrue("decoded at full size, not blown up from the small one: " + edges(full), edges(full) > 150);
			ConvertedFile small = builder.getThumbnail(1);
			// A 40x40 box for the 200x100 image gives 40x20.
			assertEquals(new Dimension(40, 20), small.imageSize);
			BufferedImage image = image(small);
			assertEquals(new Dimension(40, 20), new Dimension(image.getWidth(), image.getHeight()));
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
		// Overwrites the bytes from 40 past the IDAT name to 20 before the end, so the image data
		// cannot be decoded.
		for (int i = idat + 40; i < data.length - 20; i++) {
			data[i] = (byte) 0xff;
		}
		Files.write(broken.toPath(), data);
		try (LicensedPage page = new LicensedPage()) {
			// The first converter names SourceFile as the kind to fall back to when no thumbnail
			// can be made; the second names none.
			page.call("AddConverter", "Thumbnail,SourceFile");
			page.call("AddConverter", "Thumbnail");
			ThumbnailBuilder builder = build(page.add(broken));

			ConvertedFile fallback = builder.getThumbnail(0);
			assertEquals(ItemType.SourceFile, fallback.type);
			// The fallback carries the file's bytes unchanged.
			assertArrayEquals(data, bytes(fallback.stream));
			ConvertedFile none = builder.getThumbnail(1);
			assertEquals(ItemType.None, none.type);
			assertNull(none.stream);
			assertEquals(new Dimension(0, 0), none.imageSize);
		}
	}

	@Test
	public void compressOversizedOnlySendsTheSourceOnlyWhenItIsSmallUnturnedAndUncropped() throws Exception {
		File photo = new File(folder.getRoot(), "photo.jpg");
		ImageIO.write(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		File big = new File(folder.getRoot(), "big.jpg");
		ImageIO.write(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "jpg", big);
		try (LicensedPage page = new LicensedPage()) {
			converter(page, (Integer) page.call("AddConverter", "Thumbnail"), "ThumbnailCompressOversizedOnly", "true",
					"ThumbnailJpegQuality", "100");

			ImageEntry entry = page.add(photo);
			ConvertedFile small = build(entry).getThumbnail(0);
			assertEquals(ItemType.Thumbnail, small.type);
			// The 60x30 image has no turn or crop, so the file itself is sent byte for byte.
			assertArrayEquals("small enough: the source itself", Files.readAllBytes(photo.toPath()), bytes(small.stream));
			turn(entry, 90);
			BufferedImage turned = image(build(entry).getThumbnail(0));
			assertEquals("a turned source is not sent as it is", new Dimension(30, 60), new Dimension(turned.getWidth(), turned.getHeight()));
			turn(entry, 0);
			entry.setCropRect(new Rectangle(0, 0, 58, 30));
			BufferedImage cropped = image(build(entry).getThumbnail(0));
			assertEquals("nor a cropped one", new Dimension(58, 30), new Dimension(cropped.getWidth(), cropped.getHeight()));

			BufferedImage large = image(build(page.add(big)).getThumbnail(0));
			// The 600x300 source is re-encoded down to 120x60.
			assertEquals(new Dimension(120, 60), new Dimension(large.getWidth(), large.getHeight()));
		}
	}
}
