/*
 * Lists a chapter's exercises from BookExercisesWrapper.getQuestionForExercise: the ArrayAdapter
 * writes each exercise's text into book_exer_title, and getView adds a status icon and a type
 * icon.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;
import com.altator.sweedan_trainers.enums.BookExercisesState;

public class BookExerListAdapter extends ArrayAdapter<BookExercisesWrapper> {


    public BookExerListAdapter(Context context, String chapterId) {
        super(context, R.layout.book_exer_list_item, R.id.book_exer_title, BookExercisesWrapper.getQuestionForExercise(chapterId));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        BookExercisesState exerState = getItem(position).getExerState() ;
        ImageView indicatorImage = (ImageView) view.findViewById(R.id.status_indicator);
        // finished shows done, fresh shows not_done, and any other state shows the time icon.
        indicatorImage.setImageResource(exerState == BookExercisesState.finished ? R.drawable.done :
                        (exerState == BookExercisesState.fresh ? R.drawable.not_done : R.drawable.time_iocn)
        );

        ImageView exerImage = (ImageView) view.findViewById(R.id.exer_ico);
        // The type checks run in this order and the first true one picks the icon, so an item
        // flagged as both check box and multiple choice gets table_check; when none is true, table
        // is used.
        exerImage.setImageResource(
                getItem(position).isCheckBox() ?
                        R.drawable.table_check :
                        getItem(position).isMultibleChoice() ? R.drawable.check :
                                getItem(position).isTrueFalse() ? R.drawable.true_false :
                                        getItem(position).isRows() ? R.drawable.row :
                                                getItem(position).isColumns() ? R.drawable.column : R.drawable.table
        );

        return view;
    }
}
