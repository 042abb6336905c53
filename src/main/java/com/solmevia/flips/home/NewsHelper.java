/*
 * Holds the latest news as a JSON array set from outside, and keeps the ids of read news in a
 * string set in the UpdateManager's shared preferences. findNewNewsIds checks recent items against
 * that set, markAsReaded adds to it and resetNews clears it, so all recent items count as new
 * again. At SDK 11 and below no news is ever reported as new and marking does nothing.
 */
package com.solmevia.flips.home;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.solmevia.flips.Category;
import com.solmevia.flips.FlipsApplication;
import com.solmevia.flips.Locale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsHelper {

    private FlipsApplication application;
	private JSONArray news = new JSONArray();

	public NewsHelper(FlipsApplication application) {
        this.application = application;
	}

	public JSONArray getNews() {
		return news;
	}

	public void setNews(JSONArray news) {
		this.news = news;
	}
	
	public void resetNews() {
		application.getUpdateManager().getSharedPreferences().edit().remove("readed_news").commit();
	}
 	
	
	/**
	 * Collects the _id of each item whose date.$date value, read as epoch milliseconds, is later
	 * than five days ago (432,000,000 ms) and that is not in the read set. Items without a date
	 * are skipped. A malformed item ends the scan, and the ids found so far are returned.
	 */
	public Collection<String> findNewNewsIds() {
		Collection<String> newids;
		if(Build.VERSION.SDK_INT <= 11) { 
			newids= new ArrayList<>();
		} else {
			
			newids = new ArrayList<>();

			Set<String> readedNews = application.getUpdateManager().getSharedPreferences().getStringSet("readed_news", new HashSet<String>());
		
			try {
				Date d = new Date();
				Date oldDate = new Date(d.getTime()-1000l*3600*24*5); // 5 days backward
				for(int i=0;i<news.length();i++) {
					JSONObject item = news.getJSONObject(i);
					if(item.has("date")) {
						Date date = new Date(item.getJSONObject("date").getLong("$date"));
						if(date.after(oldDate)) {
							String id = item.getString("_id");
							if(!readedNews.contains(id)) {
								newids.add(id);
							}
						}
					}
				}
			} catch (JSONException e) {
				Log.e("flips","cant findNewNewsIds",e);
			}
		}
		return newids;
	}

	/**
	 * Returns the first locale, across all categories, whose id equals the JSON's location_id.
	 * Returns null when the key is absent, nothing matches or the JSON is malformed.
	 */
	public Locale findLocale(JSONObject json) {
		try {
			if(json.has("location_id")) {
				String locId = json.getString("location_id");
				for(Category cat : application.getCategories()) {
					for(Locale locale : cat.locales) {
						if(locale.id.equals(locId)) {
							return locale;
						}
					}
				}
			}
		} catch (JSONException e) {
			Log.e("flips","findLocale",e);
		}
		return null;
	}

	/**
	 * Bodies "A" and "B" for the same location give A, a blank line, *****, a blank line, then B.
	 * Returns null when there are none, and locationId must not be null.
	 */
	public String findNewsForLocale(String locationId) {
		List<String> lnews = new ArrayList<>();
		try {
			for (int i = 0; i < news.length(); i++) {
				JSONObject item = news.getJSONObject(i);
				if (item.has("location_id") && item.has("body")) {
					String locId = item.getString("location_id");
					if (locationId.equals(locId)) {
						lnews.add(item.getString("body"));
					}
				}
			}
		} catch (JSONException e) {
			Log.e("flips","findLocale",e);
		}
		return lnews.isEmpty()?null:TextUtils.join("\n\n*****\n\n", lnews);
	}
	
	public void markAsReaded(Collection<String> newnewsIds) {
		if(Build.VERSION.SDK_INT > 11) { 
			Log.d("flips","markAsReaded "+newnewsIds);
			SharedPreferences prefs = application.getUpdateManager().getSharedPreferences();
			// copy: the set returned by getStringSet must not be modified in place
			Set<String> readedNews = new HashSet<String>(prefs.getStringSet("readed_news", new HashSet<String>()));
			// The set absorbs duplicates, so marking the same id twice does no harm; commit writes
			// synchronously.
			readedNews.addAll(newnewsIds);
			prefs.edit().putStringSet("readed_news" , readedNews).commit();
		}
	}
}
