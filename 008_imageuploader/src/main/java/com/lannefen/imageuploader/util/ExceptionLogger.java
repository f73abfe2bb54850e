package com.lannefen.imageuploader.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageReader;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

import lombok.SneakyThrows;

/**
 * The static logger of the uploader, which writes to the Java console, and the small static
 * helpers its classes share.
 */
public final class ExceptionLogger {

    /**
     * True when the applet runs in a WebKit applet context.
     */
    public static boolean webKitContext = false;

    private static FileSystemView fileSystemView;

    private ExceptionLogger() {
    }

    /**
     * Creates the shared file system view. Called on the event thread while the applet starts, as
     * Swing objects should be made there.
     */
    public static void init() {
        fileSystemView = FileSystemView.getFileSystemView();
    }

    /**
     * Gives the current thread an empty context class loader, so that the ImageIO readers and
     * writers are looked up without the applet class loader.
     */
    public static void install() {
        Thread.currentThread().setContextClassLoader(new ClassLoader() {
        });
    }

    public static FileSystemView getFileSystemView() {
        if (fileSystemView == null)
            fileSystemView = FileSystemView.getFileSystemView();
        return fileSystemView;
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void logWarning(String message) {
        System.err.println(message);
    }

    public static void logException(Throwable exception) {
        logException(null, exception);
    }

    /**
     * Writes the message, when there is one, and then the exception with its stack trace.
     */
    public static void logException(String message, Throwable exception) {
        if (message != null)
            System.err.println(message);
        if (exception != null)
            exception.printStackTrace();
    }

    public static void logMemoryStatus() {
        Runtime runtime = Runtime.getRuntime();
        log(String.format("memory: %d free, %d total, %d max", runtime.freeMemory(), runtime.totalMemory(), runtime.maxMemory()));
    }

    /**
     * Throws InterruptedException, undeclared, when the current thread has been interrupted; the
     * interrupted flag is cleared.
     */
    @SneakyThrows
    public static void checkInterrupted() {
        if (Thread.interrupted())
            throw new InterruptedException();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * True for null and for text of white space only.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static String defaultIfNull(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Replaces every occurrence of placeholder in text with value.
     */
    public static String replacePlaceholder(String text, String placeholder, String value) {
        return text.replace(placeholder, value);
    }

    /**
     * Splits a list written as "a;b;c" into its trimmed, non-empty items.
     */
    public static ArrayList splitList(String list) {
        ArrayList result = new ArrayList();
        if (list == null)
            return result;
        String[] items = list.split(";");
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (item.length() > 0)
                result.add(item);
        }
        return result;
    }

    /**
     * Reads "name=value;name=value" into names and values, index by index; names and values are
     * trimmed, a value in single quotes loses them (Text='' is empty), and an item without "="
     * gets an empty value.
     */
    public static void parseNameValuePairs(String text, List names, List values) {
        if (text == null)
            return;
        String[] items = text.split(";");
        for (int i = 0; i < items.length; i++) {
            if (items[i].trim().length() == 0)
                continue;
            int separator = items[i].indexOf('=');
            if (separator < 0) {
                names.add(items[i].trim());
                values.add("");
            } else {
                names.add(items[i].substring(0, separator).trim());
                String value = items[i].substring(separator + 1).trim();
                values.add(value.length() > 1 && value.startsWith("'") && value.endsWith("'") ? value.substring(1, value.length() - 1) : value);
            }
        }
    }

    /**
     * The part of the name after its last dot, or "" when there is none.
     */
    public static String getExtension(String fileName) {
        if (fileName == null)
            return "";
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * Doubles each backslash, so a name stays one segment in a path joined with backslashes.
     */
    public static String convertSegment(String segment) {
        return segment.replace("\\", "\\\\");
    }

    /**
     * Writes a path with backslashes between its segments, each converted as convertSegment does.
     */
    public static String normalizePath(String path) {
        String[] segments = path.split(java.util.regex.Pattern.quote(File.separator), -1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0)
                result.append('\\');
            result.append(convertSegment(segments[i]));
        }
        return result.toString();
    }

    /**
     * The type description the system gives the file, or for want of one, its upper-cased
     * extension followed by "File".
     */
    public static String formatPath(File file) {
        String description = getFileSystemView().getSystemTypeDescription(file);
        if (!isBlank(description))
            return description;
        String extension = getExtension(file.getName()).toUpperCase();
        return extension.length() > 0 ? extension + " File" : "File";
    }

    /**
     * Label text as HTML, so that a label breaks it into lines at each "\n"; bold text is set in
     * bold.
     */
    public static String formatLabelText(String text, boolean bold) {
        String lines = defaultIfNull(text, "").replace("\n", "<br>");
        return "<html>" + (bold ? "<b>" + lines + "</b>" : lines) + "</html>";
    }

    public static boolean isDirectory(File file) {
        return file != null && file.isDirectory();
    }

    /**
     * Creates the folder with any missing parents; true when it exists afterwards.
     */
    public static boolean ensureDirectory(String path) {
        File directory = new File(path);
        return directory.isDirectory() || directory.mkdirs();
    }

    /**
     * The folder a special folder code of UploadBatch.getSpecialFolderCode stands for: 1 the
     * desktop or home folder, 2 the computer, 3 the documents folder, 4 music, 5 pictures, 6
     * videos; any other code takes path as a folder path. Null where the system has no such
     * folder.
     */
    public static File resolveFolder(int code, String path) {
        FileSystemView view = getFileSystemView();
        switch (code) {
            case 1:
                return view.getHomeDirectory();
            case 2:
                File[] drives = File.listRoots();
                return drives.length > 0 ? view.getParentDirectory(drives[0]) : null;
            case 3:
                return view.getDefaultDirectory();
            case 4:
                return new File(System.getProperty("user.home"), "Music");
            case 5:
                return new File(System.getProperty("user.home"), "Pictures");
            case 6:
                return new File(System.getProperty("user.home"), Platform.isMac ? "Movies" : "Videos");
            case 7:
                return null;
            default:
                return new File(path);
        }
    }

    /**
     * Turns an angle into 0, 90, 180 or 270, at the nearest quarter turn; -90 gives 270.
     */
    public static int normalizeRotation(int angle) {
        int quarters = Math.round(angle / 90f) % 4;
        return (quarters < 0 ? quarters + 4 : quarters) * 90;
    }

    /**
     * Asks a yes/no question; true for yes.
     */
    public static boolean confirm(String message, String title) {
        return JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * Reads a font written as Font.decode reads it, e.g. "Arial-BOLD-12"; blank text gives
     * defaultFont.
     */
    public static Font parseFont(String text, Font defaultFont) {
        if (isBlank(text))
            return defaultFont;
        return Font.decode(text.trim());
    }

    /**
     * A border colour for the given background: each channel at four fifths.
     */
    public static Color deriveBorderColor(Color color) {
        return new Color(color.getRed() * 4 / 5, color.getGreen() * 4 / 5, color.getBlue() * 4 / 5, color.getAlpha());
    }

    /**
     * The inverse of the colour, so a mark drawn with it stands out against the colour.
     */
    public static Color getContrastColor(Color color) {
        return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), color.getAlpha());
    }

    /**
     * The height of a small icon at the screen's resolution: 16 at 96 dpi.
     */
    public static int getSmallIconSize() {
        return Math.round(16 * Toolkit.getDefaultToolkit().getScreenResolution() / 96f);
    }

    public static int[] copyOf(int[] array, int length) {
        return Arrays.copyOf(array, length);
    }

    public static String[] subArray(String[] array, int from, int to) {
        return Arrays.copyOfRange(array, from, to);
    }

    public static int toUnsigned(byte value) {
        return value & 0xff;
    }

    public static void markStream(InputStream stream, int readLimit) {
        stream.mark(readLimit);
    }

    public static void resetStream(InputStream stream) throws IOException {
        stream.reset();
    }

    /**
     * Closes the stream, if any, and ignores a failure to do so.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException e) {
            // nothing more can be done with a stream that fails to close
        }
    }

    public static void release(Image image) {
        if (image != null)
            image.flush();
    }

    public static void release(ImageReader reader) {
        if (reader != null)
            reader.dispose();
    }

    /**
     * A new GUID, e.g. "3f2504e0-4f89-11d3-9a0c-0305e82c3301".
     */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The hash of the stream's remaining bytes with the given algorithm (e.g. "MD5", "SHA"), in
     * lower-case hex. The stream is read to its end but not closed.
     */
    public static String computeHash(InputStream stream, String algorithm) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        byte[] buffer = new byte[8192];
        int count;
        while ((count = stream.read(buffer)) > 0)
            digest.update(buffer, 0, count);
        return toHex(digest.digest());
    }

    /**
     * The hash of the bytes in lower-case hex, or null when the algorithm is unknown.
     */
    public static String digest(byte[] data, String algorithm) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
            hex.append(String.format("%02x", bytes[i] & 0xff));
        return hex.toString();
    }
}
