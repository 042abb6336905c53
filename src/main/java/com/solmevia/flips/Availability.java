/*
 * Parses weekly arrays from a JSON object: for each type key in TYPES that is present, seven
 * integers are read and stored under that key.
 */
package com.solmevia.flips;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Availability implements Serializable {

    public final static String[] TYPES = new String[]{"ea", "em", "fr", "sus", "getr"};

    private static final long serialVersionUID = -695786006350917035L;

    /**
     * Values are int[7] arrays; types missing from the JSON have no entry, so a lookup returns
     * null.
     */
    public Map<String, Object> typeMap = new HashMap<String, Object>();

    public static Availability create(JSONObject json) throws JSONException {
        final Availability availability = new Availability();

        for (String type : TYPES) {
            if (json.has(type)) {
                int week[] = new int[7];
                final JSONArray jsonArray = json.getJSONArray(type);
                // An array shorter than seven makes getInt throw JSONException; extra elements are
                // ignored.
                for (int i = 0; i < 7; i++) {
                    week[i] = jsonArray.getInt(i);
                }
                availability.typeMap.put(type, week);
            }
        }

        return availability;
    }
}
