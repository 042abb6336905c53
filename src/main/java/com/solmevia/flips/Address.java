/*
 * Builds Address values from JSON objects holding a "line1" text and a "coords" array; the list
 * factory passes each array element through the single-object factory, keeping their order.
 */
package com.solmevia.flips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable {

    private static final long serialVersionUID = -7223973664023945997L;
    public String text;
    public double lat;
    public double lng;

    public static Address create(JSONObject json) throws JSONException {
        Address o = new Address();
        o.text = json.getString("line1");
        JSONArray coords = json.getJSONArray("coords");
        // Coordinate order is fixed: "coords" [48.2, 16.37] gives lat 48.2 and lng 16.37.
        o.lat = coords.getDouble(0);
        o.lng = coords.getDouble(1);
        return o;
    }

    public static List<Address> create(JSONArray json) throws JSONException {
        List<Address> items = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            items.add(create(json.getJSONObject(i)));
        }
        return items;
    }
}
