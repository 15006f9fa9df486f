/*
 * Shows photo cells with Volley's NetworkImageView, where the path "add" draws a fixed add image
 * instead of downloading. All instances share one request queue, built on first use from the
 * application context, and each adapter wraps it in its own ImageLoader over LruImageCache's
 * instance.
 */
package com.syritix.coachapp.main.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.syritix.coachapp.R;
import com.syritix.coachapp.utils.LruImageCache;

import java.util.List;
import java.util.Map;

/**
 * Photo cells of maps with "photoPath" and "photoId"; the photoPath "add" is the add cell.
 */
public class AdapterImagePhoto extends BaseAdapter {
    private Context context;
    private List<Map> pathList;
    private ImageLoader imageLoader;
    /**
     * Static and created only once, so several adapters do not each start a queue; building it
     * from the application context keeps it from holding an activity.
     */
    private static RequestQueue sharedQueue;

    public AdapterImagePhoto(Context context, List<Map> pathList) {
        this.context = context;
        this.pathList = pathList;
        imageLoader = new ImageLoader(sharedQueue(context), LruImageCache.instance());
    }

    /**
     * Synchronized so that two adapters built at the same time still create a single queue.
     */
    private static synchronized RequestQueue sharedQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public Object getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_photo, null);
        }
        NetworkImageView itemIpNiv = (NetworkImageView) convertView.findViewById(R.id.itemIpNiv);
        // Concatenating with "" turns a missing photoPath into the text "null", which is then
        // passed on as a URL.
        String path = "" + pathList.get(position).get("photoPath");
        if ("add".equals(path)) {
            itemIpNiv.setDefaultImageResId(R.drawable.add_person_img);
            // A null URL clears any earlier load on a recycled view, so the default add image
            // shows.
            itemIpNiv.setImageUrl(null, imageLoader);
        } else {
            // Resetting the default to 0 keeps a recycled add cell's image from showing while a
            // real photo loads.
            itemIpNiv.setDefaultImageResId(0);
            itemIpNiv.setImageUrl(path, imageLoader);
        }
        return convertView;
    }
}
