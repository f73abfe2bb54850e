/*
 * Shows a ShellComboBoxControl in an applet and hides it until the inherited polling finds the
 * parent uploader. Once the uploader is found, the control is made visible and attached to it as
 * its navigator. acceptsItem and attachListener pass straight through to the control.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.NavigationListener;
import com.lannefen.imageuploader.interfaces.ShellNavigator;
import com.lannefen.imageuploader.tools.ShellItem;
import com.lannefen.imageuploader.tools.Utils;
import com.lannefen.imageuploader.windows.shellcombobox.ShellComboBoxControl;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.UIManager;

public class ShellComboBox extends IUChildPlugin
    implements ShellNavigator
{

    public final void init()
    {
        try
        {
            String s = UIManager.getSystemLookAndFeelClassName();
            try
            {
                // If the system look and feel cannot be applied, the error is logged and setup
                // continues with the current one.
                UIManager.setLookAndFeel(s);
            }
            catch(Exception exception)
            {
                Utils.logException(exception);
            }
            // Parameters must be read before the background color and padding are used below.
            loadParameters();
            comboBox = new ShellComboBoxControl();
            GridBagLayout gridbaglayout = new GridBagLayout();
            System.out.println(ProductInfo.PRODUCT_NAME + " version: " + ProductInfo.VERSION + ".0");
            GridBagConstraints gridbagconstraints = new GridBagConstraints();
            getContentPane().setLayout(gridbaglayout);
            // A fill of 2 (GridBagConstraints.HORIZONTAL) stretches the control to the cell's
            // width, and the weights let that cell take all the spare space.
            gridbagconstraints.fill = 2;
            gridbagconstraints.weightx = 1.0D;
            gridbagconstraints.weighty = 1.0D;
            // Color(int) uses the low 24 bits as RGB; for example, 0xFFFFFF gives white.
            getContentPane().setBackground(new Color(backgroundColor));
            // The same padding is applied on all four sides, so a padding of 4 leaves a 4-pixel
            // margin around the control.
            gridbagconstraints.insets = new Insets(padding, padding, padding, padding);
            gridbaglayout.setConstraints(comboBox, gridbagconstraints);
            getContentPane().add(comboBox);
            // Stays hidden until the parent uploader is found
            comboBox.setVisible(false);
            // Polling starts last because onParentFound uses comboBox, which must already exist.
            super.init();
        }
        catch(Exception exception1)
        {
            // An exception before super.init means polling never starts, so the control stays
            // hidden.
            Utils.logException(exception1);
        }
    }

    public final void destroy()
    {
        // comboBox may still be null if init failed before creating it.
        if(comboBox != null)
        {
            getContentPane().remove(comboBox);
            comboBox = null;
        }
        super.destroy();
    }

    protected final void loadParameters()
    {
        backgroundColor = com.lannefen.imageuploader.propertymanagement.IntProperties.BACKGROUND_COLOR.parse(getParameter("BackgroundColor"));
        padding = com.lannefen.imageuploader.propertymanagement.IntProperties.PADDING.parse(getParameter("Padding"));
    }

    protected final void onParentFound(ImageUploader imageuploader)
    {
        comboBox.setVisible(true);
        // The control itself, not this applet, is registered with the uploader as its navigator.
        imageuploader.attachNavigator((ShellNavigator)comboBox);
    }

    public final boolean acceptsItem(ShellItem f1)
    {
        // This needs init to have created comboBox; if it is called earlier, comboBox is null and
        // the call throws NullPointerException.
        return comboBox.acceptsItem(f1);
    }

    public final void attachListener(NavigationListener g1)
    {
        comboBox.attachListener(g1);
    }

    static final long serialVersionUID = 1L;
    private ShellComboBoxControl comboBox;
    private int backgroundColor;
    private int padding;
}
