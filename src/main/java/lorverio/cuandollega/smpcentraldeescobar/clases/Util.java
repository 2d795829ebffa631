/*
 * Holds one shared instance with the application context: only the first call to init creates it,
 * and getInstanceUtil returns null until then.
 */
package lorverio.cuandollega.smpcentraldeescobar.clases;

import android.content.Context;

/**
 * Singleton que guarda el contexto de la aplicacion.
 */
public class Util {

    private static Util instancia;
    private Context contexto;

    public static synchronized void init(Context context) {
        if (instancia == null) {
            instancia = new Util();
            instancia.contexto = context.getApplicationContext();
        }
    }

    public static synchronized Util getInstanceUtil() {
        return instancia;
    }
}
