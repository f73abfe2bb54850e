/*
 * Shows the progress of an upload in a modeless dialog with three text lines, a progress bar, an
 * optional close-when-done checkbox, an optional item preview and one button that cancels or
 * closes. onProgress first resets the dialog if a reset is pending, then builds stage-specific
 * text and passes it to update, which changes only the widgets whose values differ. onMessage and
 * onItemEvent end a run through complete, which either closes the dialog or switches the button to
 * close, and both paths set resetPending so the next progress event starts clean. Cancelling sets
 * the flag read by isAborted and fires an "upload_canceled" property change.
 */
package com.lannefen.imageuploader.windows.uploadprogressdialog;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.ItemType;
import com.lannefen.imageuploader.interfaces.ImageUploadListener;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.IntRect;
import com.lannefen.imageuploader.tools.PlatformConstants;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

public final class UploadProgressDialog extends JDialog implements ImageUploadListener {

	protected PropertyManager settings = null;
	MessageLabel topLabel = new MessageLabel();
	MessageLabel middleLabel = new MessageLabel();
	MessageLabel bottomLabel = new MessageLabel();
	JProgressBar progressBar = new JProgressBar();
	JCheckBox checkBox = new JCheckBox();
	ImagePreviewLabel preview = new ImagePreviewLabel();
	JButton button = new JButton();
	/**
	 * Set to -1 so that the first update always pushes the maximum and the value to the bar.
	 */
	int maximum = -1;
	int value = -1;
	String topText = "";
	String middleText = "";
	String bottomText = "";
	boolean finished = false;
	/**
	 * Starts true so the first progress event resets the dialog and makes it visible.
	 */
	protected boolean resetPending = true;
	boolean canceled = false;
	/**
	 * After a finished run the button only hides the dialog. Before that it marks the run
	 * cancelled and fires a false-to-true property change.
	 */
	ActionListener cancelListener = new ActionListener() {
		public final void actionPerformed(ActionEvent event) {
			if (finished) {
				setVisible(false);
			} else {
				canceled = true;
				UploadProgressDialog.fireChange(UploadProgressDialog.this, "upload_canceled", false, true);
			}
		}
	};

