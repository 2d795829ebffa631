/*
 * Drives the arrival screens of a stop through Robolectric. A stop is reached through the street
 * and intersection lists, its arrivals are read from the text view, and the map opened from its
 * button is checked for markers, camera and route polylines. Static fields on Main (selected line,
 * temporary stop list, arrival list) carry state from one screen to the next, so some tests set
 * them directly instead of navigating. The expected texts and coordinates are those the web
 * service returns for the codes used.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import lorverio.cuandollega.smpcentraldeescobar.clases.ObjetoArribo;
import lorverio.cuandollega.smpcentraldeescobar.clases.Parada;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Los arribos de una parada: InfoArriboParada y el mapa InfoArriboParadaMapa. */
@RunWith(RobolectricTestRunner.class)
public class ArribosTest {

    @Before
    public void tareasEnElMismoHilo() {
        // Swaps the AsyncTask executor for one that runs the work at once on the calling thread,
        // so a screen's data is loaded by the time setup() or the click that starts it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds the map activity from the very intent the button started, so the map sees the extras
     * InfoArriboParada put in it, and desdeinfo must be true.
     */
    static InfoArriboParadaMapa abrirMapa(InfoArriboParada info) {
        info.findViewById(R.id.botonMapa).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("desdeinfo", false));
        return Robolectric.buildActivity(InfoArriboParadaMapa.class, intent).setup().get();
    }

    @Test
    public void elegirUnaParadaMuestraSusArribosYElMapaConColectivosParadaYRecorridos() {
        ListaParadas paradas = InterseccionesTest.hastaLasParadas();
        Intent intent = new Intent().putExtra("backPressed", "backListaParada");
        // A second intersection list, opened as a back from the stops would open it; once a stop
        // is chosen it has to be finishing.
        ListaIntersecciones abierta = Robolectric.buildActivity(ListaIntersecciones.class, intent).setup().get();
        InfoArriboParada info = InterseccionesTest.elegir(paradas, 0, InfoArriboParada.class);
        assertTrue(abierta.isFinishing());
        // The two arrivals are kept in the static Main.ListadoS, which the map screen later reads.
        assertEquals(2, Main.ListadoS.size());
        // Each arrival becomes one text line, "Línea <line> <bandera>: <arribo>", in the order the
        // service sent them.
        assertEquals("L\u00ednea 10 ESCOBAR: 1 min\nL\u00ednea 10 GARIN: 8 min", ((TextView) info.findViewById(R.id.textoArribo)).getText());
        assertEquals("ASBORNO E INDEPENDENCIA", ((Toolbar) info.findViewById(R.id.miToolbar)).getTitle());

        InfoArriboParadaMapa mapa = abrirMapa(info);
        GoogleMap map = ServicioTest.mapa(mapa);
        // Four markers are expected; index 1 is the stop with the parada_arribo icon and index 0
        // carries the bus icon.
        assertEquals(4, map.markers.size());
        assertEquals(-34.352, map.markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(-58.78, map.markers.get(2).getPosition().longitude, 1e-9);
        Marker parada = map.markers.get(1);
        assertEquals(-34.35, parada.getPosition().latitude, 1e-9);
        assertTrue(shadowOf(parada.getIcon().bitmap).getDescription().contains("drawable/parada_arribo"));
        assertTrue(shadowOf(map.markers.get(0).getIcon().bitmap).getDescription().contains("drawable/bus"));
        // The camera ends at zoom 16, with its target at longitude -58.793.
        assertEquals(-58.793, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(16, map.getCameraPosition().zoom, 0);

        // idle() runs what the click left queued on the main looper, so the route polylines exist
        // before they are counted.
        mapa.findViewById(R.id.fbReccoridos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, map.polylines.size());
        // The two routes must be drawn in different colors.
        assertNotEquals(map.polylines.get(0).getColor(), map.polylines.get(1).getColor());

        // The list button goes back to InfoArriboParada, passing the stop name and the full
        // arrival text as extras.
        mapa.findViewById(R.id.fblistado).performClick();
        Intent listado = shadowOf(mapa).getNextStartedActivity();
        assertEquals(InfoArriboParada.class.getName(), listado.getComponent().getClassName());
        assertEquals("ASBORNO E INDEPENDENCIA", listado.getStringExtra("textoParada"));
        assertTrue(listado.getStringExtra("textoArribo").endsWith("GARIN: 8 min"));
    }

    @Test
    public void unaParadaSinColectivosMuestraElMensajeDelServicio() {
        Main.seleccion_codigoLinea = 20;
        Parada sarmiento = new Parada(201);
        sarmiento.set_nombreCalle("SARMIENTO Y MITRE");
        Main.arrayList_ParadasTmp = new ArrayList<Parada>();
        Main.arrayList_ParadasTmp.add(sarmiento);
        ListaParadas paradas = Robolectric.buildActivity(ListaParadas.class).setup().get();
        InfoArriboParada info = InterseccionesTest.elegir(paradas, 0, InfoArriboParada.class);
        assertEquals("No existen arribos para esa parada", ((TextView) info.findViewById(R.id.textoArribo)).getText());

        GoogleMap map = ServicioTest.mapa(abrirMapa(info));
        // The service's message is shown as a toast and no marker is added, yet the camera still
        // moves, here to latitude -34.346.
        assertEquals("No existen arribos para esa parada", ShadowToast.getTextOfLatestToast());
        assertTrue(map.markers.isEmpty());
        assertEquals(-34.346, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void sinArribosAvisaYSinLineaOConBotonOcultaLosRecorridos() {
        // With an empty arrival list and line code 0, the map warns with
        // mensajesindatosdisponibles and hides the route button.
        Main.ListadoS = new ArrayList<ObjetoArribo>();
        Main.seleccion_codigoLinea = 0;
        InfoArriboParadaMapa mapa = Robolectric.buildActivity(InfoArriboParadaMapa.class).setup().get();
        assertEquals(mapa.getString(R.string.mensajesindatosdisponibles), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mapa.findViewById(R.id.fbReccoridos).getVisibility());

        // Any line code other than 0 shows the route button again.
        Main.seleccion_codigoLinea = 30;
        mapa = Robolectric.buildActivity(InfoArriboParadaMapa.class).setup().get();
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.fbReccoridos).getVisibility());
        // Veinte recorridos: despues del ultimo de los 19 colores se vuelve al primero.
        mapa.findViewById(R.id.fbReccoridos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ServicioTest.mapa(mapa);
        assertEquals(20, map.polylines.size());
        assertEquals(map.polylines.get(0).getColor(), map.polylines.get(19).getColor());
        // With the boton extra set to true, the route button is hidden even though a line is
        // selected.
        mapa = Robolectric.buildActivity(InfoArriboParadaMapa.class, new Intent().putExtra("boton", true)).setup().get();
        assertEquals(View.GONE, mapa.findViewById(R.id.fbReccoridos).getVisibility());
    }
}
