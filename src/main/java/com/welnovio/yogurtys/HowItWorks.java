/*
 * Shows a "how it works" page with a back arrow and the same bottom row of icons as the other main
 * screens. onCreate hides the title bar, binds the views, fills the text from an HTML string
 * resource and attaches click listeners. The bottom icons open the Find, pay and U screens, and
 * the profile text also opens the U screen. onResume reports a screen view.
 */
package com.welnovio.yogurtys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovio.yogurtys.AppUtils.App;

public class HowItWorks extends Activity {
    private ImageView imgViewLocation, imgViewBadge, imgViewU;
    private ImageView backImageViewHowWorks;
    private TextView txtProfile, textViewCongratulate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_how_it_works);
        initiLize();
        onClickMethods();
    }

    private void initiLize() {
        imgViewLocation = (ImageView) findViewById(R.id.imgViewLocation);
        imgViewBadge = (ImageView) findViewById(R.id.imgViewBadge);
        imgViewU = (ImageView) findViewById(R.id.imgViewU);
        backImageViewHowWorks = (ImageView) findViewById(R.id.backImageViewHowWorks);
        txtProfile = (TextView) findViewById(R.id.txtProfile);
        textViewCongratulate = (TextView) findViewById(R.id.textViewCongratulate);
        // Html.fromHtml turns the markup in the string resource into styled text, so tags in the
        // resource show as formatting, not as raw text.
        textViewCongratulate.setText(Html.fromHtml(getString(R.string.congratulations_howits)));
    }

    private void onClickMethods() {
        backImageViewHowWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // None of these navigation taps calls finish, so this page stays on the back stack
                // under whichever screen it opens.
                startActivity(new Intent(getContext(),FindMapActivity.class));
            }
        });

        imgViewBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),PayAndRewardsActivity.class));
            }
        });

        imgViewU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), URewardsActivity.class));
            }
        });

        txtProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same screen as the U icon.
                startActivity(new Intent(getContext(),URewardsActivity.class));
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The screen view is reported as "HowItWorks"; any exception is caught so tracking
            // cannot crash onResume.
            App.getInstance().trackScreenView(this.getClass().getName().substring(this.getClass().getName().lastIndexOf('.') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Gives anonymous listeners the activity as their Context.
     */
    private Context getContext(){return this;}
}
