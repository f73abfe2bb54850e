/*
 * Wraps one mutable Object reference, initially null, readable directly or through its accessors.
 */
package com.lannefen.imageuploader.util;

public final class ValueHolder {
	public Object value = null;
	public final void setValue(Object o) {
        this.value = o;
    }
    public final Object getValue() {
        return value;
    }
}
