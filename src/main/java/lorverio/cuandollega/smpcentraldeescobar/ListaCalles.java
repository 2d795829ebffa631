/*
 * Lists the streets of one bus line. On a fresh start it copies the line code and name from the
 * Intent into static fields, fetches the streets off the UI thread into Main.arrayList_Calles and
 * fills the adapter. When it is reopened with backPressed set to backInterseccion, it keeps the
 * static fields and shows the list already held in Main. Picking a street sends line and street to
 * ListaIntersecciones and finishes this screen.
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

import lorverio.cuandollega.smpcentraldeescobar.clases.Calle;
import lorverio.cuandollega.smpcentraldeescobar.clases.ListaActividad;
import lorverio.cuandollega.smpcentraldeescobar.servicios.EstadoTelefono;
import lorverio.cuandollega.smpcentraldeescobar.servidor.ServicioWebSoap;

import java.util.ArrayList;

/**
 * Calles de la linea elegida, traidas del servicio web a Main.arrayList_Calles; al volver de las
 * intersecciones (backPressed=backInterseccion) muestra de nuevo esa lista sin llamar al servicio.
 */
public class ListaCalles extends ListaActividad {

    /**
     * Static so the chosen line outlives this instance, which finishes on every pick and is
     * created again on the way back.
     */
    private static int codigoLinea = 0;
    private static String descripcionLinea = "";

    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_intersecciones);

        // A missing or different backPressed value counts as a fresh start.
        boolean vuelve = "backInterseccion".equals(getIntent().getStringExtra("backPressed"));
        if (!vuelve) {
            codigoLinea = getIntent().getIntExtra("CODIGOLINEA", 0);
            descripcionLinea = getIntent().getStringExtra("DESCRIPCIONLINEA");
        }
        iniciarBarra(this, "L\u00ednea " + descripcionLinea);

        adapter = new ArrayAdapter<String>(this, R.layout.iconrowpro, R.id.iconrowpro_txt_title);
        setListAdapter(adapter);

        if (vuelve) {
            mostrarCalles();
        } else if (!EstadoTelefono.checkInternetConnection(this)) {
            Toast.makeText(this, R.string.mensajenoexisteconexion, Toast.LENGTH_SHORT).show();
        } else {
            new TareaSegundoPlano().execute();
        }
    }

    private void mostrarCalles() {
        // Adds names in list order, so adapter position n is index n of Main.arrayList_Calles,
        // which onListItemClick relies on.
        for (Calle calle : Main.arrayList_Calles) {
            adapter.add(calle.getNombreCalle());
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Calle calle = Main.arrayList_Calles.get(position);
        Intent intent = new Intent(this, ListaIntersecciones.class);
        intent.putExtra("CODIGOLINEA", codigoLinea);
        intent.putExtra("CODIGOCALLE", calle.getCodigoCalle());
        intent.putExtra("DESCRIPCIONLINEA", descripcionLinea);
        intent.putExtra("DESCRIPCIONCALLE", calle.getNombreCalle());
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
        // ListaIntersecciones vuelve abriendo otra vez esta lista.
        finish();
    }

    private class TareaSegundoPlano extends AsyncTask<Void, Void, ArrayList<Calle>> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = mostrarAguarde();
        }

        @Override
        protected ArrayList<Calle> doInBackground(Void... params) {
            return ServicioWebSoap.SWRecuperarCallesPorLinea(codigoLinea);
        }

        @Override
        protected void onPostExecute(ArrayList<Calle> calles) {
            // Stored even when empty, so a later return to this screen shows an empty list rather
            // than the streets of an earlier line.
            Main.arrayList_Calles = calles;
            // A failed call and a line with no streets both give an empty list, and both show the
            // server-delay message.
            if (calles.isEmpty()) {
                Toast.makeText(ListaCalles.this, R.string.mensajedemoraservidor, Toast.LENGTH_LONG).show();
            } else {
                mostrarCalles();
            }
            dialog.dismiss();
            liberarPantalla();
        }
    }
}
