/*
 * Error and completion hooks whose bodies do nothing when they are called.
 */
package com.obvira.daemon.docker.implementation.generic.image;

public class PullResultCallback {

    public PullResultCallback() {

    }

    void onError(Throwable throwable) {

    }

    void onComplete() {

    }
}
