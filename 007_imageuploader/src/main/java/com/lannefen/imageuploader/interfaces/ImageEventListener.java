/*
 * Marker listener type with no methods; implementing it adds no obligations.
 */
package com.lannefen.imageuploader.interfaces;

import java.util.EventListener;

public interface ImageEventListener extends EventListener {

}
