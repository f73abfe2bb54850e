package com.lannefen.imageuploader.interfaces;

import java.awt.Container;

/**
 * Implement your ContainerInitializer if you want to customize a designer interface.
 */
public interface ContainerInitializer {

  /**
   * Initialize method which should be used to initialize your designer interface.
   * @param container a container class to add customized components inside.
   */    
  public void initContainer(Container container);
}
