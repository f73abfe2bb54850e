/*
 * Plain enum with three constants: Use, ProportionalOnly and DontUse.
 */
package com.lannefen.imageuploader.util;

public enum SourceUsage
{
    Use,
    
    ProportionalOnly,
    
    DontUse
}
