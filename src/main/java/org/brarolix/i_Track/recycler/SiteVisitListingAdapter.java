/*
 * Serves one grid cell per photo URL, reusing recycled cells and pairing each URL with the caption
 * at the same index. getCount and getItem read only the URL array, so the caption array must be at
 * least as long as it. addAll swaps in both arrays and asks the grid to redraw. Images load
 * through the Universal Image Loader singleton, which must be initialised with a configuration
 * before the first cell is shown.
 */
package org.brarolix.i_Track.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.brarolix.i_Track.R;

/**
 * Grid adapter over the site visit photos: each cell loads its photo with the Universal Image
 * Loader and shows its caption under it.
 */
public class SiteVisitListingAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The inflated layout must contain both site_visit_listing ids, or the lookups in getView
     * return null.
     */
    private int mLayout;
    private String[] mImageUrls;
    private String[] mImageCaptions;

    public SiteVisitListingAdapter(Context context, int layout, String[] imageUrls, String[] imageCaptions) {
        this.mContext = context;
        this.mLayout = layout;
        this.mImageUrls = imageUrls;
        this.mImageCaptions = imageCaptions;
    }

    /**
     * Shows the given photos and captions in place of the current ones.
     */
    public void addAll(String[] imageUrls, String[] imageCaptions) {
        this.mImageUrls = imageUrls;
        this.mImageCaptions = imageCaptions;
        // Without this call the grid keeps showing the old cells until it next lays out.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return mImageUrls[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change meaning whenever addAll replaces the arrays.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing recycled cell is inflated; a recycled one is refilled below.
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.site_visit_listing_image);
        TextView caption = (TextView) convertView.findViewById(R.id.site_visit_listing_caption);
        ImageLoader.getInstance().displayImage(mImageUrls[position], image);
        caption.setText(mImageCaptions[position]);
        return convertView;
    }
}
