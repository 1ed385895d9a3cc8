/*
 * Robolectric tests of the search flow, run against QueryServer, which answers from
 * stubs/items.txt. A search first fetches the matching names and shows them as a list. Picking a
 * name fetches its category and fills the detail card. A special category gives a hint dialog
 * instead, and an unknown or fixed keyword gives a toast. The last test checks the encode helpers
 * directly, without any server.
 */
package com.vellalin.branch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.vellalin.branch.stubs.Device;
import com.vellalin.branch.stubs.QueryServer;
import com.vellalin.branch.stubs.StorePage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        StorePage.start();
        QueryServer.start();
        Device.settle(() -> activity = Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * The text is typed and the button clicked inside settle. The fetch thread therefore ends, and
     * its toast or list is posted, before this method returns.
     */
    private void search(String keyword) throws Exception {
        Device.settle(() -> {
            ((TextView) activity.findViewById(R.id.text_iput)).setText(keyword);
            activity.findViewById(R.id.soso).performClick();
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheCandidatesAndFillsTheCardWithThePickedOne() throws Exception {
        // The click and the pick return before the server answers, and the answers come after.
        Device.settle(() -> {
            ((TextView) activity.findViewById(R.id.text_iput)).setText("玻璃");
            activity.findViewById(R.id.soso).performClick();
            // While the action runs, the list is still absent, which shows the click does not
            // block. The list appears only after settle joins the thread and idles the looper.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        });
        // ShadowAlertDialog returns the framework AlertDialog, not the support-library class
        // imported above, so the full name is needed.
        android.app.AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选项", shadowOf(list).getTitle().toString());
        CharSequence[] items = shadowOf(list).getItems();
        // The server lists names that contain the keyword, in the order of the data file, so this
        // expected order follows that file.
        assertArrayEquals(new String[] {"玻璃瓶", "玻璃杯"}, new String[] {items[0].toString(), items[1].toString()});
        Device.settle(() -> {
            shadowOf(list).clickOnItem(1);
            // Picking an item starts a second fetch, and the card stays hidden until that fetch
            // completes.
            assertEquals(View.GONE, activity.findViewById(R.id.contentmainCardView1).getVisibility());
        });

        assertEquals("玻璃杯", text(R.id.text_iput));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentmainCardView1).getVisibility());
        // The category comes from the name's TrashQuery page, and it selects the same title colour
        // and icon as the second category card.
        assertEquals("玻璃杯属于可回收物", text(R.id.tit1));
        assertTrue(text(R.id.text1).startsWith("可回收物是指"));
        assertEquals("可回收物投放要求", text(R.id.tit3));
        assertEquals(Color.parseColor("#00457C"), ((TextView) activity.findViewById(R.id.tit1)).getCurrentTextColor());
        ImageView icon = (ImageView) activity.findViewById(R.id.main_cardimg);
        assertEquals(R.drawable.ico_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void specialCategoryShowsAHintAndHidesTheCard() throws Exception {
        // Opening a card first makes it visible, so the later GONE proves that the hint hides the
        // card, not merely that it never showed.
        activity.findViewById(R.id.main_card2).performClick();
        search("沙发");
        Device.settle(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0));

        // The hint is cast to the support AlertDialog and is the newest dialog, coming after the
        // candidate list.
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(((TextView) hint.findViewById(android.R.id.message)).getText().toString()
            .startsWith("你查询的旧沙发属于大件垃圾，"));
        assertEquals(View.GONE, activity.findViewById(R.id.contentmainCardView1).getVisibility());
    }

    @Test
    public void unknownAndFixedKeywordsAnswerWithAToastAndNoList() throws Exception {
        // When no name matches, the server replies with a null list, and the app answers with a
        // toast.
        search("月亮石");
        assertEquals("未知垃圾，换个关键词试试", ShadowToast.getTextOfLatestToast());
        search("华为");
        assertEquals("买买买", ShadowToast.getTextOfLatestToast());
        // Robolectric resets the shadow state between tests, so a null here means neither search
        // opened a list.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void encodeRules() {
        // stobm writes each UTF-8 byte as an upper-case %XX escape, and this includes the % sign
        // itself. A surrogate pair becomes four bytes.
        assertEquals("%E7%8E%BB%E7%92%83%25", encode.stobm("玻璃%"));
        assertEquals("%F0%9F%98%80", encode.stobm("\uD83D\uDE00"));
        assertEquals("€玻璃", encode.sutf8to("%E2%82%AC%E7%8E%BB%E7%92%83"));
        assertEquals("b", encode.sj("]a[b]c", "[", "]"));
        assertNull(encode.sj("abc", "[", "]"));
        assertNull(encode.sj("a[bc", "[", "]"));
    }
}
