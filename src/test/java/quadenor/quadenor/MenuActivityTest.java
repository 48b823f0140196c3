/*
 * Drives the app's launcher screen under Robolectric against the local web service that Servico
 * starts. It checks the screen's labels, the version check that runs when it opens, the outside
 * addresses its links open and the exit confirmation. Every test opens the menu through abrirMenu
 * after the @Before hook has routed HTTP to the service, and tests that need other data call
 * Servico.iniciarCom first. Started intents are read back one at a time through Servico.aberto.
 * Dialog clicks only take effect after Servico.processar runs the main looper.
 */
package quadenor.quadenor;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void servico() throws Exception {
        // Runs before every test, so the proxy settings point at the shared service on the shipped
        // data again, replacing any port that an earlier test's iniciarCom left set.
        Servico.iniciar();
    }

    private static MenuActivity abrirMenu() throws Exception {
        // Uses the manifest's launch intent instead of naming MenuActivity, so the test also
        // proves that the launcher entry opens this screen; asSubclass throws ClassCastException
        // if the launcher names some other class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up as soon as it returns.
        MenuActivity menu = (MenuActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(MenuActivity.class), launcher).setup().get();
        return menu;
    }

    @Test
    public void menuAbreEVersaoEmDiaFechaOProgresso() throws Exception {
        MenuActivity menu = abrirMenu();

        assertEquals("Portal Exemplo - Menu", menu.getTitle().toString());
        assertEquals("Anuncios", ((Button) menu.findViewById(R.id.anuncios)).getText().toString());
        assertEquals("Telefones e Endereços de EMPRESAS/ONGs", ((Button) menu.findViewById(R.id.empresas)).getText().toString());
        assertEquals("Fale Conosco", ((Button) menu.findViewById(R.id.contato)).getText().toString());
        // The tracker logs "screen=" followed by the screen name, so this substring matches a name
        // that starts with "menu da aplicacao-".
        assertTrue(Servico.registrou("screen=menu da aplicacao-"));
        // The progress dialog is a static field of MenuActivity; esperar advances the main looper
        // in 25 ms steps, up to 200 times, while background work runs.
        Servico.esperar(() -> !MenuActivity.progress.isShowing());
        // With the shipped version, no other dialog was shown after the progress one, so no
        // download was offered.
        assertTrue(ShadowDialog.getLatestDialog() == MenuActivity.progress);
    }

    @Test
    public void versaoNovaOfereceODownload() throws Exception {
        // This test's copy of the data publishes version 4.0, which makes the menu offer a
        // download.
        Servico.iniciarCom(dados -> dados.addProperty("versao", "4.0"));
        abrirMenu();
        Servico.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Nova versao disponivel,deseja baixar agora?.",
                ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());

        // Dialog button handling passes through the main looper, so processar runs it before its
        // effects are checked.
        dialogo.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Servico.processar();

        // aberto takes the next started intent off Robolectric's queue; accepting the offer opens
        // the apk address for viewing.
        Intent download = Servico.aberto();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://portalexemplo.example/app/assets/app.apk", download.getDataString());
        assertFalse(MenuActivity.progress.isShowing());
    }

    @Test
    public void naoRecusaODownload() throws Exception {
        Servico.iniciarCom(dados -> dados.addProperty("versao", "4.0"));
        abrirMenu();
        Servico.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();

        dialogo.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Servico.processar();

        assertFalse(dialogo.isShowing());
        assertFalse(MenuActivity.progress.isShowing());
        // Nothing was started, so the queue of started activities is empty and aberto returns
        // null.
        assertEquals(null, Servico.aberto());
    }

    @Test
    public void cadaLinkAbreSeuEndereco() throws Exception {
        MenuActivity menu = abrirMenu();
        // Each row holds a view id, the address its click must open and the start of the analytics
        // category it must log.
        Object[][] links = {
                {R.id.contato, "http://portalexemplo.example/app/contato", "contato-"},
                {R.id.plano, "http://portalexemplo.example/app/planos", "planos-"},
                {R.id.fc, "https://www.facebook.com/portalexemplo/", "facebook portalexemplo-"},
                {R.id.tw, "https://twitter.com/portalexemplo", "twitter portalexemplo-"},
                {R.id.yt, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", "youtube portalexemplo-"},
                {R.id.gpp, "https://plus.google.com/u/0/000000000000000000000", "google++ portalexemplo-"},
                {R.id.lk, "https://www.linkedin.com/company/portalexemplo", "linkedin portalexemplo-"}};
        for (Object[] link : links) {
            // performClick returns true only when the view has a click listener, so a link with no
            // handler fails here.
            assertTrue(menu.findViewById((Integer) link[0]).performClick());
            // Each call takes one intent off the queue, so every pass of the loop reads the intent
            // from its own click.
            Intent aberto = Servico.aberto();
            assertEquals(Intent.ACTION_VIEW, aberto.getAction());
            assertEquals(link[1], aberto.getDataString());
            // The hit map's toString puts category=VALUE into the logged line, so this matches a
            // category that starts with the row's text.
            assertTrue(Servico.registrou("category=" + link[2]));
        }
    }

    @Test
    public void voltarPerguntaAntesDeSair() throws Exception {
        MenuActivity menu = abrirMenu();

        // Back does not close the screen at once; it shows a confirmation dialog.
        menu.onBackPressed();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja sair?", ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        dialogo.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        Servico.processar();
        assertFalse(dialogo.isShowing());
        assertFalse(menu.isFinishing());

        // Second press, accepted this time: once the looper has run, the activity is finishing.
        menu.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Servico.processar();
        assertTrue(menu.isFinishing());
    }
}
