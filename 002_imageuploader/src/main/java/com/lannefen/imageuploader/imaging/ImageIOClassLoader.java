package com.lannefen.imageuploader.imaging;

// Set as the thread's context class loader while looking up ImageIO readers.
final class ImageIOClassLoader extends ClassLoader {
}
