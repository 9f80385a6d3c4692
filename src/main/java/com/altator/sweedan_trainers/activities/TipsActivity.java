/*
 * Screen with only the SideBarActivity setup; it sets no layout of its own.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;

public class TipsActivity extends SideBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
