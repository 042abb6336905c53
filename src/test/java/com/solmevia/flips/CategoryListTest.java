/*
 * Checks CategoryListActivity against the bundled data. It covers the header and the rows with
 * their unused coupon counts, and the toolbar that appears once the header scrolls away. It checks
 * the map with its markers and the filter dialog that narrows the list and the map together. It
 * also covers favorites toggled in LocationActivity and read back after the application reloads,
 * and the districts tile that lists districts and then one district's locales. The helpers start a
 * list for a category name, read its rows and get the map synchronously.
 */
package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CategoryListTest extends AppTestBase {
    static CategoryListActivity list(String category) {
        // The category is passed by name; "favorites" is accepted as well and lists the saved
        // favorites.
        return start(CategoryListActivity.class, new Intent().putExtra("category", category));
    }

    static GoogleMap map(FragmentActivity activity) {
        // getMap returns the map right away, so the camera can be read without waiting for a
        // callback.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The row texts name, subtitle and count, from position 1 on. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Starting at index 1 skips the header row, and only rows that currently have a view are
        // read.
        for (int i = 1; i < list.getChildCount(); i++)
            sb.append(text(list.getChildAt(i), R.id.titleView)).append('|').append(text(list.getChildAt(i), R.id.pageView))
                    .append('|').append(text(list.getChildAt(i), R.id.countView)).append(';');
        return sb.toString();
    }

    @Test
    public void listShowsHeaderAndRowsWithUnusedCouponCounts() {
        CategoryListActivity list = list("Essen & Genuss");
        ListView lv = list.findViewById(R.id.locationList);
        assertEquals("Essen & Genuss", text(lv.getChildAt(0), R.id.textView));
        assertEquals(R.drawable.category_essen, shadowOf(((ImageView) lv.getChildAt(0).findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        // The last column counts the coupons not yet used: two for Trattoria Sole and one for
        // Apfelweinwirtschaft Adler.
        assertEquals("Trattoria Sole|Bornheim|2;Apfelweinwirtschaft Adler|Apfelwein & Handkäs|1;", rows(lv));
        View toolbar = list.findViewById(R.id.toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
        // Shrinking the list to the height of one row means that selecting position 2 scrolls the
        // header fully off screen. requestLayout applies the new height, and idle runs the layout
        // and the scroll handling.
        lv.getLayoutParams().height = lv.getChildAt(1).getHeight();
        lv.requestLayout();
        lv.setSelection(2);
        idle();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void mapShowsTheListedLocalesAndTheFilterNarrowsListAndMap() {
        CategoryListActivity list = list("Essen & Genuss");
        list.findViewById(R.id.locations_switchViewButton).performClick();
        idle();
        // Child 1 of the flipper is the map, and the button now offers the way back to the list.
        assertEquals(1, ((ViewFlipper) list.findViewById(R.id.locations_viewflipper)).getDisplayedChild());
        assertEquals("Liste", text(list.getWindow().getDecorView(), R.id.locations_switchViewButton));
        // Two locales give three markers because Apfelweinwirtschaft Adler has two addresses;
        // MapActivity in LocationTest also shows two for it.
        assertEquals(3, list.markers.size());
        LatLng target = map(list).getCameraPosition().target;
        // The camera centres on the middle of the bounds. The latitudes span 50.1000 to 50.1255,
        // giving 50.11275, and the longitudes span 8.6800 to 8.7060, giving 8.693.
        assertEquals((50.1000 + 50.1255) / 2, target.latitude, 1e-9);
        assertEquals((8.6800 + 8.7060) / 2, target.longitude, 1e-9);

        list.findViewById(R.id.locations_filterButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerType)).setSelection(1); // "2 für 1"
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The filter text shows the matching count out of the total: 1 of the 2 locales.
        assertEquals("1 von 2", text(list.getWindow().getDecorView(), R.id.filterTextView));
        assertEquals("Trattoria Sole", list.filteredItems.get(0).name);
        assertEquals(1, list.filteredItems.size());
        assertEquals(1, list.markers.size());
        // With one marker left, the bounds are a single point, so the camera sits on Trattoria
        // Sole's latitude.
        assertEquals(50.1255, map(list).getCameraPosition().target.latitude, 1e-9);

        ViewGroup mapView = (ViewGroup) list.findViewById(R.id.map);
        // A marker's view shows its title and its address snippet on separate lines.
        assertEquals("Trattoria Sole\nBerger Str. 10", ((TextView) mapView.getChildAt(0)).getText().toString());
        mapView.getChildAt(0).performClick();
        assertEquals("e1", follow(list, LocationActivity.class).getIntent().getStringExtra("locale"));
    }

    @Test
    public void favoritesAreToggledSavedAndListedByName() {
        // With nothing saved yet, the list shows its empty message.
        assertEquals(View.VISIBLE, list("favorites").findViewById(R.id.emptyMsgPanel).getVisibility());
        for (String id : new String[]{"f1", "e2"}) {
            LocationActivity location = LocationTest.location(id);
            location.findViewById(R.id.buttonFavorites).performClick();
            // The button's label switches once the locale becomes a favorite.
            assertEquals("Aus Favoriten", text(location.getWindow().getDecorView(), R.id.buttonFavorites));
        }
        // Calling the application's onCreate again reads the saved state back, so what follows
        // checks what was stored rather than what was only held in memory.
        app().onCreate();
        CategoryListActivity favorites = list("favorites");
        assertEquals(View.GONE, favorites.findViewById(R.id.emptyMsgPanel).getVisibility());
        // Although f1 was added before e2, the favorites are listed by name, so
        // Apfelweinwirtschaft Adler comes before Kletterhalle Nord.
        assertEquals("Apfelweinwirtschaft Adler|Apfelwein & Handkäs|1;Kletterhalle Nord|Seite 40|1;", rows(favorites.findViewById(R.id.locationList)));

        LocationActivity location = LocationTest.location("f1");
        location.findViewById(R.id.buttonFavorites).performClick();
        assertEquals("Zu Favoriten", text(location.getWindow().getDecorView(), R.id.buttonFavorites));
        app().onCreate();
        // Toggling f1 a second time removes it, leaving only e2.
        assertEquals("[e2]", app().getFavorites().toString());
    }

    @Test
    public void districtsTileListsDistrictsAndADistrictItsLocales() {
        // The flag is a static field, so it outlives this test. The finally block resets it, and
        // while it is set, grid position 1 opens the districts.
        FlipsApplication.showDistricts = true;
        try {
            MainActivity main = home();
            tapGrid((RecyclerView) main.findViewById(R.id.grid), 1);
            DistrictsActivity districts = follow(main, DistrictsActivity.class);
            ListView lv = districts.findViewById(R.id.listView);
            assertEquals("Zentrum", text(lv.getChildAt(0), R.id.titleView));
            // Each district shows how many locales it has: 0 for Zentrum and 1 for Bornheim.
            assertEquals("0", text(lv.getChildAt(0), R.id.countView));
            assertEquals("Bornheim", text(lv.getChildAt(1), R.id.titleView));
            assertEquals("1", text(lv.getChildAt(1), R.id.countView));
            tapRow(lv, 1);
            CategoryListActivity list = follow(districts, CategoryListActivity.class);
            // Bornheim's list holds only Trattoria Sole.
            assertEquals("Trattoria Sole|Bornheim|2;", rows(list.findViewById(R.id.locationList)));
        } finally {
            FlipsApplication.showDistricts = false;
        }
    }
}
