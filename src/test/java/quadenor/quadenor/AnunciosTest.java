/*
 * Drives the ads screens under Robolectric against the data Servico serves, opening them as a user
 * would: from the menu's button or from a tapped row. The tests check list rows, the empty-result
 * notice, the search screen, the detail screen's texts and section visibility, the intents its
 * taps start and the analytics hits Servico records. Waits go through Servico.esperar with a
 * condition, because lists and sections fill in from background requests.
 */
package quadenor.quadenor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnunciosTest {

    /**
     * Runs before every test; listaVaziaMostraResultado then calls iniciarCom with an empty
     * "anuncios" array to change the data.
     */
    @Before
    public void servico() throws Exception {
        Servico.iniciar();
    }

    /** The ads list as the menu's Anuncios button opens it, once its first page has loaded. */
    private static AnunciosActivity abrirLista() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.anuncios).performClick();
        AnunciosActivity lista = Servico.abrir(AnunciosActivity.class);
        // onPostExecute dismisses progress2, so the dialog closing marks the end of the first
        // page's load.
        Servico.esperar(() -> !AnunciosActivity.progress2.isShowing());
        return lista;
    }

    /**
     * Builds the row afresh from the adapter and returns the texts of its razao, cliente and
     * validade views. In this data, razao carries the ad's title and cliente the company's name.
     */
    private static String[] linha(ListView lista, int posicao) {
        View linha = lista.getAdapter().getView(posicao, null, lista);
        return new String[] {((TextView) linha.findViewById(R.id.razao)).getText().toString(),
                ((TextView) linha.findViewById(R.id.cliente)).getText().toString(),
                ((TextView) linha.findViewById(R.id.validade)).getText().toString()};
    }

    @Test
    public void listaCarregaPaginasComMiniatura() throws Exception {
        AnunciosActivity tela = abrirLista();
        ListView lista = (ListView) tela.findViewById(R.id.list);

        // The first page holds five ads.
        assertEquals(5, lista.getAdapter().getCount());
        assertEquals("Pão francês em dobro|Padaria Pão Quente|Validade:31/01/2027", String.join("|", linha(lista, 0)));
        assertEquals(View.GONE, tela.findViewById(R.id.resultado).getVisibility());
        // getChildAt needs the row laid out; the test then waits until Servico reports the
        // thumbnail downloaded.
        ImageView miniatura = (ImageView) lista.getChildAt(0).findViewById(R.id.thumb);
        Servico.esperar(() -> Servico.baixada(miniatura));

        tela.findViewById(R.id.carrega).performClick();
        // The carrega button runs carregarMais, which appends the next page: 5 rows plus 2 give 7,
        // and the new last row is at index 6.
        Servico.esperar(() -> lista.getAdapter().getCount() == 7);
        assertEquals("Primeiro mês pela metade|Academia Corpo em Forma|Validade:31/03/2027", String.join("|", linha(lista, 6)));
        // The analytics event sent by carregarMais must have reached the service.
        assertTrue(Servico.registrou("category=carregar mais anuncios-"));
    }

    @Test
    public void listaVaziaMostraResultado() throws Exception {
        // With no ads, loadInfo adds nothing, so the list stays empty and resultado is shown.
        Servico.iniciarCom(dados -> dados.add("anuncios", new JsonArray()));
        AnunciosActivity tela = abrirLista();

        assertEquals(0, ((ListView) tela.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.resultado).getVisibility());
    }

    @Test
    public void pesquisaPorTermo() throws Exception {
        AnunciosActivity lista = abrirLista();
        lista.pesquisar(null);
        AnunciosActivityP tela = Servico.abrir(AnunciosActivityP.class);
        Servico.esperar(() -> !AnunciosActivityP.progress2.isShowing());
        ListView resultados = (ListView) tela.findViewById(R.id.list2);
        assertEquals(5, resultados.getAdapter().getCount());
        // Five distinct titles show that the search screen holds the first page once, not twice.
        assertEquals(5, IntStream.range(0, 5).mapToObj(i -> linha(resultados, i)[0]).distinct().count());
        EditText campo = (EditText) tela.findViewById(R.id.pesquisa);
        shadowOf(tela).setCurrentFocus(campo);

        campo.setText("academia");
        tela.pesquisar(null);
        Servico.esperar(() -> !AnunciosActivityP.progress2.isShowing());
        assertEquals(1, resultados.getAdapter().getCount());
        assertEquals("Primeiro mês pela metade", linha(resultados, 0)[0]);

        // the search's dialog cancelled, a tap on the row still shown opens that ad
        campo.setText("vacina");
        tela.pesquisar(null);
        // The dialog is cancelled while the "vacina" request is still open. The academia row stays
        // until esperarRespostas lets that answer replace it.
        AnunciosActivityP.progress2.cancel();
        resultados.performItemClick(null, 0, 0);
        // aberto returns the last intent started; its "anuncio" extra shows which ad the tap
        // opened.
        assertEquals("Primeiro mês pela metade", Servico.aberto().getStringExtra("anuncio"));
        Servico.esperarRespostas();
        assertEquals("Vacina da gripe", linha(resultados, 0)[0]);

        campo.setText("nada disso");
        tela.pesquisar(null);
        Servico.esperar(() -> !AnunciosActivityP.progress2.isShowing());
        assertEquals(0, resultados.getAdapter().getCount());
        // A search with no hits empties the list and shows resultado, as on the list screen.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.resultado).getVisibility());

        campo.setText("");
        tela.pesquisar(null);
        // An empty term is answered with a toast, and the test waits for no request.
        assertEquals("Digite o texto a ser pesquisado", ShadowToast.getTextOfLatestToast());
    }

    /** The detail screen, as a tap on the ad's row in the list opens it. */
    private static DetalheAnuncioActivity abrirDetalhe(String anuncio) throws Exception {
        ListView lista = (ListView) abrirLista().findViewById(R.id.list);
        int posicao = 0;
        // Finds the ad's row by the title that linha reads from razao.
        while (!linha(lista, posicao)[0].equals(anuncio)) {
            posicao++;
        }
        // getChildAt requires the row to be laid out; the position doubles as the item id.
        lista.performItemClick(lista.getChildAt(posicao), posicao, posicao);
        return Servico.abrir(DetalheAnuncioActivity.class);
    }

    private static String texto(DetalheAnuncioActivity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void detalheMostraOAnuncioEAsSecoesComItens() throws Exception {
        DetalheAnuncioActivity tela = abrirDetalhe("Pão francês em dobro");

        assertEquals("Pão francês em dobro", tela.getTitle().toString());
        assertTrue(Servico.registrou("screen=detalhes do anuncio Pão francês em dobro-"));
        // ids and textos are paired by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.cliente, R.id.validade, R.id.detalhe, R.id.valores, R.id.cidade, R.id.categoria,
                R.id.telefone, R.id.endereco, R.id.email, R.id.site, R.id.face, R.id.fpp, R.id.hff, R.id.historico};
        String[] textos = {"Padaria Pão Quente", "Validade:31/01/2027", "Na compra de 10 pães, leve 20.", "R$ 8,00 o quilo",
                "Pouso Alegre/MG", "Padaria", "Telefone: 35 3333-4444", "Endereco: Rua Direita,100 - Centro",
                "Email: contato@paoquente.example", "Site: www.paoquente.example", "Facebook: https://www.facebook.com/paoquente",
                "Horarios: Segunda a sábado, 6h às 20h", "Formas pagamento :Dinheiro, cartão e pix",
                "Historico: Pães artesanais desde 1985."};
        // Each view must show its text and be VISIBLE; e.g. "Endereco: Rua Direita,100 - Centro"
        // follows loadInfo's "street,number - district" join.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(textos[i], texto(tela, ids[i]));
            assertEquals(View.VISIBLE, tela.findViewById(ids[i]).getVisibility());
        }

        GridView fotos = (GridView) tela.findViewById(R.id.gridView);
        GridView videos = (GridView) tela.findViewById(R.id.gridv);
        ListView telefones = (ListView) tela.findViewById(R.id.telefones);
        // Photos, videos and phones load after the screen opens, so the test waits until all three
        // are shown.
        Servico.esperar(() -> fotos.isShown() && videos.isShown() && telefones.isShown());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.ff).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.vv).getVisibility());
        assertEquals(6, fotos.getAdapter().getCount());
        assertEquals(1, videos.getAdapter().getCount());
        assertEquals(2, telefones.getAdapter().getCount());
        // six photos in three columns fill two rows
        View celula = fotos.getAdapter().getView(0, null, fotos);
        // measure(0, 0) passes unspecified specs for both sides, so the cell reports its natural
        // height.
        celula.measure(0, 0);
        assertEquals(2 * celula.getMeasuredHeight(), fotos.getLayoutParams().height);
    }

    @Test
    public void anuncioSemFotosVideosNemTelefonesAbreComAsSecoesEscondidas() throws Exception {
        DetalheAnuncioActivity tela = abrirDetalhe("Vacina da gripe");

        Servico.esperarRespostas();
        for (int id : new int[] {R.id.ff, R.id.gridView, R.id.vv, R.id.gridv, R.id.telefones}) {
            // An ad without photos, videos or phones leaves these views INVISIBLE, not GONE, so
            // they still take up their space.
            assertEquals(View.INVISIBLE, tela.findViewById(id).getVisibility());
        }
        assertEquals("Farmácia Saúde", texto(tela, R.id.cliente));
    }

    @Test
    public void siteComEnderecoCompletoAbreComoEsta() throws Exception {
        DetalheAnuncioActivity tela = abrirDetalhe("Almoço executivo");

        tela.findViewById(R.id.site).performClick();
        Servico.assertAbre(Intent.ACTION_VIEW, "http://www.sabormineiro.example");
    }

    @Test
    public void plano4EscondeSiteEmailFacebookPagamentoHorarioEHistorico() throws Exception {
        DetalheAnuncioActivity tela = abrirDetalhe("Revisão completa com desconto");

        for (int id : new int[] {R.id.site, R.id.email, R.id.face, R.id.hff, R.id.fpp, R.id.historico,
                R.id.mail, R.id.sit, R.id.fac, R.id.fp, R.id.hf}) {
            // This ad's plan hides these views as GONE, while the phone stays VISIBLE.
            assertEquals(View.GONE, tela.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, tela.findViewById(R.id.telefone).getVisibility());
    }

    @Test
    public void acoesDoDetalhe() throws Exception {
        DetalheAnuncioActivity tela = abrirDetalhe("Pão francês em dobro");
        GridView fotos = (GridView) tela.findViewById(R.id.gridView);
        GridView videos = (GridView) tela.findViewById(R.id.gridv);
        ListView telefones = (ListView) tela.findViewById(R.id.telefones);
        Servico.esperar(() -> fotos.isShown() && videos.isShown() && telefones.isShown());

        tela.findViewById(R.id.telefone).performClick();
        // The shown "35 3333-4444" dials as "tel:33334444": the area code, space and dash do not
        // reach the dial intent.
        Servico.assertAbre(Intent.ACTION_DIAL, "tel:33334444");
        assertTrue(Servico.registrou("category=telefone-"));
        telefones.performItemClick(null, 0, 0);
        // The first row of the phone list dials the same number.
        Servico.assertAbre(Intent.ACTION_DIAL, "tel:33334444");
        tela.findViewById(R.id.email).performClick();
        Intent email = Servico.aberto();
        // E-mail goes through a chooser wrapping an ACTION_SENDTO mailto intent whose data ends
        // with the address.
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent envio = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, envio.getAction());
        assertEquals("mailto", envio.getData().getScheme());
        assertTrue(envio.getDataString().endsWith("contato@paoquente.example"));
        tela.findViewById(R.id.endereco).performClick();
        // The navigation query is a space, then the address, then " - " and the city, as loadInfo
        // built them.
        Servico.assertAbre(Intent.ACTION_VIEW, "google.navigation:q= Rua Direita,100 - Centro - Pouso Alegre/MG");
        tela.findViewById(R.id.site).performClick();
        Servico.assertAbre(Intent.ACTION_VIEW, "http://www.paoquente.example");
        tela.findViewById(R.id.face).performClick();
        Servico.assertAbre(Intent.ACTION_VIEW, "https://www.facebook.com/paoquente");
        videos.performItemClick(null, 0, 0);
        // Tapping video cell 0 opens that item's title link.
        Servico.assertAbre(Intent.ACTION_VIEW, "https://www.youtube.com/watch?v=paoquente1");

        fotos.performItemClick(null, 0, 0);
        DetailsActivity foto = Servico.abrir(DetailsActivity.class);
        // Photo cell 0 opens DetailsActivity with the photo's file name as its "title" extra.
        assertEquals("pao-1.jpg", foto.getIntent().getStringExtra("title"));
        Servico.esperar(() -> Servico.baixada((ImageView) foto.findViewById(R.id.image)));
        // Once the image is in, no dialog is left showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
