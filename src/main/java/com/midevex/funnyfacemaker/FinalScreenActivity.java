/*
 * Shows the image file whose path arrives in the final_image_path extra.
 */
package com.midevex.funnyfacemaker;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class FinalScreenActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        ImageView finalImage = (ImageView) findViewById(R.id.finalImage);
        // decodeFile returns null for a missing or undecodable file, which leaves the view empty
        // instead of failing.
        finalImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("final_image_path")));
    }
}
