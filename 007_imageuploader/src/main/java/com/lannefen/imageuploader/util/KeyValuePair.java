/*
 * Mutable pair with public generic fields; the no-argument constructor leaves both null.
 */
package com.lannefen.imageuploader.util;

public final class KeyValuePair<K, V>
{
    public K first;
    public V second;
    public KeyValuePair()
    {
    }
    public KeyValuePair(K first, V second)
    {
        this.first = first;
        this.second = second;
    }
}
