/*
 * Single-method callback that receives one untyped value, such as a download's success flag.
 */
package com.altator.sweedan_trainers;

public interface AfterLoadListener {
	public void afterCall(final Object returned);
}
