/*
 * Holds one integer setting that starts at its default and is kept between a minimum and a
 * maximum. Numbers below or above the range go either to the nearer bound or back to the default,
 * and each side has its own flag for that choice.
 */
package com.lannefen.imageuploader.config;

public final class IntSetting {
   private int value;
   private final int defaultValue;
   private final int minValue;
   private final int maxValue;
   private final boolean useMinOnOverflow;
   private final boolean useMaxOnOverflow;

   public IntSetting(int defaultValue, int minValue, int maxValue, boolean useMinOnOverflow, boolean useMaxOnOverflow) {
      this.defaultValue = defaultValue;
      this.value = this.defaultValue;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.useMinOnOverflow = useMinOnOverflow;
      this.useMaxOnOverflow = useMaxOnOverflow;
   }

   /**
    * Example with default 10, range 1..100, useMinOnOverflow true and useMaxOnOverflow false: 0
    * gives 1, 150 gives 10, and 42 is kept.
    */
   public final void setValue(int newValue) {
      if (newValue < this.minValue) {
         this.value = this.useMinOnOverflow ? this.minValue : this.defaultValue;
      } else if (newValue > this.maxValue) {
         this.value = this.useMaxOnOverflow ? this.maxValue : this.defaultValue;
      } else {
         this.value = newValue;
      }
   }

   public final void setValue(String value) {
      try {
         // Null or text beyond int range, such as "3000000000", throws here and restores the
         // default rather than clamping.
         this.setValue(Integer.parseInt(value));
      } catch (Exception e) {
         this.value = this.defaultValue;
      }
   }

   public final int getValue() {
      return this.value;
   }
}
