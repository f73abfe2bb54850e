/*
 * Applet that shows a preview of an item held by a parent ImageUploader applet. init parses the
 * applet parameters into TextSettings, looks up the parent by name and gets its ItemHolder by the
 * Guid value. It then registers as that holder's listener and fills the content pane with an
 * ImagePreviewLabel. Once attached, it calls a page script function asynchronously. The Index,
 * Guid and View setters restart a one-shot 100 ms Swing timer that rebuilds the attachment, so
 * several quick changes lead to a single reattach.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.ItemProcessedListener;
import com.lannefen.imageuploader.propertymanagement.PropertyManager;
import com.lannefen.imageuploader.propertymanagement.TextSettings;
import com.lannefen.imageuploader.propertymanagement.TextSettingsDefaults;
import com.lannefen.imageuploader.tools.ErrorReporter;
import com.lannefen.imageuploader.tools.SettingParser;
import com.lannefen.imageuploader.windows.uploadprogressdialog.ImagePreviewLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.Timer;

import netscape.javascript.JSObject;

public class Thumbnail extends JApplet implements ItemProcessedListener {
    static final long serialVersionUID = 100000L;
    /**
     * Handed to each preview label; setBackgroundColor updates it as well as properties.
     */
    private PropertyManager settings = null;
    /**
     * Holds the parsed parameters: parent name in text, init-complete function in font family,
     * Index in font size, Guid in font style, View in rotation, and the background color.
     */
    private TextSettings properties = null;
    /**
     * Null when no reattach is pending.
     */
    protected Timer timer = null;
    protected ImagePreviewLabel progressPanel = null;
    /**
     * Holder this applet listens to; null before attach, after detach, or when the parent was not
     * found.
     */
    ItemHolder parentControl = null;
    /**
     * Runs on the Swing event thread; clearing the timer first leaves the field null while
     * attachToParent runs.
     */
    private ActionListener timerListener = new ActionListener() {
        public final void actionPerformed(ActionEvent event) {
            stopTimer();
            attachTo(Thumbnail.this);
        }
    };

    /**
     * Each raw getParameter value passes through its TextSettingsDefaults parser before it is
     * stored.
     */
    protected final void applyParameters(TextSettings properties) {
        properties.setText(TextSettingsDefaults.parentControlName.parse(getParameter("ParentControlName")));
        // FileName is parsed but its value is not stored
        TextSettingsDefaults.fileName.parse(getParameter("FileName"));
        properties.setFontFamily(TextSettingsDefaults.initCompleteListener.parse(getParameter("InitCompleteListener")));
        properties.setFontSize(TextSettingsDefaults.index.parse(getParameter("Index")));
        properties.setFontStyle(TextSettingsDefaults.guid.parse(getParameter("Guid")));
        // View is first mapped by parseViewMode, falling back to the view default, and then parsed
        // again.
        properties.setRotation(TextSettingsDefaults.view.parse(SettingParser.parseViewMode(getParameter("View"), TextSettingsDefaults.view.defaultValue())));
        // Color(int) keeps only the low 24 bits of the parsed value, so the background is always
        // opaque.
        properties.setColor(new Color(TextSettingsDefaults.backgroundColor.parse(getParameter("BackgroundColor"))));
    }

    @Override
    public final void init() {
        System.out.println(AppOptions.thumbnailName + " version: " + AppOptions.version + ".0");
        try {
            settings = new PropertyManager();
            properties = new TextSettings();
            // Parameters must be stored before the background and the attach step, which read the
            // name, Guid, View and color from properties.
            applyParameters(properties);
            getContentPane().setBackground(properties.getColor());
            attachToParent();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public final void destroy() {
        // The timer is stopped first so that a pending reattach cannot register the listener again
        // after detaching.
        stopTimer();
        detachFromParent();
        super.destroy();
    }

    protected final void stopTimer() {
        ErrorReporter.disposeTimer(timer);
        timer = null;
    }

    protected final void startTimer() {
        // Non-repeating: for example, setIndex and then setView within 100 ms cancel the first
        // timer, and only one attachToParent runs.
        timer = new Timer(100, timerListener);
        timer.setRepeats(false);
        timer.start();
    }

    protected final void callInitCompleteListener() {
        String functionName = properties.getFontFamily();
        // Nothing is scheduled when the function name is not valid text or the page has no script
        // window.
        if (!ErrorReporter.isValidText(functionName)) {
            return;
        }
        final JSObject window = JSObject.getWindow(this);
        if (window == null) {
            return;
        }
        new com.lannefen.imageuploader.threads.AsyncOperation() {
            @Override
            public final Object compute() {
                // The name is read again when the operation runs, so a later
                // setInitCompleteListener changes which function is called.
                String function = properties.getFontFamily();
                window.call(function, new Object[0]);
                return null;
            }
        }.enqueue();
    }

    private void detachFromParent() {
        if (parentControl != null) {
            parentControl.removeItemListener(this);
            parentControl = null;
        }
        // Clearing the pane keeps a reattach from stacking a second preview label.
        getContentPane().removeAll();
    }

    private void attachToParent() {
        // Detaching first removes the listener from the previous holder.
        detachFromParent();
        try {
            parentControl = findParentControl();
            if (parentControl != null) {
                parentControl.addItemListener(this);
            }
            // The label is built even when no parent was found, in which case setItem receives
            // null.
            progressPanel = new ImagePreviewLabel(false);
            progressPanel.setShowBorder(false);
            progressPanel.setSettings(settings);
            progressPanel.setImageMode(1);
            progressPanel.setItem(parentControl);
            progressPanel.setStatus(currentView());
            // The label is sized to the pane's size at attach time.
            progressPanel.setPreferredSize(new Dimension(getContentPane().getSize().width, getContentPane().getSize().height));
            progressPanel.setSize(getContentPane().getSize().width, getContentPane().getSize().height);
            progressPanel.setBackground(properties.getColor());
            progressPanel.setVisible(true);
            getContentPane().add(progressPanel);
            getContentPane().validate();
            getContentPane().repaint();
            // Runs on every successful attach, including attaches started by the timer.
            callInitCompleteListener();
        } catch (Exception e) {
            System.out.println("Exception occurred while trying to attach to parent control with the following text: " + e.getMessage());
        }
    }

    private ItemHolder findParentControl() {
        // A registered applet that is not an ImageUploader throws ClassCastException here, which
        // attachToParent catches and prints.
        ImageUploader parent = (ImageUploader) AppletRegistry.getApplet(getParentControlName());
        if (parent == null) {
            System.out.println("Thumbnail control: cannot find parent control \"" + getParentControlName() + "\"");
            return null;
        }
        return parent.getItemHolder(properties.getFontStyle());
    }

    public String getParentControlName() {
        return properties.getText();
    }

    /**
     * No reattach is scheduled; the new name is used on the next attach.
     */
    public void setParentControlName(String name) {
        properties.setText(TextSettingsDefaults.parentControlName.parse(name));
    }

    public String getInitCompleteListener() {
        // Getters check for null because they can be called before init creates properties; they
        // then return "", "0" or 0.
        if (properties != null) {
            return properties.getFontFamily();
        }
        return "";
    }

    public void setInitCompleteListener(String init) {
        properties.setFontFamily(TextSettingsDefaults.initCompleteListener.parse(init));
    }

    public String getIndex() {
        if (properties != null) {
            return ErrorReporter.formatNumber(properties.getFontSize());
        }
        return "0";
    }

    public void setIndex(String value) {
        properties.setFontSize(TextSettingsDefaults.index.parse(value));
        // The old timer is stopped so that only the new 100 ms delay counts.
        stopTimer();
        startTimer();
    }

    public String getBackgroundColor() {
        if (properties != null) {
            return ErrorReporter.formatColor(properties.getColor());
        }
        return "";
    }

    /**
     * No reattach is scheduled; both settings objects get the same parsed color.
     */
    public void setBackgroundColor(String value) {
        properties.setColor(new Color(TextSettingsDefaults.backgroundColor.parse(value)));
        settings.setBackgroundColor(new Color(TextSettingsDefaults.backgroundColor.parse(value)));
    }

    public String getGuid() {
        return properties.getFontStyle();
    }

    public void setGuid(String value) {
        // Skipped only when the Guid is unchanged and a holder is already attached, so the same
        // Guid can still retry a failed attach.
        if (value.equals(properties.getFontStyle()) && parentControl != null) {
            return;
        }
        if (!ErrorReporter.isValidText(value)) {
            // Text that is not valid is stored as an empty Guid.
            properties.setFontStyle("");
        } else {
            properties.setFontStyle(value);
        }
        stopTimer();
        startTimer();
    }

    public int getView() {
        if (properties != null) {
            return properties.getRotation();
        }
        return 0;
    }

    protected final int currentView() {
        return properties.getRotation();
    }

    public void setView(String value) {
        properties.setRotation(TextSettingsDefaults.view.parse(value));
        stopTimer();
        startTimer();
    }

    /**
     * The id argument is ignored; the applet itself is repainted when no preview label exists.
     */
    public final void onItemProcessed(ItemHolder item, int id) {
        if (progressPanel != null) {
            progressPanel.refresh();
        } else {
            repaint();
        }
    }

    /**
     * Static accessor through which the timer listener starts the private attach step.
     */
    static final void attachTo(Thumbnail thumbnail) {
        thumbnail.attachToParent();
    }

    static final TextSettings getProperties(Thumbnail thumbnail) {
        // Returns the live settings object, so callers can change it.
        return thumbnail.properties;
    }
}
