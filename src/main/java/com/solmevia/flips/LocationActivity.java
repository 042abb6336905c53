/*
 * Detail screen for one locale, found from the "category" and "locale" extras through
 * FlipsApplication. onCreate fills the text views, shows the locale's news when NewsHelper has
 * some, and enables buttons according to the data present. The click handlers start the coupon,
 * map, image, web, dial and share screens. The favorite button's label is recomputed from the
 * application's favorites after each toggle.
 */
package com.solmevia.flips;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class LocationActivity extends AppCompatActivity {
    private Locale locale;
    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final FlipsApplication app = (FlipsApplication)getApplicationContext();
        // The category is resolved first so Utils.setCategoryTheme can run before super.onCreate.
        // With "favorites", getCategory builds the favorites category, and the locale is looked up
        // among those.
        category = app.getCategory(getIntent().getExtras().getString("category"));
        locale = category.findLocale(getIntent().getExtras().getString("locale"));

        Utils.setCategoryTheme(category.name, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_b);

        Log.d("flips", getIntent().getExtras().getString("locale")+"="+locale);
        String news = app.getNewsHelper().findNewsForLocale(locale.id);
        if (news != null) {
            ((TextView)findViewById(R.id.newsView)).setText(news);
            ((TextView)findViewById(R.id.newsView)).setVisibility(View.VISIBLE);
        }
        else
            ((TextView)findViewById(R.id.newsView)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.nameView)).setText(locale.name);
        ((TextView)findViewById(R.id.descView)).setText(locale.text);
        ((TextView)findViewById(R.id.subtitleView)).setText(locale.fullSubtitle);
        // Map needs at least one address. Call follows the singlePhone flag, not whether a phone
        // is present. Homepage needs a parsed homepage.
        findViewById(R.id.buttonMap).setEnabled(locale.addresses.size() > 0);
        findViewById(R.id.buttonCall).setEnabled(locale.singlePhone);
        findViewById(R.id.buttonHomepage).setEnabled(locale.homepage != null);

        ImageView img = (ImageView) findViewById(R.id.location_ad);
        Utils.setImage(img, this, locale.ad);

        findViewById(R.id.separator1).setBackgroundResource(Utils.getCategoryColor(category.name));
        findViewById(R.id.separator2).setBackgroundResource(Utils.getCategoryColor(category.name));
        updateFavButton(app);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    public void showCoupons(View v) {
        Log.d("flips", "showCoupons");
        Intent intent = new Intent(getApplicationContext(), CouponActivity.class);
        intent.putExtra("category", category.name);
        intent.putExtra("locale", locale.id);
        startActivity(intent);
    }


    public void toggleFavorites(View v) {
        Log.d("flips", "toggleFavorites");
        FlipsApplication app = (FlipsApplication)getApplicationContext();
        // toggleFavorite also writes the favorites file, and the label is refreshed afterwards.
        app.toggleFavorite(locale.id);
        updateFavButton(app);
    }

    private void updateFavButton(FlipsApplication app) {
        ((Button)findViewById(R.id.buttonFavorites)).setText(
                app.getFavorites().contains(locale.id) ? "Aus Favoriten" : "Zu Favoriten");
    }


    public void showHomepage(View v) {
        Intent sIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(locale.homepage));
        startActivity(sIntent);
    }

    public void showImage(View v) {
        Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
        intent.putExtra("image", locale.ad);
        startActivity(intent);
    }

    public void callNumber(View v) {
        Intent sIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+locale.phone));
        startActivity(sIntent);
    }

    public void share(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, locale.shareText());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Im XY Buch entdeckt");
        sendIntent.setType("text/plain");

        startActivity(Intent.createChooser(sendIntent, null));
    }

    public void showMap(View v) {
        Intent intent = new Intent(getApplicationContext(), MapActivity.class);
        // The whole Locale travels as a Serializable extra.
        intent.putExtra("locale", locale);
        startActivity(intent);
    }
}
