/*
 * Checks LocationActivity on bundled locales: its texts, its news line, its bundled ad and which
 * actions are enabled. It checks an ad that is not bundled being downloaded from the local test
 * server and kept in the cache, and the intents sent by the homepage, call and share buttons. It
 * also checks the MapActivity and ImageActivity opened from the map button and the ad.
 */
package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;

public class LocationTest extends AppTestBase {
    static LocationActivity location(String id) {
        // The category is found by scanning every category for the id; the last match wins, and
        // with no match null is passed.
        String category = null;
        for (Category c : app().getCategories())
            if (c.findLocale(id) != null)
                category = c.name;
        return start(LocationActivity.class, new Intent().putExtra("category", category).putExtra("locale", id));
    }

    static int drawableRes(ImageView img) {
        // Bundled images are compared by the resource id their drawable was made from.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsShowTheLocaleItsNewsAndBundledAd() {
        LocationActivity location = location("e1");
        View root = location.getWindow().getDecorView();
        assertEquals("Trattoria Sole", text(root, R.id.nameView));
        assertEquals("Pasta und Pizza aus dem Holzofen.", text(root, R.id.descView));
        // The subtitle joins the page and the district with a bullet.
        assertEquals("Seite 12 ∙ Bornheim", text(root, R.id.subtitleView));
        assertEquals("Trattoria Sole: neuer Mittagstisch ab Dezember.", text(root, R.id.newsView));
        assertEquals(R.drawable.gastro, drawableRes((ImageView) root.findViewById(R.id.location_ad)));
        assertTrue(root.findViewById(R.id.buttonMap).isEnabled());
        assertTrue(root.findViewById(R.id.buttonCall).isEnabled());
        assertTrue(root.findViewById(R.id.buttonHomepage).isEnabled());

        View other = location("e2").getWindow().getDecorView();
        // e2 has no news line, so the view is hidden, and with no phone or homepage those buttons
        // are disabled.
        assertEquals(View.GONE, other.findViewById(R.id.newsView).getVisibility());
        assertFalse(other.findViewById(R.id.buttonCall).isEnabled());
        assertFalse(other.findViewById(R.id.buttonHomepage).isEnabled());
    }

    @Test
    public void adNotBundledIsDownloadedFromImageDirAndCached() throws Exception {
        // The server answers only this image path, reading the bytes from the stubs folder
        // relative to the working directory.
        serve(Collections.singletonMap("/images/anzeige_adler.png", Files.readAllBytes(Paths.get("stubs/server/images/anzeige_adler.png"))));
        ImageView ad = location("e2").findViewById(R.id.location_ad);
        // The download runs as an AsyncTask; this waits for it and then runs its result on the
        // main looper.
        finishBackground();
        // A bitmap in place of a bundled resource shows that the served image arrived and was
        // decoded.
        assertEquals(64, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        // The downloaded file is kept in the cache directory under its own name.
        assertTrue(new File(app().getCacheDir(), "anzeige_adler.png").exists());
    }

    @Test
    public void actionsSendTheirIntents() {
        LocationActivity location = location("e1");
        location.findViewById(R.id.buttonHomepage).performClick();
        // Each getNextStartedActivity call takes one intent off the queue, so each later call sees
        // the next button's intent.
        Intent view = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://trattoria-sole.example", view.getDataString());

        location.findViewById(R.id.buttonCall).performClick();
        Intent dial = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI holds the phone number exactly as stored, space included.
        assertEquals("tel:069 1234567", dial.getData().toString());

        location.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a fixed prefix followed by the name and the page, each ending with a
        // newline.
        assertEquals("Schaue es Dir im XY Buch an: \nTrattoria Sole\nSeite 12\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mapAndImageScreensOpenFromTheirControls() {
        LocationActivity location = location("e2");
        location.findViewById(R.id.buttonMap).performClick();
        MapActivity map = follow(location, MapActivity.class);
        idle();
        assertEquals("Apfelweinwirtschaft Adler", text(map.getWindow().getDecorView(), R.id.nameView));
        ViewGroup markers = map.findViewById(R.id.map);
        // e2's two addresses give two marker views.
        assertEquals(2, markers.getChildCount());
        assertEquals("Apfelweinwirtschaft Adler\nTextorstr. 20", ((TextView) markers.getChildAt(1)).getText().toString());
        // The camera centres on the bounds of e2's two addresses.
        assertEquals(50.1015, CategoryListTest.map(map).getCameraPosition().target.latitude, 1e-9);

        location = location("e1");
        location.findViewById(R.id.location_ad).performClick();
        ImageActivity image = follow(location, ImageActivity.class);
        // ImageActivity shows the same bundled resource that the ad showed.
        assertEquals(R.drawable.gastro, drawableRes((ImageView) image.findViewById(R.id.imageView)));
    }
}
