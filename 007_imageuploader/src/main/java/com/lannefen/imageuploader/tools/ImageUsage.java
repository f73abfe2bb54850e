package com.lannefen.imageuploader.tools;

/**
 * The declaration order fixes ordinal(), so add new constants at the end if ordinals are ever
 * stored.
 */
public enum ImageUsage
{
    Use,
    
    ProportionalOnly,
    
    DontUse
}
