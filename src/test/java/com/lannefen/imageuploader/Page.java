package com.lannefen.imageuploader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import host.AppletHost;

/**
 * A page with an ImageUploader applet named ImageUploader1, opened in the host stand-in as a
 * browser would: every event listener parameter names a page function "on" + event.
 */
final class Page implements AutoCloseable {

	static final String[] EVENTS = {"InitComplete", "BeforeUpload", "Progress", "AfterUpload", "Error",
			"BeforePackageUpload", "AfterPackageUpload", "BeforeSendRequest", "AfterSendRequest",
			"UploadFileCountChange", "ViewChange", "FolderChange", "ImageRotated", "SelectionChange",
			"RestrictionFailed", "Trace", "ImageEditorClose"};

	final AppletHost host;
	final ImageUploader uploader;

	private Page(AppletHost host) {
		this.host = host;
		this.uploader = (ImageUploader) host.getApplet("ImageUploader1");
	}

	/** Opens the page; params are name/value pairs; extra is more HTML after the applet. */
	static Page openApplet(String appletClass, String extra, String... params) throws Exception {
		StringBuilder html = new StringBuilder("<html><body>\n<applet code=\"" + appletClass
				+ "\" name=\"ImageUploader1\" width=\"800\" height=\"600\">\n");
		html.append("<param name=\"control_id\" value=\"ImageUploader1\">\n");
		for (String event : EVENTS) {
			html.append("<param name=\"" + event + "Listener\" value=\"on" + event + "\">\n");
		}
		for (int i = 0; i + 1 < params.length; i += 2) {
			html.append("<param name=\"" + params[i] + "\" value=\"" + params[i + 1].replace("&", "&amp;").replace("\"", "&quot;") + "\">\n");
		}
		html.append("</applet>\n").append(extra == null ? "" : extra).append("</body></html>\n");
		File dir = new File("target/pages");
		dir.mkdirs();
		File file = File.createTempFile("page", ".html", dir);
		Files.write(file.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
		Page page = new Page(AppletHost.open(file.getAbsoluteFile().toURI().toURL()));
		if (!page.waitFor("InitComplete")) {
			page.close();
			throw new AssertionError("InitComplete did not reach the page");
		}
		return page;
	}

	static Page open(String... params) throws Exception {
		return openApplet(ImageUploader.class.getName(), null, params);
	}

	/** Calls a public method of the applet as the page's script does. */
	Object call(String method, String... args) throws Exception {
		return host.invoke(method, args);
	}

	boolean waitFor(String event) throws InterruptedException {
		return host.waitFor("on" + event, 20000);
	}

	/** Waits until the page function of this event has been called count times; false on timeout. */
	boolean waitFor(String event, int count) throws InterruptedException {
		for (int i = 0; i < 400 && events(event).size() < count; i++) {
			Thread.sleep(50);
		}
		return events(event).size() >= count;
	}

	/** The calls of the page function of this event received so far, e.g. "call onError(...)". */
	List<String> events(String event) {
		List<String> result = new ArrayList<String>();
		for (String r : host.received()) {
			if (r.startsWith("call on" + event + "(")) {
				result.add(r);
			}
		}
		return result;
	}

	/** Adds files to the upload list the way the panel adds a path, on the event thread. */
	void add(final File... files) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (File f : files) {
					uploader.mainPanel.addFileByPath(f.getPath());
				}
			}
		});
	}

	/** Lets queued work on the event thread finish. */
	static void settle() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Waits for a shown dialog of the type (an editor) or that holds a component of the type (a
	 * JOptionPane, a JFileChooser) and returns it once it is laid out; answer it on the event thread.
	 */
	static <T> T dialog(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				T found = !(w instanceof java.awt.Dialog && w.isShowing()) ? null : type.isInstance(w) ? type.cast(w) : find(w, type);
				if (found != null) {
					settle();
					return found;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with a " + type.getSimpleName());
	}

	/** The first component of the type in the container, depth first. */
	static <T> T find(java.awt.Container container, Class<T> type) {
		for (java.awt.Component child : container.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child)
					: child instanceof java.awt.Container ? find((java.awt.Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void close() {
		host.close();
	}

	/** Writes a width x height image, half coloured, half black, as a jpg or png file. */
	static File image(File dir, String name, int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width / 2, height);
		g.dispose();
		File file = new File(dir, name);
		ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
		return file;
	}
}
