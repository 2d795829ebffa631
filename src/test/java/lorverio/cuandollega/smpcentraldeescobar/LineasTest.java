/*
 * Checks the lines read from the local database. ListaLineaRecorridos lists them in name order and
 * opens MapaSoloRecorrido; Main opens ListaCalles for a line, and its last toolbar child opens the
 * routes list. fila builds each row through the adapter, so it can read any position, and Arranque
 * reuses it.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Lineas de la base local: ListaLineaRecorridos y Main, la pantalla de inicio. */
@RunWith(RobolectricTestRunner.class)
public class LineasTest {

    static String fila(ListView lista, int posicion) {
        // Asks the adapter for a fresh row with no recycled view, so rows that are not laid out on
        // screen can be read too.
        return ((TextView) lista.getAdapter().getView(posicion, null, lista).findViewById(R.id.iconrowpro_txt_title)).getText().toString();
    }

    @Test
    public void listaLasLineasOrdenadasYAbreSuRecorrido() {
        ListaLineaRecorridos actividad = Robolectric.buildActivity(ListaLineaRecorridos.class).setup().get();
        ListView lista = actividad.getListView();
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("Escobar - Belen", fila(lista, 0));
        assertEquals("Escobar - Garin", fila(lista, 1));
        assertEquals("Escobar - Pilar", fila(lista, 2));

        // Row 1 is line code 10; its code and description go out as extras, and the list finishes
        // itself.
        shadowOf(lista).performItemClick(1);
        Intent abierto = shadowOf(actividad).getNextStartedActivity();
        assertEquals(MapaSoloRecorrido.class.getName(), abierto.getComponent().getClassName());
        assertEquals(10, abierto.getIntExtra("CODIGOLINEA", 0));
        assertEquals("Escobar - Garin", abierto.getStringExtra("DESCRIPCIONLINEA"));
        assertTrue(actividad.isFinishing());
    }

    @Test
    public void sinConexionAvisaYNoAbreNada() {
        ListaLineaRecorridos actividad = Robolectric.buildActivity(ListaLineaRecorridos.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed after setup, so the connection is checked at click time; then
        // only the toast appears and no activity starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(actividad.getListView()).performItemClick(0);
        assertEquals(actividad.getString(R.string.mensajenoexisteconexion), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(actividad).getNextStartedActivity());
    }

    @Test
    public void mainAbreLasCallesDeLaLineaYConSuBotonLosRecorridos() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main.getListView()).performItemClick(2);
        Intent abierto = shadowOf(main).getNextStartedActivity();
        assertEquals(ListaCalles.class.getName(), abierto.getComponent().getClassName());
        assertEquals(30, abierto.getIntExtra("CODIGOLINEA", 0));
        assertEquals("Escobar - Pilar", abierto.getStringExtra("DESCRIPCIONLINEA"));

        ViewGroup barra = (ViewGroup) main.findViewById(R.id.miToolbar);
        // The routes button is expected to be the toolbar's last child.
        barra.getChildAt(barra.getChildCount() - 1).performClick();
        assertEquals(ListaLineaRecorridos.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
