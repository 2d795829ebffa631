package lorverio.cuandollega.smpcentraldeescobar.clases;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.Toolbar;
import android.view.View;

import lorverio.cuandollega.smpcentraldeescobar.R;

/**
 * Lista que puede fijar la orientacion de la pantalla mientras corre una tarea en segundo plano.
 */
public class ListaActividad extends ListActivity {

    /**
     * Locks the current orientation so a rotation does not recreate the activity while a task and
     * its dialog run. Any orientation other than landscape locks to portrait.
     */
    public void fijarPantalla() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Hands orientation back to the system. Call this when the task ends.
     */
    public void liberarPantalla() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Muestra el dialogo de espera y fija la pantalla hasta que la tarea llame a liberarPantalla().
     */
    protected ProgressDialog mostrarAguarde() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setMessage(getResources().getString(R.string.aguarde));
        dialog.setTitle(getResources().getString(R.string.app_name));
        fijarPantalla();
        dialog.show();
        return dialog;
    }

    /**
     * Pone el titulo en la barra de la pantalla; su icono vuelve hacia atras.
     */
    public static void iniciarBarra(final Activity actividad, CharSequence titulo) {
        // The activity's layout must contain a Toolbar with id miToolbar, or this throws a
        // NullPointerException.
        Toolbar toolbar = (Toolbar) actividad.findViewById(R.id.miToolbar);
        toolbar.setTitle(titulo);
        toolbar.setTitleTextColor(actividad.getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_action_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts like the back key, so overrides of onBackPressed, as in ListaParadas, also
                // run.
                actividad.onBackPressed();
            }
        });
    }
}
