/*
 * Builds a lookup table, filled once when the class initializes, that maps each Alignment
 * constant's ordinal to a code from 1 to 8; reading ordinalMap[a.ordinal()] gives the code for
 * alignment a.
 */
package com.lannefen.imageuploader.gui.listviews;

import com.lannefen.imageuploader.common.Alignment;

final class AlignmentOrdinalMap
{
  /**
   * Sized to the enum's constant count so every ordinal is a valid index; any constant not
   * assigned below reads 0.
   */
  static final int[] ordinalMap = new int[Alignment.values().length];
  
  static {
    // Each assignment has its own try, so a constant missing at run time (NoSuchFieldError) is
    // skipped and the rest are still filled.
    try { ordinalMap[Alignment.TopCenter.ordinal()] = 1;
    } catch (NoSuchFieldError localNoSuchFieldError1) {}
    try { ordinalMap[Alignment.TopRight.ordinal()] = 2;
    } catch (NoSuchFieldError localNoSuchFieldError2) {}
    try { ordinalMap[Alignment.CenterLeft.ordinal()] = 3;
    } catch (NoSuchFieldError localNoSuchFieldError3) {}
    try { ordinalMap[Alignment.Center.ordinal()] = 4;
    } catch (NoSuchFieldError localNoSuchFieldError4) {}
    try { ordinalMap[Alignment.CenterRight.ordinal()] = 5;
    } catch (NoSuchFieldError localNoSuchFieldError5) {}
    try { ordinalMap[Alignment.BottomLeft.ordinal()] = 6;
    } catch (NoSuchFieldError localNoSuchFieldError6) {}
    try { ordinalMap[Alignment.BottomCenter.ordinal()] = 7;
    } catch (NoSuchFieldError localNoSuchFieldError7) {}
    try { ordinalMap[Alignment.BottomRight.ordinal()] = 8;
    } catch (NoSuchFieldError localNoSuchFieldError8) {}
  }
}
