/*
 * Three constants, All, LowPriority and None; no behaviour is attached here.
 */
package com.lannefen.imageuploader.tasks;

public enum Priority {
   All,
   LowPriority,
   None;
}
