/*
 * Holds one long setting that starts at its default; parsed text is clamped to the range, and
 * unparsable text restores the default.
 */
package com.lannefen.imageuploader.config;

public final class LongSetting {
   private long value;
   private final long defaultValue;
   private final long minValue;
   private final long maxValue;

   public LongSetting(long defaultValue, long minValue, long maxValue) {
      this.defaultValue = defaultValue;
      this.value = this.defaultValue;
      // the lower bound is the one passed in
      this.minValue = minValue;
      this.maxValue = maxValue;
   }

   public final void setValue(String s) {
      try {
         long newValue = Long.parseLong(s);
         // With range 0..100, "-5" gives 0 and "500" gives 100. Null, or text beyond long range,
         // throws and restores the default.
         this.value = Math.min(this.maxValue, Math.max(this.minValue, newValue));
      } catch (Exception e) {
         this.value = this.defaultValue;
      }
   }

   public final long getValue() {
      return this.value;
   }
}