	public UploadProgressDialog(Frame owner, PropertyManager properties) {
		super(owner, "", false);
		settings = properties;
		// 0 is DO_NOTHING_ON_CLOSE, so the window close button is ignored.
		if (AppOptions.disableCloseButton) {
			setDefaultCloseOperation(0);
		}
		button.setFont(settings.getButtonFont());
		button.addActionListener(cancelListener);
		Dimension screenSize = new Dimension(PlatformConstants.screenSize);
		// Provisional centring before the final size is known
		setLocation(new Point((screenSize.width - 408) / 2, (screenSize.height - 167) / 2));
		// pack runs before layoutComponents, which reads the insets to size the window. The dialog
		// is centred again afterwards using the final size.
		pack();
		layoutComponents();
		refresh();
		Dimension dialogSize = getSize();
		setLocation(new Point((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2));
		setResizable(false);
		setVisible(true);
	}

	/**
	 * Reapplies the texts from settings and stores each message label's current size as its
	 * preferred size. The preview's setSettings reads the preview size, so settings must not be
	 * null.
	 */
	protected final void refresh() {
		setTitle(settings.getProgressTitle());
		checkBox.setText(settings.getCloseWhenDoneText());
		button.setText(settings.getCancelText());
		preview.setSettings(settings);
		topLabel.setLabelSize(topLabel.getSize());
		middleLabel.setLabelSize(middleLabel.getSize());
		bottomLabel.setLabelSize(bottomLabel.getSize());
	}

	protected final void layoutComponents() {
		Container contentPane = getContentPane();
		button.setText(settings.getCancelText());
		Font font = settings.getTextFont();
		contentPane.setLayout(null);
		topLabel.setFont(font);
		contentPane.add(topLabel);
		progressBar.setFont(font);
		contentPane.add(progressBar);
		middleLabel.setFont(font);
		contentPane.add(middleLabel);
		bottomLabel.setFont(font);
		contentPane.add(bottomLabel);
		if (settings.getCloseWhenDoneText().length() > 0) {
			checkBox.setFont(font);
			contentPane.add(checkBox);
		}
		// Line height is 1.5 times the font size, so a 12-point font gives 18 pixels.
		int lineHeight = (int) (1.5D * settings.getFontSize());
		int barHeight = progressBar.getPreferredSize().height;
		int previewSize = settings.getPreviewSize();
		if ((previewSize > 0)) {
			contentPane.add(preview);
		}
		contentPane.add(button);
		Insets insets = getInsets();
		Dimension buttonSize = button.getPreferredSize();
		int buttonHeight = buttonSize.height;
		// Client height is 5 plus the larger of two values: the right column (button, 10-pixel gap
		// and preview, or two lines plus the bar when there is no preview) and the text column
		// (three lines, the bar and half the font size). With font 12, a 14-pixel bar, a 26-pixel
		// button and no preview, these are 86 and 74, so the height is 91 plus the insets. The
		// width is never below 150 or the preview size plus 10.
		setBounds(0, 0, insets.left + insets.right + Math.max(previewSize + 10, Math.max(settings.getDialogWidth(), 150)),
				insets.top + insets.bottom + 5 + Math.max(buttonHeight + 10 + (previewSize > 0 ? previewSize : 2 * lineHeight + barHeight), 3 * lineHeight + barHeight + settings.getFontSize() / 2));
		IntRect bounds = new IntRect(getBounds());
		int clientWidth = bounds.width - insets.right - insets.left;
		int clientHeight = bounds.height - insets.bottom - insets.top;
		checkBox.setText(settings.getCloseWhenDoneText());
		if (checkBox.getText().length() < 1) {
			checkBox.setVisible(false);
		} else {
			checkBox.setVisible(true);
		}
		checkBox.setSelected(true);
		topLabel.setText("");
		middleLabel.setText("");
		bottomLabel.setText("");
		button.setText(settings.getCancelText());
		finished = false;
		int sideWidth = 0;
		// Reserves a right-hand column wide enough for both the preview and the button, plus a
		// 5-pixel gap; a preview of 100 and a button of 80 give 109.
		if (settings.getPreviewSize() > 0) {
			sideWidth = Math.max(buttonSize.width, previewSize + 4) + 5;
		}
		topLabel.setBounds(5, 5, clientWidth - 10 - sideWidth, lineHeight);
		progressBar.setBounds(5, 5 + lineHeight, clientWidth - 10 - sideWidth, barHeight);
		middleLabel.setBounds(5, 5 + lineHeight + barHeight, clientWidth - 10 - sideWidth, lineHeight);
		bottomLabel.setBounds(5, 5 + 2 * lineHeight + barHeight, clientWidth - 10 - sideWidth, lineHeight);
		if (settings.getCloseWhenDoneText().length() > 0) {
			checkBox.setBounds(5, clientHeight - 5 - lineHeight, clientWidth - 10 - Math.max(sideWidth, buttonSize.width), lineHeight);
		}
		if (settings.getPreviewSize() > 0) {
			int previewX = clientWidth - 5 - previewSize;
			int buttonX = clientWidth - 5 - buttonSize.width;
			// The narrower of preview and button moves left by half the width difference so both
			// share a centre line. With a client width of 300, a preview of 100 and a button of
			// 80, the preview sits at x 195 and the button at 215 - 10 = 205.
			if (previewSize >= buttonSize.width) {
				buttonX -= (previewSize - buttonSize.width) / 2;
			} else {
				previewX -= (buttonSize.width - previewSize) / 2;
			}
			preview.setBounds(previewX, 5, previewSize, previewSize);
			button.setBounds(buttonX, preview.getBounds().y + previewSize + 10, buttonSize.width, buttonSize.height);
		} else {
			button.setBounds(clientWidth - 5 - buttonSize.width, clientHeight - 5 - buttonSize.height, buttonSize.width, buttonSize.height);
		}
		progressBar.setMinimum(0);
		progressBar.setMaximum(this.maximum);
		progressBar.setValue(0);
		setTitle(settings.getProgressTitle());
		Dimension previewDimension = new Dimension();
		previewDimension.setSize(settings.getPreviewSize(), settings.getPreviewSize());
		preview.setPreferredSize(previewDimension);
		preview.setBackground(settings.getPreviewBackground());
	}

	/**
	 * Fills the bar first. If an immediate close is requested or the checkbox is ticked
	 * (getSelectedObjects returns non-null only when selected), the dialog closes only when there
	 * is no owner view or its upload count is zero or less. Otherwise it stays open with a close
	 * button.
	 */
	public final void complete(boolean closeImmediately) {
		progressBar.setValue(progressBar.getMaximum());
		if ((closeImmediately) || (checkBox.getSelectedObjects() != null)) {
			if ((settings.getContext().ownerView == null) || (settings.getContext().ownerView.uploadCount <= 0)) {
				close();
			}
		} else {
			finished = true;
			reset();
			button.setText(settings.getCloseText());
		}
		resetPending = true;
	}

	public final synchronized void close() {
		reset();
		// The dialog is hidden only after it has a real width, and the owner view is repainted
		// afterwards.
		if (getWidth() > 0) {
			setVisible(false);
			if (settings.getContext().ownerView != null) {
				settings.getContext().ownerView.repaint();
			}
		}
	}

	public final void onProgress(int current, int total, long bytesSent, long bytesTotal, int stage, Object source) {
		if (resetPending) {
			resetPending = false;
			reset();
			canceled = false;
			finished = false;
			button.setText(settings.getCancelText());
			checkBox.setSelected(true);
			setVisible(true);
		}
		String pathText = "";
		String statusText = "";
		// Stage 1 shows the item's path with the preparing text. Stage 2 shows the path, or the
		// sending text when the source is not an item, and fills the [Current] and [Total]
		// placeholders with formatted byte counts. Stage 3 shows only the waiting text, and any
		// other stage clears both lines.
		switch (stage) {
		case 1:
			preview.repaint();
			pathText = (source != null) && ((source instanceof ItemHolder)) ? ((ItemHolder) source).getFile().getAbsolutePath() : "";
			statusText = settings.getPreparingText();
			break;
		case 2:
			preview.repaint();
			pathText = (source != null) && ((source instanceof ItemHolder)) ? ((ItemHolder) source).getFile().getAbsolutePath() : settings.getSendingDataText();
			String sentText = ErrorReporter.formatSize(bytesSent, settings.getKilobytesText(), settings.getMegabytesText());
			String totalText = ErrorReporter.formatSize(bytesTotal, settings.getKilobytesText(), settings.getMegabytesText());
			statusText = settings.getUploadingText().replaceAll("\\[Current\\]", sentText).replaceAll("\\[Total\\]", totalText);
			break;
		case 3:
			pathText = "";
			statusText = settings.getWaitingText();
		}
		update(pathText, statusText, "", current, total, source);
	}

	/**
	 * A message ends the run but keeps the dialog open unless the checkbox is ticked, while an
	 * item event requests an immediate close.
	 */
	public final void onMessage(int code, String message, String details) {
		complete(false);
	}

	public final void onItemEvent(int code, String message, String details, int count, int total) {
		complete(true);
	}

	public final boolean isAborted() {
		return canceled;
	}

	public final void setCanceled(boolean isCanceled) {
		canceled = isCanceled;
	}

	/**
	 * This method and the confirmation and permission methods below always answer true, so the
	 * dialog never blocks an upload.
	 */
	public final boolean checkLicense(String key) {
		return true;
	}

	public final void update(String top, String middle, String bottom, int newValue, int newMaximum, Object source) {
		// Each widget is touched only when its cached value differs. Strings are compared by
		// identity, so an equal but distinct string is still reapplied.
		if (maximum != newMaximum) {
			maximum = newMaximum;
			progressBar.setMinimum(0);
			progressBar.setMaximum(maximum);
		}
		if (value != newValue) {
			value = newValue;
			progressBar.setValue(value);
		}
		if (topText != top) {
			topText = top;
			topLabel.setText(topText);
		}
		if (middleText != middle) {
			middleText = middle;
			middleLabel.setText(middleText);
		}
		if (bottomText != bottom) {
			bottomText = bottom;
			bottomLabel.setText(bottomText);
		}
		// Sources that are not items leave the previous preview in place.
		if ((source instanceof ItemHolder)) {
			preview.setItem((ItemHolder) source);
			preview.repaint();
		}
	}

	/**
	 * Clears the text caches together with the labels so that later updates compare against empty
	 * strings.
	 */
	protected final void reset() {
		progressBar.setValue(0);
		topText = "";
		middleText = "";
		bottomText = "";
		topLabel.setText("");
		middleLabel.setText("");
		bottomLabel.setText("");
		preview.setItem(null);
	}

	public final void onUploadStarted() {
	}

	public final void onItemsAdded(ItemHolder[] items) {
	}

	public final boolean shouldProcess(ItemType type) {
		return true;
	}

	public final boolean isAllowed(int code) {
		return true;
	}

	public final boolean confirm(int code, String message) {
		return true;
	}

	public final boolean confirmWithDetails(int code, int count, int total, String message, String details) {
		return true;
	}

	public final boolean confirmWithLimits(int code, String message, int count, int limit, int total, String details) {
		return true;
	}

	/**
	 * Forwards to the dialog's firePropertyChange, which delivers nothing when the old and new
	 * values are equal.
	 */
	static final void fireChange(UploadProgressDialog dialog, String propertyName, boolean oldValue, boolean newValue) {
		dialog.firePropertyChange(propertyName, oldValue, newValue);
	}
}
