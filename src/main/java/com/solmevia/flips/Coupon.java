/*
 * Holds one coupon as a plain serializable record built from JSON. Missing amount, title or _id
 * keys throw JSONException; text and constr default to "", while availability and type stay null
 * when their keys are absent.
 */
package com.solmevia.flips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coupon implements Serializable {
	private static final long serialVersionUID = 8008387352014858676L;
	public String amount;
	public String title;
	public String id;
	public String text;
	public String type;
	public Availability availability;
	public String constr;

	public static Coupon create(JSONObject j) throws JSONException {
		Coupon c = new Coupon();
		c.amount = j.getString("amount");
		c.title = j.getString("title");
		c.id = j.getString("_id");
		c.text = j.has("text") ? j.getString("text") : "";
		if (j.has("constr"))
			c.constr = j.getString("constr");
		else c.constr = ""; 
		if (j.has("times"))
			c.availability = Availability.create(j.getJSONObject("times"));
		if (j.has("coupon_type"))
			c.type = j.getString("coupon_type");
		return c;
	}
	
	// dummy implementation
	public static List<Coupon> filter(List<Coupon> coupons, String type, String day, boolean used) {
		return null;
	}

	/**
	 * Any element that fails to parse aborts the whole array, so no partial list is returned.
	 */
	public static List<Coupon> create(JSONArray json) throws JSONException {
		List<Coupon> items = new ArrayList<Coupon>();
		for (int i = 0; i < json.length(); i++) {
			items.add(create(json.getJSONObject(i)));
		}
		return items;
	}
}
