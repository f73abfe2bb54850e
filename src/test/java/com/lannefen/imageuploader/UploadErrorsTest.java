/*
 * Drives the uploader against local endpoints that fail in controlled ways, and checks the Error
 * event's text, the number of connection attempts, and the pause, resume and cancel handshakes.
 * uploadError opens a page with one small red image, adds a SourceFile converter and uploads. It
 * then asserts the fixed event sequence that ends in Error and returns that event's text. Each
 * server or socket is stopped in a finally block, so a failed assertion does not leave its port
 * bound.
 */
package com.lannefen.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import host.UploadServer;

/**
 * Job 6's error paths: a server error, a missing page and a refused connection end in the Error
 * event's codes; failed requests are retried; the page's ResumeUpload releases paused events and
 * CancelUpload stops an upload.
 */
public class UploadErrorsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	File[] image() throws IOException {
		return new File[] {Page.image(folder.getRoot(), "a.jpg", 60, 40, Color.RED)};
	}

	/** Uploads one image to actionUrl and returns the Error event the page received. */
	String uploadError(String actionUrl, String... params) throws Exception {
		// try-with-resources closes the page even when an assertion below fails.
		try (Page page = UploadTest.open(actionUrl, image(), params)) {
			page.call("AddConverter", "SourceFile");
			page.call("Upload");
			assertTrue(page.waitFor("Error"));
			// The failure comes before any After event, so the sequence stops at Error.
			assertEquals(Arrays.asList("BeforeUpload", "BeforeSendRequest", "BeforePackageUpload", "Error"), UploadTest.uploadEvents(page));
			// The status line still counts one file, so the failed item stays in the upload list.
			assertEquals("Files selected to upload: 1 | clear all", UploadTest.status(page, "Files selected to upload: 1 | clear all"));
			return page.events("Error").get(0);
		}
	}

	/**
	 * Binds port 0 to get a loopback port from the system, then closes the socket before returning
	 * it, so nothing is listening there while the test runs.
	 */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	@Test
	public void serverErrorMissingPageAndRefusedConnectionGiveTheirErrorCodes() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Reads the whole body before replying, so the client finishes sending before it
				// sees the 500; a length of -1 sends no response body.
				exchange.getRequestBody().readAllBytes();
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
		failing.start();
		try {
			// Code 4 carries the HTTP status 500 and its reason phrase, with an empty third
			// argument.
			assertEquals("call onError(4, 500, , Internal Server Error)",
					uploadError("http://127.0.0.1:" + failing.getAddress().getPort() + "/upload"));
		} finally {
			failing.stop(0);
		}
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("received"), "/upload");
		try {
			assertEquals("call onError(2, 404, Not found: /missing, 127.0.0.1/missing)",
					uploadError("http://127.0.0.1:" + server.getPort() + "/missing"));
			// The request to the unknown path ended in 404 and left nothing in the server's
			// recorded requests.
			assertTrue(server.requests().isEmpty());
			// a '$' in the name goes into the information bar's message as it is
			try (Page page = UploadTest.open("http://127.0.0.1:" + server.getPort() + "/a$1", image())) {
				page.call("AddConverter", "SourceFile");
				page.call("Upload");
				assertTrue(page.waitFor("Error"));
				JLabel bar = Page.find(page.uploader.settings.panelHolder.getInformationBar(), JLabel.class);
				String expected = "The server or proxy 127.0.0.1/a$1 cannot be found.";
				// The information bar is updated after the Error event, so the test polls up to
				// 100 × 50 ms = 5 s for the text.
				for (int i = 0; i < 100 && !expected.equals(bar.getText()); i++) {
					Thread.sleep(50);
				}
				assertEquals(expected, bar.getText());
			}
		} finally {
			server.stop();
		}
		int port = freePort();
		// A refused connection gives code 0 and status -1, and a single Error reaches the page
		// even with three attempts allowed.
		assertEquals("call onError(0, -1, Connection to http://127.0.0.1:" + port + " refused, Connection to http://127.0.0.1:" + port + " refused)",
				uploadError("http://127.0.0.1:" + port + "/upload", "AutoRecoveryMaxAttemptCount", "3"));
	}

	@Test
	public void droppedConnectionsAreRetriedAutoRecoveryMaxAttemptCountTimes() throws Exception {
		// A backlog of 50 lets the repeated connects queue while the accept loop closes each one.
		final ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final AtomicInteger connections = new AtomicInteger();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// The loop ends only when closing the socket makes accept throw.
					while (true) {
						Socket s = dropping.accept();
						connections.incrementAndGet();
						s.close();
					}
				} catch (IOException e) {
					// closed by the test
				}
			}
		});
		t.start();
		try {
			String error = uploadError("http://127.0.0.1:" + dropping.getLocalPort() + "/upload", "AutoRecoveryMaxAttemptCount", "3");
			assertTrue(error, error.startsWith("call onError(0, -1, "));
			// 6 = 2 connections per attempt (the HEAD probe and the POST) × 3 attempts.
			assertEquals("the HEAD probe and the POST, three times each", 6, connections.get());
		} finally {
			dropping.close();
		}
	}

	@Test
	public void resumeUploadReleasesEachPausedEvent() throws Exception {
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("received"), "/upload");
		String actionUrl = "http://127.0.0.1:" + server.getPort() + "/upload";
		try (Page page = UploadTest.open(actionUrl, image(), "EnableResumeUploadCallback", "true")) {
			page.call("AddConverter", "SourceFile");
			page.call("Upload");
			// While the upload is paused at paused[i], next[i] must not arrive within 300 ms;
			// resuming that event lets next[i] follow.
			String[] paused = {"BeforeUpload", "BeforeSendRequest", "BeforePackageUpload", "AfterPackageUpload"};
			String[] next = {"BeforeSendRequest", "BeforePackageUpload", "AfterSendRequest", "AfterUpload"};
			for (int i = 0; i < paused.length; i++) {
				assertTrue(paused[i], page.waitFor(paused[i]));
				Thread.sleep(300);
				assertTrue("paused at " + paused[i], page.events(next[i]).isEmpty());
				// The request reaches the server only after BeforePackageUpload is released, so
				// the count is 0 for the first three pauses and 1 at AfterPackageUpload.
				assertEquals(i < 3 ? 0 : 1, server.requests().size());
				page.call("ResumeUpload", paused[i], "true");
			}
			assertTrue(page.waitFor("AfterUpload"));
		}
		try (Page page = UploadTest.open(actionUrl, image(), "EnableResumeUploadCallback", "true")) {
			page.call("AddConverter", "SourceFile");
			page.call("Upload");
			assertTrue(page.waitFor("BeforeUpload"));
			// Resuming with false aborts the upload: Error code 12 follows directly, and no
			// request is sent.
			page.call("ResumeUpload", "BeforeUpload", "false");
			assertTrue(page.waitFor("Error"));
			assertEquals("call onError(12, 0, , )", page.events("Error").get(0));
			assertEquals(Arrays.asList("BeforeUpload", "Error"), UploadTest.uploadEvents(page));
		} finally {
			server.stop();
		}
		// The total stays at 1 because only the first page's upload reached the server.
		assertEquals(1, server.requests().size());
	}

	@Test
	public void cancelUploadStopsTheUpload() throws Exception {
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("received"), "/upload");
		try (Page page = UploadTest.open("http://127.0.0.1:" + server.getPort() + "/upload", image(), "EnableResumeUploadCallback", "true")) {
			page.call("AddConverter", "SourceFile");
			page.call("Upload");
			assertTrue(page.waitFor("BeforeUpload"));
			page.call("ResumeUpload", "BeforeUpload", "true");
			assertTrue(page.waitFor("BeforeSendRequest"));
			// CancelUpload while paused at BeforeSendRequest makes the resume that follows end in
			// Error 9 instead of sending.
			page.call("CancelUpload");
			page.call("ResumeUpload", "BeforeSendRequest", "true");
			assertTrue(page.waitFor("Error"));
			assertEquals("call onError(9, 0, , )", page.events("Error").get(0));
			// The wait gives any late event time to arrive before the event list is checked.
			Thread.sleep(500);
			assertEquals(Arrays.asList("BeforeUpload", "BeforeSendRequest", "Error"), UploadTest.uploadEvents(page));
		} finally {
			server.stop();
		}
		// The cancelled upload never sent a request.
		assertTrue(server.requests().isEmpty());
	}
}
