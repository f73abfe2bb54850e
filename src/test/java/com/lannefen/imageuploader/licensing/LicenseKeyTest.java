package com.lannefen.imageuploader.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The key parser refuses what is not a key of this product; no key is made here. */
public class LicenseKeyTest {

	@Test
	public void keysOfAnotherPatternOrHashAreRefusedAndLeaveNoFields() {
		LicenseValidator validator = new LicenseValidator();
		// A last group one digit short, then the right pattern with a hash that does not match.
		String[] refused = {"76FF1-00000-00000-00000-00000-00000", "76FF1-00000-00000-00000-00000-000000"};
		for (int i = 0; i < refused.length; i++) {
			try {
				validator.parseKey(refused[i]);
				fail("accepted " + refused[i]);
			} catch (WrongLicenseKeyException expected) {
			}
			// The refused key's version, product and mode fields are cleared: mode 0 gives 4.
			assertEquals(4, validator.parseAndVerify("localhost"));
		}
	}
}
