package com.solmevia.flips;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the image named by the extra "image" full size.
 */
public class ImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        Utils.setImage((ImageView) findViewById(R.id.imageView), this, getIntent().getExtras().getString("image"));
    }
}
