/*
 * Queued callable that makes the given JavaScript object evaluate a no-argument call to the
 * function named by the owner's eval-function property, so a name f gives "f();", and returns
 * null.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.threads.CallableTask;

import netscape.javascript.JSObject;

final class JsEvalTask extends CallableTask {
   private final JSObject target;
   private final ImageUploader$4 owner;

   JsEvalTask(ImageUploader$4 owner, JSObject target) {
      this.owner = owner;
      this.target = target;
   }

   public final Object execute() {
      this.target.eval(ImageUploader$4.a(this.owner).properties.getJsEvalFunction() + "();");
      return null;
   }
}
