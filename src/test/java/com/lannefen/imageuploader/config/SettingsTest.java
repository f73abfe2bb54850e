/*
 * Checks how typed settings turn a string into a value. Each one parses its input and then either
 * clamps it to a bound or reverts to its default. Unreadable or null input reverts too. The last
 * test reads thumbnail sizes and the extension list back through UploaderConfig.
 */
package com.lannefen.imageuploader.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.lannefen.imageuploader.ThumbnailType;

/** The parse, clamp and fall-back rules of the typed settings that readProps and the setters fill. */
public class SettingsTest {

	@Test
	public void numbersClampOrFallBackAsTheirBoundsSay() {
		// The two flags pick which bound clamps: 5 is raised to the minimum 10, but 500 is not cut
		// to 100 and reverts to the default 50.
		IntSetting clampLow = new IntSetting(50, 10, 100, true, false);
		clampLow.setValue("5");
		assertEquals(10, clampLow.getValue());
		clampLow.setValue("500");
		assertEquals(50, clampLow.getValue());
		clampLow.setValue("20");
		// An unparsable string gives the default 50, not the 20 set just before it.
		clampLow.setValue("twenty");
		assertEquals(50, clampLow.getValue());

		// With the flags swapped, 5 reverts to 50 and 500 is cut to 100.
		IntSetting clampHigh = new IntSetting(50, 10, 100, false, true);
		clampHigh.setValue("5");
		assertEquals(50, clampHigh.getValue());
		clampHigh.setValue("500");
		assertEquals(100, clampHigh.getValue());

		LongSetting count = new LongSetting(1L, 0L, 1000000L);
		count.setValue("2000000");
		assertEquals(1000000L, count.getValue());
		count.setValue("-3");
		assertEquals(0L, count.getValue());
		count.setValue(null);
		assertEquals(1L, count.getValue());
	}

	@Test
	public void textOutOfBoundsRevertsToTheDefaultAndNullBecomesEmptyWhenAllowed() {
		// The length must lie in 1..5, so six characters, the empty string and null all leave the
		// default in place.
		LimitedString text = new LimitedString("def", 1, 5);
		text.setValue("abc");
		assertEquals("abc", text.getValue());
		text.setValue("abcdef");
		assertEquals("def", text.getValue());
		text.setValue("");
		assertEquals("def", text.getValue());
		text.setValue(null);
		assertEquals("def", text.getValue());

		LimitedString nullable = new LimitedString("x", 0, 5, true);
		nullable.setValue(null);
		assertEquals("", nullable.getValue());
	}

	@Test
	public void zoomRatioReadsRatiosFractionsAndTheFixedFlag() {
		ZoomRatio ratio = new ZoomRatio(0.0D, 0.0D, 100.0D);
		// Accepts a ratio a:b, a fraction a/b or a plain number, each with an optional fixed or
		// free suffix; the next two calls show that a value without a suffix keeps the last flag.
		ratio.setValue("4:3;fixed");
		assertEquals(4.0 / 3.0, ratio.getValue(), 1e-9);
		assertTrue(ratio.isFixed());
		ratio.setValue("1/2");
		assertEquals(0.5, ratio.getValue(), 1e-9);
		assertTrue(ratio.isFixed());
		ratio.setValue("1.5;free");
		assertEquals(1.5, ratio.getValue(), 1e-9);
		assertFalse(ratio.isFixed());
		ratio.setValue("250");
		assertEquals(100.0, ratio.getValue(), 1e-9);
		// A zero divisor and an unreadable string both end at 0 with these bounds.
		ratio.setValue("3:0");
		assertEquals(0.0, ratio.getValue(), 1e-9);
		ratio.setValue("wide");
		assertEquals(0.0, ratio.getValue(), 1e-9);
		// the given default and bounds hold
		ZoomRatio bounded = new ZoomRatio(1.0D, 0.5D, 2.0D);
		bounded.setValue("wide");
		assertEquals(1.0, bounded.getValue(), 1e-9);
		// 1:4 is 0.25, which is below the minimum, so it is raised to 0.5 rather than reverting to
		// 1.
		bounded.setValue("1:4");
		assertEquals(0.5, bounded.getValue(), 1e-9);
	}

	@Test
	public void qualityMeterKeepsOnlyWellFormedFormatsAndRereadsAfterAChange() {
		QualityMeterSetting meter = new QualityMeterSetting("", 0, 800);
		// Formats are split on semicolons into label, width, height and ratio; the entry without
		// commas and the one with height x are dropped.
		meter.setValue("4x6,1800,1200,1.5;bad;5x7,2100,x,1.5;8x10,3000,2400,1");
		List formats = meter.getQualityMeterFormats();
		assertEquals(2, formats.size());
		assertEquals("4x6", ((QualityMeterFormat) formats.get(0)).label);
		assertEquals(2400, ((QualityMeterFormat) formats.get(1)).height);
		meter.setValue("x");
		assertEquals(0, meter.getQualityMeterFormats().size());
	}

	@Test
	public void tileThumbnailsAreCappedByTheirTileHeightAndHashNamesAreUpperCased() {
		UploaderConfig config = new UploaderConfig();
		// The folder pane tile's 300 comes back as 52, while the upload pane tile's 100 stays
		// under its tile height of 200.
		config.setThumbnailValue(ThumbnailType.FolderPaneTileThumbnail, "300");
		config.setThumbnailValue(ThumbnailType.UploadPaneTileThumbnail, "100");
		config.uploadPaneTileHeight.setValue("200");
		assertEquals(52, config.getThumbnailSize(ThumbnailType.FolderPaneTileThumbnail));
		assertEquals(100, config.getThumbnailSize(ThumbnailType.UploadPaneTileThumbnail));
		config.setThumbnailValue(ThumbnailType.FolderPaneThumbnail, "300");
		assertEquals(255, config.getThumbnailSize(ThumbnailType.FolderPaneThumbnail));

		// Entries are split on semicolons, trimmed and upper-cased, and empty ones are skipped.
		config.setExtensionList("md5; sha ;;");
		assertEquals(Arrays.asList("MD5", "SHA"), config.getAllowedExtensions());
		config.setExtensionList("");
		assertTrue(config.getAllowedExtensions().isEmpty());
	}
}
