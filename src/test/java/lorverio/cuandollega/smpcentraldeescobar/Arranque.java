package lorverio.cuandollega.smpcentraldeescobar;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: Robolectric, as the host, builds the manifest's launcher activity and
 * prints what its screen shows. Run: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        // Null when the manifest declares no launcher activity; the lines after it then throw.
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();

        System.out.println(clase.getSimpleName() + ": " + ((Toolbar) pantalla.findViewById(R.id.miToolbar)).getTitle());
        ListView lista = (ListView) pantalla.findViewById(android.R.id.list);
        // LineasTest.fila renders each row through the adapter, so rows beyond the screen print
        // too.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            System.out.println("  " + LineasTest.fila(lista, i));
        }
    }
}
