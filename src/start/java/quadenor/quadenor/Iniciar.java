/*
 * Runs the app's launcher screen under Robolectric and replays a scripted list of taps. main
 * starts ServicoWeb, passes the taps to the test through a system property and runs abrir with
 * JUnitCore. abrir opens each new screen with abrirTela, waits with esperar until the screen's
 * text settles, and prints it through texto and juntar. tocar finds its target by the same text
 * juntar prints, so a tap matches what the output shows.
 */
package quadenor.quadenor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servico.ServicoWeb;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here: the stand-in web service on a free port, the JVM's http proxy pointed at it,
 * then the manifest's launcher activity under Robolectric. It prints what each screen shows. Each
 * argument is then tapped in turn: a button, a list row or a dialog button by its text, or
 * "Voltar" for the back key; "digitar:TEXTO" types TEXTO into the search field.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    public static void main(String[] args) throws Exception {
        // JUnitCore offers no way to hand args to the test, so they travel joined by newlines in a
        // property that abrir splits again. A newline inside one argument would turn it into two
        // taps.
        System.setProperty("iniciar.toques", String.join("\n", args));
        ServicoWeb servico = new ServicoWeb(ServicoWeb.lerDados());
        // Done before the test runs, so the app's first requests already reach the service.
        servico.usarComoProxy();
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result resultado = new JUnitCore().run(Iniciar.class);
        // Each failure's stack trace goes to stderr and the service is stopped. The exit code is 0
        // only if the test passed.
        resultado.getFailures().forEach(falha -> System.err.println(falha.getTrace()));
        servico.parar();
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void abrir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity tela = abrirTela(launcher);
        // With no arguments the property is "", which splits into one empty entry that the check
        // below skips.
        for (String toque : System.getProperty("iniciar.toques", "").split("\n")) {
            if (toque.isEmpty()) {
                continue;
            }
            System.out.println("\n>>> toque: " + toque);
            // Taken before the tap, so a dialog this tap opens is not searched for it. A showing
            // dialog is tried before the screen, so its button wins over screen text that also
            // matches.
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (toque.equals("Voltar")) {
                tela.onBackPressed();
            } else if (toque.startsWith("digitar:")) {
                EditText campo = (EditText) tela.findViewById(R.id.pesquisa);
                campo.setText(toque.substring("digitar:".length()));
                shadowOf(tela).setCurrentFocus(campo);
            } else if (dialogo != null && dialogo.isShowing() && tocar(dialogo.getWindow().getDecorView(), toque)) {
                System.out.println("(no diálogo)");
            } else if (!tocar(tela.getWindow().getDecorView(), toque)) {
                throw new AssertionError("nada com o texto " + toque);
            }
            esperar(tela);
            // Each toast is printed once, then reset so that the next tap does not print it again.
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("[aviso] " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            // An intent with a component names a screen of this app and becomes the new current
            // screen. One without, such as a dial, view or chooser intent, is only printed with
            // its data, plus the wrapped intent's data for a chooser.
            Intent aberto = shadowOf(app).getNextStartedActivity();
            if (aberto != null && aberto.getComponent() != null) {
                tela = abrirTela(aberto);
            } else if (aberto != null) {
                Intent escolhido = aberto.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("Abre: " + aberto + (aberto.getData() == null ? "" : " " + aberto.getData())
                        + (escolhido == null || escolhido.getData() == null ? "" : " " + escolhido.getData()));
            } else {
                mostrar(tela);
            }
        }
    }

    private static Activity abrirTela(Intent intent) throws Exception {
        Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity tela = Robolectric.buildActivity(classe, intent).setup().get();
        // as a device does for this target: the first view that takes the focus gets it
        View conteudo = tela.findViewById(android.R.id.content);
        // The shadow learns which view holds the focus only when some view accepts it.
        if (conteudo.requestFocus()) {
            shadowOf(tela).setCurrentFocus(conteudo.findFocus());
        }
        esperar(tela);
        mostrar(tela);
        return tela;
    }

    /** Lets the background requests answer: idles the main looper until the screen stays the same. */
    private static void esperar(Activity tela) throws InterruptedException {
        String antes = "";
        // Stops after 10 rounds in a row with the same text, or after 200 rounds, which with the
        // 50 ms sleep caps the wait near 10 seconds plus idling time. The first snapshot is
        // compared with "", so an empty screen already counts as one stable round.
        for (int estavel = 0, voltas = 0; estavel < 10 && voltas < 200; voltas++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            String agora = texto(tela);
            estavel = agora.equals(antes) ? estavel + 1 : 0;
            antes = agora;
        }
    }

    private static void mostrar(Activity tela) {
        // "(fechada)" marks a screen that is finishing, e.g. after a "Voltar" tap.
        System.out.println("== " + tela.getClass().getSimpleName() + ": " + tela.getTitle() + (tela.isFinishing() ? " (fechada)" : ""));
        System.out.print(texto(tela));
    }

    private static String texto(Activity tela) {
        StringBuilder texto = new StringBuilder();
        // Only the content view is walked; mostrar prints the title on its own line.
        juntar(tela.getWindow().getDecorView().findViewById(android.R.id.content), "", texto);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            texto.append("[diálogo]\n");
            juntar(dialogo.getWindow().getDecorView(), "  ", texto);
        }
        return texto.toString();
    }

    private static void juntar(View view, String recuo, StringBuilder texto) {
        // Both INVISIBLE and GONE views are left out, together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> lista = (AdapterView<?>) view;
            // Rows come from the adapter's getView with no recycled view, so every item is listed,
            // even rows not laid out on screen. Each row gets a numbered "- linha" header and is
            // indented four more spaces.
            for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
                texto.append(recuo).append("- linha ").append(i + 1).append('\n');
                juntar(lista.getAdapter().getView(i, null, lista), recuo + "    ", texto);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                juntar(((ViewGroup) view).getChildAt(i), recuo, texto);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons print in brackets; empty text views print nothing.
            texto.append(recuo).append(view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()).append('\n');
        }
    }

    /** Taps the view, or the list row, that shows this text. */
    private static boolean tocar(View view, String alvo) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> lista = (AdapterView<?>) view;
            for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
                StringBuilder linha = new StringBuilder();
                juntar(lista.getAdapter().getView(i, null, lista), "", linha);
                // Matches with contains on the row's whole text, so the first row with the target
                // anywhere in it wins.
                if (linha.toString().contains(alvo)) {
                    return lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, lista.getItemIdAtPosition(i));
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tocar(((ViewGroup) view).getChildAt(i), alvo)) {
                    return true;
                }
            }
        } else if (view instanceof TextView && ((TextView) view).getText().toString().contains(alvo)) {
            // performClick returns false when the view has no click listener, so the search then
            // goes on to later siblings.
            return view.performClick();
        }
        return false;
    }
}
