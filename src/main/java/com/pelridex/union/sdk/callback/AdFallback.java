package com.pelridex.union.sdk.callback;

/** Called by a network adapter whose request failed, to hand the request on to the next source. */
public interface AdFallback {
    void tryFallback(String failedSource);
}
