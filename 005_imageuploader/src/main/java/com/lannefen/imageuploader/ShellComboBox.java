/*
 * Applet that shows a shell combo panel for a parent ImageUploader. init switches to the system
 * look and feel, reads the BackgroundColor and Padding parameters, and lays the panel out in a
 * padded GridBagLayout cell. The panel stays hidden until the inherited attach timer finds the
 * parent. Then the panel is shown and handed to the uploader as its shell control. The filter and
 * listener calls delegate straight to the panel.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.ShellControl;
import com.lannefen.imageuploader.interfaces.ShellListener;
import com.lannefen.imageuploader.propertymanagement.ShellParameterParsers;
import com.lannefen.imageuploader.tools.ErrorLogger;
import com.lannefen.imageuploader.tools.ItemFilter;
import com.lannefen.imageuploader.windows.shellcombobox.ShellComboPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.UIManager;

public class ShellComboBox extends IUChildPlugin implements ShellControl {
    static final long serialVersionUID = 1L;

    private ShellComboPanel panel;
    private int backgroundColor;
    private int padding;

    public final void init() {
        try {
            String sLookAndFeel = UIManager.getSystemLookAndFeelClassName();

            try {
                // A look-and-feel failure is only logged, so the applet still builds with the
                // default look.
                UIManager.setLookAndFeel(sLookAndFeel);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // This must run before the layout below, because backgroundColor and padding feed the
            // background colour and the insets.
            loadParameters();

            panel = new ShellComboPanel();

            GridBagLayout gbl = new GridBagLayout();

            System.out.println(BuildInfo.SHELL_COMBO_BOX_NAME + " version: " + BuildInfo.VERSION + ".0");

            GridBagConstraints gbc = new GridBagConstraints();

            getContentPane().setLayout(gbl);

            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;

            getContentPane().setBackground(new Color(backgroundColor));

            // The same padding goes on all four sides, so Padding 5 leaves a 5-pixel margin around
            // the panel, which stretches horizontally to fill the width.
            gbc.insets = new Insets(padding, padding, padding, padding);
            gbl.setConstraints(panel, gbc);
            getContentPane().add(panel);

            panel.setVisible(false);

            // Called last, so the attach timer, whose success calls onParentAttached and uses
            // panel, starts only after panel exists.
            super.init();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void destroy() {
        // The panel is removed before super.destroy stops the attach timer and drops the uploader.
        if (panel != null) {
            getContentPane().remove(panel);
            panel = null;
        }

        super.destroy();
    }

    protected final void loadParameters() {
        backgroundColor = ShellParameterParsers.BACKGROUND_COLOR.parse(getParameter("BackgroundColor"));
        padding = ShellParameterParsers.PADDING.parse(getParameter("Padding"));
    }

    @Override
    protected final void onParentAttached(ImageUploader imageUploader) {
        panel.setVisible(true);
        imageUploader.setShellControl((ShellControl) panel);
    }

    public final boolean applyItemFilter(ItemFilter itemFilter) {
        return panel.applyItemFilter(itemFilter);
    }

    public final void setShellListener(ShellListener shellListener) {
        panel.setShellListener(shellListener);
    }
}
