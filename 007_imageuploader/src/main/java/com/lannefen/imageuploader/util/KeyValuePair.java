package com.lannefen.imageuploader.util;

/**
 * A mutable holder for two untyped values with public fields. It does not override equals or
 * hashCode.
 */
public final class KeyValuePair
{
    public Object first;
    public Object second;
    public KeyValuePair()
    {
    }
    public KeyValuePair(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }
}
