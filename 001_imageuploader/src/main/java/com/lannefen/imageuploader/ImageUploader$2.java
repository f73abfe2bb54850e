/*
 * Callback handler, implementing interfaces.h, that forwards uploader events to JavaScript
 * functions on the host page whose names come from this$0.e. Most callbacks first require
 * ImageUploader.a(this$0) and that a.g accepts the configured name. They then either call the
 * function directly through the JSObject window or wrap the arguments in a task such as
 * InvokeAOHandler. The progress callback also drives state: it may call this$0.f() on START and
 * a_2.q() on a finishing status, and after COMPLETE it builds a target URL for a g task. A failure
 * in the progress function sets this$0.d_2, which then suppresses START handling, progress calls
 * and the URL step.
 */
package com.lannefen.imageuploader;

import com.lannefen.imageuploader.tools.a;

import java.net.URL;

import netscape.javascript.JSObject;

final class ImageUploader$2 implements com.lannefen.imageuploader.interfaces.h {
    final ImageUploader this$0;

    ImageUploader$2(ImageUploader uploader) {
        this.this$0 = uploader;
    }

    /**
     * Statuses are compared ignoring case, so "complete" and "COMPLETE" take the same branches.
     */
    public final void a(String status, int progress, int max, int value, String text) {
        // START reaches this$0.f() only while d_2 is clear.
        if (!this$0.d_2 && status.equalsIgnoreCase("START")) {
            this$0.f();
        }
        // COMPLETE, ERROR and CANCEL all end a run; these steps run whether or not d_2 is set.
        if (status.equalsIgnoreCase("COMPLETE") || status.equalsIgnoreCase("ERROR") || status.equalsIgnoreCase("CANCEL")) {
            if (this$0.e.bz()) {
                this$0.a_2.q();
            }
            // The d task receives status and text only when o.I is set and a.g accepts the name
            // from e.aP().
            if (o.I && a.g(this$0.e.aP())) {
                new d(this, new Object[]{status, text}).d();
            }
        }
        // An empty name from e.aO() skips progress reporting entirely.
        if (!this$0.d_2 && this$0.e.aO().length() > 0) {
            int count = 0;
            if (a.g(this$0.e.aO())) {
                try {
                    // For PREPARE and UPLOAD the value is capped at max, e.g. value 120 with max
                    // 100 is sent as 100; other statuses pass value unchanged.
                    new InvokeAOHandler(this, new Object[]{status, new Integer(progress), new Integer(max), status.equalsIgnoreCase("PREPARE") || status.equalsIgnoreCase("UPLOAD") || status.equalsIgnoreCase("UPLOAD") ? new Integer(Math.min(value, max)) : value, text}).c();
                }
                catch (Exception exception) {
                    // Setting d_2 here disables START handling, later progress calls and the URL
                    // step below for as long as it stays set.
                    this$0.d_2 = true;
                    System.out.println("Exception occurred in progress function with following message: " + exception.getMessage());
                }
            }
        }
        if (!this$0.d_2 && status.equalsIgnoreCase("COMPLETE") && this$0.e.v().length() > 0) {
            // a_2.y() runs before the URL is built, so it still happens when URL construction
            // fails.
            this$0.a_2.y();
            URL url = null;
            // A relative e.v() is resolved against e.q(); with no base, e.v() must be an absolute
            // URL or the MalformedURLException lands in the catch.
            URL baseUrl = this$0.e.q();
            try {
                String target;
                if (baseUrl == null) {
                    url = new URL(this$0.e.v());
                } else {
                    url = new URL(baseUrl, this$0.e.v());
                }
                target = url.toString();
                new g(this, target).d();
            }
            catch (Exception exception) {
                // The log shows the URL path when the URL was built, otherwise the raw e.v() text.
                System.out.println("Exception occurred when trying to redirect to : " + (url != null ? url.getPath() : this$0.e.v()) + " with following message: " + exception.getMessage());
            }
            return;
        }
    }

    /**
     * Runs a cl task only when ImageUploader.a passes and a.g accepts the name from e.aX().
     */
    public final void a() {
        if (!ImageUploader.a(this$0)) {
            return;
        }
        if (a.g(this$0.e.aX())) {
            new cl(this).d();
        }
    }

    /**
     * Unlike the other callbacks this skips the ImageUploader.a check and only needs a.g to accept
     * e.aY().
     */
    public final void b() {
        if (!a.g(this$0.e.aY())) {
            return;
        }
        new EvalCallbackTask(this).d();
    }

