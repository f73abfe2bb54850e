package com.lannefen.imageuploader.windows.description;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.ItemHolder;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.tools.IntRect;
import com.lannefen.imageuploader.tools.PlatformConstants;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JLabel;

/**
 * JLabel-компонент, используемый для отображения текста описания.
 */
public final class DescriptionLabel extends JLabel {
	/**
	 * Размеры поля.
	 */
	protected Dimension preferredSize = new Dimension(0, 0);
	
	/**
	 * Ссылка на объект подстройки.
	 */
	protected PropertyManager settings = null;
	
	/**
	 * Устанавливает значение ссылки на объект подстройки внешнего вида.
	 * @param sm Ссылка на новый объект подстройки внешнего вида.
	 */
	public final void setSettings(PropertyManager sm) {
		settings = sm;
	}
	
	/**
	 * Приспосабливает поле отображения описания к новым размерам.
	 * @param rect Новые границы поля.
	 */
	public final void applyBounds(IntRect rect) {
		setBounds(rect);
		// The preferred size follows the last bounds applied.
		preferredSize.setSize(rect.width, rect.height);
	}
	
	@Override
	public final Dimension getPreferredSize() { return preferredSize; }
	
	/**
	 * Активизирует диалог изменения описания для объекта. 
	 * @param point Координаты указателя мыши для определения позиции диалога.
	 * @param desc Ссылка на объект, для которого редактируется описание.
	 */
	public final void editDescription(Point point, ItemHolder desc) {
		// No dialog opens while editing is locked or descriptions are read-only.
		if (settings.isEditingLocked()) return;
		
        if (settings.isDescriptionReadOnly()) return;
        
        final DescriptionDialog dialog = new DescriptionDialog(settings, desc.getCaption());
        
        Dimension screenSize;
        
        screenSize = new Dimension(PlatformConstants.screenSize);
        
        // Only the bottom inset of the first configuration of the first screen device is
        // subtracted from the height.
        if (AppOptions.excludeScreenInsets) {
            final GraphicsEnvironment localGE = GraphicsEnvironment.getLocalGraphicsEnvironment();
            final GraphicsDevice[] allDev = localGE.getScreenDevices();
            final GraphicsConfiguration[] defaultConfigs = allDev[0].getConfigurations();
            final Toolkit g_toolKit = Toolkit.getDefaultToolkit();
            
            final Insets inset = g_toolKit.getScreenInsets(defaultConfigs[0]);
            screenSize.height = screenSize.height - inset.bottom;
        }
        
        // Negative coordinates are clamped to 0 first. The editor is then moved so it stays inside
        // the screen. For example, screen width 1024, editor 300 and x 900 give x 724.
        if (point.x < 0) point.x = 0;
        if (point.y < 0) point.y = 0;
        
        if (point.x + settings.getDescriptionEditorSettings().getEditorWidth() > screenSize.width) point.x = screenSize.width - settings.getDescriptionEditorSettings().getEditorWidth(); 
        if (point.y + settings.getDescriptionEditorSettings().getEditorHeight() > screenSize.height) point.y = screenSize.height - settings.getDescriptionEditorSettings().getEditorHeight(); 
        
        dialog.setLocation(point);
        // This call blocks because the dialog is modal.
        dialog.setVisible(true);

        // The caption changes only on confirm. Whitespace-only input is saved as an empty caption.
        if (dialog.isConfirmed()) desc.setCaption(dialog.getText());

        // The view is repainted whether or not the edit was confirmed.
        if (settings.getDescriptionEditorSettings().view != null) settings.getDescriptionEditorSettings().view.repaint();
	}
}
