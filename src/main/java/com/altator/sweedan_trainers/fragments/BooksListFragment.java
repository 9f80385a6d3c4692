/*
 * Lists the books of one course and opens a reader when one is tapped. loadBooks sends the "CCId"
 * fragment argument and the stored token to the book endpoint. Its callback turns each map under
 * the "book" key into a BookWrapperr and appends it to the BooksAdapter. onItemClick reads the
 * tapped item back from that adapter and passes its id, name, file path, course id and orientation
 * flag to BookReaderTrainers as intent extras. The adapter is created before loadBooks runs, so
 * the callback always has somewhere to add items.
 */
package com.altator.sweedan_trainers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.activities.BookReaderTrainers;
import com.altator.sweedan_trainers.adapter.BooksAdapter;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.wrapper.BookWrapperr;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BooksListFragment extends Fragment implements AdapterView.OnItemClickListener {
    public BooksAdapter adapter;
    public ListView booksListView;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_books_list, null);

        booksListView = (ListView) rootView.findViewById(R.id.books_lv);
        adapter = new BooksAdapter(getActivity());
        booksListView.setAdapter(adapter);
        loadBooks();

        booksListView.setOnItemClickListener(this);

        return rootView;
    }

    private void loadBooks () {
        ArrayList<NameValuePair> pageData = new ArrayList<>();
        pageData.add(new BasicNameValuePair("token", PowerApp.get(getActivity(), "token")));
        pageData.add (new BasicNameValuePair("AppNum", "-1"));

        // Requires arguments that include "CCId", otherwise getArguments() returns null and this
        // line throws. The id is also used in the key "book"+cid, for example "book7" for id "7",
        // so each course gets its own key.
        String cid = getArguments().getString("CCId");
        pageData.add (new BasicNameValuePair("id", cid));

        PowerApp.loadJsonListFromServerOrBackup(getActivity(),"https://backend.example/api/GetBookTrainers.php", pageData, "book"+cid, exercisesDatabase.class, new AfterLoadListener() {
            @Override
            public void afterCall(Object result) {
                // Any failure is caught and printed, for example a missing "book" key that leaves
                // settings null and makes the loop throw. Books added before a failure stay in the
                // list.
                try {
                    if (result != null) {
                        if (result instanceof Map) {
                            ArrayList settings = (ArrayList) ((Map) result).get("book");
                            for (Object setting : settings) {
                                Map settingMap = (Map) setting;
                                BookWrapperr theSetting = new BookWrapperr();
                                theSetting.fromMap(settingMap);
                                // Items are appended without clearing first. Each onCreateView
                                // builds a fresh adapter, so a recreated view starts empty.
                                adapter.add(theSetting);
                            }
                        }
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        },false, "exercises", null);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), BookReaderTrainers.class);
        intent.putExtra("book_id", adapter.getItem(position).getId());
        // The display name comes from the item's toString().
        intent.putExtra("book_name", adapter.getItem(position).toString());
        intent.putExtra("book_path", adapter.getItem(position).getFileUrl());
        intent.putExtra("course_id", adapter.getItem(position).getCourseId());
        // The orientation flag travels as the string "1" or "0" under "laaaand", so the receiver
        // has to read a String extra.
        intent.putExtra("laaaand", adapter.getItem(position).isLand() ? "1" : "0");
        startActivity(intent);
    }
}
