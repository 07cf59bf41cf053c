/*
 * Builds a text/plain send intent whose text carries the store link for this package name, opens
 * it through the system chooser, and finishes without setting any layout.
 */
package com.dallelio.applesweetquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The virality step that MainActivity opens over the quiz: it offers the share chooser with a line
 * recommending the app and its store link, then finishes, back to the quiz.
 */
public class AppygenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Try this quiz: https://play.google.com/store/apps/details?id="
                + getPackageName());
        startActivity(Intent.createChooser(share, "Share"));
        // finish() runs in onCreate right after the chooser starts, so dismissing the chooser
        // lands on the activity below.
        finish();
    }
}
