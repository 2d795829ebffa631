/*
 * Keeps one ControladorLineas for the whole app. init must run before getInstance, which returns
 * null until then, and recuperarTodasLineas reads every row into Linea objects.
 */
package lorverio.cuandollega.smpcentraldeescobar.controlador;

import android.content.Context;
import android.database.Cursor;

import lorverio.cuandollega.smpcentraldeescobar.clases.Linea;

import java.util.ArrayList;

/**
 * Acceso unico a la base de datos local de lineas.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private ControladorLineas helper;

    private DatabaseManager(Context context) {
        helper = new ControladorLineas(context);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Uses the application context so the helper does not hold the activity passed in;
            // later calls to init are ignored.
            instance = new DatabaseManager(context.getApplicationContext());
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public ArrayList<Linea> recuperarTodasLineas() {
        ArrayList<Linea> lineas = new ArrayList<Linea>();
        // Opening the database creates and loads the table on first use; no order is requested, so
        // rows come in the order SQLite returns them.
        Cursor cursor = helper.getReadableDatabase().query("lineas",
                new String[]{"codigo", "descripcion", "empresa"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                lineas.add(new Linea(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return lineas;
    }
}
