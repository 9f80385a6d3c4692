/*
 * Lists BookWrapperr items with the book_item layout, putting each item's toString into
 * book_title; it starts empty, so items are added after construction.
 */
package com.altator.sweedan_trainers.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.wrapper.BookWrapperr;

public class BooksAdapter extends ArrayAdapter<BookWrapperr> {


    public BooksAdapter(Context context) {
        super(context, R.layout.book_item, R.id.book_title);
    }

}
