// Stand-in for the chinaj base library (not served by any registry): a plain screen base that calls
// onCreate(Bundle, tag), findView and initialize in turn.
package com.chinaj.library.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate(savedInstanceState, TAG);
        findView();
        initialize();
    }

    public abstract void onCreate(Bundle savedInstanceState, String tag);

    public abstract void findView();

    public abstract void initialize();
}
