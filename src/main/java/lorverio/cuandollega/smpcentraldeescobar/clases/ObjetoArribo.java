package lorverio.cuandollega.smpcentraldeescobar.clases;

/**
 * Arribo de un colectivo a una parada, tal como lo envia el servicio web; la linea "-1" trae en
 * el arribo un mensaje del servidor.
 */
public class ObjetoArribo {

    private String linea;
    private String bandera;
    private String arribo;
    private String latitud;
    private String longitud;
    private String latParada;
    private String longParada;

    /**
     * Every value stays the string the service sent, coordinates included. A field missing from
     * the row arrives as null.
     */
    public ObjetoArribo(String linea, String bandera, String arribo, String latitud, String longitud,
                        String latParada, String longParada) {
        this.linea = linea;
        this.bandera = bandera;
        this.arribo = arribo;
        this.latitud = latitud;
        this.longitud = longitud;
        this.latParada = latParada;
        this.longParada = longParada;
    }

    public String getLinea() {
        return linea;
    }

    public String getBandera() {
        return bandera;
    }

    public String getArribo() {
        return arribo;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getLatParada() {
        return latParada;
    }

    public String getLongParada() {
        return longParada;
    }
}
