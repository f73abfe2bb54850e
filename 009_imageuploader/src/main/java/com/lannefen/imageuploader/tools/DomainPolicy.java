/*
 * Decides whether the uploader may work with a server by scoring host names against rules built
 * from a list of entries split from one string. checkDomainAccess is the entry point: it splits
 * the entry string into parts, lets updateFlags turn feature and option flags on from those parts,
 * resolves the redirected URLs to hosts against the server URL, and scores them with
 * checkHostList, which may be run once more on the main host alone. checkHostList gives trusted
 * hosts status 5, clears every flag for excluded hosts and sends the rest to applyRules, which
 * builds a HostRules from six ImageUploaderSettings values. Statuses are merged by maximum across
 * hosts and by minimum across parts. The trusted host list comes from user Preferences or from the
 * settings defaults and is written back on each read, and domainsMatch uses the publicSuffixes
 * table to decide how many trailing labels must agree.
 */
package com.lannefen.imageuploader.tools;

import java.net.URL;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import org.apache.commons.httpclient.Header;

import com.lannefen.imageuploader.ImageUploaderSettings;
import com.lannefen.imageuploader.interfaces.DomainCheckResult;

/**
 * All methods work only on their arguments, on static ImageUploaderSettings fields and on the user
 * Preferences node read in loadTrustedHosts, so an instance carries no state of its own.
 */
public final class DomainPolicy {
	public final int checkHeaders(Header[] headers) {
		return 0;
	}

	public final int checkDomain(String filePath) {
		return 0;
	}

	public final int checkHost(String filePath) {
		return 0;
	}

	/**
	 * filePath is the entry string that is split into rule parts, serverUrl supplies the main host
	 * and is the base for resolving each redirected URL, and flags is changed in place. Callers
	 * should set flags before calling, because updateFlags can only turn them on and later steps
	 * can only turn them off. The result is the largest status found across all checked hosts, or
	 * 0 when there are no redirected URLs and the main host is not checked.
	 */
	public final int checkDomainAccess(String filePath, URL serverUrl, String[] redirectedUrls, DomainCheckResult flags) {
		int status = 0;

		// The same parts array feeds updateFlags and every applyRules call, so all hosts are
		// judged against one rule set.
		String[] parts = splitDomain(filePath);

		// java.net.URL returns an empty host for URLs such as file: ones; that case turns features
		// and options off here and denies access below, yet the redirected hosts are still scored
		// and their status returned.
		String s = serverUrl.getHost();
		if (s.length() > 0) {
			// Only a non-empty main host lets the parts switch the feature and option flags on.
			updateFlags(parts, flags);
		} else {
            flags.featureEnabled = false;
            flags.optionEnabled = false;
		}

		// The list has one entry for each redirected URL, in the same order; a URL that cannot be
		// parsed gives an empty string, which then goes through the trusted and excluded checks
		// like any other host.
		ArrayList hosts = resolveHosts(serverUrl, redirectedUrls);
		// Trusted or excluded redirected hosts are handled inside checkHostList, so the main host
		// check below only follows when that scan ended at status 0 or 1.
		status = checkHostList(hosts, parts, flags);

		// An empty main host denies access even when the scan above returned a high status, and
		// that status is still returned.
		if (s.length() == 0) {
            flags.accessAllowed = false;
		} else if (status > 1 || ImageUploaderSettings.skipMainHostCheck) {
			// Skip 'main host' checking
		} else {
			int hostIndex = 0;
			while (hostIndex < hosts.size() && !domainsMatch(s, (String)hosts.get(hostIndex))) {
				hostIndex++;
			}

			// hostIndex equals hosts.size() only when no entry matched, including when the list is
			// empty.
			boolean hostFound = hostIndex < hosts.size();

			// The main host is scored on its own only when none of the redirected hosts stands for
			// the same domain, so a server never passes just because every redirect went
			// elsewhere.
			if (!hostFound) {
				// Check the main host on its own
				ArrayList list = new ArrayList(1);
				list.add(s);

				// checkHostList needs a list, so the main host is wrapped in a one-element list;
				// this call can also clear flags if the main host is excluded.
				int status2 = checkHostList(list, parts, flags);
                // Using the maximum means the main host can raise the status but never lower it.
                // For example, redirected hosts scoring 1 and a main host scoring 4 give 4.
                status = Math.max(status, status2);
			}
		}
		
		return status;
	}

	/**
	 * Scores each host in order and returns the largest status seen, or 0 for an empty list. A
	 * host on the trusted list returns 5 at once. An excluded host clears all three flags and adds
	 * nothing to the status. Any other host is scored by applyRules, and the scan stops as soon as
	 * the running maximum is above 1. For example, for hosts [a, b, c] with applyRules giving 1, 4
	 * and 0, the scan stops after b and returns 4, and c is never looked at.
	 */
	public static final int checkHostList(ArrayList hosts, String[] parts, DomainCheckResult flags) {
		int status = 0;

		for (int i = 0; i < hosts.size(); i++) {
			String currentHost = (String)hosts.get(i);
			// isTrustedHost reloads and rewrites the stored trusted list on every call, so this
			// loop reads and writes Preferences once for each host it reaches.
			if (isTrustedHost(currentHost)) {
				// Status 5 is above anything applyRules can return, because applyRules starts at 4
				// and only lowers it or sets 3 on error.
				status = 5;
				break;
			}
			else if (isExcludedHost(currentHost)) {
                // The flags stay cleared even if a later host in the list is trusted, because the
                // trusted branch does not touch them.
                flags.accessAllowed = false;
                flags.featureEnabled = false;
                flags.optionEnabled = false;
				continue;
			}
			// With an empty parts array applyRules returns 4, so the first host that is neither
			// trusted nor excluded ends the scan.
			int status2 = applyRules(parts, currentHost, flags);
            status = Math.max(status, status2);
			// Statuses 0 and 1 let the scan go on to the next host; anything higher is final for
			// this list.
			if (status > 1) {
				break;
			}
		}

		return status;
	}

