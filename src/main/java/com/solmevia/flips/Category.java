/*
 * Holds a named group of locales parsed from JSON, plus a factory for an empty favorites group
 * marked by type "favs". The array factory parses each object in order, and findLocale searches
 * the parsed locales by id.
 */
package com.solmevia.flips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {

    private static final long serialVersionUID = 3893864988023426337L;
    public String name;
    public int count;
    public boolean hasFilter;

    public List<Locale> locales = new ArrayList<>();
    public List<String> tags = new ArrayList<>();
    /**
     * Parsed categories keep these defaults; only createFavorites switches the image off.
     */
    public boolean showCategoryImage = true;
    public boolean useOnlyFirstAddress = false;

    public String type = "category";

    public static Category createFavorites() {
        final Category category = new Category();
        category.name = "Meine Favoriten";
        category.count = 1;
        category.hasFilter = false;
        category.locales = new ArrayList<>();
        category.showCategoryImage = false;
        category.type = "favs";
        return category;
    }

    public static Category create(JSONObject json) throws JSONException {
        final Category category = new Category();
        category.name = json.getString("name");
        category.count = json.getInt("locCount");
        // True only when "filter" is 0, so {"filter": 1} gives false.
        category.hasFilter = json.getInt("filter") == 0;
        category.locales = Locale.create(json.getJSONArray("locations"));
        // "tags" is optional; when it is missing the list stays empty rather than null.
        if(json.has("tags")) {
            final JSONArray tags = json.getJSONArray("tags");
            for (int i=0; i < tags.length(); i++) {
                category.tags.add(tags.getString(i));
            }
        }
        return category;
    }

    public static List<Category> create(JSONArray json) throws JSONException {
        final List<Category> items = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            items.add(create(json.getJSONObject(i)));
        }
        return items;
    }

    @Override
    public String toString() {
        // A name "Bars" with count 12 gives "Bars /12".
        return name + " /" + count;
    }

    public Locale findLocale(String id) {
        for (Locale locale : locales) {
            // Linear scan that returns the first locale with an equal id, or null when none
            // matches or the list is empty.
            if (locale.id.equals(id)) {
                return locale;
            }
        }
        return null;
    }
}
