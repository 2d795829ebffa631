package lorverio.cuandollega.smpcentraldeescobar.clases;

/**
 * Punto del recorrido de una linea; los puntos seguidos con la misma descripcion forman un recorrido.
 */
public class ObjetoRecorrido {

    private String desc;
    private double lat;
    private double lon;

    /**
     * Coordinates arrive already parsed to double. desc is compared between consecutive points to
     * group them into polylines.
     */
    public ObjetoRecorrido(String desc, double lat, double lon) {
        this.desc = desc;
        this.lat = lat;
        this.lon = lon;
    }

    public String getDesc() {
        return desc;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
