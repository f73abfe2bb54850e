/*
 * Stand-in for the web page's server, the target of the applet's upload. It serves the files of a
 * folder (the example page), answers HEAD probes, accepts multipart/form-data POSTs on one path,
 * saves each file part under an output folder, prints every field, and answers 200 with a short
 * text. A POST on any other path answers 404. It listens on 127.0.0.1 only.
 *
 * Start: java -cp ... host.UploadServer PORT [FOLDER] [OUTPUT] [ACTION_PATH]
 *        (defaults: FOLDER ., OUTPUT ./received, ACTION_PATH /upload)
 */
package host;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class UploadServer implements HttpHandler {

	/** One received form part: a field (fileName null) or a file. */
	public static final class Part {
		public final String name;
		public final String fileName;
		public final byte[] data;

		Part(String name, String fileName, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern DISPOSITION_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern DISPOSITION_FILE = Pattern.compile("\\bfilename=\"([^\"]*)\"");

	private final HttpServer server;
	private final File folder;
	private final File output;
	private final String actionPath;
	private final List<List<Part>> requests = new ArrayList<List<Part>>();
	private final List<Map<String, List<String>>> headers = new ArrayList<Map<String, List<String>>>();

	private UploadServer(int port, File folder, File output, String actionPath) throws IOException {
		this.folder = folder;
		this.output = output;
		this.actionPath = actionPath;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", this);
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: host.UploadServer PORT [FOLDER] [OUTPUT] [ACTION_PATH]");
			System.exit(2);
		}
		UploadServer s = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "."),
				new File(args.length > 2 ? args[2] : "received"), args.length > 3 ? args[3] : "/upload");
		System.out.println("server: listening on http://127.0.0.1:" + s.getPort() + "/");
	}

	public static UploadServer start(int port, File folder, File output, String actionPath) throws IOException {
		UploadServer s = new UploadServer(port, folder, output, actionPath);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The parts of each POST received on the action path, in order. */
	public List<List<Part>> requests() {
		synchronized (requests) {
			return new ArrayList<List<Part>>(requests);
		}
	}

	/** The request headers of each POST received on the action path, in order. */
	public List<Map<String, List<String>>> requestHeaders() {
		synchronized (requests) {
			return new ArrayList<Map<String, List<String>>>(headers);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			System.out.println("server: " + method + " " + exchange.getRequestURI());
			if (method.equals("POST")) {
				byte[] body = exchange.getRequestBody().readAllBytes();
				if (!path.equals(actionPath)) {
					reply(exchange, 404, "Not found: " + path);
					return;
				}
				List<Part> parts = parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
				for (Part p : parts) {
					if (p.fileName == null) {
						System.out.println("server: field " + p.name + " = " + p.text());
					} else {
						output.mkdirs();
						File saved = new File(output, p.name + "_" + new File(p.fileName).getName());
						Files.write(saved.toPath(), p.data);
						System.out.println("server: file " + p.name + " = " + p.fileName + " (" + p.data.length + " bytes) -> " + saved);
					}
				}
				synchronized (requests) {
					requests.add(parts);
					headers.add(new LinkedHashMap<String, List<String>>(exchange.getRequestHeaders()));
				}
				reply(exchange, 200, "Upload received: " + parts.size() + " parts");
			} else if (method.equals("GET") || method.equals("HEAD")) {
				File file = new File(folder, path.substring(1));
				if (path.equals(actionPath)) {
					reply(exchange, 200, "ready");
				} else if (file.isFile()) {
					byte[] data = Files.readAllBytes(file.toPath());
					String name = file.getName().toLowerCase();
					exchange.getResponseHeaders().set("Content-Type", name.endsWith(".html") || name.endsWith(".htm") ? "text/html" : "application/octet-stream");
					send(exchange, 200, data);
				} else {
					reply(exchange, 404, "Not found: " + path);
				}
			} else {
				reply(exchange, 405, "Method not allowed");
			}
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(status, head ? -1 : data.length);
		if (!head) {
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	/** Splits a multipart/form-data body into its parts. */
	static List<Part> parse(String contentType, byte[] body) {
		List<Part> parts = new ArrayList<Part>();
		Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
		if (!b.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
			System.arraycopy(body, headerEnd + 4, data, 0, data.length);
			String name = null, fileName = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					Matcher n = DISPOSITION_NAME.matcher(line);
					name = n.find() ? n.group(1) : null;
					Matcher f = DISPOSITION_FILE.matcher(line);
					fileName = f.find() ? f.group(1) : null;
				}
			}
			parts.add(new Part(name, fileName, data));
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
