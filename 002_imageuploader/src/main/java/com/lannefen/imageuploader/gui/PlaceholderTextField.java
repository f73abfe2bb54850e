/*
 * A text field that shows an italic hint in the theme's auxiliary text colour while it is empty
 * and unfocused, with a clear button embedded at its right edge. A matte border as wide as the
 * button keeps typed text from running under the button, which is placed with absolute
 * coordinates. The showingHint flag decides whether getText returns the real content or an empty
 * string. setText, setHintVisible and the focus listener keep that flag in step with the displayed
 * text, font and colour.
 */
package com.lannefen.imageuploader.gui;

import com.lannefen.imageuploader.config.UploaderConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 *  Text editor supporting showing example text while it is lost focus.
 */
public final class PlaceholderTextField extends JTextField {

	private final UploaderConfig theme;
	/**
	 * True while the hint is displayed. In that state getText returns "" and setText does not
	 * write any real text.
	 */
	private boolean showingHint;

	private Font normalFont;
	private Font hintFont;
	private Color normalColor;
	private Color hintColor;
	/**
	 * The hint string shown by setHintVisible(true). It is null, so nothing is shown, until
	 * updateDisplayText sets it.
	 */
	private String displayText;
	private JButton clearButton;

	/**
	 *Creates new text field with a clear button.
	 *
	 *@param theme theme object containing settings used for GUI construction
	 *@param columns not used; the field always has 15 columns
	 */
	public PlaceholderTextField(UploaderConfig theme, int columns) {
		super(15);
		this.theme = theme;

		this.normalColor = this.theme.textColor.getValue();
		this.hintColor = this.theme.auxiliaryTextColor.getValue();
		this.setBackground(this.theme.backgroundColor.getValue());
		this.setSelectionColor(this.theme.selectionColor.getValue());
		this.setSelectedTextColor(this.theme.selectedTextColor.getValue());

		clearButton = new ClearButton(this, this.theme, ButtonType.FilterClearButton, "");
		clearButton.setBorder(null);
		clearButton.setBackground(null);

		// The overridden setFont also derives hintFont, which setHintVisible and updateDisplayText
		// rely on, so this call must come before either is used.
		this.setFont(this.theme.getPrimaryFont());

		this.setLayout(null);
		this.add(clearButton);

		Border border = null;
		// When the border is compound, only its outer part is used, both for the inset
		// measurements and as the outer half of the new compound border.
		if (this.getBorder().getClass().equals(CompoundBorder.class))
			border = ((CompoundBorder) this.getBorder()).getOutsideBorder();
		else
			border = this.getBorder();

		// The button is a square as tall as the field's inner height. For example, a preferred
		// height of 26 with top and bottom insets of 3 gives 20.
		int buttonSize = this.getPreferredSize().height - border.getBorderInsets(this).top - border.getBorderInsets(this).bottom;

		this
				.setBorder(BorderFactory.createCompoundBorder(border,
						BorderFactory.createMatteBorder(0, 0, 0, buttonSize, this
								.getBackground())));

		Insets insets = border.getBorderInsets(this);

		// The position is computed from the preferred width when the field is constructed. With a
		// null layout, nothing moves the button afterwards.
		this.clearButton.setBounds(this.getPreferredSize().width - buttonSize
				- insets.right, insets.top, buttonSize, buttonSize);

		PlaceholderTextField self = this;

		this.addFocusListener(new PlaceholderFocusListener(self));
		this.clearButton.addActionListener(new ClearTextActionListener(self));
	}

	// Shortens the text with a trailing ellipsis to fit the field width
	public final void updateDisplayText(String text) {
		int componentWidth = this.getBounds().width;
		Insets insets = this.getInsets();

		componentWidth -= insets.left + insets.right;

		// If the field has no laid-out width yet, the full text is kept unchanged.
		if (componentWidth <= 0)
			displayText = text;
		else {
			FontRenderContext frc = new FontRenderContext(new AffineTransform(),
					true, false);
			int fullWidth = (int) hintFont.getStringBounds(text, frc).getWidth();
			String curString = text;

			if (fullWidth > componentWidth) {
				// The text starts three characters short to make room for the ellipsis, and one
				// more character is dropped on each pass. Widths are measured with hintFont
				// because the result is displayed as the hint. Example: "abcdefghij" first becomes
				// "abcdefg...". The shortest result keeps one character, as in "a...", even if
				// that still does not fit.
				int curCharCount = text.length() - 3;
				int tempWidth;

				// Drop one more character on each pass until the text fits
				do {
					StringBuilder sb = new StringBuilder();

					sb.append(text.substring(0, curCharCount--));
					sb.append("...");

					curString = sb.toString();
					tempWidth = (int) this.hintFont.getStringBounds(
							curString, frc).getWidth();
				} while (curCharCount > 0 && tempWidth > componentWidth);
			}

			displayText = curString;
		}
	}

	@Override
	public void setText(String text) {
		// A null or empty text switches the field to the hint. Any other text first leaves hint
		// mode, which clears the field and restores the normal font and colour, and is then
		// written.
		this.setHintVisible(text == null || text.length() == 0);

		if (!showingHint)
			super.setText(text);
	}

	@Override
	public String getText() {
		return this.showingHint ? "" : super.getText();
	}

	@Override
	public void setFont(Font f) {
		super.setFont(f);

		this.normalFont = f;
		this.hintFont = this.normalFont.deriveFont(Font.ITALIC);
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension size = super.getPreferredSize();

		return size;
	}

	/**
	 * super.setFont and super.setText are used so that normalFont is not overwritten by the hint
	 * font, and so the hint never counts as real content.
	 */
	void setHintVisible(boolean visible) {
		if (visible) {
			this.setForeground(this.hintColor);

			super.setFont(this.hintFont);
			super.setText(displayText);

			this.showingHint = true;
		} else {
			// When no hint is showing, nothing changes here, so gaining focus never erases typed
			// text.
			if (this.showingHint) {
				this.setForeground(this.normalColor);
				super.setFont(this.normalFont);
				super.setText("");

				this.showingHint = false;
			}
		}
	}
}
