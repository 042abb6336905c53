/*
 * Lists the coupons of one locale and lets the user mark each as used with a toggle. prepareData
 * resolves the category and locale before anything reads them; it, getCoupons and getContentViewId
 * are protected hooks that a subclass may override. The used state is kept in the application's
 * used-coupon set, keyed by locale.getCouponId. Rows read it when drawn, and couponSelected writes
 * it and saves it.
 */
package com.solmevia.flips;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

public class CouponActivity extends AppCompatActivity {
	protected Category category;
	protected Locale locale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final FlipsApplication app = (FlipsApplication) getApplicationContext();

		// Must run first, because the theme, the header texts and the list all read category and
		// locale.
		prepareData(app);

		Utils.setCategoryTheme(category.name, this);

		setContentView(getContentViewId());

		((TextView) findViewById(R.id.nameView)).setText(locale.name);
		((TextView) findViewById(R.id.subtitleView)).setText(locale.fullSubtitle);

		findViewById(R.id.separator1).setBackgroundResource(Utils.getCategoryColor(category.name));

		final ListView listView = (ListView) findViewById(R.id.couponListView);

		final List<Coupon> coupons = getCoupons();
		final ArrayAdapter<Coupon> adapter = new ArrayAdapter<Coupon>(this, R.layout.coupon_listitem,
				coupons) {
					@Override
					public View getView(int position, View v, ViewGroup parent) {
						if (v == null) {
							LayoutInflater vi = (LayoutInflater) CouponActivity.this
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							v = vi.inflate(R.layout.coupon_listitem, null);
						}

						final Coupon c = coupons.get(position);

						TextView amTV = (TextView) v.findViewById(R.id.couponAmountView);
						amTV.setText(c.amount);
						v.findViewById(R.id.couponAmountView).setBackgroundResource(
								Utils.getCategoryColor(category.name));
						((TextView) v.findViewById(R.id.couponTitleView)).setText(c.title);
						((TextView) v.findViewById(R.id.couponconstrView)).setText(c.constr);
						((TextView) v.findViewById(R.id.couponTextView)).setText(c.text);
						
						ToggleButton t = (ToggleButton) v.findViewById(R.id.toggleButton);
						// The row position is stored on the toggle so couponSelected can find the
						// coupon; it is set on every bind because rows are recycled.
						t.setTag(position);
						
						boolean used = app.getUsedCoupons().contains(locale.getCouponId(c));
						// A checked toggle means the coupon is still available, so the state is
						// the inverse of used.
						t.setChecked(!used);

						updateCouponView(v, c, used);
						
						return v;
					}
				};
		listView.setAdapter(adapter);
	}

	protected List<Coupon> getCoupons() {
		return locale.coupons;
	}

	protected void prepareData(FlipsApplication app) {
		category = app.getCategory(getIntent().getExtras().getString("category"));
		locale = category.findLocale(getIntent().getExtras().getString("locale"));
	}

	protected int getContentViewId() {
		return R.layout.activity_coupon;
	}

	/**
	 * For a used coupon, greys out the texts and shows "eingelöst" in place of the title;
	 * otherwise it restores the normal colours and the title.
	 */
	private void updateCouponView(View v, Coupon o, boolean used) {
		((TextView) v.findViewById(R.id.couponTitleView)).setText(o.title);
		((TextView) v.findViewById(R.id.couponTextView)).setTextColor(getResources().getColor(used ? R.color.gray : R.color.black));
		((TextView) v.findViewById(R.id.couponconstrView)).setTextColor(getResources().getColor(!used ? R.color.black : R.color.gray));
		((TextView) v.findViewById(R.id.couponAmountView)).setTextColor(getResources().getColor(used ? R.color.lightGray : R.color.white));
		if (used)
			((TextView) v.findViewById(R.id.couponTitleView)).setText("eingelöst");
		else 
			((TextView) v.findViewById(R.id.couponTitleView)).setText(o.title);
	}

	/**
	 * Handles a toggle tap by reading the row position from the tag, adding or removing the coupon
	 * id in the used set, persisting it with saveUsed, and restyling the row.
	 */
	public void couponSelected(View v) {
		ToggleButton b = (ToggleButton) v;
		FlipsApplication app = (FlipsApplication) getApplicationContext();
		
		int pos = (Integer) b.getTag();
		Coupon c = getCoupons().get(pos);
		
		String couponId = locale.getCouponId(c);
		
		// a checked toggle means the coupon is still available
		if (b.isChecked())
			app.getUsedCoupons().remove(couponId);
		else
			app.getUsedCoupons().add(couponId);
		app.saveUsed();

		// The toggle's grandparent is taken as the row layout that updateCouponView searches; this
		// depends on that nesting in the row layout.
		updateCouponView((LinearLayout)v.getParent().getParent(), c, !b.isChecked());
	}

	public void couponSelected_old(View v) {
	}
}
