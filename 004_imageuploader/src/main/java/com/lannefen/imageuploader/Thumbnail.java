/*
 * Shows one upload item's progress as a separate applet, tied to an ImageUploader that it finds on
 * the page by name. init reads the applet parameters into ThumbnailProperties and then attaches:
 * it looks up the parent, gets a ThumbnailLink for the configured Guid, registers as a listener
 * and fills the content pane with a non-interactive UploadProgressPanel. The Index, Guid and View
 * setters restart a one-shot 100 ms Swing timer whose action reattaches, so several quick changes
 * lead to a single rebuild. Parent events only refresh the panel; destroy stops the timer and
 * unregisters.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.ParentEventListener;
import com.lannefen.imageuploader.tools.CommonUtils;
import com.lannefen.imageuploader.tools.ParameterUtils;
import com.lannefen.imageuploader.windows.uploadprogressdialog.UploadProgressPanel;
import com.lannefen.imageuploader.propertymanagement.DisplayProperties;
import com.lannefen.imageuploader.propertymanagement.ThumbnailProperties;
import com.lannefen.imageuploader.propertymanagement.PropertyParsers;
import com.lannefen.imageuploader.threads.BackgroundTask;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.Timer;

import netscape.javascript.JSObject;

public class Thumbnail extends JApplet implements ParentEventListener
{
	/**
	 * Display settings handed to each new progress panel; setBackgroundColor updates them together
	 * with properties.
	 */
	private DisplayProperties displayProperties = null;
	private ThumbnailProperties properties = null;
	/**
	 * The pending one-shot timer, or null when none is pending; stopTimer always clears it.
	 */
	protected Timer refreshTimer = null;
	protected UploadProgressPanel progressPanel = null;
	/**
	 * Link to the parent uploader's item for this Guid. It is null when the parent was not found
	 * and after detaching.
	 */
	ThumbnailLink parentLink = null;
	static final long serialVersionUID = 100000L;
	/**
	 * The timer action stops the timer before reattaching, so each timer start leads to at most
	 * one attach.
	 */
	private ActionListener refreshListener = new ActionListener()
	{
		public final void actionPerformed(ActionEvent evt)
		{
			stopTimer();
			attachToParent();
		}
	};

	protected final void loadProperties(ThumbnailProperties props)
	{
		props.setParentControlName(PropertyParsers.PARENT_CONTROL_NAME.parse(getParameter("ParentControlName")));
		PropertyParsers.FILE_NAME.parse(getParameter("FileName"));
		props.setInitCompleteListener(PropertyParsers.INIT_COMPLETE_LISTENER.parse(getParameter("InitCompleteListener")));
		props.setIndex(PropertyParsers.INDEX.parse(getParameter("Index")));
		props.setGuid(PropertyParsers.GUID.parse(getParameter("Guid")));
		// If the View parameter is missing, the parser's own default value is parsed instead.
		props.setView(PropertyParsers.VIEW.parse(ParameterUtils.valueOrDefault(getParameter("View"), PropertyParsers.VIEW.defaultValue())));
		// Color(int) reads the parsed value as packed RGB.
		props.setBackgroundColor(new Color(PropertyParsers.BACKGROUND_COLOR.parse(getParameter("BackgroundColor"))));
	}

	@Override
	public final void init()
	{
		System.out.println((UploaderConstants.productName) + " version: " + UploaderConstants.version + ".0");
		// Any exception while reading parameters or attaching is only printed; init does not
		// rethrow it.
		try
		{
			this.displayProperties = new DisplayProperties();
			this.properties = new ThumbnailProperties();
			loadProperties(this.properties);
			getContentPane().setBackground(this.properties.getBackgroundColor());

			attachToParent();
		}
		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
		}
	}

	@Override
	public final void destroy()
	{
		// The timer is stopped before detaching, so a pending tick cannot reattach after teardown.
		stopTimer();
		detachFromParent();
		super.destroy();
	}

	protected final void stopTimer()
	{
		CommonUtils.stopTimer(this.refreshTimer);
		this.refreshTimer = null;
	}

	protected final void startTimer()
	{
		// Fires once after 100 ms. Each setter call replaces the previous timer, so the countdown
		// starts over.
		this.refreshTimer = new Timer(100, this.refreshListener);
		this.refreshTimer.setRepeats(false);
		this.refreshTimer.start();
	}

	protected final void invokeReadyScript()
	{
		if (CommonUtils.isNotEmpty(this.properties.getInitCompleteListener()))
		{
			// The ready script is evaluated as "name();" on a background task. It runs after every
			// attach, so it fires again on each reattach.
			final JSObject window = JSObject.getWindow(this);
			if (window != null)
			{
				new BackgroundTask()
				{
					@Override
					public final Object execute()
					{
						window.eval(Thumbnail.this.properties.getInitCompleteListener() + "();");
						return null;
					}
				}.runAsync();
			}
		}
	}

	private void detachFromParent()
	{
		if (this.parentLink != null)
		{
			this.parentLink.removeListener(this);
			this.parentLink = null;
		}
		// Clearing the pane means a reattach never stacks a second panel over the old one.
		getContentPane().removeAll();
	}

	private void attachToParent()
	{
		// Detaching first drops the registration on any previous link, so that link's events no
		// longer reach this applet.
		detachFromParent();
		try
		{
			this.parentLink = findParentControl();
			if (this.parentLink != null)
			{
				// If the parent is not found, the panel is still built with a null link and the
				// ready script still runs.
				this.parentLink.addListener(this);
			}
			this.progressPanel = new UploadProgressPanel(false);
			this.progressPanel.setInteractive(false);
			this.progressPanel.setDisplayProperties(this.displayProperties);
			this.progressPanel.setMode(1);
			this.progressPanel.setThumbnailLink(this.parentLink);
			this.progressPanel.setView(currentView());
			// The panel takes the content pane's size at the moment of attaching.
			this.progressPanel.setPreferredSize(new Dimension(getContentPane().getSize().width, getContentPane().getSize().height));
			this.progressPanel.setSize(getContentPane().getSize().width, getContentPane().getSize().height);

			this.progressPanel.setBackground(this.properties.getBackgroundColor());
			this.progressPanel.setVisible(true);
			getContentPane().add(this.progressPanel);
			getContentPane().validate();
			getContentPane().repaint();

			invokeReadyScript();
		}
		catch (Exception ex)
		{
			System.out.println("Exception occurred while trying to attach to parent control with the following text: " + ex.getMessage());
		}
	}

	private ThumbnailLink findParentControl()
	{
		ImageUploader owner = null;
		// Any exception here, including one from the cast, is caught and logged by attachToParent.
		owner = (ImageUploader)ParentControlLocator.find(getParentControlName());
		if (owner == null)
		{
			System.out.println("Thumbnail control: cannot find parent control \"" + getParentControlName() + "\"");
			return null;
		}
		return owner.getThumbnailLink(this.properties.getGuid());
	}

	public String getParentControlName()
	{
		return this.properties.getParentControlName();
	}

	/**
	 * Does not restart the timer, so the new name is used only at the next reattach.
	 */
	public void setParentControlName(String name)
	{
		this.properties.setParentControlName(PropertyParsers.PARENT_CONTROL_NAME.parse(name));
	}

	/**
	 * These getters return fallback values while properties is still null, before init has run.
	 */
	public String getInitCompleteListener()
	{
		if (this.properties != null)
			return this.properties.getInitCompleteListener();
		return "";
	}

	public void setInitCompleteListener(String script)
	{
		this.properties.setInitCompleteListener(PropertyParsers.INIT_COMPLETE_LISTENER.parse(script));
	}

	public String getIndex()
	{
		if (this.properties != null)
		{
			return CommonUtils.intToString(this.properties.getIndex());
		}
		return "0";
	}

	/**
	 * Stopping and then starting the timer means repeated calls within 100 ms cause a single
	 * reattach.
	 */
	public void setIndex(String index)
	{
		this.properties.setIndex(PropertyParsers.INDEX.parse(index));
		stopTimer();
		startTimer();
	}

	public String getBackgroundColor()
	{
		if (this.properties != null)
		{
			return CommonUtils.colorToString(this.properties.getBackgroundColor());
		}
		return "";
	}

	/**
	 * Does not reattach; the panel picks up the colour from properties at the next attach.
	 */
	public void setBackgroundColor(String color)
	{
		this.properties.setBackgroundColor(new Color(PropertyParsers.BACKGROUND_COLOR.parse(color)));
		this.displayProperties.setBackgroundColor(new Color(PropertyParsers.BACKGROUND_COLOR.parse(color)));
	}

	public String getGuid()
	{
		if (this.properties != null)
			return this.properties.getGuid();
		return "";
	}

	/**
	 * Setting the same Guid while attached is ignored, but the same Guid with no link retries the
	 * attach. An empty Guid is stored as "".
	 */
	public void setGuid(String guid)
	{
		if ((guid.equals(this.properties.getGuid())) && (this.parentLink != null))
			return;
		if (!CommonUtils.isNotEmpty(guid))
			this.properties.setGuid("");
		else
		{
			this.properties.setGuid(guid);
		}
		stopTimer();
		startTimer();
	}

	public int getView()
	{
		if (this.properties != null)
		{
			return this.properties.getView();
		}
		return 0;
	}

	/**
	 * Has no null check, unlike getView; it is called only from attachToParent, after init has
	 * created properties.
	 */
	protected final int currentView()
	{
		return this.properties.getView();
	}

	public void setView(String view)
	{
		this.properties.setView(PropertyParsers.VIEW.parse(view));
		stopTimer();
		startTimer();
	}

	/**
	 * Ignores both the link and the event type: it refreshes the panel, or repaints the applet
	 * when there is no panel yet.
	 */
	public final void onParentEvent(ThumbnailLink link, int eventTypeId)
	{
		if (this.progressPanel != null)
			this.progressPanel.refresh();
		else
			repaint();
	}
}
