/*
 * Shows the main layout and, when the launching intent has a CaptureIsbn extra, puts that text in
 * the capture_isbn view; without it, the view keeps its layout text.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gartetor.core.R;

/**
 * Main screen; shows the ISBN captured from a goethe:// link.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        String isbn = getIntent().getStringExtra("CaptureIsbn");
        if (isbn != null) {
            ((TextView) findViewById(R.id.capture_isbn)).setText(isbn);
        }
    }
}
