/*
 * Wraps a prebuilt view as a fragment page and reacts to visibility changes through the
 * BitmapHolder hooks. The view must be supplied through setRootView before onCreateView runs, or
 * onCreateView returns null and the page shows nothing. setUserVisibleHint calls retainImage when
 * the page becomes visible and recycleImage when it is hidden.
 */
package com.altator.sweedan_trainers.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.interfaces.BitmapHolder;

public class CardFragment extends Fragment implements BitmapHolder {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass is updated first, so the fragment's own visibility state changes before
        // the image hooks run.
        super.setUserVisibleHint(isVisibleToUser);

        if ( isVisibleToUser ) {
            retainImage();
        } else {
            recycleImage();
        }
    }

    @Override
    public void recycleImage() {
        // Each step is null-checked, so a page with no view, no image view or no drawable returns
        // without error.
        if (rootView != null) {
            View imageView = rootView.findViewById(R.id.test_image);

            if (imageView != null) {
                Drawable drawable = ((ImageView) imageView).getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                }
            }
        }
    }

    @Override
    public void retainImage() {
    }
}
