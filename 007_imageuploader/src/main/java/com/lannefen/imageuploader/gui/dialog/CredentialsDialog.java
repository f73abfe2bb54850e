/*
 * Builds a login and password prompt whose texts and fonts come from the settings object, places
 * the parts on a GridBagLayout and centres the packed dialog on the screen. The constructor does
 * not show the dialog; the caller shows it and waits for it to be hidden. OK, or Enter through the
 * default button, sets confirmed and hides the dialog. Cancel and the window's close button clear
 * confirmed and hide it. After that, isConfirmed and the three getters give the result.
 */
package com.lannefen.imageuploader.gui.dialog;

import com.lannefen.imageuploader.ProductInfo;
import com.lannefen.imageuploader.config.UploaderConfig;
import com.lannefen.imageuploader.util.ExceptionLogger;
import com.lannefen.imageuploader.util.Platform;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog asking for the login and password of a host. A realm, when the server names one, is shown
 * in a first row above the login and the password. Read isConfirmed and the getters after the
 * dialog has been hidden.
 */
public final class CredentialsDialog extends JDialog {
    static final long serialVersionUID = 1L;
	/**
	 * Supplies the fonts and the label and button texts; it is used only while the constructor
	 * builds the dialog.
	 */
	protected UploaderConfig settings = null;
    
    protected JLabel messageLabel = new JLabel();
    /**
     * Labels for the realm, login and password rows, in that order; the login and password rows
     * use secondField and passwordField.
     */
    protected JLabel firstLabel = new JLabel();
    protected JLabel secondLabel = new JLabel();
    protected JLabel thirdLabel = new JLabel();
    /**
     * Shows the realm and is read-only, so getFirstValue returns the realm as it was passed in.
     */
    protected JTextField firstField = new JTextField();
    protected JTextField secondField = new JTextField();
    protected JPasswordField passwordField = new JPasswordField();
    protected JButton okButton = new JButton();
    protected JButton cancelButton = new JButton();
    
    /**
     * Starts false, so hiding the dialog by any means other than OK leaves it reporting not
     * confirmed.
     */
    protected boolean confirmed = false;
    
