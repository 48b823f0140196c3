package quadenor.quadenor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import servico.ServicoWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: points the app at the stand-in web service and follows the screens it opens. */
public final class Servico {

    private static ServicoWeb padrao;

    /** The stand-in on the shipped data, started once. */
    public static void iniciar() throws IOException {
        if (padrao == null) {
            padrao = new ServicoWeb(ServicoWeb.lerDados());
        }
        padrao.usarComoProxy();
    }

    /** A stand-in for this test only, on the shipped data as changed by mudar. */
    public static void iniciarCom(Consumer<JsonObject> mudar) throws IOException {
        JsonObject dados = ServicoWeb.lerDados();
        mudar.accept(dados);
        new ServicoWeb(dados).usarComoProxy();
    }

    /** Runs the main looper, its clock going on, while the background requests run, until the condition holds. */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue("a condição não chegou a tempo", condicao.getAsBoolean());
    }

    /** Waits until the requests that the app has started are answered and their answers handled. */
    public static void esperarRespostas() throws InterruptedException {
        AtomicBoolean respondidas = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> respondidas.set(true));
        esperar(respondidas::get);
        processar();
    }

    /** Runs what the main looper has queued, such as a dialog button's click. */
    public static void processar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the app started last. */
    public static Intent aberto() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks the outside address that the app opened last. */
    public static void assertAbre(String acao, String endereco) {
        Intent aberto = aberto();
        assertEquals(acao, aberto.getAction());
        assertEquals(endereco, aberto.getDataString());
    }

    /** Opens, as the app does, the screen of the intent that the app started last. */
    public static <T extends Activity> T abrir(Class<T> tela) {
        Intent intent = aberto();
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** Whether Picasso has put the image that it fetched into this view. */
    public static boolean baixada(ImageView imagem) {
        return imagem.getDrawable() != null && imagem.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** Whether the analytics stand-in logged a hit with this text. */
    public static boolean registrou(String texto) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.contains(texto));
    }
}
