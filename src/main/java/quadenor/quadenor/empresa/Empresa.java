/*
 * Holds one company's details as plain fields with getters and setters, without checks or derived
 * values. It has the advertiser fields of Anuncio but none of the ad's own, such as anuncio,
 * detalhe, valores or validade. Each setter stores exactly what it is given, so formats like
 * "city/UF" or "street,number - district" come only from whoever fills it.
 */
package quadenor.quadenor.empresa;

/**
 * One company of empresas.php. Gson carries lists of it between the companies list and its search
 * screen.
 */
public class Empresa {

    /**
     * An unset id reads 0 and unset strings read null.
     */
    private int id;
    private String razao;
    private String cidade;
    private String categoria;
    private String cnpj;
    private String plano;
    private String site;
    private String email;
    private String face;
    private String telefone;
    private String historico;
    private String endereco;
    private String funcionamento;
    /**
     * When Gson writes or reads these objects, it maps each private field by its name. Renaming a
     * field such as formas_pagamento changes its JSON key, and a list written under the old name
     * reads back with that field null.
     */
    private String formas_pagamento;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
