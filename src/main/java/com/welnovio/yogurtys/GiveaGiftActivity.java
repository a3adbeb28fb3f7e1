/*
 * Shows the "Give a Gift" screen with a toolbar, a back arrow and a set of gift amount options.
 * onCreate binds the views, sets the title, then registers a click listener on each amount option
 * and on the back arrow. Only the back arrow's listener does anything: it closes the screen.
 */
package com.welnovio.yogurtys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiveaGiftActivity extends AppCompatActivity {

    private TextView value50TextView, value20TextView, value10TextView, value100TextView, value250TextView, valueOtherTextView, toolbar_title;
    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_gift);
        // Views must be bound before onClickMethod, or registering the listeners would throw
        // NullPointerException.
        initiLize();
        onClickMethod();
    }


    private void initiLize() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        value50TextView = (TextView) findViewById(R.id.value50TextView);
        value20TextView = (TextView) findViewById(R.id.value20TextView);
        value10TextView = (TextView) findViewById(R.id.value10TextView);
        value100TextView = (TextView) findViewById(R.id.value100TextView);
        value250TextView = (TextView) findViewById(R.id.value250TextView);
        valueOtherTextView = (TextView) findViewById(R.id.valueOtherTextView);
        // The title is set in code here, not taken from a string resource.
        toolbar_title.setText("Give a Gift");
    }

    private void onClickMethod() {
        // The amount listeners have empty bodies, so a tap on an amount changes nothing on screen.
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
        value100TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        value250TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        valueOtherTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The qualified GiveaGiftActivity.this is needed because a bare this inside the
                // anonymous class is the listener; finishing returns to the previous screen.
                GiveaGiftActivity.this.finish();
            }
        });
    }
}
