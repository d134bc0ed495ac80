// Stand-in for the Firebase JobDispatcher library: the conditions a job asks for.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;
}
