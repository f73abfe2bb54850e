/*
 * Holds static product identity, user-facing licensing and trial messages, and edition settings,
 * mostly as public mutable fields. The static block runs after every field initializer and
 * overrides several of them. It fixes the edition index, which picks the product name and edition
 * code, and the edition code then picks the six values that getLicenseCodes returns. The
 * build-date helpers read a Calendar set in that same block.
 */
package com.lannefen.imageuploader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *   This class contains information about product and edition.
 */
public final class ProductInfo {
    
    /**
     * Two host names joined by a semicolon in one string.
     */
    public static String domainList = "photos-one.example;photos-two.example";
    
    /**
     * Selects a case of the first switch in the static block, which replaces this initial value
     * before any static method can run.
     */
    private static int editionIndex = 0;
    
    public static String productName = "Acme Image Uploader";
    
    public static String moduleName = "Thumbnail";
    
    /**
     * The three host arrays start null and nothing in this class fills them.
     */
    public static String[] trustedHosts = null;    
     
    public static String[] trustedHostsExtra = null;    
 
    public static String[] trustedHostsBackup = null;    
     
    public static String trialMessage = "This is a trial version. It can be used in evaluation process only.";
     
    public static String trialTitle = "Trial version information";
     
    public static String missingLicenseMessage = "The evaluation period has expired. If you see this message contact site administrator.";
     
    public static String maintenanceMessage = "The maintenance period has expired. If you see this message contact site administrator.";
     
    public static String expressLicenseMessage = "Cannot use more than one license key with Express edition.";
     
    public static String licensingErrorMessage = "Unexpected licensing error. If you see this message contact site administrator.";
     
    public static String restrictedLicenseMessage = "The site you upload to is in the black list of Acme. Visit http://www.acme.example for more information.";
     
    public static String invalidLicenseMessage = "No valid license key for current DNS/IP address specified. If you see this message contact site administrator.";
     
    public static String redirectMessage = "The server attempted to redirect you to \"[name]\", but server redirects are not supported.";
    
    /**
     * Builds a new six-element array in order A to F on each call, so callers can change it
     * without touching the fields. The values are those left by the static block, since class
     * initialization finishes before any static method runs.
     */
    public final static long[] getLicenseCodes() {
        long[] result = new long[6];
        result[0] = licenseCodeA;
        result[1] = licenseCodeB;
        result[2] = licenseCodeC;
        result[3] = licenseCodeD;
        result[4] = licenseCodeE;
        result[5] = licenseCodeF;
        return result;
    }
    
    private static long licenseCodeA = 523558365;
    
    private static long licenseCodeB = 838445309;
    
    private static long licenseCodeC = 1039845405;
    
    private static long licenseCodeD = -1591523875;
    
    private static long licenseCodeE = -1323088419;
    
    private static long licenseCodeF = -1054652963;
    
    /**
     * Every case of the edition switch sets 7, as does this initializer, so the second switch in
     * the static block always takes its 7 branch.
     */
    private static int editionCode = 7;
    
    public static String version = "7.0.0";
    
    public static boolean isTrial = false;
    
    public static boolean noRedirects = false;
    
    private static Calendar buildDate;

    /**
     * Milliseconds since the epoch for buildDate, or 0 when buildDate is null.
     */
    public final static long getBuildTime() {
        return (buildDate == null)
            ? 0 : buildDate.getTimeInMillis();
    }
    
    /**
     * Formats the date as a four-digit year, month and day separated by slashes; a null buildDate
     * gives a fixed explanatory text instead.
     */
    public final static String getBuildDateText() {
       return (buildDate == null)
           ? "undefined. Probably applet is running in IDE." 
           : new SimpleDateFormat("yyyy/MM/dd").format(buildDate.getTime());
    }
    
    public static boolean debugMode = false;
    
    static {
        // Assigned here, after the field initializers, so case 6 of the switch below chooses the
        // product name.
        editionIndex = 6;
        
        version = "7.0.38";
         
        buildDate = Calendar.getInstance();
        // set changes only year, month and day, so the time of day from getInstance, taken when
        // the class loads, stays in getBuildTime's result.
        buildDate.set(2011, 7, 11);
        
        debugMode = false;
              
        // There is no default branch, so an index outside 0 to 12 keeps the product name from its
        // initializer.
        switch (editionIndex)
        {
            case 0:
                editionCode = 7;
                productName = "Acme Image Uploader";
                break;

            case 1:
                editionCode = 7;
                productName = "Partner One Uploader";
                noRedirects = true;
               break;

            case 2:
                editionCode = 7;
                productName = "partner-two.example Image Uploader";
               break;

            case 3:
                editionCode = 7;
                productName = "Loader";
               break;

            case 4:
                editionCode = 7;
                productName = "Partner Four Uploader";
               break;

            case 5:
                editionCode = 7;
                productName = "PartnerFiveUploader";
               break;

            case 6:
                editionCode = 7;
                productName = "Partner Six Image Uploader, powered by Acme";
               break;

            case 7:
                editionCode = 7;
                productName = "'Partner Seven Photomanager' from 'Partner Seven, Inc.'";
               break;

            case 8:
                editionCode = 7;
                productName = "Partner Eight Photo Uploader";
               break;

            case 9:
                 editionCode = 7;
                 productName = "Album Upload Software";
               break;

            case 10:
                 editionCode = 7;
                 productName = "Image Loader";
                 break;

            case 11:
                 editionCode = 7;
                 productName = "Partner Eleven Uploader";
                 break;

            case 12:
                 editionCode = 7;
                 productName = "Partner Twelve Image Uploader";
                 break;
       }
       // Only codes 1, 6 and 7 have branches. Branch 1 sets just A to C and leaves D to F at their
       // initial values. With code 7 all six values are replaced.
       switch (editionCode)
       {
           case 1:
               licenseCodeA = 7988;
               licenseCodeB = 52402831;
               licenseCodeC = 64990337;
               break;

           case 6:
              licenseCodeA = 17941053;
              licenseCodeB = 188720113;
              licenseCodeC = 54819602;
              licenseCodeD = 268065741;
              licenseCodeE = 26294013;
              licenseCodeF = 143733009;
              break;

           case 7:
              licenseCodeA = 171520116;
              licenseCodeB = -1328285589;
              licenseCodeC = 1030862474;
              licenseCodeD = -929265643;
              licenseCodeE = 1204484107;
              licenseCodeF = 605815251;
              break;

       }
       
       // Copies the chosen product name over the trial title's initializer, so the title follows
       // the edition.
       trialTitle = productName;
    }
}
