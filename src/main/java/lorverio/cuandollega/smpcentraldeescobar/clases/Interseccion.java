package lorverio.cuandollega.smpcentraldeescobar.clases;

/**
 * Interseccion de una calle recorrida por una linea; el codigo -1 trae un mensaje del servidor.
 */
public class Interseccion {

    private int codigoInterseccion;
    private String nombreInterseccion;
    private String abrevInterseccion;

    /**
     * Values come unchanged from the codigo, nombre and abreviatura fields of a service row.
     */
    public Interseccion(int codigoInterseccion, String nombreInterseccion, String abrevInterseccion) {
        this.codigoInterseccion = codigoInterseccion;
        this.nombreInterseccion = nombreInterseccion;
        this.abrevInterseccion = abrevInterseccion;
    }

    public int getCodigoInterseccion() {
        return codigoInterseccion;
    }

    public String getNombreInterseccion() {
        return nombreInterseccion;
    }

    public String getAbrevInterseccion() {
        return abrevInterseccion;
    }
}
