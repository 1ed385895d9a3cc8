/*
 * Robolectric tests of MainActivity's four category cards and its toolbar menu. Before each test,
 * StorePage serves the version page and the activity launches inside Device.settle. Settle waits
 * for the threads the launch starts and runs what they post to the main thread, so every assertion
 * sees a finished first screen. The two tests share no state, because each one builds its own
 * activity.
 */
package com.vellalin.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.vellalin.branch.stubs.Device;
import com.vellalin.branch.stubs.StorePage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardsAndMenuTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        StorePage.start();
        // If an exception ends a worker thread during the launch, settle throws an AssertionError
        // and the test fails here rather than later.
        Device.settle(() -> activity = Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void eachCategoryCardFillsAndShowsTheDetailCard() {
        // The four arrays are parallel, so index i pairs a card with its expected title, icon and
        // colour.
        int[] cards = {R.id.main_card1, R.id.main_card2, R.id.main_card3, R.id.main_card4};
        String[] names = {"有害垃圾", "可回收物", "湿垃圾", "干垃圾"};
        int[] icons = {R.drawable.ico_1, R.drawable.ico_2, R.drawable.ico_3, R.drawable.ico_4};
        String[] colors = {"#D73723", "#00457C", "#653F34", "#2A2925"};
        for (int i = 0; i < cards.length; i++) {
            // All four cards fill the same detail card, so each pass checks that the card was
            // refilled, not only that it became visible.
            activity.findViewById(cards[i]).performClick();
            TextView title = (TextView) activity.findViewById(R.id.tit1);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.contentmainCardView1).getVisibility());
            assertEquals(names[i], title.getText().toString());
            assertEquals(names[i] + "主要包括", ((TextView) activity.findViewById(R.id.tit2)).getText().toString());
            assertEquals(Color.parseColor(colors[i]), title.getCurrentTextColor());
            ImageView icon = (ImageView) activity.findViewById(R.id.main_cardimg);
            // getCreatedFromResId checks the resource the drawable was built from, which is a
            // stronger check than comparing the images themselves.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Fires a menu item, idles the main looper so that the dialog it opens is shown, and returns
     * that dialog's message text. It depends on the item opening a dialog, since otherwise the
     * latest dialog is an older one or none at all.
     */
    private String pick(int item) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void menuItemsShowTheirDialogsAndOpenTheirLinks() {
        assertTrue(pick(R.id.action_about).startsWith("1、请输入垃圾正确的中文名称"));
        // The newest dialog is read each time, so the dialog left over from the first call does
        // not affect this check.
        assertTrue(pick(R.id.meun_about_us).startsWith("本软件仅用于技术交流"));

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.meun_link, 0);
        // getNextStartedActivity returns the recorded intent and removes it, so the next read sees
        // only later starts.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://trash.lhsr.cn/sites/feiguan/trashTypes_3/TrashQuery.aspx", link.getDataString());

        menu.performIdentifierAction(R.id.qq_add, 0);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789",
            shadowOf(activity).getNextStartedActivity().getDataString());
        // Once checkActivities(true) is set, Robolectric refuses intents that no installed
        // activity can handle. The same menu item then fails, and the test reads the toast the app
        // shows in that case.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.qq_add, 0);
        assertEquals("请检查是否安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
