/*
 * Opens OurAppActivity and checks that its fragment_app_list fragment shows a list of more than
 * one app through an AppListAdapter. Tapping a row must start a view intent for that app's store
 * page. After recreating the activity the container must hold exactly one fragment view, not a
 * duplicate.
 */
package com.TalreVex.fourPic1wordPuzzle.OurApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TalreVex.fourPic1wordPuzzle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OurAppActivityTest {

    @Test
    public void listsAppsAndTapOpensStoreLink() {
        ActivityController<OurAppActivity> controller = Robolectric.buildActivity(OurAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OurAppActivity.class)).setup();
        OurAppActivity a = controller.get();
        Fragment f = a.getFragmentManager().findFragmentById(R.id.fragment_AppContent);
        assertTrue(f instanceof fragment_app_list);
        // The fragment's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) f.getView();
        assertTrue(list.getAdapter() instanceof AppListAdapter);
        assertTrue(list.getAdapter().getItemCount() > 1);
        // setup lays the list out, so child 0 is the first bound row.
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.app_name)).getText().length() > 0);
        row.findViewById(R.id.category_component).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.exampledev.ArfourPic1OddPuzzle",
                intent.getDataString());

        // recreate goes through destroy and create while the fragment manager restores the
        // fragment; a child count of 1 shows no second copy was added.
        controller.recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragment_AppContent)).getChildCount());
    }
}
