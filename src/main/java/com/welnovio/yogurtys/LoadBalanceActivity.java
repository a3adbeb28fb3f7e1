/*
 * Shows a title-less balance-loading screen with a cancel action and a set of value options.
 * onCreate hides the title bar, binds the views and then registers click listeners. Only cancel
 * does anything: it closes the screen.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class LoadBalanceActivity extends Activity {
    /**
     * All six views are bound in initialization, and clickMethods relies on them being non-null.
     */
    private TextView cancelTextView, value50TextView, value20TextView, value10TextView, value0TextView, currentValueTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, or Android throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_load_balance);
        initialization();
        clickMethods();
    }

    private void initialization() {
        cancelTextView = (TextView) findViewById(R.id.cancelTextView);
        value50TextView = (TextView) findViewById(R.id.value50TextView);
        value20TextView = (TextView) findViewById(R.id.value20TextView);
        value10TextView = (TextView) findViewById(R.id.value10TextView);
        value0TextView = (TextView) findViewById(R.id.value0TextView);
        currentValueTextView = (TextView) findViewById(R.id.currentValueTextView);
    }

    private void clickMethods() {
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoadBalanceActivity.this is needed because this inside the anonymous listener is
                // the listener; finishing returns to the screen that opened this one.
                LoadBalanceActivity.this.finish();
            }
        });
        // The value listeners have empty bodies, so a tap on any amount changes neither the shown
        // value nor the screen.
        value50TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        value20TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        value10TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        value0TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Returns the activity so code in anonymous classes can use it as a Context.
     */
    private Context getContext() {
        return this;
    }
}
