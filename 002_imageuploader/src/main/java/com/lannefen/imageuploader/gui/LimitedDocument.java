/*
 * A plain document that rejects any insertion that would make its length exceed the limit. An
 * oversized insertion is dropped completely, not truncated.
 */
package com.lannefen.imageuploader.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class LimitedDocument extends PlainDocument {
	private int maxLength;

	public LimitedDocument(int limit) {
		super();
		this.maxLength = limit;
	}

	@Override
	public final void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		if (str == null)
			return;

		// Example: with limit 10 and length 8, inserting "ab" succeeds and "abc" is ignored.
		if ((getLength() + str.length()) <= this.maxLength)
			super.insertString(offs, str, a);
	}
}
