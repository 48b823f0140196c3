/*
 * Shows one gallery image, named by the "title" extra, loaded with Picasso, with a cancelable
 * progress dialog that closes when the load succeeds or fails.
 */
package quadenor.quadenor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class DetailsActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_activity);
		String titulo = getIntent().getStringExtra("title");
		ImageView image = (ImageView)findViewById(R.id.image);
		
		progressDialog = new ProgressDialog(this);
		Picasso.with(getApplicationContext()).load("http://ads.example/app/assets/img/anuncios_galeria/"+titulo).fit().into(image,new Callback(){

			@Override
			public void onSuccess() {
				// The isShowing check means dismiss only acts on a dialog that is actually on
				// screen.
				if(progressDialog.isShowing()) {
		    		progressDialog.dismiss();
		    }
				
			}

			@Override
			public void onError() {
				if(progressDialog.isShowing()) {
		    		progressDialog.dismiss();
		    }

			}
			
		});
		progressDialog.setMessage("Carregando imagem maior...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		
	}

}
