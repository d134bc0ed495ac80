// Stand-in for the Firebase JobDispatcher library: how a failed job is retried.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy();

    private RetryStrategy() {
    }
}
