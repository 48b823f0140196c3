/*
 * Labels each video ImageItem only by its position, as a numbered text cell; the item's title is
 * not shown here.
 */
package quadenor.quadenor.empresa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import quadenor.quadenor.ImageItem;

/** The ad's videos: one numbered cell each. The item's title is the link that a tap opens. */
public class GridViewAdapterv extends ArrayAdapter<ImageItem> {

    private int layoutResourceId;

    public GridViewAdapterv(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ((TextView) convertView).setText("Vídeo " + (position + 1));
        return convertView;
    }
}
