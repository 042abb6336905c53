/*
 * Groups the locales of every application category under a fixed list of district names, and lists
 * each district with its locale count. onCreate fills each district by exact match on
 * Locale.district, ignoring other values, and then sorts each district's locales by name without
 * regard to case. Tapping a district stores a category built from it in app.selectedCategory and
 * opens CategoryListActivity.
 */
package com.solmevia.flips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistrictsActivity extends AppCompatActivity {
	/**
	 * The list order here is the display order, and a locale joins a district only if its district
	 * field equals one of these names exactly.
	 */
	List<District> districts = new ArrayList<District>() {
		{
			add(new District("Zentrum"));
			add(new District("Bornheim"));
			add(new District("Sachsenhausen"));
			add(new District("Nordend"));
			add(new District("Westend"));
			add(new District("Ostend"));
			add(new District("Bockenheim"));
		}
	};

	private class District {
		public District(String name) {
			this.name = name;
		}
		
		String name;
		/**
		 * Filled and sorted in onCreate; its size is the count shown in the row.
		 */
		List<Locale> locations = new ArrayList<Locale>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.setCategoryTheme("districts", this);
		
		setContentView(R.layout.activity_districts);
		
	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        
        final FlipsApplication app = (FlipsApplication) getApplicationContext();

		final ListView listView = (ListView) findViewById(R.id.listView);
		
        final DistrictAdapter adapter = new DistrictAdapter(this, districts);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		    	final ListView lv = (ListView) findViewById(R.id.listView);
				final District c = ((DistrictAdapter)lv.getAdapter()).getItem(position);
		    	// build an ad-hoc category from the district's locations
		    	Category cat = new Category();
		    	cat.name = c.name;
		    	cat.locales = c.locations;
		    	// Each locale then gets a single map marker, and the list header shows no category
		    	// image.
		    	cat.useOnlyFirstAddress = true;
		    	cat.showCategoryImage = false;
		    	app.selectedCategory = cat;
		    	
		    	Intent intent = new Intent(getApplicationContext(), CategoryListActivity.class);
				intent.putExtra("category", c.name);
				startActivity(intent);
		    }
		});
		
		// Maps each name to its district so every locale is placed with one lookup.
		Map<String, District> districtMap = new HashMap<String, DistrictsActivity.District>();
		for (District d : districts)
			districtMap.put(d.name, d);

		for (Category c : app.getCategories())
			for (Locale l : c.locales)
				if (l.district != null) {
					District d = districtMap.get(l.district);
					if (d != null)
						d.locations.add(l);
				}
		for (District d : districts) {
			Collections.sort(d.locations, new Comparator<Locale>() {
				@Override
				public int compare(Locale lhs, Locale rhs) {
					// Compares lower-cased names, so e.g. "apfel" sorts before "Birne".
					return lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
				}
			});
		}
	}

	/**
	 * Inflates rowLayout for new rows and shows each district's name and the size of its location
	 * list.
	 */
	private class DistrictAdapter extends ArrayAdapter<District> {

		int rowLayout = 0;
		List<District> districts;

		public DistrictAdapter(Context context, int textViewResourceId, List<District> districts) {
			super(context, textViewResourceId, districts);
			this.districts = districts;
			this.rowLayout = textViewResourceId;
		}

		public DistrictAdapter(Context context, List<District> districts) {
			this(context, R.layout.district_listitem, districts);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			final District o = districts.get(position);

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) DistrictsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(rowLayout, null);
			}

			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.titleView);
				tt.setText(o.name);
				TextView c = (TextView) v.findViewById(R.id.countView);
				c.setText("" + o.locations.size());
			}
			return v;
		}

	}
}
