/*
 * Lists the stops held in Main.arrayList_ParadasTmp under the line named in
 * Main.seleccion_descripcionLinea. Picking a stop broadcasts its name and fetches that stop's
 * arrivals for Main.seleccion_codigoLinea off the UI thread. The arrivals are stored in
 * Main.ListadoS and shown as text in InfoArriboParada. Back finishes this screen and opens
 * ListaIntersecciones again.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import lorverio.cuandollega.smpcentraldeescobar.clases.ListaActividad;
import lorverio.cuandollega.smpcentraldeescobar.clases.ObjetoArribo;
import lorverio.cuandollega.smpcentraldeescobar.clases.Parada;
import lorverio.cuandollega.smpcentraldeescobar.servicios.EstadoTelefono;
import lorverio.cuandollega.smpcentraldeescobar.servidor.ServicioWebSoap;

import java.util.ArrayList;

/**
 * Paradas de la interseccion elegida (Main.arrayList_ParadasTmp); elegir una trae sus arribos a
 * Main.ListadoS y los muestra en InfoArriboParada.
 */
public class ListaParadas extends ListaActividad {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_intersecciones);
        iniciarBarra(this, "L\u00ednea " + Main.seleccion_descripcionLinea);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.iconrowpro, R.id.iconrowpro_txt_title);
        // Filled in list order, so a clicked position indexes the same stop in
        // Main.arrayList_ParadasTmp.
        for (Parada parada : Main.arrayList_ParadasTmp) {
            adapter.add(parada.get_nombreCalle());
        }
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Checked before the broadcast, so with no connection nothing else happens.
        if (!EstadoTelefono.checkInternetConnection(this)) {
            Toast.makeText(this, R.string.mensajenoexisteconexion, Toast.LENGTH_SHORT).show();
            return;
        }
        Parada parada = Main.arrayList_ParadasTmp.get(position);
        // Cierra la lista de intersecciones que siga abierta.
        sendBroadcast(new Intent("SELECCIONPARADA").putExtra("SELECCIONPARADA", parada.get_nombreCalle()));
        new TareaSegundoPlano(parada).execute();
    }

    /*
     * Vuelve a la lista de intersecciones, que muestra la que ya tenia cargada.
     */
    @Override
    public void onBackPressed() {
        // super finishes this screen before ListaIntersecciones is started again with
        // backListaParada as its backPressed marker.
        super.onBackPressed();
        Intent i = new Intent(this, ListaIntersecciones.class);
        i.putExtra("backPressed", "backListaParada");
        startActivity(i);
        overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
    }

    private class TareaSegundoPlano extends AsyncTask<Void, Void, ArrayList<ObjetoArribo>> {
        ProgressDialog dialog;
        Parada parada;

        TareaSegundoPlano(Parada parada) {
            this.parada = parada;
        }

        @Override
        protected void onPreExecute() {
            dialog = mostrarAguarde();
        }

        @Override
        protected ArrayList<ObjetoArribo> doInBackground(Void... params) {
            return ServicioWebSoap.SWRecuperarArribosParada(Main.seleccion_codigoLinea, parada.get_codigo());
        }

        @Override
        protected void onPostExecute(ArrayList<ObjetoArribo> arribos) {
            // The dialog is closed and the orientation released first, so both also happen on the
            // empty path.
            dialog.dismiss();
            liberarPantalla();
            // Replaced even when empty, so Main.ListadoS never keeps the arrivals of a previous
            // stop.
            Main.ListadoS = arribos;
            if (arribos.isEmpty()) {
                Toast.makeText(ListaParadas.this, R.string.mensajedemoraservidor, Toast.LENGTH_LONG).show();
                return;
            }
            // La linea "-1" trae solo el mensaje del servidor.
            StringBuilder textoArribo = new StringBuilder();
            // Example: rows (linea 203, bandera A, arribo 5 min) and (linea 12, bandera B, arribo
            // 9 min) build "Línea 203 A: 5 min" and "Línea 12 B: 9 min" on two lines; trim drops
            // the final newline.
            for (ObjetoArribo arribo : arribos) {
                if (!arribo.getLinea().equals("-1")) {
                    textoArribo.append("L\u00ednea " + arribo.getLinea() + " " + arribo.getBandera() + ": ");
                }
                textoArribo.append(arribo.getArribo() + "\n");
            }
            Intent intent = new Intent(ListaParadas.this, InfoArriboParada.class);
            intent.putExtra("textoArribo", textoArribo.toString().trim());
            intent.putExtra("textoParada", parada.get_nombreCalle());
            // proceso is -1 only when the first row is the message row, whatever the later rows
            // hold; InfoArriboParada passes it on to the map.
            intent.putExtra("proceso", arribos.get(0).getLinea().equals("-1") ? -1 : 0);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
        }
    }
}