    /**
     * Asks the e.bi() function for a yes/no answer and defaults to true when the gate fails, no
     * window is found, the call throws, it returns null or "null", or the value is unrecognised. A
     * Boolean is used as is; "true", "1" and "-1" mean true and "false" and "0" mean false,
     * ignoring case; e.g. "yes" leaves true.
     */
    public final boolean c() {
        if (!ImageUploader.a(this$0)) {
            return true;
        }
        Boolean result = true;
        Object object = null;
        JSObject jsWindow = null;
        if ((jsWindow = ImageUploader.a(this$0, this$0)) != null && a.g(this$0.e.bi())) {
            String text;
            try {
                object = new Object[]{};
                if ((object = jsWindow.call(this$0.e.bi(), (Object[]) object)) != null && (text = object.toString()) != null && text.compareToIgnoreCase("null") != 0) {
                    if (object instanceof Boolean) {
                        result = (Boolean) object;
                    } else if (object.toString().compareToIgnoreCase("true") == 0 || object.toString().compareToIgnoreCase("1") == 0 || object.toString().compareToIgnoreCase("-1") == 0) {
                        result = true;
                    } else if (object.toString().compareToIgnoreCase("false") == 0 || object.toString().compareToIgnoreCase("0") == 0) {
                        result = false;
                    }
                }
            }
            catch (Exception exception) {
                System.out.println(exception.getMessage());
                return true;
            }
        }
        return (boolean) result;
    }

    public final void a(int n) {
        if (!ImageUploader.a(this$0)) {
            return;
        }
        if (a.g(this$0.e.ba())) {
            new cr(this, new Object[]{new Integer(n)}).c();
        }
    }

    public final void d() {
        if (!ImageUploader.a(this$0)) {
            return;
        }
        if (a.g(this$0.e.bb())) {
            new v(this).d();
        }
    }

    public final void e() {
        if (!ImageUploader.a(this$0)) {
            return;
        }
        if (a.g(this$0.e.bc())) {
            new bi(this, new Object[]{}).d();
        }
    }

    /**
     * Calls the e.bd() function directly on the calling thread rather than through a task, and
     * returns true even with no name or no window; an exception from the call propagates.
     */
    public final boolean f() {
        if (!ImageUploader.a(this$0)) {
            return false;
        }
        if (a.g(this$0.e.bd())) {
            JSObject jsWindow = null;
            if ((jsWindow = ImageUploader.a(this$0, this$0)) != null) {
                Object[] args;
                jsWindow.call(this$0.e.bd(), args = new Object[]{});
            }
        }
        return true;
    }

    /**
     * Runs InvokeBeHandler through e() rather than c() or d(), and returns true whether or not a
     * function name was set.
     */
    public final boolean b(int n) {
        if (!ImageUploader.a(this$0)) {
            return false;
        }
        if (a.g(this$0.e.be())) {
            new InvokeBeHandler(this, new Object[]{new Integer(n)}).e();
        }
        return true;
    }

    /**
     * Returns the Boolean from the h task when e.bf() names a function, otherwise true; it returns
     * false without calling anything when the gate fails.
     */
    public final boolean a(int n, String string) {
        if (!ImageUploader.a(this$0)) {
            return false;
        }
        Boolean allowed = true;
        if (a.g(this$0.e.bf())) {
            allowed = (Boolean) new h(this, new Object[]{new Integer(n), new String(string)}).c();
        }
        return (boolean) allowed;
    }

    /**
     * Returns true once the gate passes, whatever the cp task does.
     */
    public final boolean a(int n, int n2, int n3, String string, String string2) {
        if (!ImageUploader.a(this$0)) {
            return false;
        }
        if (a.g(this$0.e.bg())) {
            new cp(this, new Object[]{new Integer(n), new Integer(n2), new Integer(n3), new String(string), new String(string2)}).d();
        }
        return true;
    }

    /**
     * Returns true once the gate passes, whatever the InvokeBhHandler task does.
     */
    public final boolean a(int n, String string, int n2, int n3, int n4, String string2) {
        if (!ImageUploader.a(this$0)) {
            return false;
        }
        if (a.g(this$0.e.bh())) {
            new InvokeBhHandler(this, new Object[]{new Integer(n), new String(string), new Integer(n2), new Integer(n3), new Integer(n4), new String(string2)}).d();
        }
        return true;
    }
}
