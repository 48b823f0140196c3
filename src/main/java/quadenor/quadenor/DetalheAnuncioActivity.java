/*
 * Fills a detail screen for one ad from intent extras and wires taps on its phone, email, address,
 * site and Facebook lines to dialer, mail, navigation and browser intents, logging an analytics
 * event for each. It then starts three background tasks: photos and videos are keyed by the ad's
 * "id" extra, phones by its "cliente" extra. Each task does an HTTP GET that returns JSON text,
 * hands it to a static load method that refills a static list, then rebinds a new adapter on the
 * UI thread, resizes the grid or list to its content and reveals it only when the list is
 * non-empty. A progress dialog opened in onCreate is closed when the phone task finishes.
 */
package quadenor.quadenor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quadenor.quadenor.empresa.GridViewAdapterv;

/**
 * Shows one ad from the intent extras. It then fetches that ad's photos, videos and phone numbers
 * in the background. Results go into static lists that the static load methods fill, so only
 * the most recently created instance is served.
 */
public class DetalheAnuncioActivity extends AppCompatActivity {
	/**
	 * Gives the day key appended to the logo URL, so the cached image stays the same for one
	 * calendar day.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
	/**
	 * Filled by loadFotos and read by FotosTask; static, so it is shared between the static loader
	 * and whichever instance created it last.
	 */
	private static ArrayList<ImageItem> images;
	private static ArrayList<ImageItem> videos;
	private static TelefonesAdapter telefonesadapter;
	/**
	 * Filled by loadTelefones; the phone list adapter is rebuilt on this list after each load.
	 */
	private static ArrayList<Telefones> telefones;
	TextView razao;
	TextView cidade;
	TextView telefone;
	TextView email;
	TextView site;
	TextView endereco;
	TextView face;

