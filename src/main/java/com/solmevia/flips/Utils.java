/*
 * Maps category names to colour, card image, theme, badge and title resources, and loads images
 * into ImageViews from a bundled drawable, a cached file or a download. Each category lookup is an
 * exact string match, escaped sequences included, and falls back to a fixed default when the name
 * is absent. The remaining helpers format distances for display and report whether a connected
 * network exists.
 */
package com.solmevia.flips;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public class Utils {

    /**
     * Each map is an anonymous HashMap subclass filled once when the class loads. This map, the
     * card image map and categoryThemes share one set of six keys, while categoryImages,
     * categoryTitles and categoryBages use a different key set, so a name found in one group can
     * miss in the other.
     */
    private static Map<String, Integer> categoryColors = new HashMap<String, Integer>(){{
        put("Essen & Genuss",R.color.colorEssen);
        put("schnell & lecker",R.color.colorSchnell);
        put("Cafe\u0301 \u2022 Bistro \u2022 Bar",R.color.colorCafe);
        put("Freizeit & Familie",R.color.colorFreizeit);
        put("Ko\u0308rper & Geist",R.color.colorWellness);
        put("Einkaufen",R.color.colorEinkaufen);
    }};

    private static Map<String, Integer> _categoryCardImages = new HashMap<String, Integer>(){{
        put("Essen & Genuss",R.drawable.category_essen);
        put("schnell & lecker",R.drawable.category_schnell);
        put("Cafe\u0301 \u2022 Bistro \u2022 Bar",R.drawable.category_cafe);
        put("Freizeit & Familie",R.drawable.category_freizeit);
        put("Ko\u0308rper & Geist",R.drawable.category_koerper);
        put("Einkaufen",R.drawable.category_einkaufen);
    }};

    /**
     * Returns colorEssen when the name is null or absent, so the result is never null and callers
     * can unbox it directly.
     */
    public static Integer getCategoryColor(String name) {
        Integer res = categoryColors.get(name);
        if(res == null) {
            res = R.color.colorEssen;
        }
        return res;
    }

    /**
     * Same lookup pattern as getCategoryColor, with category_essen as the fallback.
     */
    public static Integer getCategoryCardImages(String name) {
        Integer res = _categoryCardImages.get(name);
        if(res == null) {
            res = R.drawable.category_essen;
        }
        return res;
    }


    /**
     * Builds a fresh Resources over the activity's assets with the current display metrics and no
     * explicit configuration; setImage uses it only to resolve drawable names.
     */
    public static Resources getResources(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new Resources(activity.getAssets(), metrics, null);
    }

    /**
     * Removes every .jpg and .png occurrence, so "photo.png" becomes "photo", then looks for a
     * drawable of that name in the given package. getIdentifier returns 0 when nothing matches,
     * which setImage reads as not bundled.
     */
    private static int findResource(Resources resources, String image) {
        String name = image.replace(".jpg","");
        name = name.replace(".png", "");
        return resources.getIdentifier(name , "drawable", "com.solmevia.bmy_muc");
    }

    /**
     * Tries three sources in order: a bundled drawable of that name, then a file of that name in
     * the cache directory, then a background download from UpdateManager.IMAGE_DIR into that file.
     * It has to be called on the UI thread, because the first two branches set the view directly.
     */
    public static void setImage(final ImageView img, final Activity activity, final String imageName) {
        Resources resources = getResources(activity);

        int imageid = findResource(resources, imageName);

        if(imageid == 0) {

            final File f = new File(activity.getCacheDir(), imageName);
            if(f.exists()) {
                Log.d("flisp", "load from cache "+imageName);
                Bitmap image = BitmapFactory.decodeFile(f.getAbsolutePath());
                img.setImageBitmap(image);
            } else {
                Log.d("flisp", "load from url "+imageName);
                // Placeholder shown until the download finishes; if the download fails, the task
                // yields null and the placeholder stays.
                img.setImageResource(R.drawable.w);
                AsyncTask<Void,Void,Bitmap> at = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        Bitmap bitmap = null;
                        try {
                            URL url = new URL(UpdateManager.IMAGE_DIR+imageName);
                            download(url, f);
                            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        if(result != null) {
                            img.setImageBitmap(result);
                        }
                    }
                };
                at.execute();
            }
        } else {
            Log.d("flisp", "load image resource "+imageName+" "+imageid);
            img.setImageResource(imageid);
        }
    }


    /**
     * Reads the whole response into memory before opening the target file, so a failure while
     * reading leaves no partial file that setImage would later take for a cached image. The buffer
     * starts at 5000 bytes and grows as bytes are appended one at a time.
     */
    static void download(URL url, File file) throws Exception {
        URLConnection ucon = url.openConnection();

        InputStream is = ucon.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);

        ByteArrayBuffer baf = new ByteArrayBuffer(5000);
        int current = 0;
        try {
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
        } finally {
            bis.close();
        }

        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(baf.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        Log.d("flips", "download successfull  "+url+" to "+file);
    }

    /**
     * Truncates to whole metres, rounds down to tens below 100 and to hundreds below 1000, and
     * above that shows kilometres with one decimal and a comma. For example, 57.9 gives "50 m",
     * 345 gives "300 m" and 1234 gives "1,2 km". An input of 99.9 still gives "90 m", because the
     * cast drops the fraction first.
     */
    public static String formatDistance(float distance) {
        String s;
        int meters = (int) distance;
        if(meters <100) {
            int v = meters/10;
            v*=10;
            s = v +" m";
        } else if(meters <1000){
            int v = meters/100;
            v*=100;
            s = v +" m";
        } else {
            // The pattern always prints one fraction digit, and the separator is forced to a comma
            // whatever the default locale uses.
            DecimalFormat f = new DecimalFormat("#.0");
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator(',');
            f.setDecimalFormatSymbols(dfs);
            double v = meters/1000.0;
            s = f.format(v)+" km";
        }
        return s;
    }

    /**
     * Looks the category up in the map the caller passes and falls back to bage_gastro when that
     * map has no entry.
     */
    public static void setBageImage(Resources resources, String categoryName, ImageView imageView, Map<String,Integer> images) {
        Integer res_id = images.get(categoryName);
        if(res_id != null) {
            imageView.setImageDrawable(resources.getDrawable(res_id));
        } else {
            imageView.setImageResource(R.drawable.bage_gastro);
        }
    }


    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is none.
     */
    public static boolean isNetworkAvailable(MainActivity mainActivity) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Activity.setTheme affects only views inflated after the call, so this has to run before
     * setContentView. categoryThemes is declared further down, but every static initialiser
     * finishes before any static method can run.
     */
    public static void setCategoryTheme(String cat, Activity activity) {
        Integer theme = categoryThemes.get(cat);
        if(theme == null) {
            theme = R.style.AppTheme_Default;
        }
        activity.setTheme(theme);
    }

    public static Map<String,Integer> categoryThemes = new HashMap<String, Integer>(){{
        put("Essen & Genuss",R.style.AppTheme_Essen);
        put("schnell & lecker",R.style.AppTheme_Schnell);
        put("Cafe\u0301 \u2022 Bistro \u2022 Bar",R.style.AppTheme_Cafe);
        put("Freizeit & Familie",R.style.AppTheme_Freizeit);
        put("Ko\u0308rper & Geist",R.style.AppTheme_Wellness);
        put("Einkaufen",R.style.AppTheme_Einkaufen);
    }};

    public static Map<String, Integer> _bigCategoryImages = new HashMap<String, Integer>(){{
        put("Essen & Genuss",R.drawable.gastro_b);
        put("schnell & lecker",R.drawable.kultur_b);
        put("Cafe\u0301 \u2022 Bistro \u2022 Bar",R.drawable.schnell_b);
        put("Freizeit & Familie",R.drawable.cafe_b);
        put("Ko\u0308rper & Geist",R.drawable.bar_b);
        put("Einkaufen",R.drawable.einkaufen_b);
    }};

    public static Map<String, Integer> categoryImages = new HashMap<String, Integer>(){{
        put("Gastro",R.drawable.gastro);
        put("schnell & lecker",R.drawable.schnell);
        put("Caf\u00e9",R.drawable.cafe);
        put("Bar",R.drawable.bar);
        put("Freizeit",R.drawable.freizeit);
        put("Wellness",R.drawable.wellness);
        put("Kultur",R.drawable.kultur);
        put("Einkaufen",R.drawable.einkaufen);
    }};

    public static Map<String, Integer> categoryTitles = new HashMap<String, Integer>(){{
        put("Gastro",R.drawable.title_gastro);
        put("schnell & lecker",R.drawable.title_gastro);
        put("Caf\u00e9",R.drawable.title_gastro);
        put("Bar",R.drawable.title_gastro);
        put("Freizeit",R.drawable.title_freizeit);
        put("Wellness",R.drawable.title_wellness);
        put("Kultur",R.drawable.title_freizeit);
        put("Einkaufen",R.drawable.title_einkaufen);
    }};
    public static Map<String, Integer> categoryBages = new HashMap<String, Integer>(){{
        put("Gastro",R.drawable.bage_gastro);
        put("schnell & lecker",R.drawable.bage_gastro);
        put("Caf\u00e9",R.drawable.bage_gastro);
        put("Bar",R.drawable.bage_gastro);
        put("Freizeit",R.drawable.bage_freizeit);
        put("Wellness",R.drawable.bage_wellness);
        put("Kultur",R.drawable.bage_einkaufen);
        put("Einkaufen",R.drawable.bage_einkaufen);
    }};

}
