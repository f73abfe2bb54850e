/*
 * Stops a Swing document from growing past maxLength characters. insertString is sent through
 * replace with nothing removed. replace works out the length the edit would give and either
 * applies it through the bypass or beeps and throws.
 */
package com.lannefen.imageuploader.gui.editor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

final class MaxLengthDocumentFilter extends DocumentFilter {
	int maxLength;
	
    public MaxLengthDocumentFilter(DescriptionDialog descriptionDialog, int i) {
    	maxLength = i;
	}

	@Override
    public final void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        this.replace(fb, offset, 0, text, attr);
    }

    @Override
    public final void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        //test if this replace will get us over the length
        final Document doc = fb.getDocument();
        final int currentLength = doc.getLength();
        // For example, 10 characters with 2 replaced by 5 gives 8 + 5 = 13; with a maxLength of 12
        // the edit is rejected. A null text adds nothing.
        final int newLength = (currentLength - length) + (text == null ? 0 : text.length());
        if (newLength <= maxLength)
            fb.replace(offset, length, text, attrs);
        else {
            Toolkit.getDefaultToolkit().beep();
            // The whole edit is refused, not cut down to fit.
            throw new BadLocationException("New characters exceed max size of document", offset);
        }
    }
}
