/*
 * Serializable model of one venue, built from a JSON object together with its coupons, tags,
 * addresses and display subtitles. Coupon ids are made distinct across locales by prefixing the
 * locale id. These composed strings are what FlipsApplication stores as used and what Filter and
 * getCouponCount compare against.
 */
package com.solmevia.flips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locale implements Serializable {
    private static final long serialVersionUID = -6696159344724283710L;
    public String category = "";

    public String ad;
    public String name;
    public int page;
    public String homepage;
    public String phone;
    public List<Coupon> coupons;
    public String text;
    public String id;
    public List<String> tags = new ArrayList<>();
    public boolean bigimage;
    public List<Address> addresses = new ArrayList<>();
    public boolean singlePhone;
    public String subtitle = "";
    public String district;
    public String fullSubtitle = "";

    /**
     * Missing required keys (name, page, _id, info, logo, cat, singlePhone, bigimage, coupons)
     * make getString or getInt throw JSONException. Optional keys leave their fields at null or
     * the defaults.
     */
    public static Locale create(JSONObject j) throws JSONException {
        Locale c = new Locale();
        c.name = j.getString("name");
        c.page = j.getInt("page");
        c.id = j.getString("_id");
        c.text = j.getString("info");
        c.ad = j.getString("logo");
        c.category = j.getString("cat");
        if (j.has("district"))
            c.district = j.getString("district");
        if (j.has("tags")) {
            JSONArray tt = j.getJSONArray("tags");
            for (int i = 0; i < tt.length(); i++) {
                c.tags.add(tt.getString(i));
            }
        }
        // The flags are integers in the JSON, and only the value 1 yields true.
        c.singlePhone = 1 == j.getInt("singlePhone");
        c.bigimage = 1 == j.getInt("bigimage");
        if (j.has("homepage"))
            c.homepage = j.getString("homepage");
        if (j.has("phone"))
            c.phone = j.getString("phone");
        c.coupons = Coupon.create(j.getJSONArray("coupons"));
        if (j.has("addresses")) {
            c.addresses = Address.create(j.getJSONArray("addresses"));
        }
        // Subtitle precedence is name_details, then location, then the page. For example, page 12
        // with location "Altstadt" gives subtitle "Altstadt" and fullSubtitle "Seite 12 ∙
        // Altstadt", and with neither key both are "Seite 12".
        c.subtitle = "Seite " + c.page;
        c.fullSubtitle = null;
        if (j.has("name_details")) {
            c.subtitle = j.getString("name_details");
            c.fullSubtitle = c.subtitle;
        }
        else
        if (j.has("location")) {
            c.subtitle = j.getString("location");
            c.fullSubtitle = c.subtitle;
        }
        if (c.fullSubtitle == null) {
            c.fullSubtitle = "Seite " + c.page;
        }
        else
            c.fullSubtitle = "Seite " + c.page + " ∙ " + c.fullSubtitle;
        return c;
    }

    public static List<Locale> create(JSONArray json) throws JSONException {
        List<Locale> items = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            items.add(Locale.create(json.getJSONObject(i)));
        }
        return items;
    }

    /**
     * Counts coupons whose composed id is not in usedCoupons.
     */
    public int getCouponCount(List<String> usedCoupons) {
        int i = 0;
        for (Coupon c : coupons) {
            if (!usedCoupons.contains(getCouponId(c))) {
                i++;
            }
        }
        return i;
    }

    /**
     * For example, locale id "a1" and coupon id "3" give "a1_3".
     */
    public String getCouponId(Coupon c) {
        return id + "_" + c.id;
    }

    public String shareText() {
        return "Schaue es Dir im XY Buch an: \n"+name+"\nSeite "+page+"\n";
    }
}
