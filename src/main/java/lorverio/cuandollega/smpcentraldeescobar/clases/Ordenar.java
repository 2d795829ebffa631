/*
 * Sorts bus lines, using a ListaLineaRecorridos instance as the Comparator.
 */
package lorverio.cuandollega.smpcentraldeescobar.clases;

import lorverio.cuandollega.smpcentraldeescobar.ListaLineaRecorridos;

import java.util.ArrayList;
import java.util.Collections;

public class Ordenar {

    /**
     * Devuelve las lineas ordenadas por descripcion.
     */
    public static ArrayList<Linea> ordenarLineas(ArrayList<Linea> lineas) {
        // Sorts a copy, so the caller's list keeps its order; Collections.sort is stable, so lines
        // that compare equal keep their relative order.
        ArrayList<Linea> ordenadas = new ArrayList<Linea>(lineas);
        Collections.sort(ordenadas, new ListaLineaRecorridos());
        return ordenadas;
    }
}
