/*
 * Builds the list screen's data and view in one pass: onCreateView inflates a RecyclerView, fills
 * a fresh list of ourAppData entries in display order, attaches a vertical LinearLayoutManager and
 * hands the list to AppListAdapter with the row layout item_app_row2. Nothing is kept in fields,
 * so each call to onCreateView, for example after the fragment's view is recreated, builds a new
 * list and a new adapter. The order of the add calls is the order of the rows on screen.
 */
package com.TalreVex.fourPic1wordPuzzle.OurApp;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TalreVex.fourPic1wordPuzzle.R;

import java.util.ArrayList;

/**
 * The developer's apps in a vertical list, in a fixed order: the same entries as Home's row, with
 * the first and the last pinned as there. A tap opens the app's store link (AppListAdapter).
 */
public class fragment_app_list extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView or this cast throws. attachToRoot is
        // false because the fragment framework adds the returned view to container itself; with
        // true, inflate would return container instead of the list.
        RecyclerView rvApps = (RecyclerView) inflater.inflate(R.layout.fragment_app_list, container, false);

        // Built fresh on every call; the adapter gets this list, so the entries and their order
        // here are exactly what the rows show.
        ArrayList<ourAppData> apps = new ArrayList<>();

        apps.add(new ourAppData(R.drawable.logo8,
                "لعبة : أوجد الصورة الشاذة",
                "https://play.google.com/store/apps/details?id=com.exampledev.ArfourPic1OddPuzzle"));

        apps.add(new ourAppData(R.drawable.logo16,
                "صور وأدعية إسلامية",
                "https://play.google.com/store/apps/details?id=com.exampledev.IslamicPics"));

        // An entry for this app's own store page is in the list too, third from the top.
        apps.add(new ourAppData(R.drawable.logo3,
                "4 صور كلمة واحدة",
                "https://play.google.com/store/apps/details?id=com.TalreVex.fourPic1wordPuzzle"));
        apps.add(new ourAppData(R.drawable.logo4,
                "زخرفة النصوص الاحترافي",
                "https://play.google.com/store/apps/details?id=com.exampledev.Zakrafah"));
        apps.add(new ourAppData(R.drawable.logo5,
                "قصائد هشام الجخ",
                "https://play.google.com/store/apps/details?id=ps.TalreVex.HeshamPoems"));
        apps.add(new ourAppData(R.drawable.logo6,
                "انت والحمل",
                "https://play.google.com/store/apps/details?id=com.exampledev.Pregnancy"));
        apps.add(new ourAppData(R.drawable.logo7,
                "حلويات 2016",
                "https://play.google.com/store/apps/details?id=com.exampledev.Sweet1"));

        apps.add(new ourAppData(R.drawable.logo17,
                "نصائح تهمك في الحياة",
                "https://play.google.com/store/apps/details?id=com.exampledev.LifeTips"));

        apps.add(new ourAppData(R.drawable.logo19,
                "وصفات بيتزا",
                "https://play.google.com/store/apps/details?id=com.exampledev.Pizza1"));

        apps.add(new ourAppData(R.drawable.logo20,
                "صور حزن وفراق",
                "https://play.google.com/store/apps/details?id=com.exampledev.SadPics"));

        apps.add(new ourAppData(R.drawable.logo21,
                "أقوال وحكم بالصور",
                "https://play.google.com/store/apps/details?id=com.exampledev.Sayings1"));

        apps.add(new ourAppData(R.drawable.logo24,
                "وصفات كيك",
                "https://play.google.com/store/apps/details?id=com.exampledev.cakes"));

        apps.add(new ourAppData(R.drawable.logo28,
                "وصفات رجيم",
                "https://play.google.com/store/apps/details?id=com.exampledev.diet"));

        apps.add(new ourAppData(R.drawable.logo31,
                "نصائح للشعر",
                "https://play.google.com/store/apps/details?id=com.exampledev.LengtheningHair"));

        apps.add(new ourAppData(R.drawable.logo36,
                "كومنتات فيس بوك",
                "https://play.google.com/store/apps/details?id=com.exampledev.fbComments"));

        apps.add(new ourAppData(R.drawable.logo13,
                "حالات واتس اب",
                "https://play.google.com/store/apps/details?id=com.exampledev.WhatsAppsPics"));
        apps.add(new ourAppData(R.drawable.logo30,
                "اسمك واسم حبيبتك",
                "https://play.google.com/store/apps/details?id=com.exampledev.EsmkWhabibak"));

        apps.add(new ourAppData(R.drawable.logo22,
                "نكت فرفش واضحك",
                "https://play.google.com/store/apps/details?id=com.exampledev.Nokat"));

        apps.add(new ourAppData(R.drawable.logo15,
                "صور حب ورومانسية",
                "https://play.google.com/store/apps/details?id=com.exampledev.ForLovers"));

        apps.add(new ourAppData(R.drawable.logo18,
                "اختبر مزاجك من بصمة اصبعك",
                "https://play.google.com/store/apps/details?id=com.exampledev.moodscanner"));
        apps.add(new ourAppData(R.drawable.logo2,
                "أوجد الأحتلافات الخمسة",
                "https://play.google.com/store/apps/details?id=com.exampledev.finddifferences"));

        // Stays last: unlike the others it links to the developer's page in the store rather than
        // to one app.
        apps.add(new ourAppData(R.drawable.logo38,
                "أخرى",
                "https://play.google.com/store/apps/developer?id=ExampleDev"));

        // Vertical and not reversed, so index 0 of apps is the top row.
        rvApps.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Passes the application context rather than the activity; item_app_row2 is the layout
        // used for each row.
        rvApps.setAdapter(new AppListAdapter(getActivity().getApplicationContext(), R.layout.item_app_row2, apps));
        // The returned view is the list itself, with no wrapping layout.
        return rvApps;
    }
}
