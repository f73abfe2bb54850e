/*
 * Exercises the imaging helpers that thumbnails rest on. The EXIF test builds a TIFF block byte by
 * byte in either byte order and passes it through ImageDataDecoder.validateOutput. It then reads
 * the result back with ExifReader so that each field can be checked by tag. The Photoshop test
 * builds a resource block the same way and checks what decode keeps. Format detection and
 * resolution use small images that ImageIO writes into a temporary folder, some of them patched by
 * hand to set the JFIF density or to insert an EXIF segment.
 */
package com.lannefen.imageuploader.imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectory;
import com.drew.metadata.exif.ExifReader;
import com.lannefen.imageuploader.util.ResizeMode;

/** The imaging rules the thumbnails rest on: target sizes, EXIF fitted to a thumbnail, format detection, resolution. */
public class ImagingRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns the size to scale the image to before it is turned by rotation degrees, for a box
	 * that the turned result must fit.
	 */
	private static Dimension target(ResizeMode mode, int rotation, int boxWidth, int boxHeight, int imageWidth, int imageHeight) {
		return ImageUtils.resolveTargetDimension(mode, rotation, new Dimension(boxWidth, boxHeight), new Dimension(imageWidth, imageHeight));
	}

	@Test
	public void targetSizeFollowsTheModeTurnsTheBoxWithTheImageAndNeverUpscales() {
		assertEquals(new Dimension(100, 50), target(ResizeMode.Fit, 0, 100, 100, 400, 200));
		assertEquals(new Dimension(200, 150), target(ResizeMode.Width, 0, 200, 10, 400, 300));
		assertEquals(new Dimension(200, 150), target(ResizeMode.Height, 0, 10, 150, 400, 300));
		assertEquals(new Dimension(400, 300), target(ResizeMode.ActualSize, 0, 10, 10, 400, 300));
		// a landscape box is turned upright for a portrait image
		assertEquals(new Dimension(100, 133), target(ResizeMode.OrientationalFit, 0, 200, 100, 300, 400));
		// the size before turning: a 400x200 image turned a quarter fits 100x50 as 25x50
		assertEquals(new Dimension(50, 25), target(ResizeMode.Fit, 90, 100, 50, 400, 200));
		// turned, a width of 30 is the height before turning
		assertEquals(new Dimension(60, 30), target(ResizeMode.Width, 90, 30, 1000, 400, 200));
		// At 270 degrees the box height 40 is matched by the unturned width 400, so the scale is
		// 0.1 and the size is 40x20.
		assertEquals(new Dimension(40, 20), target(ResizeMode.Height, 270, 1000, 40, 400, 200));
		// a small image keeps its size
		assertEquals(new Dimension(100, 50), target(ResizeMode.Fit, 0, 800, 600, 100, 50));
	}

	/** An EXIF APP1 segment: orientation 6, resolution 72/1 in centimetres, a sub-directory with the pixel size. */
	static byte[] exif(ByteOrder order, boolean shortSizes) {
		// Offsets are counted from the start of the TIFF block: the header ends at 8 and the entry
		// count sits at 8. Five 12-byte entries run from 10 to 70, with the next-directory offset
		// at 70. The two rationals follow at 74 and 82, and the sub-directory starts at 90.
		ByteBuffer tiff = ByteBuffer.allocate(128).order(order);
		tiff.put(order == ByteOrder.LITTLE_ENDIAN ? (byte) 'I' : (byte) 'M');
		tiff.put(order == ByteOrder.LITTLE_ENDIAN ? (byte) 'I' : (byte) 'M');
		tiff.putShort((short) 42).putInt(8);
		tiff.putShort((short) 5);
		// A short value sits in the first two bytes of the entry's four-byte value field, so it is
		// written at an absolute offset: 10 + 8 = 18 for the first entry.
		entry(tiff, 274, 3, 0).putShort(18, (short) 6);
		entry(tiff, 282, 5, 74);
		entry(tiff, 283, 5, 82);
		// The fourth entry starts at 10 + 3 * 12 = 46, so its value field is at 54.
		entry(tiff, 296, 3, 0).putShort(8 + 2 + 3 * 12 + 8, (short) 3);
		// Points to the sub-directory at 90, which starts right after the two 8-byte rationals at
		// 74 and 82.
		entry(tiff, 34665, 4, 90);
		tiff.putInt(0);
		tiff.putInt(72).putInt(1).putInt(72).putInt(1);
		tiff.putShort((short) 2);
		// The pixel size is written either as shorts, stored at 100 and 112 inside the entries
		// that start at 92 and 104, or as longs, so both types are read.
		if (shortSizes) {
			entry(tiff, 40962, 3, 0).putShort(100, (short) 4000);
			entry(tiff, 40963, 3, 0).putShort(112, (short) 3000);
		} else {
			entry(tiff, 40962, 4, 4000);
			entry(tiff, 40963, 4, 3000);
		}
		tiff.putInt(0);
		ByteArrayOutputStream segment = new ByteArrayOutputStream();
		segment.write(new byte[] {'E', 'x', 'i', 'f', 0, 0}, 0, 6);
		segment.write(tiff.array(), 0, 128);
		return segment.toByteArray();
	}

	private static ByteBuffer entry(ByteBuffer tiff, int tag, int type, int value) {
		return tiff.putShort((short) tag).putShort((short) type).putInt(1).putInt(value);
	}

	private static Directory read(byte[] segment) {
		Metadata metadata = new Metadata();
		new ExifReader(segment).extract(metadata);
		return metadata.getDirectory(ExifDirectory.class);
	}

	@Test
	public void exifIsFittedToTheTurnedThumbnailInBothByteOrdersAndBrokenExifStaysAsItWas() throws Exception {
		for (ByteOrder order : new ByteOrder[] {ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN}) {
			for (boolean shortSizes : new boolean[] {true, false}) {
				byte[] source = exif(order, shortSizes);
				assertEquals(6, read(source).getInt(274));
				// The 80x40 size comes back swapped as 40 and 80 after the quarter turn, the
				// orientation is reset to 1, and the given 96x150 resolution replaces 72 with unit
				// 2.
				Directory thumbnail = read(ImageDataDecoder.validateOutput(source, new Dimension(96, 150), 90, new Dimension(80, 40)));
				String kind = order + (shortSizes ? " SHORT" : " LONG");
				assertEquals(kind, 1, thumbnail.getInt(274));
				assertEquals(kind, 40, thumbnail.getInt(40962));
				assertEquals(kind, 80, thumbnail.getInt(40963));
				assertEquals(kind, 96, thumbnail.getRational(282).intValue());
				assertEquals(kind, 150, thumbnail.getRational(283).intValue());
				assertEquals(kind, 2, thumbnail.getInt(296));
				assertEquals("the source segment is left alone", 6, read(source).getInt(274));
			}
		}
		// With a half turn and no resolution, the size is not swapped and the source's 72/1 and
		// unit 3 are kept.
		Directory unturned = read(ImageDataDecoder.validateOutput(exif(ByteOrder.BIG_ENDIAN, false), null, 180, new Dimension(80, 40)));
		assertEquals(80, unturned.getInt(40962));
		assertEquals("no resolution keeps the source's", 72, unturned.getRational(282).intValue());
		assertEquals(3, unturned.getInt(296));

		// Cut at 90 bytes, the block ends two bytes into the second rational and loses the
		// sub-directory; the very same array comes back.
		byte[] truncated = Arrays.copyOf(exif(ByteOrder.LITTLE_ENDIAN, true), 90);
		assertSame(truncated, ImageDataDecoder.validateOutput(truncated, new Dimension(96, 96), 0, new Dimension(80, 40)));
		byte[] notExif = "XMP data that is not EXIF".getBytes("ISO-8859-1");
		assertSame(notExif, ImageDataDecoder.validateOutput(notExif, null, 0, new Dimension(1, 1)));
	}

	private static void resource(ByteArrayOutputStream out, int id, byte[] data) {
		// Each resource is a signature, the id, a two-byte empty name and the data length,
		// followed by the data padded to an even length.
		ByteBuffer head = ByteBuffer.allocate(12);
		head.putInt(0x3842494D).putShort((short) id).putShort((short) 0).putInt(data.length);
		out.write(head.array(), 0, 12);
		out.write(data, 0, data.length);
		if (data.length % 2 != 0) {
			out.write(0);
		}
	}

	@Test
	public void photoshopSegmentKeepsOnlyItsIptcRecord() throws Exception {
		byte[] header = "Photoshop 3.0\0".getBytes("ISO-8859-1");
		byte[] iptc = {0x1c, 2, 120, 0, 4, 'n', 'o', 't', 'e', 0x1c, 2, 5, 0, 0};
		ByteArrayOutputStream segment = new ByteArrayOutputStream();
		segment.write(header, 0, header.length);
		resource(segment, 0x03ED, new byte[16]);
		// The 13 bytes of the record make this resource carry one pad byte, and the expected
		// output keeps that pad.
		resource(segment, 0x0404, Arrays.copyOf(iptc, 13));
		resource(segment, 0x040C, new byte[] {1, 2, 3});

		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(header, 0, header.length);
		resource(expected, 0x0404, Arrays.copyOf(iptc, 13));
		assertArrayEquals(expected.toByteArray(), ImageDataDecoder.decode(segment.toByteArray()));

		ByteArrayOutputStream noIptc = new ByteArrayOutputStream();
		noIptc.write(header, 0, header.length);
		resource(noIptc, 0x03ED, new byte[16]);
		// decode gives null when no IPTC resource is present, for null input, and for data without
		// the Photoshop header.
		assertNull(ImageDataDecoder.decode(noIptc.toByteArray()));
		assertNull(ImageDataDecoder.decode(null));
		assertNull(ImageDataDecoder.decode("Adobe_CM".getBytes("ISO-8859-1")));
	}

	private File write(String name, String format) throws Exception {
		File file = folder.newFile(name);
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), format, file);
		return file;
	}

	@Test
	public void formatComesFromTheSignatureWhateverTheNameAndAnEmptyFileHasNone() throws Exception {
		assertEquals(1, ImageFormatDetector.detectFormat(write("photo.jpg", "jpg")));
		assertEquals("a png named jpg", 3, ImageFormatDetector.detectFormat(write("misnamed.jpg", "png")));
		assertEquals("a jpeg named png", 1, ImageFormatDetector.detectFormat(write("misnamed.png", "jpg")));
		assertEquals(4, ImageFormatDetector.detectFormat(write("scan.tif", "tiff")));
		assertEquals("a tiff without extension", 4, ImageFormatDetector.detectFormat(write("scan", "tiff")));
		assertEquals(2, ImageFormatDetector.detectFormat(write("paint.dat", "bmp")));
		assertEquals(0, ImageFormatDetector.detectFormat(folder.newFile("empty.jpg")));
		File text = folder.newFile("notes.jpg");
		Files.write(text.toPath(), "just some text, no image".getBytes("ISO-8859-1"));
		assertEquals(0, ImageFormatDetector.detectFormat(text));
	}

	/** A JPEG whose JFIF segment gives the density in the unit units (0 = aspect ratio only), with an EXIF segment if exif is set. */
	private File jpeg(String name, int units, int density, byte[] exif) throws Exception {
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", encoded);
		byte[] bytes = encoded.toByteArray();
		assertEquals("JFIF", new String(bytes, 6, 4, "ISO-8859-1"));
		// In the JFIF APP0 segment the unit byte sits at 13 and the two densities at 14 and 16.
		ByteBuffer.wrap(bytes).put(13, (byte) units).putShort(14, (short) density).putShort(16, (short) density);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// APP0's big-endian length at 4 and 5 counts its own two bytes, so the segment ends at 4
		// plus that length, where the EXIF APP1 segment is inserted.
		int app0End = 4 + ((bytes[4] & 0xff) << 8 | bytes[5] & 0xff);
		out.write(bytes, 0, app0End);
		if (exif != null) {
			out.write(0xff);
			out.write(0xe1);
			// The APP1 length also counts its two length bytes, so the 134-byte EXIF segment is
			// given 136.
			out.write((exif.length + 2) >> 8);
			out.write((exif.length + 2) & 0xff);
			out.write(exif, 0, exif.length);
		}
		out.write(bytes, app0End, bytes.length - app0End);
		File file = folder.newFile(name);
		Files.write(file.toPath(), out.toByteArray());
		return file;
	}

	@Test
	public void resolutionComesFromImageIoElseFromExifInItsUnitElseIsZero() throws Exception {
		byte[] exifInCentimetres = exif(ByteOrder.BIG_ENDIAN, true);
		// With unit 1, ImageIO reports the JFIF density of 150, and the EXIF values are not used.
		assertEquals(new Point(150, 150), ImageInfo.getDpi(jpeg("dpi.jpg", 1, 150, exifInCentimetres)));
		// 72 pixels a centimetre are 183 an inch
		assertEquals(new Point(183, 183), ImageInfo.getDpi(jpeg("aspect.jpg", 0, 1, exifInCentimetres)));
		assertEquals(new Point(0, 0), ImageInfo.getDpi(jpeg("none.jpg", 0, 1, null)));
		assertEquals(new Point(0, 0), ImageInfo.getDpi(new File(folder.getRoot(), "missing.jpg")));
	}
}
