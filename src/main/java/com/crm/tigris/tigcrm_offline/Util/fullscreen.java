/*
 * Shows one image full screen in a zoomable PhotoView and lets the user share it. The launching
 * intent must carry a message extra with the image location. Picasso loads that location into the
 * view, and the share button sends the same string as plain text through the system chooser.
 */
package com.crm.tigris.tigcrm_offline.Util;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.crm.tigris.tigcrm_offline.R;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoView;

public class fullscreen extends AppCompatActivity {
    String message;
    FloatingActionButton share;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Requires a theme with an action bar, because getSupportActionBar returns null otherwise.
        getSupportActionBar().hide();
        // Requires intent extras, since a null bundle makes the next line throw.
        Bundle b = getIntent().getExtras();
        message = b.getString("message");

        PhotoView photoView = (PhotoView) findViewById(R.id.imageView);
        // Picasso loads asynchronously, so the image appears once the fetch completes.
        Picasso.get().load(message).into(photoView);
        share = (FloatingActionButton) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tigcrm");
                // Shares the location string itself, not the image bytes.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(sharingIntent, "Share link!"));
            }
        });
    }
}
