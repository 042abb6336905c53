/*
 * Drives MainActivity's grid. It checks which tile position opens which screen and that the news
 * tile's counter counts unread items. It also checks that the counter clears once NewsActivity has
 * marked them read, and that the header's link opens WebActivity with a title and a page.
 */
package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Taps on the home grid and the screens that they open.
 */
public class HomeTest extends AppTestBase {
    @Test
    public void tilesOpenTheirScreens() {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.grid);

        // Tile positions: 4 is the first category, 2 the favorites, 1 around me, 3 the news, and 0
        // the header.
        tapGrid(grid, 4);
        CategoryListActivity list = follow(main, CategoryListActivity.class);
        assertEquals("Essen & Genuss", list.category.name);

        tapGrid(grid, 2);
        assertEquals("Meine Favoriten", follow(main, CategoryListActivity.class).category.name);

        tapGrid(grid, 1);
        follow(main, AroundmeActivity.class);

        tapGrid(grid, 3);
        follow(main, NewsActivity.class);
    }

    @Test
    public void newsAreMarkedReadOnOpeningAndAnItemOpensItsLocale() throws Exception {
        long now = System.currentTimeMillis();
        // Two items dated now, only the second with a location_id, are set before the activity is
        // built, so the counter counts both.
        app().getNewsHelper().setNews(new JSONArray("[{\"_id\":\"a\",\"date\":{\"$date\":" + now + "},\"body\":\"Allgemein\"},"
                + "{\"_id\":\"b\",\"date\":{\"$date\":" + now + "},\"location_id\":\"f1\",\"body\":\"Kletterhalle: neue Routen\"}]"));
        // The controller is kept so the lifecycle can be driven again after the news screen is
        // left.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView grid = main.findViewById(R.id.grid);
        View counter = grid.getChildAt(3).findViewById(R.id.counterView);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // Both items are unread, so the counter shows 2.
        assertEquals("2", text(counter, R.id.counterView));

        tapGrid(grid, 3);
        NewsActivity news = follow(main, NewsActivity.class);
        ListView list = news.findViewById(R.id.listView);
        // List position 1 is the second array item.
        assertEquals("Kletterhalle: neue Routen", text(list.getChildAt(1), android.R.id.text1));

        // The restart and resume on returning from NewsActivity let the grid refresh its counter,
        // which is now hidden because every item was marked read.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.counterView).getVisibility());

        tapRow(list, 0);
        // The first item has no location_id, so tapping it starts nothing.
        assertEquals(null, shadowOf(news).getNextStartedActivity());
        tapRow(list, 1);
        LocationActivity location = follow(news, LocationActivity.class);
        assertEquals("Kletterhalle Nord", text(location.getWindow().getDecorView(), R.id.nameView));
    }

    @Test
    public void impressumOpensTheWebPage() {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.grid);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        WebActivity web = follow(main, WebActivity.class);
        assertEquals("Aktuelles", text(web.getWindow().getDecorView(), R.id.nameView));
        assertEquals("https://xy-buch.example/news-ffm", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
