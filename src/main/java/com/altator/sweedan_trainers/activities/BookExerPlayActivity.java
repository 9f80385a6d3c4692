/*
 * Shows one book exercise as an editable grid in a RecyclerView, looked up by the id passed under
 * EXER_ID. onCreate sizes the table from the measured width of the column titles. It then builds a
 * GridLayoutManager with the exercise's span count and picks a checkbox adapter or a text-entry
 * adapter. In the text case, a cell click opens an InputDialog prefilled with the cell's text and
 * writes the result back to that position. onPause clears focus and saves the adapter's inputs and
 * selections through BookExercisesWrapper, so edits are stored whenever the screen leaves the
 * foreground.
 */
package com.altator.sweedan_trainers.activities;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.OnCellClick;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.ExerCheckTableAdapter;
import com.altator.sweedan_trainers.adapter.ExerTableAdapter;
import com.altator.sweedan_trainers.database.BookExercisesWrapper;
import com.altator.sweedan_trainers.dialog.InputDialog;

import java.util.ArrayList;

public class BookExerPlayActivity extends FragmentActivity {

    /**
     * Exercise being shown; set in onCreate and used again in onPause to save.
     */
    private BookExercisesWrapper exer;
    /**
     * Intent extra key for the exercise id; BookMultibleChoiceActivity reads the same key.
     */
    public static final String EXER_ID="xrid";
    public RecyclerView exerTable;
    public RecyclerView.Adapter adapter;
    public ArrayList<BookExercisesWrapper> exersArray;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up before the layout is set, because the title and every table size below depend
        // on it.
        exer=BookExercisesWrapper.getExerWithId(getIntent().getStringExtra(EXER_ID));
        setContentView(R.layout.activity_book_exer_play);
        ((TextView)findViewById(R.id.title_tv)).setText(exer.toString());
        exerTable=(RecyclerView) findViewById(R.id.exer_table);
        // calculateWidth resizes exerTable, so it must run after exerTable is assigned on the line
        // above.
        calculateWidth();
        // The count covers header cells and the corner cell as well as data cells, and both
        // adapters are built with it.
        final int count=exer.getCellsCountIncludingHeadersAndCorner();
        final int spans=exer.getSpansCount();
        final boolean hasRowHeaders=exer.hasRowHeaders();
        final boolean hasColHeaders=exer.hasColHeaders();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spans);
        // Every cell takes one span, so rows fill left to right with `spans` cells each.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        exerTable.setLayoutManager(gridLayoutManager);
        if(exer.isCheckBox())
        {
            adapter=new ExerCheckTableAdapter(this,count,spans,hasRowHeaders,hasColHeaders,exer);
            ((ExerCheckTableAdapter)adapter).setOnItemClick(new OnCellClick() {
                @Override
                public void cellClicked(int position, View cell) {
                    ((ExerCheckTableAdapter)adapter).toggle(position);
                }
            });
        }else
        {
            adapter=new ExerTableAdapter(this,count,spans,hasRowHeaders,hasColHeaders,exer);
            ((ExerTableAdapter)adapter).setOnItemClick(new OnCellClick() {
                @Override
                public void cellClicked(final int position, View cell) {
                    final InputDialog inputDialog=new InputDialog();
                    inputDialog.initWithString(((TextView)cell.findViewById(R.id.cell_tv)).getText().toString());
                    inputDialog.setOnButtonClicked(new OnActionListener() {
                        @Override
                        public void onAction(Object object) {
                            // Any result other than the "back" object is stored as the clicked
                            // cell's new text; in both cases the dialog is then closed.
                            if(object!="back"){
                                ((ExerTableAdapter)adapter).setTextForPosition(object.toString(),position);
                            }
                            inputDialog.dismiss();
                        }
                    });
                    // The current time in milliseconds serves as the fragment tag.
                    inputDialog.show(getSupportFragmentManager(),System.currentTimeMillis()+"");

                }
            });
        }


        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved here; saving happens in onPause, which runs as the activity
                // finishes.
                finish();
            }
        });
        exerTable.setAdapter(adapter);
    }

    void calculateWidth()
    {
        ArrayList<String> columnTitles=exer.getColumnTitlesWithNoneEmptyFirst();
        Paint paint = new Paint();
        Rect bounds = new Rect();

        Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "naskh.ttf");
        paint.setTypeface(myTypeface);
        float textSize = getResources().getDimension(R.dimen.text_16);
        paint.setTextSize(textSize);
        // The list's toString form, such as "[Name, Age]", is measured, so brackets and comma
        // separators add to the width.
        String text = columnTitles.toString();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Adds a 20% margin, so a measured 200 px becomes 240 px.
        int width=(int)(bounds.width()*1.2);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,getResources().getDisplayMetrics());
        // Adds 30dp for each gap between columns. With 4 titles on a screen where 30dp is 60 px, 3
        // × 60 = 180 px is added. The compound assignment truncates back to int.
        width+=(columnTitles.size()-1)*px;
        int displayWidth=getResources().getDisplayMetrics().widthPixels;
        if(true||width>displayWidth)
        {
            // The RecyclerView and its container both get the computed width and full parent
            // height. RelativeLayout and FrameLayout params match the layouts they are placed in.
            exerTable.setLayoutParams(new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            findViewById(R.id.table_cont).setLayoutParams(new FrameLayout.LayoutParams(width,ViewGroup.LayoutParams.MATCH_PARENT));
            findViewById(R.id.table_cont).requestLayout();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Focus is taken off any cell view before the adapter's inputs and selections are read
        // below.
        View focused=exerTable.findFocus();
        if(focused!=null)
        {
            focused.clearFocus();
        }
        // Only one adapter type is ever assigned, so at most one of these two branches runs.
        if(adapter instanceof ExerTableAdapter)
        {
            BookExercisesWrapper.saveInputs(((ExerTableAdapter)adapter).getInputs(),exer);
            BookExercisesWrapper.saveSelections(((ExerTableAdapter)adapter).getSelections(),exer);
        }
        if(adapter instanceof ExerCheckTableAdapter)
        {
            BookExercisesWrapper.saveInputs(((ExerCheckTableAdapter)adapter).getInputs(),exer);
            BookExercisesWrapper.saveSelections(((ExerCheckTableAdapter)adapter).getSelections(),exer);
        }
    }
}
