/*
 * Holds a double setting written as "a:b", "a/b" or a plain number. The result is clamped between
 * minValue and maxValue. Unparsable text falls back to zeroValue, which is also the starting
 * value.
 */
package com.lannefen.imageuploader.settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RatioValue {
   private static final Pattern hoursPattern = Pattern.compile("([0-9]+):([0-9]+)");
   private static final Pattern fractionPattern = Pattern.compile("([0-9]+)/([0-9]+)");
   private double zeroValue;
   private double minValue;
   private double maxValue;
   private double value;

   public RatioValue(double minValue, double zeroValue, double maxValue) {
      this.zeroValue = zeroValue;
      this.value = this.zeroValue;
      this.minValue = minValue;
      this.maxValue = maxValue;
   }

   public final double getValue() {
      return this.value;
   }

   // accepts "a:b", "a/b" or a plain number, clamped to the range
   public final void setValue(String s) {
      try {
         Matcher m = null;
         // Neither pattern allows a sign or a decimal point, so "-2" or "1.5" reaches
         // Double.valueOf instead.
         if ((m = hoursPattern.matcher(s)).matches() || (m = fractionPattern.matcher(s)).matches()) {
            int i = Integer.valueOf(m.group(1));
            int j = Integer.valueOf(m.group(2));
            // A zero denominator gives zeroValue instead of a division, so "4/0" never produces
            // infinity. "16:9" gives about 1.78.
            double val = j != 0 ? (double)i / (double)j : this.zeroValue;
            this.value = val;
         } else {
            this.value = Double.valueOf(s);
         }

         // The clamp applies to both the ratio and the plain-number paths, so with range 0..100,
         // "250" gives 100 and "-2" gives 0.
         this.value = Math.max(this.minValue, Math.min(this.maxValue, this.value));
      } catch (Throwable e) {
         // Null or unparsable text lands here; a number above the range instead clamps to maxValue.
         this.value = this.zeroValue;
      }

   }
}
