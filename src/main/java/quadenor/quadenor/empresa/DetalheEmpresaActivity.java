/*
 * Shows the details of one business passed in through the launching Intent's extras, and wires its
 * phone, email, address, site and Facebook rows to dialer, mail, navigation and browser Intents,
 * logging each tap as an analytics event. onCreate fills the views, starts the shared progress
 * dialog and launches TelefonesTask. That task downloads the extra phone numbers off the UI thread
 * and hands the JSON to loadTelefones, which fills the static telefones list. It then rebuilds the
 * adapter, resizes the list and dismisses the dialog. The list, its adapter and the Activity
 * reference are static, so the task and the static helpers reach the current screen through them.
 */
package quadenor.quadenor.empresa;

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

import quadenor.quadenor.MenuActivity;
import quadenor.quadenor.R;
import quadenor.quadenor.RedeQuadenor;
import quadenor.quadenor.Telefones;
import quadenor.quadenor.TelefonesAdapter;

public class DetalheEmpresaActivity extends AppCompatActivity {
	/**
	 * Views kept as fields because the click listeners read their current text back when tapped.
	 */
	TextView razao, cidade, telefone, email, site, face, endereco;
	private static ListView listtelefones;
	private static ArrayList<Telefones> telefones;
	private static TelefonesAdapter telefonesadapter;
	/**
	 * Set in onCreate so the static code in TelefonesTask.onPostExecute can build an adapter with
	 * this Activity as its context.
	 */
	static Activity activity;
	private Tracker mTracker;

