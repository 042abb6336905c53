/*
 * Checks the rules behind the screens: coupon and locale filtering, how Locale.create builds
 * subtitles and rejects missing fields, distance formatting, and which news count as new. The
 * filter tests read categories from the bundled data through app() of AppTestBase. The locale and
 * news tests parse JSON written inline, which org.json accepts with single quotes.
 */
package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.solmevia.flips.home.NewsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules that the screens rest on, on the bundled data or data of their own.
 */
public class RulesTest extends AppTestBase {
    /**
     * Turns each coupon into its id through its locale and joins the ids with List.toString, so
     * one assertion compares a string such as "[e1_1, e1_2]"; an empty result gives "[]".
     */
    private static String ids(List<LocaleAndCoupon> items) {
        List<String> ids = new ArrayList<>();
        for (LocaleAndCoupon item : items)
            ids.add(item.locale.getCouponId(item.coupon));
        return ids.toString();
    }

    @Test
    public void couponFilterKeepsTheKindAndDaySplitByUsedState() {
        // Copies the category's list so that addAll below grows only the copy and leaves the list
        // the category holds unchanged.
        List<Locale> locales = new ArrayList<>(app().getCategory("Essen & Genuss").locales);
        locales.addAll(app().getCategory("Freizeit & Familie").locales);
        List<LocaleAndCoupon> data = LocaleAndCoupon.create(locales);
        // e2_1 counts as used, so it is left out whenever the used flag is false.
        List<String> used = Collections.singletonList("e2_1");

        assertEquals("[e1_1]", ids(Filter.run(data, "Mittagessen", "Montag", false, used)));
        assertEquals("[e1_2]", ids(Filter.run(data, "Abendessen", "Freitag", false, used)));
        // Dinner coupons exist, but none on Monday, so kind and day must both match.
        assertEquals("[]", ids(Filter.run(data, "Abendessen", "Montag", false, used)));
        // wildcards: every kind, every day; f1_1 has no times and shows only then
        assertEquals("[e1_1, e1_2, f1_1]", ids(Filter.run(data, "Alle", "Alle", false, used)));
        // With every kind allowed, only the day narrows the result.
        assertEquals("[e1_2]", ids(Filter.run(data, "Alle", "Sonntag", false, used)));
        // The used flag selects the used coupons rather than adding them: on Sunday this gives
        // e2_1 alone and drops e1_2.
        assertEquals("[e2_1]", ids(Filter.run(data, "Alle", "Sonntag", true, used)));
        assertEquals("[e1_1]", ids(Filter.run(data, "Mittagessen", "Alle", false, used)));
    }

    @Test
    public void localeFilterNeedsTheCouponKindAndTheTag() {
        // Both locales of this category pass when kind and tag are wildcards.
        List<Locale> locales = app().getCategory("Essen & Genuss").locales;
        assertEquals(2, Filter.run(locales, "Alle", "Alle").size());
        // The coupon kind is matched with its double quotes as part of the string.
        assertEquals("Apfelweinwirtschaft Adler", Filter.run(locales, "\"Single-Special\"", "Alle").get(0).name);
        // The two criteria combine, and no locale has both the coupon kind and the tag, so the
        // result is empty.
        assertEquals(0, Filter.run(locales, "\"Single-Special\"", "Italienisch").size());
        assertEquals("Trattoria Sole", Filter.run(locales, "Alle", "Italienisch").get(0).name);
    }

    @Test
    public void localeCreateBuildsSubtitlesAndNeedsItsFields() throws JSONException {
        // The object is left open so each case can append optional fields before closing it with
        // "}".
        String base = "{'_id':'x','name':'N','page':7,'info':'','logo':'','cat':'','singlePhone':1,'bigimage':0,'coupons':[]";
        Locale plain = Locale.create(new JSONObject(base + "}"));
        assertEquals("Seite 7", plain.subtitle);
        assertEquals("Seite 7", plain.fullSubtitle);
        // When name_details is present, subtitle is the details alone, while fullSubtitle joins
        // the page and the details with " ∙ ".
        Locale both = Locale.create(new JSONObject(base + ",'name_details':'Details','location':'Ort'}"));
        assertEquals("Details", both.subtitle);
        assertEquals("Seite 7 ∙ Details", both.fullSubtitle);
        // Without details, fullSubtitle falls back to the location.
        assertEquals("Seite 7 ∙ Ort", Locale.create(new JSONObject(base + ",'location':'Ort'}")).fullSubtitle);
        try {
            // Without logo, create must throw JSONException; fail() runs only if it returns.
            Locale.create(new JSONObject(base.replace("'logo':'',", "") + "}"));
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void distanceRoundsDownByStep() {
        // Distances are cut down, not rounded: 999.9 gives 900 m, not 1000 m.
        assertEquals("50 m", Utils.formatDistance(57.9f));
        assertEquals("900 m", Utils.formatDistance(999.9f));
        // From 1000 m the result is in km with one decimal and a decimal comma.
        assertEquals("1,0 km", Utils.formatDistance(1000f));
        assertEquals("12,3 km", Utils.formatDistance(12345f));
    }

    @Test
    public void newNewsAreTheUnreadOfTheLastFiveDays() throws JSONException {
        // One day in milliseconds, used to date the news relative to now.
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        NewsHelper news = app().getNewsHelper();
        news.setNews(new JSONArray("[{'_id':'new','date':{'$date':" + (now - 4 * day) + "},'location_id':'e1','body':'A'},"
                + "{'_id':'old','date':{'$date':" + (now - 6 * day) + "},'location_id':'e1','body':'B'},"
                + "{'_id':'undated','body':'C'},{'_id':'read','date':{'$date':" + now + "},'body':'D'}]"));
        // Only "new" stays: "old" is six days back, "undated" has no date, and "read" is marked as
        // read.
        news.markAsReaded(Collections.singletonList("read"));
        assertEquals(Arrays.asList("new"), new ArrayList<>(news.findNewNewsIds()));
        // Marking the found ids as read leaves nothing new.
        news.markAsReaded(news.findNewNewsIds());
        assertEquals(0, news.findNewNewsIds().size());
        // Per-locale news ignores age and read state and joins the bodies with a starred
        // separator.
        assertEquals("A\n\n*****\n\nB", news.findNewsForLocale("e1"));
        // A locale without news gives null, not an empty string.
        assertNull(news.findNewsForLocale("f1"));
    }
}
