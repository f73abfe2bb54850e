/*
 * Modal editor window for a single image. It holds a preview panel with a crop selection, an info
 * line, an optional description field and a row of rotate, crop, cancel-crop, save and cancel
 * buttons. open copies the crop settings into the viewport, installs a fresh ImageEditState and
 * shows the dialog. The listener classes in this package then call rotateImage, cropToSelection
 * and updateButtonStates, and read the package-private fields viewPanel, textArea, image,
 * requestId and reportResult. Every way of closing hides the dialog; only SaveListener writes
 * edits back to the image.
 */
package com.lannefen.imageuploader.gui.editor;

import com.lannefen.imageuploader.ImageEntry;
import com.lannefen.imageuploader.ProductInfo;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.gui.ContextMenuTarget;
import com.lannefen.imageuploader.gui.buttons.ImageButton;
import com.lannefen.imageuploader.gui.editor.geometry.ImageRect;
import com.lannefen.imageuploader.util.ExceptionLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

public final class ImageEditorDialog extends JDialog implements ContextMenuTarget {
	/**
	 * Source of labels, colours, fonts, crop settings and the browser bridge that the close
	 * handlers report to.
	 */
	UploaderConfig context;

	ImageViewPanel viewPanel;
	private JLabel infoLabel;
	PlaceholderTextArea textArea;
	private ImageButton rotateButton, cropButton, cancelCropButton, cancelButton, saveButton;
	private Box buttonBox = Box.createHorizontalBox();

	ImageEntry image;
	/**
	 * Set by open and read by the close handlers. imageEditorClose is called only when
	 * reportResult is true.
	 */
	int requestId;
	boolean reportResult;

	public ImageEditorDialog(UploaderConfig context) {
		this.context = context;
		context.dialogHelper.register(this);
		setSize(new Dimension(800, 600));
		// Because the dialog is modal, setVisible(true) in open blocks its caller until a handler
		// hides the dialog.
		setModal(true);
		viewPanel = new ImageViewPanel(this.context);
		viewPanel.setFocusable(true);

		infoLabel = new JLabel();
		infoLabel.setMinimumSize(new Dimension());
		infoLabel.setIconTextGap(0);
		infoLabel.setAlignmentY(0.0f);
		Box topPanel = Box.createHorizontalBox();
		topPanel.add(Box.createHorizontalStrut(7));
		topPanel.add(infoLabel);

		buttonBox.setAlignmentY(0.5f);
		rotateButton = new ImageButton(this.context, ButtonType.ImageEditorRotateButton, "");
		rotateButton.addActionListener(new RotateListener(this));

		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(rotateButton);

		cropButton = new ImageButton(this.context, ButtonType.ImageEditorCropButton, "");
		cropButton.addActionListener(new CropListener(this));

		buttonBox.add(cropButton);

		cancelCropButton = new ImageButton(this.context, ButtonType.ImageEditorCancelCropButton, "");
		cancelCropButton.addActionListener(new CancelCropListener(this));

		buttonBox.add(cancelCropButton);
		buttonBox.add(Box.createHorizontalStrut(20));

		saveButton = new ImageButton(this.context, ButtonType.ImageEditorSaveButton, "");
		saveButton.addActionListener(new SaveListener(this));
		buttonBox.add(saveButton);

		cancelButton = new ImageButton(this.context, ButtonType.ImageEditorCancelButton, "");
		cancelButton.addActionListener(new CancelListener(this));
		buttonBox.add(cancelButton);

		textArea = new PlaceholderTextArea(this.context);
		JScrollPane scroll = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setPreferredSize(new Dimension(1, 70));
		scroll.setBorder(BorderFactory.createEmptyBorder());

		GridBagConstraints gc = new GridBagConstraints();
		setLayout(new GridBagLayout());
		// Only the view panel row has weighty 1.0, so it takes all extra height and the rows below
		// keep their preferred height.
		add(viewPanel, layoutConstraints(gc, 0, 0, 1.0, 1.0, 0, 0, 3, GridBagConstraints.BOTH));
		add(topPanel, layoutConstraints(gc, 0, 1, 1.0, 0.0, 0, 0, 3, GridBagConstraints.HORIZONTAL));
		// The description row exists only when enabled. Without it, the button row gets a top
		// inset of 7 instead of 0 so it keeps its gap from the info line.
		if (this.context.enableDescriptionEditor.getValue())
			add(scroll, layoutConstraints(gc, 0, 2, 1.0, 0.0, 7, 7, 7, GridBagConstraints.HORIZONTAL));
		add(buttonBox, layoutConstraints(gc, 0, 3, 1.0, 0.0, 7, this.context.enableDescriptionEditor.getValue() ? 0 : 7, 7, GridBagConstraints.HORIZONTAL));
		validate();

		// These run after the buttons are added because both walk buttonBox's children.
		applyColors();
		applyFont();

		addComponentListener(new DialogResizeListener(this));
		addWindowListener(new WindowCloseHandler(this));

		String actionKey = "closeImageEditorAction";
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child holds focus, including the text
		// area.
		getRootPane().getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionKey);
		getRootPane().getActionMap().put(actionKey, new CloseEditorAction(this));

