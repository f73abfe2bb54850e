package com.lannefen.imageuploader;

import java.awt.Color;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.UploadServer;

public class UploadExplore3Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	void ev(Page page, String tag) {
		System.out.println("---- " + tag);
		for (String r : page.host.received()) if (!r.contains("onTrace") && !r.contains("InitComplete") && !r.contains("cookie")) System.out.println("EV " + r);
	}

	@Test
	public void cancelAtBsr() throws Exception {
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("r"), "/upload");
		File a = Page.image(folder.getRoot(), "a.jpg", 300, 200, Color.RED);
		try (Page page = Page.openApplet(LicensedUploader.class.getName(), null, "ActionUrl", "http://127.0.0.1:" + server.getPort() + "/upload",
				"EnableResumeUploadCallback", "true")) {
			page.call("AddConverter", "SourceFile");
			page.add(a);
			page.call("Upload");
			page.waitFor("BeforeUpload");
			page.call("ResumeUpload", "BeforeUpload", "true");
			page.waitFor("BeforeSendRequest");
			page.call("CancelUpload");
			System.out.println("W ERR " + page.waitFor("Error"));
			page.call("ResumeUpload", "BeforeSendRequest", "x");
			Thread.sleep(1000);
			page.call("ResumeUpload", "BeforePackageUpload", "x");
			Thread.sleep(1000);
			ev(page, "cancelled at BSR " + server.requests().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void resumeAndCancel() throws Exception {
		UploadServer server = UploadServer.start(0, folder.getRoot(), folder.newFolder("r"), "/upload");
		File a = Page.image(folder.getRoot(), "a.jpg", 300, 200, Color.RED);
		try (Page page = Page.openApplet(LicensedUploader.class.getName(), null, "ActionUrl", "http://127.0.0.1:" + server.getPort() + "/upload",
				"EnableResumeUploadCallback", "true")) {
			page.call("AddConverter", "SourceFile");
			page.add(a);
			page.call("Upload");
			System.out.println("W BU " + page.waitFor("BeforeUpload"));
			Thread.sleep(500);
			ev(page, "paused at BeforeUpload");
			page.call("ResumeUpload", "BeforeUpload", "true");
			System.out.println("W BSR " + page.waitFor("BeforeSendRequest"));
			Thread.sleep(500);
			ev(page, "paused at BSR");
			page.call("ResumeUpload", "BeforeSendRequest", "x");
			System.out.println("W BPU " + page.waitFor("BeforePackageUpload"));
			Thread.sleep(500);
			ev(page, "paused at BPU " + server.requests().size());
			page.call("ResumeUpload", "BeforePackageUpload", "x");
			System.out.println("W APU " + page.waitFor("AfterPackageUpload"));
			Thread.sleep(500);
			ev(page, "paused at APU " + server.requests().size());
			page.call("ResumeUpload", "AfterPackageUpload", "true");
			System.out.println("W AU " + page.waitFor("AfterUpload"));
			ev(page, "done");
		}
		try (Page page = Page.openApplet(LicensedUploader.class.getName(), null, "ActionUrl", "http://127.0.0.1:" + server.getPort() + "/upload",
				"EnableResumeUploadCallback", "true")) {
			page.call("AddConverter", "SourceFile");
			page.add(a);
			page.call("Upload");
			page.waitFor("BeforeUpload");
			page.call("ResumeUpload", "BeforeUpload", "true");
			page.waitFor("BeforeSendRequest");
			page.call("ResumeUpload", "BeforeSendRequest", "x");
			page.waitFor("BeforePackageUpload");
			page.call("CancelUpload");
			System.out.println("W ERR " + page.waitFor("Error"));
			Thread.sleep(1000);
			ev(page, "cancelled " + server.requests().size());
		}
		try (Page page = Page.openApplet(LicensedUploader.class.getName(), null, "ActionUrl", "http://127.0.0.1:" + server.getPort() + "/upload",
				"EnableResumeUploadCallback", "true")) {
			page.call("AddConverter", "SourceFile");
			page.add(a);
			page.call("Upload");
			page.waitFor("BeforeUpload");
			page.call("ResumeUpload", "BeforeUpload", "false");
			System.out.println("W ERR " + page.waitFor("Error"));
			Thread.sleep(500);
			ev(page, "refused " + server.requests().size());
		} finally {
			server.stop();
		}
	}
}
