package com.solmevia.flips;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;

/**
 * Categories and news: the last download from the content server, kept in the app's files, or
 * before any download the copy bundled in the assets. Both are JSON arrays under the same names
 * on the server, in the files and in the assets.
 */
public class UpdateManager {
    private static final String CATEGORIES = "categories.json";
    private static final String NEWS = "news.json";

    /**
     * The content server's image folder, from the server_url setting.
     */
    public static String IMAGE_DIR;

    private final FlipsApplication app;
    private final String serverUrl;

    public UpdateManager(FlipsApplication app) {
        this.app = app;
        serverUrl = app.getString(R.string.server_url);
        IMAGE_DIR = serverUrl + "images/";
    }

    public List<Category> getCategories() throws Exception {
        return Category.create(read(CATEGORIES));
    }

    public JSONArray getNews() throws Exception {
        return read(NEWS);
    }

    public SharedPreferences getSharedPreferences() {
        return app.getSharedPreferences("flips", Context.MODE_PRIVATE);
    }

    /**
     * Without a network nothing happens. Otherwise categories and news are fetched in the
     * background. Each one that arrives whole is kept, the app loads it as at start, and the home
     * grid gets the app's categories and news; a failed one keeps what was there.
     */
    public void testUpdate(final MainActivity activity) {
        if (!Utils.isNetworkAvailable(activity))
            return;
        new AsyncTask<Void, Void, Void>() {
            List<Category> categories;
            JSONArray news;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    JSONArray json = fetch(CATEGORIES);
                    categories = Category.create(json);
                    keep(CATEGORIES);
                } catch (Exception e) {
                    Log.e("flips", "can't update categories", e);
                }
                try {
                    news = fetch(NEWS);
                    keep(NEWS);
                } catch (Exception e) {
                    Log.e("flips", "can't update news", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (categories != null || news != null)
                    app.loadData();
                if (categories != null)
                    activity.updateCategories(app.getCategories());
                if (news != null)
                    activity.updateNews(app.getNewsHelper().getNews());
            }
        }.execute();
    }

    /**
     * Downloads into a temporary file and parses it. Only keep makes it the data that loads.
     */
    private JSONArray fetch(String name) throws Exception {
        File tmp = app.getFileStreamPath(name + ".tmp");
        Utils.download(new URL(serverUrl + name), tmp);
        return parse(new FileInputStream(tmp));
    }

    private void keep(String name) throws Exception {
        if (!app.getFileStreamPath(name + ".tmp").renameTo(app.getFileStreamPath(name)))
            throw new Exception("can't keep " + name);
    }

    private JSONArray read(String name) throws Exception {
        File f = app.getFileStreamPath(name);
        return parse(f.exists() ? new FileInputStream(f) : app.getAssets().open(name));
    }

    private static JSONArray parse(InputStream in) throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return new JSONArray(sb.toString());
        } finally {
            r.close();
        }
    }
}
