/*
 * Starts MainActivity, waits for its background work, and checks that the grid shows the three
 * function tiles followed by each category whose count is above zero, in the order UpdateManager
 * returns them. The expected titles come from a fresh UpdateManager, so the test follows the data
 * rather than fixed names.
 */
package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The app's start: FlipsApplication, then the launcher MainActivity. Without the content server
 * it shows the bundled data, with it the server's.
 */
public class StartTest extends AppTestBase {
    @Test
    public void startShowsHeaderFunctionTilesAndTheCategoriesWithEntries() throws Exception {
        MainActivity main = home();
        finishBackground();
        assertSame(app(), main.getApplication());
        RecyclerView grid = main.findViewById(R.id.grid);

        List<String> expected = new ArrayList<>(Arrays.asList("In der Nähe", "Meine Favoriten", "Aktuelles"));
        for (Category c : new UpdateManager(app()).getCategories())
            if (c.count > 0)
                expected.add(c.name);
        List<String> shown = new ArrayList<>();
        // Child 0 is the header; children 1 to 3 are the function tiles with titleView, and later
        // children are category tiles with nameTextView.
        for (int i = 1; i < grid.getChildCount(); i++) {
            View title = grid.getChildAt(i).findViewById(i <= 3 ? R.id.titleView : R.id.nameTextView);
            shown.add(text(title, title.getId()));
        }
        assertEquals(expected, shown);
        // "Einkaufen" has a count of 0
        assertFalse(shown.contains("Einkaufen"));
    }
}
