/*
 * Calls ServicioWebSoap's static methods directly against the service at its URL. It checks the
 * objects parsed from the rows, including the warning rows with code -1, and the empty result when
 * nothing answers. It also opens MapaSoloRecorrido from the lines list and reads the polylines it
 * drew. mapa is shared with ArribosTest and returns the GoogleMap held by the R.id.map fragment.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import lorverio.cuandollega.smpcentraldeescobar.clases.Interseccion;
import lorverio.cuandollega.smpcentraldeescobar.clases.ObjetoArribo;
import lorverio.cuandollega.smpcentraldeescobar.clases.ObjetoRecorrido;
import lorverio.cuandollega.smpcentraldeescobar.servidor.ServicioWebSoap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Las llamadas al servicio web (con el servicio de reemplazo corriendo) y el mapa de recorridos. */
@RunWith(RobolectricTestRunner.class)
public class ServicioTest {

    @Before
    public void tareasEnElMismoHilo() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static GoogleMap mapa(android.support.v4.app.FragmentActivity actividad) {
        // The fragment keeps one map, so the markers and polylines the activity added during setup
        // can be read back from it.
        return ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void elegirUnaLineaDibujaSusRecorridos() {
        ListaLineaRecorridos lista = Robolectric.buildActivity(ListaLineaRecorridos.class).setup().get();
        shadowOf(lista.getListView()).performItemClick(1);
        Intent intent = shadowOf(lista).getNextStartedActivity();
        MapaSoloRecorrido recorrido = Robolectric.buildActivity(MapaSoloRecorrido.class, intent).setup().get();

        GoogleMap mapa = mapa(recorrido);
        // The six points SWRecuperarRecorridos(10) returns, checked further down, become two
        // polylines of three points each, one per description, in different colors.
        assertEquals(2, mapa.polylines.size());
        assertEquals(3, mapa.polylines.get(0).getPoints().size());
        assertEquals(-34.37, mapa.polylines.get(0).getPoints().get(2).latitude, 1e-9);
        assertEquals(3, mapa.polylines.get(1).getPoints().size());
        assertNotEquals(mapa.polylines.get(0).getColor(), mapa.polylines.get(1).getColor());
    }

    @Test
    public void unaLineaSinRecorridosMuestraElMensajeDelServicio() {
        Intent intent = new Intent().putExtra("CODIGOLINEA", 20).putExtra("DESCRIPCIONLINEA", "Escobar - Belen");
        MapaSoloRecorrido recorrido = Robolectric.buildActivity(MapaSoloRecorrido.class, intent).setup().get();
        // The service's message row for a line without routes becomes a toast, and nothing is
        // drawn.
        assertEquals("No existen recorridos para esa linea parada", ShadowToast.getTextOfLatestToast());
        assertTrue(mapa(recorrido).polylines.isEmpty());
    }

    @Test
    public void cadaLlamadaDevuelveLasFilasDeSusArgumentos() {
        assertEquals("TAPIA DE CRUZ", ServicioWebSoap.SWRecuperarCallesPorLinea(10).get(1).getNombreCalle());
        List<Interseccion> intersecciones = ServicioWebSoap.SWRecuperarInterseccionPorLineaYCalle(10, 1, "BUENOS AIRES");
        assertEquals(2, intersecciones.size());
        assertEquals(12, intersecciones.get(1).getCodigoInterseccion());
        assertEquals("IND", intersecciones.get(1).getAbrevInterseccion());
        assertEquals(102, ServicioWebSoap.SWRecuperarParadasPorLineaCalleEInterseccion(10, 1, 12).get(0).get_codigo());

        // Arribos ordenados por distancia a la parada, con coma decimal.
        List<ObjetoArribo> arribos = ServicioWebSoap.SWRecuperarArribosParada(10, 101);
        // The first arrival is ESCOBAR at 2 min. Coordinates stay strings such as "-34,3520" and
        // are not parsed, and a row also carries the stop's own longitude.
        assertEquals(2, arribos.size());
        assertEquals("ESCOBAR", arribos.get(0).getBandera());
        assertEquals("2 min", arribos.get(0).getArribo());
        assertEquals("-34,3520", arribos.get(0).getLatitud());
        assertEquals("-58,7950", arribos.get(1).getLongParada());

        List<ObjetoRecorrido> recorridos = ServicioWebSoap.SWRecuperarRecorridos(10);
        assertEquals(6, recorridos.size());
        assertEquals("VUELTA", recorridos.get(3).getDesc());
        assertEquals(-58.781, recorridos.get(3).getLon(), 1e-9);
    }

    @Test
    public void sinDatosDevuelveLasFilasDeAvisoYSinServicioNada() {
        // No data gives one warning row rather than an empty list: for intersections the code is
        // -1 and the message sits in the name, for arrivals the linea is "-1". Stops differ, since
        // an unknown intersection gives an empty list.
        Interseccion aviso = ServicioWebSoap.SWRecuperarInterseccionPorLineaYCalle(10, 2, "BUENOS AIRES").get(0);
        assertEquals(-1, aviso.getCodigoInterseccion());
        assertEquals("No existen intersecciones para esa linea y calle", aviso.getNombreInterseccion());
        ObjetoArribo sinArribos = ServicioWebSoap.SWRecuperarArribosParada(20, 201).get(0);
        assertEquals("-1", sinArribos.getLinea());
        assertEquals("No existen arribos para esa parada", sinArribos.getArribo());
        assertTrue(ServicioWebSoap.SWRecuperarParadasPorLineaCalleEInterseccion(10, 1, 99).isEmpty());

        String direccion = ServicioWebSoap.URL;
        // Nothing listens on port 1 of localhost, so the call gives an empty list rather than
        // throwing; finally puts the address back even when the assertion fails.
        ServicioWebSoap.URL = "http://localhost:1/ServicioParadas";
        try {
            assertTrue(ServicioWebSoap.SWRecuperarCallesPorLinea(10).isEmpty());
        } finally {
            ServicioWebSoap.URL = direccion;
        }
    }
}
