/*
 * A focusable label with a hand cursor, drawn in the theme's hover colour, that runs an optional
 * action when clicked with the mouse or when Space or Enter is pressed while it has focus. It
 * paints a horizontal line as wide as its text, centred on the label. The line's position is
 * measured on the first paint and cached until setText or setFont marks it stale. Gaining focus
 * swaps in the list focus-highlight border, and losing focus puts back the border that was there
 * before.
 */
package com.lannefen.imageuploader.gui;

import com.lannefen.imageuploader.config.UploaderConfig;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Class <code>ActionLabel</code> implements representation of label binds specified action.
 * 
 */
public final class ActionLabel extends JLabel implements FocusListener, MouseListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Read only by the constructors, for the foreground colour.
	 */
	private final UploaderConfig theme;
	
	/**
	 * Stays null until setAction is called; until then a click only requests focus.
	 */
	private AbstractAction action = null;
	
	/**
	 * Holds the border that was in place before focus arrived, so focusLost can restore it. It is
	 * null before the first focusGained.
	 */
	private Border savedBorder = null;
	private final Border focusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
	
	/**
	 * Cached geometry of the painted line. A lineWidth of -1 marks the cache stale, so the next
	 * paintComponent measures it again.
	 */
	private int lineX = -1;
	private int lineY = -1;
	private int lineWidth = -1;

	/**
	 * Creates the <code>ActionLabel</code> without action.
	 * @param theme theme object containing settings used for GUI construction
	 * @param text the text will be shown 
	 */
	public ActionLabel(UploaderConfig theme, String text) {
		super(text);
		
		this.theme = theme;
		this.setBackground(null);
		this.setForeground(this.theme.selectionHoverColor.getValue());
		this.setFocusable(true);
		this.addFocusListener(this);
		this.addMouseListener(this);
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Creates the <code>ActionLabel</code> without action.
	 * Text should be set by <code>setText</code> method later. 
	 * @param theme theme object containing settings used for GUI construction
	 */
	public ActionLabel(UploaderConfig theme) {
		this.theme = theme;
		this.setForeground(this.theme.selectionHoverColor.getValue());
		this.setFocusable(true);
		this.addFocusListener(this);
		this.addMouseListener(this);
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Sets the action bound to this <code>ActionLabel</code>
	 * @param action specified action
	 */
	public final void setAction(AbstractAction action) {
		this.action = action;
		// The action-map key "click" ties both keystrokes below to the action. getInputMap()
		// returns the map used while this label has focus, so the keys work only when it is
		// focused.
		getActionMap().put("click", this.action);
	    getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "click");
	    getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "click");
	}

	@Override
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Measured once, then reused. For example, a label 100 pixels wide with text 60 pixels
		// wide gives lineX = (100 - 60) / 2 = 20, so the line runs from x 20 to x 80. A font max
		// ascent of 12 gives lineY = 14. The label width is read only at this measuring paint.
		if (this.lineWidth == -1) {
			FontMetrics fm = this.getFontMetrics(this.getFont());

			this.lineWidth = fm.stringWidth(this.getText());
			this.lineX = (this.getWidth() - this.lineWidth) / 2;
			this.lineY = fm.getMaxAscent() + 2;
		}

		g.drawLine(this.lineX, this.lineY, this.lineX + this.lineWidth, this.lineY);
	}

	@Override
	public final void setFont(Font font) {
		super.setFont(font);

		// Marks the cache stale so the next paint measures the line with the new font's metrics.
		this.lineWidth = -1;
	}

	@Override
	public final void setText(String text) {
		super.setText(text);
		
		this.lineWidth = -1;
	}

	/**
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public final void focusGained(FocusEvent e) {
		// The current border must be saved before it is replaced, because focusLost restores
		// whatever is stored here.
		this.savedBorder = getBorder();
		setBorder(this.focusBorder);
	}

	/**
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public final void focusLost(FocusEvent e) {
		setBorder(this.savedBorder);
	}
	
	public final void mouseClicked(MouseEvent e) {
		// Focus is taken first, so the focus border is already showing when the action runs. The
		// event passed to the action carries id 0 and an empty command string.
		this.requestFocusInWindow();
		
		if (this.action != null)
			this.action.actionPerformed(new ActionEvent(this, 0, ""));
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
	}

	public final void mouseReleased(MouseEvent e) {
	}
}
