/*
 * Single-method callback for one untyped item. RTLCheckBox passes a Boolean and TestingSeekBar
 * passes null.
 */
package com.altator.sweedan_trainers.interfaces;

public interface MyActionListener {

    public void onAction(Object item);

}