		// Selection changes in the viewport re-evaluate which crop buttons are enabled.
		viewPanel.getViewport().addActionListener(new UpdateButtonsListener(this));
		refreshLabels(1);
	}

	private void applyFont() {
		Font font = context.getPrimaryFont();
		infoLabel.setFont(font);
		Component[] components = buttonBox.getComponents();
		for (int i = 0, len = components.length; i < len; i++) {
			Component c = components[i];
			c.setFont(font);
		}
	}

	/**
	 * The same constraints object is mutated for each add, which works because GridBagLayout
	 * stores a copy on add. Insets are set as top, side, bottom, side, so left and right are
	 * equal.
	 */
	private static GridBagConstraints layoutConstraints(GridBagConstraints g, int x, int y, double wX, double wY, int side, int top, int bottom, int fill) {
		g.gridx = 0;
		g.gridy = y;
		g.weightx = 1.0;
		g.weighty = wY;
		g.fill = fill;
		g.insets.set(top, side, bottom, side);
		return g;
	}

	/**
	 * Bit 1 of changes selects the button texts and icons; other bits are ignored here.
	 */
	public final void refreshLabels(int changes) {
		if ((changes & 1) != 0) {
			rotateButton.setText(context.imageEditorRotateButtonText.getValue());
			rotateButton.updateIcon();
			saveButton.setText(context.imageEditorSaveButtonText.getValue());
			saveButton.updateIcon();
			cropButton.setText(context.imageEditorCropButtonText.getValue());
			cropButton.updateIcon();
			cancelCropButton.setText(context.imageEditorCancelCropButtonText.getValue());
			cancelCropButton.updateIcon();
			cancelButton.setText(context.imageEditorCancelButtonText.getValue());
			cancelButton.updateIcon();
		}
	}

	/**
	 * The viewport settings are applied before attachImage because ImageViewPanel.setEditState
	 * reads the aspect ratio to decide whether to invert it for the image's orientation.
	 */
	public final void open(ImageEntry img, int requestId, boolean reportResult) {
		viewPanel.getViewport().setZoomEnabled(context.imageEditorEnableCrop.getValue());
		viewPanel.getViewport().setZoomLevel(context.imageEditorCropRatio.getValue(), !context.imageEditorCropRatio.isFixed());
		viewPanel.getViewport().setThumbnailQuality(context.imageEditorCropMinSize.getValue());
		viewPanel.getViewport().setSelectionVisible(false);

		this.requestId = requestId;
		this.reportResult = reportResult;
		// A new ImageEditState starts from the crop and rotation stored on the ImageEntry, so
		// unsaved edits from an earlier session are not kept.
		attachImage(img);
		setTitle(image.getFileName() + " - " + ProductInfo.productName);
		infoLabel.setText(image.getSubtitle() + "  " + image.getDisplayText());
		// The description is loaded from the image title; setText shows the hint instead when the
		// title is empty.
		textArea.setText(image.getTitle());
		updateButtonStates();
		setVisible(true);
	}

	private void applyColors() {
		getContentPane().setBackground(context.panelColor.getValue());
		Component[] components = buttonBox.getComponents();
		for (int i = 0, len = components.length; i < len; i++) {
			Component c = components[i];
			c.setBackground(context.panelColor.getValue());
		}
		Color edgeColor = ExceptionLogger.deriveBorderColor(context.backgroundColor.getValue());
		viewPanel.setBorder(BorderFactory.createLineBorder(edgeColor));
		textArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(edgeColor), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// Reapplies the panel background and the viewport colours from the configuration.
		viewPanel.initViewport();
		infoLabel.setForeground(context.auxiliaryTextColor.getValue());
	}

	/**
	 * When cropping is disabled, both crop buttons are hidden and their enabled state is left
	 * unchanged. Otherwise, Crop needs a selection and Cancel crop needs a cropped state.
	 */
	final void updateButtonStates() {
		rotateButton.setVisible(context.enableRotation.getValue());
		cropButton.setVisible(context.imageEditorEnableCrop.getValue());
		cancelCropButton.setVisible(context.imageEditorEnableCrop.getValue());
		if (context.imageEditorEnableCrop.getValue()) {
			cropButton.setEnabled(context.imageEditorEnableCrop.getValue() && viewPanel.getViewport().hasSelection());
			cancelCropButton.setEnabled(viewPanel.getEditState() != null && viewPanel.getEditState().isCropped());
		}
	}

	// rotates the image by 90 degrees and keeps the selection on the same image area
	final void rotateImage() {
		// The selection and display size are read before rotate because rotating changes
		// getCurrentSize. The selection is then turned within the old size, and the ratio is
		// inverted to match the new orientation.
		ImageRect selection = viewPanel.getViewport().getSelection();
		Dimension size = viewPanel.getDisplaySize();
		viewPanel.getEditState().rotate(90);
		selection.rotateWithin(90, size);
		viewPanel.getViewport().invertAspectRatio();
		viewPanel.getViewport().setSelection(selection);
	}

	/**
	 * The selection is in displayed coordinates; applyCrop maps it back to original-image pixels.
	 */
	final void cropToSelection() {
		viewPanel.getEditState().applyCrop(viewPanel.getViewport().getSelection());
		viewPanel.getViewport().setSelectionVisible(false);
		updateButtonStates();
	}

	/**
	 * detachImage runs first, so the panel's previous state is removed and cleared before the new
	 * one is installed.
	 */
	private void attachImage(ImageEntry e) {
		detachImage();
		image = e;
		ImageEditState oldState = viewPanel.getEditState();
		viewPanel.setEditState(new ImageEditState(e));
		if (oldState != null)
			oldState.clear();
	}

	/**
	 * Setting the panel's state to null unregisters its repaint listener and clears it.
	 */
	void detachImage() {
		image = null;
		ImageEditState oldState = viewPanel.getEditState();
		viewPanel.setEditState(null);
		if (oldState != null)
			oldState.clear();

	}
}
