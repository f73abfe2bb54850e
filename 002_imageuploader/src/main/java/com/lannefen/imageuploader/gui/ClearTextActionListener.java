/*
 * Clears the owning PlaceholderTextField; passing it the empty string brings back that field's
 * hint text.
 */
package com.lannefen.imageuploader.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearTextActionListener implements ActionListener{
		
	private PlaceholderTextField owner;
	
	ClearTextActionListener(PlaceholderTextField textField) {
		super();
		
		this.owner = textField;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.setText("");
	}
}
