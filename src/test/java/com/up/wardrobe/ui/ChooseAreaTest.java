/*
 * Drives the area picker through its three list levels (province, city, district), with the device
 * location supplied through the wardrobe.location property. The tests check what the header text
 * shows at each level and that a located area answers only while the province list is showing.
 * They also check that going back replaces the level picked before, and what is saved under
 * sp_choose_area and sp_area_code. When the property is unset, the tests expect the located area
 * to be 福建省、福州市、鼓楼区 with code 350102.
 */
package com.up.wardrobe.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.up.common.db.AreaModel;
import com.up.common.utils.SPUtil;
import com.up.wardrobe.AppTestBase;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.mine.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ChooseAreaTest extends AppTestBase {

    private static String text(ChooseAreaActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds the row whose AreaModel name matches and clicks it by position; the test fails when
     * the current level lists no such name.
     */
    private static void pick(ChooseAreaActivity a, String name) {
        ListView lv = a.findViewById(R.id.lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((AreaModel) lv.getAdapter().getItem(i)).getAr_name().equals(name)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        fail(name + " not listed");
    }

    /** From the profile, the located area shows and is kept; province, city, district picked go back. */
    @Test
    public void locatedAreaThenPickedDistrictReachTheProfile() {
        loggedIn("13705000201", "abc123");
        ProfileActivity profile = start(ProfileActivity.class, null);
        profile.findViewById(R.id.tv_area).performClick();
        Intent it = shadowOf(profile).getNextStartedActivity();
        // Set after the profile starts but before the picker is built, so only the picker reads
        // it; the value holds province, city, district and code separated by commas.
        System.setProperty("wardrobe.location", "四川省,成都市,武侯区,510107");
        final ChooseAreaActivity area;
        try {
            area = Robolectric.buildActivity(ChooseAreaActivity.class, it).setup().get();
            waitFor(() -> text(area, R.id.tv_content).equals("四川省、成都市、武侯区"));
        } finally {
            // Cleared in finally so the fixed location never reaches later tests, even when the
            // wait fails.
            System.clearProperty("wardrobe.location");
        }
        // Locating alone stores the district code under sp_area_code, before any pick is made.
        assertEquals("510107", SPUtil.get(area, "sp_area_code", ""));

        pick(area, "湖南省");
        pick(area, "长沙市");
        pick(area, "岳麓区");
        assertTrue(area.isFinishing());
        // The saved text joins the three names with two spaces after each, trailing ones included.
        assertEquals("湖南省  长沙市  岳麓区  ", SPUtil.get(area, "sp_choose_area", ""));
        // Hands the picker's result back to the profile as the system would, so the profile's own
        // result handling shows the district.
        shadowOf(profile).receiveResult(it, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("岳麓区", ((TextView) profile.findViewById(R.id.tv_area)).getText().toString());
    }

    /** After a manual pick the located text no longer answers; going back to the provinces restores it. */
    @Test
    public void locatedAreaAnswersOnlyBeforeAManualPick() {
        final ChooseAreaActivity area = start(ChooseAreaActivity.class, null);
        // Waits until the location replaces the loading text "定位中..." so the pick below works on
        // the final state.
        waitFor(() -> !text(area, R.id.tv_content).equals("定位中..."));
        pick(area, "福建省");
        // After a province is picked, the header shows only that province with a trailing "、", and
        // tapping it asks for the rest through a toast.
        assertEquals("福建省、", text(area, R.id.tv_content));
        area.findViewById(R.id.tv_content).performClick();
        assertEquals("请选择城市区域", toast());

        area.findViewById(R.id.iv_back).performClick();
        // Going back from the cities to the provinces shows the located area again; tapping it
        // then returns result code 10001 with areaId 350102.
        assertEquals("福建省、福州市、鼓楼区", text(area, R.id.tv_content));
        area.findViewById(R.id.tv_content).performClick();
        assertEquals(10001, shadowOf(area).getResultCode());
        assertEquals("350102", shadowOf(area).getResultIntent().getStringExtra("areaId"));
    }

    /** Back from the districts to the cities: the city picked next replaces the first one. */
    @Test
    public void cityPickedAfterGoingBackReplacesTheFirst() {
        ChooseAreaActivity area = start(ChooseAreaActivity.class, null);
        pick(area, "湖南省");
        pick(area, "长沙市");
        area.findViewById(R.id.iv_back).performClick();
        // After going back, 株洲市 takes 长沙市's place instead of being appended, as the header check
        // shows.
        pick(area, "株洲市");
        assertEquals("湖南省、株洲市、", text(area, R.id.tv_content));
        pick(area, "天元区");
        assertEquals("湖南省  株洲市  天元区  ", SPUtil.get(area, "sp_choose_area", ""));
    }

    /** A province picked before the first location arrives stays; the location shows back at the provinces. */
    @Test
    public void provincePickedBeforeTheLocationStays() {
        // The main looper is not idled before the pick, so the province is chosen before the
        // location answer arrives; settle then lets that answer arrive.
        ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class).create().start().resume().get();
        pick(area, "湖南省");
        settle();
        assertEquals("湖南省、", text(area, R.id.tv_content));
        area.findViewById(R.id.tv_content).performClick();
        assertEquals("请选择城市区域", toast());
        area.findViewById(R.id.iv_back).performClick();
        assertEquals("福建省、福州市、鼓楼区", text(area, R.id.tv_content));
    }

    /** A location that finds no place (e.g. location off) leaves the picker waiting for it. */
    @Test
    public void locationWithoutAPlaceKeepsWaiting() {
        // Every comma-separated field is empty, so there is no place to show and the header keeps
        // its loading text.
        System.setProperty("wardrobe.location", ",,,");
        try {
            ChooseAreaActivity area = start(ChooseAreaActivity.class, null);
            assertEquals("定位中...", text(area, R.id.tv_content));
        } finally {
            System.clearProperty("wardrobe.location");
        }
    }
}
