package com.briritec.example;

import android.app.Activity;

/** The example host app's one screen. */
public class ExampleActivity extends Activity {
}
