/*
 * Declares two image callbacks, recycleImage and retainImage, for implementers.
 */
package com.altator.sweedan_trainers.interfaces;

public interface BitmapHolder {

    public void recycleImage();

    public void retainImage();
}
