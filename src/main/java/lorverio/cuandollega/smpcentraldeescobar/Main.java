/*
 * Start screen listing bus lines, with its list setup inherited from ListaLineaRecorridos. It adds
 * a toolbar button that opens ListaLineaRecorridos itself, and it opens ListaCalles for a picked
 * line. Its static fields are the state the screens share: ListaCalles writes arrayList_Calles,
 * and ListaParadas reads arrayList_ParadasTmp, seleccion_codigoLinea and
 * seleccion_descripcionLinea and writes ListadoS.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import lorverio.cuandollega.smpcentraldeescobar.clases.Calle;
import lorverio.cuandollega.smpcentraldeescobar.clases.Interseccion;
import lorverio.cuandollega.smpcentraldeescobar.clases.Linea;
import lorverio.cuandollega.smpcentraldeescobar.clases.ObjetoArribo;
import lorverio.cuandollega.smpcentraldeescobar.clases.Parada;

import java.util.ArrayList;

/**
 * Pantalla de inicio: las lineas de la base de datos; elegir una abre sus calles y el boton de
 * recorridos abre la lista de lineas con su mapa. Guarda el estado que comparten las pantallas.
 */
public class Main extends ListaLineaRecorridos {

    /**
     * Static, so these live as long as the app process and are lost if the process is killed.
     */
    public static ArrayList<ObjetoArribo> ListadoS = new ArrayList<ObjetoArribo>();
    public static ArrayList<Linea> arrayList_Lineas = new ArrayList<Linea>();
    public static ArrayList<Calle> arrayList_Calles = new ArrayList<Calle>();
    public static ArrayList<Interseccion> arrayList_Interseccion = new ArrayList<Interseccion>();
    public static ArrayList<Parada> arrayList_ParadasTmp = new ArrayList<Parada>();

    public static int seleccion_codigoLinea = 0;
    public static int seleccion_codigoCalle = 0;
    public static int seleccion_codigoInter = 0;
    public static String seleccion_descripcionLinea = "";
    public static String seleccion_descripcionCalle = "";
    public static String seleccion_descripcionInterseccion = "";

    public static boolean isPantallaLinea = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar comes from the layout set up by super.onCreate, since this class sets no
        // layout of its own.
        Button recorridos = new Button(this);
        recorridos.setText(R.string.recorridos);
        recorridos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main.this, ListaLineaRecorridos.class));
                overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
            }
        });
        ((Toolbar) findViewById(R.id.miToolbar)).addView(recorridos);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The cast assumes the inherited adapter holds Linea items; the line's code and
        // description go to ListaCalles, which keeps them in static fields.
        Linea linea = (Linea) l.getItemAtPosition(position);
        Intent intent = new Intent(this, ListaCalles.class);
        intent.putExtra("CODIGOLINEA", linea.get_codigo());
        intent.putExtra("DESCRIPCIONLINEA", linea.get_descripcion());
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
    }
}
