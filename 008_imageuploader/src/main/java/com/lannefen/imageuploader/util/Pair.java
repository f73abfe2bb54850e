/*
 * Holds two untyped values in the public, mutable fields first and second.
 */
package com.lannefen.imageuploader.util;

public final class Pair {
    public Pair() {

    }

    public Pair(Object left, Object right) {
        first = left;
        second = right;
    }

    public Object first;
    public Object second;

}
