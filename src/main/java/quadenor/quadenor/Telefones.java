/*
 * Holds one phone entry as three plain strings, type, number and carrier, which TelefonesAdapter
 * joins into one line of text per row.
 */
package quadenor.quadenor;

/** One phone number of telefones.php. */
public class Telefones {

    private String tipo;
    private String numero;
    private String operadora;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getOperadora() {
        return operadora;
    }

    public void setOperadora(String operadora) {
        this.operadora = operadora;
    }
}
