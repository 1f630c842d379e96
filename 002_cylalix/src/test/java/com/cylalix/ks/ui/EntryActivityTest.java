package com.cylalix.ks.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.cylalix.ks.R;
import com.cylalix.ks.fragment.MainFragment;
import com.cylalix.ks.fragment.SketchMapFragment;
import com.cylalix.ks.util.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    private static Object shown(EntryActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.entry_contianer);
    }

    @Test
    public void startsOnSketchMapAndTheToggleLeadsToTheSixTiles() {
        EntryActivity first = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertTrue(shown(first) instanceof SketchMapFragment);
        first.findViewById(R.id.none_show_tv).performClick();
        assertEquals("true", CommonMethods.getPreferenceValue(first, "none_show", 3));

        EntryActivity next = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertTrue(shown(next) instanceof MainFragment);
        assertEquals(6, ((GridView) next.findViewById(R.id.main_gv)).getAdapter().getCount());

        first.findViewById(R.id.none_show_tv).performClick();
        assertEquals("false", CommonMethods.getPreferenceValue(first, "none_show", 3));
    }

    @Test
    public void showMainBundleAndTheStartButtonOpenTheTiles() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_main", true);
        Intent intent = new Intent().putExtra("bundle", bundle).putExtra("mobileNumber", "13800000000");
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        assertTrue(shown(activity) instanceof MainFragment);
        assertEquals("13800000000", CommonMethods.getPreferenceValue(activity, "mobilePhone", 2));

        EntryActivity plain = Robolectric.buildActivity(EntryActivity.class).setup().get();
        plain.findViewById(R.id.sketch_map_btn_tv).performClick();
        assertTrue(shown(plain) instanceof MainFragment);
    }
}
