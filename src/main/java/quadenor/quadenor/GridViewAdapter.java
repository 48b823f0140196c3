/*
 * Shows each ImageItem as a cropped thumbnail that Picasso loads from the gallery folder's path
 * plus the item's title. A cell is inflated only when there is no recycled view to reuse.
 */
package quadenor.quadenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** The ad's photos: each cell is a thumbnail of the gallery image that DetailsActivity opens. */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        // Resets the cell to the ic drawable first, so a recycled cell shows that instead of its
        // previous photo until Picasso delivers.
        image.setImageResource(R.drawable.ic);
        // E.g. the title "pao-1.jpg" is appended to the gallery path. fit() waits for the cell's
        // size, and centerCrop fills the cell.
        Picasso.with(getContext()).load("http://ads.example/app/assets/img/anuncios_galeria/" + getItem(position).getTitle()).fit().centerCrop().into(image);
        return convertView;
    }
}
