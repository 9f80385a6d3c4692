/*
 * Renders side menu rows: ArrayAdapter binds each title, then getView adds the item's icon and
 * gives the row at selectedIndex the pressed background.
 */
package com.altator.sweedan_trainers.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.activities.SideBarActivity;
import com.altator.sweedan_trainers.wrapper.SideMenuWrapper;

public class SideMenuAdapter extends ArrayAdapter<SideMenuWrapper> {
    private int selectedIndex;

    public SideMenuAdapter(SideBarActivity sideBarActivity, int selectedIndex) {
        super(sideBarActivity, R.layout.side_menu_list_item, R.id.title);
        this.selectedIndex=selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);

        ((ImageView)
                v.findViewById(R.id.icon)).setImageResource(getItem(position).drawable);

        // Both backgrounds are set explicitly so that a recycled row does not keep a stale
        // highlight.
        if (selectedIndex == position)
            v.setBackgroundResource(R.drawable.side_menu_bg_pressed);
        else
            v.setBackgroundResource(R.drawable.side_menu_bg);
        return v;
    }

    /**
     * Only stores the index; rows change when the list next calls getView.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex=selectedIndex;
    }
}
