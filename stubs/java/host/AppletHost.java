/*
 * Stand-in for the host of this project's applets: the web browser with its Java plug-in, which
 * cannot run here. It does the host's part and no more: it reads an HTML page's <applet> tags and
 * their <param>s, gives each applet an AppletStub and this AppletContext (parameters, document
 * base, code base, the page's applets), shows them in one window, calls init() then start(), and
 * stop()/destroy() when the window closes. It is also the page's script: the window object that
 * JSObject.getWindow(applet) returns (see stubs/jsobject). It prints every call and eval it gets,
 * answers document.cookie, runs setTimeout('code', ms), and runs a small script file of the calls
 * the page makes on its applets.
 *
 * Start: java <JDK flags> -cp ... host.AppletHost page.html [script.txt]
 *
 * Script file, one command a line ('#' starts a comment):
 *   [AppletName.]Method arg ...   calls the applet's public method (first applet when no name);
 *                                 arguments are words or "quoted strings", converted to the
 *                                 method's parameter types; the result is printed
 *   wait Name [ms]                waits until the page's function Name has been called
 *   sleep ms                      waits ms milliseconds
 *   answer Name value             the page's function Name returns value from now on
 *   cookie text                   the page's document.cookie
 *   quit                          closes the window (stop, destroy) and ends the host
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

public final class AppletHost extends JSObject implements AppletContext {

	private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
	private static final Pattern TIMEOUT = Pattern.compile("\\s*setTimeout\\(\\s*'(.*)'\\s*,\\s*(\\d+)\\s*\\)\\s*;?\\s*", Pattern.DOTALL);
	private static final Pattern FUNCTION_CALL = Pattern.compile("\\s*([\\w.$]+)\\s*\\(\\s*\\)\\s*;?\\s*");

	private final URL page;
	private final Map<String, Applet> applets = new LinkedHashMap<String, Applet>();
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private final Map<String, Object> answers = new HashMap<String, Object>();
	private final List<String> received = new ArrayList<String>();
	private String cookie = "";
	private JFrame frame;

	private AppletHost(URL page) {
		this.page = page;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: host.AppletHost page.html [script.txt]");
			System.exit(2);
		}
		AppletHost host = open(new File(args[0]).getAbsoluteFile().toURI().toURL());
		if (args.length > 1) {
			host.runScript(new InputStreamReader(new java.io.FileInputStream(args[1]), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Loads the page, creates its applets, shows them and runs init() and start(), on this thread
	 * as the plug-in's applet thread did.
	 */
	public static AppletHost open(URL page) throws Exception {
		AppletHost host = new AppletHost(page);
		String html = read(page);
		Matcher applet = APPLET.matcher(html);
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		while (applet.find()) {
			Map<String, String> attributes = attributes(applet.group(1));
			Map<String, String> params = new HashMap<String, String>();
			for (Map.Entry<String, String> e : attributes.entrySet()) {
				params.put(e.getKey(), e.getValue());
			}
			Matcher param = PARAM.matcher(applet.group(2));
			while (param.find()) {
				Map<String, String> p = attributes(param.group(1));
				if (p.get("name") != null) {
					params.put(p.get("name").toLowerCase(Locale.ENGLISH), p.get("value"));
				}
			}
			String code = attributes.get("code").replaceAll("\\.class$", "");
			Applet instance = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
			instance.setStub(host.new Stub(instance, params));
			instance.setSize(size(attributes.get("width"), 600), size(attributes.get("height"), 400));
			instance.setPreferredSize(instance.getSize());
			String name = attributes.get("name") != null ? attributes.get("name") : code;
			host.applets.put(name, instance);
		}
		final AppletHost h = host;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				h.frame = new JFrame(h.page.toString());
				for (Applet a : h.applets.values()) {
					panel.add(a);
				}
				h.frame.setContentPane(panel);
				h.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				h.frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						new Thread(new Runnable() {
							public void run() {
								h.close();
								System.exit(0);
							}
						}).start();
					}
				});
				h.frame.pack();
				h.frame.setVisible(true);
			}
		});
		for (Applet a : host.applets.values()) {
			a.init();
			validate(a);
		}
		for (Applet a : host.applets.values()) {
			a.start();
		}
		return host;
	}

	/** Runs stop() and destroy() on each applet and closes the window. */
	public void close() {
		for (Applet a : applets.values()) {
			a.stop();
		}
		for (Applet a : applets.values()) {
			a.destroy();
		}
		if (frame != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frame.dispose();
				}
			});
		}
	}

	/** Runs the page's calls on its applets, as described at the top of this file. */
	public void runScript(Reader script) throws Exception {
		BufferedReader in = new BufferedReader(script);
		String line;
		while ((line = in.readLine()) != null) {
			List<String> words = words(line);
			if (words.isEmpty()) {
				continue;
			}
			String command = words.get(0);
			if (command.equals("sleep")) {
				Thread.sleep(Long.parseLong(words.get(1)));
			} else if (command.equals("wait")) {
				if (!waitFor(words.get(1), words.size() > 2 ? Long.parseLong(words.get(2)) : 30000L)) {
					System.out.println("page: gave up waiting for " + words.get(1));
				}
			} else if (command.equals("answer")) {
				answers.put(words.get(1), words.size() > 2 ? words.get(2) : null);
			} else if (command.equals("cookie")) {
				cookie = words.size() > 1 ? words.get(1) : "";
			} else if (command.equals("quit")) {
				close();
				System.exit(0);
			} else {
				Object result = invoke(command, words.subList(1, words.size()).toArray(new String[0]));
				System.out.println("page: " + line.trim() + " -> " + result);
			}
		}
	}

	public void runScript(String script) throws Exception {
		runScript(new StringReader(script));
	}

	/**
	 * Calls the public method of an applet ("Name.Method" or "Method" for the first applet) with
	 * arguments converted from text to its parameter types.
	 */
	public Object invoke(String target, String... args) throws Exception {
		Applet applet = applets.values().iterator().next();
		String methodName = target;
		int dot = target.lastIndexOf('.');
		if (dot > 0) {
			applet = applets.get(target.substring(0, dot));
			methodName = target.substring(dot + 1);
		}
		for (Method m : applet.getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
				Class<?>[] types = m.getParameterTypes();
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = convert(args[i], types[i]);
				}
				return m.invoke(applet, values);
			}
		}
		throw new NoSuchMethodException(target + " with " + args.length + " arguments");
	}

	public Applet getApplet(String name) {
		return applets.get(name);
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(new ArrayList<Applet>(applets.values()));
	}

	/** What the page's script has received so far: "call Name(args)" and "eval text" lines. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** Waits until the page's function name has been called; false on timeout. */
	public boolean waitFor(String name, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (received) {
			while (!wasCalled(name)) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return false;
				}
				received.wait(left);
			}
			return true;
		}
	}

	private boolean wasCalled(String name) {
		for (String r : received) {
			if (r.startsWith("call " + name + "(")) {
				return true;
			}
		}
		return false;
	}

	private void record(String text) {
		System.out.println("page: " + text);
		synchronized (received) {
			received.add(text);
			received.notifyAll();
		}
	}

	// ---- the page's window object ----

	@Override
	public Object call(String name, Object... args) {
		StringBuilder text = new StringBuilder("call ").append(name).append('(');
		for (int i = 0; args != null && i < args.length; i++) {
			text.append(i > 0 ? ", " : "").append(args[i]);
		}
		record(text.append(')').toString());
		return answers.get(name);
	}

	@Override
	public Object eval(String s) {
		if (s.trim().equals("document.cookie")) {
			record("eval document.cookie");
			return cookie;
		}
		final Matcher timeout = TIMEOUT.matcher(s);
		if (timeout.matches()) {
			record("eval " + s);
			final long delay = Long.parseLong(timeout.group(2));
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(delay);
						eval(timeout.group(1));
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}, "page setTimeout");
			t.setDaemon(true);
			t.start();
			return null;
		}
		Matcher function = FUNCTION_CALL.matcher(s);
		if (function.matches()) {
			return call(function.group(1));
		}
		record("eval " + s);
		return null;
	}

	@Override
	public Object getMember(String name) {
		record("getMember " + name);
		return null;
	}

	@Override
	public void setMember(String name, Object value) {
		record("setMember " + name + " = " + value);
	}

	@Override
	public void removeMember(String name) {
		record("removeMember " + name);
	}

	@Override
	public Object getSlot(int index) {
		record("getSlot " + index);
		return null;
	}

	@Override
	public void setSlot(int index, Object value) {
		record("setSlot " + index + " = " + value);
	}

	// ---- AppletContext ----

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public void showDocument(URL url) {
		System.out.println("page: showDocument " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("page: showDocument " + url + " in " + target);
	}

	public void showStatus(String status) {
		System.out.println("page: status " + status);
	}

	public void setStream(String key, InputStream stream) throws IOException {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}

	@Override
	public String toString() {
		return "AppletHost " + page;
	}

	private final class Stub implements AppletStub {
		private final Applet applet;
		private final Map<String, String> params;

		Stub(Applet applet, Map<String, String> params) {
			this.applet = applet;
			this.params = params;
		}

		public boolean isActive() {
			return frame != null && frame.isVisible();
		}

		public URL getDocumentBase() {
			return page;
		}

		public URL getCodeBase() {
			try {
				return new URL(page, ".");
			} catch (IOException e) {
				return page;
			}
		}

		public String getParameter(String name) {
			return name == null ? null : params.get(name.toLowerCase(Locale.ENGLISH));
		}

		public AppletContext getAppletContext() {
			return AppletHost.this;
		}

		public void appletResize(int width, int height) {
			applet.setSize(width, height);
		}
	}

	// ---- helpers ----

	private static void validate(final Applet a) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				a.validate();
				a.repaint();
			}
		});
	}

	private static String read(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> result = new HashMap<String, String>();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find()) {
			String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
			result.put(m.group(1).toLowerCase(Locale.ENGLISH), unescape(value));
		}
		return result;
	}

	private static String unescape(String s) {
		return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'").replace("&amp;", "&");
	}

	private static int size(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static List<String> words(String line) {
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line);
		while (m.find()) {
			if (m.group(2) != null && m.group(2).startsWith("#")) {
				break;
			}
			words.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"") : m.group(2));
		}
		return words;
	}

	private static Object convert(String value, Class<?> type) {
		if (type == int.class) {
			return Integer.valueOf(value);
		} else if (type == boolean.class) {
			return Boolean.valueOf(value);
		}
		return value;
	}
}
