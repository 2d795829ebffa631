package lorverio.cuandollega.smpcentraldeescobar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import lorverio.cuandollega.smpcentraldeescobar.servidor.ServicioWebSoap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Calles, intersecciones y paradas de una linea, como un solo recorrido desde Main. */
@RunWith(RobolectricTestRunner.class)
public class InterseccionesTest {

    /**
     * Captured when the class loads, before any test has changed the address.
     */
    static final String DIRECCION = ServicioWebSoap.URL;

    @Before
    public void tareasEnElMismoHilo() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void servicioEncendido() {
        // The field is static, so without this a test that pointed it at a dead port would leave
        // every later test without service.
        ServicioWebSoap.URL = DIRECCION;
    }

    /** Elige la fila de la lista de la pantalla y abre, como Android, la pantalla que esta pide. */
    static <T extends Activity> T elegir(Activity actual, int fila, Class<T> siguiente) {
        // performItemClick fires the click listener, and idle() runs whatever the click posted to
        // the main looper before the started intent is read.
        shadowOf((ListView) actual.findViewById(android.R.id.list)).performItemClick(fila);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(actual).getNextStartedActivity();
        // The intent must name the expected screen, and building the activity from it carries its
        // extras along.
        assertEquals(siguiente.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(siguiente, intent).setup().get();
    }

    /** El texto de la fila tal como la lista la muestra. */
    static String fila(Activity actividad, int posicion) {
        // getChildAt counts only the rows laid out on screen, so this works just for visible
        // positions; LineasTest.fila asks the adapter instead.
        View fila = ((ListView) actividad.findViewById(android.R.id.list)).getChildAt(posicion);
        return ((TextView) fila.findViewById(R.id.iconrowpro_txt_title)).getText().toString();
    }

    static ListaParadas hastaLasParadas() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListaCalles calles = elegir(main, 1, ListaCalles.class);
        assertEquals("ASBORNO", fila(calles, 0));
        assertEquals("TAPIA DE CRUZ", fila(calles, 1));

        ListaIntersecciones intersecciones = elegir(calles, 0, ListaIntersecciones.class);
        assertEquals("INDEPENDENCIA", fila(intersecciones, 0));
        assertEquals("RIVADAVIA", fila(intersecciones, 1));
        return elegir(intersecciones, 0, ListaParadas.class);
    }

    @Test
    public void deLaLineaALasParadasDeUnaInterseccionYVuelta() {
        ListaParadas paradas = hastaLasParadas();
        assertEquals(10, Main.seleccion_codigoLinea);
        assertEquals(12, Main.seleccion_codigoInter);
        assertEquals("ASBORNO E INDEPENDENCIA", fila(paradas, 0));

        // Volver muestra las listas ya cargadas aunque el servicio no responda.
        ServicioWebSoap.URL = "http://localhost:1/ServicioParadas";
        // Back does not just close the screen. It starts the previous one with a backPressed
        // marker that differs per screen: backListaParada here, backInterseccion from the
        // intersections.
        paradas.onBackPressed();
        Intent vuelta = shadowOf(paradas).getNextStartedActivity();
        assertEquals("backListaParada", vuelta.getStringExtra("backPressed"));
        ListaIntersecciones intersecciones = Robolectric.buildActivity(ListaIntersecciones.class, vuelta).setup().get();
        assertEquals("RIVADAVIA", fila(intersecciones, 1));

        intersecciones.onBackPressed();
        vuelta = shadowOf(intersecciones).getNextStartedActivity();
        assertEquals("backInterseccion", vuelta.getStringExtra("backPressed"));
        assertEquals("TAPIA DE CRUZ", fila(Robolectric.buildActivity(ListaCalles.class, vuelta).setup().get(), 1));
    }

    @Test
    public void unaCalleSinInterseccionesMuestraElMensajeYVuelveALasCalles() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListaCalles calles = elegir(main, 1, ListaCalles.class);
        shadowOf(calles.getListView()).performItemClick(1);
        ListaIntersecciones intersecciones = Robolectric.buildActivity(ListaIntersecciones.class,
                shadowOf(calles).getNextStartedActivity()).setup().get();
        // The service's warning row becomes a toast; the screen then starts ListaCalles with
        // backInterseccion and finishes itself.
        assertEquals("No existen intersecciones para esa linea y calle", ShadowToast.getTextOfLatestToast());
        Intent vuelta = shadowOf(intersecciones).getNextStartedActivity();
        assertEquals(ListaCalles.class.getName(), vuelta.getComponent().getClassName());
        assertEquals("backInterseccion", vuelta.getStringExtra("backPressed"));
        assertTrue(intersecciones.isFinishing());
    }

    @Test
    public void sinConexionLasCallesAvisan() {
        // The same extras Main sends when a line is chosen.
        Intent intent = new Intent().putExtra("CODIGOLINEA", 10).putExtra("DESCRIPCIONLINEA", "Escobar - Garin");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection: ListaCalles shows
        // mensajenoexisteconexion and its list stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListaCalles calles = Robolectric.buildActivity(ListaCalles.class, intent).setup().get();
        assertEquals(calles.getString(R.string.mensajenoexisteconexion), ShadowToast.getTextOfLatestToast());
        assertEquals(0, calles.getListAdapter().getCount());
    }
}
