package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startShowsHeaderFunctionTilesAndBundledCategoriesWithEntries() {
        MainActivity main = home();
        assertSame(app(), main.getApplication());
        RecyclerView grid = main.findViewById(R.id.grid);
        // header, 3 function tiles, then "Essen & Genuss" and "Freizeit & Familie"; "Einkaufen" has a count of 0
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(6, grid.getChildCount());
        assertEquals("In der Nähe", text(grid.getChildAt(1), R.id.titleView));
        assertEquals("Meine Favoriten", text(grid.getChildAt(2), R.id.titleView));
        assertEquals("Aktuelles", text(grid.getChildAt(3), R.id.titleView));
        assertEquals("Essen & Genuss", text(grid.getChildAt(4), R.id.nameTextView));
        assertEquals("Freizeit & Familie", text(grid.getChildAt(5), R.id.nameTextView));
    }
}
