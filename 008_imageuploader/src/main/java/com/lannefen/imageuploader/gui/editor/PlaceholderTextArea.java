/*
 * Description field that shows an italic hint in the auxiliary text colour while it is empty.
 * placeholderShown marks when the hint occupies the document; in that state getText reports an
 * empty string. showPlaceholder switches between the two looks: turning the hint off restores the
 * normal font and colour and empties the field. setText, updatePlaceholder and
 * PlaceholderFocusListener choose between the hint and real text. refreshLabels keeps the hint
 * wording current.
 */
package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ContextMenuTarget;
import com.lannefen.imageuploader.gui.LimitedDocument;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;

public final class PlaceholderTextArea extends JTextArea implements ContextMenuTarget {
	private boolean placeholderShown;
	private final UploaderConfig context;
	private String placeholderText;
	private Font normalFont, placeholderFont;
	private Color normalColor, placeholderColor;

	public PlaceholderTextArea(UploaderConfig context) {
		this.context = context;
		context.dialogHelper.register(this);
		setFont(context.getPrimaryFont());
		setDocument(new LimitedDocument(context.descriptionEditorMaxTextLength.getValue()));
		setLineWrap(true);
		setWrapStyleWord(true);
		normalColor = context.textColor.getValue();
		placeholderColor = context.auxiliaryTextColor.getValue();
		setBackground(context.backgroundColor.getValue());
		setSelectionColor(context.selectionColor.getValue());
		setSelectedTextColor(context.selectedTextColor.getValue());
		refreshLabels(1);
		showPlaceholder(true);
		addFocusListener(new PlaceholderFocusListener(this));
	}

	/**
	 * If the hint is visible, it is shown again so the new wording appears immediately.
	 */
	public final void refreshLabels(int changes) {
		if ((changes & 1) != 0) {
			placeholderText = context.imageEditorDescriptionHintText.getValue();
			if (placeholderShown)
				showPlaceholder(true);
		}
	}

	/**
	 * The hint appears only when the field is unfocused and empty; because getText returns ""
	 * while the hint is shown, an unfocused hint stays in place.
	 */
	public final void updatePlaceholder() {
		showPlaceholder(!hasFocus() && (getText() == null || getText().length() == 0));
	}

	/**
	 * The placeholder is switched off before super.setText because showPlaceholder(false) empties
	 * the text; in the reverse order non-empty text would be wiped. Empty text leaves the hint.
	 */
	public final void setText(String text) {
		showPlaceholder(text == null || text.length() == 0);
		if (!placeholderShown)
			super.setText(text);
	}

	/**
	 * Callers such as SaveListener receive "" rather than the hint text while the hint is shown.
	 */
	public final String getText() {
		if (placeholderShown)
			return "";
		else
			return super.getText();
	}

	/**
	 * normalFont and its italic variant are updated together on every font change. showPlaceholder
	 * calls super.setFont so that swapping to italic does not overwrite normalFont.
	 */
	public final void setFont(Font font) {
		super.setFont(font);
		normalFont = font;
		placeholderFont = normalFont.deriveFont(Font.ITALIC);
	}

	void showPlaceholder(boolean show) {
		// Showing always reapplies the hint so refreshLabels can update it. Hiding does nothing
		// unless the hint is shown, so real text is never emptied.
		if (show) {
			setForeground(placeholderColor);
			super.setFont(placeholderFont);
			super.setText(placeholderText);
			placeholderShown = true;
		} else if (placeholderShown) {
			setForeground(normalColor);
			super.setFont(normalFont);
			super.setText("");
			placeholderShown = false;
		}
	}
}
