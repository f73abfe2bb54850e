/*
 * Empty class; ShellIcons uses its class loader to locate the default icon resource.
 */
package com.lannefen.imageuploader.imaging;

class ResourceLoaderAnchor
{
  public ResourceLoaderAnchor()
  {
  }
}
