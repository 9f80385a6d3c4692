/*
 * Generic callback invoked with one untyped argument when an action happens.
 */
package com.altator.sweedan_trainers;

public interface OnActionListener {
	public void onAction(Object t);
}
