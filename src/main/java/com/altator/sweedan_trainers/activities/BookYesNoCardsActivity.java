/*
 * Shows a set of exercise cards in a ViewPager. The static fields title and exers must be filled
 * before launch. Whenever the user moves off a card, that card's answer is stored locally and
 * posted to the server together with running score totals up to that card. On the last card a
 * finish button replaces the footer. Its dialog either saves and exits or completes the exercise:
 * it sends the last card, posts the course's submit flag and marks the course as calculated. A
 * grid fragment can overlay the pager to jump to any card, and back closes that grid before
 * anything else. startActivity is overridden so that every launch from here waits on a
 * confirmation dialog.
 */
package com.altator.sweedan_trainers.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.OnActionListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.adapter.CardsPagerBaseAdapterNoEmptyPage;
import com.altator.sweedan_trainers.adapter.MixedCardsAdapter;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.dialog.CardInstructions;
import com.altator.sweedan_trainers.dialog.EmptyDialog;
import com.altator.sweedan_trainers.fragments.QuestionsGridFragmentTrainers;
import com.altator.sweedan_trainers.interfaces.FadingZoomOutPageTransformer;
import com.altator.sweedan_trainers.wrapper.AppSettingsWrapper;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;
import com.altator.sweedan_trainers.wrapper.QuestionAnswers;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookYesNoCardsActivity extends SideBarActivity implements ViewPager.OnPageChangeListener {

    private ViewPager flingContainer;
    private MixedCardsAdapter arrayAdapter;

    /**
     * Read only in onCreate, so it must be set before the activity starts.
     */
    public static String title;

    /**
     * Shared static card list. The course_id of its first card identifies the whole exercise. When
     * it is null the pager stays empty and the finish paths skip all saving.
     */
    public static ArrayList<ExerWrapper> exers;
    private CardsPagerBaseAdapterNoEmptyPage adapter;
    private CircleIndicator tipsIndicator;
    /**
     * True while the question grid covers the pager. Back presses and grid clicks check it to
     * decide whether to close the grid first.
     */
    private boolean fragmentIsVisible;
    private QuestionsGridFragmentTrainers gridF;
    /**
     * Index of the card shown before the latest page change. It starts at 0, which matches the
     * first page the pager opens on.
     */
    private int shownPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        setContentView(R.layout.activity_yes_no_book_cards);

        ((TextView)findViewById(R.id.title_tv)).setText(title);

        flingContainer = (ViewPager) findViewById(R.id.card_swipper);
        flingContainer.setPageTransformer(true, new FadingZoomOutPageTransformer());


        arrayAdapter = new MixedCardsAdapter(this, new ArrayList<ExerWrapper>());

        adapter = new CardsPagerBaseAdapterNoEmptyPage(getSupportFragmentManager(), arrayAdapter, flingContainer);

        if (exers != null) {
            // The cards are added before setAdapter below, so the pager sees the full count on its
            // first layout.
            arrayAdapter.addAll(exers);

        }

        flingContainer.setAdapter(adapter);

        tipsIndicator = (CircleIndicator) findViewById(R.id.indic);

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {


                EmptyDialog emptyDialog = new EmptyDialog();
                emptyDialog.setOnButtonClicked(new OnActionListener() {
                    @Override
                    public void onAction(Object object) {
                        // A "finish" result takes the completing branch. Any other value saves
                        // every card locally and closes without completing.
                        if (!object.equals("finish")) {
                            finish(false);
                        } else {
                            // onPageSelected only sends the card being left, and the last card is
                            // never left before finishing, so it is sent here explicitly.
                            sendAnswerForPosition(arrayAdapter.getCount() - 1);

                            // Any exception from submitEx, for example get(0) on an empty list, is
                            // caught so that finish(true) still runs.
                            try {
                                submitEx(BookYesNoCardsActivity.this, exers.get(0).course_id);
                            } catch (Exception ea) {

                            }
                            finish(true);

                        }

                    }
                });

                emptyDialog.setCancelButtonText("الخروج");
                emptyDialog.setAcceptButtonText("انهاء التمرين");
                emptyDialog.setTitle("هل تود انهاء التمرين؟");
                emptyDialog.setDisc("في حال قمت بإنهاء التمرين لن تتمكن لاحقاً من تعديل الإجابات.\n\n" +
                        "يمكنك الضغط على خيار إنهاء التمرين لإنهاء التمرين ومشاهدة النتيجة.\n\n" +
                        "أو يمكنك الضغط على خيار الخروج، حيث يمكنك الخروج من التمرين والعودة لمعاودة الحل لاحقاً دون إنهاء التمرين الآن.\n");


                // an already submitted exercise only shows the score of this attempt
                if (exers != null && exers.size() > 0) {
                    // If the course was already submitted, the dialog becomes a single-button
                    // dialog. Its text then shows only this attempt's score, which is not stored.
                    if (exercisesDatabase.getExerciseWithId(exers.get(0).course_id).isFlagChecked()) {
                        emptyDialog.setMode("mono");
                        emptyDialog.setAcceptButtonText("حسناً");
                        int total = 0;
                        int total_all = 0;
                        // Two cards worth 2 and 3, where the user scored 1 and 3, give total = 4
                        // and total_all = 5. The text then reads "5\4", with the maximum first.
                        for (int i = 0; i < adapter.getCount(); i++) {

                            total += arrayAdapter.getItem(i).getUserResult();
                            total_all += arrayAdapter.getItem(i).getTotalResult();
                        }

                        emptyDialog.setDisc("\n" +
                                "لقد قمت بحل هذا التمرين مسبقاً، \n" +
                                "هذه المحاولة التي قمت بحلها الآن لن تدخل في المجموع العام، ولن يتم حفظها.\n\n" +
                                "العلامة التي حصلت عليها الآن في هذه المحاولة هي:\n" + total_all + "\\" + total
                        );
                    }
                }
                // A time-based tag gives every shown dialog its own fragment tag.
                emptyDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
            }
        });

        flingContainer.addOnPageChangeListener(this);

        findViewById(R.id.downArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flingContainer.getCurrentItem() != flingContainer.getAdapter().getCount() - 1) {
                    flingContainer.setCurrentItem(flingContainer.getCurrentItem() + 1);
                }
            }
        });

        findViewById(R.id.upArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flingContainer.getCurrentItem() != 0) {
                    flingContainer.setCurrentItem(flingContainer.getCurrentItem() - 1);
                }
            }
        });

        findViewById(R.id.grid_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGrid();
            }
        });

        findViewById(R.id.info_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInstructions();
            }
        });


        // onPageSelected does not fire for the page the pager opens on. With a single card, the
        // finish button is therefore shown here.
        if (arrayAdapter.getCount() == 1) {
            showFinishFab();
        }

    }

    /**
     * Posts the token, course id, user id and AppNum "-1" to the submit-flag endpoint. The
     * response is ignored. The method is static so any context can submit a course.
     */
    public static void submitEx(final Context context, String cid) {
        ArrayList<NameValuePair> pageData = new ArrayList<>();
        pageData.add(new BasicNameValuePair("token", PowerApp.get(context, "token")));
        pageData.add(new BasicNameValuePair("course_id", cid));
        pageData.add(new BasicNameValuePair("user_id", PowerApp.get(context, "ID")));
        pageData.add(new BasicNameValuePair("AppNum", "-1"));

        PowerApp.loadJsonSingleItemFromServerOrBackup(context,
                "https://backend.example/api/SetFlagForExerTrainer.php",
                pageData,
                "sbmt",
                AppSettingsWrapper.class,
                new AfterLoadListener() {
                    @Override
                    public void afterCall(Object result) {


                    }
                }, false, "UserSettings", null);
    }

    /**
     * Every finish, including the one triggered by a back press, goes through the non-completing
     * path, so the cards are saved locally.
     */
    @Override
    public void finish() {

        finish(false);
    }

    /**
     * Both branches update every card locally. The completed branch first calls setCalculateCheck
     * on the course record of the first card's course_id. A null or empty exers skips all updates.
     */
    private void finish(boolean completed) {
        if (!completed) {
            if (exers != null && exers.size() > 0) {
                for (ExerWrapper exer : exers) {
                    ExerWrapper.update(exer);
                }
            }
        } else {
            if (exers != null && exers.size() > 0) {
                exercisesDatabase.getExerciseWithId(exers.get(0).course_id).setCalculateCheck();
                for (ExerWrapper exer : exers) {
                    ExerWrapper.update(exer);
                }
            }
        }

        super.finish();
    }

    private void showInstructions() {
        CardInstructions instructionsDialog = new CardInstructions();
        instructionsDialog.setInstructionsFileName("how_to.png");
        instructionsDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The finish button is shown only on the last card. Any other card brings the footer back.
     */
    @Override
    public void onPageSelected(int position) {

        if (position == arrayAdapter.getCount() - 1) {
            showFinishFab();
        } else {
            hideFinishFab();
        }

        // the answer of the card just left is sent
        if (shownPosition < arrayAdapter.getCount()) {

            // shownPosition still holds the card just left, so it is sent before being replaced
            // below.
            sendAnswerForPosition(shownPosition);
        }
        shownPosition = position;
    }

    /**
     * Positions outside the card range are ignored, and cards whose flag is already checked are
     * not sent again. For a card that is not true/false, the user answer is set to the
     * multiple-choice constant before the local update.
     */
    private void sendAnswerForPosition(int position) {
        if (position < arrayAdapter.getCount() && position >= 0) {


            if (!arrayAdapter.getItem(position).isFlagChecked()) {
                ExerWrapper item = arrayAdapter.getItem(position);
                if (!item.isTF()) {
                    item.setUserAnswer(QuestionAnswers.mutlible_choice);
                }

                ExerWrapper.update(item);

                ArrayList<NameValuePair> pageData = new ArrayList<NameValuePair>();
                float total = 0;
                float total_me = 0;
                // The sums run from the first card up to and including this one. At position 2,
                // with totals 2, 3, 5 and user results 1, 3, 0, this gives total 10.0 and total_me
                // 4.0. Being floats, they are sent as "10.0" and "4.0".
                for (int j = 0; j <= position; j++) {
                    total += arrayAdapter.getItem(j).getTotalResult();
                    total_me += arrayAdapter.getItem(j).getUserResult();
                }

                pageData.add(new BasicNameValuePair("token", PowerApp.get(this, "token")));
                pageData.add(new BasicNameValuePair("user_id", PowerApp.get(this, "ID")));
                pageData.add(new BasicNameValuePair("AppNum", "-1"));
                pageData.add(new BasicNameValuePair("course_id", item.course_id));
                pageData.add(new BasicNameValuePair("answer_id", item.getOrder()));
                // "from" is this card's own maximum. "total" and "total_result" are the running
                // sums above.
                pageData.add(new BasicNameValuePair("from", item.getTotalResult() + ""));
                pageData.add(new BasicNameValuePair("total", total + ""));
                pageData.add(new BasicNameValuePair("total_result", total_me + ""));
                pageData.add(new BasicNameValuePair("questions", item.getUserStringAnswer()));
                pageData.add(new BasicNameValuePair("result", "" + item.getUserResult()));
                // type is 0 for true/false cards and 1 otherwise. last_questions is "1" only for
                // the final card.
                pageData.add(new BasicNameValuePair("type", "" + (item.isTF() ? 0 : 1)));
                pageData.add(new BasicNameValuePair("last_questions", position == arrayAdapter.getCount() - 1 ? "1" : "0"));

                PowerApp.loadJsonSingleItemFromServerOrBackup(this,
                        "https://backend.example/api/SetAnswersTrainers.php",
                        pageData,
                        "temp",
                        AppSettingsWrapper.class,
                        new AfterLoadListener() {
                            @Override
                            public void afterCall(Object result) {
                            }
                        }, false, "UserSettings", null);

            }
        }
    }

    private void hideFinishFab() {
        findViewById(R.id.save_button).setVisibility(View.GONE);
        findViewById(R.id.footer).setVisibility(View.VISIBLE);

        // A view's animator keeps its last listener. This empty listener replaces the one from
        // showFinishFab, which would otherwise set the footer to GONE at the end of this slide
        // back in.
        findViewById(R.id.footer).animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }

    private void showFinishFab() {
        findViewById(R.id.save_button).setVisibility(View.VISIBLE);


        // Slides the footer down by the header height and only hides it once that animation ends.
        findViewById(R.id.footer).animate().translationY(getResources().getDimension(R.dimen.the_header_height)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                findViewById(R.id.footer).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds a new grid fragment on each call and fills it with the current cards. The grid icon
     * becomes a close icon that acts like back. The grid then replaces whatever fragment_holder
     * holds.
     */
    private void showGrid() {
        {
            gridF = new QuestionsGridFragmentTrainers();


            gridF.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                                long id) {





                            if (arrayAdapter instanceof MixedCardsAdapter) {
                                // A card chosen while the grid is open removes the grid and
                                // restores the grid icon and its click handler before the pager
                                // moves.
                                if (fragmentIsVisible) {
                                    getSupportFragmentManager().beginTransaction()
                                            .remove(gridF)
                                            .commit();
                                    ((ImageView) findViewById(R.id.grid_icon)).setImageDrawable(getResources().getDrawable(R.drawable.grid_icon));
                                    findViewById(R.id.grid_icon).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showGrid();
                                        }
                                    });
                                    fragmentIsVisible = false;
                                }


                                // When the position differs from the current one, this triggers
                                // onPageSelected, which sends the answer of the card being left.
                                flingContainer.setCurrentItem(position);
                            }
                        }

                    }
            );

            gridF.setData(arrayAdapter.getitems());

            ((ImageView) findViewById(R.id.grid_icon)).setImageDrawable(getResources().getDrawable(R.drawable.no_mark));
            findViewById(R.id.grid_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_bottom,
                            R.anim.slide_out_top).replace(R.id.fragment_holder, gridF)
                    .commit();
            fragmentIsVisible = true;
        }
    }

    /**
     * The back dialog never completes the exercise. A non-"finish" result only runs the default
     * back handling.
     */
    @Override
    public void onBackPressed() {

        // an open grid is closed first; otherwise the user is asked before leaving
        if (fragmentIsVisible) {
            getSupportFragmentManager().beginTransaction()
                    .remove(gridF)
                    .commit();
            ((ImageView) findViewById(R.id.grid_icon)).setImageDrawable(getResources().getDrawable(R.drawable.grid_icon));
            findViewById(R.id.grid_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showGrid();
                }
            });
            fragmentIsVisible = false;
        } else {

            EmptyDialog emptyDialog = new EmptyDialog();
            emptyDialog.setOnButtonClicked(new OnActionListener() {
                @Override
                public void onAction(Object object) {
                    if (!object.equals("finish")) {
                        // The default back handling normally ends the activity through the
                        // overridden finish(), which saves the cards locally.
                        BookYesNoCardsActivity.super.onBackPressed();
                    }

                }
            });

            emptyDialog.setCancelButtonText("حفظ وخروج");
            emptyDialog.setAcceptButtonText("عودة للتمرين");
            emptyDialog.setTitle(getString(R.string.finish_play_test));
            emptyDialog.setDisc(getString(R.string.finish_play_test_desc));

            emptyDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
        }
    }

    /**
     * Every intent started from this activity is held until the dialog answers. It is launched
     * only for a non-"finish" result, and this activity is not finished here.
     */
    @Override
    public void startActivity(final Intent intent) {
        EmptyDialog emptyDialog = new EmptyDialog();
        emptyDialog.setOnButtonClicked(new OnActionListener() {
            @Override
            public void onAction(Object object) {
                if (!object.equals("finish")) {
                    BookYesNoCardsActivity.super.startActivity(intent);
                }

            }
        });

        emptyDialog.setCancelButtonText("حفظ وخروج");
        emptyDialog.setAcceptButtonText("عودة للتمرين");
        emptyDialog.setTitle(getString(R.string.finish_play_test));
        emptyDialog.setDisc(getString(R.string.finish_play_test_desc));

        emptyDialog.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
    }
}
