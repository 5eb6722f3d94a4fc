// Stand-in for the Novate HTTP library (com.tamic.novate), not served by any registry: only the members this app calls.
// Callback of Novate.rxGet; all methods run on the main thread.
package com.tamic.novate.callback;

public abstract class RxStringCallback {
    /** The response body (UTF-8) of a 2xx answer; tag is the url given to rxGet. */
    public abstract void onNext(Object tag, String response);

    public abstract void onError(Object tag, com.tamic.novate.Throwable e);

    public abstract void onCancel(Object tag, com.tamic.novate.Throwable e);
}
