// Stand-in for the Firebase JobDispatcher library: what a started job is given.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
