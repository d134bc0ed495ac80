// Stand-in for the Firebase JobDispatcher library: how long a job is kept.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;
}
