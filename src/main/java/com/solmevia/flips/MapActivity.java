/*
 * Shows a map with one marker per address of the Locale passed in the intent, each titled with the
 * locale's name and showing the address text, under the theme of the locale's category. onCreate
 * stores the Locale in a field and asks the map fragment for its map. onMapReady, called back
 * later, reads that same field, so the field must be set before getMapAsync. The camera then fits
 * every marker with a 40 pixel margin.
 */
package com.solmevia.flips;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the addresses of the Locale passed serialized as the extra "locale".
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null for an intent with no extras, so callers must always put "locale"
        // in.
        locale = (Locale) getIntent().getExtras().getSerializable("locale");
        // The theme is applied before setContentView, so the inflated views pick it up.
        Utils.setCategoryTheme(locale.category, this);
        setContentView(R.layout.activity_map);

        ((TextView) findViewById(R.id.nameView)).setText(locale.name);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Address ad : locale.addresses) {
            LatLng ll = new LatLng(ad.lat, ad.lng);
            map.addMarker(new MarkerOptions().position(ll).title(locale.name).snippet(ad.text));
            // The bounds grow to cover each marker; with a single address they shrink to that one
            // point.
            builder.include(ll);
        }
        // LatLngBounds.Builder.build throws without a point.
        if (!locale.addresses.isEmpty())
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40));
    }
}
