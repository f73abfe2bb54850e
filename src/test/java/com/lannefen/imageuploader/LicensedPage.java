package com.lannefen.imageuploader;

import java.io.File;

import com.lannefen.imageuploader.config.UploaderConfig;

/**
 * A Page with the licensed applet (LicensedUploader) for the tests of the other packages, which
 * cannot reach Page or the applet's own members: its settings and the items of its upload list.
 */
public final class LicensedPage implements AutoCloseable {
	private final Page page;
	public final UploaderConfig settings;

	public LicensedPage(String... params) throws Exception {
		page = Page.openApplet(LicensedUploader.class.getName(), null, params);
		settings = page.uploader.settings;
	}

	public Object call(String method, String... args) throws Exception {
		return page.call(method, args);
	}

	/** Adds the file to the upload list the way the panel adds a path and returns its item. */
	public ImageEntry add(File file) throws Exception {
		int count = (Integer) page.call("getUploadFileCount");
		page.add(file);
		UploadListTest.waitForCount(page, count + 1);
		return (ImageEntry) page.uploader.findUploadFile((String) page.call("getUploadFileGuid", String.valueOf(count)));
	}

	public void close() {
		page.close();
	}
}
