// Stand-in for the Novate HTTP library (com.tamic.novate), not served by any registry: only the members this app calls.
// The error handed to RxStringCallback.onError/onCancel; callers only log it (toString()).
package com.tamic.novate;

public class Throwable extends Exception {
    private static final long serialVersionUID = 1L;

    public Throwable(String message, java.lang.Throwable cause) {
        super(message, cause);
    }
}
