/*
 * Variant of CouponActivity that shows one coupon, taken from the "coupon" intent extra, rather
 * than a locale's coupon list. It also lets the user open that locale's detail screen.
 */
package com.solmevia.flips;

import android.content.Intent;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class GastroCouponActivity extends CouponActivity {
    private Coupon coupon;

    @Override
    protected void prepareData(FlipsApplication app) {
        super.prepareData(app);
        // The extras must contain "coupon", and getCoupons wraps it as a single-element immutable
        // list.
        coupon = (Coupon)getIntent().getExtras().getSerializable("coupon");
    }

    @Override
    protected List<Coupon> getCoupons() {
        return Collections.singletonList(coupon);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gastro_coupon;
    }

    public void showDetails(View v) {
        // LocationActivity resolves these extras back through FlipsApplication.getCategory and
        // Category.findLocale.
        Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
        intent.putExtra("category", category.name);
        intent.putExtra("locale", locale.id);
        startActivity(intent);
    }
}
