/*
 * Stand-in for the browser's Java plug-in part of netscape.javascript.JSObject.
 * JDK 17's jdk.jsobject module has the abstract methods but not getWindow(Applet), which the
 * plug-in supplied. This file is compiled into a patch of that module (--patch-module). The page's
 * window object is the applet's AppletContext when that context is a JSObject, as the host
 * stand-in's page is.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

	protected JSObject() {
	}

	public abstract Object call(String methodName, Object... args) throws JSException;

	public abstract Object eval(String s) throws JSException;

	public abstract Object getMember(String name) throws JSException;

	public abstract void setMember(String name, Object value) throws JSException;

	public abstract void removeMember(String name) throws JSException;

	public abstract Object getSlot(int index) throws JSException;

	public abstract void setSlot(int index, Object value) throws JSException;

	public static JSObject getWindow(Applet applet) throws JSException {
		Object context = applet == null ? null : applet.getAppletContext();
		if (context instanceof JSObject) {
			return (JSObject) context;
		}
		throw new JSException("no page window for this applet");
	}
}
