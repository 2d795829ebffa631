/*
 * Creates the local lines table and fills it from the raw resource lineas.txt the first time the
 * database is opened, one row per data line of the file; DatabaseManager reads these rows back.
 */
package lorverio.cuandollega.smpcentraldeescobar.controlador;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lorverio.cuandollega.smpcentraldeescobar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Base de datos local de las lineas; al crearse se carga con las lineas de la empresa que trae
 * la aplicacion en res/raw/lineas.txt (codigo;descripcion;empresa).
 */
public class ControladorLineas extends SQLiteOpenHelper {

    private static final String NOMBRE_BD = "lineas.db";
    private static final int VERSION_BD = 1;

    private Context mContext;

    public ControladorLineas(Context context) {
        super(context, NOMBRE_BD, null, VERSION_BD);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so edits
        // to lineas.txt reach only new installs or cleared data while VERSION_BD stays 1.
        db.execSQL("CREATE TABLE lineas (codigo INTEGER PRIMARY KEY, descripcion TEXT NOT NULL, empresa TEXT)");
        try (BufferedReader lector = new BufferedReader(new InputStreamReader(
                mContext.getResources().openRawResource(R.raw.lineas), "UTF-8"))) {
            String renglon;
            while ((renglon = lector.readLine()) != null) {
                if (!renglon.startsWith("#") && !renglon.trim().isEmpty()) {
                    // Lines starting with # and blank lines are skipped; "7;Linea 7;Empresa"
                    // splits into the three bind values for codigo, descripcion and empresa, and a
                    // repeated codigo breaks the primary key.
                    db.execSQL("INSERT INTO lineas (codigo, descripcion, empresa) VALUES (?, ?, ?)",
                            renglon.split(";"));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
        // Hay una sola version de la base.
    }
}
