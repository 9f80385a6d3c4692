/*
 * Shows yes/no rows coloured by yesNoList, the answer codes of one exercise read by position: "0"
 * grey, "-1" red, anything else green. The ArrayAdapter is built without objects, so rows come
 * only from strings added to it later, and yesNoList must have an entry for each such position. A
 * finished slide on a row writes a new code, forwards the event to the outer listener and redraws.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;
import com.altator.sweedan_trainers.enums.Direction;
import com.altator.sweedan_trainers.interfaces.OnSlideCompleteListener;
import com.altator.sweedan_trainers.views.YesNoSwipperView;

import java.util.ArrayList;

public class BookYesNoAdapter extends ArrayAdapter<String> implements OnSlideCompleteListener {

    private final ArrayList<String> yesNoList;
    private OnSlideCompleteListener onSlideCompleteListener;

    public BookYesNoAdapter(Context context, BookExercisesWrapper exer) {
        super(context, R.layout.yes_no_swiper , R.id.quest_tv);
        yesNoList = exer.getYesNoAnswers();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        if( view instanceof YesNoSwipperView ){
            final YesNoSwipperView swipperView = (YesNoSwipperView) view;
            swipperView.setOnSlideCompleteListener(BookYesNoAdapter.this);
            if( yesNoList.get(position).equals("0") ){
                swipperView.setGrey ();
            }else if( yesNoList.get(position).equals("-1") ) {
                swipperView.setRed();
            }else {
                swipperView.setGreen();
            }
        }

        // The position tag is how onSlideComplete finds which answer to change.
        view.setTag( Integer.valueOf (position) );
        return view;
    }

    @Override
    public void onSlideComplete(View sender, Direction dir) {
        // A sender without an Integer tag falls back to position 0.
        Object o = sender.getTag () ;
        int parentPosition  = 0;
        if( o instanceof Integer ){
            parentPosition = ((Integer) o).intValue() ;
        }

        // LEFT stores "1", which draws green; any other direction stores "-1", which draws red.
        yesNoList.set(parentPosition , dir == Direction.LEFT ? "1" : "-1" ) ;

        // The outer listener is optional and runs after the code is stored, so it can read the new
        // value through getYesNoList.
        if( onSlideCompleteListener != null ){
            onSlideCompleteListener.onSlideComplete(sender , dir);
        }

        notifyDataSetChanged();
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener onSlideCompleteListener) {
        this.onSlideCompleteListener = onSlideCompleteListener;
    }
    
    /**
     * Returns the list this adapter writes answers into.
     */
    public ArrayList<String> getYesNoList(){
        return this.yesNoList;
    }
}
