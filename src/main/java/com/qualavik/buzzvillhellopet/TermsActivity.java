/*
 * Shows a titled text page whose title and asset file name come from the launching intent's
 * "title" and "filename" extras. It loads the whole asset into a text view on creation, and its
 * close button finishes the activity.
 */
package com.qualavik.buzzvillhellopet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        String title = getIntent().getStringExtra("title");
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String filename = getIntent().getStringExtra("filename");
        String contentsText = "";
        InputStream inputStream = null;
        try {
            // If opening or reading fails, the exception is only logged and contentsText stays the
            // empty string, because it is assigned only after the loop completes; any partial text
            // already in builder is dropped.
            inputStream = getAssets().open(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder builder = new StringBuilder();
            String line = null;
            while( (line = reader.readLine()) != null ) {
                builder.append(line);
                // readLine strips line endings, so each one is re-added as '\n'; a two-line file
                // "a", "b" yields "a\nb\n", with a trailing newline.
                builder.append('\n');
            }
            contentsText = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        TextView contentsTextView = (TextView) findViewById(R.id.tv_contents);
        contentsTextView.setText(contentsText);
    }
}
