/*
 * Draws every route of one line on a map. onCreate reads the line code and title from the Intent
 * and hides the two floating buttons of the shared map layout. If the map is available it fetches
 * the route points off the UI thread. onPostExecute splits the points into polylines, draws them
 * and moves the camera to the first point.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import lorverio.cuandollega.smpcentraldeescobar.clases.ListaActividad;
import lorverio.cuandollega.smpcentraldeescobar.clases.ObjetoRecorrido;
import lorverio.cuandollega.smpcentraldeescobar.servidor.ServicioWebSoap;

import java.util.ArrayList;

/**
 * Mapa con los recorridos de la linea elegida: una polilinea por cada tramo de puntos seguidos con
 * la misma descripcion.
 */
public class MapaSoloRecorrido extends FragmentActivity {

    private GoogleMap mMap;
    private int codigoLinea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_proximoarribo);

        codigoLinea = getIntent().getIntExtra("CODIGOLINEA", 0);
        ListaActividad.iniciarBarra(this, getIntent().getStringExtra("DESCRIPCIONLINEA"));
        findViewById(R.id.fblistado).setVisibility(View.GONE);
        findViewById(R.id.fbReccoridos).setVisibility(View.GONE);

        // getMap() gives null when the map cannot be shown; the return stops the fetch from
        // starting after finish().
        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        if (mMap == null) {
            Toast.makeText(this, "Su movil no es compatible para utilizar el MAPA", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        new RecuperarRecorridos().execute();
    }

    private class RecuperarRecorridos extends AsyncTask<Void, Void, ArrayList<ObjetoRecorrido>> {

        @Override
        protected ArrayList<ObjetoRecorrido> doInBackground(Void... params) {
            return ServicioWebSoap.SWRecuperarRecorridos(codigoLinea);
        }

        @Override
        protected void onPostExecute(ArrayList<ObjetoRecorrido> recorridos) {
            if (recorridos.isEmpty()) {
                Toast.makeText(MapaSoloRecorrido.this, R.string.mensajedemoraservidor, Toast.LENGTH_LONG).show();
                return;
            }
            // The server can report a line with no routes as a row whose description holds this
            // text; only the first row is checked, and that row's text becomes the toast.
            if (recorridos.get(0).getDesc().contains("No existen recorridos para esa linea parada")) {
                Toast.makeText(MapaSoloRecorrido.this, recorridos.get(0).getDesc(), Toast.LENGTH_LONG).show();
                return;
            }
            ArrayList<PolylineOptions> lineas = new ArrayList<PolylineOptions>();
            // Starts as null, so the first point always opens a polyline.
            String descripcion = null;
            for (ObjetoRecorrido punto : recorridos) {
                // Only a change from the previous point's description starts a new polyline:
                // descriptions A, A, B, A make three polylines, and the two A stretches are not
                // joined.
                if (!punto.getDesc().equals(descripcion)) {
                    descripcion = punto.getDesc();
                    // Colours cycle through InfoArriboParadaMapa.COLORES: with k colours, polyline
                    // k+1 takes the first colour again.
                    String color = InfoArriboParadaMapa.COLORES[lineas.size() % InfoArriboParadaMapa.COLORES.length];
                    lineas.add(new PolylineOptions().color(Color.parseColor(color)));
                }
                lineas.get(lineas.size() - 1).add(new LatLng(punto.getLat(), punto.getLon()));
            }
            for (PolylineOptions linea : lineas) {
                mMap.addPolyline(linea);
            }
            // Zoom 13 centred on the first point, not fitted to all the polylines.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(recorridos.get(0).getLat(), recorridos.get(0).getLon()), 13));
        }
    }
}
