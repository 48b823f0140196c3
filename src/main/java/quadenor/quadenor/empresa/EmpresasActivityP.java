/*
 * Shows the company list handed over by EmpresasActivity and lets the user search the server by
 * text. onCreate turns the "emp" extra back into the static empresas list, binds it and hides the
 * load-more button. pesquisar swaps empresas for an empty list and runs EmpresaTask with a "?p="
 * query, so server results replace the list that was passed in. carregarMais sends back the ids
 * that loadInfo has gathered. The background fetch, parsing and rebinding work as in
 * EmpresasActivity, but through this class's own static fields.
 */
package quadenor.quadenor.empresa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import quadenor.quadenor.MenuActivity;
import quadenor.quadenor.R;
import quadenor.quadenor.RedeQuadenor;

public class EmpresasActivityP extends AppCompatActivity {

    private Tracker mTracker;
    /**
     * Set to this instance in onCreate; ver and the empty-search Toast use it.
     */
    static Activity context;
    static ListView list;
    /**
     * Starts as the list passed in through the intent; pesquisar replaces it with a new empty list
     * before each search, and loadInfo appends to whichever list is current.
     */
    static List<Empresa> empresas;
    public static ListEmpresa adapter;
    /**
     * Holds the most recently shown dialog; pesquisar and carregarMais replace it, and getJSON2,
     * loadInfo and onPostExecute dismiss it.
     */
    static ProgressDialog progress;
    /**
     * Starts empty here, so the companies received through the intent are not in it. Only
     * companies parsed by loadInfo are added, and it is never cleared between searches.
     */
    static List<Integer> ids;
    static TextView resultado;
    EditText searchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empresasp);

        RedeQuadenor application = (RedeQuadenor) getApplication();
        mTracker = application.getDefaultTracker();
        // The screen name ends with MenuActivity.fone, the same suffix used by the event hits
        // below.
        mTracker.setScreenName("listagem de empresas em pesquisa-"+MenuActivity.fone);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        context = this;
        ids = new ArrayList<>();

        this.setTitle("Rede Quadenor - Empresas");


        list = (ListView) findViewById(R.id.list);
        resultado = (TextView) findViewById(R.id.resultado);
        resultado.setVisibility(View.GONE);
        searchField = (EditText) findViewById(R.id.pesquisa);

        // getExtras must be non-null, so this screen has to be started with the "emp" extra, which
        // EmpresasActivity.pesquisar writes as a Gson JSON array.
        Bundle extras = getIntent().getExtras();
        String et = extras.getString("emp");

        Gson gson = new Gson();

        // The extra is read as an array. It is copied into an ArrayList because Arrays.asList is
        // fixed-size and loadInfo later appends to empresas.
        final Empresa[] e =  gson.fromJson(et, Empresa[].class);


        empresas = new ArrayList<>( Arrays.asList(e));
        adapter = new ListEmpresa(context, empresas);
        list.setAdapter(adapter);
        setListViewHeightBasedOnChildren(list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The item is taken from the adapter rather than from empresas. pesquisar
                // reassigns empresas before the adapter is rebuilt, so the two can differ while a
                // search is running.
                Empresa t = (Empresa) parent.getItemAtPosition(position);
                ver(t);

                Tracker tt = ((RedeQuadenor) getApplication()).getDefaultTracker();
                tt.send(new HitBuilders.EventBuilder()
                        .setCategory("ver empresa "+t.getRazao()+"-"+MenuActivity.fone)
                        .setAction("clicou em ver empresa "+t.getRazao()+"-"+MenuActivity.fone)
                        .setLabel(t.getRazao())
                        .build());

            }
        });

        // No fetch runs at start because the data came with the intent, so this dialog is
        // dismissed three lines below.
        progress = ProgressDialog.show(this,"Aguarde...","Carregando empresas.",true);
        progress.setCancelable(true);
        Button car = (Button) findViewById(R.id.carrega);
        // Load-more stays hidden on this screen until the layout or other code shows it again.
        car.setVisibility(View.GONE);
        progress.dismiss();

    }

    /**
     * Hides the keyboard first. Non-empty text starts a server search, while empty text shows a
     * prompt and returns focus to the field.
     */
    public void pesquisar(View v){

        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);



        if(searchField.getText().toString().length() > 0){
            progress = ProgressDialog.show(this,"Aguarde...","Pesquisando empresas.",true);
            progress.setCancelable(true);
            String s = searchField.getText().toString();
            // A fresh list means loadInfo fills it with search results only. The adapter keeps
            // showing the previous list until onPostExecute rebinds it.
            empresas = new ArrayList<>();
            // Uri.encode escapes the typed text, for example "casa nova" becomes "?p=casa%20nova".
            new EmpresaTask().execute("?p="+Uri.encode(s));

            Tracker tt = ((RedeQuadenor) getApplication()).getDefaultTracker();
            tt.send(new HitBuilders.EventBuilder()
                    .setCategory("pesquisar empresa " + searchField.getText().toString() + "-" + MenuActivity.fone)
                    .setAction("clicou em pesquisar " + searchField.getText().toString() + "-" + MenuActivity.fone)
                    .setLabel(searchField.getText().toString())
                    .build());
        }
        else{
            Toast.makeText(context, "Digite o texto a ser pesquisado",Toast.LENGTH_LONG).show();
            searchField.requestFocus();
        }
    }
    /**
     * Clears the search field and asks for more companies using every id collected so far. Results
     * are appended to the current empresas by loadInfo.
     */
    public void carregarMais(View v){
        resultado.setVisibility(View.GONE);
        searchField.setText("");
        progress = ProgressDialog.show(this,"Aguarde...","Carregando mais empresas.",true);
        progress.setCancelable(true);
        StringBuilder i = new StringBuilder("?id=");
        int pos = 0;
        for (Integer l : ids){
            pos++;

            // pos counts from 1, so it equals size only at the last id, which gets no trailing
            // comma. For example, ids 4 and 8 give "?id=4,8", and no ids give "?id=".
            if(pos == ids.size()){
                i.append("" + l);
            }
            else{
                i.append(l + ",");
            }
        }

        new EmpresaTask().execute(i.toString());

        Tracker tt = ((RedeQuadenor) getApplication()).getDefaultTracker();
        tt.send(new HitBuilders.EventBuilder()
                .setCategory("carregar mais-"+MenuActivity.fone)
                .setAction("clicou em carregar mais empresa -"+MenuActivity.fone)
                .setLabel("")
                .build());
    }

    // Sets the list height to the sum of its rows and dividers.
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Each row is measured at most as wide as the list and with unbounded height, so it
        // reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous view back lets the adapter reuse one view for every row it
            // measures.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, four rows of 50 px with a 1 px divider give 200 + 1*3 = 203 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Copies each company field into its own string extra, plus the id, for
     * DetalheEmpresaActivity.
     */
    public void ver(Empresa e){

        Intent it = new Intent(context,DetalheEmpresaActivity.class);
        it.putExtra("razao",e.getRazao());
        it.putExtra("cidade",e.getCidade());
        it.putExtra("categoria", e.getCategoria());
        it.putExtra("telefone", e.getTelefone());
        it.putExtra("email", e.getEmail());
        it.putExtra("site",e.getSite());
        it.putExtra("facebook",e.getFace());
        it.putExtra("historico", e.getHistorico());
        it.putExtra("plano", e.getPlano());
        it.putExtra("endereco",e.getEndereco());
        it.putExtra("cnpj", e.getCnpj());
        it.putExtra("funcionamento",e.getFuncionamento());
        it.putExtra("formas_pagamento", e.getFormas_pagamento());
        it.putExtra("id",e.getId());

        context.startActivity(it);
    }

    /**
     * A blocking GET that must run off the UI thread. It returns the body as one string, or null
     * when the stream is null, the body is empty or an IOException is thrown.
     */
    public String getJSON2(Uri builtUri) {

        String json = null;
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
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {

                // readLine drops the line terminators, so the body is joined on a single line;
                // JSON parsing does not need the breaks.
                buffer.append(line + "");
            }

            if (buffer.length() == 0) {
                progress.dismiss();
                return null;
            }
            json = buffer.toString();

        } catch (final IOException e) {
            // json is still null here, so the caller receives null once the finally block has run.
            progress.dismiss();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    progress.dismiss();
                }
            }
        }

        return json;

    }

    /**
     * urls[0] is the query suffix: "?p=..." from pesquisar or "?id=..." from carregarMais.
     */
    private class EmpresaTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            String url = "http://webservice.example/admin/php/webservice/empresas.php"+urls[0];
            return getJSON2(Uri.parse(url).buildUpon().build());
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result leaves the adapter bound to the old list. The dialog was already
            // dismissed on the empty-body and IOException paths in getJSON2.
            if (result != null) {
                 loadInfo(result);
                 // The adapter is rebuilt over the current empresas, so a search shows only new
                 // results and load-more shows the grown list.
                 adapter = new ListEmpresa(context, empresas);
                 list.setAdapter(adapter);
                 setListViewHeightBasedOnChildren(list);
                // resultado is shown only when the current list has no companies, for example when
                // a search matches nothing.
                if(empresas.isEmpty()){
                     resultado.setVisibility(View.VISIBLE);
                }
                 else{
                     resultado.setVisibility(View.GONE);
                 }
                progress.dismiss();

            }
        }
    }


    /**
     * Expects an object with a "result" array. Each element becomes an Empresa appended to
     * empresas, and its id is appended to ids.
     */
    public void loadInfo(String jsonString) {

       if(jsonString != null){
            try {
                JSONObject empresaObject = new JSONObject(jsonString);
                JSONArray empresaArray = empresaObject.getJSONArray("result");
                for (int i = 0; i < empresaArray.length(); i++) {

                    JSONObject r = empresaArray.getJSONObject(i);

                    Empresa e = new Empresa();
                    // The id arrives as a string. A non-numeric value throws NumberFormatException
                    // and ends the loop through the catch below.
                    e.setId(Integer.valueOf(r.getString("id")));
                    e.setRazao(r.getString("razao_social"));
                    // City and state are joined, for example "Natal" and "RN" give "Natal/RN".
                    e.setCidade(r.getString("cidade") + "/" + r.getString("uf"));
                    e.setCategoria(r.getString("categoria"));
                    e.setCnpj(r.getString("cnpj"));
                    e.setPlano(r.getString("plano"));
                    e.setSite(r.getString("site"));
                    e.setEmail(r.getString("email"));
                    e.setFace(r.getString("facebook"));
                    e.setTelefone(r.getString("telefone"));
                    e.setHistorico(r.getString("historico"));
                    // The address is street, number and district, for example "Rua A,10 - Centro".
                    e.setEndereco(r.getString("endereco") + "," + r.getString("numero") + " - " + r.getString("bairro"));
                    e.setFuncionamento(r.getString("funcionamento"));
                    e.setFormas_pagamento(r.getString("formas_pagamento"));
                    ids.add(e.getId());
                    empresas.add(e);
                }

            } catch (Exception e) {
                // A missing key or bad value stops parsing. Companies added before it stay in the
                // list, and the dialog is closed.
                e.printStackTrace();
                progress.dismiss();
            }
        }
    }
}
