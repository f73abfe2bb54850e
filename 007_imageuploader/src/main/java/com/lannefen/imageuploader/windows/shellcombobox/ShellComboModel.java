/*
 * A combo model whose selectNonNull ignores null, so a failed lookup leaves the selection
 * unchanged.
 */
package com.lannefen.imageuploader.windows.shellcombobox;

import javax.swing.DefaultComboBoxModel;

public final class ShellComboModel extends DefaultComboBoxModel {

	public final void selectNonNull(Object anObject) {

		if (anObject == null)
			return;

		super.setSelectedItem(anObject);
	}
}
