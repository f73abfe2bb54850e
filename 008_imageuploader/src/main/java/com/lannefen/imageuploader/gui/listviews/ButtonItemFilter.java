/*
 * Base label button drawn over a list cell, whose icon switches between normal and hovered images
 * supplied by the folder pane controller. The view calls updateVisibility for an item and then
 * updateHover, and hover is skipped while the label is hidden. Stateful buttons share their hover
 * state through the view's map keyed by button type, so a selected cell can keep drawing the
 * button as hovered after the mouse has moved away. Subclasses change what is shown through
 * isShown and the text through getTooltip.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ItemState;
import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.util.DrawMode;

import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

abstract class ButtonItemFilter extends JLabel implements ButtonComponent {
	protected UploaderConfig context;
	private ButtonType state;
	private boolean stateful;
	private boolean hovered;

	protected ButtonItemFilter(UploaderConfig settings, ButtonType buttonType, boolean stateful) {
		this.context = settings;
		this.state = buttonType;
		this.stateful = stateful;

		this.hovered = false;

		setIconTextGap(0);
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		// Runs only after context and state are assigned, because loading the initial normal icon
		// reads both.
		setHovered(false);
	}

	public final JComponent getComponent() {
		return this;
	}

	public final ButtonType getState() {
		return this.state;
	}

	/**
	 * Hidden while the item uploads, when it has no parent control, or when an upload runs.
	 * Otherwise shown under the mouse, or in a selected cell whose button state is
	 * Hovered.
	 */
	public void updateVisibility(ListViewComponent view, ThumbnailItem item,
			boolean selected, boolean mouseOver) {
		boolean uploading = item.getState() == ItemState.Uploading;

		boolean hoveredInView = (selected) && (isHoveredIn(view));
		// Example: with no upload running, the cell under the mouse shows the button, while a
		// selected cell away from the mouse shows it only if this stateful button's shared state
		// is Hovered.
		boolean showButton = !(this.context.panelHolder.getHostComponent().isUploading()) && ((mouseOver) || (hoveredInView));

		setVisible((item.getParentControl() != null)
				&& (!uploading && (isShown(item, showButton))));
	}

	public void updateHover(ListViewComponent view, JComponent component,
			ThumbnailItem item, boolean selected, boolean mouseOver, Point point) {
		// A hidden button keeps its last hover flag and icon until it is shown again.
		if (!(isVisible()))
			return;
		boolean hoveredInView = (selected) && (isHoveredIn(view));
		boolean underMouse = (mouseOver) && (point != null) && (contains(point));

		setHovered((underMouse) || (hoveredInView));
		if (underMouse) {
			component.setToolTipText(getTooltip(item));
		}
		// Only the cell under the mouse writes the shared state. It stores Hovered when the cell
		// is selected and the point is on this button, otherwise Normal, and setButtonState
		// repaints only when the value changes.
		if (mouseOver) {
			boolean hoveredSelected = (selected) && (underMouse);
			if (this.stateful)
				view.setButtonState(this.state, hoveredSelected ? DrawMode.Hovered : DrawMode.Normal);
		}
	}

	public boolean isHovered() {
		return this.hovered;
	}

	/**
	 * Hook that receives the computed mouse-or-shared-hover decision; the default passes it
	 * through unchanged.
	 */
	protected boolean isShown(ThumbnailItem item, boolean show) {
		return show;
	}

	protected String getTooltip(ThumbnailItem item) {
		return this.context.folderPaneController.getTooltip(this.state);
	}

	protected void setHovered(boolean hovered) {
		this.hovered = hovered;
		setIcon(this.context.folderPaneController.getIcon(this.state,
				hovered ? DrawMode.Hovered : DrawMode.Normal));
	}

	/**
	 * Buttons that are not stateful never read the shared map, so they look hovered only while
	 * directly under the mouse.
	 */
	private final boolean isHoveredIn(ListViewComponent view) {
		if ((!(this.stateful)) || (view.getButtonState(this.state) != DrawMode.Hovered))
			return false;
		return true;
	}
}
