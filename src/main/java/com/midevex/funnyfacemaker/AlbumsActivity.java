/*
 * Lists every file in the app-named folder on external storage once, at creation, and shows them
 * as square thumbnails in a three-column grid. The path list filled in onCreate is the single
 * source for the adapter's count, its bindings and the click handler, so adapter positions and
 * list indexes always agree. Tapping a thumbnail opens FinalScreenActivity with that file's
 * absolute path, and long presses do nothing.
 */
package com.midevex.funnyfacemaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midevex.funnyfacemaker.utils.ImageLoaderHelper;
import com.midevex.funnyfacemaker.utils.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the images saved in the app's folder, where EditActivity saves them.
 */
public class AlbumsActivity extends AppCompatActivity
{
    /**
     * Filled once in onCreate in the order listFiles returns, which the File API leaves
     * unspecified; it is not refreshed while the screen stays open.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageLoaderHelper imageLoader;
    private int itemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        File saveDir = new File(Environment.getExternalStorageDirectory().toString()
                + File.separator + getString(R.string.app_name));
        // listFiles gives null when the folder does not exist or cannot be read, so with nothing
        // saved the grid is simply empty instead of failing.
        File[] files = saveDir.listFiles();
        if (files != null)
            for (File file : files)
                imagePaths.add(file.getAbsolutePath());

        imageLoader = new ImageLoaderHelper(AlbumsActivity.this);
        // Each cell is a third of the screen width minus 8 dp; e.g. 1080 px wide at density 3
        // gives 360 − 24 = 336 px.
        itemSize = getResources().getDisplayMetrics().widthPixels / 3 - SpalshActivity.dpToPx(8);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listRecycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new AlbumAdapter());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                getApplicationContext(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener()
                {
                    @Override
                    public void onClick(View view, int position)
                    {
                        Intent intent = new Intent(AlbumsActivity.this, FinalScreenActivity.class);
                        // The key must match the one FinalScreenActivity reads to decode the
                        // image.
                        intent.putExtra("final_image_path", imagePaths.get(position));
                        startActivity(intent);
                    }

                    @Override
                    public void onLongClick(View view, int position)
                    {
                    }
                }));
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>
    {
        @Override
        public int getItemCount()
        {
            return imagePaths.size();
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position)
        {
            // Forces every bound cell, recycled or new, to the square itemSize whatever size the
            // inflated layout gave it.
            holder.albumImage.getLayoutParams().width = itemSize;
            holder.albumImage.getLayoutParams().height = itemSize;
            imageLoader.imageLoader.displayImage("file://" + imagePaths.get(position), holder.albumImage);
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new AlbumViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.strciker_item_layout, parent, false));
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder
        {
            ImageView albumImage;

            public AlbumViewHolder(View itemView)
            {
                super(itemView);
                albumImage = (ImageView) itemView.findViewById(R.id.imgStricker_Adapter);
            }
        }
    }
}
