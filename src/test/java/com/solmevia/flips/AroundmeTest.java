/*
 * Checks AroundmeActivity. Before the location permission is given, its list is empty. Once fine
 * location is granted and a last known position is set, the places are listed nearest first with
 * their distances and marked on the map. A row tap or a click on a marker's view then opens the
 * matching LocationActivity.
 */
package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AroundmeTest extends AppTestBase {
    @Test
    public void afterThePermissionPlacesAreListedNearestFirstAndMarked() {
        AroundmeActivity around = start(AroundmeActivity.class, new Intent());
        // The activity asked for the permission while starting; the request code from that request
        // is sent back below.
        ShadowActivity.PermissionsRequest request = shadowOf(around).getLastRequestedPermission();
        ListView lv = around.findViewById(R.id.listView);
        assertEquals(0, lv.getCount());

        // The grant is made before the result arrives, so the activity's own permission check also
        // passes.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.1330);
        here.setLongitude(8.6880);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Sending back the activity's own request code with one granted result is the answer
        // LocationUtils.permissionGranted accepts.
        around.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the list and map updates posted to the main looper.
        idle();

        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++)
            rows.append(text(lv.getChildAt(i), R.id.titleView)).append(' ').append(text(lv.getChildAt(i), R.id.countView)).append(';');
        // getCount counts the adapter's items, while the row string below is built only from the
        // child views that exist.
        assertEquals(4, lv.getCount());
        // Distances under a kilometre are shown in metres and longer ones in kilometres with a
        // decimal comma, for example 1,5 km.
        assertEquals("Kletterhalle Nord 0 m;Trattoria Sole 1,5 km;Apfelweinwirtschaft Adler 3,4 km;", rows.toString());
        // the own position carries no title, so only the four places show an info window
        assertEquals(4, ((ViewGroup) around.findViewById(R.id.map)).getChildCount());
        assertEquals(4, around.markers.size());

        // Row 1 is Trattoria Sole, whose id is e1.
        tapRow(lv, 1);
        assertEquals("e1", follow(around, LocationActivity.class).getIntent().getStringExtra("locale"));
        ((ViewGroup) around.findViewById(R.id.map)).getChildAt(3).performClick();
        assertEquals("f1", follow(around, LocationActivity.class).getIntent().getStringExtra("locale"));
    }
}
