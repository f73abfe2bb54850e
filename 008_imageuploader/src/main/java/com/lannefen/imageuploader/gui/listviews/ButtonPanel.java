/*
 * Strip of hover buttons over a list cell that forwards visibility and hover updates to each child
 * and derives its own state from theirs. setItems must run first to lay out the children. Without
 * it the list is empty, so the panel hides itself and ignores hover. updateVisibility sets the
 * panel's visibility and selectedItem flag from the children, and updateHover sets hovering. paint
 * reads those flags: a horizontal panel draws a shadowed rounded background with white columns
 * behind hovered children, and at half opacity while neither flag is set.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.ThumbnailItem;
import com.lannefen.imageuploader.gui.ButtonType;
import com.lannefen.imageuploader.gui.common.ShadowBorder;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class ButtonPanel extends JComponent implements ButtonComponent {
    /**
     * When true, the panel gets side struts, a height-padding strut, a painted background and
     * translucency when idle.
     */
    private final boolean horizontal;
    /**
     * Child buttons in layout order; starts empty and is replaced wholesale by setItems.
     */
    private List items;
    private boolean hovering;
    /**
     * True when children are visible although the mouse is not over the cell; set only by
     * updateVisibility.
     */
    private boolean selectedItem;

    public ButtonPanel(boolean horizontal) {
        this.horizontal = horizontal;
        this.items = Collections.emptyList();
        this.hovering = false;
        this.selectedItem = false;

        setOpaque(false);
    }

    public final void setItems(List buttons, boolean reserved) {
        // The list is copied, so later changes to the caller's list do not reach the panel.
        this.items = new ArrayList(buttons);

        // Children are stacked along the horizontal axis, and each is centred vertically by its
        // 0.5 alignment.
        setLayout(new BoxLayout(this, 0));

        if (this.horizontal)
            add(Box.createHorizontalStrut(3));
        Iterator iterator;
        for (iterator = this.items.iterator(); iterator.hasNext();) {
            ButtonComponent button;
            (button = (ButtonComponent) iterator.next()).getComponent().setAlignmentY(0.5F);
            add(button.getComponent());
        }
        if (this.horizontal) {
            add(Box.createHorizontalStrut(3));

            // The zero-width vertical strut forces the height to the children's preferred height
            // plus 4 pixels above and below; children 18 pixels tall give a 26-pixel panel.
            add(Box.createVerticalStrut(
                    getPreferredSize().height + 4 + 4));
        }
    }

    public final void paint(Graphics graphics) {
        if (isVisible()) {
            Graphics2D graphics2D = (Graphics2D) graphics;

            // half-transparent while neither hovered nor selected
            boolean translucent = (this.horizontal) && (!this.hovering) && (!this.selectedItem);

            // Saved only for the translucent case and restored after the children have been
            // painted.
            Object savedComposite = null;
            Object savedPaint = null;

            if (translucent) {
                savedComposite = graphics2D.getComposite();
                savedPaint = graphics2D.getPaint();

                // Half opacity applies to the background and the children alike, since super.paint
                // runs under the same composite.
                graphics2D.setComposite(AlphaComposite.getInstance(3, 0.5F));
            }

            if (this.horizontal) {
                graphics2D.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                        RenderingHints.VALUE_COLOR_RENDER_SPEED);
                graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

                Rectangle rectangle;
                (rectangle = new Rectangle(getSize())).grow(-1, -2);

                ShadowBorder.paintShadow(graphics2D,
                        new RoundRectangle2D.Float(rectangle.x, rectangle.y, rectangle.width,
                                rectangle.height, 5.0F, 5.0F),
                        null);

                // Growing by 1 gives a 60 by 24 outline at (0, 1) filled in a solid colour;
                // shrinking back exposes a 58 by 22 face, which the gradient fills.
                rectangle.grow(1, 1);
                graphics2D.setColor(new Color(11513775));
                graphics2D.fillRoundRect(rectangle.x, rectangle.y, rectangle.width,
                        rectangle.height, 5, 5);

                rectangle.grow(-1, -1);
                graphics2D.setPaint(new GradientPaint(0.0F, 0.0F, new Color(16579836), 0.0F, rectangle.height,
                        new Color(14474460)));
                graphics2D.fillRoundRect(rectangle.x, rectangle.y, rectangle.width,
                        rectangle.height, 5, 5);

                // Each hovered child adds a column spanning its own x range and the full face
                // height. The union is filled white beneath the children, which super.paint then
                // draws on top.
                Area highlightArea = new Area();
                Iterator iterator;
                for (iterator = this.items.iterator(); iterator.hasNext();) {
                    ButtonComponent button;
                    if ((button = (ButtonComponent) iterator.next()).isHovered()) {
                        Rectangle buttonBounds = button.getComponent().getBounds();
                        highlightArea.add(new Area(new Rectangle(buttonBounds.x, rectangle.y, buttonBounds.width,
                                rectangle.height)));
                    }
                }
                if (!highlightArea.isEmpty()) {
                    graphics2D.setColor(Color.white);
                    graphics2D.fill(highlightArea);
                }
            }
            // Draws the child buttons over the background.
            super.paint(graphics);
            if (translucent) {
                graphics2D.setComposite((Composite) savedComposite);
                graphics2D.setPaint((Paint) savedPaint);
            }
        }
    }

    public final void updateVisibility(ListViewComponent view, ThumbnailItem item,
            boolean selected, boolean mouseOver) {
        // Children are updated first because the panel's own visibility is read from theirs just
        // below.
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            ButtonComponent button;
            (button = (ButtonComponent) iterator.next()).updateVisibility(view,
                    item, selected, mouseOver);
        }
        boolean anyVisible = false;
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            ButtonComponent button;
            if ((button = (ButtonComponent) iterator.next()).getComponent().isVisible()) {
                anyVisible = true;

                break;
            }
        }
        // True when buttons show although the mouse is elsewhere, for example in a selected cell
        // whose shared button state is Hovered; this keeps the panel opaque.
        this.selectedItem = anyVisible && !mouseOver;
        setVisible(anyVisible);
        // Lays out the children after their visibility may have changed.
        if (anyVisible)
            validate();
    }

    public final void updateHover(ListViewComponent view, JComponent component,
            ThumbnailItem item, boolean selected, boolean mouseOver, Point point) {
        if (!(isVisible()))
            return;
        this.hovering = ((mouseOver) && (point != null) && (contains(point)));

        if (this.hovering) {
            // Clears the cell tooltip so that a child under the point can set its own; if none is
            // under it, the tooltip stays empty.
            component.setToolTipText(null);
        }
        // Each child gets the point converted into its own coordinates, or null when the panel is
        // not under the mouse, so no child then counts as under the mouse.
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            ButtonComponent button;
            (button = (ButtonComponent) iterator.next()).updateHover(view,
                    component, item, selected, mouseOver,
                    (this.hovering) ? SwingUtilities.convertPoint(this, point, button.getComponent())
                            : null);
        }
    }

    public final JComponent getComponent() {
        return this;
    }

    /**
     * The panel has no button type of its own, so it never reads or writes the view's shared
     * state.
     */
    public final ButtonType getState() {
        return null;
    }

    /**
     * The panel never reports hover itself; hover is tracked by its children and by the hovering
     * field.
     */
    public final boolean isHovered() {
        return false;
    }
}
