/*
 * Callback reporting which view finished a slide and the Direction it took.
 */
package com.altator.sweedan_trainers.interfaces;

import android.view.View;

import com.altator.sweedan_trainers.enums.Direction;

public interface OnSlideCompleteListener {

    void onSlideComplete(View view, Direction direction);
}
