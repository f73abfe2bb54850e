/*
 * Maps each Alignment constant, by its ordinal, to a fixed number from 1 to 8 so that other code
 * can branch on that number. The array has one slot per Alignment constant, and any constant not
 * assigned below keeps 0.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.util.Alignment;

final class AnchorOrdinalMap {
   static final int[] anchorOrdinals = new int[Alignment.values().length];

   static {
      // Each store is wrapped on its own, so if one named constant is absent at run time,
      // NoSuchFieldError leaves only that slot at 0 and the others still fill.
      try {
         anchorOrdinals[Alignment.TopCenter.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         anchorOrdinals[Alignment.TopRight.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         anchorOrdinals[Alignment.CenterLeft.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         anchorOrdinals[Alignment.Center.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         anchorOrdinals[Alignment.CenterRight.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         anchorOrdinals[Alignment.BottomLeft.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         anchorOrdinals[Alignment.BottomCenter.ordinal()] = 7;
      } catch (NoSuchFieldError ignored) {
         ;
      }

      try {
         anchorOrdinals[Alignment.BottomRight.ordinal()] = 8;
      } catch (NoSuchFieldError ignored) {
         ;
      }

   }
}
