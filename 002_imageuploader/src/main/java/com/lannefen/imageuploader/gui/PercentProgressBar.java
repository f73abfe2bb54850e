/*
 * A progress bar over 0 to 100 with a centred label on top. The label shows the theme's status
 * text with "[percents]" replaced by the current value, or a single space while the value is 0.
 * The bar registers with the theme's dialogHelper, so a refreshLabels call with bit 1 set rebuilds
 * the text. Its preferred and minimum sizes are derived from the label.
 */
package com.lannefen.imageuploader.gui;

import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 *   Represents progressbar with textual percents value.
 */
public final class PercentProgressBar extends JProgressBar implements ContextMenuTarget {

	private final UploaderConfig theme;
	private final JLabel label;

	public PercentProgressBar(UploaderConfig theme, int minHeight, int minWidth) {
		super(SwingConstants.HORIZONTAL, 0, 100);
		this.theme = theme;
		
		this.theme.dialogHelper.register(this);

		this.label = new JLabel();
		this.label.setOpaque(false);
		this.label.setBorder(BorderFactory.createEmptyBorder(3, 12, 0, 12));
		this.label.setAlignmentX(0.5f);

		this.label.setFont(this.theme.getPrimaryFont());

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(label, 0);

		updateLabel();
	}
	
	public final void refreshLabels(int flags) {
		// Only the lowest flag bit concerns this bar; all other bits are ignored.
		if ((flags & 1) != 0) {
			updateLabel();
		}
	}

	private void updateLabel() {
		String textValue;

		// Example: a value of 42 with the text "[percents]%" gives "42%".
		if (this.getValue() > 0)
			textValue = ExceptionLogger.replacePlaceholder(this.theme.statusPaneProgressBarText.getValue(), "[percents]", Integer.toString(this.getValue()));
		else
			textValue = " ";

		this.label.setText(textValue);
	}

	@Override
	public final void setValue(int value) {
		super.setValue(value);

		updateLabel();
	}

	@Override
	public final Dimension getPreferredSize() {
		// The text is refreshed first so that the size fits the current value. Width is the larger
		// of the bar's own preferred width and the label width plus 24 for the 12-pixel side
		// padding. Height is the label height plus 3 for the top padding.
		this.updateLabel();
		
		Dimension labelSize = this.label.getPreferredSize();

		int width = Math.max(super.getPreferredSize().width,
				labelSize.width + 24);
		int height = labelSize.height + 3;

		return new Dimension(width, height);
	}

	@Override
	public final Dimension getMinimumSize() {
		// Because the minimum equals the preferred size, layouts cannot shrink the bar below its
		// label.
		return getPreferredSize();
	}
}
