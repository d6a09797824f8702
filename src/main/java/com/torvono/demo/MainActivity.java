/*
 * Demo activity that sets up ADHelpers on create, forwards resume and pause to it, and sends back
 * presses to its press-twice exit.
 */
package com.torvono.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.torvono.ad.ADHelpers;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ADHelpers.init(this);

    }

    @Override
    public void onBackPressed() {
        ADHelpers.exit(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("TAG","onKeyDown-"+keyCode);
        // The back key is handled here without calling super; the result is false on the first
        // press and true once exit runs.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Log.i("TAG","onKeyDown");
            return ADHelpers.exit(this);
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();
        ADHelpers.onResume();
    }

    public void onPause() {
        super.onPause();
        ADHelpers.onPause();
    }

}
