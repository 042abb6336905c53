/*
 * Base for the Robolectric tests. It reaches the application, starts activities through their full
 * lifecycle, follows the intent an activity started, runs the main looper and the serial AsyncTask
 * executor, and sends fake taps to grids and lists. A test usually chains these steps: a tap
 * records the next intent on the activity's shadow, and follow checks that intent and starts it.
 * An optional local HTTP server plays the content server, and stopServer shuts it down after each
 * test.
 */
package com.solmevia.flips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does and reaches screens by their taps and intents.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private HttpServer server;

    /** A content server on the configured port that answers each path with its body, else 404. */
    void serve(final Map<String, byte[]> bodies) throws Exception {
        // The port comes from the server_url resource, so URLs built from it, such as
        // UpdateManager.IMAGE_DIR, reach this server. A backlog of 0 leaves the queue size to the
        // system.
        server = HttpServer.create(new InetSocketAddress("localhost", Uri.parse(app().getString(R.string.server_url)).getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // A 404 is sent with length -1, meaning no body. A 200 is sent with the exact byte
            // count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            // Closing ends the exchange, so the client sees the response as complete.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    static FlipsApplication app() {
        return (FlipsApplication) RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, resume and makes the activity visible, so its views are laid
        // out before the test reads them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static MainActivity home() {
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** The activity that the last tap started, started in turn. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Each call takes the intent off the shadow's queue. A second follow sees the next intent,
        // and with no intent left this throws on the null.
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the AsyncTasks started so far (they run one after another), then runs their results. */
    static void finishBackground() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        // The serial executor runs tasks one at a time in the order given. This empty task
        // therefore completes only after the doInBackground of every task queued before it, and
        // the wait is capped at 20 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(20, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, so it runs only here.
        idle();
    }

    /** A finger's tap on the grid's row at the adapter position. */
    static void tapGrid(RecyclerView grid, int position) {
        View child = grid.getLayoutManager().findViewByPosition(position);
        // This is the child's centre in the grid's own coordinates, the same space
        // findChildViewUnder works in.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP at the same point 50 ms apart is what GestureDetector reports as a
        // single tap up, which RecyclerItemClickListener turns into onItemClick.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tapRow(ListView list, int position) {
        // getChildAt counts only the visible children. For example, position 5 with the first
        // visible position at 3 is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
