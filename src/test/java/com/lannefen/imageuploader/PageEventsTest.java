/*
 * Drives one page through a folder change, a view change, two adds, three selection changes and an
 * out-of-range getter. It then checks the full sequence of page-function calls the host recorded,
 * arguments included.
 */
package com.lannefen.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 7: the events that browsing and building the list raise reach the page's functions in order. */
public class PageEventsTest {

	@Test
	public void eventsReachThePageInOrderWithTheirArguments() throws Exception {
		File dir = BrowseFoldersTest.folder("events");
		File a = Page.image(dir, "a.jpg", 30, 20, Color.RED);
		File b = Page.image(dir, "b.jpg", 30, 20, Color.GREEN);
		try (Page page = Page.open("PaneLayout", "OnePane")) {
			page.call("GoToFolder", dir.getPath());
			assertTrue(page.waitFor("FolderChange"));
			page.call("setUploadPaneViewMode", "Details");
			assertTrue(page.waitFor("ViewChange"));
			page.add(a);
			assertTrue(page.waitFor("UploadFileCountChange", 1));
			page.add(b);
			assertTrue(page.waitFor("UploadFileCountChange", 2));
			// Selecting index 1 raises the first SelectionChange; SelectAll and DeselectAll raise
			// the second and third.
			page.call("setUploadFileSelected", "1", "true");
			selectionChange(page, 1);
			page.call("SelectAll");
			selectionChange(page, 2);
			page.call("DeselectAll");
			selectionChange(page, 3);
			// Only indices 0 and 1 exist, so index 5 produces a Trace warning instead of a value.
			page.call("getUploadFileSelected", "5");
			assertTrue(page.waitFor("Trace"));

			// Only records starting with "call " are page-function calls; other host records are
			// dropped so the list can be compared whole.
			List<String> calls = new ArrayList<String>();
			for (String r : page.host.received()) {
				if (r.startsWith("call ")) {
					calls.add(r);
				}
			}
			assertEquals(Arrays.asList("call onInitComplete()", "call onFolderChange()", "call onViewChange(UploadPane)",
					"call onUploadFileCountChange()", "call onUploadFileCountChange()", "call onSelectionChange()",
					"call onSelectionChange()", "call onSelectionChange()",
					"call onTrace(warning: getUploadFileSelected(): index 5 is out of range)"), calls);
		}
	}

	/** Waits for the count-th SelectionChange, then past the 30 ms in which the upload list ignores the next one. */
	private static void selectionChange(Page page, int count) throws Exception {
		assertTrue(page.waitFor("SelectionChange", count));
		// 100 ms is well past that window, so the next selection call is not swallowed and the
		// count stays in step.
		Thread.sleep(100);
	}
}
