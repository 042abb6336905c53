package com.solmevia.flips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * MainActivity.onStart runs UpdateManager.testUpdate against a content server on the configured
 * port.
 */
public class UpdateTest extends AppTestBase {
    private HttpServer server;

    /** Serves path to body, with 404 for the rest. */
    private void serve(final String... pathsAndBodies) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", Uri.parse(app().getString(R.string.server_url)).getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] body = null;
            for (int i = 0; i < pathsAndBodies.length; i += 2)
                if (exchange.getRequestURI().getPath().equals(pathsAndBodies[i]))
                    body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    private static String recentNews() {
        return "[{\"_id\":\"n9\",\"date\":{\"$date\":" + System.currentTimeMillis() + "},\"location_id\":\"s1\",\"body\":\"Neu\"}]";
    }

    private static List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (Category c : app().getCategories())
            names.add(c.name);
        return names;
    }

    private static String counter(RecyclerView grid) {
        View badge = grid.getChildAt(3).findViewById(R.id.counterView);
        return badge.getVisibility() == View.VISIBLE ? text(badge, R.id.counterView) : "";
    }

    @Test
    public void updateRefreshesGridAndNewsCounterAndNextStartLoadsIt() throws Exception {
        serve("/categories.json", new String(Files.readAllBytes(Paths.get("stubs/server/categories.json")), StandardCharsets.UTF_8),
                "/news.json", recentNews());
        RecyclerView grid = home().findViewById(R.id.grid);
        finishBackground();
        // "schnell & lecker" is new on the server
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("schnell & lecker", text(grid.getChildAt(5), R.id.nameTextView));
        assertEquals("1", counter(grid));

        app().onCreate();
        assertEquals(4, app().getCategories().size());
        assertEquals("Falafel Eck", app().getCategory("schnell & lecker").locales.get(0).name);
        assertEquals("n9", app().getNewsHelper().findNewNewsIds().iterator().next());
    }

    @Test
    public void serverDownKeepsDataAndGrid() throws Exception {
        RecyclerView grid = home().findViewById(R.id.grid);
        finishBackground();
        assertEquals(6, grid.getAdapter().getItemCount());
        app().onCreate();
        assertEquals("[Essen & Genuss, Freizeit & Familie, Einkaufen]", categoryNames().toString());
        assertEquals(2, app().getNewsHelper().getNews().length());
    }

    @Test
    public void malformedCategoriesAreNotKeptWhileGoodNewsAre() throws Exception {
        serve("/categories.json", "[{\"name\":\"Kaputt\"}]", "/news.json", recentNews());
        RecyclerView grid = home().findViewById(R.id.grid);
        finishBackground();
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("1", counter(grid));

        app().onCreate();
        assertEquals("[Essen & Genuss, Freizeit & Familie, Einkaufen]", categoryNames().toString());
        assertFalse(app().getFileStreamPath("categories.json").exists());
        assertEquals("n9", app().getNewsHelper().getNews().getJSONObject(0).getString("_id"));
    }
}
