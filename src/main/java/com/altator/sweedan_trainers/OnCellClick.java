/*
 * Callback reporting a clicked cell's position together with its view.
 */
package com.altator.sweedan_trainers;

import android.view.View;

public interface OnCellClick {
	public void cellClicked(int position,View view);
}
