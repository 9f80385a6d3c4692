/*
 * Shows the bundled asset image our_prod_lst.png in a zoomable, subsampling image view titled
 * our_products; tapping the footer closes the screen.
 */
package com.altator.sweedan_trainers.activities;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.altator.sweedan_trainers.R;

public class OurProductsSimple extends SideBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_prod);
        SubsamplingScaleImageView img=(SubsamplingScaleImageView)findViewById(R.id.how_to_iv);
        String instructionsFileName;
        instructionsFileName="our_prod_lst.png";
        img.setImage(ImageSource.asset(instructionsFileName));
        // With center-crop as the minimum scale the image cannot be zoomed out below filling the
        // view; setScaleAndCenter then asks for scale 0 centred on the image origin.
        img.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        img.setScaleAndCenter(0, new PointF(0, 0));
        findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.our_products);
    }
}
