/*
 * Holds a string setting limited to a length range. Any rejected input falls back to the
 * constructor default, not to the previous value. The value field is protected so subclasses can
 * read it.
 */
package com.lannefen.imageuploader.settings;

public class LimitedString {
   protected String value;
   private final String defaultValue;
   private final int minLength;
   private final int maxLength;
   private final boolean allowNull;

   public LimitedString(String value, int minLength, int maxLength) {
      this(value, minLength, maxLength, false);
   }

   public LimitedString(String value, int minLength, int maxLength, boolean allowNull) {
      this.defaultValue = value;
      this.value = this.defaultValue;
      this.minLength = minLength;
      this.maxLength = maxLength;
      this.allowNull = allowNull;
   }

   public void setValue(String s) {
      // With allowNull, null becomes "" and then faces the length check. With minLength 1 it still
      // fails and resets to the default.
      if (this.allowNull && s == null) {
         s = "";
      }

      // Example with range 1..512 and default "": "OK" is kept, while "" and a 600-character text
      // both revert to "".
      if (s != null && s.length() >= this.minLength && s.length() <= this.maxLength) {
         this.value = s;
      } else {
         this.value = this.defaultValue;
      }

   }

   public final String getValue() {
      return this.value;
   }
}
