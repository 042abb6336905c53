/*
 * Pairs a coupon with its owning locale, so coupon lists can be filtered and shown flat. create
 * expands each locale into one pair per coupon, keeping locale and coupon order.
 */
package com.solmevia.flips;

import java.util.ArrayList;
import java.util.List;

public class LocaleAndCoupon {
    public Locale locale;
    public Coupon coupon;

    public static List<LocaleAndCoupon> create(List<Locale> locales) {
        List<LocaleAndCoupon> items = new ArrayList<>();
        for (Locale locale : locales) {
            for (Coupon c : locale.coupons)
                items.add(new LocaleAndCoupon(locale, c));
        }
        return items;
    }

    public LocaleAndCoupon(Locale locale, Coupon coupon) {
        this.locale = locale;
        this.coupon = coupon;
    }
}
