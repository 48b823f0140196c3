/*
 * Shows the app's main menu and checks at startup whether a newer app version is published.
 * onCreate records device data in static fields, shows a progress dialog, sends an analytics
 * screen view and starts VersaoTask. The task fetches a version string through getJSON3 and stores
 * it with loadInfo3. onPostExecute compares that string with versaoa and either offers a download
 * or dismisses the dialog. Each button handler opens another activity or a web address, then sends
 * an analytics event tagged with fone. The static fields are shared between the activity, the task
 * and the static helpers.
 */
package quadenor.quadenor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import quadenor.quadenor.empresa.EmpresasActivity;

public class MenuActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by VersaoTask to build its dialog, so the task relies on onCreate
     * having run first.
     */
    static Activity context;
    public static String modelo;
    public static String fone;
    public static String imei;
    /**
     * Shared by onCreate, VersaoTask, getJSON3 and loadInfo3, each of which can dismiss it
     * depending on how the version check ends.
     */
    static ProgressDialog progress;
    /**
     * Version of this build, compared with versao by exact string equality, so "3.9" and "3.90"
     * count as different.
     */
    public static String versaoa = "3.9";
    /**
     * Filled by loadInfo3 from the server body; stays null until a non-null response arrives.
     */
    static String versao;

    private Tracker mTracker;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        context = this;

        // Stores Settings.Secure.ANDROID_ID, not a hardware identifier, despite the field name.
        imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("imei", imei);
        modelo = getDeviceName();
        Log.d("modelo", modelo);
        fone = "";
        // Shown before the version check starts; it is cancelable, so the user can close it while
        // the request is pending.
        progress = ProgressDialog.show(MenuActivity.context, "Aguarde...", "Carregando menu." , true);
        progress.setCancelable(true);



        RedeQuadenor application = (RedeQuadenor) getApplication();
        mTracker = application.getDefaultTracker();
        // fone was set to "" just above, so the screen name here always ends with "-".
        mTracker.setScreenName("menu da aplicacao-"+fone);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setTitle("Portal Exemplo - Menu");


        Button btn = (Button) findViewById(R.id.anuncios);
        btn.setText("Anuncios");
        btn = (Button) findViewById(R.id.empresas);
        btn.setText("Telefones e Endereços de EMPRESAS/ONGs");
        btn = (Button) findViewById(R.id.contato);
        btn.setText("Fale Conosco");

        // The empty argument is appended to the service URL in doInBackground, leaving the URL
        // unchanged.
        new VersaoTask().execute("");



    }


    /**
     * startsWith is case-sensitive: manufacturer "HTC" with model "HTC One" gives "HTC One", while
     * "samsung" with "SM-G900" gives "Samsung SM-G900".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input and uppercases only the first character, keeping the
     * rest: "motorola" becomes "Motorola" and "LGE" is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Starts the activity first and then logs the click event through the application's shared
     * tracker.
     */
    public void anuncios(View v){
        startActivity(new Intent(this, AnunciosActivity.class));

        Tracker tt = ((RedeQuadenor)this.getApplication()).getDefaultTracker();
          tt.send(new HitBuilders.EventBuilder()
                 .setCategory("ver empresas-"+fone)
                  .setAction("clicou em ver anuncios -"+fone)
                  .setLabel("")
                  .build());


    }

    public void empresas(View v){
        startActivity(new Intent(this, EmpresasActivity.class));

        Tracker tt = ((RedeQuadenor)this.getApplication()).getDefaultTracker();
        tt.send(new HitBuilders.EventBuilder()
                .setCategory("ver empresas-"+fone)
                .setAction("clicou em ver empresas -"+fone)
                .setLabel("")
                .build());


    }

    /**
     * Opens the address with ACTION_VIEW, so whichever app handles web links shows it, and then
     * records the click.
     */
    public void contato(View v){

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://portalexemplo.example/app/contato"));
        startActivity(i);

        Tracker tt = ((RedeQuadenor)this.getApplication()).getDefaultTracker();
        tt.send(new HitBuilders.EventBuilder()
                .setCategory("contato-" + fone)
                .setAction("clicou em contato do site-" + fone)
                .setLabel("")
                .build());


    }


    public void plano(View v){

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://portalexemplo.example/app/planos"));
        startActivity(i);

        Tracker tt = ((RedeQuadenor)this.getApplication()).getDefaultTracker();
        tt.send(new HitBuilders.EventBuilder()
                .setCategory("planos-" + fone)
                .setAction("clicou em planos do site-" + fone)
                .setLabel("")
                .build());


    }


    @Override
    public void onBackPressed(){
        // The dialog is not cancelable, so only its buttons close it; "Nao" has no listener and
        // just dismisses the dialog, leaving the activity open.
        new AlertDialog.Builder(this)
                .setMessage("Deseja sair?")
                .setCancelable(false)
                .setPositiveButton("Sim", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        MenuActivity.this.finish();
                    }
                })
                .setNegativeButton("Nao", null)
                .show();
    }

    public void fc(View v){

        Intent i = new Intent(Intent.ACTION_VIEW);
        // replaceAll strips any spaces from the address before it is parsed into a Uri.
        i.setData(Uri.parse("https://www.facebook.com/portalexemplo/".replaceAll(" ","")));
        startActivity(i);

        Tracker tt = ((RedeQuadenor)this.getApplication()).getDefaultTracker();
        tt.send(new HitBuilders.EventBuilder()
                .setCategory("facebook portalexemplo-" + fone)
                .setAction("clicou em facebook portalexemplo-" + fone)
                .setLabel("")
                .build());


    }

    public void tw(View v){

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://twitter.com/portalexemplo".replaceAll(" ", "")));
        startActivity(i);

        Tracker tt = ((RedeQuadenor)this.getApplication()).getDefaultTracker();
        tt.send(new HitBuilders.EventBuilder()
                .setCategory("twitter portalexemplo-" + fone)
                .setAction("clicou em twitter portalexemplo-" + fone)
                .setLabel("")
                .build());


    }

    public void yt(View v){

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID".replaceAll(" ","")));
        startActivity(i);

        Tracker tt = ((RedeQuadenor)this.getApplication()).getDefaultTracker();
        tt.send(new HitBuilders.EventBuilder()
                .setCategory("youtube portalexemplo-" + fone)
                .setAction("clicou em youtube portalexemplo-" + fone)
                .setLabel("")
                .build());




    }


    public void gpp(View v){



        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://plus.google.com/u/0/000000000000000000000".replaceAll(" ","")));
        startActivity(i);

        Tracker tt = ((RedeQuadenor)this.getApplication()).getDefaultTracker();
        tt.send(new HitBuilders.EventBuilder()
                .setCategory("google++ portalexemplo-" + fone)
                .setAction("clicou em google++ portalexemplo-" + fone)
                .setLabel("")
                .build());




    }

    public void lk(View v){

             Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.linkedin.com/company/portalexemplo".replaceAll(" ","")));
             startActivity(i);

            Tracker tt = ((RedeQuadenor)this.getApplication()).getDefaultTracker();
             tt.send(new HitBuilders.EventBuilder()
                  .setCategory("linkedin portalexemplo-" + fone)
                   .setAction("clicou em linkedin portalexemplo-" + fone)
                .setLabel("")
                .build());



    }


    // Checks the published version and offers a download when it differs from this one.
    private class VersaoTask extends AsyncTask<String,Void,String> {

        /**
         * Runs off the UI thread and returns the raw response body, or null, to onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {

            String web = "http://portalexemplo.example/app/admin/php/webservice/versao.php" +
                    strings[0];

            return getJSON3(Uri.parse(web).buildUpon().build());

        }

        @Override
        protected void onPostExecute(String s) {

            // A null result means getJSON3 failed or got an empty body; on those paths getJSON3
            // has already dismissed progress where it could.
            if (s != null) {

                loadInfo3(s);

                if (versao != null) {
                    // Because getJSON3 drops line breaks, a body of "3.9\n" arrives as "3.9" and
                    // matches versaoa, so no dialog is shown; a body of "4.0" opens the download
                    // prompt.
                    if (!versao.equals(versaoa)) {

                        // Uses the static context saved in onCreate rather than the enclosing
                        // instance.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Nova versao disponivel,deseja baixar agora?.");

                        builder.setPositiveButton(
                                "Sim",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse("https://portalexemplo.example/app/assets/app.apk"));
                                        startActivity(i);

                                         // The progress dialog stays visible behind this prompt
                                         // until one of the two buttons is pressed.
                                         progress.dismiss();

                                        Tracker tt = ((RedeQuadenor)MenuActivity.this.getApplication()).getDefaultTracker();
                                        tt.send(new HitBuilders.EventBuilder()
                                                .setCategory("versao nova-" + fone)
                                                .setAction("clicou em baixar versao "+versao+"-" + fone)
                                                .setLabel("")
                                                .build());


                                    }
                                });

                        builder.setNegativeButton(
                                "Nao",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {


                                        progress.dismiss();
                                        // Closes the prompt after the progress dialog, leaving the
                                        // user on the menu.
                                        dialog.cancel();

                                    }
                                });


                        // No cancel handling is set here, so dismissing by other means leaves
                        // progress showing.
                        builder.create().show();



                    }else{

                        progress.dismiss();
                    }

                }else{

                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Performs a blocking GET and joins all lines of the body with no separator, so "a\nb" becomes
     * "ab". It returns null on an empty body or an IOException, and the finally block runs on
     * every return path to disconnect and close the reader.
     */
    public static String getJSON3(Uri builtUri) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {

            URL url = new URL(builtUri.toString());

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // HttpURLConnection throws an IOException here for error status codes, so those
            // responses go to the catch block rather than to the null check.
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            if (inputStream == null) {
                return null;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {

                // readLine strips the line terminator and appending "" adds nothing, so line
                // breaks never reach the buffer.
                buffer.append(line + "");
            }

            // An empty body is treated like a failure: progress is dismissed and null is returned.
            if (buffer.length() == 0) {

                progress.dismiss();
                return null;
            }

            return buffer.toString();
        } catch (IOException e) {


            progress.dismiss();
            return null;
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

    }

    /**
     * Stores the whole body as versao after removing newline characters; a null json leaves versao
     * unchanged.
     */
    public static void loadInfo3(String json) {
        if (json != null) {
            try {
                // The pattern "\n" matches only newline characters, so carriage returns or spaces
                // stay in versao and would make the comparison with versaoa fail.
                json = json.replaceAll("\n", "");
                versao = json;
            } catch (Exception e) {
            progress.dismiss();




            }
        }

    }
}
