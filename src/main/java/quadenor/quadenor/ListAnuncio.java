/*
 * Binds each Anuncio to a list_anuncio row. It shows the ad text, the company name and the
 * validity, and loads a thumbnail named by getNome through Picasso. A view is inflated only when
 * there is no convertView to recycle. DownloadImageTask counts decoded logos in count.
 */
package quadenor.quadenor;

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

public class ListAnuncio extends ArrayAdapter<Anuncio> {
	private List<Anuncio> anuncios = null;
	static Anuncio e2;
	private Context context;
    
    /**
     * Formats the current day as the cache-busting query suffix for the thumbnail URL.
     */
    static SimpleDateFormat sd = new SimpleDateFormat(
            "ddMMyyyy");
    
 // constructor 
    public ListAnuncio(Context context, List<Anuncio> anuncios) {
        super(context, 0, anuncios);
        this.anuncios = anuncios;
        this.context = context;
        count=0;
    }
    int count;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Anuncio anuncio = anuncios.get(position);
		// e2 holds the ad most recently bound to a row.
		e2 = anuncio;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.list_anuncio,null);
		}
		TextView t = (TextView) convertView.findViewById(R.id.razao);
		t.setText(anuncio.getAnuncio());
		TextView c = (TextView) convertView.findViewById(R.id.cliente);
		c.setText(anuncio.getRazao());
		TextView c2 = (TextView)convertView.findViewById(R.id.validade);
		c2.setText("Validade:"+anuncio.getValidade());
		ImageView thumb = (ImageView) convertView.findViewById(R.id.thumb);
		String thumb_url = anuncio.getNome();
		// The placeholder is set first so a recycled row never keeps the previous ad's thumbnail
		// while the new one loads.
		thumb.setImageResource(R.drawable.ic);
		if (thumb_url==null) {
			thumb.setImageResource(R.drawable.ic);
		} else {
			// the date suffix makes the image cache refresh once a day
			Picasso.with(context).load("http://ads.example/app/assets/img/anuncios/"+thumb_url+".jpg" +"?"+ sd.format(Calendar.getInstance().getTime())).fit().into(thumb);
		}
		return convertView;
	}
	
	/**
	 * Downloads logo_<arg>.jpg and increments count on each stream that opens. When count reaches
	 * the list size, it dismisses AnunciosActivity.progress2.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    @Override
	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = "http://ads.example/app/assets/img/uploads/logo_"+urls[0]+".jpg";
	        Bitmap bitmap = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            bitmap = BitmapFactory.decodeStream(in);
	            count++;
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        return bitmap;
	    }

	    @Override
	    protected void onPostExecute(Bitmap result) {
	        bmImage.setImageBitmap(result);
	        if(count==anuncios.size()){
	        	AnunciosActivity.progress2.dismiss();
	        }
	    }
	}
	
}
