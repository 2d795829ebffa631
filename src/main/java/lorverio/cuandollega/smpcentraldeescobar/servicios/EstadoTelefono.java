/*
 * Reports whether an active network exists and is connected; the screens call it before sending
 * service requests.
 */
package lorverio.cuandollega.smpcentraldeescobar.servicios;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Estado de la conexion del telefono.
 */
public class EstadoTelefono {

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return red != null && red.isConnected();
    }
}
