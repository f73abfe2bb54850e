package com.lannefen.imageuploader;

import java.net.URL;

import org.apache.http.Header;

import com.lannefen.imageuploader.licensing.LicenseInfo;
import com.lannefen.imageuploader.licensing.LicenseManager;

/**
 * The applet with a licence manager that answers licensed, for tests only: the tests that upload
 * open it with Page.openApplet(LicensedUploader.class.getName(), null, params...).
 */
public class LicensedUploader extends ImageUploader {
	static final long serialVersionUID = 1L;

	public LicensedUploader() {
		licenseManager = new LicenseManager() {
			public void setHelper(UploadMessageLogger helper) {
			}

			public int validate(String key, URL url, String applicationName, LicenseInfo licenseInfo) {
				return 0;
			}

			public int check(String key) {
				return 0;
			}

			public int checkUrl(String key, URL pageUrl, String action, LicenseInfo licenseInfo) {
				return 0;
			}

			public int checkCodeBase(String codeBase) {
				return 0;
			}

			public int checkHeaders(Header[] headers) {
				return 0;
			}
		};
	}
}
