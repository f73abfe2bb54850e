package com.lannefen.imageuploader.render;

import java.util.Comparator;

/**
 * Sorts strings into an order similar to how
 * humans perform this task (as opposed to computers).
 * This is important if you wish to sort lists containing
 * numbers into a 'logical' order.
 * Here is an example of the difference:
 * <br><br>
 * <p/>
 * Default sorting:<br>
 * <p/>
 * 1<br>
 * 1000<br>
 * 10000<br>
 * 11<br>
 * 2<br>
 * 202<br>
 * 21<br>
 * 3<br>
 * <b>Natural order</b>:<br>
 * 1<br>
 * 2<br>
 * 3<br>
 * 11<br>
 * 21<br>
 * 202<br>
 * 1000<br>
 * 10000<br>
 */
public final class TextCollator implements Comparator {

    /**
     * Compares two objects with natural sorting
     *
     * @param o  String
     * @param o2 String
     * @return integer result, 0 if either argument is not a String
     */
    public final int compare(Object o, Object o2) {
        // Both arguments must be Strings; anything else compares equal to everything, so such
        // elements keep no defined order when sorted.
        if (!(o instanceof String))
            return 0;

        if (!(o2 instanceof String))
            return 0;

        String filename1 = (String) o;
        String filename2 = (String) o2;

        // Each loop pass cuts one chunk from each string: a maximal run of digits or of
        // non-digits. Example: "img12b" splits into "img", "12", "b".
        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = filename1.length();
        int s2Length = filename2.length();

        while (thisMarker < s1Length && thatMarker < s2Length) {
            char thisCh = filename1.charAt(thisMarker);
            char thatCh = filename2.charAt(thatMarker);
            // Sized to the whole string so any chunk fits.
            char[] thisChunk = new char[s1Length];
            char[] thatChunk = new char[s2Length];
            int thisChunkLength = 0;
            // Stops at the end of the string or at the first char whose digit-ness differs from
            // the chunk's first char. The marker is then left on that char, which starts the next
            // chunk.
            do {
                thisChunk[thisChunkLength++] = thisCh;
                if (++thisMarker < s1Length)
                    thisCh = filename1.charAt(thisMarker);
                else
                    break;
            }
            while (isDigit(thisCh) == isDigit(thisChunk[0]));
            int thatChunkLength = 0;
            do {
                thatChunk[thatChunkLength++] = thatCh;
                if (++thatMarker < s2Length)
                    thatCh = filename2.charAt(thatMarker);
                else
                    break;
            }
            while (isDigit(thatCh) == isDigit(thatChunk[0]));
            String thisCmp = new String(thisChunk, 0, thisChunkLength);
            String thatCmp = new String(thatChunk, 0, thatChunkLength);
            int compResult;
            // Two digit runs compare by value; anything else compares as text, ignoring case.
            if (isDigit(thisChunk[0]) && isDigit(thatChunk[0]))
                compResult = compareNumeric(thisCmp, thatCmp);
            else
                compResult = thisCmp.compareToIgnoreCase(thatCmp);
            if (compResult != 0)
                return compResult;
        }
        // Every compared chunk was equal. If one string still has chunks left, it sorts after
        // the other; otherwise the shorter string sorts first. Example: "a007" and "a7" compare
        // equal by chunks, and 4 - 2 = 2 puts "a007" after "a7".
        if (thisMarker < s1Length)
            return 1;
        if (thatMarker < s2Length)
            return -1;
        return s1Length - s2Length;
    }

    /**
     * Checks if a char is digit or not
     *
     * @param ch char
     * @return true if char is numeric
     */
    private boolean isDigit(char ch) {
        // Only ASCII 0-9 count; other Unicode digits are treated as text.
        String nums = "0123456789";
        return nums.indexOf(ch) != -1;
    }

    /**
     * Compares two numeric strings correctly
     *
     * @param ss1 String
     * @param ss2 String
     * @return integer result
     */
    private int compareNumeric(String ss1, String ss2) {
        // After stripping zeros a longer run is the larger number, so numbers of any length
        // compare without parsing or overflow. Example: "0042" becomes "42", which is less than
        // "100" by length.
        String s1 = stripLeadingZeros(ss1);
        String s2 = stripLeadingZeros(ss2);

        if (s1.length() < s2.length())
            return -1;
        else if (s1.length() > s2.length())
            return 1;

        for (int i = 0; i < s1.length(); i++) {
            char s1Ch = s1.charAt(i);
            char s2Ch = s2.charAt(i);
            if (s1Ch < s2Ch)
                return -1;
            else if (s1Ch > s2Ch)
                return 1;
        }
        return 0;
    }

    /**
     * Strips leading zeros from string
     *
     * @param val String
     * @return striped string
     */
    private String stripLeadingZeros(String val) {
        int index = 0;
        for (index = 0; index < val.length(); index++) {
            char c = val.charAt(index);
            if (c != '0')
                break;
        }
        // An all-zero run such as "000" becomes "", so all zero runs compare equal to each other.
        return val.substring(index);
    }

}
