/*
 * Lists the books of one course, fetched from the server, and opens the book reader for the tapped
 * item. The course id comes from the "CCId" argument, so the fragment needs arguments holding it.
 * The adapter is created and attached before loadBooks starts, so the asynchronous callback always
 * has an adapter to fill.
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
import com.altator.sweedan_trainers.adapter.ExersAdapter;
import com.altator.sweedan_trainers.database.exercisesDatabase;
import com.altator.sweedan_trainers.wrapper.ExerWrapper;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExersListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View rootView;
    ListView exersListView;
    private ExersAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exer_list,null);
        exersListView = (ListView)rootView.findViewById(R.id.exers_lv);
        // Starts empty; rows arrive later through the load callback.
        adapter = new ExersAdapter(getActivity());
        exersListView.setAdapter(adapter);
        loadBooks();
        exersListView.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Sends the token, AppNum "-1" and the course id to the server.
     */
    private void loadBooks() {
        ArrayList<NameValuePair> pageData = new ArrayList<>();
        pageData.add(
                new BasicNameValuePair("token", PowerApp.get(getActivity(),"token"))
        );
        pageData.add(
                new BasicNameValuePair("AppNum", "-1")
        );
        pageData.add(
                new BasicNameValuePair("id", getArguments().getString("CCId"))
        );
        // The cache key joins "book" with the string form of the last pair, the id pair; for id
        // 12, BasicNameValuePair gives "bookid=12".
        PowerApp.loadJsonListFromServerOrBackup(this.getActivity(), "https://app-server.example/api/GetBookTrainers.php", pageData, "book"+pageData.get(pageData.size()-1), exercisesDatabase.class, new AfterLoadListener() {
            @Override
            public void afterCall(Object result) {
                try {
                    // Each entry of the "book" list becomes an ExerWrapper row. A result that is
                    // not a Map leaves the list empty, and parse errors are only printed.
                    if (result != null && result instanceof Map){
                        ArrayList list = (ArrayList) ((Map<String, Object>) result).get("book");
                        for (Object object: list){
                            Map<String,Object> map = (Map<String,Object>) object;
                            ExerWrapper theSetting = new ExerWrapper();
                            theSetting.fromMap(map);
                            adapter.add(theSetting);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, false, "exercises",null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.getActivity(), BookReaderTrainers.class);
        intent.putExtra("book_id", adapter.getItem(position).id);
        intent.putExtra("course_id", adapter.getItem(position).course_id);
        startActivity(intent);
    }
}