	static SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalhe_empresa);
		RedeQuadenor application = (RedeQuadenor) getApplication();
		mTracker = application.getDefaultTracker();
		activity=this;

		Bundle extras = getIntent().getExtras();
		// The business id sent to the phone web service; the remaining extras are shown as they
		// arrive.
		final int id = extras.getInt("id");
		razao = (TextView) findViewById(R.id.razao);
		cidade = (TextView) findViewById(R.id.cidade);
		TextView categoria = (TextView) findViewById(R.id.categoria);
		telefone = (TextView) findViewById(R.id.telefone);
		email = (TextView) findViewById(R.id.email);
		site = (TextView) findViewById(R.id.site);
		endereco = (TextView) findViewById(R.id.endereco);
		face = (TextView) findViewById(R.id.face);
		TextView historico = (TextView) findViewById(R.id.historico);


		razao.setText(extras.getString("razao"));
        // The screen name joins the business name and MenuActivity.fone, so every view is logged
        // against both.
        mTracker .setScreenName("detalhes da empresa "+razao.getText().toString()+"-"+ MenuActivity.fone);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// The dialog is held in EmpresasActivity's static field; TelefonesTask.onPostExecute
		// dismisses it once the phone request finishes, whether or not it succeeded.
		EmpresasActivity.progress = ProgressDialog.show(this, "Aguarde...",
				"Carregando "+razao.getText().toString(), true);
		EmpresasActivity.progress.setCancelable(true);

		setTitle(razao.getText().toString());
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

		TextView funcio = (TextView) findViewById(R.id.fpp);
		TextView form = (TextView) findViewById(R.id.hff);
		funcio.setText("Horarios: "+extras.getString("funcionamento"));
		form.setText("Formas pagamento :"+extras.getString("formas_pagamento"));


		String cnpj = extras.getString("cnpj");
		if (cnpj == null) {
			logo.setImageResource(R.drawable.ic);
		} else {
			// Keeps only the digits, so "12.345/6-7" becomes "1234567", which names the logo file.
			cnpj = cnpj.replaceAll("\\D", "");
			// The date suffix keeps the cached logo fresh once per day
			Picasso.with(this)
					.load("http://listings.example/app/assets/img/uploads/logo_"+cnpj+".jpg"+
							"?"+dateFormat.format(Calendar.getInstance().getTime())).fit()
					.into(logo);

		}

		telefone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The shown text still carries the "Telefone: " label, so dashes and the label are
				// stripped before dialing.
				String phone_no = telefone.getText().toString();
				phone_no = phone_no.replaceAll("-", "");
				phone_no = phone_no.replaceAll("Telefone:", "");

				// substring(4) drops the first four characters left over, counting the space after
				// the label; "Telefone: 0551234-5678" becomes " 05512345678" and dials "12345678".
				// Text shorter than four characters after stripping makes substring throw.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phone_no.substring(4)));
				startActivity(intent);
				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("telefone-"+MenuActivity.fone)
						.setAction("clicou em telefone da empresa "+razao.getText().toString()+"-"+MenuActivity.fone)
						.setLabel(telefone.getText().toString())
						.build());

			}
		});
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String emailAddress = email.getText().toString();
				// Removes the label and surrounding spaces so only the address goes into the
				// mailto URI.
				emailAddress = emailAddress.replaceAll("Email:", "").trim();

				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:" + emailAddress));
				// ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
				DetalheEmpresaActivity.this.startActivity(Intent.createChooser(
						emailIntent, "Send feedback"));

				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("email-"+MenuActivity.fone)
						.setAction("clicou em email da empresa "+razao.getText().toString()+"-"+MenuActivity.fone)
						.setLabel(email.getText().toString())
						.build());
			}
		});
		endereco.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String address = endereco.getText().toString();
				// The space after the label stays; the city is appended after " - " so the
				// navigation query names both street and town.
				address = address.replaceAll("Endereco:", "");

				Intent it = new Intent(Intent.ACTION_VIEW, Uri
						.parse("google.navigation:q=" + address + " - "
								+ cidade.getText().toString()));

				startActivity(it);

				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("endereco-"+MenuActivity.fone)
						.setAction("clicou em endereco da empresa "+razao.getText().toString()+"-"+MenuActivity.fone)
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
				if (!url.startsWith("https://") && !url.startsWith("http://"))
				{
					url = "http://" + url;
				}


					// All spaces are removed after the prefix is added, so a value typed with
					// spaces still parses as one URI.
					i.setData(Uri.parse(url.replaceAll(" ", "")));
					startActivity(i);


				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("site-"+MenuActivity.fone)
						.setAction("clicou em site da empresa "+razao.getText().toString()+"-"+MenuActivity.fone)
						.setLabel(site.getText().toString())
						.build());
			}
		});

		face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String url = face.getText().toString();
				url = url.replaceAll("Facebook:", "").trim();

				Intent i = new Intent(Intent.ACTION_VIEW);
				if (!url.startsWith("https://") && !url.startsWith("http://"))
				{
					url = "http://" + url;
				}

				i.setData(Uri.parse(url.replaceAll(" ", "")));
				startActivity(i);

				Tracker t = ((RedeQuadenor) getApplication()).getDefaultTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory("facebook-"+MenuActivity.fone)
						.setAction("clicou em facebook da empresa "+razao.getText().toString()+"-"+MenuActivity.fone)
						.setLabel(face.getText().toString())
						.build());
			}
		});

		String plano = extras.getString("plano");
		// Plan "4" shows only name, city, category, phone and address; the contact rows, their
		// icons, history, hours and payment rows are hidden.
		if (plano.equals("4")){
			site.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			face.setVisibility(View.GONE);
			historico.setVisibility(View.GONE);
			ImageView m = (ImageView) findViewById(R.id.mail);
			m.setVisibility(View.GONE);
			ImageView s =(ImageView) findViewById(R.id.sit);
			s.setVisibility(View.GONE);
			ImageView f = (ImageView) findViewById(R.id.fac);
			f.setVisibility(View.GONE);

			form.setVisibility(View.GONE);
			funcio.setVisibility(View.GONE);

			ImageView fp = (ImageView) findViewById(R.id.fp);
			fp.setVisibility(View.GONE);

			ImageView hf =(ImageView) findViewById(R.id.hf);
			hf.setVisibility(View.GONE);

		}



		// Starts empty; loadTelefones fills this same static list, which the adapter built in
		// TelefonesTask then shows.
		telefones = new ArrayList<Telefones>();
		listtelefones = (ListView) findViewById(R.id.telefones);
		setListViewHeightBasedOnChildren(listtelefones);
		telefonesadapter = new TelefonesAdapter(this, R.layout.telefones,
				telefones);
		listtelefones.setAdapter(telefonesadapter);

		listtelefones.setOnItemClickListener(new AdapterView.OnItemClickListener() {




			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				Telefones item = (Telefones) parent
						.getItemAtPosition(position);
				String phone_no = item.getNumero();
				phone_no = phone_no.replaceAll("-", "");
				// getTipo() is used as a regular expression, so any regex characters in the type
				// name take effect when it is removed from the number.
				phone_no = phone_no.replaceAll(item.getTipo(), "");

				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + phone_no.substring(4)));
				startActivity(intent);

			}
		});

		// The list stays invisible until TelefonesTask finds at least one phone.
		listtelefones = (ListView) findViewById(R.id.telefones);
		listtelefones.setVisibility(View.INVISIBLE);
		new TelefonesTask().execute(String.valueOf(id));

	}

	/**
	 * Downloads a logo by key and decodes it into a Bitmap; any exception leaves the result null.
	 * onPostExecute sets the image and dismisses the shared progress dialog.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = "http://listings.example/app/assets/img/uploads/logo_"+urls[0]+".jpg";
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
			EmpresasActivity.progress.dismiss();
		}
	}

	/**
	 * Parses the root object's "result" array into Telefones entries with tipo, numero and
	 * operadora. A null string or the empty-list message leaves the list untouched. A malformed
	 * entry is logged and skipped while the rest are still read. Any other failure stops parsing
	 * and keeps the entries already added.
	 */
	public static void loadTelefones(String jsonString) {

		SimpleDateFormat original = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

		// The service answers with a BOM-prefixed message when there are no phones
		if (jsonString != null && !jsonString.equals("\uFEFF{\"msg\":\"lista vazia\"}")) {
			try {
				// Cleared only after the input passes the checks above, so a null or empty answer
				// never wipes numbers already loaded.
				telefones.clear();
				JSONObject empresaObject = new JSONObject(jsonString);
				Log.d("oi", jsonString);
				JSONArray empresaArray = empresaObject.getJSONArray("result");
				for (int i = 0; i < empresaArray.length(); i++) {

					try {
						JSONObject object = empresaArray.getJSONObject(i);

						Telefones p = new Telefones();

						p.setTipo(object.getString("tipo"));
						p.setNumero(object.getString("numero"));
						p.setOperadora(object.getString("operadora"));
						telefones.add(p);
					} catch (JSONException e) {
						Log.e(null,
								"Json parsing error: " + e.getMessage());
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("erro ", e.toString());
			}
		}


	}

	/**
	 * Sets the list's height to the sum of its rows so it can sit inside a scrolling layout
	 * without scrolling on its own. It returns early when the list has no adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {

			return;
		}

		// Rows are measured no wider than the list and with unbounded height, so each reports its
		// natural height.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as the recycled view, so the adapter may reuse
			// it while measuring.
			view = listAdapter.getView(i, view, listView);
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair: three rows of 48 px with a 2 px divider
		// give 144 + 4 = 148.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Performs a blocking GET and returns the body as one string, so it must run off the UI
	 * thread. It returns null on an I/O error or an empty body. The connection is closed and the
	 * reader released in every case.
	 */
	public static String getJSON2f(Uri builtUri) {
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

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

				// Lines are joined with no separator, so line breaks in the response are lost; the
				// JSON parser does not need them.
				buffer.append(line + "");
			}

			if (buffer.length() == 0) {
				// Stream was empty. No point in parsing.
				return null;
			}
			return buffer.toString();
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
	}

	/**
	 * Takes the business id as its only argument, fetches that business's phones in the background
	 * and updates the list on the UI thread.
	 */
	private class TelefonesTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			String baseUrl = "http://listings.example/app/admin/php/webservice/telefones.php?id="+urls[0];

			return getJSON2f(Uri.parse(baseUrl).buildUpon()
					.build());
		}

		@Override
		protected void onPostExecute(String result) {
			// On a failed request the list stays hidden, but the progress dialog below is still
			// dismissed.
			if (result != null) {

				loadTelefones(result);

				telefonesadapter = new TelefonesAdapter(activity,
						R.layout.telefones, telefones);

				listtelefones.setAdapter(telefonesadapter);
				// The height is set after the new adapter is attached, because the measuring uses
				// that adapter's rows.
				setListViewHeightBasedOnChildren(listtelefones);

				if (telefones.size() > 0) {
					listtelefones.setVisibility(View.VISIBLE);
				}

			}
			EmpresasActivity.progress.dismiss();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the application class; onPause reports the matching pause.
		RedeQuadenor.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RedeQuadenor.activityPaused();
	}


}