	private static String endpoint = "http://classificados.example/app/admin/php/webservice/fotos.php?id=15";
	private GridView gridView;
	private GridViewAdapter gridAdapter;
    private  GridView gridv;
	private GridViewAdapterv gridAdapterv;
	/**
	 * Context for the adapters built in the task callbacks; set in onCreate, so it points at the
	 * last created screen.
	 */
	static Activity currentActivity;
	private static ListView listtelefones;
	private Tracker mTracker;
	/**
	 * Kept static next to the grids so the task callbacks can reveal a label only when its list
	 * turns out non-empty.
	 */
	static TextView videosLabel;
	static TextView imagesLabel;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalhe_anuncio);

		// The application object supplies the analytics tracker used for the screen hit below and
		// for every tap event.
		RedeQuadenor application = (RedeQuadenor) getApplication();
		mTracker = application.getDefaultTracker();

		currentActivity = this;
		Bundle extras = getIntent().getExtras();

		razao = (TextView) findViewById(R.id.razao);
		cidade = (TextView) findViewById(R.id.cidade);
		TextView categoria = (TextView) findViewById(R.id.categoria);
		telefone = (TextView) findViewById(R.id.telefone);
		email = (TextView) findViewById(R.id.email);
		site = (TextView) findViewById(R.id.site);
		endereco = (TextView) findViewById(R.id.endereco);
		face = (TextView) findViewById(R.id.face);
		TextView historico = (TextView) findViewById(R.id.historico);


		razao.setText(extras.getString("anuncio"));

		TextView cliente = (TextView) findViewById(R.id.cliente);
		TextView validade = (TextView) findViewById(R.id.validade);

		cliente.setText(extras.getString("razao"));
		validade.setText("Validade:" + extras.getString("validade"));

		TextView funcio = (TextView) findViewById(R.id.fpp);
		TextView form = (TextView) findViewById(R.id.hff);

		funcio.setText("Horarios: " + extras.getString("funcionamento"));
		form.setText("Formas pagamento :" + extras.getString("formas_pagamento"));

		TextView detalhe = (TextView) findViewById(R.id.detalhe);
		TextView valores = (TextView) findViewById(R.id.valores);

		detalhe.setText(extras.getString("detalhe"));
		valores.setText(extras.getString("valores"));

		// The screen name joins the ad title with MenuActivity.fone, so hits can be grouped per ad
		// and per user value.
		mTracker.setScreenName("detalhes do anuncio " + razao.getText().toString() + "-" + MenuActivity.fone);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());


		// The dialog is stored on AnunciosActivity so the phone task callback can dismiss it; it
		// is cancelable so a slow or failed load never blocks the screen.
		AnunciosActivity.progress2 = ProgressDialog.show(this, "Aguarde...", "Carregando " + razao.getText().toString(), true);
		AnunciosActivity.progress2.setCancelable(true);
		setTitle(razao.getText().toString());

		// The client id selects the phone list, while the ad id selects photos and videos.
		final int cli = extras.getInt("cliente");
		cidade.setText(extras.getString("cidade"));
		categoria.setText(extras.getString("categoria"));

		telefone.setText("Telefone: " + extras.getString("telefone"));
		endereco.setText("Endereco: " + extras.getString("endereco"));

		email.setText("Email: " + extras.getString("email"));
		site.setText("Site: " + extras.getString("site"));
		face.setText("Facebook: " + extras.getString("facebook"));

		historico.setText("Historico: " + extras.getString("historico"));

		ImageView logo = (ImageView) findViewById(R.id.thumb);
		logo.setImageResource(R.drawable.ic);
		// With no "nome" extra the bundled icon set above stays; otherwise the logo is fetched by
		// that name and fitted to the view.
		String nome = extras.getString("nome");
		if (nome == null) {
			logo.setImageResource(R.drawable.ic);
		} else {
			// the date suffix keeps the cached logo fresh for one day
			Picasso.with(this).load("http://classificados.example/app/assets/img/anuncios/" + nome + ".jpg?" + dateFormat.format(Calendar.getInstance().getTime())).fit().into(logo);
		}


		telefone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The displayed text carries the "Telefone:" label and dashes; both are removed,
				// then the first four characters of what remains are dropped before the number
				// goes to the dialer.
				String phone_no = telefone.getText().toString().replaceAll("-", "");
				phone_no = phone_no.replaceAll("Telefone:", "");
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_no.substring(4)));
				startActivity(intent);
				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("telefone-" + MenuActivity.fone)
						.setAction("clicou em telefone do anuncio " + razao.getText().toString() + "-" + MenuActivity.fone)
						.setLabel(telefone.getText().toString())
						.build());
			}
		});
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String emailAddress = email.getText().toString();
				// The label is stripped and the rest trimmed so the mailto URI holds just the
				// address.
				emailAddress = emailAddress.replaceAll("Email:", "").trim();
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:" + emailAddress));
				// A chooser lets the user pick any app that handles mailto.
				startActivity(Intent.createChooser(emailIntent, "Send feedback"));

				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("email-" + MenuActivity.fone)
						.setAction("clicou em email do anuncio " + razao.getText().toString() + "-" + MenuActivity.fone)
						.setLabel(email.getText().toString())
						.build());
			}
		});

		endereco.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String address = endereco.getText().toString();
				// The city text is appended to the address so the navigation query is less
				// ambiguous.
				address = address.replaceAll("Endereco:", "");
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + address + " - " + cidade.getText().toString()));
				startActivity(it);


				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("endereco-" + MenuActivity.fone)
						.setAction("clicou em endereco do anuncio " + razao.getText().toString() + "-" + MenuActivity.fone)
						.setLabel(endereco.getText().toString())
						.build());
			}
		});
		site.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url = site.getText().toString();
				url = url.replaceAll("Site:", "").trim();
				Intent i = new Intent(Intent.ACTION_VIEW);
				if (!url.startsWith("https://") && !url.startsWith("http://")) {
					url = "http://" + url;
				}
				// All spaces are removed before parsing, since a URL cannot hold them.
				i.setData(Uri.parse(url.replaceAll(" ", "")));
				startActivity(i);

				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("site-" + MenuActivity.fone)
						.setAction("clicou em site do anuncio " + razao.getText().toString() + "-" + MenuActivity.fone)
						.setLabel(site.getText().toString())
						.build());
			}
		});
		face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url = face.getText().toString();
				// Same cleanup as the site link: label removed, scheme added when missing, spaces
				// removed below.
				url = url.replaceAll("Facebook:", "").trim();
				Intent i = new Intent(Intent.ACTION_VIEW);
				if (!url.startsWith("https://") && !url.startsWith("http://")) {
					url = "http://" + url;
				}
				i.setData(Uri.parse(url.replaceAll(" ", "")));
				startActivity(i);

				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("facebook-" + MenuActivity.fone)
						.setAction("clicou em facebook do anuncio " + razao.getText().toString() + "-" + MenuActivity.fone)
						.setLabel(face.getText().toString())
						.build());
			}
		});

		// Plan "4" ads hide the site, email, Facebook, payment, hours and history lines together
		// with their icons.
		if (extras.getString("plano").equals("4")) {
			site.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			face.setVisibility(View.GONE);
			form.setVisibility(View.GONE);
			funcio.setVisibility(View.GONE);
			historico.setVisibility(View.GONE);

			ImageView m = (ImageView) findViewById(R.id.mail);
			m.setVisibility(View.GONE);
			ImageView s = (ImageView) findViewById(R.id.sit);
			s.setVisibility(View.GONE);
			ImageView f = (ImageView) findViewById(R.id.fac);
			f.setVisibility(View.GONE);
			ImageView fp = (ImageView) findViewById(R.id.fp);
			fp.setVisibility(View.GONE);
			ImageView hf = (ImageView) findViewById(R.id.hf);
			hf.setVisibility(View.GONE);
		}


		// A fresh list is created per screen, so the static loader fills the list bound to the
		// newest adapter.
		telefones = new ArrayList<Telefones>();
		listtelefones = (ListView) findViewById(R.id.telefones);

		setListViewHeightBasedOnChildren(listtelefones);
		telefonesadapter = new TelefonesAdapter(this, R.layout.telefones, telefones);
		listtelefones.setAdapter(telefonesadapter);
		listtelefones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Telefones item = (Telefones) parent.getItemAtPosition(position);
				// The item's tipo text is removed from the number (replaceAll reads it as a
				// regular expression), then the first four characters are dropped before dialing.
				String phone_no = item.getNumero().replaceAll("-", "");
				phone_no = phone_no.replaceAll(item.getTipo(), "");

				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_no.substring(4)));
				startActivity(intent);
			}
		});
		images = new ArrayList<ImageItem>();
		gridView = (GridView) findViewById(R.id.gridView);
		gridAdapter = new GridViewAdapter(this, R.layout.grid_item_layout, images);

		gridView.setAdapter(gridAdapter);

		// A photo tap opens DetailsActivity with the item's title and image as extras.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ImageItem item = (ImageItem) parent.getItemAtPosition(position);

				//Create intent
				Intent intent = new Intent(DetalheAnuncioActivity.this, DetailsActivity.class);
				intent.putExtra("title", item.getTitle());
				intent.putExtra("image", item.getImage());

				//Start details activity
				startActivity(intent);

			}
		});
		
		// videos
		
		videos = new ArrayList<ImageItem>();
		gridv = (GridView) findViewById(R.id.gridv);
		gridAdapterv = new GridViewAdapterv(this, R.layout.grid_item_v, videos);

		gridv.setAdapter(gridAdapterv);
		
		gridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ImageItem item = (ImageItem) parent.getItemAtPosition(position);
				// For videos the item title holds the URL from the JSON, so a tap hands it to any
				// app that can view it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTitle())));





			}
		});
		videosLabel = (TextView)findViewById(R.id.vv);
		imagesLabel = (TextView)findViewById(R.id.ff);
		// Both grids, their labels and the phone list start hidden; each task reveals its part
		// only when it got at least one item.
		videosLabel.setVisibility(View.INVISIBLE);
		imagesLabel.setVisibility(View.INVISIBLE);
		gridView.setVisibility(View.INVISIBLE);
		gridv.setVisibility(View.INVISIBLE);
		listtelefones = (ListView) findViewById(R.id.telefones);
		listtelefones.setVisibility(View.INVISIBLE);





	// Execution order is photos, videos, then phones.
	new FotosTask().execute(	String.valueOf(extras.getInt("id")));
		new VideosTask().execute(	String.valueOf(extras.getInt("id")));
		new TelefonesTask().execute(String.valueOf(cli));

	}
	
	
	
	/**
	 * Downloads the logo JPEG named after the first argument; on any failure it returns null,
	 * which clears the image, and it also dismisses the shared progress dialog.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = "http://classificados.example/app/assets/img/uploads/logo_" + urls[0] + ".jpg";//imagens do site
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
			AnunciosActivity.progress2.dismiss();
		}
	}

	/**
	 * Sizes a grid to show every row without its own scrolling, so it can sit inside an outer
	 * scroll view.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		ListAdapter listAdapter = gridView.getAdapter();
		// With no adapter or no items the height is left as it is.
		if (listAdapter == null || listAdapter.getCount() == 0)
			return;

		int items = listAdapter.getCount();
		int rows = 0;

		// Only the first item is measured, with an unspecified size, so every row is taken to be
		// as tall as that item; up to one full row uses its height once.
		View listItem = listAdapter.getView(0, null, gridView);
		listItem.measure(0, 0);
		int totalHeight = listItem.getMeasuredHeight();

		float x = 1;
		if (items > columns) {
			// One row for each started group of columns: 7 items in 3 columns give 3 rows, 6 give 2.
			// Up to one full row of items keeps the single-row height.
			x = (items - 1) / columns;
			rows = (int) (x + 1);
			totalHeight *= rows;
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}


	/**
	 * Sets the list height to the sum of all item heights plus the dividers between them, so the
	 * whole list shows inside a scrolling parent; for example three 48 px rows with a 2 px divider
	 * give 144 + 2 * 2 = 148.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// Items are measured no wider than the list's current width, so wrapped text yields the
		// height it will really have.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		View listItem = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous item view is passed back as the convert view, so one view is reused to
			// measure every position.
			listItem = listAdapter.getView(i, listItem, listView);
			if (i == 0) {
				// The reused view gets wrap-content layout params once, before its first measure.
				listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
		// requestLayout makes the new height take effect on the next layout pass.
		listView.requestLayout();
	}

	/**
	 * Parses {"result":[{"url":...}, ...]} into the static image list, one ImageItem per element
	 * with the url as its title; it must run after onCreate has created the list.
	 */
	public static void loadFotos(final String jsonString) {
		SimpleDateFormat dataNormal = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dataBR = new SimpleDateFormat("dd/MM/yyyy");
		if (jsonString != null) {
			try {
				// The server's empty reply, which begins with a byte-order mark, is matched
				// exactly and leaves the list untouched; since onCreate made the list empty, it
				// stays empty.
				if (jsonString.equals("\uFEFF{\"msg\":\"lista vazia\"}")) {
				} else {

					// The list is cleared before parsing, so a reply that then fails to parse
					// leaves it empty.
					images.clear();
					JSONObject empresaObject = new JSONObject(jsonString);
					Log.d("oi", jsonString);
					JSONArray empresaArray = empresaObject.getJSONArray("result");
					for (int i = 0; i < empresaArray.length(); i++) {
						try {
							JSONObject object = empresaArray.getJSONObject(i);
							ImageItem image = new ImageItem();
							image.setTitle(object.getString("url"));
							images.add(image);

						} catch (JSONException e) {
							Log.e(null, "Json parsing error: " + e.getMessage());

						}
					}



		
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("erro ", "" + e.toString());
			}
		}
	}
	/**
	 * Same flow as loadFotos, but each element becomes a Telefones item with tipo, numero and
	 * operadora; an element missing any of them is skipped whole.
	 */
	public static void loadTelefones(final String jsonString) {
		SimpleDateFormat dataNormal = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dataBR = new SimpleDateFormat("dd/MM/yyyy");
		if (jsonString != null) {
			try {
				if (jsonString.equals("\uFEFF{\"msg\":\"lista vazia\"}")) {
				} else {
					telefones.clear();
					JSONObject empresaObject = new JSONObject(jsonString);
					Log.d("oi", jsonString);
					JSONArray empresaArray = empresaObject.getJSONArray("result");
					for (int i = 0; i < empresaArray.length(); i++) {
						try {
							JSONObject object = empresaArray.getJSONObject(i);
							Telefones tel = new Telefones();
							tel.setTipo(object.getString("tipo"));
							tel.setNumero(object.getString("numero"));
							tel.setOperadora(object.getString("operadora"));
							telefones.add(tel);

						} catch (JSONException e) {
							Log.e(null, "Json parsing error: " + e.getMessage());

						}
					}



				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("erro ", "" + e.toString());
			}
		}
	}
	
	/**
	 * Same flow as loadFotos, filling the video list from each element's "url".
	 */
	public static void loadVideos(final String jsonString) {
		SimpleDateFormat dataNormal = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dataBR = new SimpleDateFormat("dd/MM/yyyy");
		if (jsonString != null) {
			try {
				if (jsonString.equals("\uFEFF{\"msg\":\"lista vazia\"}")) {
				} else {
					videos.clear();
					JSONObject empresaObject = new JSONObject(jsonString);
					Log.d("oi", jsonString);
					JSONArray empresaArray = empresaObject.getJSONArray("result");
					for (int i = 0; i < empresaArray.length(); i++) {
						try {
							JSONObject object = empresaArray.getJSONObject(i);
							ImageItem image = new ImageItem();
							image.setTitle(object.getString("url"));
							videos.add(image);

						} catch (JSONException e) {
							Log.e(null, "Json parsing error: " + e.getMessage());

						}
					}




				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("erro ", "" + e.toString());
			}
		}
	}
	/**
	 * Fetches the photo list for the ad id passed to execute; the request runs off the UI thread
	 * and the parsing and view updates run on it.
	 */
	private class FotosTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String url = "http://classificados.example/app/admin/php/webservice/fotos.php?id=" + urls[0];
			return getJSON2f(Uri.parse(url).buildUpon().build());
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {


				loadFotos(result);


				// A new adapter is bound on the refilled list before the height is set, because
				// the sizing reads its items through the grid's adapter.
				gridAdapter = new GridViewAdapter(currentActivity, R.layout.grid_item_layout, images);


				gridView.setAdapter(gridAdapter);
				// Three columns are assumed when computing the height.
				setGridViewHeightBasedOnChildren(gridView, 3);

				if (images.size() > 0){
					imagesLabel.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
				}



			}


		}
	}
	/**
	 * Same flow as FotosTask, using the videos endpoint and the video grid.
	 */
	private class VideosTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String url  = "http://classificados.example/app/admin/php/webservice/videos.php?id=" + urls[0];
			return getJSON2fv(Uri.parse(url).buildUpon().build());
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {


				loadVideos(result);
				gridAdapterv = new GridViewAdapterv(currentActivity, R.layout.grid_item_v, videos);
				gridv.setAdapter(gridAdapterv);
				setGridViewHeightBasedOnChildren(gridv, 3);
				if (videos.size() > 0){
					gridv.setVisibility(View.VISIBLE);
					videosLabel.setVisibility(View.VISIBLE);
				}



			}


		}
	}
	/**
	 * Fetches phone numbers for the client id; its callback also closes the loading dialog, even
	 * when the reply is null.
	 */
	private class TelefonesTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String...urls) {
			String url     ="http://classificados.example/app/admin/php/webservice/telefones.php?id="+urls[0];
			return getJSON2f(Uri.parse(url).buildUpon().build());
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				
			
				
				loadTelefones(result);
				
			telefonesadapter = 			new TelefonesAdapter(currentActivity, R.layout.telefones, telefones);

				listtelefones.setAdapter(telefonesadapter);
				

				// The height is set after the adapter is bound so every fetched number is
				// measured.
				setListViewHeightBasedOnChildren(listtelefones);
				
				if (telefones.size() > 0){
					listtelefones.setVisibility(View.VISIBLE);
								}

			}
			// The three requests run one after another, so this one, started last, answers last.
			AnunciosActivity.progress2.dismiss();


		}
	}

	/**
	 * Performs a blocking GET and returns the body with line breaks dropped, or null on an I/O
	 * error or empty body; callers treat null as "nothing to show".
	 */
	public static String getJSON2f(Uri builtUri) {
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		String json = null;
		try {
			URL url = new URL(builtUri.toString());
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			StringBuffer buffer = new StringBuffer();
			if (inputStream == null) {
				// Nothing to do.
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with no separator, which is fine for JSON since line breaks
				// there are only whitespace between tokens.
				buffer.append(line + "");
			}
			if (buffer.length() == 0) {
				return null;
			}
			json = buffer.toString();
		} catch (IOException e) {
			Log.d("erro", e.toString());
			return null;
		} finally {
			// The connection and reader are released in finally so both the success and the error
			// paths close them.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
					Log.d("erro", e.toString());
				}
			}
		}
		return json;
	}

	/**
	 * Same as getJSON2f; VideosTask uses this copy.
	 */
	public static String getJSON2fv(Uri builtUri) {
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		String json = null;
		try {
			URL url = new URL(builtUri.toString());
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			StringBuffer buffer = new StringBuffer();
			if (inputStream == null) {
				// Nothing to do.
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line + "");
			}
			if (buffer.length() == 0) {
				return null;
			}
			json = buffer.toString();
		} catch (IOException e) {
			Log.d("erro", e.toString());
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
					Log.d("erro", e.toString());
				}
			}
		}
		return json;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports to the application class that this screen is in the foreground; onPause reports
		// the opposite.
		RedeQuadenor.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RedeQuadenor.activityPaused();
	}

}
