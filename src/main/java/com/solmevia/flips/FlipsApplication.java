/*
 * Holds the app's data for every activity, which reaches it via getApplicationContext. On start it
 * reads used-coupon ids and favorite locale ids from private files, one per line, and asks
 * UpdateManager for categories and news. The getters hand out the live lists, so changes callers
 * make persist at the next save. Each save rewrites its whole file from the in-memory list.
 * getCategory also builds the favorites view on demand from the current favorites.
 */
package com.solmevia.flips;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.solmevia.flips.home.NewsHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlipsApplication extends Application {
    private static final String USED_COUPONS_PROPERTIES = "used_coupons2019.properties";
    private static final String FAVORITES = "favorites2019.properties";
    /**
     * MainActivity reads this flag to decide whether the district tile exists and how many
     * function tiles come before the categories.
     */
    public static boolean showDistricts = false;
    private UpdateManager updateManager;
    private List<Category> categories = new ArrayList<>();
    private List<String> usedCoupons = new ArrayList<>();
    private List<String> favorites = new ArrayList<>();
    public Category selectedCategory;
    private NewsHelper newsHelper;

    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateManager = new UpdateManager(this);
        newsHelper = new NewsHelper(this);

        Log.d("flips", "start");
        // Each load catches its own failure. If getCategories throws, categories keeps its last
        // list, empty at start.
        loadUsedCoupons();
        loadData();
        loadFavorites();
    }

    /**
     * Also called by UpdateManager once it has kept a download.
     */
    void loadData() {
        try {
            categories = updateManager.getCategories();
            // Each locale is stamped with its owning category's name, replacing the "cat" value
            // parsed in Locale.create.
            for (Category c : categories) {
                for (Locale l : c.locales) {
                    l.category = c.name;
                }
            }
        } catch (Exception e) {
            Log.e("flips", "cant't load categories", e);
        }
        // News is loaded in its own try, so a category failure does not skip news and a news
        // failure does not lose categories.
        try {
            newsHelper.setNews(updateManager.getNews());
        } catch (Exception e) {
            Log.e("flips", "cant't load categories", e);
        }
    }

    private void loadUsedCoupons() {
        // Clearing first keeps a reload from duplicating entries.
        usedCoupons.clear();
        try {
            File f = getApplicationContext().getFileStreamPath(USED_COUPONS_PROPERTIES);
            if (f.exists()) {
                FileInputStream in = getApplicationContext().openFileInput(USED_COUPONS_PROPERTIES);
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader r = new BufferedReader(isr);
                String strLine;
                while ((strLine = r.readLine()) != null) {
                    // Blank lines are skipped, which drops the empty first line that saveUsed
                    // writes.
                    if (strLine != null && strLine.trim().length() > 0)
                        usedCoupons.add(strLine);
                }
                r.close();
                isr.close();
                in.close();
            } else {
                Log.i("flips", "used file not exists");
            }
        } catch (Exception e) {
            Log.e("flips", "can't load used", e);
        }
    }

    public List<String> getUsedCoupons() {
        return usedCoupons;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category getCategory(String name) {
        // "favorites" is a reserved name that yields a fresh category built from the current
        // favorites on each call. Other names are found by linear search, with null when none
        // matches.
        if (!name.equals("favorites")) {
            for (Category c : categories) {
                if (c.name.equals(name)) {
                    return c;
                }
            }
        } else {
            Category c = Category.createFavorites();
            for (Category item : categories) {
                for (Locale l : item.locales) {
                    // favorites holds locale ids. A locale whose id appears in several categories
                    // is added once for each of them.
                    if (favorites.contains(l.id))
                        c.locales.add(l);
                }
            }
            // Favorites are ordered by name, ignoring case.
            Collections.sort(c.locales, new Comparator<Locale>() {
                @Override
                public int compare(Locale locale, Locale t1) {
                    return locale.name.compareToIgnoreCase(t1.name);
                }
            });
            return c;
        }
        return null;
    }

    public void saveUsed() {
        try {
            // MODE_PRIVATE replaces the previous content, so the file mirrors the list as it
            // stands at this call.
            FileOutputStream out = getApplicationContext().openFileOutput(USED_COUPONS_PROPERTIES, Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(out);
            BufferedWriter bw = new BufferedWriter(writer);
            // The leading empty line is harmless because loadUsedCoupons and loadFavorites ignore
            // blank lines.
            bw.write("\n");
            for (String s : getUsedCoupons()) {
                bw.write(s);
                bw.write("\n");
            }
            bw.close();
            writer.close();
            out.close();
        } catch (Exception e) {
            Log.e("flips", "can't save used", e);
        }
    }

    public List<String> getFavorites() {
        return favorites;
    }

    private void loadFavorites() {
        favorites.clear();
        try {
            File f = getApplicationContext().getFileStreamPath(FAVORITES);
            if (f.exists()) {
                FileInputStream in = getApplicationContext().openFileInput(FAVORITES);
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader r = new BufferedReader(isr);
                String strLine;
                while ((strLine = r.readLine()) != null) {
                    if (strLine != null && strLine.trim().length() > 0)
                        favorites.add(strLine);
                }
                r.close();
                isr.close();
                in.close();
            } else {
                Log.i("flips", "favorites file not exists");
            }
        } catch (Exception e) {
            Log.e("flips", "can't load favorites", e);
        }
    }

    public void saveFavorites() {
        try {
            // Same format as saveUsed, which loadFavorites reads back line by line.
            FileOutputStream out = getApplicationContext().openFileOutput(FAVORITES, Context.MODE_PRIVATE);
            OutputStreamWriter writer = new OutputStreamWriter(out);
            BufferedWriter bw = new BufferedWriter(writer);
            bw.write("\n");
            for (String s : getFavorites()) {
                bw.write(s);
                bw.write("\n");
            }
            bw.close();
            writer.close();
            out.close();
        } catch (Exception e) {
            Log.e("flips", "can't save used", e);
        }
    }

    public void toggleFavorite(String locId) {
        // remove(Object) drops the first equal id, and the change is written to disk at once.
        if (favorites.contains(locId))
            favorites.remove(locId);
        else
            favorites.add(locId);
        saveFavorites();
    }

    public NewsHelper getNewsHelper() {
        return newsHelper;
    }
}
