/*
 * Lists the apps from the shared high and latest feeds in a vertical list, each row showing a name
 * and an icon that Glide loads. The entries are copied into moreApps once at creation, high first,
 * and that one list backs both the adapter and the click handler, so a tapped position always maps
 * to the entry shown there. Tapping a row hands that entry's app URL to an ACTION_VIEW intent, and
 * long presses do nothing.
 */
package com.midevex.funnyfacemaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevex.funnyfacemaker.data.AppItem;
import com.midevex.funnyfacemaker.utils.RecyclerItemClickListener;

import java.util.ArrayList;

public class MoreAppActivity extends AppCompatActivity
{
    /**
     * A snapshot; later changes to the DownloadedApps lists do not reach a screen that is already
     * open.
     */
    private ArrayList<AppItem> moreApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Order matters: the high apps take the first positions and the latest apps follow, e.g. 2
        // high and 2 latest put the latest apps at positions 2 and 3.
        moreApps.addAll(DownloadedApps.highApps);
        moreApps.addAll(DownloadedApps.latestApps);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MoreAppAdapter());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                getApplicationContext(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener()
                {
                    @Override
                    public void onClick(View view, int position)
                    {
                        // Uri.parse throws on a null string, so every entry shown needs its app
                        // URL set.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps.get(position).getAppUrl())));
                    }

                    @Override
                    public void onLongClick(View view, int position)
                    {
                    }
                }));
    }

    public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.AppViewHolder>
    {
        @Override
        public int getItemCount()
        {
            // Reads the copied list, so the count matches what onBindViewHolder and the click
            // handler index.
            return moreApps.size();
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position)
        {
            holder.appName.setText(moreApps.get(position).getAppName());
            // The ic_stub drawable shows while the icon loads, and the appicon drawable replaces
            // it if loading fails, for example when offline.
            Glide.with(getApplicationContext()).load(moreApps.get(position).getImgUrl())
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.appicon)
                    .into(holder.appIcon);
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new AppViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.more_app_item, parent, false));
        }

        public class AppViewHolder extends RecyclerView.ViewHolder
        {
            ImageView appIcon;
            TextView appName;

            public AppViewHolder(View itemView)
            {
                super(itemView);
                appIcon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
                appName = (TextView) itemView.findViewById(R.id.txtAppName);
            }
        }
    }
}
