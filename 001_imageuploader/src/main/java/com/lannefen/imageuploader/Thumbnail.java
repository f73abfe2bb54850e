/*
 * Applet that finds a parent ImageUploader by name through bg.a, gets an s control from it by
 * guid, and embeds an uploadprogressdialog.a panel sized to its content pane. init reads the
 * applet parameters into settings and attaches. The setters for parent name, index, guid and view
 * call stopTimer and then start a one-shot 100 ms Swing timer whose listener reattaches. Each
 * attach detaches first, unregistering from the previous control, and ends by evaluating the
 * init-complete JavaScript function when one is set. a(s,int), from interface e, refreshes the
 * panel.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.interfaces.e;
import com.lannefen.imageuploader.tools.c;
import com.lannefen.imageuploader.windows.uploadprogressdialog.a;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.Timer;

import netscape.javascript.JSObject;

public class Thumbnail extends JApplet implements e {
	static final long serialVersionUID = 100000;
	/**
	 * Getters map a() to the init-complete listener, b() to the parent name, c() to the index, d()
	 * to the background colour, e() to the guid and f() to the view.
	 */
	private com.lannefen.imageuploader.propertymanagement.l settings = null;
	/**
	 * Passed to each new panel, and updated with the colour in setBackgroundColor.
	 */
	private com.lannefen.imageuploader.propertymanagement.n displaySettings = null;
	protected Timer timer = null;
	protected a dialog = null;
	/**
	 * Stays null when no parent uploader is found.
	 */
	s control = null;

	/**
	 * Runs once per timer start on the Swing event thread; it clears the timer before attaching,
	 * so the new attach starts with no timer held.
	 */
	private ActionListener timerListener = new ActionListener() {
		public final void actionPerformed(ActionEvent event) {
			Thumbnail.this.stopTimer();
			Thumbnail.attachControl(Thumbnail.this);
		}
	};

	/**
	 * Each parameter goes through its own v.* parser before being stored, and View is first passed
	 * with the default v.g.a() to c.c.
	 */
	protected final void applySettings(com.lannefen.imageuploader.propertymanagement.l target) {
		String str = this.getParameter("ParentControlName");
		target.b(com.lannefen.imageuploader.propertymanagement.v.b.a(str));
		str = this.getParameter("FileName");
		com.lannefen.imageuploader.propertymanagement.v.c.a(str);
		str = this.getParameter("InitCompleteListener");
		target.a(com.lannefen.imageuploader.propertymanagement.v.a.a(str));
		str = this.getParameter("Index");
		target.a(com.lannefen.imageuploader.propertymanagement.v.d.a(str));
		str = this.getParameter("Guid");
		target.c(com.lannefen.imageuploader.propertymanagement.v.f.a(str));
		str = this.getParameter("View");
		str = c.c(str, com.lannefen.imageuploader.propertymanagement.v.g.a());
		target.b(com.lannefen.imageuploader.propertymanagement.v.g.a(str));
		str = this.getParameter("BackgroundColor");
		target.a(new Color(com.lannefen.imageuploader.propertymanagement.v.e.a(str)));
	}

	@Override
	public final void init() {
		System.out.println(o.f + " version: " + o.w + ".0");
		try {
			this.displaySettings = new com.lannefen.imageuploader.propertymanagement.n();
			this.settings = new com.lannefen.imageuploader.propertymanagement.l();
			// Settings must be filled before attach, which reads the guid, view and colour from
			// them.
			this.applySettings(this.settings);
			this.getContentPane().setBackground(this.settings.d());
			this.attach();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return;
		}
	}

	@Override
	public final void destroy() {
		// Order: the timer is dropped, then the applet leaves its control and its panel is
		// removed, then the base destroy runs.
		this.stopTimer();
		this.detach();
		super.destroy();
	}

	protected final void stopTimer() {
		com.lannefen.imageuploader.tools.a.a(this.timer);
		this.timer = null;
	}

	protected final void startTimer() {
		// setRepeats(false) makes the listener run a single time, 100 ms after each start.
		this.timer = new Timer(100, this.timerListener);
		this.timer.setRepeats(false);
		this.timer.start();
	}

	protected final void notifyInitComplete() {
		JSObject browserWindow;
		// Nothing is evaluated unless a.g accepts the listener name and a browser window exists;
		// the function is called with no arguments.
		if (com.lannefen.imageuploader.tools.a.g(this.settings.a()) && (browserWindow = JSObject.getWindow(this)) != null) {
			new com.lannefen.imageuploader.threads.m() {

				@Override
				public final Object a() {
					// The listener name is read again through settingsOf when the task runs, not
					// when it is created.
					browserWindow.eval(Thumbnail.settingsOf(Thumbnail.this).a()
							+ "();");
					return null;
				}
			}.d();
		}
	}

	/**
	 * Unregisters with b(this) only when a control is set, then clears the content pane in every
	 * case.
	 */
	private void detach() {
		if (this.control != null) {
			this.control.b(this);
			this.control = null;
		}
		this.getContentPane().removeAll();
	}

	private void attach() {
		// Detaching first keeps one registration and one panel when attach runs again after a
		// setter.
		this.detach();
		try {
			this.control = this.findParentControl();
			if (this.control != null) {
				// With no parent the panel is still built and is handed the null control.
				this.control.a(this);
			}
			this.dialog = new a(false);
			this.dialog.a(false);
			this.dialog.a(this.displaySettings);
			this.dialog.a(1);
			this.dialog.a(this.control);
			this.dialog.b(this.getViewValue());
			// The panel takes the content pane's current size as both preferred and actual size,
			// so a zero-size pane gives a zero-size panel.
			this.dialog.setPreferredSize(new Dimension(this.getContentPane().getSize().width, this.getContentPane().getSize().height));
			this.dialog.setSize(this.getContentPane().getSize().width, this.getContentPane().getSize().height);
			this.dialog.setBackground(this.settings.d());
			this.dialog.setVisible(true);
			this.getContentPane().add(this.dialog);
			this.getContentPane().validate();
			this.getContentPane().repaint();
			// The init-complete function is evaluated only after the panel has been added and laid
			// out.
			this.notifyInitComplete();
			return;
		} catch (Exception e) {
			System.out.println("Exception occurred while trying to attach to parent control with the following text: " + e.getMessage());
			return;
		}
	}

	private s findParentControl() {
		ImageUploader imageUploader;
		// The bg.a result is cast to ImageUploader, so a non-null object of another type throws
		// ClassCastException, caught in attach.
		if ((imageUploader = (ImageUploader) bg.a(this.getParentControlName())) == null) {
			System.out.println("Thumbnail control: cannot find parent control \"" + this.getParentControlName() + "\"");
			return null;
		}
		// The control is chosen by the guid held in settings.
		return imageUploader.b(this.settings.e());
	}

	public String getParentControlName() {
		return this.settings.b();
	}

	/**
	 * This setter and those for index, guid and view reattach through the timer instead of at
	 * once; setInitCompleteListener and setBackgroundColor do not.
	 */
	public void setParentControlName(String newName) {
		this.settings.b(com.lannefen.imageuploader.propertymanagement.v.b.a(newName));
		this.stopTimer();
		this.startTimer();
	}

	/**
	 * These getters fall back to "", "0", "" and 0 while settings is null; getParentControlName
	 * and getGuid have no such fallback.
	 */
	public String getInitCompleteListener() {
		if (this.settings != null) {
			return this.settings.a();
		}
		return "";
	}

	public void setInitCompleteListener(String newListener) {
		this.settings.a(com.lannefen.imageuploader.propertymanagement.v.a.a(newListener));
	}

	public String getIndex() {
		if (this.settings != null) {
			return com.lannefen.imageuploader.tools.a.c(this.settings.c());
		}
		return "0";
	}

	public void setIndex(String newIndex) {
		this.settings.a(com.lannefen.imageuploader.propertymanagement.v.d.a(newIndex));
		this.stopTimer();
		this.startTimer();
	}

	public String getBackgroundColor() {
		if (this.settings != null) {
			return com.lannefen.imageuploader.tools.a.a(this.settings.d());
		}
		return "";
	}

	/**
	 * The colour goes to both settings and displaySettings, with no reattach or repaint.
	 */
	public void setBackgroundColor(String newColorValue) {
		this.settings.a(new Color(com.lannefen.imageuploader.propertymanagement.v.e.a(newColorValue)));
		this.displaySettings.a(new Color(com.lannefen.imageuploader.propertymanagement.v.e.a(newColorValue)));
	}

	public String getGuid() {
		return this.settings.e();
	}

	public void setGuid(String newGuid) {
		// The same guid with a control attached returns at once; the same guid while control is
		// null still schedules a reattach, so a retry can find the parent.
		if (newGuid.equals(this.settings.e()) && this.control != null) {
			return;
		}
		// Guids that a.g rejects are stored as the empty string.
		if (!com.lannefen.imageuploader.tools.a.g(newGuid)) {
			this.settings.c("");
		} else {
			this.settings.c(newGuid);
		}
		this.stopTimer();
		this.startTimer();
	}

	public int getView() {
		if (this.settings != null) {
			return this.settings.f();
		}
		return 0;
	}

	protected final int getViewValue() {
		return this.settings.f();
	}

	public void setView(String value) {
		this.settings.b(com.lannefen.imageuploader.propertymanagement.v.g.a(value));
		this.stopTimer();
		this.startTimer();
	}

	/**
	 * Refreshes through dialog.a() when a panel exists, otherwise repaints the applet; both
	 * arguments are ignored.
	 */
	public final void a(s s2, int n) {
		if (this.dialog != null) {
			this.dialog.a();
		} else {
			this.repaint();
		}
	}

	/**
	 * Static helpers let the anonymous listener and task reach the private attach and settings.
	 */
	static final void attachControl(Thumbnail thumbnail) {
		thumbnail.attach();
	}

	static final com.lannefen.imageuploader.propertymanagement.l settingsOf(Thumbnail thumbnail) {
		return thumbnail.settings;
	}
}
