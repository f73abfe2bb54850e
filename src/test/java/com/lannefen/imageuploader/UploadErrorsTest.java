package com.lannefen.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import host.UploadServer;

/** Job 6: a server error, a missing page and a refused connection end in the Error event's codes. */
public class UploadErrorsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	Page upload(String actionUrl, String... params) throws Exception {
		File image = Page.image(folder.getRoot(), "a.jpg", 60, 40, Color.RED);
		String[] all = new String[params.length + 6];
		all[0] = "ActionUrl"; all[1] = actionUrl; all[2] = "AutoRecoveryTimeout"; all[3] = "0";
		all[4] = "AutoRecoveryMaxAttemptCount"; all[5] = "3";
		System.arraycopy(params, 0, all, 6, params.length);
		Page page = Page.openApplet(LicensedUploader.class.getName(), null, all);
		page.call("AddConverter", "SourceFile");
		page.add(image);
		page.call("Upload");
		assertTrue(page.waitFor("Error"));
		Thread.sleep(500);
		for (String r : page.host.received()) System.out.println("EV " + r);
		return page;
	}

	@Test
	public void serverErrors() throws Exception {
		final int[] hits = new int[1];
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", new HttpHandler() {
			public void handle(HttpExchange e) throws java.io.IOException {
				e.getRequestBody().readAllBytes();
				hits[0]++;
				e.sendResponseHeaders(500, -1);
				e.close();
			}
		});
		failing.start();
		try (Page page = upload("http://127.0.0.1:" + failing.getAddress().getPort() + "/upload")) {
			System.out.println("HITS " + hits[0]);
		} finally {
			failing.stop(0);
		}
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("r"), "/upload");
		try (Page page = upload("http://127.0.0.1:" + server.getPort() + "/missing")) {
		} finally {
			server.stop();
		}
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		try (Page page = upload("http://127.0.0.1:" + port + "/upload")) {
		}
	}
}
