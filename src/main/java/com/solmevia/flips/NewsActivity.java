/*
 * Lists the body of each news item from the app's shared NewsHelper, in the order of its JSON
 * array, and opens the locale a tapped item refers to. The tapped list position is used directly
 * as the index into the JSON array, so the adapter's list and the array must keep the same order
 * and length. Once the list is built, every id that findNewNewsIds reports is marked read.
 */
package com.solmevia.flips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solmevia.flips.home.NewsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the news by body. Opening it marks the new ones read, so the home tile's counter clears.
 */
public class NewsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // The helper is held by the application object, so read marks made here are what the home
        // screen sees when it counts new items.
        final NewsHelper newsHelper = ((FlipsApplication) getApplicationContext()).getNewsHelper();
        final JSONArray news = newsHelper.getNews();
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < news.length(); i++) {
            // An item without a body still gets a row here, with optString's empty default, which
            // keeps the row positions equal to the array indexes.
            bodies.add(news.optJSONObject(i).optString("body"));
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bodies));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an item whose location_id names a known locale opens it.
                Locale locale = newsHelper.findLocale(news.optJSONObject(position));
                if (locale != null) {
                    // LocationActivity gets the category name and the locale id as string extras,
                    // the same pair that LocationTest.location passes.
                    Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
                    intent.putExtra("category", locale.category);
                    intent.putExtra("locale", locale.id);
                    startActivity(intent);
                }
            }
        });

        // This runs after the array has been read for the list, so items shown as new in this
        // session are still listed.
        newsHelper.markAsReaded(newsHelper.findNewNewsIds());
    }
}
