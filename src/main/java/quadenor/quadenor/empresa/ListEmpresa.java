/*
 * Binds a list of Empresa objects to rows inflated from list_empresa, filling three text views and
 * an image per row. Each row first shows the ic drawable, then Picasso loads a logo whose URL is
 * built from the digits of the company's cnpj plus a day-stamped query string. A nested AsyncTask
 * can fetch the same kind of logo on a background thread and, once the shared counter reaches the
 * list size, dismisses the progress dialog held by EmpresasActivity.
 */
package quadenor.quadenor.empresa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import quadenor.quadenor.R;

public class ListEmpresa extends ArrayAdapter<Empresa> {

    private List<Empresa> empresas = null;
    private Context context;

    int count;
    /**
     * Day, month and four-digit year with no separators, so the formatted text changes once per
     * calendar day.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
    /**
     * Overwritten on every getView call, so it holds whichever row was bound last.
     */
    static Empresa selectedEmpresa;

    public ListEmpresa(Context context, List<Empresa> empresas) {
        super(context, 0, empresas);
        this.empresas = empresas;
        this.context = context;
        count = 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Empresa empresa = empresas.get(position);
        selectedEmpresa = empresa;
        // Rows are recycled: inflate only when no old row is passed in, otherwise reuse it and
        // overwrite every field below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_empresa, null);
        }
        TextView razao = (TextView) convertView.findViewById(R.id.razao);
        razao.setText(empresa.getRazao());

        TextView categoria = (TextView) convertView.findViewById(R.id.cidade);
        categoria.setText(empresa.getCategoria());

        TextView cidade = (TextView) convertView.findViewById(R.id.categoria);
        cidade.setText(empresa.getCidade());

        ImageView thumb_image = (ImageView) convertView.findViewById(R.id.thumb);
        // Keeps only digits, e.g. "12.345.678/0001-90" becomes "12345678000190".
        String cnpj = empresa.getCnpj().replaceAll("\\D", "");
        // The placeholder is set first so a recycled row does not keep the previous company's logo
        // while Picasso fetches the new one.
        thumb_image.setImageResource(R.drawable.ic);
        if (cnpj == null) {
            thumb_image.setImageResource(R.drawable.ic);
        }else{
            // the date query parameter makes the cached logo refresh once a day
            String path = "http://catalog.example/app/assets/img/uploads/logo_" + cnpj + ".jpg"+"?"+dateFormat.format(Calendar.getInstance().getTime());
            Picasso.with(context)
                    .load(path)
                    .fit()
                    .into(thumb_image);
        }
        return convertView;

    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }


        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            // Unlike getView, no date stamp is added; urls[0] supplies the file-name part.
            String urldisplay = "http://catalog.example/app/assets/img/uploads/logo_"+urls[0]+".jpg";
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                // Counts only downloads that did not throw.
                count++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
                bmImage.setImageBitmap(result);
            // Dismisses only when that count equals the list size.
            if(count == empresas.size()) EmpresasActivity.progress.dismiss();
        }
    }
}
