/*
 * Supplies an ordered component list and a current component for focus traversal.
 */
package com.lannefen.imageuploader.gui;

import java.awt.Component;
import java.util.List;

public interface FocusOrder {

	List getComponents();

	Component getCurrent();

}
