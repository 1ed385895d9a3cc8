/*
 * Robolectric tests of the app's start. They cover the first screen, a start with no network, and
 * the update dialog that appears when StorePage publishes a newer version. StorePage binds only
 * once for each JVM, so its server outlives each test, and it reads store.version on every
 * request. The tests change that property and the held latch, and @After puts both back.
 */
package com.vellalin.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.vellalin.branch.stubs.Device;
import com.vellalin.branch.stubs.StorePage;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void serve() throws Exception {
        StorePage.start();
    }

    @After
    public void unpublish() {
        // Without this, the published version would stay newer than the installed one for the
        // later tests, and each of their starts would open the update dialog.
        System.clearProperty("store.version");
        // This releases a request still waiting if a test failed before opening the latch, since
        // otherwise that request would wait up to ten seconds.
        StorePage.held.countDown();
    }

    private MainActivity start() throws Exception {
        // A one-element array holds the activity, because the lambda cannot assign a local
        // variable.
        MainActivity[] started = new MainActivity[1];
        Device.settle(() -> started[0] = Robolectric.buildActivity(MainActivity.class).setup().get());
        return started[0];
    }

    @Test
    public void startShowsTheFirstScreenAndNoUpdateForTheInstalledVersion() throws Exception {
        MainActivity activity = start();

        assertEquals("V1.0", ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle().toString());
        TextView intro = (TextView) activity.findViewById(R.id.content_mainTextView);
        assertTrue(intro.getText().toString().startsWith("鼓励将可回收物卖入废品回收系统"));
        assertEquals(View.GONE, activity.findViewById(R.id.contentmainCardView1).getVisibility());
        // The card images are square, with each side a fifth of the display width after integer
        // division. For example, a 720-pixel-wide display gives 144.
        int fifth = activity.getWindowManager().getDefaultDisplay().getWidth() / 5;
        for (int id : new int[] {R.id.main_card1_img, R.id.main_card2_img, R.id.main_card3_img, R.id.main_card4_img}) {
            ViewGroup.LayoutParams size = activity.findViewById(id).getLayoutParams();
            assertEquals(fifth, size.width);
            assertEquals(fifth, size.height);
        }
        // The published version, 1.0 by default, matches the installed one, so no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startWithoutANetworkShowsTheFirstScreenAndNoDialog() throws Exception {
        ProxySelector network = ProxySelector.getDefault();
        // A selector that throws makes each HTTP connection fail when it chooses a proxy, so the
        // start's store fetch fails. If that failure ended a worker thread, settle would throw.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                throw new IllegalArgumentException("no network");
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            assertEquals("V1.0", ((Toolbar) start().findViewById(R.id.toolbar)).getSubtitle().toString());
        } finally {
            // The real selector is restored in finally, so the other tests still reach the local
            // servers.
            ProxySelector.setDefault(network);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerPublishedVersionOffersTheStorePageWithoutHoldingUpTheStart() throws Exception {
        System.setProperty("store.version", "1.1");
        // A closed latch holds back the store page until the action below opens it.
        StorePage.held = new CountDownLatch(1);
        MainActivity[] launched = new MainActivity[1];
        Device.settle(() -> {
            launched[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The activity is set up while the page is still held, so the absence of a dialog here
            // shows that the start did not wait for the page.
            assertNull(ShadowDialog.getLatestDialog());
            // The latch is opened inside the action so that settle's join on the fetch thread can
            // finish.
            StorePage.held.countDown();
        });
        MainActivity activity = launched[0];

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("软件有更新，新版本是 V1.1",
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the store page through a VIEW intent. After the looper is
        // idled, that intent is recorded on the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.coolapk.com/apk/com.vellalin.branch", started.getDataString());
    }
}
