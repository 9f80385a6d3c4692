/*
 * Card version of the yes/no adapter: each card shows an exercise photo, a colour and a
 * TestingSeekBar for the answer code at its position in yesNoList. The photos are decoded once in
 * the constructor, and cards cycle through them. Sliding either the card view or its seek bar
 * lands in onSlideComplete, which stores the code, notifies the outer listener and redraws, so the
 * colour and seek bar follow the stored code. As with the plain adapter, rows exist only for
 * strings added after construction.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;
import com.altator.sweedan_trainers.database.ExerPhotosWrapper;
import com.altator.sweedan_trainers.enums.Direction;
import com.altator.sweedan_trainers.interfaces.OnSlideCompleteListener;
import com.altator.sweedan_trainers.views.TestingSeekBar;
import com.altator.sweedan_trainers.views.YesNoSwipperView;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.ArrayList;

public class BookYesNoCardsAdapter extends ArrayAdapter<String> implements OnSlideCompleteListener {

    private final ArrayList<String> yesNoList;
    private OnSlideCompleteListener onSlideCompleteListener;
    /**
     * Decoded photos in the order ExerPhotosWrapper.getQuestionForExercise returns them; when the
     * list is empty, cards keep the image from their layout.
     */
    public final ArrayList<Bitmap> bitmaps;

    public BookYesNoCardsAdapter(Context context, BookExercisesWrapper exer) {
        super(context, R.layout.test_card , R.id.test_text);
        yesNoList = exer.getYesNoAnswers();

        ArrayList<ExerPhotosWrapper> pics = ExerPhotosWrapper.getQuestionForExercise(exer.getExerId());
        bitmaps = new ArrayList<>();
        // All photos are decoded up front and held in this final field, so their bitmaps stay in
        // memory while the adapter lives.
        for( int i = 0 ; i < pics.size() ; i++ ){
            bitmaps.add(PowerApp.decodeBase64(pics.get(i).getphoto()));
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View view = super.getView(position, convertView, parent);



        if( view instanceof YesNoSwipperView ){
            final YesNoSwipperView swipperView = (YesNoSwipperView) view;
            swipperView.setOnSlideCompleteListener(BookYesNoCardsAdapter.this);
            if( yesNoList.get(position).equals("0") ){
                swipperView.setGrey ();
            }else if( yesNoList.get(position).equals("-1") ) {
                swipperView.setRed();
            }else {
                swipperView.setGreen();
            }
        }

        // Photos repeat by position, e.g. with 3 photos, position 4 shows the one at index 1.
        if( bitmaps.size() > 0 )
            ((ImageView)view.findViewById(R.id.test_image)).setImageBitmap(bitmaps.get(position % bitmaps.size()));

        // Only answered cards push a value into the seek bar: "-1" sets no and any other non-zero
        // code sets yes.
        if(  !yesNoList.get(position).equals("0") )
            ((TestingSeekBar)view.findViewById(R.id.testing_seek_bar)).setAnswer(yesNoList.get(position).equals("-1") ? QuestionAnswers.no : QuestionAnswers.yes);

        ((TestingSeekBar)view.findViewById(R.id.testing_seek_bar)).setOnSlideCompleteListener(this);
        ((TestingSeekBar)view.findViewById(R.id.testing_seek_bar)).setTag( Integer.valueOf (position) );
        // The seek bar and the root view both carry the position, so either can be the sender in
        // onSlideComplete.
        view.setTag( Integer.valueOf (position) );
        return view;
    }

    @Override
    public void onSlideComplete(View sender, Direction dir) {
        // A sender with no Integer tag falls back to position 0.
        Object o = sender.getTag () ;
        int parentPosition  = 0;
        if( o instanceof Integer ){
            parentPosition = ((Integer) o).intValue() ;
        }

        // Unlike the plain adapter there is a third outcome: LEFT stores "1", RIGHT "-1", and any
        // other direction resets the card to "0".
        yesNoList.set(parentPosition , dir == Direction.LEFT ? "1" : (dir == Direction.RIGHT ? "-1" : "0" )) ;

        if( onSlideCompleteListener != null ){
            onSlideCompleteListener.onSlideComplete(sender , dir);
        }

        notifyDataSetChanged();
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener onSlideCompleteListener) {
        this.onSlideCompleteListener = onSlideCompleteListener;
    }

    /**
     * Returns the list of codes this adapter updates.
     */
    public ArrayList<String> getYesNoList(){
        return this.yesNoList;
    }
}
