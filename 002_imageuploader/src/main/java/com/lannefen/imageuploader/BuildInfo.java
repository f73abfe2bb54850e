/*
 * Holds build and licensing values as static fields, set once when the class loads. The static
 * block assigns defaults and then reassigns several of them, so the later assignment of each field
 * is the one callers see. A switch on edition picks the key parts. getKeyParts, getBuildTime and
 * getBuildDateText then read these fields.
 */
package com.lannefen.imageuploader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * ImageUploader build and licensing information
 */
public final class BuildInfo {
  public static String licensedDomains = "alpha-photos.example;beta-photos.example";
  private static int state;
  public static String title;
  public static String name;
  public static String[] licenseKeys;
  public static String[] licenseHosts;
  public static String[] licenseAddresses;
  public static String trialMessage;
  public static String trialTitle;
  public static String evaluationExpiredMessage;
  public static String maintenanceExpiredMessage;
  public static String expressEditionMessage;
  public static String licensingErrorMessage;
  public static String blackListMessage;
  public static String noLicenseMessage;
  public static String redirectMessage;
  private static long keyPart1;
  private static long keyPart2;
  private static long keyPart3;
  private static long keyPart4;
  private static long keyPart5;
  private static long keyPart6;
  private static int edition;
  public static String version;
  public static boolean trialMode;
  public static boolean debugMode;
  private static Calendar buildDate;
  public static boolean licensed;

  static {
    state = 0;
    title = "Vendor Image Uploader";
    name = "Thumbnail";
    licenseKeys = null;
    licenseHosts = null;
    licenseAddresses = null;
    trialMessage = "This is a trial version. It can be used in evaluation process only.";
    trialTitle = "Trial version information";
    evaluationExpiredMessage = "The evaluation period has expired. If you see this message contact site administrator.";
    maintenanceExpiredMessage = "The maintenance period has expired. If you see this message contact site administrator.";
    expressEditionMessage = "Cannot use more than one license key with Express edition.";
    licensingErrorMessage = "Unexpected licensing error. If you see this message contact site administrator.";
    blackListMessage = "The site you upload to is in the black list of Vendor. Visit http://www.vendor.example for more information.";
    noLicenseMessage = "No valid license key for current DNS/IP address specified. If you see this message contact site administrator.";
    redirectMessage = "The server attempted to redirect you to \"[name]\", but server redirects are not supported.";
    keyPart1 = 523558365L;
    keyPart2 = 838445309L;
    keyPart3 = 1039845405L;
    keyPart4 = -1591523875L;
    keyPart5 = -1323088419L;
    keyPart6 = -1054652963L;
    edition = 7;
    version = "7.0.0";
    trialMode = false;
    debugMode = false;
    licensed = false;
    state = 0;
    // Replaces the version set earlier in this block; this is the value callers read.
    version = "7.0.11";
    (buildDate = Calendar.getInstance()).set(2010, 10, 8);
    licensed = false;
    edition = 7;
    title = "Vendor Image Uploader";

    // Edition is set to 7 just above, so case 7 runs and overwrites all six key parts; case 1
    // would overwrite only parts 1 to 3, and any other value keeps the earlier defaults.
    switch (edition) {
      case 1:
        keyPart1 = 7988L;
        keyPart2 = 52402831L;
        keyPart3 = 64990337L;
        break;
      case 6:
        keyPart1 = 17941053L;
        keyPart2 = 188720113L;
        keyPart3 = 54819602L;
        keyPart4 = 268065741L;
        keyPart5 = 26294013L;
        keyPart6 = 143733009L;
        break;
      case 7:
        keyPart1 = 171520116L;
        keyPart2 = -1328285589L;
        keyPart3 = 1030862474L;
        keyPart4 = -929265643L;
        keyPart5 = 1204484107L;
        keyPart6 = 605815251L;
        break;
      default:
        break;
    }

    // Copies the final title, so trialTitle no longer holds the string assigned earlier in this
    // block.
    trialTitle = title;
  }

  /**
   * Builds a new array on each call, with part 1 first, so changing the array leaves the fields
   * untouched.
   */
  public static final long[] getKeyParts() {
    return new long[]{keyPart1, keyPart2, keyPart3, keyPart4, keyPart5, keyPart6};
  }

  /**
   * Calendar.set changes only the date fields, so the result keeps the hour, minute and second
   * from when the class loaded; a null buildDate gives 0.
   */
  public static final long getBuildTime() {
    if (buildDate == null) {
      return 0L;
    }

    return buildDate.getTimeInMillis();
  }

  /**
   * Formats as year/month/day in the default time zone; the fallback text is used only when
   * buildDate is null.
   */
  public static final String getBuildDateText() {
    if (buildDate == null) {
      return "undefined. Probably applet is running in IDE.";
    }

    return new SimpleDateFormat("yyyy/MM/dd").format(buildDate.getTime());
  }
}
