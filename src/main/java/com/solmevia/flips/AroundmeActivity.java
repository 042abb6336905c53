/*
 * Shows every address of every category's locales as map markers and as a list sorted by distance
 * from the device. onCreate wires up the map and the list. Once location permission is held,
 * initLocations builds one holder per address and seeds a last-known position. Both
 * onLocationChanged and onMapReady call reloadData, which draws only when a position and the map
 * are both present, so whichever arrives last triggers the first draw. Tapping a list row or a
 * marker's info window opens LocationActivity for that locale.
 */
package com.solmevia.flips;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solmevia.flips.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AroundmeActivity extends AppCompatActivity implements LocationListener, OnMapReadyCallback {
    private LocationManager locationManager;
    private Location location;
    private String provider;

    /**
     * One entry per address, so a locale with three addresses yields three holders, three markers
     * and three list rows.
     */
    private Collection<Holder> items = new ArrayList<>();
    private GoogleMap googleMap;
    /**
     * Maps each locale marker back to its locale for info-window clicks; the device's own marker
     * is never added, so a lookup on it returns null.
     */
    Map<Marker, Locale> markers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setCategoryTheme("aroundme", this);
        setContentView(R.layout.activity_aroundme);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady, which may run before or after a location is known.
        mapFragment.getMapAsync(this);

        if (LocationUtils.checkPermission(this)) {
            initLocations();
        } else {
            // If the user grants permission, onRequestPermissionsResult runs initLocations then.
            LocationUtils.requestPermission(this);
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        // Starts empty; reloadData puts in a new adapter each time it redraws.
        LocationAdapter adapter = new LocationAdapter(this, R.layout.around_listitem, new ArrayList<LocationHolder>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                // The adapter is looked up again rather than captured, because reloadData replaces
                // it and the one created above would be stale.
                ListView listView = (ListView) findViewById(R.id.listView);
                LocationAdapter adapter = (LocationAdapter) listView.getAdapter();
                LocationHolder locationHolder = adapter.getItem(position);
                gotoLocale(locationHolder.holder.locale);
            }
        });
    }

    private void initLocations() {
        // Checked again because this is also reached from the permission callback.
        if (LocationUtils.checkPermission(this)) {
            final FlipsApplication app = (FlipsApplication) getApplicationContext();
            // Rebuilt from scratch so repeated calls do not duplicate entries.
            items = new ArrayList<>();
            for (Category category : app.getCategories()) {
                for (Locale locale : category.locales) {
                    for (Address address : locale.addresses) {
                        Location loc = new Location(provider);
                        loc.setLatitude(address.lat);
                        loc.setLongitude(address.lng);
                        Holder holder = new Holder(loc, address, locale);
                        items.add(holder);
                    }
                }
            }

            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Prefers an enabled provider at coarse accuracy; if none qualifies, the fallback
            // takes the best provider whether or not it is enabled.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            provider = locationManager.getBestProvider(criteria, true);
            if (provider == null) {
                provider = locationManager.getBestProvider(new Criteria(), false);
            }
            Log.d("flips", "Provider " + provider + " has been selected.");

            // Seeds distances at once from a cached fix instead of waiting for the first update;
            // if no provider has one, location stays null and nothing is drawn until an update
            // arrives.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                // no current location for this provider, use the first provider that has one
                List<String> providers = locationManager.getAllProviders();
                for (String prov : providers) {
                    location = locationManager.getLastKnownLocation(prov);
                    if (location != null) {
                        onLocationChanged(location);
                        break;
                    }
                }
            } else {
                // Initialize the location fields
                onLocationChanged(location);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // request location update every 400 ms and at least 50m distance
        if (locationManager != null && LocationUtils.checkPermission(this)) {
            locationManager.requestLocationUpdates(provider, 400, 50, this);
        }
        SupportMapFragment mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        Log.d("flips", "map1=" + mapView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the guard in onResume, so only updates registered there are removed.
        if (locationManager != null && LocationUtils.checkPermission(this)) {
            // remove location update when activity in background
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("flips", "onLocationChanged " + location);
        this.location = location;
        reloadData();
    }

    protected void reloadData() {
        // Markers from the previous draw are removed and forgotten first, so the lookup map never
        // holds markers that are no longer shown.
        for (Marker m : markers.keySet()) {
            m.remove();
        }
        markers.clear();

        // Needs both inputs; when either is missing the old markers are already gone and the list
        // keeps its previous adapter.
        if (location != null && googleMap != null) {
            final LatLng currPosition = new LatLng(location.getLatitude(), location.getLongitude());
            // Also removes the device marker from the previous draw, which is not tracked in
            // markers.
            googleMap.clear();
            googleMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(currPosition, 12));
            googleMap.addMarker(new MarkerOptions()
                    .position(currPosition)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

            List<LocationHolder> locations = new ArrayList<>();
            for (Holder holder : items) {
                // distanceTo gives meters, e.g. an address 1.2 km away yields 1200.0, which the
                // adapter formats for display.
                float distance = holder.location.distanceTo(location);
                locations.add(new LocationHolder(distance, holder));

                final LatLng ll = new LatLng(holder.location.getLatitude(), holder.location.getLongitude());

                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(ll)
                        .title(holder.locale.name)
                        .snippet(holder.address.text));
                // Several markers can point to the same locale when it has several addresses.
                markers.put(marker, holder.locale);
            }

            // Ascending by distance: holders at 1200 m and 300 m put the 300 m one first.
            Collections.sort(locations);
            ListView listView = (ListView) findViewById(R.id.listView);
            LocationAdapter adapter = new LocationAdapter(this, R.layout.around_listitem, locations);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        try {
            // The map's own my-location layer stays off; the azure marker drawn in reloadData
            // marks the device instead, and a SecurityException here is ignored.
            googleMap.setMyLocationEnabled(false);
        } catch (SecurityException e) {

        }
        // Covers a location that was already known before the map became ready.
        reloadData();

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Null for the device marker, which has no locale, so its info window does
                // nothing.
                Locale locale = markers.get(marker);
                if (locale != null) {
                    gotoLocale(locale);
                }
            }
        });
    }

    protected void gotoLocale(Locale locale) {
        // LocationActivity receives the locale's category and id as extras.
        Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
        intent.putExtra("category", locale.category);
        intent.putExtra("locale", locale.id);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (LocationUtils.permissionGranted(this, requestCode, permissions, grantResults)) {
            initLocations();
        }
    }

    /**
     * Keeps its own reference to the list so getView can read items by position.
     */
    private class LocationAdapter extends ArrayAdapter<LocationHolder> {
        List<LocationHolder> locations;

        public LocationAdapter(Context context, int textViewResourceId,
                               List<LocationHolder> locations) {
            super(context, textViewResourceId, locations);
            this.locations = locations;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            LocationHolder holder = locations.get(position);
            // Reuses the recycled row when one is given; a new row is inflated, with no parent,
            // only when none exists.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.around_listitem, null);
            }
            if (holder != null) {
                TextView tt = (TextView) view.findViewById(R.id.titleView);
                tt.setText(holder.holder.locale.name);
                TextView pv = (TextView) view.findViewById(R.id.pageView);
                pv.setText(holder.holder.locale.subtitle);
                TextView tc = (TextView) view.findViewById(R.id.countView);
                tc.setText(Utils.formatDistance(holder.distance.floatValue()));
            }
            return view;
        }
    }

    /**
     * Pairs a holder with its distance to the current fix; rebuilt on every redraw because
     * distances change with each fix.
     */
    private class LocationHolder implements Comparable<LocationHolder> {
        Float distance;
        Holder holder;

        public LocationHolder(float distance, Holder holder) {
            this.distance = distance;
            this.holder = holder;
        }

        @Override
        public int compareTo(LocationHolder lh) {
            // Ascending by boxed Float; equal distances compare as 0 and keep their relative
            // order, since Collections.sort is stable.
            return distance.compareTo(lh.distance);
        }
    }

    /**
     * Binds one address to its locale and to a Location built from the address coordinates, so
     * distanceTo can be used.
     */
    private class Holder {
        Location location;
        Address address;
        Locale locale;

        public Holder(Location location, Address address, Locale locale) {
            this.location = location;
            this.address = address;
            this.locale = locale;
        }
    }
}
