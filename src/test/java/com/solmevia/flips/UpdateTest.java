/*
 * Starts MainActivity against three server states: full data, no server, and malformed categories
 * with good news. Each test checks the grid and the news badge, then calls app().onCreate() again
 * to see what a second start loads from what was stored. server() maps each request path to the
 * body that serve() answers with.
 */
package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * MainActivity.onStart runs UpdateManager.testUpdate against a content server on the configured
 * port.
 */
public class UpdateTest extends AppTestBase {
    /**
     * Categories are passed as raw bytes so a file can be served as it is read from disk; the news
     * is UTF-8 encoded.
     */
    private static Map<String, byte[]> server(byte[] categories, String news) {
        Map<String, byte[]> bodies = new HashMap<>();
        bodies.put("/categories.json", categories);
        bodies.put("/news.json", news.getBytes(StandardCharsets.UTF_8));
        return bodies;
    }

    /**
     * Dated now, so this single item counts as new news and sets the badge to 1.
     */
    private static String recentNews() {
        return "[{\"_id\":\"n9\",\"date\":{\"$date\":" + System.currentTimeMillis() + "},\"location_id\":\"s1\",\"body\":\"Neu\"}]";
    }

    private static List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (Category c : app().getCategories())
            names.add(c.name);
        return names;
    }

    /**
     * Child 3 is the third function tile; the badge text is read only while visible, otherwise "".
     */
    private static String counter(RecyclerView grid) {
        View badge = grid.getChildAt(3).findViewById(R.id.counterView);
        return badge.getVisibility() == View.VISIBLE ? text(badge, R.id.counterView) : "";
    }

    @Test
    public void updateRefreshesGridAndNewsCounterAndNextStartLoadsIt() throws Exception {
        serve(server(Files.readAllBytes(Paths.get("stubs/server/categories.json")), recentNews()));
        MainActivity home = home();
        RecyclerView grid = home.findViewById(R.id.grid);
        finishBackground();
        // "schnell & lecker" is new on the server
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("schnell & lecker", text(grid.getChildAt(5), R.id.nameTextView));
        assertEquals("1", counter(grid));
        // Tapping the new category opens its list, whose row 1 shows its first locale.
        tapGrid(grid, 5);
        ListView rows = follow(home, CategoryListActivity.class).findViewById(R.id.locationList);
        assertEquals("Falafel Eck", text(rows.getChildAt(1), R.id.titleView));

        // A second onCreate reads what the update stored: the server's four categories and its
        // news.
        app().onCreate();
        assertEquals(4, app().getCategories().size());
        assertEquals("Falafel Eck", app().getCategory("schnell & lecker").locales.get(0).name);
        assertEquals("n9", app().getNewsHelper().findNewNewsIds().iterator().next());
    }

    @Test
    public void serverDownKeepsDataAndGrid() throws Exception {
        RecyclerView grid = home().findViewById(R.id.grid);
        finishBackground();
        // Without a server the grid keeps the bundled six items.
        assertEquals(6, grid.getAdapter().getItemCount());
        app().onCreate();
        assertEquals("[Essen & Genuss, Freizeit & Familie, Einkaufen]", categoryNames().toString());
        assertEquals(2, app().getNewsHelper().getNews().length());
    }

    @Test
    public void malformedCategoriesAreNotKeptWhileGoodNewsAre() throws Exception {
        // A category with only a name is rejected, while the news in the same update is still
        // taken.
        serve(server("[{\"name\":\"Kaputt\"}]".getBytes(StandardCharsets.UTF_8), recentNews()));
        RecyclerView grid = home().findViewById(R.id.grid);
        finishBackground();
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("1", counter(grid));

        app().onCreate();
        assertEquals("[Essen & Genuss, Freizeit & Familie, Einkaufen]", categoryNames().toString());
        // The rejected categories are never written to the app's files, so the next start falls
        // back to the bundled ones.
        assertFalse(app().getFileStreamPath("categories.json").exists());
        assertEquals("n9", app().getNewsHelper().getNews().getJSONObject(0).getString("_id"));
    }
}
