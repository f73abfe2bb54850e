/*
 * Queued callable that calls, on the given JavaScript object, the function named by the owner's
 * alternate-call property, passing the stored argument array unchanged, and returns null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.CallableTask;

import netscape.javascript.JSObject;

final class JsObjectCallAltTask extends CallableTask {
   private final JSObject target;
   private final Object[] args;
   private final ImageUploader$4 owner;

   JsObjectCallAltTask(ImageUploader$4 owner, JSObject target, Object[] args) {
      this.owner = owner;
      this.target = target;
      this.args = args;
   }

   public final Object execute() {
      this.target.call(ImageUploader$4.a(this.owner).properties.getJsAltCallFunction(), this.args);
      return null;
   }
}
