/*
 * Lets a grid ask which positions are headers and get a view for one.
 */
package com.altator.sweedan_trainers.adapter;

import android.view.View;

public interface HeaderAdapter {
    boolean isColumnHeader(int position);
    boolean isRowHeader(int position);
    View getHeaderView(View convertView, int position);

}
