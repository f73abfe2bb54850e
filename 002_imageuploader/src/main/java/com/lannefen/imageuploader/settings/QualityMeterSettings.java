/*
 * A LimitedString that accepts null as empty text. It parses its value into QualityMeterFormat
 * entries on demand. The parsed list is cached until the next setValue, so each value is parsed at
 * most once.
 */
package com.lannefen.imageuploader.settings;

import com.lannefen.imageuploader.common.Closer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QualityMeterSettings extends LimitedString {
   private ArrayList cachedFormats = null;

   public QualityMeterSettings(String defaultValue, int minLength, int maxLength) {
      super(defaultValue, minLength, maxLength, true);
   }

   @Override
   public final void setValue(String value) {
      super.setValue(value);
      // Drops the cache so the next getFormats call parses the new value.
      this.cachedFormats = null;
   }

   /**
    * Synchronized so two threads cannot fill the cache at the same time.
    */
   public final synchronized List getFormats() {
      if (this.cachedFormats == null) {
         this.cachedFormats = new ArrayList();
         // A value of zero or one character yields an empty list without calling splitItems.
         if (this.value.length() > 1) {
            Iterator it = Closer.splitItems(this.value).iterator();

            while(it.hasNext()) {
               String formatStr = (String)it.next();
               // each entry has four comma-separated parts
               String[] values = formatStr.split(",");
               // Items without exactly four parts are skipped silently. Four-part items whose
               // numbers fail to parse are logged and skipped, so one bad item does not drop the
               // rest.
               if (values.length == 4) {
                  try {
                     this.cachedFormats.add(new QualityMeterFormat(values[0], Integer.parseInt(values[1]), Integer.parseInt(values[2]), Float.parseFloat(values[3])));
                  } catch (Exception e) {
                     com.lannefen.imageuploader.common.Closer.logError("error: cannot parse QualityMeterFormat: " + formatStr, e);
                  }
               }
            }
         }
      }

      return this.cachedFormats;
   }
}
