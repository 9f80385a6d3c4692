/*
 * Builds the cards of a sorting exercise. Each card shows the question text with a prompt, an
 * optional photo, a "situation n\total" counter and a draggable list of the choices. The per-card
 * SortChoicesListAdapter is stored on its question, so the user's order is reused whenever the
 * card's view is rebuilt. Dragging sets the question's answer to sort. The noRefresh callback
 * writes a mark for each choice, keyed by its original index and its sorted position. The help
 * button and showInstructions open the same instructions dialog.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.database.QuestionWrapper;
import com.altator.sweedan_trainers.dialog.CardInstructions;
import com.altator.sweedan_trainers.wrapper.MultibleChoiceWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

public class SortChoicesCardsAdapter extends BaseCardAdapter<QuestionWrapper> {

    public SortChoicesCardsAdapter(Context context) {
        super(context, R.layout.sort_choice_test_card, R.id.test_text);

    }

    @Override
    public void loadForId(String excersise_id) {

        // Replaces items but appends to allItems, so a second call leaves the earlier questions in
        // allItems as well.
        items =
                QuestionWrapper.getQuestionForExercise(excersise_id);
        allItems.addAll(items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent, final QuestionWrapper item) {

        View superView = super.getView(position, convertView, parent, item);
        ((TextView) superView.findViewById(R.id.test_text)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView) superView.findViewById(R.id.test_text)).setVerticalFadingEdgeEnabled(true);
        ((TextView) superView.findViewById(R.id.test_text)).setFadingEdgeLength(100);
        ((TextView) superView.findViewById(R.id.test_text)).setText(Html.fromHtml("" + getItem(position).toString() + "<br/><font color=\"#3157a2\">" +
                getContext().getString(R.string.how_do_you_act) +
                getContext().getString(R.string.pale_color_close_tag) + "<br/>"));

        // Measures the image view to get the width and height at which the question's photo is
        // requested.
        superView.findViewById(R.id.test_image).measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = superView.findViewById(R.id.test_image).getMeasuredWidth();
        int height = superView.findViewById(R.id.test_image).getMeasuredHeight();
        Bitmap photo = item.getPhoto(width, height);

        // Without a photo the image view is left as it is. The counter below reads getTotalCount()
        // - (getCount() - 1 - position): with a total of 10 and a count of 4, position 3 shows 10
        // and position 0 shows 7.
        if (photo != null)
            ((ImageView) superView.
                    findViewById(R.id.test_image)).setImageBitmap(photo);

        ((TextView) superView.
                findViewById(R.id.counter_tv)).setText(Html.fromHtml("<font color=\"#a5d3ea\">" + getContext().getString(R.string.situation) +
                getContext().getString(R.string.pale_color_close_tag) + " " +
                (getTotalCount() - ((getCount() - 1 - position))) + "<font color=\"#a5d3ea\">\\" +
                getTotalCount() +
                getContext().getString(R.string.pale_color_close_tag) + " " +
                item.getTitle()));

        // Reuses the adapter stored on the question so the user's order survives view rebuilds;
        // otherwise it starts from the user's choices list and the selection count.
        SortChoicesListAdapter adapter = getItem(position).getListAdapter();

        if (adapter == null)
            adapter = new SortChoicesListAdapter(getContext(), item.getUserChoicesList(), item.getSelectionsCount());

        // The drag listener is set again on every getView call and records only that the question
        // was answered by sorting.
        adapter.setOnDraged(new OnActionListener() {
            @Override
            public void onAction(Object o) {
                item.setUserAnswer(QuestionAnswers.
                        sort);
            }
        });

        getItem(position).setListAdapter(adapter);
        // A final copy is needed so the anonymous listener below can read the adapter.
        final SortChoicesListAdapter finalAdapter = adapter;
        adapter.setNoRefresh(new OnActionListener() {
            @Override
            public void onAction(Object o) {

                // Collects the sorted index, original index and mark of each choice for the debug
                // log.
                String sortRes = "\n\n";

                // store the mark of each sorted choice at its original index
                for (int i = 0; i < finalAdapter.getCount(); i++) {
                    MultibleChoiceWrapper sortedWrapper = finalAdapter.getItem(i);

                    for (int j = 0; j < finalAdapter.getCount(); j++) {
                        MultibleChoiceWrapper originalWrapper = item.getChoicesList().get(j);

                        // Choices are matched by title, so duplicate titles match the first.
                        // Example: original A, B, C sorted to C, A, B stores the pairs (i, j) of
                        // 0,2 then 1,0 then 2,1.
                        if (sortedWrapper.title.equals(originalWrapper.title)) {
                            double markForChoicePosition = item.getMarkForChoicePosition(i, j);
                            item.setSortValueForIndex(markForChoicePosition, j, i);
                            sortRes += i + "\t,\t" + j + "\tmark " + "\t" + markForChoicePosition + "\n";
                            break;
                        }
                    }
                }
                Log.d("RES SORTED", sortRes);

            }
        });
        ListView listView = ((ListView) superView.
                findViewById(R.id.sort_choices_listview));
        listView.
                setAdapter(adapter);

        // Attaches drag handling to this card's list, which already has the adapter set.
        adapter.setListViewDragable(listView);

        superView.
                findViewById(R.id.question_mark_button).setOnClickListener(new View.
                OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click builds a new dialog and shows it under a time-based tag. When the
                // context is not a FragmentActivity, nothing is shown.
                CardInstructions instructionsDialog = new CardInstructions();
                instructionsDialog.setInstructionsFileName("sort_instructions.png");
                if (getContext() instanceof FragmentActivity)
                    instructionsDialog.
                            show(((FragmentActivity) getContext()).getSupportFragmentManager(), "" + System.currentTimeMillis());
            }
        });


        return superView;

    }

    /**
     * Opens the same sorting instructions dialog as the card's question mark button.
     */
    @Override
    public void showInstructions() {
        CardInstructions instructionsDialog = new CardInstructions();
        instructionsDialog.setInstructionsFileName("sort_instructions.png");
        if (getContext() instanceof FragmentActivity)
            instructionsDialog.
                    show(((FragmentActivity) getContext()).

                            getSupportFragmentManager(), "" + System.currentTimeMillis());
    }
}
