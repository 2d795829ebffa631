package lorverio.cuandollega.smpcentraldeescobar.clases;

/**
 * Parada de una linea en una interseccion; su nombre es "CALLE Y INTERSECCION".
 */
public class Parada {

    private int _codigo;
    /**
     * Starts empty because the service sends only the code; the name is set afterwards.
     */
    private String _nombreCalle = "";

    public Parada(int codigo) {
        this._codigo = codigo;
    }

    public int get_codigo() {
        return _codigo;
    }

    public String get_nombreCalle() {
        return _nombreCalle;
    }

    public void set_nombreCalle(String nombreCalle) {
        this._nombreCalle = nombreCalle;
    }
}
