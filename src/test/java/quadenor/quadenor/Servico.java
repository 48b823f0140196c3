package quadenor.quadenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import servico.ServicoWeb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: points the app at the stand-in web service and follows the screens it opens. */
final class Servico {

    private static ServicoWeb padrao;

    /** The stand-in on the shipped data, started once. */
    static void iniciar() throws IOException {
        if (padrao == null) {
            padrao = new ServicoWeb(ServicoWeb.lerDados());
        }
        padrao.usarComoProxy();
    }

    /** A stand-in for this test only, on the shipped data as changed by mudar. */
    static void iniciarCom(Consumer<JsonObject> mudar) throws IOException {
        JsonObject dados = ServicoWeb.lerDados();
        mudar.accept(dados);
        new ServicoWeb(dados).usarComoProxy();
    }

    /** Idles the main looper, while the background requests run, until the condition holds. */
    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("a condição não chegou a tempo", condicao.getAsBoolean());
    }

    /** Runs what the main looper has queued, such as a dialog button's click. */
    static void processar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the app started last. */
    static Intent aberto() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens, as the app does, the screen of the intent that the app started last. */
    static <T extends Activity> T abrir(Class<T> tela) {
        Intent intent = aberto();
        assertTrue(intent.getComponent().getClassName().equals(tela.getName()));
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** Whether the analytics stand-in logged a hit with this text. */
    static boolean registrou(String texto) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.contains(texto));
    }
}
