/*
 * Holds one ad and its advertiser's details as plain fields with getters and setters, with no
 * checks of its own. AnunciosActivity.loadInfo builds each instance from one JSON object of the
 * server's result, joining or reformatting a few fields on the way. AnunciosActivity.ver then
 * copies every field into an intent extra for the detail screen. An unset int reads 0 and an unset
 * String reads null.
 */
package quadenor.quadenor;

/**
 * One ad of anuncios.php, with the fields of its advertiser. Gson carries lists of it between the
 * ads list and its search screen.
 */
public class Anuncio {

    /**
     * Parsed with Integer.valueOf from the JSON string "id"; AnunciosActivity also keeps every
     * loaded id so it can ask for the next page.
     */
    private int id;
    /**
     * Filled from the JSON key "codigo", not "cliente", and parsed to an int the same way as id.
     */
    private int cliente;
    private String razao;
    /**
     * Holds city and state joined by a slash, e.g. "Pouso Alegre" and "MG" give "Pouso Alegre/MG".
     */
    private String cidade;
    private String categoria;
    private String cnpj;
    private String plano;
    private String site;
    private String email;
    /**
     * Filled from the JSON key "facebook" and sent to the detail screen under that same extra
     * name.
     */
    private String face;
    private String telefone;
    private String historico;
    /**
     * Holds street, number and district joined as "street,number - district", e.g. "Rua
     * Direita,100 - Centro".
     */
    private String endereco;
    /**
     * The ad's own text; the list's analytics events use it in their category, action and label.
     */
    private String anuncio;
    private String detalhe;
    private String valores;
    /**
     * Stored as dd/MM/yyyy, converted from the server's yyyy-MM-dd, e.g. "2027-01-31" becomes
     * "31/01/2027".
     */
    private String validade;
    /**
     * Kept exactly as the server sends it, unlike validade.
     */
    private String datacadastro;
    private String nome;
    private String funcionamento;
    private String formas_pagamento;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public String getRazao() {
        return razao;
    }

    public void setRazao(String razao) {
        this.razao = razao;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getPlano() {
        return plano;
    }

    public void setPlano(String plano) {
        this.plano = plano;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String historico) {
        this.historico = historico;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getAnuncio() {
        return anuncio;
    }

    public void setAnuncio(String anuncio) {
        this.anuncio = anuncio;
    }

    public String getDetalhe() {
        return detalhe;
    }

    public void setDetalhe(String detalhe) {
        this.detalhe = detalhe;
    }

    public String getValores() {
        return valores;
    }

    public void setValores(String valores) {
        this.valores = valores;
    }

    public String getValidade() {
        return validade;
    }

    public void setValidade(String validade) {
        this.validade = validade;
    }

    public String getDatacadastro() {
        return datacadastro;
    }

    public void setDatacadastro(String datacadastro) {
        this.datacadastro = datacadastro;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getFuncionamento() {
        return funcionamento;
    }

    public void setFuncionamento(String funcionamento) {
        this.funcionamento = funcionamento;
    }

    public String getFormas_pagamento() {
        return formas_pagamento;
    }

    public void setFormas_pagamento(String formas_pagamento) {
        this.formas_pagamento = formas_pagamento;
    }
}
