/*
 * Wraps an unmodifiable snapshot of components as a FocusOrder whose current index is set to 0 by
 * each constructor. It also carries static URI helpers. createUri joins separate parts into a URI
 * string. rebuildUri passes an existing URI's raw path, query and optional fragment to createUri,
 * together with the scheme, host and port of a given host. resolveReference resolves a reference
 * against a base URI, handling query-only and empty references specially, and normalizePath then
 * collapses "." and ".." segments.
 */
package com.lannefen.imageuploader.gui;

import java.awt.Component;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.http.HttpHost;

public class FocusOrderList implements FocusOrder {
	
	private List components;
    private int index;

    public FocusOrderList(List components) {
        this(components, 0);
    }

    private FocusOrderList(List components, int currentIndex) {
        // The list is copied before it is wrapped, so later changes to the caller's list do not
        // change this order.
        this.components = Collections.unmodifiableList(new ArrayList(components));
        index = 0;
    }

    public final List getComponents() {
        return components;
    }

    public final Component getCurrent() {
        // index is 0, so this returns the first component. If the list is empty, get throws
        // IndexOutOfBoundsException.
        return (Component) components.get(index);
    }
    
    
    /**
     * The scheme is written only when a host is given, and the port only when it is positive. A
     * leading slash is added when the path is null or does not start with one. Example: (null,
     * null, -1, "img", "a=1", "top") gives "/img?a=1#top".
     */
    public static URI createUri(String scheme, String host, int port, String path, String query, String fragment) throws URISyntaxException {
    	StringBuilder buffer = new StringBuilder();
        if (host != null) {
            if (scheme != null) {
                buffer.append(scheme);
                buffer.append("://");
            }
            buffer.append(host);
            if (port > 0) {
                buffer.append(':');
                buffer.append(port);
            }
        }
        if (path == null || !path.startsWith("/")) {
            buffer.append('/');
        }
        if (path != null) {
            buffer.append(path);
        }
        if (query != null) {
            buffer.append('?');
            buffer.append(query);
        }
        if (fragment != null) {
            buffer.append('#');
            buffer.append(fragment);
        }
        return new URI(buffer.toString());
    }
    
    /**
     * Only the raw path, query and fragment are taken from uri. Scheme, host and port come from
     * host; when host is null they are dropped and a relative URI such as "/img?a=1" results. A
     * non-positive port is omitted by createUri.
     */
    public static URI rebuildUri(final URI uri, final HttpHost host, boolean notUseFragment) throws URISyntaxException {
        if (uri == null) {
            throw new IllegalArgumentException("URI may nor be null");
        }
        if (host != null) {
            return createUri(
                    host.getSchemeName(),
                    host.getHostName(),
                    host.getPort(),
                    uri.getRawPath(),
                    uri.getRawQuery(),
                    notUseFragment ? null : uri.getRawFragment());
        } else {
            return createUri(null, null, -1,
                    uri.getRawPath(),
                    uri.getRawQuery(),
                    notUseFragment ? null : uri.getRawFragment());
        }
    }
    
    public static URI resolveReference(final URI baseURI, URI reference) {
        if (baseURI == null) {
            throw new IllegalArgumentException("Base URI may nor be null");
        }
        if (reference == null) {
            throw new IllegalArgumentException("Reference URI may nor be null");
        }
        String s = reference.toString();
        
        boolean hackForEmptyFragment;
        // A query-only reference replaces the base's query and keeps everything before the base's
        // "?". For example, base "/a/b?x=1" with reference "?y=2" gives "/a/b?y=2". This branch
        // returns without calling normalizePath.
        if (s.startsWith("?")) {
            // hackForQuery
            String baseUri = baseURI.toString();
            String path = baseUri.indexOf('?') >= 0?
                    baseUri.substring(0, baseUri.indexOf('?')): baseUri;
            return URI.create(path + reference.toString());
        } else if (s.length() == 0) {
            hackForEmptyFragment = true;
            reference = URI.create("#");
        } else {
            hackForEmptyFragment = false;
        }
        URI resolved = baseURI.resolve(reference);
        if (hackForEmptyFragment) {
            String resolvedString = resolved.toString();
            resolved = URI.create(resolvedString.substring(0, resolvedString.indexOf('#')));
        }
        return normalizePath(resolved);
    }

    private static URI normalizePath(final URI uri) {
        String p = uri.getRawPath();
        // Only a path containing "/." can hold "." or ".." segments; any other path returns
        // unchanged.
        if (p == null || p.indexOf("/.") == -1) {
            return uri;
        }
            
        // Empty and "." segments are skipped. A ".." removes the previous segment, or is ignored
        // when there is none. For example, "/a/./b/../c" becomes "/a/c".
        String[] s = p.split("/");
        Stack stack = new Stack();
        for (int i = 0; i < s.length; i++) {
            if (s[i].length() == 0) {
                continue;
            }
            if (".".equals(s[i])) {
                continue;
            }
            if ("..".equals(s[i])) {
                if (!stack.isEmpty()) {
                    stack.pop();
                }
            } else {
                stack.push(s[i]);
            }
        }
        StringBuffer buf = new StringBuffer();
        for (Iterator it = stack.iterator(); it.hasNext();) {
            String elem = (String)it.next();
            buf.append('/').append(elem);
        }
        try {
            // Raw parts are joined as they are, so their escapes are kept. A
            // syntax failure surfaces as IllegalArgumentException.
            StringBuffer out = new StringBuffer();
            if (uri.getScheme() != null) {
                out.append(uri.getScheme()).append(':');
            }
            if (uri.getRawAuthority() != null) {
                out.append("//").append(uri.getRawAuthority());
            }
            out.append(buf);
            if (uri.getRawQuery() != null) {
                out.append('?').append(uri.getRawQuery());
            }
            if (uri.getRawFragment() != null) {
                out.append('#').append(uri.getRawFragment());
            }
            return new URI(out.toString());
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    private FocusOrderList() {}
}
