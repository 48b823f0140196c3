/*
 * Turns each Telefones into one text row, inflating the given layout only when there is no
 * recycled view to reuse.
 */
package quadenor.quadenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The phones list of both detail screens: one row a number, with its type and carrier. */
public class TelefonesAdapter extends ArrayAdapter<Telefones> {

    private int layoutResourceId;

    public TelefonesAdapter(Context context, int layoutResourceId, ArrayList<Telefones> telefones) {
        super(context, layoutResourceId, telefones);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        Telefones telefone = getItem(position);
        ((TextView) convertView).setText(telefone.getTipo() + ": " + telefone.getNumero() + " " + telefone.getOperadora());
        return convertView;
    }
}
