/*
 * Home screen grid: a header at adapter position 0, then function tiles (an optional district
 * tile, nearby, favorites, news), then each category that has a count above 0. The categories list
 * has no header entry, so adapter position p maps to categories.get(p - 1). Taps are dispatched by
 * position and tile type. updateCategories and updateNews refresh the grid with new data, and
 * onStart asks UpdateManager to check for updates.
 */
package com.solmevia.flips;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.solmevia.flips.home.HomeAdapter;
import com.solmevia.flips.home.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {
    /**
     * The list the grid shows now, with the function tiles first. updateCategories replaces it.
     */
    private List<Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("flips", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        FlipsApplication app = (FlipsApplication)getApplicationContext();
        categories = enrichCategories(app.getCategories());

        RecyclerView grid = findViewById(R.id.grid);
        grid.setHasFixedSize(true);

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // The header and function tiles take both columns, and categories take one, two
                // per row. For example, with showDistricts false the count is 3, so positions 0–3
                // are full width and position 4 onward is half width.
                return position > getFunctionCount() ? 1 : 2;
            }
        });
        HomeAdapter adapter = new HomeAdapter(categories, MainActivity.this);
        grid.setAdapter(adapter);
        grid.setLayoutManager(layoutManager);
        grid.addOnItemTouchListener(new RecyclerItemClickListener(this, grid, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Log.d("flips", "click "+position);
                // position 0 is the header
                if (position != 0) {
                    // Positions 1 to getFunctionCount() are function tiles, and later positions
                    // are categories.
                    Category c = categories.get(position - 1);
                    if (position > getFunctionCount()) {
                        Intent intent = new Intent(getApplicationContext(), CategoryListActivity.class);
                        intent.putExtra("category", c.name);
                        startActivity(intent);
                    }
                    else if (c.type.equals("aroundme")) {
                        Intent intent = new Intent(getApplicationContext(), AroundmeActivity.class);
                        startActivity(intent);
                    }
                    else if (c.type.equals("districts")) {
                        Intent intent = new Intent(getApplicationContext(), DistrictsActivity.class);
                        startActivity(intent);
                    }
                    else if (c.type.equals("favs")) {
                        // "favorites" is the reserved name FlipsApplication.getCategory turns into
                        // the favorites category.
                        Intent intent = new Intent(getApplicationContext(), CategoryListActivity.class);
                        intent.putExtra("category", "favorites");
                        startActivity(intent);
                    }
                    else if (c.type.equals("news")) {
                        final Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
                        startActivity(intent);
                    }
                }
            }

            // A long press behaves like a tap.
            @Override public void onLongItemClick(View view, int position) {
                onItemClick(view, position);
            }
        }));
    }

    private int getFunctionCount() {
        // Must equal the number of function tiles enrichCategories adds: 4 with districts and 3
        // without.
        return FlipsApplication.showDistricts ? 4 : 3;
    }

    private List<Category> enrichCategories(List<Category> categories) {
        final Category districts = new Category();
        districts.name = "Lokales Stadtteilverzeichnis";
        districts.count = 0;
        districts.type = "districts";
        final Category aroundMe = new Category();
        aroundMe.name = "In der Nähe";
        aroundMe.count = 0;
        aroundMe.type = "aroundme";
        final Category favorites = new Category();
        favorites.name = "Meine Favoriten";
        favorites.count = 0;
        favorites.type = "favs";
        final Category news = new Category();
        news.name = "Aktuelles";
        news.count = 0;
        news.type = "news";
        List<Category> items = new ArrayList<>();
        if (FlipsApplication.showDistricts)
            items.add(districts);
        items.add(aroundMe);
        items.add(favorites);
        items.add(news);
        // Categories with count 0 are left out, so tile positions depend on the counts.
        for (Category c : categories) {
            if (c.count > 0)
                items.add(c);
        }
        return items;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("flips", "onStart");
        FlipsApplication app = (FlipsApplication)getApplicationContext();
        app.getUpdateManager().testUpdate(this);
    }

    public void showImpressum(View v) {
        showWebPage("Aktuelles", "https://xy-buch.example/news-ffm");
    }

    public void showWebPage(String title, String href) {
        final Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("href", href);
        startActivity(intent);
    }

    public void updateCategories(List<Category> categories) {
        // A null or empty list keeps the current grid.
        if (categories != null && !categories.isEmpty()) {
            this.categories = enrichCategories(categories);
            RecyclerView grid = findViewById(R.id.grid);
            // A new adapter is needed because the list object changed. The span lookup still works
            // because it reads getFunctionCount directly.
            HomeAdapter adapter = new HomeAdapter(this.categories, MainActivity.this);
            grid.setAdapter(adapter);
            Log.d("flips", "categories table updated!");
        }
    }

    public void updateNews(JSONArray news) {
        RecyclerView grid = findViewById(R.id.grid);
        // The passed array is only logged, and the grid just redraws its existing items.
        grid.getAdapter().notifyDataSetChanged();
        Log.d("flips", "update news "+news);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecyclerView grid = findViewById(R.id.grid);
        // Redraws on each return to this screen, since the adapter's items may have changed in
        // other screens.
        grid.getAdapter().notifyDataSetChanged();
    }
}
