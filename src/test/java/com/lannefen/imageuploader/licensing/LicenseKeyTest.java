package com.lannefen.imageuploader.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The key parser refuses what is not a key of this product; no key is made here. */
public class LicenseKeyTest {

	@Test
	public void aKeyOfTheRightPatternWhoseHashDoesNotMatchIsRefusedAndLeavesNoFields() {
		LicenseValidator validator = new LicenseValidator();
		// LicenceCheckTest's key fails the pattern; this one has it, with a hash that does not match.
		String key = "76FF1-00000-00000-00000-00000-000000";
		try {
			validator.parseKey(key);
			fail("accepted " + key);
		} catch (WrongLicenseKeyException expected) {
		}
		// The refused key's version, product and mode fields are cleared: mode 0 gives 4.
		assertEquals(4, validator.parseAndVerify("localhost"));
	}
}
