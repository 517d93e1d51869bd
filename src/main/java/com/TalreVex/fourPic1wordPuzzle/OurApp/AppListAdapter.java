/*
 * Shows a list of app entries in a RecyclerView. Each row gives a name, a drawable icon and a card
 * that opens the entry's link when tapped. The caller supplies the row layout id and the list.
 * onCreateViewHolder inflates that layout into an AppViewHolder, which looks up its three views
 * once, and onBindViewHolder fills them for a position.
 */
package com.TalreVex.fourPic1wordPuzzle.OurApp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalreVex.fourPic1wordPuzzle.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    private List<ourAppData> apps;
    private Context context;
    /**
     * Row layout inflated for every item. It must hold the category_component, app_img and
     * app_name views, or findViewById leaves holder fields null and binding fails.
     */
    int layoutId;


    public AppListAdapter(Context context, int layoutId, List<ourAppData> listOfApp) {
        this.apps = listOfApp;
        this.context = context;
        this.layoutId = layoutId;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared without a holder type, so this cast is needed. It holds because
        // inflateHolder is the only place holders are created.
        bindItem((AppViewHolder) holder, position);
    }

    public AppViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new AppViewHolder(v);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        protected TextView appName;
        protected ImageView appIcon;
        protected CardView categoryCard;


        public AppViewHolder(View v) {
            super(v);

            categoryCard = (CardView) v.findViewById(R.id.category_component);
            appIcon = (ImageView) v.findViewById(R.id.app_img);
            appName = (TextView) v.findViewById(R.id.app_name);

        }
    }

    public void bindItem(AppViewHolder holder, int position) {
        final ourAppData app = apps.get(position);
        Log.e("hhhh", "hhhh");
        holder.appName.setText(app.getName());
        // getIconId must return a drawable resource id from this app's resources.
        Drawable d = context.getResources().getDrawable(app.getIconId());
        holder.appIcon.setImageDrawable(d);
        holder.categoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(app.getLink());

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // NEW_TASK lets startActivity work when the adapter was given a context that is
                // not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return apps != null ? apps.size() : 0;
    }

}
