/*
 * Shows ads one page at a time. onCreate sets up an empty list and adapter, then runs AnuncioTask
 * with no query. The task fetches the JSON in the background, and onPostExecute hands it to
 * loadInfo, which appends the parsed ads to anuncios and their ids to ids. It then rebuilds the
 * adapter and shows resultado only when the list is empty. carregarMais sends every loaded id back
 * as an "?id=" query to append the next page, and a tapped row opens DetalheAnuncioActivity with
 * every field as an extra. The screen's state lives in static fields that the task, loadInfo and
 * the tests reach directly.
 */
package quadenor.quadenor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The ads list that the menu opens: a page at a time from anuncios.php, the ads' counterpart of EmpresasActivity. */
public class AnunciosActivity extends AppCompatActivity {

    private Tracker mTracker;
    /**
     * Static, so the task and loadInfo reach the screen through these fields and tests can read
     * progress2; each onCreate replaces them.
     */
    static Activity context;
    static ListView list;
    static List<Anuncio> anuncios;
    public static ListAnuncio adapter;
    public static ProgressDialog progress2;
    /**
     * Ids of every ad loaded so far, in load order and in step with anuncios; carregarMais sends
     * all of them back.
     */
    static List<Integer> ids;
    static TextView resultado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anuncios);

        RedeQuadenor application = (RedeQuadenor) getApplication();
        mTracker = application.getDefaultTracker();
        // The screen name ends with MenuActivity.fone after a dash; the event categories below
        // follow the same pattern.
        mTracker.setScreenName("listagem de anuncios-"+MenuActivity.fone);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        context = this;
        ids = new ArrayList<>();

        this.setTitle("Portal Exemplo - Anuncios");

        list = (ListView) findViewById(R.id.list);
        resultado = (TextView) findViewById(R.id.resultado);
        resultado.setVisibility(View.GONE);

        anuncios = new ArrayList<>();
        // The adapter wraps the same anuncios list that loadInfo appends to, so a row's position
        // is also its index in anuncios.
        adapter = new ListAnuncio(context, anuncios);
        list.setAdapter(adapter);
        AnunciosActivityP.setListViewHeightBasedOnChildren(list);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes anuncios directly because the adapter wraps that very list.
                Anuncio a = anuncios.get(position);
                ver(a);

                Tracker tt = ((RedeQuadenor) getApplication()).getDefaultTracker();
                tt.send(new HitBuilders.EventBuilder()
                        .setCategory("ver anuncio "+a.getAnuncio()+"-"+MenuActivity.fone)
                        .setAction("clicou em ver anuncio "+a.getAnuncio()+"-"+MenuActivity.fone)
                        .setLabel(a.getAnuncio())
                        .build());
            }
        });

        // Cancelable: back closes the dialog, but the task keeps running and still updates the
        // list when it answers.
        progress2 = ProgressDialog.show(this,"Aguarde...","Carregando anuncios.",true);
        progress2.setCancelable(true);

        // An empty suffix calls anuncios.php with no query, which gives the first page.
        new AnuncioTask().execute("");
    }

    public void pesquisar(View v){
        Intent it = new Intent(context,AnunciosActivityP.class);
        // AnunciosActivityP loads the first page itself and appends it to this list, so hand it an empty one
        it.putExtra("emp", new Gson().toJson(new ArrayList<Anuncio>()));
        context.startActivity(it);
    }

    public void carregarMais(View v){
        // Hidden until this page's answer decides its visibility again.
        resultado.setVisibility(View.GONE);

        progress2 = ProgressDialog.show(this,"Aguarde...","Carregando mais anuncios.",true);
        progress2.setCancelable(true);
        // E.g. ids [3, 7, 9] give "?id=3,7,9". The last id gets no trailing comma because pos
        // reaches ids.size() only on it. With no ids loaded, the suffix is just "?id=".
        StringBuilder i = new StringBuilder("?id=");
        int pos = 0;
        for (Integer l : ids){
            pos++;

            if(pos == ids.size()){
                i.append("" + l);
            }
            else{
                i.append(l + ",");
            }
        }

        // The answer is appended to the current list, since loadInfo never clears anuncios.
        new AnuncioTask().execute(i.toString());

        Tracker tt = ((RedeQuadenor) getApplication()).getDefaultTracker();
        tt.send(new HitBuilders.EventBuilder()
                .setCategory("carregar mais anuncios-"+MenuActivity.fone)
                .setAction("clicou em carregar mais anuncios -"+MenuActivity.fone)
                .setLabel("")
                .build());
    }

    public void ver(Anuncio e){
        Intent i = new Intent(context,DetalheAnuncioActivity.class);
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
        context.startActivity(i);
    }

    private class AnuncioTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is appended verbatim, so it must be "" or start with "?".
            String url = "http://ads.example/app/admin/php/webservice/anuncios.php"+urls[0];
            return DetalheAnuncioActivity.getJSON2f(Uri.parse(url).buildUpon().build());
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result leaves the list and resultado as they were; only the dialog closes.
            if (result != null) {
                loadInfo(result);
                // A new adapter over the same list, then the height recomputed, so the rows just
                // appended are drawn and the list grows to fit them.
                adapter = new ListAnuncio(context, anuncios);
                list.setAdapter(adapter);
                AnunciosActivityP.setListViewHeightBasedOnChildren(list);
                if(anuncios.isEmpty()){
                    resultado.setVisibility(View.VISIBLE);
                }
                else{
                    resultado.setVisibility(View.GONE);
                }
            }
            // Runs whether or not the request answered, so the dialog closes once the task has
            // finished.
            progress2.dismiss();
        }
    }

    public void loadInfo(String jsonString) {
        SimpleDateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatoDataBR = new SimpleDateFormat("dd/MM/yyyy");

        if(jsonString != null){
            try {
                // Expects an object whose "result" key holds the array. Any missing key, bad
                // number or bad date throws and jumps to the catch.
                JSONArray anuncioArray = new JSONObject(jsonString).getJSONArray("result");
                for (int i = 0; i < anuncioArray.length(); i++) {

                    JSONObject r = anuncioArray.getJSONObject(i);

                    Anuncio a = new Anuncio();
                    a.setId(Integer.valueOf(r.getString("id")));
                    a.setCliente(Integer.valueOf(r.getString("codigo")));
                    a.setRazao(r.getString("razao_social"));
                    a.setCidade(r.getString("cidade") + "/" + r.getString("uf"));
                    a.setCategoria(r.getString("categoria"));
                    a.setCnpj(r.getString("cnpj"));
                    a.setPlano(r.getString("plano"));
                    a.setSite(r.getString("site"));
                    a.setEmail(r.getString("email"));
                    a.setFace(r.getString("facebook"));
                    a.setTelefone(r.getString("telefone"));
                    a.setHistorico(r.getString("historico"));
                    a.setEndereco(r.getString("endereco") + "," + r.getString("numero") + " - " + r.getString("bairro"));
                    a.setAnuncio(r.getString("anuncio"));
                    a.setDetalhe(r.getString("detalhe"));
                    a.setValores(r.getString("valores"));
                    // E.g. "2027-01-31" is parsed with yyyy-MM-dd and written back as
                    // "31/01/2027".
                    a.setValidade(formatoDataBR.format(formatoData.parse(r.getString("validade"))));
                    a.setDatacadastro(r.getString("data_cadastro"));
                    a.setNome(r.getString("nome"));
                    a.setFuncionamento(r.getString("funcionamento"));
                    a.setFormas_pagamento(r.getString("formas_pagamento"));
                    // ids and anuncios each grow by one entry per parsed ad, in the same order.
                    ids.add(a.getId());
                    anuncios.add(a);
                }

            } catch (Exception e) {
                e.printStackTrace();
                progress2.dismiss();
            }
        }
    }
}
