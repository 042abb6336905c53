/*
 * Checks that the toggle in CouponActivity marks a coupon used and unused again. Each state is
 * checked after the application reloads its saved data, along with the unused count in the
 * category list. Also checks that GastroCouponActivity shows the one coupon it was given and that
 * its details button opens that coupon's locale.
 */
package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;

public class CouponTest extends AppTestBase {
    @Test
    public void toggleMarksACouponUsedAndBackAndTheCountsFollow() {
        LocationActivity location = LocationTest.location("e1");
        location.findViewById(R.id.buttonCoupons).performClick();
        CouponActivity coupons = follow(location, CouponActivity.class);
        View row = ((ListView) coupons.findViewById(R.id.couponListView)).getChildAt(0);
        ToggleButton toggle = row.findViewById(R.id.toggleButton);
        // While the coupon is unused, the toggle is checked and the row shows the coupon's title.
        assertTrue(toggle.isChecked());
        assertEquals("Hauptgericht", text(row, R.id.couponTitleView));

        // The first click marks it used: the title changes, and the id e1_1 is what the reloaded
        // application holds.
        toggle.performClick();
        assertEquals("eingelöst", text(row, R.id.couponTitleView));
        app().onCreate();
        assertEquals("[e1_1]", app().getUsedCoupons().toString());
        ListView list = CategoryListTest.list("Essen & Genuss").findViewById(R.id.locationList);
        // Trattoria Sole's unused count drops from 2 to 1.
        assertEquals("1", text(list.getChildAt(1), R.id.countView));

        // A second click makes the coupon unused again, and after a reload the used set is empty.
        toggle.performClick();
        assertEquals("Hauptgericht", text(row, R.id.couponTitleView));
        app().onCreate();
        assertTrue(app().getUsedCoupons().isEmpty());
    }

    @Test
    public void singleCouponShowsThatCouponAndItsDetailsOpenTheLocale() {
        Locale e2 = app().getCategory("Essen & Genuss").findLocale("e2");
        GastroCouponActivity single = start(GastroCouponActivity.class, new Intent()
                .putExtra("category", "Essen & Genuss").putExtra("locale", "e2").putExtra("coupon", e2.coupons.get(0)));
        ListView lv = single.findViewById(R.id.couponListView);
        assertEquals(1, lv.getCount());
        assertEquals("Apfelwein gratis", text(lv.getChildAt(0), R.id.couponTitleView));
        assertEquals("Apfelweinwirtschaft Adler", text(single.getWindow().getDecorView(), R.id.nameView));

        single.findViewById(R.id.buttonDetails).performClick();
        assertEquals("e2", follow(single, LocationActivity.class).getIntent().getStringExtra("locale"));
    }
}
