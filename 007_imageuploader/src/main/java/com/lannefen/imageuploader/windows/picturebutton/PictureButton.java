/*
 * Draws a button from per-state skin images once a valid ButtonSkin is set, and otherwise paints
 * as a normal JButton. An inner handler turns mouse, focus and enabled-property events into a
 * state number from 0 to 5 (normal, focused, hover, focused-hover, pressed, disabled). paint draws
 * the image for that state. Images arrive through onServerResponse, which loads each downloaded
 * file as a thumbnail sized to the skin and stores it in every state whose skin URL matches the
 * response URI. While skinned, the preferred and reported sizes are pinned to the skin's width and
 * height.
 */
package com.lannefen.imageuploader.windows.picturebutton;

import com.lannefen.imageuploader.AppOptions;
import com.lannefen.imageuploader.codecs.ImageThumbnails;
import com.lannefen.imageuploader.interfaces.ServerCallback;
import com.lannefen.imageuploader.propertymanagement.ButtonSkin;
import com.lannefen.imageuploader.tools.ImageUsage;
import com.lannefen.imageuploader.tools.ImageUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;

public final class PictureButton extends javax.swing.JButton implements ServerCallback
{
    private static final long serialVersionUID = -2041601676052032024L;
    /**
     * Current visual state, 0 to 5 as mapped in getStateImage; the handlers change it through
     * setState so that a change triggers a repaint.
     */
    protected int m_state = 0;
    /**
     * Per-state images, each null until its download is handled in onServerResponse; a missing
     * entry falls back to m_imageNormal when drawn.
     */
    protected BufferedImage m_imageNormal = null;
    protected BufferedImage m_imageFocused = null;
    protected BufferedImage m_imageHover = null;
    protected BufferedImage m_imageFocusedHover = null;
    protected BufferedImage m_imagePressed = null;
    protected BufferedImage m_imageDisabled = null;
    /**
     * While true, skinned drawing and all state tracking are bypassed and JButton paints itself.
     */
    protected boolean m_defaultPaint = true;
    protected ButtonSkin m_skin;

    /**
     * One handler object serves all four listener roles, so every event updates the same m_state.
     */
    public PictureButton()
    {
        MouseStateHandler ls = new MouseStateHandler();
        this.addMouseListener(ls);
        this.addMouseMotionListener(ls);
        this.addFocusListener(ls);
        this.addPropertyChangeListener(ls);
    }

    /**
     * Only changes the colour used by later paint fills; images already loaded keep the background
     * they were filled with when they arrived.
     */
    public final void applyColor(Color bkColor)
    {
        if (bkColor != null && m_skin != null)
            m_skin.setBackgroundColor(bkColor);
    }

    /**
     * A skin that fails ButtonSkin.isValid switches back to default painting and drops the
     * previous skin; loaded images are kept but no longer drawn.
     */
    public final void setSkin(ButtonSkin skin)
    {
        if (ButtonSkin.isValid(skin) == true)
        {
            m_defaultPaint = false;
            m_skin = skin;
            // Preferred, minimum and maximum are all set so that layout managers cannot stretch or
            // shrink the button away from the skin size.
            setPreferredSize(new Dimension(m_skin.getWidth(), m_skin.getHeight()));
            setMinimumSize(new Dimension(m_skin.getWidth(), m_skin.getHeight()));
            setMaximumSize(new Dimension(m_skin.getWidth(), m_skin.getHeight()));
            refreshLayout();
        }
        else
        {
            m_defaultPaint = true;
            m_skin = null;
        }
    }

    protected final BufferedImage getCurrentImage()
    {
        return getStateImage(m_state);
    }

