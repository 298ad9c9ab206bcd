/*
 * Tests the park search screen. One character sends no request, which is checked in TestBackend's
 * log. Two characters return one park with the match highlighted. Another load ends with the
 * no-more-data toast. Choosing the row stores its latitude and finishes the screen.
 */
package com.ixtetor.belroza.near.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.near.parking.NearbyPark;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.database.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.ixtetor.belroza.mine.MineTests.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    /** One character sends nothing; from two on the names are searched, highlighted, paged; a choice moves the map. */
    @Test
    public void searchesFromTwoCharactersAndMovesTheMapToTheChoice() throws Exception {
        TestBackend.login("13800000003");
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        RecyclerView list = search.findViewById(R.id.public_rv);
        input.setText("龙");
        // Advances the main looper 500 ms, so a delayed request would already be in the log.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(TestBackend.log().contains("\"sample\":\"龙\""));

        input.setText("龙头");
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Lets the list bind its first row before the row's views are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_park_name);
        Spanned shown = (Spanned) name.getText();
        assertEquals("龙头寺公园停车场", shown.toString());
        // Expects exactly one TextAppearanceSpan, over characters 0 to 2: the two typed characters
        // at the start of the name.
        TextAppearanceSpan[] keys = shown.getSpans(0, shown.length(), TextAppearanceSpan.class);
        assertTrue(keys.length == 1 && shown.getSpanStart(keys[0]) == 0 && shown.getSpanEnd(keys[0]) == 2);

        // The next load finds nothing further, so the screen toasts no-more-data and keeps one
        // row.
        search.refreshData();
        TestBackend.waitFor(() -> search.getString(R.string.common_none_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());

        NearbyPark park = (NearbyPark) ((BaseListAdapter) list.getAdapter()).getItem(0);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // The chosen park's latitude is stored as String.valueOf of its double.
        assertEquals(String.valueOf(park.getLat()), AppPreferences.getInstance().getSelectLat());
        assertTrue(search.isFinishing());
    }
}
