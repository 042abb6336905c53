/*
 * Narrows downloaded data for the list screens. The first run keeps locales that have a coupon of
 * the chosen kind and carry the chosen tag. The second run keeps locale/coupon pairs whose coupon
 * availability covers a selected meal type on the chosen day, and whose used state matches
 * showUsed. Both turn display labels into ids through typeMapping, and the second turns day labels
 * into a Monday-first index through getDay. The label arrays begin with "Alle", and choosing it
 * switches that criterion off.
 */
package com.solmevia.flips;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Filter {
    public static final String ALL_TYPES = "Alle";
    public static final String ALL_DAYS = "Alle";

    private static final String TODAY = "Heute";

    public static final String[] types = {"Alle", "Mittagessen", "Abendessen", "Frühstück", "Süßes", "Getränk"};
    public static final String[] coupons = {"Alle", "\"2 für 1\"", "\"Single-Special\"", "\"Partner-Special\"", "\"Special\""};
    /**
     * Maps a coupon label from coupons to the short id compared with Coupon.type, and a meal label
     * from types to its availability typeMap key. "Alle" maps to itself, so it is among the values
     * when every type is selected.
     */
    public static final Map<String, String> typeMapping = new HashMap<String, String>() {
        private static final long serialVersionUID = 2342555853246271148L;

        {
            put("Alle", "Alle");
            put("\"2 für 1\"", "21");
            put("\"Single-Special\"", "sp");
            put("\"Partner-Special\"", "ps");
            put("\"Special\"", "bs");
            put("Mittagessen", "em");
            put("Abendessen", "ea");
            put("Frühstück", "fr");
            put("Süßes", "sus");
            put("Getränk", "getr");
        }
    };

    /**
     * "Alle" and "Heute" have no dayMapping entry. run never looks up "Alle" because ignoreDay
     * short-circuits it, and getDay resolves "Heute" from the clock.
     */
    public static final String[] days = {"Alle", "Heute", "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag"};
    /**
     * Monday is 0 and Sunday is 6, matching the slot order of the seven-entry availability arrays
     * read in the second run.
     */
    public static final Map<String, Integer> dayMapping = new HashMap<String, Integer>() {
        private static final long serialVersionUID = -8001112080269802881L;

        {
            put("Montag", 0);
            put("Dienstag", 1);
            put("Mittwoch", 2);
            put("Donnerstag", 3);
            put("Freitag", 4);
            put("Samstag", 5);
            put("Sonntag", 6);
        }
    };

    public static List<Locale> run(List<Locale> locations, String coupon, String tag) {
        Log.d("flips", tag + " " + coupon);
        List<Locale> items = new ArrayList<>();
        // A label missing from typeMapping falls back to "Alle", which then matches only coupons
        // whose type is literally "Alle".
        String couponId = typeMapping.get(coupon);
        if (couponId == null)
            couponId = ALL_TYPES;
        for (Locale l : locations) {
            boolean hasCoupon = false;
            boolean hasTag = false;
            // coupon and tag are compared by label, so both must be non-null.
            if (!coupon.equals(ALL_TYPES)) {
                for (Coupon c : l.coupons) {
                    if (c.type != null && c.type.equals(couponId)) {
                        hasCoupon = true;
                        break;
                    }
                }
            }
            else
                hasCoupon = true;
            // Any non-"Alle" tag must equal one of the locale's tags exactly, and null tag entries
            // are skipped.
            if (!tag.equals(ALL_TYPES)) {
                for (String c : l.tags) {
                    if (c != null && c.equals(tag)) {
                        hasTag = true;
                        break;
                    }
                }
            }
            else
                hasTag = true;
            // Both checks must pass. For example, coupon "\"2 für 1\"" with tag "Alle" keeps every
            // locale that has at least one coupon of type "21".
            if (hasCoupon && hasTag)
                items.add(l);
        }
        return items;
    }

    public static List<LocaleAndCoupon> run(List<LocaleAndCoupon> data, String type, String day, boolean showUsed, List<String> usedCoupons) {
        List<LocaleAndCoupon> items = new ArrayList<>();
        boolean ignoreDay = ALL_DAYS.equals(day);
        boolean ignoreType = ALL_TYPES.equals(type);
        // With "Alle" every typeMapping value is tried, coupon ids included. Availability keys
        // that are not values of the map are never consulted.
        Set<String> selectedTypes = new HashSet<>();
        if (ignoreType) {
            selectedTypes.addAll(typeMapping.values());
        }
        else
            selectedTypes.add(typeMapping.get(type));
        for (LocaleAndCoupon l : data) {
            boolean foundDay = false;
            Coupon coupon = l.coupon;
            // A coupon without availability passes only when both type and day are "Alle".
            if (coupon.availability != null) {
                for (String typeTag : selectedTypes) {
                    // Each entry is an int array with one slot per weekday, where 1 means
                    // available. A type absent from typeMap does not count.
                    int[] days = (int[]) coupon.availability.typeMap.get(typeTag);
                    if (days != null) {
                        if (ignoreDay) {
                            foundDay = true;
                            break;
                        } else {
                            // The day label must be "Heute" or a dayMapping key, or the null
                            // Integer fails on unboxing. For example, "Mittwoch" gives index 2,
                            // and the pair is kept if days[2] == 1.
                            int index = getDay(day);
                            if (days[index] == 1) {
                                foundDay = true;
                                break;
                            }
                        }
                    }
                }
            }
            else if (ignoreType && ignoreDay)
                foundDay = true;
            if (foundDay) {
                String couponId = l.locale.getCouponId(coupon);
                boolean isUsed = usedCoupons.contains(couponId);
                // showUsed inverts the result: true lists only used coupons and false only unused
                // ones. Used ids are compared in the locale id + "_" + coupon id form.
                if (showUsed) {
                    if (isUsed)
                        items.add(l);
                }
                else {
                    if (!isUsed)
                        items.add(l);
                }
            }
        }
        return items;
    }

    /**
     * Calendar numbers days Sunday = 1 to Saturday = 7, so subtracting 2 makes Monday 0. Sunday
     * gives -1 and is moved to 6. For example, Wednesday is 4 - 2 = 2.
     */
    protected static Integer getDay(String day) {
        Integer index;
        if (TODAY.equals(day)) {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(new Date());
            int dayIndex = gc.get(Calendar.DAY_OF_WEEK) - 2;
            if (dayIndex < 0)
                dayIndex = 6;
            index = dayIndex;
        }
        else
            index = dayMapping.get(day);
        return index;
    }

    public static void main(String[] args) {

    }
}