    /**
     * Unknown states and states whose image has not arrived fall back to the normal image, so the
     * result is null only while the normal image is itself missing.
     */
    protected final BufferedImage getStateImage(int state)
    {
        BufferedImage res = null;
        switch (state)
        {
            case 0:
                res = m_imageNormal;
                break;
            case 1:
                res = m_imageFocused;
                break;
            case 2:
                res = m_imageHover;
                break;
            case 3:
                res = m_imageFocusedHover;
                break;
            case 4:
                res = m_imagePressed;
                break;
            case 5:
                res = m_imageDisabled;
                break;
            default:
                res = m_imageNormal;
                break;
        }

        if (res == null)
            res = m_imageNormal;

        return res;
    }

    public final void paint(Graphics g)
    {
        if (m_defaultPaint)
        {
            super.paint(g);
            return;
        }

        // Disabled overrides whatever the mouse and focus handlers last set; the enabled-property
        // listener later resets the state to 0.
        if (isEnabled() == false)
            m_state = 5;

        BufferedImage img = getCurrentImage();

        Color background = (getParent() == null) ? null : getParent().getBackground();
        // The skin's colour wins; without one the parent's background is used, and with neither
        // nothing is filled.
        Color bkColor = m_skin.getBackgroundColor() == null ? background : m_skin.getBackgroundColor();

        if (bkColor != null)
        {
            g.setColor(bkColor);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        // The image is centred and clamped at 0: a 40-pixel-wide button with a 32-pixel image
        // draws at x=4, while a 50-pixel image gives -5, clamped to 0, so its left edge stays
        // visible.
        if (img != null)
            g.drawImage(img, Math.max(0, (getWidth() - img.getWidth()) / 2), Math.max(0, (getHeight() - img.getHeight()) / 2), null);
    }

    public final void onServerResponse(String uri, int responseCode, Object data)
    {
        if (m_defaultPaint)
            return;

        // Only response code 1 counts as a finished download; any other code leaves the images
        // unchanged.
        if (responseCode != 1)
            return;

        Color background = (getParent() == null) ? null : getParent().getBackground();
        Color bkColor = m_skin.getBackgroundColor() == null ? background : m_skin.getBackgroundColor();

        // The data object is cast to the local path of the downloaded file, and the thumbnail is
        // requested at the skin dimensions.
        BufferedImage img = ImageThumbnails.loadThumbnail(new File((String)data), ImageUsage.DontUse,
                                                         6,
                                                         new Dimension(m_skin.getWidth(), m_skin.getHeight()),
                                                         2);
        if (img != null)
            img = ImageUtil.fillBackground(img, bkColor);

        // These checks run independently, so a URL shared by several states fills all of them with
        // the same image; matching ignores case, and a URI that matches none changes nothing.
        if (m_skin.getNormalImageUrl() != null &&
            m_skin.getNormalImageUrl().compareToIgnoreCase(uri) == 0)
            m_imageNormal = img;

        if (m_skin.getFocusedImageUrl() != null &&
            m_skin.getFocusedImageUrl().compareToIgnoreCase(uri) == 0)
            m_imageFocused = img;

        if (m_skin.getHoverImageUrl() != null &&
            m_skin.getHoverImageUrl().compareToIgnoreCase(uri) == 0)
            m_imageHover = img;

        if (m_skin.getFocusedHoverImageUrl() != null &&
            m_skin.getFocusedHoverImageUrl().compareToIgnoreCase(uri) == 0)
            m_imageFocusedHover = img;

        if (m_skin.getPressedImageUrl() != null &&
            m_skin.getPressedImageUrl().compareToIgnoreCase(uri) == 0)
            m_imagePressed = img;

        if (m_skin.getDisabledImageUrl() != null &&
            m_skin.getDisabledImageUrl().compareToIgnoreCase(uri) == 0)
            m_imageDisabled = img;

        if (this.getSize().width != m_skin.getWidth() || this.getSize().getHeight() != m_skin.getHeight())
        {
            setSize(m_skin.getWidth(), m_skin.getHeight());
            refreshLayout();
        }

        repaint();
    }

    /**
     * Failures are only printed; the affected state keeps falling back to the normal image.
     */
    public final void onServerError(String uri, String fileName, int errorCode, int responseCode)
    {
        System.out.println(String.format("Error %d: Cannot download file %s to %s. Response code: %d", errorCode, uri, fileName, responseCode));
    }

    /**
     * Does nothing until the button has a parent; otherwise it invalidates itself and revalidates
     * the parent and grandparent so that they lay out the new size.
     */
    protected final void refreshLayout()
    {
        if (getParent() != null)
        {
            this.invalidate();
            getParent().validate();
            if (getParent().getParent() != null)
                getParent().getParent().validate();
        }
    }

    /**
     * While skinned, returns the skin size no matter what size was set on the component.
     */
    public final Dimension getPreferredSize()
    {
        if (m_defaultPaint || m_skin == null)
            return super.getPreferredSize();
        else
            return new Dimension(m_skin.getWidth(), m_skin.getHeight());
    }

    /**
     * Like getPreferredSize, this reports the skin size while skinned, so callers that read the
     * button's size see the skin dimensions.
     */
    public final Dimension getSize()
    {
        if (m_defaultPaint || m_skin == null)
            return super.getSize();
        else
            return new Dimension(m_skin.getWidth(), m_skin.getHeight());
    }

    /**
     * Maps input events to states; each handler returns at once under default painting, and the
     * hover and normal transitions pick their focused variants (3 or 1) when the button has focus.
     */
    final class MouseStateHandler implements MouseListener, MouseMotionListener, FocusListener, PropertyChangeListener
    {
        public final void mouseClicked(MouseEvent e)
        {
        }

        public final void mouseEntered(MouseEvent e)
        {
            if (isDefaultPaint())
                return;

            if (hasFocus())
                setState(3);
            else
                setState(2);
        }

        public final void mouseExited(MouseEvent e)
        {
            if (isDefaultPaint())
                return;

            if (hasFocus())
                setState(1);
            else
                setState(0);
        }

        /**
         * The pressed state holds during a drag, because mouseDragged does nothing and AWT
         * delivers mouseMoved only while no mouse button is held.
         */
        public final void mousePressed(MouseEvent e)
        {
            if (isDefaultPaint())
                return;

            setState(4);
        }

        /**
         * After release the pointer is treated as still over the button, so the state goes to
         * hover rather than normal.
         */
        public final void mouseReleased(MouseEvent e)
        {
            if (isDefaultPaint())
                return;

            if (hasFocus())
                setState(3);
            else
                setState(2);
        }

        public final void mouseDragged(MouseEvent e)
        {
        }

        public final void mouseMoved(MouseEvent e)
        {
            if (isDefaultPaint())
                return;

            if (hasFocus())
                setState(3);
            else
                setState(2);
        }

        public final void focusGained(FocusEvent e)
        {
            if (isDefaultPaint())
                return;

            // Hover becomes focused-hover; when AppOptions.keepPressedOnFocus is set a pressed
            // button stays pressed, and every other state becomes plain focused.
            if (m_state == 2)
                setState(3);
            else
                if (AppOptions.keepPressedOnFocus && m_state == 4)
                    return;
                else
                    setState(1);
        }

        /**
         * Focused-hover drops to hover; every other state, pressed included, returns to normal.
         */
        public final void focusLost(FocusEvent e)
        {
            if (isDefaultPaint())
                return;

            if (m_state == 3)
                setState(2);
            else
                setState(0);
        }

        public final void propertyChange(PropertyChangeEvent evt)
        {
            if (isDefaultPaint())
                return;

            // Only the "enabled" property is handled: true restores normal state 0 and false sets
            // disabled state 5.
            if( evt.getPropertyName().compareToIgnoreCase("enabled") == 0 )
            {
                if ((Boolean)evt.getNewValue() == true)
                    setState(0);
                else
                    setState(5);
            }
        }
    }

    /**
     * Repaints only on a real change, so repeated mouseMoved events that give the same state cost
     * nothing.
     */
    public final void setState(int state)
    {
        if (state != m_state)
        {
            m_state = state;
            repaint();
        }
    }

    public final boolean isDefaultPaint()
    {
        return m_defaultPaint;
    }
}
