/*
 * Displays the bundled PDF asset "power.pdf" in a vertically swiping PDF view. Two arrow buttons
 * step one page back or forward. A page-change listener enables or disables those arrows so that
 * neither can move past the first or the last page.
 */
package com.altator.sweedan_trainers.activities;

import android.os.Bundle;
import android.view.View;

import com.altator.sweedan_trainers.R;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

public class BookViewActivity extends SideBarActivity {


    private PDFView bookView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_view);

        bookView = (PDFView)findViewById(R.id.book_view);

        bookView.setSwipeVertical(true);

        // getCurrentPage() is zero-based while jumpTo() is one-based
        findViewById(R.id.leftArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookView.getCurrentPage() >= 1) {
                    // With the current page at zero-based index 3 (the fourth page), jumpTo(3)
                    // opens one-based page 3, which is the previous page. The guard above keeps
                    // the first page from jumping.
                    bookView.jumpTo(bookView.getCurrentPage());
                }
            }
        });
        findViewById(R.id.rightArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookView.getCurrentPage() < bookView.getPageCount()-1) {
                    // Adding 2 turns the zero-based index into the next one-based page, so index 3
                    // gives jumpTo(5), the fifth page. The guard above stops this on the last
                    // page.
                    bookView.jumpTo(bookView.getCurrentPage()+2);
                }
            }
        });
        bookView.fromAsset("power.pdf")
                .defaultPage(0)
                .swipeVertical(true)
                .showMinimap(false)
                .enableSwipe(true)
                .onDraw(null)
                .onLoad(null)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {

                        // The page passed in is compared with 1 and with pageCount, so it is
                        // treated as one-based here.
                        if (page == 1) {
                            findViewById(R.id.leftArrow).setEnabled(false);
                        } else {

                            findViewById(R.id.leftArrow).setEnabled(true);
                        }

                        if (page == pageCount) {
                            findViewById(R.id.rightArrow).setEnabled(false);
                        } else {
                            findViewById(R.id.rightArrow).setEnabled(true);
                        }
                    }
                })
                .load();

    }
}
