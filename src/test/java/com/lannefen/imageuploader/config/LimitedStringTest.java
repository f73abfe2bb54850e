package com.lannefen.imageuploader.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LimitedStringTest {

	@Test
	public void outOfBoundsRevertsToDefaultAndNullBecomesEmptyWhenAllowed() {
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
}
