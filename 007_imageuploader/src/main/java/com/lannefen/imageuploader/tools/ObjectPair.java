package com.lannefen.imageuploader.tools;

/**
 * A mutable holder for two untyped values with public fields. It does not override equals or
 * hashCode.
 */
public final class ObjectPair
{
    public Object first;
    public Object second;
    public ObjectPair()
    {
    }
    public ObjectPair(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }
}
