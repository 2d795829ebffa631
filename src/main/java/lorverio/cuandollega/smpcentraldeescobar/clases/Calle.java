/*
 * Holds a street code and name from one service row; the code goes on to the next screen and the
 * name is what the list shows.
 */
package lorverio.cuandollega.smpcentraldeescobar.clases;

/**
 * Calle recorrida por una linea.
 */
public class Calle {

    private int codigoCalle;
    private String nombreCalle;

    public Calle(int codigoCalle, String nombreCalle) {
        this.codigoCalle = codigoCalle;
        this.nombreCalle = nombreCalle;
    }

    public int getCodigoCalle() {
        return codigoCalle;
    }

    public String getNombreCalle() {
        return nombreCalle;
    }
}
