/*
 * STAND-IN for the app's PHP web service, which can't be had here. It answers the paths that the
 * app calls, whatever the host, and computes every reply from dados.json beside it:
 *   versao.php                 the published version, a plain line
 *   anuncios.php, empresas.php {"result":[...]}: the first page; ?p=TERM searches; ?id=1,2,3 sends
 *                              the next page of the items not in that list
 *   fotos.php, videos.php      ?id=AD: that ad's items, or the byte-order-marked "lista vazia"
 *   telefones.php              ?id=COMPANY: that company's phones, or "lista vazia"
 *   .../img/...                a small plain placeholder image
 * An ad is sent with the fields of its company (its "codigo"). The app reaches it through the JVM's
 * http.proxyHost and http.proxyPort settings (usarComoProxy), so no URL in the app changes.
 */
package servico;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class ServicoWeb {

    public static final String DADOS = "stubs/webservice/dados.json";
    static final String LISTA_VAZIA = "\uFEFF{\"msg\":\"lista vazia\"}";

    private final JsonObject dados;
    private final HttpServer server;

    /** Starts the service on a free port of this machine. */
    public ServicoWeb(JsonObject dados) throws IOException {
        this.dados = dados;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::responder);
        server.start();
    }

    public static JsonObject lerDados() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DADOS)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Sends this JVM's http requests to this service. */
    public void usarComoProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void parar() {
        server.stop(0);
    }

    private void responder(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        Map<String, String> parametros = parametros(troca.getRequestURI().getQuery());
        String id = parametros.get("id");
        byte[] corpo;
        String tipo = "text/html; charset=utf-8";
        int status = 200;
        switch (caminho.substring(caminho.lastIndexOf('/') + 1)) {
            case "versao.php":
                corpo = texto(dados.get("versao").getAsString() + "\n");
                break;
            case "anuncios.php":
                corpo = texto(lista(anuncios(), parametros, "razao_social", "anuncio", "categoria"));
                break;
            case "empresas.php":
                corpo = texto(lista(dados.getAsJsonArray("empresas"), parametros, "razao_social", "categoria"));
                break;
            case "fotos.php":
                corpo = texto(itens("fotos", "anuncio", id, "url"));
                break;
            case "videos.php":
                corpo = texto(itens("videos", "anuncio", id, "url"));
                break;
            case "telefones.php":
                corpo = texto(itens("telefones", "empresa", id, "tipo", "numero", "operadora"));
                break;
            default:
                if (caminho.contains("/img/")) {
                    corpo = imagem();
                    tipo = "image/png";
                } else {
                    corpo = texto("não encontrado: " + caminho);
                    status = 404;
                }
        }
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    /** Each ad with the fields of the company that its "codigo" names. */
    private JsonArray anuncios() {
        JsonArray anuncios = new JsonArray();
        for (JsonElement elemento : dados.getAsJsonArray("anuncios")) {
            JsonObject anuncio = elemento.getAsJsonObject();
            JsonObject completo = new JsonObject();
            for (JsonElement empresa : dados.getAsJsonArray("empresas")) {
                if (empresa.getAsJsonObject().get("id").equals(anuncio.get("codigo"))) {
                    empresa.getAsJsonObject().entrySet().forEach(campo -> completo.add(campo.getKey(), campo.getValue()));
                }
            }
            anuncio.entrySet().forEach(campo -> completo.add(campo.getKey(), campo.getValue()));
            anuncios.add(completo);
        }
        return anuncios;
    }

    /** A search (?p=) gives every match; otherwise one page of the items not already loaded (?id=). */
    private String lista(JsonArray todos, Map<String, String> parametros, String... camposPesquisados) {
        String termo = parametros.get("p");
        List<String> carregados = parametros.containsKey("id") ? Arrays.asList(parametros.get("id").split(",")) : List.of();
        int pagina = dados.get("pagina").getAsInt();
        JsonArray resultado = new JsonArray();
        for (JsonElement elemento : todos) {
            JsonObject item = elemento.getAsJsonObject();
            if (termo != null) {
                for (String campo : camposPesquisados) {
                    if (minusculas(item.get(campo).getAsString()).contains(minusculas(termo))) {
                        resultado.add(item);
                        break;
                    }
                }
            } else if (!carregados.contains(item.get("id").getAsString()) && resultado.size() < pagina) {
                resultado.add(item);
            }
        }
        JsonObject resposta = new JsonObject();
        resposta.add("result", resultado);
        return resposta.toString();
    }

    /** The rows of a table whose column "chave" equals id, with the given fields, or "lista vazia". */
    private String itens(String tabela, String chave, String id, String... campos) {
        JsonArray resultado = new JsonArray();
        for (JsonElement elemento : dados.getAsJsonArray(tabela)) {
            JsonObject linha = elemento.getAsJsonObject();
            if (linha.get(chave).getAsString().equals(id)) {
                JsonObject item = new JsonObject();
                for (String campo : campos) {
                    item.add(campo, linha.get(campo));
                }
                resultado.add(item);
            }
        }
        if (resultado.size() == 0) {
            return LISTA_VAZIA;
        }
        JsonObject resposta = new JsonObject();
        resposta.add("result", resultado);
        return resposta.toString();
    }

    private static String minusculas(String texto) {
        return texto.toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> parametros = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                int igual = par.indexOf('=');
                parametros.put(igual < 0 ? par : par.substring(0, igual), igual < 0 ? "" : par.substring(igual + 1));
            }
        }
        return parametros;
    }

    private static byte[] texto(String texto) {
        return texto.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] imagem() throws IOException {
        BufferedImage imagem = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                imagem.setRGB(x, y, 0x607D8B);
            }
        }
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        ImageIO.write(imagem, "png", saida);
        return saida.toByteArray();
    }
}
