package com.lannefen.imageuploader.tools;

/**
 * A mutable holder for one object. It starts as null and may be set to null.
 */
public final class ValueHolder {
	protected Object value = null;
	public final void setValue(Object o) {
        this.value = o;
    }
    public final Object getValue() {
        return value;
    }
}
