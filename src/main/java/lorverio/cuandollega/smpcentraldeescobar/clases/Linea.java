package lorverio.cuandollega.smpcentraldeescobar.clases;

/**
 * Linea de colectivo guardada en la base de datos local.
 */
public class Linea {

    private int _codigo;
    private String _descripcion;
    private String _empresa;

    /**
     * Built from one row of the lineas table: codigo, descripcion, empresa.
     */
    public Linea(int codigo, String descripcion, String empresa) {
        this._codigo = codigo;
        this._descripcion = descripcion;
        this._empresa = empresa;
    }

    public int get_codigo() {
        return _codigo;
    }

    public String get_descripcion() {
        return _descripcion;
    }
}
