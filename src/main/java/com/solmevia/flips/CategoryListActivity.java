/*
 * Shows the locales of one category as a list with a header row, and as markers on a map the user
 * can flip to. onCreate first resolves the category from the "category" extra, falling back to the
 * application's selectedCategory, and then themes the screen and wires the list, toolbar and map
 * listeners. filteredItems is the state shared by the list adapter and initMap. The filter dialog
 * rebuilds it from Filter.run and then refreshes both views. Tapping a row, or a marker's info
 * window, opens LocationActivity through gotoLocale.
 */
package com.solmevia.flips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryListActivity extends AppCompatActivity {
	/**
	 * Set in onCreate and read by nearly every other method, so none of them may run before
	 * onCreate has resolved it.
	 */
	Category category;

	/**
	 * Flipped on each switchView call and used only to choose the switch button's label.
	 */
	private boolean mapVisible;

	/**
	 * Stays false until the first camera change has fitted the bounds; after that, initMap moves
	 * the camera directly.
	 */
	protected boolean mapInit;
	
	/**
	 * Kept in a field so the scroll listener can show and hide it.
	 */
	private Toolbar toolbar;

	/**
	 * Links each marker added by initMap to its locale, so an info-window click can find the
	 * locale; it is cleared together with the map so the two stay in step.
	 */
	Map<Marker, Locale> markers = new HashMap<Marker, Locale>();
	/**
	 * The locales currently shown in both list and map; createAdapter fills it with all of them,
	 * and the filter dialog replaces it with a subset.
	 */
	List<Locale> filteredItems = new ArrayList<Locale>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FlipsApplication app = (FlipsApplication) getApplicationContext();

		// The lookup is by name; when it returns null, the category that the districts screen
		// placed in selectedCategory is used instead.
		category = app.getCategory(getIntent().getExtras().getString("category"));
		
		if (category == null) {
			category = app.selectedCategory;
		}
		
		Utils.setCategoryTheme(category.name, this);

		setContentView(R.layout.activity_category_list);

		toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The toolbar starts hidden because the header row already shows the category name.
        toolbar.setVisibility(View.GONE);
        this.setTitle(category.name);

		ListView listView = (ListView) findViewById(R.id.locationList);

		final ListAdapter adapter = createAdapter(app, listView);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
		    @Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { }

		    @Override
		    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        // show the toolbar only once the list header has scrolled away
		        if (toolbar != null) {
		        	boolean visible = toolbar.getVisibility() == View.VISIBLE;
		        	// Position 0 is the adapter's header row, so the toolbar stays hidden while
		        	// the header is on top; scrolling until, say, item 2 is first makes it
		        	// visible.
		        	if (visible && firstVisibleItem == 0)
		        		toolbar.setVisibility(View.GONE);
		        	else if (!visible && firstVisibleItem > 0) {
		        		toolbar.setVisibility(View.VISIBLE);
		        	}
		        }
		    }
		});

		final View b = findViewById(R.id.locations_filterButton);
		// The filter button is both disabled and removed when the category has no filter.
		b.setEnabled(category.hasFilter);
		b.setVisibility(category.hasFilter ? View.VISIBLE : View.GONE);
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
		GoogleMap map = mapFragment.getMap();
		
		
        // The click listener is attached only when getMap returns a map.
        if (map != null) {
        	map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					Locale ll = markers.get(marker);
					
					// A marker that is not in the markers map yields null and the click is
					// ignored.
					if (ll != null) {
						gotoLocale(ll);
					}
				}
			});
        }
        
        // The empty-message panel is shown only for the category with this exact name, and only if
        // it has no locales when the screen is created.
        if (category.name.equals("Meine Favoriten") && category.locales.size() == 0)
		    findViewById(R.id.emptyMsgPanel).setVisibility(View.VISIBLE);
	}

	/**
	 * Resets filteredItems to every locale of the category and returns an adapter that reads that
	 * list live. The click handler uses the adapter's getItem, which returns null for the header
	 * row, so tapping the header does nothing.
	 */
	private ListAdapter createAdapter(FlipsApplication app, ListView listView) {
		filteredItems.clear();
		filteredItems.addAll(category.locales);
		
		final LocaleArrayAdapter adapter = new LocaleArrayAdapter(app);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		    	final Locale c = (Locale) adapter.getItem(position);
		    	if (c != null)
		    		gotoLocale(c);
		    }
		});
		
		return adapter;
	}

	/**
	 * Flips the ViewFlipper to its next child, toggles the label between map and hide-map, and
	 * then rebuilds the markers; initMap runs on every flip, including the flip back to the list.
	 */
	public void switchView(View v) {
		Log.d("flips", "switchLabel");
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.locations_viewflipper);

		vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_up_in));
		mapVisible = !mapVisible;
		Button b = (Button) findViewById(R.id.locations_switchViewButton);
		b.setText(mapVisible ? R.string.hideMap : R.string.map);

		vf.showNext();

		initMap();
	}

	/**
	 * Clears the map and the marker table, then adds one marker per address of each filtered
	 * locale, titled with the locale name and using the address text as its snippet. Each position
	 * is added to a bounds builder. When no marker was added, the camera is left as it was.
	 */
	private void initMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
		final GoogleMap map = mapFragment.getMap();
		
		if (map != null) {
			final LatLngBounds.Builder builder = LatLngBounds.builder();

			map.clear();
			markers.clear();
			for (final Locale locale : this.filteredItems) {
				List<Address> addresses = locale.addresses;
				// With useOnlyFirstAddress set, a locale with 3 addresses yields 1 marker; a
				// locale with none yields no marker.
				if (this.category.useOnlyFirstAddress && addresses.size() > 0)
					addresses = Collections.singletonList(addresses.get(0));
				for (Address ad : addresses) {
					LatLng ll = new LatLng(ad.lat, ad.lng);
					Marker m = map.addMarker(new MarkerOptions().position(ll).title(locale.name).snippet(ad.text));
					markers.put(m, locale);
					builder.include(ll);
				}
			}

			// build needs at least one included point, which a non-empty markers map guarantees.
			if (!markers.isEmpty()) {
				final LatLngBounds bounds = builder.build();
				// Later fits use a padding of 40, while the first fit uses 100.
				if (this.mapInit) {
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
				}
				else {
					// the map has no size before its first layout, so fit the bounds on the first camera change
					map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
						@Override
						public void onCameraChange(CameraPosition position) {
							map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
							// The listener removes itself so that later pans by the user do not
							// snap back to the bounds.
							map.setOnCameraChangeListener(null);
							mapInit = true;
						}
					});
				}
			}
		}
	}

	/**
	 * Returns the full, unfiltered locale list, not filteredItems.
	 */
	protected Collection<Locale> getLocales() {
		return this.category.locales;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the rows so that coupon counts reflect used-coupon changes made while this
		// screen was in the background.
		ListView listView = (ListView) findViewById(R.id.locationList);
		((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
	}

	public void filter(View view) {
		// With the managed-dialog API, onCreateDialog builds the dialog for this id on first use
		// and later calls reuse it, so the spinners keep their previous selections.
		showDialog(999);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = factory.inflate(R.layout.activity_filter_bmy, null);

		final Spinner couponSpinner = (Spinner) v.findViewById(R.id.spinnerType);
		final Spinner tagSpinner = (Spinner) v.findViewById(R.id.spinnerDay);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Filter.coupons);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		couponSpinner.setAdapter(adapter);

		List<String> tags = new ArrayList<String>();
		tags.addAll(this.category.tags);
		// "Alle" goes in at index 0 so it is the first and default tag choice, ahead of the
		// category's own tags.
		tags.add(0, "Alle"); 

		ArrayAdapter<String> tagAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, tags);
		tagAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		tagSpinner.setAdapter(tagAdapter);

		Context themedContext;
		// A Holo dialog theme is used from Honeycomb on, and a plain light theme below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
		    themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}

		AlertDialog.Builder bb = new AlertDialog.Builder(themedContext)
				.setTitle("Suchen")
				.setPositiveButton("Weiter", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Filtering always starts from the full locale list, so repeated filters
						// replace each other instead of narrowing further.
						List<Locale> lcs = CategoryListActivity.this.category.locales;
						List<Locale> filtered = Filter.run(lcs,
								(String) couponSpinner.getSelectedItem(), (String) tagSpinner
										.getSelectedItem());
						CategoryListActivity.this.filteredItems.clear();
						CategoryListActivity.this.filteredItems.addAll(filtered);
						ListView listView = (ListView) findViewById(R.id.locationList);
						((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
						TextView t = (TextView) findViewById(R.id.filterTextView);
						
						// The label reads "N von M" only when the counts differ, e.g. 5 of 12
						// gives "5 von 12"; equal counts clear it.
						boolean same = CategoryListActivity.this.filteredItems.size() == lcs.size(); 
                        t.setText(same
								? ""
								: CategoryListActivity.this.filteredItems.size() + " von " + lcs.size());
						// The markers are rebuilt for the new subset even while the list, not the
						// map, is showing.
						CategoryListActivity.this.initMap();
					}
				});
		bb.setView(v);
		return bb.create();
	}
	
	/**
	 * Identifies the locale to the next screen by its category and id extras.
	 */
	protected void gotoLocale(final Locale c) {
		Intent intent = new Intent(getApplicationContext(),
				LocationActivity.class);
		intent.putExtra("category", c.category);
		intent.putExtra("locale", c.id);
		startActivity(intent);
	}

	/**
	 * Presents a header row at position 0, followed by filteredItems shifted by one. With 3
	 * filtered locales, getCount is 4, and position 2 maps to filteredItems.get(1).
	 */
	private class LocaleArrayAdapter extends BaseAdapter {
		FlipsApplication app;
		
		public LocaleArrayAdapter(FlipsApplication app) {
			this.app = app;
		}

		@Override
		public int getCount() {
			return CategoryListActivity.this.filteredItems.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : CategoryListActivity.this.filteredItems.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
	    public int getItemViewType(int position) {
	        // Two view types make the ListView recycle header and item views separately, so
	        // getView can reuse v without checking which layout it holds.
	        return position == 0 ? 0 : 1;
	    }

		@Override
	    public int getViewTypeCount() {
	        return 2;
	    }

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (getItemViewType(position) == 0)
				return getHeaderView(position, v, parent);
			
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) CategoryListActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cat_listitem, null);
			}
			
			final Locale o = (Locale) getItem(position);

			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.titleView);
				tt.setText(o.name);
				TextView bt = (TextView) v.findViewById(R.id.pageView);
				bt.setText(o.subtitle);

				TextView c = (TextView) v.findViewById(R.id.countView);
				// The count shown depends on the application's used-coupon set, which is why
				// onResume refreshes the list.
				c.setText("" + o.getCouponCount(this.app.getUsedCoupons()));
				c.setBackgroundResource(Utils.getCategoryColor(o.category));
			}
			return v;
		}
		
		private View getHeaderView(int position, View v, ViewGroup parent) {
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) CategoryListActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cat_listitem_header, null);
			}
			
			TextView text = (TextView) v.findViewById(R.id.textView);
			text.setText(category.name);
			
			// Visibility is set in both branches because a recycled header view may still hold the
			// previous state.
			if (!category.showCategoryImage)
				v.findViewById(R.id.imageView).setVisibility(View.GONE);
			else {
				ImageView img = (ImageView) v.findViewById(R.id.imageView);
				img.setImageResource(Utils.getCategoryCardImages(category.name));
				v.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
			}
			
			return v;
		}
	}
}
