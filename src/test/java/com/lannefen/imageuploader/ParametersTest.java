/*
 * Opens a page with good, mixed-case and invalid params, reads each setting back through the
 * getters, then changes some with setters.
 */
package com.lannefen.imageuploader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the page's params go through readProps into typed settings; get and set change them. */
public class ParametersTest {

	@Test
	public void pageParamsAreReadAndChangedAndBadValuesKeepTheDefault() throws Exception {
		try (Page page = Page.open("PaneLayout", "TwoPanes", "FolderPaneViewMode", "tiles",
				"UploadButtonText", "Send", "PanelColor", "#102030", "MaxFileCount", "7",
				"AutoRecoveryMaxAttemptCount", "bad", "UploadPaneViewMode", "Sideways")) {
			assertEquals("TwoPanes", page.call("getPaneLayout"));
			// Lower-case "tiles" comes back as "Tiles", while the unknown "Sideways" leaves the
			// upload pane on Thumbnails.
			assertEquals("Tiles", page.call("getFolderPaneViewMode"));
			assertEquals("Thumbnails", page.call("getUploadPaneViewMode"));
			assertEquals("Send", page.call("getUploadButtonText"));
			assertEquals("#102030", page.call("getPanelColor"));
			assertEquals("7", page.call("getMaxFileCount"));
			// "bad" is not a number, so the count keeps 1.
			assertEquals("1", page.call("getAutoRecoveryMaxAttemptCount"));

			page.call("setMaxFileCount", "3");
			assertEquals("3", page.call("getMaxFileCount"));
			page.call("setUploadPaneViewMode", "Details");
			assertEquals("Details", page.call("getUploadPaneViewMode"));
			page.waitFor("ViewChange");
			page.call("setUploadButtonText", "Upload them");
			assertEquals("Upload them", page.call("getUploadButtonText"));
			// A non-numeric size given through a setter also keeps the default, read back as "0".
			page.call("setMaxFileSize", "lots");
			assertEquals("0", page.call("getMaxFileSize"));
		}
	}
}
