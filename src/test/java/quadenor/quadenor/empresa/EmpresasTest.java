/*
 * Drives the companies screens under Robolectric: the paged list opened from the menu, its search
 * screen and a company's detail. All of them are answered by the local web service, either on the
 * shipped data or on a copy changed through Servico.iniciarCom. Screens are reached as a user
 * reaches them: a click, then Servico.abrir, which checks that the started intent names the
 * expected class and builds that activity from it. Waits watch the static progress dialogs or a
 * view's state. Where a test needs every queued background request answered and handled on the
 * main looper, it uses Servico.esperarRespostas.
 */
package quadenor.quadenor.empresa;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quadenor.quadenor.MenuActivity;
import quadenor.quadenor.R;
import quadenor.quadenor.Servico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmpresasTest {

    @Before
    public void servico() throws Exception {
        Servico.iniciar();
    }

    /** The companies list as the menu's button opens it, once its first page has loaded. */
    private static EmpresasActivity abrirLista() throws Exception {
        // The menu is built by class here, not through the launcher intent.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.empresas).performClick();
        EmpresasActivity lista = Servico.abrir(EmpresasActivity.class);
        // The list's progress dialog is static; the first page is read only after it closes.
        Servico.esperar(() -> !EmpresasActivity.progress.isShowing());
        return lista;
    }

    private static String linha(ListView lista, int posicao) {
        // Asks the adapter for a fresh row view with a null convertView, so the row is checked
        // without relying on the ListView's laid-out children.
        View linha = lista.getAdapter().getView(posicao, null, lista);
        // Joins the three text views in the order razao, cidade, categoria, with "|" between them.
        return ((TextView) linha.findViewById(R.id.razao)).getText() + "|" + ((TextView) linha.findViewById(R.id.cidade)).getText()
                + "|" + ((TextView) linha.findViewById(R.id.categoria)).getText();
    }

    @Test
    public void listaCarregaPaginasComLogo() throws Exception {
        EmpresasActivity tela = abrirLista();
        ListView lista = (ListView) tela.findViewById(R.id.list);

        // The first page returns min(pagina, total) rows. This gives 5 here, while 8 rows exist
        // after the next load, so the page size is 5.
        assertEquals(5, lista.getAdapter().getCount());
        assertEquals("Padaria Pão Quente|Padaria|Pouso Alegre/MG", linha(lista, 0));
        assertEquals(View.GONE, tela.findViewById(R.id.resultado).getVisibility());
        assertTrue(Servico.registrou("screen=listagem de empresas-"));
        // The first row's logo is fetched by Picasso from an /img/ address, which the service
        // answers with a generated PNG.
        ImageView logo = (ImageView) lista.getChildAt(0).findViewById(R.id.thumb);
        Servico.esperar(() -> Servico.baixada(logo));

        // The load sends the ids already shown in ?id=, so the service skips those five and sends
        // the remaining three: 5 + 3 = 8.
        tela.findViewById(R.id.carrega).performClick();
        Servico.esperar(() -> lista.getAdapter().getCount() == 8);
        assertEquals("Academia Corpo em Forma|Academia|Cambuí/MG", linha(lista, 7));
    }

    @Test
    public void listaVaziaMostraResultado() throws Exception {
        // An empty "empresas" array makes the first page empty, so resultado is shown.
        Servico.iniciarCom(dados -> dados.add("empresas", new JsonArray()));
        EmpresasActivity tela = abrirLista();

        assertEquals(0, ((ListView) tela.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.resultado).getVisibility());
    }

    @Test
    public void pesquisaPorTermo() throws Exception {
        abrirLista().pesquisar(null);
        EmpresasActivityP tela = Servico.abrir(EmpresasActivityP.class);
        ListView resultados = (ListView) tela.findViewById(R.id.list);
        assertEquals(5, resultados.getAdapter().getCount());
        EditText campo = (EditText) tela.findViewById(R.id.pesquisa);
        // Makes the search field the activity's current focus, as it would be after typing.
        shadowOf(tela).setCurrentFocus(campo);

        // The service compares lower-cased (Locale.ROOT) razao_social and categoria against the
        // term, so "farmácia" matches exactly one company.
        campo.setText("farmácia");
        tela.pesquisar(null);
        Servico.esperar(() -> !EmpresasActivityP.progress.isShowing());
        assertEquals(1, resultados.getAdapter().getCount());
        assertEquals("Farmácia Saúde|Farmácia|Santa Rita do Sapucaí/MG", linha(resultados, 0));

        // the search's dialog cancelled, a tap on the row still shown opens that company
        campo.setText("academia");
        tela.pesquisar(null);
        // With the dialog cancelled, the old row is still on screen, and its click opens that
        // company, read from the "razao" extra.
        EmpresasActivityP.progress.cancel();
        resultados.performItemClick(null, 0, 0);
        assertEquals("Farmácia Saúde", Servico.aberto().getStringExtra("razao"));
        // Queues a marker task on AsyncTask.SERIAL_EXECUTOR behind the search and waits for it,
        // then runs the main looper, so the result still reaches the list after the cancel.
        Servico.esperarRespostas();
        assertEquals("Academia Corpo em Forma|Academia|Cambuí/MG", linha(resultados, 0));

        campo.setText("nada disso");
        tela.pesquisar(null);
        Servico.esperar(() -> !EmpresasActivityP.progress.isShowing());
        assertEquals(0, resultados.getAdapter().getCount());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.resultado).getVisibility());

        // An empty term is answered with a toast.
        campo.setText("");
        tela.pesquisar(null);
        assertEquals("Digite o texto a ser pesquisado", ShadowToast.getTextOfLatestToast());
    }

    /** The detail screen, as a tap on the company's row in the list opens it. */
    private static DetalheEmpresaActivity abrirDetalhe(int posicao) throws Exception {
        ListView lista = (ListView) abrirLista().findViewById(R.id.list);
        // The row's laid-out child view is passed, and posicao serves as both position and id.
        lista.performItemClick(lista.getChildAt(posicao), posicao, posicao);
        return Servico.abrir(DetalheEmpresaActivity.class);
    }

    private static String texto(DetalheEmpresaActivity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void detalheMostraAEmpresaESeusTelefones() throws Exception {
        DetalheEmpresaActivity tela = abrirDetalhe(0);

        assertEquals("Padaria Pão Quente", tela.getTitle().toString());
        assertTrue(Servico.registrou("screen=detalhes da empresa Padaria Pão Quente-"));
        // ids and textos are parallel arrays: each view must show the text at the same index,
        // label included, and be visible.
        int[] ids = {R.id.razao, R.id.cidade, R.id.categoria, R.id.telefone, R.id.endereco, R.id.email, R.id.site,
                R.id.face, R.id.fpp, R.id.hff, R.id.historico};
        String[] textos = {"Padaria Pão Quente", "Pouso Alegre/MG", "Padaria", "Telefone: 35 3333-4444",
                "Endereco: Rua Direita,100 - Centro", "Email: contato@paoquente.example", "Site: www.paoquente.example",
                "Facebook: https://www.facebook.com/paoquente", "Horarios: Segunda a sábado, 6h às 20h",
                "Formas pagamento :Dinheiro, cartão e pix", "Historico: Pães artesanais desde 1985."};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(textos[i], texto(tela, ids[i]));
            assertEquals(View.VISIBLE, tela.findViewById(ids[i]).getVisibility());
        }
        Servico.esperar(() -> Servico.baixada((ImageView) tela.findViewById(R.id.thumb)));
        ListView telefones = (ListView) tela.findViewById(R.id.telefones);
        // The phones list is only shown once its answer arrives; the first company has two phones.
        Servico.esperar(telefones::isShown);
        assertEquals(2, telefones.getAdapter().getCount());
    }

    @Test
    public void detalheSemCnpjAbreComOLogoPadrao() throws Exception {
        ListView lista = (ListView) abrirLista().findViewById(R.id.list);
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Intent intent = Servico.aberto();
        intent.removeExtra("cnpj");
        // aberto has already taken this intent off the queue, so the screen is built from the
        // edited intent here rather than through abrir.
        DetalheEmpresaActivity tela = Robolectric.buildActivity(DetalheEmpresaActivity.class, intent).setup().get();

        Servico.esperarRespostas();
        assertEquals("Padaria Pão Quente", texto(tela, R.id.razao));
        ImageView logo = (ImageView) tela.findViewById(R.id.thumb);
        // Without the "cnpj" extra, the logo holds a drawable that Picasso did not put there.
        assertTrue(logo.getDrawable() != null && !Servico.baixada(logo));
    }

    @Test
    public void empresaSemTelefonesDeixaAListaEscondida() throws Exception {
        DetalheEmpresaActivity tela = abrirDetalhe(2);

        // Waits for every queued request, the phones one included, before the list's visibility is
        // checked.
        Servico.esperarRespostas();
        assertEquals("Farmácia Saúde", texto(tela, R.id.razao));
        // For a company with no phones, the service sends its byte-order-marked "lista vazia"
        // message, and the list stays INVISIBLE.
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.telefones).getVisibility());
    }

    @Test
    public void plano4EscondeSiteEmailFacebookPagamentoHorarioEHistorico() throws Exception {
        DetalheEmpresaActivity tela = abrirDetalhe(1);

        // For the second company, both the value views and the five further views listed after
        // them must be gone.
        for (int id : new int[] {R.id.site, R.id.email, R.id.face, R.id.hff, R.id.fpp, R.id.historico,
                R.id.mail, R.id.sit, R.id.fac, R.id.fp, R.id.hf}) {
            assertEquals(View.GONE, tela.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, tela.findViewById(R.id.telefone).getVisibility());
    }

    @Test
    public void acoesDoDetalhe() throws Exception {
        DetalheEmpresaActivity tela = abrirDetalhe(4);
        ListView telefones = (ListView) tela.findViewById(R.id.telefones);
        Servico.esperar(telefones::isShown);

        // Each click is checked at once because assertAbre takes the next started intent off the
        // queue, so changing the order of clicks and checks would pair the wrong intents.
        tela.findViewById(R.id.telefone).performClick();
        Servico.assertAbre(Intent.ACTION_DIAL, "tel:34451212");
        assertTrue(Servico.registrou("category=telefone-"));
        // Item 0 of the phones list dials that phone's own number, not the main telephone.
        telefones.performItemClick(null, 0, 0);
        Servico.assertAbre(Intent.ACTION_DIAL, "tel:988112233");
        tela.findViewById(R.id.email).performClick();
        Intent email = Servico.aberto();
        // Email goes through a chooser, and the SENDTO intent travels inside it as EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent envio = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, envio.getAction());
        assertTrue(envio.getDataString().startsWith("mailto:"));
        assertTrue(envio.getDataString().endsWith("reservas@sabormineiro.example"));
        tela.findViewById(R.id.endereco).performClick();
        Servico.assertAbre(Intent.ACTION_VIEW, "google.navigation:q= Rua Sete de Setembro,45 - Centro - Borda da Mata/MG");
        tela.findViewById(R.id.site).performClick();
        Servico.assertAbre(Intent.ACTION_VIEW, "http://www.sabormineiro.example");
        tela.findViewById(R.id.face).performClick();
        Servico.assertAbre(Intent.ACTION_VIEW, "https://www.facebook.com/sabormineiro");
    }
}
