/*
 * Lists ads as Anuncio objects. The list starts from a JSON array passed in the launching intent,
 * and more are fetched from a web service on a background thread. onCreate decodes the "emp" extra
 * with Gson into anuncios2 and then starts AnuncioTask. The task's doInBackground gets the raw
 * body from getJSON2, and onPostExecute passes it to loadInfo2, which appends parsed ads to
 * anuncios2 and their ids to ids2 before the list is rebuilt and resized. State lives in static
 * fields that the static helpers read, so onCreate must run before any of them. Each search or
 * load shows progress2 first, and the task path dismisses it.
 */
package quadenor.quadenor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnunciosActivityP extends AppCompatActivity {
    private Tracker mTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anunciosp);
		
    	RedeQuadenor application = (RedeQuadenor) getApplication();
    	 mTracker = application.getDefaultTracker();
         // The screen name carries MenuActivity.fone so hits from this screen are tagged with it.
         mTracker.setScreenName("listagem de anuncios em pesquisa-"+MenuActivity.fone);
         mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Stored statically so the static helpers and the inner task can reach this activity.
		context2 = this;
		ids2=new ArrayList<Integer>();
		setTitle("Portal Exemplo - Anuncios");
		list2 = (ListView) findViewById(R.id.list2);
		resultado2 = (TextView) findViewById(R.id.resultado);
		resultado2.setVisibility(View.GONE);
		searchField = (EditText) findViewById(R.id.pesquisa);
		// Requires the launching intent to carry extras with "emp"; getExtras returns null
		// otherwise and the next line throws.
		Bundle b =  getIntent().getExtras();
		String s = b.getString("emp");
		Gson gson = new Gson(); 
		Anuncio[] emp = gson.fromJson(s, Anuncio[].class);
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
		// loadInfo2 later adds to anuncios2.
		anuncios2 = new ArrayList<Anuncio>(Arrays.asList(emp));
		adapter2 = new ListAnuncio(context2, anuncios2);
		list2.setAdapter(adapter2);
		// Sets the list's height to the sum of its rows, so every row is laid out at once.
		setListViewHeightBasedOnChildren(list2);
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Anuncio a = (Anuncio) parent.getItemAtPosition(position);
				ver(a);
				Tracker mTracker = ((RedeQuadenor) getApplication()).getDefaultTracker();
	     		mTracker.send(new HitBuilders.EventBuilder()
	     		.setCategory("ver anuncio "+a.getAnuncio()+"-"+MenuActivity.fone)
	     		.setAction("clicou em ver anuncio "+a.getAnuncio()+"-"+MenuActivity.fone)
	     		.setLabel(a.getAnuncio())
	     		 .build());
			}
		});
		// Dismissed in onPostExecute, or on the failure paths inside getJSON2 and loadInfo2.
		progress2 = ProgressDialog.show(this, "Aguarde...","Carregando anuncios.", true);
		progress2.setCancelable(true);
		Button b1 = (Button)findViewById(R.id.carrega);
		b1.setVisibility(View.GONE);
		// An empty query fetches the default listing; its ads are appended after the ones decoded
		// from the extra.
		new AnuncioTask().execute("");
	}
	/**
	 * These fields are static so getJSON2, loadInfo2 and AnuncioTask can share them with the
	 * activity instance.
	 */
	static ProgressDialog progress2;
	static List<Anuncio> anuncios2;
    static	Activity context2;
	static ListView list2;
	EditText searchField;
	public static ListAnuncio adapter2;
	/**
	 * Searches for the text in searchField. It hides the keyboard first, and a blank field only
	 * shows a toast and refocuses the field.
	 */
	public void pesquisar(View view){
		InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		

		if(searchField.getText().toString().length()>0){
			progress2 = ProgressDialog.show(this, "Aguarde...","Pesquisando anuncios.", true);
			progress2.setCancelable(true);
			String p = searchField.getText().toString();
			// A fresh list makes the search results replace the shown ads instead of being
			// appended.
			anuncios2 = new ArrayList<Anuncio>();
			// Uri.encode escapes the text, so "pão doce" becomes "?p=p%C3%A3o%20doce".
			new AnuncioTask().execute("?p="+Uri.encode(p));
			Tracker mTracker = ((RedeQuadenor) getApplication()).getDefaultTracker();
     		mTracker.send(new HitBuilders.EventBuilder()
     		.setCategory("pesquisar anuncio "+searchField.getText().toString()+"-"+MenuActivity.fone)
     		.setAction("clicou em pesquisar "+searchField.getText().toString()+"-"+MenuActivity.fone)
     		.setLabel(searchField.getText().toString())
     		 .build());
		}
		else{
			Toast.makeText(context2,"Digite o texto a ser pesquisado",Toast.LENGTH_LONG).show();
			searchField.requestFocus();
		}
}

	/**
	 * Requests ads using the ids already loaded. anuncios2 is not reset here, so the returned ads
	 * are appended to the list.
	 */
	public void carregarMais(View view){
		resultado2.setVisibility(View.GONE);
		searchField.setText("");
		progress2 = ProgressDialog.show(this, "Aguarde...","Carregando mais anuncios.", true);
		progress2.setCancelable(true);
		// comma-separated list of the ids already loaded
		StringBuilder query = new StringBuilder("?id=");
		int c=0;
		// c counts entries so that only the last id gets no trailing comma: ids2 [4, 7, 9] yields
		// "?id=4,7,9", and an empty ids2 yields "?id=".
		for(Integer i : ids2){
			c++;
			if(c==ids2.size()){
	 		   query.append(""+i);
	 	 		   }
			else{
				   query.append(i+",");
				   }
		}
		new AnuncioTask().execute(query.toString());
		Tracker mTracker = ((RedeQuadenor) getApplication()).getDefaultTracker();
 		mTracker.send(new HitBuilders.EventBuilder()
 		.setCategory("carregar mais anuncios-"+MenuActivity.fone)
 		.setAction("clicou em carregar mais  anuncios -"+MenuActivity.fone)
 		.setLabel("")
 		 .build());
         
	}
	/**
	 * Measures every row at the list's width and sums their heights plus the dividers between
	 * them. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as convertView, so a single view can be rebound
			// and measured for each position.
			view = listAdapter.getView(i, view, listView);
			// Layout params are set once because the same view is reused for the later rows.
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));

			// An UNSPECIFIED height lets each row report its full natural height.
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
	/**
	 * The single argument is a query string, either empty or starting with "?", that is appended
	 * to the service URL.
	 */
	private class AnuncioTask extends
	AsyncTask<String, Void, String> {

@Override
protected String doInBackground(String... strings) {
	String url = "http://ads.example/app/admin/php/webservice/anuncios.php"+strings[0];
	return getJSON2(Uri.parse(url).buildUpon().build());
}

@Override
protected void onPostExecute(String s) {
	// On null the list is left unchanged; getJSON2 has already dismissed progress2 on its failure
	// paths.
	if (s != null) {
		loadInfo2(s);
		// A new adapter is built over anuncios2, which loadInfo2 has just extended.
		adapter2 = new ListAnuncio(context2, anuncios2);
		list2.setAdapter(adapter2);
		setListViewHeightBasedOnChildren(list2);
		// resultado2 appears only when no ads remain, for example after a search that matched
		// nothing.
		if(anuncios2.isEmpty()){
			resultado2.setVisibility(View.VISIBLE);
		}
		else{resultado2.setVisibility(View.GONE);
		}
		progress2.dismiss();
		
	}
}
}
	/**
	 * Passes each Anuncio field as a separate string or int extra under its own key, then starts
	 * DetalheAnuncioActivity from context2.
	 */
	public void ver(Anuncio e){
		Intent i = new Intent(context2,DetalheAnuncioActivity.class);
		i.putExtra("razao", e.getRazao());
		i.putExtra("id",e.getId());
		i.putExtra("cliente", e.getCliente());
		i.putExtra("cidade", e.getCidade());
		i.putExtra("categoria", e.getCategoria());
		i.putExtra("telefone", e.getTelefone());
		i.putExtra("email", e.getEmail());
		i.putExtra("site", e.getSite());
		i.putExtra("facebook", e.getFace());
		i.putExtra("historico", e.getHistorico());
		i.putExtra("plano", e.getPlano());
		i.putExtra("endereco", e.getEndereco());
		i.putExtra("cnpj", e.getCnpj());
		i.putExtra("anuncio", e.getAnuncio());
		i.putExtra("detalhe", e.getDetalhe());
		i.putExtra("valores", e.getValores());
		i.putExtra("validade", e.getValidade());
		i.putExtra("datacadastro", e.getDatacadastro());
		i.putExtra("nome", e.getNome());
		i.putExtra("funcionamento", e.getFuncionamento());
		i.putExtra("formas_pagamento", e.getFormas_pagamento());
		context2.startActivity(i);
	}
	static List<Integer> ids2;
	static TextView resultado2;
	/**
	 * Runs on the task's background thread. It sends a GET request and reads the body line by line
	 * into one string. It returns null, dismissing progress2, when the body is empty or an
	 * IOException occurs.
	 */
	public static String getJSON2(Uri location) {
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(location.toString());
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			StringBuffer buffer = new StringBuffer();
			if (inputStream == null) {
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String ln;
			while ((ln = reader.readLine()) != null) {
				// Line breaks are dropped; JSON allows no raw line breaks inside strings, so the
				// joined text parses the same.
				buffer.append(ln + "");
			}
			if (buffer.length() == 0) {
				progress2.dismiss();
				return null;
			}
			return buffer.toString();
		} catch (IOException e) {
			progress2.dismiss();
			return null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
					progress2.dismiss();
				}
			}
		}
	}

	/**
	 * Expects an object whose "result" array holds one object per ad. Each element becomes an
	 * Anuncio appended to anuncios2, and its id goes to ids2. A missing key, bad number or bad
	 * date stops the loop, and the items parsed before it stay added.
	 */
	public static void loadInfo2(String jsonString) {
		// validade arrives as yyyy-MM-dd and is reformatted to dd/MM/yyyy, which moves the day to
		// the front.
		SimpleDateFormat FormatoData = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat FormatoDataBR = new SimpleDateFormat("dd/MM/yyyy");

		if (jsonString != null) {
			try {
				JSONObject anuncioObject = new JSONObject(jsonString);
				Log.d("oi", jsonString);
				JSONArray anuncioArray = anuncioObject.getJSONArray("result");

				for (int i = 0; i <anuncioArray.length(); i++) {
					JSONObject item = anuncioArray.getJSONObject(i);
					Anuncio p = new Anuncio();
					// id and codigo arrive as strings; non-numeric text throws
					// NumberFormatException, which the catch below handles.
					p.setId(Integer.valueOf(item.getString("id")));
					p.setCliente(Integer.valueOf(item.getString("codigo")));
					p.setRazao(item.getString("razao_social"));
					// The city is stored as "cidade/uf", and the address below as "endereco,numero
					// - bairro".
					p.setCidade(item.getString("cidade")+"/"+item.getString("uf"));
					p.setCategoria(item.getString("categoria"));
					p.setCnpj(item.getString("cnpj"));
					p.setPlano(item.getString("plano"));
					p.setSite(item.getString("site"));
					p.setEmail(item.getString("email"));
					p.setFace(item.getString("facebook"));
					p.setTelefone(item.getString("telefone"));
					p.setHistorico(item.getString("historico"));
					p.setEndereco(item.getString("endereco")+","+item.getString("numero")+" - "+item.getString("bairro"));
					p.setAnuncio(item.getString("anuncio"));
					p.setDetalhe(item.getString("detalhe"));
					p.setValores(item.getString("valores"));
					p.setValidade(FormatoDataBR.format(FormatoData.parse(item.getString("validade"))));
					p.setDatacadastro(item.getString("data_cadastro"));
					p.setNome(item.getString("nome"));
					p.setFuncionamento(item.getString("funcionamento"));
					p.setFormas_pagamento(item.getString("formas_pagamento"));
					
					
					// ids2 keeps every id parsed so carregarMais can send them back to the
					// service.
					ids2.add(p.getId());
					anuncios2.add(p);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				progress2.dismiss();
			}
		}

	}
}