    /**
     * Also runs when Enter is pressed, because okButton is made the root pane's default button.
     */
    ActionListener okListener = new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
            confirmed = true;
            setVisible(false);
        }
    };
    
    ActionListener cancelListener = new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
            confirmed = false;
            setVisible(false);
        }
    };
    
    /**
     * Sets only position, span and weight; callers set fill, anchor and insets themselves, because
     * the one constraints object is reused and would otherwise keep the last part's values.
     */
    final void setGridBounds(GridBagConstraints c, int x, int y, int width, int height, int weightX, int weightY) {
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.gridheight = height;
        c.weightx = weightX;
        c.weighty = weightY;
    }
    
    public CredentialsDialog(Frame parent, UploaderConfig settings, String host, String realm) {
        // false makes the dialog non-modal, so showing it does not block the caller.
        super(parent, "", false);
        
        this.settings = settings;
        
        final Font textNormalFont, buttonFont;
        
        buttonFont = settings.getPrimaryFont();
        textNormalFont = settings.getPrimaryFont();
        
        okButton.setFont(buttonFont);
        cancelButton.setFont(buttonFont);
        
        Dimension defDialogSize;
        
        // A copy of the screen size, used only to centre the dialog after pack.
        defDialogSize = new Dimension(Platform.screenSize);
         
        // The close button does nothing by itself; the window listener added at the end treats it
        // as Cancel.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        String message = null;
        
        message = this.settings.authenticationDialogText.getValue();
        // host is used as a regex replacement string, so a '$' or '\' in it has special meaning.
        message = message.replaceAll("\\[name\\]", host);
        messageLabel.setText(ExceptionLogger.formatLabelText(message, false));
        // The realm row makes the dialog taller.
        setMinimumSize(new Dimension(320, realm != null ? 190 : 160));
        // pack later sets the size from the layout, but the window is not made smaller than this
        // minimum.
        setSize(getMinimumSize());
        setTitle(ProductInfo.productName);
        
        messageLabel.setFont(textNormalFont);
        
        firstLabel.setText(ExceptionLogger.formatLabelText(this.settings.authenticationDialogRealmText.getValue(), false));
        firstLabel.setFont(textNormalFont);
        
        secondLabel.setText(ExceptionLogger.formatLabelText(this.settings.authenticationDialogLoginText.getValue(), false));
        secondLabel.setFont(textNormalFont);
        
        thirdLabel.setText(ExceptionLogger.formatLabelText(this.settings.authenticationDialogPasswordText.getValue(), false));
        thirdLabel.setFont(textNormalFont);
        
        // The realm field is added only when realm is non-null, yet it is filled either way, so
        // getFirstValue returns whatever was set here.
        firstField.setText(realm);
        firstField.setEditable(false);
        firstField.setFont(textNormalFont);
        
        secondField.setText("");
        secondField.setFont(textNormalFont);
        
        passwordField.setText("");
        passwordField.setFont(textNormalFont);
        
        okButton.setText(this.settings.authenticationDialogOkButtonText.getValue());
        cancelButton.setText(this.settings.authenticationDialogButtonCancelText.getValue());
        
        okButton.addActionListener(okListener);
        cancelButton.addActionListener(cancelListener);
        
        this.getRootPane().setDefaultButton(okButton);
        
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cs = new GridBagConstraints();
        
        Container cp = this.getContentPane();
        
        // Falls back to the dialog itself if it has no content pane.
        if (cp == null) cp = this;
        
        cp.setLayout(layout);
        
        // Row index for the grid: message 0, realm 1, login 2, password 3 and buttons 4. Without a
        // realm its row is left out, so the buttons are on row 3.
        int currentGridY = 0;
        
        // The extra 40 pixels on the right keep the message clear of the dialog's right edge.
        cs.insets = new Insets(5, 15, 5, 40);
        // Spans both columns, so the message sits above the labels and the fields.
        setGridBounds(cs, 0, currentGridY, 2, 1, 0, 0);
        cs.fill = GridBagConstraints.NONE;
        cs.anchor = GridBagConstraints.WEST;
        layout.setConstraints(messageLabel, cs);
        cp.add(messageLabel);
        currentGridY++;
        
        // Left cells have 15 pixels outside and 3 inside, and right cells mirror this, so each
        // label and its field are 6 pixels apart.
        Insets firstInsets = new Insets(5, 15, 5, 3);
        Insets secondInsets = new Insets(5, 3, 5, 15);
        
        // The realm label and field are added only when there is a realm.
        if (realm != null) {
            setGridBounds(cs, 0, currentGridY, 1, 1, 0, 0);
            cs.fill = GridBagConstraints.NONE;
            cs.anchor = GridBagConstraints.WEST;
            cs.insets = firstInsets;
            layout.setConstraints(firstLabel, cs);
            cp.add(firstLabel);
                        
            // Weight 1 gives the field column all extra width, so the fields stretch while the
            // labels keep their size.
            setGridBounds(cs, 1, currentGridY, 1, 1, 1, 0);
            cs.fill = GridBagConstraints.HORIZONTAL;
            cs.insets = secondInsets;
            layout.setConstraints(firstField, cs);
            cp.add(firstField);
            
            currentGridY++;
        }
        
        setGridBounds(cs, 0, currentGridY, 1, 1, 0, 0);
        cs.fill = GridBagConstraints.NONE;
        cs.anchor = GridBagConstraints.WEST;
        cs.insets = firstInsets;
        layout.setConstraints(secondLabel, cs);
        cp.add(secondLabel);
        
        setGridBounds(cs, 1, currentGridY, 1, 1, 1, 0);
        cs.fill = GridBagConstraints.HORIZONTAL;
        cs.insets = secondInsets;
        layout.setConstraints(secondField, cs);
        cp.add(secondField);
        
        currentGridY++;
        
        setGridBounds(cs, 0, currentGridY, 1, 1, 0, 0);
        cs.fill = GridBagConstraints.NONE;
        cs.anchor = GridBagConstraints.WEST;
        cs.insets = firstInsets;
        layout.setConstraints(thirdLabel, cs);
        cp.add(thirdLabel);
        
        setGridBounds(cs, 1, currentGridY, 1, 1, 1, 0);
        cs.fill = GridBagConstraints.HORIZONTAL;
        cs.insets = secondInsets;
        layout.setConstraints(passwordField, cs);
        cp.add(passwordField);
        
        currentGridY++;
        
        JPanel buttonPanel = new JPanel();
        
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        
        buttonPanel.add(okButton);
         
        buttonPanel.add(Box.createHorizontalStrut(5));
         
        buttonPanel.add(cancelButton);
                
        // weightY 1 gives this row all extra height. With the SOUTHEAST anchor, the buttons stay
        // at the bottom right. The insets are still those of the password field.
        setGridBounds(cs, 1, currentGridY, 1, 1, 0, 1);
        cs.fill = GridBagConstraints.NONE;
        cs.anchor = GridBagConstraints.SOUTHEAST;
        layout.setConstraints(buttonPanel, cs);
        cp.add(buttonPanel);
        
        pack(); 
            
        Dimension screenSize = getSize();
        // Here screenSize holds the dialog's own packed size. For example, a 1920x1080 screen and
        // a 320x190 dialog give (1600/2, 890/2) = (800, 445).
        setLocation(new Point((defDialogSize.width - screenSize.width) / 2, (defDialogSize.height - screenSize.height) / 2));
        
        // Closing the window sets confirmed to false, so it counts the same as pressing Cancel.
        addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent we){
				confirmed = false;
        		setVisible(false);
        	}});
    }
    
    public final String getFirstValue() {
        return firstField.getText();
    }
    
    public final String getUserName() {
        return secondField.getText();
    }
    
    public final String getPassword() {
        // JPasswordField returns a char array, which is turned into a String here.
        return new String(passwordField.getPassword());
    }
    
    /**
     * Valid only once the dialog has been hidden; until then it is false.
     */
    public final boolean isConfirmed() {
        return confirmed;
    }
}