	/**
	 * Treats two host names as one domain when their last two labels agree, ignoring case, or
	 * their last three labels when both end with an entry of publicSuffixes. If exactly one of
	 * them ends with such an entry they never match. For example, a.example.co.uk and
	 * b.example.co.uk both end with co.uk, so example, co and uk are compared and they match,
	 * while shop.co.uk and example.com return false at once.
	 */
	public static final boolean domainsMatch(String domain1, String domain2) {

		// Split domain to parts
		String[] parts1 = domain1.split("\\.");
		// String.split drops trailing empty strings, so a trailing dot adds no empty label, but an
		// empty name still gives one empty label.
		String[] parts2 = domain2.split("\\.");

		// Number of subdomain levels that must match to identify domains equal
		int minParts = 2;

		// Both names are tested separately so that a name under a public suffix is never paired
		// with one that is not.
		boolean b1 = isPublicSuffix(domain1);
		boolean b2 = isPublicSuffix(domain2);
		
		if(b1 || b2) {
			if(b1 && b2) {
				// Three labels are needed so that two different sites under the same public
				// suffix, such as a.co.uk and b.co.uk, are not compared only on co and uk.
				minParts++;
			}
			else {
				return false;
			}
		}

		// Names with too few labels cannot match anything; localhost, with one label, fails here
		// against any host.
		if ((parts1.length < minParts) || (parts2.length < minParts)) {
			// It's impossible to prove that domains are equal
			return false;
		}
		// Compare the last minParts parts of domains
		for (int index = 0; index < minParts; index++) {
			// Labels are aligned from the right end of each array, so names with different
			// subdomain depths can still match. For example, x.y.example.com and example.com
			// compare example with example and com with com.
			if (parts1[(parts1.length - minParts) + index].compareToIgnoreCase(parts2[(parts2.length - minParts) + index]) != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Turns the list from StringTools.splitList into a String array of the same length and order.
	 * It is called on the entry string, not on a host.
	 */
	private static final String[] splitDomain(String domain) {
		ArrayList list = StringTools.splitList(domain);
		String[] parts = new String[list.size()];
		return (String[])list.toArray(parts);
	}

	/**
	 * The result has exactly hosts2.length entries, in input order; each is the host from
	 * resolveHost, so relative URLs take the server host.
	 */
	private static final ArrayList resolveHosts(URL serverUrl, String[] hosts2) {
		ArrayList hosts = new ArrayList(hosts2.length);
		for (int i = 0; i < hosts2.length; i++) {
			hosts.add(resolveHost(serverUrl, hosts2[i]));
		}
		return hosts;
	}

	/**
	 * Scores one host against every part and returns the lowest status found, so the most
	 * favourable part decides. The loop ends early once the status reaches 0. For example, parts
	 * scoring 4, 2 and 1 give 1.
	 */
	private static final int applyRules(String[] parts, String host, DomainCheckResult flags) {
		int status = 4;	// stays 4 when there are no parts to check

		try {
			// A new HostRules is built for each host, so nothing loaded from one host's check
			// carries over to the next.
			HostRules hostRules = new HostRules(
				ImageUploaderSettings.firstRuleSetting,
				ImageUploaderSettings.secondRuleSetting,
				ImageUploaderSettings.thirdRuleSetting,
				ImageUploaderSettings.fourthRuleSetting,
				ImageUploaderSettings.fifthRuleSetting,
				ImageUploaderSettings.sixthRuleSetting);

			int i = 0;
			// Once the running minimum reaches 1, each later part also ANDs its own access answer
			// into the flag, even if that part scored higher. For example, with parts scoring 4, 1
			// and 3, the first part skips the AND, and the second and third both apply theirs.
			while (i < parts.length && status != 0) {
				hostRules.load(parts[i]);
				int status2 = hostRules.check(host);
				// The minimum here is the opposite of the maximum used in checkHostList: across
				// parts the best result wins, across hosts the worst.
				status = Math.min(status, status2);
				if (status <= 1) {
					// Access stays allowed only while every accepted rule allows it
					flags.accessAllowed = flags.accessAllowed & hostRules.isAccessAllowed();
				}
				i++;
			}
		}
		catch (Exception e) {
			// Any exception, whether from building the rules, loading a part or checking the host,
			// replaces the minimum found so far with 3. Flag changes already made by earlier parts
			// stay in place.
			StringTools.logError(e);
			status = 3;
		}
		return status;
	}

	/**
	 * Compares the host with each trusted entry after passing both through
	 * HostRules.normalizeHost, ignoring case. An empty trusted list returns false.
	 */
	private static final boolean isTrustedHost(String host) {
		String[] trustedHosts = loadTrustedHosts();
		for (int i = 0; i < trustedHosts.length; i++) {
			if (HostRules.normalizeHost(host).compareToIgnoreCase(HostRules.normalizeHost(trustedHosts[i])) == 0) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Builds the trusted host list. The defaults come from
	 * ImageUploaderSettings.defaultTrustedHosts, lowercased and split on semicolons. A stored
	 * value under the Preferences key hashVal0 is read by shifting each byte back with the cond
	 * values, and it is used only if it has at least as many entries as the defaults. The chosen
	 * list is joined again, shifted forward and stored, so the defaults are saved on the first
	 * call. If anything throws, the defaults are returned.
	 */
	private static final String[] loadTrustedHosts() {
		String encrypted = "";
		String[] preferenceHosts = null;
		String[] defaultHosts = null;
		String[] resultHosts = null;
		String key = ImageUploaderSettings.defaultTrustedHosts.toLowerCase();
		// split on ";" keeps empty entries between two separators but drops trailing ones, so
		// "a;;b" gives three entries and "a;b;" gives two.
		defaultHosts = key.split(";");
		String newConcatenatedResult = "";
		try
		{
			// obfuscation key for the stored value (placeholder)
			int[] cond = new int[]{
				1, 2, 3, 4, 5, 6, 7, 8
			};

			// The node is tied to the StringTools package, so any code using that node shares this
			// key.
			Preferences prefs = Preferences.userNodeForPackage(StringTools.class);
			if (prefs != null) {
				// A missing key gives an empty string, which skips the reading step below.
				encrypted = prefs.get("hashVal0","");
			}
			
			if (StringTools.isNotEmpty(encrypted)) {
				String newResult = "";
				int keyLen = 0;

				// Each byte is moved down by the cond value at keyLen, which steps through the
				// array and wraps after its last element, so the ninth byte uses cond[0] again.
				for (int h = 0; h < encrypted.length(); h++) {
					char c = (char) (encrypted.getBytes())[h];

					c -= cond[keyLen++];
					if (keyLen >= cond.length) {
						keyLen = 0;
					}
					newResult = newResult + c;
				}

				// Lowercasing puts the stored entries in the same form as the defaults; the match
				// in isTrustedHost ignores case anyway.
				newResult = newResult.toLowerCase();
				preferenceHosts = newResult.split(";");
			}

			// The stored list replaces the defaults only when it is at least as long. For example,
			// with three defaults, a stored list of two entries is discarded and the defaults are
			// used, while a stored list of four is used as it is.
			if (preferenceHosts == null || preferenceHosts.length == 0 || (preferenceHosts.length < defaultHosts.length)) {
				resultHosts = new String[defaultHosts.length];
				// Copying into a new array keeps the split result separate from resultHosts.
				for (int g = 0; g < defaultHosts.length; g++) {
					resultHosts[g] = defaultHosts[g];
				}
			}
			else {
				resultHosts = new String[preferenceHosts.length];
				for (int g = 0; g < preferenceHosts.length; g++) {
					resultHosts[g] = preferenceHosts[g];
				}
			}

			// Empty entries are left out of the joined string. Because the separator is added
			// whenever g is not the last index, ["a", "", "b"] gives "a;b" and ["a", "b", ""]
			// gives "a;b;", whose trailing separator the next split drops.
			for (int g = 0; g < resultHosts.length; g++) {
				if (StringTools.isNotEmpty(resultHosts[g])) {
					newConcatenatedResult = newConcatenatedResult+ resultHosts[g];
					if (g < resultHosts.length - 1)	{
						newConcatenatedResult = newConcatenatedResult+ ";";
					}
				}
			}

			// key is reused to hold the joined list that will be stored.
			key = newConcatenatedResult;

			newConcatenatedResult = "";
			encrypted = "";
			int keyLen = 0;

			// Adds the same cycling cond values that the reading loop subtracts, so the next
			// call's reading step turns the stored value back into this joined string.
			for (int h = 0; h < key.length(); h++) {
				char c = (char) (key.getBytes())[h];

				c += cond[keyLen++];

				if (keyLen >= cond.length) {
					keyLen = 0;
				}

				newConcatenatedResult = newConcatenatedResult+ c;
			}

			encrypted = newConcatenatedResult;

			if (prefs != null) {
				// The value is written on every call, even when it is unchanged.
				prefs.put("hashVal0", encrypted);
			}
		}
		catch (Throwable e) {
			// Throwable is caught, not only Exception, so errors also fall back to the defaults.
			// Whether Preferences was already written at that point depends on where the failure
			// happened.
			StringTools.logError(e);
			resultHosts = defaultHosts;
			return resultHosts;
		}
		return resultHosts;
	}

	private static final boolean isExcludedHost(String host) {
		boolean result = false;

		String normalizedHost = HostRules.normalizeHost(host);

		// The two literal names are compared ignoring case, after normalization.
		if (normalizedHost.compareToIgnoreCase("localhost") == 0 || normalizedHost.compareToIgnoreCase("127.0.0.1") == 0) {
			result = true;
		}

		if (!result && ImageUploaderSettings.excludedHosts != null && ImageUploaderSettings.excludedHosts.length > 0) {
			for (int i = 0; i < ImageUploaderSettings.excludedHosts.length; i++) {
				String excludedHost = HostRules.normalizeHost(ImageUploaderSettings.excludedHosts[i]);

				// Unlike the literal names, excluded host entries must match exactly, with case,
				// after both sides are normalized.
				if (excludedHost.compareTo(normalizedHost) == 0) {
					result = true;
					break;
				}
			}
		}

		if (!result && ImageUploaderSettings.excludedDomainSuffixes != null && ImageUploaderSettings.excludedDomainSuffixes.length > 0) {
			for (int i = 0; i < ImageUploaderSettings.excludedDomainSuffixes.length; i++) {
				// A host counts as excluded when its normalized form ends with any normalized
				// suffix entry, for example an entry ending the host name itself.
				if (normalizedHost.endsWith(HostRules.normalizeHost(ImageUploaderSettings.excludedDomainSuffixes[i]))) {
					result = true;
					break;
				}
			}
		}

		if (!result && ImageUploaderSettings.localAddresses != null && ImageUploaderSettings.localAddresses.length > 0) {
			// Address lookup is the last test, so it runs only when the name tests have all failed
			// and localAddresses is not empty.
			String ip = HostRules.resolveAddress(host);
			// A null or empty address skips the comparison, which leaves the host not excluded.
			if (ip != null && ip.compareTo("") != 0) {
				for (int i = 0; i < ImageUploaderSettings.localAddresses.length; i++) {
					String localAddress = ImageUploaderSettings.localAddresses[i];
					// Addresses are compared as exact strings, so each localAddresses entry must
					// be written in the same form resolveAddress returns.
					if (localAddress.compareTo(ip) == 0) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Parses a URL and returns its host. If the context is null the spec is parsed on its own,
	 * otherwise it is parsed relative to the context.
	 * <p>
	 *
	 * @param	context		the context in which to parse the specification
	 * @param	spec		the String to parse as a URL
	 * @return	the host, or an empty string if the URL cannot be parsed
	 */
	public static final String resolveHost(URL context, String spec) {
		URL url = null;
		String result = null;
		try {
			if (context == null) {
				url = new URL(spec);
			}
			else {
				url = new URL(context, spec);
			}

			result = url.getHost();
		}
		catch (Exception e) {
			// A malformed spec, or one with no usable protocol while context is null, is logged,
			// and the empty string is returned so the caller still gets one entry per URL.
			StringTools.logError(e);
			result = "";
		}

		return result;
	}

	/**
	 * Parse set of sub-domain and update boolean flags
	 *
	 * @param parts set of sub-domains
	 * @param flags updated boolean flags
	 */
	public static final void updateFlags(String[] parts, DomainCheckResult flags) {
		// Flags are only ever ORed with true, so this method can switch features and options on
		// but never off. One HostRules is reused for all parts, and each part is loaded into it in
		// turn.
		try {
			HostRules hostRules = new HostRules(
				ImageUploaderSettings.firstRuleSetting,
				ImageUploaderSettings.secondRuleSetting,
				ImageUploaderSettings.thirdRuleSetting,
				ImageUploaderSettings.fourthRuleSetting,
				ImageUploaderSettings.fifthRuleSetting,
				ImageUploaderSettings.sixthRuleSetting);
			for (int i = 0; i < parts.length; i++) {
				// A part that fails to load or answer is skipped silently, and the remaining parts
				// are still applied.
				try {
					hostRules.load(parts[i]);
                    flags.optionEnabled |= hostRules.isOptionEnabled();
                    flags.featureEnabled |= hostRules.isFeatureEnabled();
				}
				catch (Exception e) {
				}
			}
		}
		catch (Exception e) {
			// A failure building HostRules leaves the flags as they were; the trace goes to
			// standard output rather than through StringTools.logError.
			e.printStackTrace(System.out);
		}
	}

    /**
     * Returns true when the host ends with any table entry, scanning the whole table in order
     * until the first hit; the test is case-sensitive.
     */
    private static boolean isPublicSuffix(String host) {
        for (int i = 0; i < publicSuffixes.length; i++) {
            if (host.endsWith(publicSuffixes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists endings, mostly two labels and a few of three such as ltd.co.im, that domainsMatch
     * treats as registry-level, so it requires three equal trailing labels instead of two.
     * domainsMatch raises the count to three only, whatever the length of the matching entry.
     */
    private final static String[] publicSuffixes = {
            "ab.ca",
            "ab.se",
            "ac.ae",
            "ac.am",
            "ac.at",
            "ac.bd",
            "ac.be",
            "ac.cn",
            "ac.com",
            "ac.cr",
            "ac.cy",
            "ac.fj",
            "ac.fk",
            "ac.gg",
            "ac.gn",
            "ac.hu",
            "ac.id",
            "ac.il",
            "ac.im",
            "ac.in",
            "ac.ir",
            "ac.je",
            "ac.jp",
            "ac.ke",
            "ac.kr",
            "ac.lk",
            "ac.ma",
            "ac.mw",
            "ac.ng",
            "ac.nz",
            "ac.om",
            "ac.pa",
            "ac.pg",
            "ac.rs",
            "ac.ru",
            "ac.rw",
            "ac.se",
            "ac.th",
            "ac.tj",
            "ac.tz",
            "ac.ug",
            "ac.uk",
            "ac.vn",
            "ac.yu",
            "ac.za",
            "ac.zm",
            "ac.zw",
            "act.au",
            "ad.jp",
            "adm.br",
            "adult.ht",
            "adv.br",
            "adygeya.ru",
            "aero.mv",
            "aero.tt",
            "aeroport.fr",
            "agr.br",
            "agrar.hu",
            "agro.pl",
            "ah.cn",
            "aichi.jp",
            "aid.pl",
            "ak.us",
            "akita.jp",
            "al.us",
            "aland.fi",
            "alderney.gg",
            "alt.na",
            "alt.za",
            "am.br",
            "amur.ru",
            "aomori.jp",
            "ar.us",
            "army.mil",
            "arq.br",
            "art.br",
            "art.do",
            "art.dz",
            "art.ht",
            "art.pl",
            "arts.co",
            "arts.ro",
            "arts.ve",
            "asn.au",
            "asn.lv",
            "ass.dz",
            "assedic.fr",
            "assn.lk",
            "asso.dz",
            "asso.fr",
            "asso.gp",
            "asso.ht",
            "asso.mc",
            "asso.re",
            "atm.pl",
            "ato.br",
            "au.com",
            "auto.pl",
            "av.tr",
            "avocat.fr",
            "avoues.fr",
            "az.us",
            "baikal.ru",
            "barreau.fr",
            "bashkiria.ru",
            "bbs.tr",
            "bc.ca",
            "bd.se",
            "bel.tr",
            "belgorod.ru",
            "bialystok.pl",
            "bib.ve",
            "bio.br",
            "bir.ru",
            "biz.az",
            "biz.bh",
            "biz.cy",
            "biz.et",
            "biz.fj",
            "biz.mv",
            "biz.nr",
            "biz.om",
            "biz.pk",
            "biz.pl",
            "biz.pr",
            "biz.tj",
            "biz.tr",
            "biz.tt",
            "biz.vn",
            "bj.cn",
            "bl.uk",
            "bmd.br",
            "bolt.hu",
            "bourse.za",
            "brand.se",
            "british-library.uk",
            "bryansk.ru",
            "buryatia.ru",
            "busan.kr",
            "c.se",
            "ca.us",
            "casino.hu",
            "cbg.ru",
            "cc.bh",
            "cci.fr",
            "chambagri.fr",
            "cherkassy.ua",
            "chernigov.ua",
            "chernovtsy.ua",
            "chiba.jp",
            "chirurgiens-dentistes.fr",
            "chita.ru",
            "chukotka.ru",
            "chungbuk.kr",
            "chungnam.kr",
            "cim.br",
            "city.hu",
            "city.za",
            "ck.ua",
            "club.tw",
            "cmw.ru",
            "cn.com",
            "cn.ua",
            "cng.br",
            "cnt.br",
            "co.ae",
            "co.ag",
            "co.am",
            "co.ao",
            "co.at",
            "co.ba",
            "co.bw",
            "co.ck",
            "co.cr",
            "co.dk",
            "co.ee",
            "co.fk",
            "co.gg",
            "co.hu",
            "co.id",
            "co.il",
            "co.im",
            "co.in",
            "co.ir",
            "co.je",
            "co.jp",
            "co.ke",
            "co.kr",
            "co.ma",
            "co.mu",
            "co.mw",
            "co.mz",
            "co.nz",
            "co.om",
            "co.rs",
            "co.rw",
            "co.st",
            "co.th",
            "co.tj",
            "co.tt",
            "co.tv",
            "co.tz",
            "co.ua",
            "co.ug",
            "co.uk",
            "co.us",
            "co.uz",
            "co.ve",
            "co.vi",
            "co.yu",
            "co.za",
            "co.zm",
            "co.zw",
            "com.ac",
            "com.ae",
            "com.af",
            "com.ag",
            "com.al",
            "com.am",
            "com.an",
            "com.ar",
            "com.au",
            "com.aw",
            "com.az",
            "com.ba",
            "com.bb",
            "com.bd",
            "com.bh",
            "com.bm",
            "com.bn",
            "com.bo",
            "com.br",
            "com.bs",
            "com.bt",
            "com.bz",
            "com.cd",
            "com.ch",
            "com.cn",
            "com.co",
            "com.cu",
            "com.cy",
            "com.dm",
            "com.do",
            "com.dz",
            "com.ec",
            "com.ee",
            "com.eg",
            "com.er",
            "com.es",
            "com.et",
            "com.fj",
            "com.fk",
            "com.fr",
            "com.ge",
            "com.gh",
            "com.gi",
            "com.gn",
            "com.gp",
            "com.gr",
            "com.gt",
            "com.gu",
            "com.hk",
            "com.hn",
            "com.hr",
            "com.ht",
            "com.io",
            "com.jm",
            "com.jo",
            "com.kg",
            "com.kh",
            "com.ki",
            "com.kw",
            "com.ky",
            "com.kz",
            "com.la",
            "com.lb",
            "com.lc",
            "com.li",
            "com.lk",
            "com.lr",
            "com.lv",
            "com.ly",
            "com.mg",
            "com.mk",
            "com.mm",
            "com.mn",
            "com.mo",
            "com.mt",
            "com.mu",
            "com.mv",
            "com.mw",
            "com.mx",
            "com.my",
            "com.na",
            "com.nc",
            "com.nf",
            "com.ng",
            "com.ni",
            "com.np",
            "com.nr",
            "com.om",
            "com.pa",
            "com.pe",
            "com.pf",
            "com.pg",
            "com.ph",
            "com.pk",
            "com.pl",
            "com.pr",
            "com.ps",
            "com.pt",
            "com.py",
            "com.qa",
            "com.re",
            "com.ro",
            "com.ru",
            "com.rw",
            "com.sa",
            "com.sb",
            "com.sc",
            "com.sd",
            "com.sg",
            "com.sh",
            "com.st",
            "com.sv",
            "com.sy",
            "com.tj",
            "com.tn",
            "com.tr",
            "com.tt",
            "com.tw",
            "com.ua",
            "com.uy",
            "com.uz",
            "com.vc",
            "com.ve",
            "com.vi",
            "com.vn",
            "com.vu",
            "com.ws",
            "com.ye",
            "conf.au",
            "conf.lv",
            "consulado.st",
            "coop.br",
            "coop.ht",
            "coop.mv",
            "coop.mw",
            "coop.tt",
            "cpa.pro",
            "cq.cn",
            "cri.nz",
            "ct.us",
            "cul.na",
            "cv.ua",
            "d.se",
            "daegu.kr",
            "daejeon.kr",
            "dagestan.ru",
            "dc.us",
            "de.com",
            "de.tt",
            "de.us",
            "de.vu",
            "dk.org",
            "dk.tt",
            "dni.us",
            "dp.ua",
            "dpn.br",
            "dr.tr",
            "dudinka.ru",
            "e-burg.ru",
            "e.se",
            "e164.arpa",
            "ebiz.tw",
            "ecn.br",
            "ed.ao",
            "ed.cr",
            "ed.jp",
            "edu.ac",
            "edu.af",
            "edu.ai",
            "edu.al",
            "edu.an",
            "edu.ar",
            "edu.au",
            "edu.az",
            "edu.ba",
            "edu.bb",
            "edu.bd",
            "edu.bh",
            "edu.bm",
            "edu.bn",
            "edu.bo",
            "edu.br",
            "edu.bt",
            "edu.ck",
            "edu.cn",
            "edu.co",
            "edu.cu",
            "edu.dm",
            "edu.do",
            "edu.dz",
            "edu.ec",
            "edu.ee",
            "edu.eg",
            "edu.er",
            "edu.es",
            "edu.et",
            "edu.ge",
            "edu.gh",
            "edu.gi",
            "edu.gp",
            "edu.gr",
            "edu.gt",
            "edu.gu",
            "edu.hk",
            "edu.hn",
            "edu.ht",
            "edu.hu",
            "edu.in",
            "edu.it",
            "edu.jm",
            "edu.jo",
            "edu.kg",
            "edu.kh",
            "edu.kw",
            "edu.ky",
            "edu.kz",
            "edu.lb",
            "edu.lc",
            "edu.lk",
            "edu.lr",
            "edu.lv",
            "edu.ly",
            "edu.mg",
            "edu.mm",
            "edu.mn",
            "edu.mo",
            "edu.mt",
            "edu.mv",
            "edu.mw",
            "edu.mx",
            "edu.my",
            "edu.na",
            "edu.ng",
            "edu.ni",
            "edu.np",
            "edu.nr",
            "edu.om",
            "edu.pa",
            "edu.pe",
            "edu.pf",
            "edu.ph",
            "edu.pk",
            "edu.pl",
            "edu.pr",
            "edu.ps",
            "edu.pt",
            "edu.py",
            "edu.qa",
            "edu.rs",
            "edu.rw",
            "edu.sa",
            "edu.sb",
            "edu.sc",
            "edu.sd",
            "edu.sg",
            "edu.sh",
            "edu.sk",
            "edu.st",
            "edu.sv",
            "edu.tj",
            "edu.tr",
            "edu.tt",
            "edu.tw",
            "edu.ua",
            "edu.uk",
            "edu.uy",
            "edu.ve",
            "edu.vi",
            "edu.vn",
            "edu.vu",
            "edu.ws",
            "edu.ye",
            "edu.yu",
            "edu.za",
            "edunet.tn",
            "ehime.jp",
            "ekloges.cy",
            "embaixada.st",
            "eng.br",
            "ens.tn",
            "ernet.in",
            "erotica.hu",
            "erotika.hu",
            "es.kr",
            "es.tt",
            "esp.br",
            "etc.br",
            "eti.br",
            "eu.com",
            "eun.eg",
            "experts-comptables.fr",
            "f.se",
            "fam.pk",
            "far.br",
            "fax.nr",
            "fed.us",
            "fh.se",
            "fhs.no",
            "fhsk.se",
            "fhv.se",
            "fi.cr",
            "fie.ee",
            "film.hu",
            "fin.ec",
            "fin.tn",
            "firm.co",
            "firm.ht",
            "firm.in",
            "firm.ro",
            "firm.ve",
            "fj.cn",
            "fl.us",
            "fm.br",
            "fnd.br",
            "folkebibl.no",
            "forum.hu",
            "fot.br",
            "fr.tt",
            "fr.vu",
            "from.hr",
            "fst.br",
            "fukui.jp",
            "fukuoka.jp",
            "fukushima.jp",
            "fylkesbibl.no",
            "g.se",
            "g12.br",
            "ga.us",
            "game.tw",
            "games.hu",
            "gangwon.kr",
            "gc.ca",
            "gd.cn",
            "gdansk.pl",
            "geek.nz",
            "gen.in",
            "gen.nz",
            "gen.tr",
            "geometre-expert.fr",
            "ggf.br",
            "gifu.jp",
            "gmina.pl",
            "go.cr",
            "go.id",
            "go.jp",
            "go.ke",
            "go.kr",
            "go.th",
            "go.tj",
            "go.tz",
            "go.ug",
            "gob.bo",
            "gob.do",
            "gob.es",
            "gob.gt",
            "gob.hn",
            "gob.mx",
            "gob.ni",
            "gob.pa",
            "gob.pe",
            "gob.pk",
            "gob.sv",
            "gok.pk",
            "gon.pk",
            "gop.pk",
            "gos.pk",
            "gouv.fr",
            "gouv.ht",
            "gouv.rw",
            "gov.ac",
            "gov.ae",
            "gov.af",
            "gov.ai",
            "gov.al",
            "gov.am",
            "gov.ar",
            "gov.au",
            "gov.az",
            "gov.ba",
            "gov.bb",
            "gov.bd",
            "gov.bf",
            "gov.bh",
            "gov.bm",
            "gov.bo",
            "gov.br",
            "gov.bt",
            "gov.by",
            "gov.ch",
            "gov.ck",
            "gov.cn",
            "gov.co",
            "gov.cu",
            "gov.cx",
            "gov.cy",
            "gov.dm",
            "gov.do",
            "gov.dz",
            "gov.ec",
            "gov.eg",
            "gov.er",
            "gov.et",
            "gov.fj",
            "gov.fk",
            "gov.ge",
            "gov.gg",
            "gov.gh",
            "gov.gi",
            "gov.gn",
            "gov.gr",
            "gov.gu",
            "gov.hk",
            "gov.hu",
            "gov.il",
            "gov.in",
            "gov.io",
            "gov.ir",
            "gov.it",
            "gov.je",
            "gov.jm",
            "gov.jo",
            "gov.jp",
            "gov.kg",
            "gov.kh",
            "gov.kw",
            "gov.ky",
            "gov.kz",
            "gov.lb",
            "gov.lc",
            "gov.li",
            "gov.lk",
            "gov.lr",
            "gov.lt",
            "gov.lu",
            "gov.lv",
            "gov.ly",
            "gov.ma",
            "gov.mg",
            "gov.mm",
            "gov.mn",
            "gov.mo",
            "gov.mv",
            "gov.mw",
            "gov.my",
            "gov.ng",
            "gov.np",
            "gov.nr",
            "gov.om",
            "gov.ph",
            "gov.pk",
            "gov.pl",
            "gov.pr",
            "gov.ps",
            "gov.pt",
            "gov.py",
            "gov.qa",
            "gov.rs",
            "gov.ru",
            "gov.rw",
            "gov.sa",
            "gov.sb",
            "gov.sc",
            "gov.sd",
            "gov.sg",
            "gov.sh",
            "gov.sk",
            "gov.st",
            "gov.sy",
            "gov.tj",
            "gov.tn",
            "gov.to",
            "gov.tp",
            "gov.tr",
            "gov.tt",
            "gov.tv",
            "gov.tw",
            "gov.ua",
            "gov.uk",
            "gov.ve",
            "gov.vi",
            "gov.vn",
            "gov.ws",
            "gov.ye",
            "gov.za",
            "gov.zm",
            "gov.zw",
            "govt.nz",
            "gr.jp",
            "greta.fr",
            "grp.lk",
            "gs.cn",
            "gsm.pl",
            "gub.uy",
            "guernsey.gg",
            "gunma.jp",
            "gv.ao",
            "gv.at",
            "gwangju.kr",
            "gx.cn",
            "gyeongbuk.kr",
            "gyeonggi.kr",
            "gyeongnam.kr",
            "gz.cn",
            "h.se",
            "ha.cn",
            "hb.cn",
            "he.cn",
            "health.vn",
            "herad.no",
            "hi.cn",
            "hi.us",
            "hiroshima.jp",
            "hk.cn",
            "hl.cn",
            "hn.cn",
            "hokkaido.jp",
            "hotel.hu",
            "hotel.lk",
            "hs.kr",
            "hu.com",
            "huissier-justice.fr",
            "hyogo.jp",
            "i.se",
            "ia.us",
            "ibaraki.jp",
            "icnet.uk",
            "id.au",
            "id.fj",
            "id.ir",
            "id.lv",
            "id.ly",
            "id.us",
            "idf.il",
            "idn.sg",
            "idrett.no",
            "idv.hk",
            "idv.tw",
            "if.ua",
            "il.us",
            "imb.br",
            "in-addr.arpa",
            "in.rs",
            "in.th",
            "in.us",
            "incheon.kr",
            "ind.br",
            "ind.er",
            "ind.gg",
            "ind.gt",
            "ind.in",
            "ind.je",
            "ind.tn",
            "inf.br",
            "inf.cu",
            "info.au",
            "info.az",
            "info.bh",
            "info.co",
            "info.cu",
            "info.cy",
            "info.ec",
            "info.et",
            "info.fj",
            "info.ht",
            "info.hu",
            "info.mv",
            "info.nr",
            "info.pl",
            "info.pr",
            "info.ro",
            "info.sd",
            "info.tn",
            "info.tr",
            "info.tt",
            "info.ve",
            "info.vn",
            "ing.pa",
            "ingatlan.hu",
            "inima.al",
            "int.am",
            "int.ar",
            "int.az",
            "int.bo",
            "int.co",
            "int.lk",
            "int.mv",
            "int.mw",
            "int.pt",
            "int.rw",
            "int.tj",
            "int.tt",
            "int.ve",
            "int.vn",
            "intl.tn",
            "ip6.arpa",
            "iris.arpa",
            "irkutsk.ru",
            "isa.us",
            "ishikawa.jp",
            "isla.pr",
            "it.ao",
            "ivano-frankivsk.ua",
            "iwate.jp",
            "iwi.nz",
            "iz.hr",
            "jar.ru",
            "jeju.kr",
            "jeonbuk.kr",
            "jeonnam.kr",
            "jersey.je",
            "jet.uk",
            "jl.cn",
            "jobs.tt",
            "jogasz.hu",
            "jor.br",
            "js.cn",
            "jx.cn",
            "k.se",
            "k12.ec",
            "k12.il",
            "k12.tr",
            "kagawa.jp",
            "kagoshima.jp",
            "kalmykia.ru",
            "kamchatka.ru",
            "kanagawa.jp",
            "kanazawa.jp",
            "katowice.pl",
            "kawasaki.jp",
            "kazan.ru",
            "kchr.ru",
            "kg.kr",
            "khabarovsk.ru",
            "khakassia.ru",
            "khv.ru",
            "kids.us",
            "kiev.ua",
            "kirov.ru",
            "kirovograd.ua",
            "kitakyushu.jp",
            "kobe.jp",
            "kochi.jp",
            "komforb.se",
            "kommunalforbund.se",
            "kommune.no",
            "komvux.se",
            "konyvelo.hu",
            "kostroma.ru",
            "kr.ua",
            "ks.ua",
            "ks.us",
            "kuban.ru",
            "kumamoto.jp",
            "kurgan.ru",
            "kursk.ru",
            "kustanai.ru",
            "kuzbass.ru",
            "kv.ua",
            "ky.us",
            "kyonggi.kr",
            "kyoto.jp",
            "la.us",
            "lakas.hu",
            "lanarb.se",
            "lanbib.se",
            "law.pro",
            "law.za",
            "lel.br",
            "lg.jp",
            "lkd.co.im",
            "ln.cn",
            "lodz.pl",
            "ltd.co.im",
            "ltd.cy",
            "ltd.gg",
            "ltd.gi",
            "ltd.je",
            "ltd.lk",
            "ltd.uk",
            "lublin.pl",
            "lutsk.ua",
            "lviv.ua",
            "m.se",
            "ma.us",
            "magadan.ru",
            "mail.pl",
            "maori.nz",
            "mari-el.ru",
            "marine.ru",
            "mat.br",
            "matsuyama.jp",
            "mb.ca",
            "md.us",
            "me.uk",
            "me.us",
            "med.br",
            "med.ec",
            "med.ee",
            "med.ht",
            "med.ly",
            "med.om",
            "med.pa",
            "med.pro",
            "med.sa",
            "med.sd",
            "medecin.fr",
            "media.hu",
            "media.pl",
            "mi.th",
            "mi.us",
            "miasta.pl",
            "mie.jp",
            "mil.ac",
            "mil.ae",
            "mil.ar",
            "mil.az",
            "mil.ba",
            "mil.bd",
            "mil.bo",
            "mil.br",
            "mil.by",
            "mil.co",
            "mil.do",
            "mil.ec",
            "mil.eg",
            "mil.er",
            "mil.fj",
            "mil.ge",
            "mil.gh",
            "mil.gt",
            "mil.gu",
            "mil.hn",
            "mil.id",
            "mil.in",
            "mil.io",
            "mil.jo",
            "mil.kg",
            "mil.kh",
            "mil.kr",
            "mil.kw",
            "mil.kz",
            "mil.lb",
            "mil.lt",
            "mil.lv",
            "mil.mg",
            "mil.mv",
            "mil.my",
            "mil.np",
            "mil.nz",
            "mil.om",
            "mil.pe",
            "mil.ph",
            "mil.pl",
            "mil.rw",
            "mil.se",
            "mil.sh",
            "mil.sk",
            "mil.st",
            "mil.tj",
            "mil.tr",
            "mil.tw",
            "mil.uk",
            "mil.uy",
            "mil.ve",
            "mil.ye",
            "mil.za",
            "miyagi.jp",
            "miyazaki.jp",
            "mk.ua",
            "mn.us",
            "mo.cn",
            "mo.us",
            "mob.nr",
            "mobi.tt",
            "mod.gi",
            "mod.om",
            "mod.uk",
            "mordovia.ru",
            "mosreg.ru",
            "ms.kr",
            "ms.us",
            "msk.ru",
            "mt.us",
            "muni.il",
            "murmansk.ru",
            "mus.br",
            "museum.mn",
            "museum.mv",
            "museum.mw",
            "museum.no",
            "museum.om",
            "museum.tt",
            "mytis.ru",
            "n.se",
            "nagano.jp",
            "nagasaki.jp",
            "nagoya.jp",
            "nakhodka.ru",
            "nalchik.ru",
            "name.ae",
            "name.az",
            "name.cy",
            "name.et",
            "name.fj",
            "name.hr",
            "name.mv",
            "name.my",
            "name.pr",
            "name.tj",
            "name.tr",
            "name.tt",
            "name.vn",
            "nara.jp",
            "nat.tn",
            "national-library-scotland.uk",
            "naturbruksgymn.se",
            "navy.mil",
            "nb.ca",
            "nc.us",
            "nd.us",
            "ne.jp",
            "ne.ke",
            "ne.kr",
            "ne.tz",
            "ne.ug",
            "ne.us",
            "nel.uk",
            "net.ac",
            "net.ae",
            "net.af",
            "net.ag",
            "net.al",
            "net.am",
            "net.an",
            "net.ar",
            "net.au",
            "net.az",
            "net.ba",
            "net.bb",
            "net.bd",
            "net.bh",
            "net.bm",
            "net.bn",
            "net.bo",
            "net.br",
            "net.bs",
            "net.bt",
            "net.bz",
            "net.cd",
            "net.ch",
            "net.ck",
            "net.cn",
            "net.co",
            "net.cu",
            "net.cy",
            "net.dm",
            "net.do",
            "net.dz",
            "net.ec",
            "net.eg",
            "net.er",
            "net.et",
            "net.fj",
            "net.fk",
            "net.ge",
            "net.gg",
            "net.gn",
            "net.gp",
            "net.gr",
            "net.gt",
            "net.gu",
            "net.hk",
            "net.hn",
            "net.ht",
            "net.id",
            "net.il",
            "net.im",
            "net.in",
            "net.io",
            "net.ir",
            "net.je",
            "net.jm",
            "net.jo",
            "net.jp",
            "net.kg",
            "net.kh",
            "net.ki",
            "net.kw",
            "net.ky",
            "net.kz",
            "net.la",
            "net.lb",
            "net.lc",
            "net.li",
            "net.lk",
            "net.lr",
            "net.lu",
            "net.lv",
            "net.ly",
            "net.ma",
            "net.mm",
            "net.mo",
            "net.mt",
            "net.mu",
            "net.mv",
            "net.mw",
            "net.mx",
            "net.my",
            "net.na",
            "net.nc",
            "net.nf",
            "net.ng",
            "net.ni",
            "net.np",
            "net.nr",
            "net.nz",
            "net.om",
            "net.pa",
            "net.pe",
            "net.pg",
            "net.ph",
            "net.pk",
            "net.pl",
            "net.pr",
            "net.ps",
            "net.pt",
            "net.py",
            "net.qa",
            "net.ru",
            "net.rw",
            "net.sa",
            "net.sb",
            "net.sc",
            "net.sd",
            "net.sg",
            "net.sh",
            "net.st",
            "net.sy",
            "net.tf",
            "net.th",
            "net.tj",
            "net.tn",
            "net.tr",
            "net.tt",
            "net.tw",
            "net.ua",
            "net.uk",
            "net.uy",
            "net.uz",
            "net.vc",
            "net.ve",
            "net.vi",
            "net.vn",
            "net.vu",
            "net.ws",
            "net.ye",
            "net.za",
            "new.ke",
            "news.hu",
            "nf.ca",
            "ngo.lk",
            "ngo.ph",
            "ngo.za",
            "nh.us",
            "nhs.uk",
            "nic.im",
            "nic.in",
            "nic.uk",
            "nieruchomosci.pl",
            "niigata.jp",
            "nikolaev.ua",
            "nj.us",
            "nkz.ru",
            "nl.ca",
            "nls.uk",
            "nm.cn",
            "nm.us",
            "nom.ad",
            "nom.ag",
            "nom.br",
            "nom.co",
            "nom.es",
            "nom.fk",
            "nom.fr",
            "nom.mg",
            "nom.ni",
            "nom.pa",
            "nom.pe",
            "nom.pl",
            "nom.re",
            "nom.ro",
            "nom.ve",
            "nom.za",
            "nome.pt",
            "norilsk.ru",
            "not.br",
            "notaires.fr",
            "nov.ru",
            "ns.ca",
            "nsn.us",
            "nsw.au",
            "nt.au",
            "nt.ca",
            "nt.ro",
            "ntr.br",
            "nu.ca",
            "nui.hu",
            "nv.us",
            "nx.cn",
            "ny.us",
            "o.se",
            "od.ua",
            "odessa.ua",
            "odo.br",
            "off.ai",
            "og.ao",
            "oh.us",
            "oita.jp",
            "ok.us",
            "okayama.jp",
            "okinawa.jp",
            "olsztyn.pl",
            "omsk.ru",
            "on.ca",
            "opole.pl",
            "or.at",
            "or.cr",
            "or.id",
            "or.jp",
            "or.ke",
            "or.kr",
            "or.th",
            "or.tz",
            "or.ug",
            "or.us",
            "orenburg.ru",
            "org.ac",
            "org.ae",
            "org.ag",
            "org.ai",
            "org.al",
            "org.am",
            "org.an",
            "org.ar",
            "org.au",
            "org.az",
            "org.ba",
            "org.bb",
            "org.bd",
            "org.bh",
            "org.bm",
            "org.bn",
            "org.bo",
            "org.br",
            "org.bs",
            "org.bt",
            "org.bw",
            "org.bz",
            "org.cd",
            "org.ch",
            "org.ck",
            "org.cn",
            "org.co",
            "org.cu",
            "org.cy",
            "org.dm",
            "org.do",
            "org.dz",
            "org.ec",
            "org.ee",
            "org.eg",
            "org.er",
            "org.es",
            "org.et",
            "org.fj",
            "org.fk",
            "org.ge",
            "org.gg",
            "org.gh",
            "org.gi",
            "org.gn",
            "org.gp",
            "org.gr",
            "org.gt",
            "org.gu",
            "org.hk",
            "org.hn",
            "org.ht",
            "org.hu",
            "org.il",
            "org.im",
            "org.in",
            "org.io",
            "org.ir",
            "org.je",
            "org.jm",
            "org.jo",
            "org.jp",
            "org.kg",
            "org.kh",
            "org.ki",
            "org.kw",
            "org.ky",
            "org.kz",
            "org.la",
            "org.lb",
            "org.lc",
            "org.li",
            "org.lk",
            "org.lr",
            "org.ls",
            "org.lu",
            "org.lv",
            "org.ly",
            "org.ma",
            "org.mg",
            "org.mk",
            "org.mm",
            "org.mn",
            "org.mo",
            "org.mt",
            "org.mu",
            "org.mv",
            "org.mw",
            "org.mx",
            "org.my",
            "org.na",
            "org.nc",
            "org.ng",
            "org.ni",
            "org.np",
            "org.nr",
            "org.nz",
            "org.om",
            "org.pa",
            "org.pe",
            "org.pf",
            "org.ph",
            "org.pk",
            "org.pl",
            "org.pr",
            "org.ps",
            "org.pt",
            "org.py",
            "org.qa",
            "org.ro",
            "org.rs",
            "org.ru",
            "org.sa",
            "org.sb",
            "org.sc",
            "org.sd",
            "org.se",
            "org.sg",
            "org.sh",
            "org.sv",
            "org.sy",
            "org.tj",
            "org.tn",
            "org.tr",
            "org.tt",
            "org.tw",
            "org.ua",
            "org.uk",
            "org.uy",
            "org.uz",
            "org.vc",
            "org.ve",
            "org.vi",
            "org.vn",
            "org.vu",
            "org.ws",
            "org.ye",
            "org.yu",
            "org.za",
            "org.zm",
            "org.zw",
            "osaka.jp",
            "otc.au",
            "oz.au",
            "pa.us",
            "palana.ru",
            "parliament.cy",
            "parliament.uk",
            "parti.se",
            "pb.ao",
            "pc.pl",
            "pe.ca",
            "pe.kr",
            "per.kh",
            "per.sg",
            "perm.ru",
            "perso.ht",
            "pharmacien.fr",
            "pl.ua",
            "plc.co.im",
            "plc.ly",
            "plc.uk",
            "plo.ps",
            "pol.dz",
            "pol.ht",
            "pol.tr",
            "police.uk",
            "poltava.ua",
            "port.fr",
            "powiat.pl",
            "pp.az",
            "pp.ru",
            "pp.se",
            "ppg.br",
            "prd.fr",
            "prd.mg",
            "press.cy",
            "press.ma",
            "press.se",
            "presse.fr",
            "pri.ee",
            "priv.at",
            "priv.hu",
            "priv.no",
            "priv.pl",
            "pro.ae",
            "pro.br",
            "pro.cy",
            "pro.ec",
            "pro.fj",
            "pro.ht",
            "pro.mv",
            "pro.om",
            "pro.pr",
            "pro.tt",
            "pro.vn",
            "psc.br",
            "psi.br",
            "pskov.ru",
            "ptz.ru",
            "pub.sa",
            "publ.pt",
            "pvt.ge",
            "pyatigorsk.ru",
            "qc.ca",
            "qc.com",
            "qh.cn",
            "qld.au",
            "qsl.br",
            "re.kr",
            "realestate.pl",
            "rec.br",
            "rec.co",
            "rec.ro",
            "rec.ve",
            "red.sv",
            "reklam.hu",
            "rel.ht",
            "rel.pl",
            "res.in",
            "ri.us",
            "rnrt.tn",
            "rns.tn",
            "rnu.tn",
            "rovno.ua",
            "rs.ba",
            "rv.ua",
            "s.se",
            "sa.au",
            "sa.com",
            "sa.cr",
            "saga.jp",
            "saitama.jp",
            "sakhalin.ru",
            "samara.ru",
            "sapporo.jp",
            "sark.gg",
            "sc.cn",
            "sc.ke",
            "sc.kr",
            "sc.ug",
            "sc.us",
            "sch.ae",
            "sch.gg",
            "sch.id",
            "sch.ir",
            "sch.je",
            "sch.lk",
            "sch.ly",
            "sch.ng",
            "sch.om",
            "sch.sa",
            "sch.sd",
            "sch.uk",
            "sch.zm",
            "school.fj",
            "school.nz",
            "school.za",
            "sci.eg",
            "sd.cn",
            "sd.us",
            "se.com",
            "se.tt",
            "sebastopol.ua",
            "sec.ps",
            "sendai.jp",
            "seoul.kr",
            "sex.hu",
            "sex.pl",
            "sh.cn",
            "shiga.jp",
            "shimane.jp",
            "shizuoka.jp",
            "shop.ht",
            "shop.hu",
            "shop.pl",
            "simbirsk.ru",
            "sk.ca",
            "sklep.pl",
            "sld.do",
            "sld.pa",
            "slg.br",
            "slupsk.pl",
            "smolensk.ru",
            "sn.cn",
            "soc.lk",
            "soros.al",
            "sos.pl",
            "spb.ru",
            "sport.hu",
            "srv.br",
            "sshn.se",
            "stavropol.ru",
            "store.co",
            "store.ro",
            "store.st",
            "store.ve",
            "stv.ru",
            "suli.hu",
            "sx.cn",
            "syzran.ru",
            "szczecin.pl",
            "szex.hu",
            "szkola.pl",
            "t.se",
            "takamatsu.jp",
            "tambov.ru",
            "targi.pl",
            "tas.au",
            "tatarstan.ru",
            "te.ua",
            "tec.ve",
            "tel.no",
            "tel.tr",
            "telecom.na",
            "telememo.au",
            "ternopil.ua",
            "test.ru",
            "tirana.al",
            "tj.cn",
            "tld.am",
            "tm.cy",
            "tm.fr",
            "tm.hu",
            "tm.mc",
            "tm.mg",
            "tm.mt",
            "tm.pl",
            "tm.ro",
            "tm.se",
            "tmp.br",
            "tn.us",
            "tochigi.jp",
            "tokushima.jp",
            "tokyo.jp",
            "tom.ru",
            "tomsk.ru",
            "torun.pl",
            "tottori.jp",
            "tourism.pl",
            "tourism.tn",
            "toyama.jp",
            "tozsde.hu",
            "travel.pl",
            "travel.tt",
            "trd.br",
            "tsaritsyn.ru",
            "tula.ru",
            "tur.br",
            "turystyka.pl",
            "tuva.ru",
            "tv.bo",
            "tv.br",
            "tv.sd",
            "tver.ru",
            "tw.cn",
            "tx.us",
            "tyumen.ru",
            "u.se",
            "udm.ru",
            "uk.com",
            "ulan-ude.ru",
            "ulsan.kr",
            "unam.na",
            "uniti.al",
            "unsa.ba",
            "upt.al",
            "uri.arpa",
            "urn.arpa",
            "us.com",
            "us.tt",
            "ut.us",
            "utazas.hu",
            "utsunomiya.jp",
            "uu.mt",
            "uy.com",
            "uzhgorod.ua",
            "va.us",
            "vatican.va",
            "vdonsk.ru",
            "vet.br",
            "veterinaire.fr",
            "vgs.no",
            "vic.au",
            "video.hu",
            "vladikavkaz.ru",
            "vladimir.ru",
            "voronezh.ru",
            "vrn.ru",
            "vt.us",
            "vyatka.ru",
            "w.se",
            "wa.au",
            "wa.us",
            "wakayama.jp",
            "warszawa.pl",
            "waw.pl",
            "weather.mobi",
            "web.co",
            "web.do",
            "web.id",
            "web.lk",
            "web.pk",
            "web.tj",
            "web.tr",
            "web.ve",
            "web.za",
            "wi.us",
            "wroc.pl",
            "wroclaw.pl",
            "wv.us",
            "www.ro",
            "wy.us",
            "x.se",
            "xj.cn",
            "xz.cn",
            "y.se",
            "yamagata.jp",
            "yamaguchi.jp",
            "yamal.ru",
            "yamanashi.jp",
            "yekaterinburg.ru",
            "yk.ca",
            "yn.cn",
            "yokohama.jp",
            "yuzhno-sakhalinsk.ru",
            "z.se",
            "za.com",
            "zaporizhzhe.ua",
            "zgora.pl",
            "zgrad.ru",
            "zj.cn",
            "zlg.br",
            "zp.ua",
    };
}
