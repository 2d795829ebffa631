/*
 * Lists the bus lines stored in the local database and opens MapaSoloRecorrido for the line the
 * user taps, passing its code and description. cargarListaDB rebuilds the list from
 * DatabaseManager in onCreate, onResume and onRestart, and publishes the sorted result in
 * Main.arrayList_Lineas, which the click handler checks. The database and util helpers are
 * initialised in onCreate before the first load.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import lorverio.cuandollega.smpcentraldeescobar.clases.Linea;
import lorverio.cuandollega.smpcentraldeescobar.clases.ListaActividad;
import lorverio.cuandollega.smpcentraldeescobar.clases.Ordenar;
import lorverio.cuandollega.smpcentraldeescobar.clases.Util;
import lorverio.cuandollega.smpcentraldeescobar.controlador.ControladorLineas;
import lorverio.cuandollega.smpcentraldeescobar.controlador.DatabaseManager;
import lorverio.cuandollega.smpcentraldeescobar.servicios.EstadoTelefono;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders lines by description, comparing as plain Strings.
 */
public class ListaLineaRecorridos extends ListaActividad implements Comparator<Linea> {

    // Usado en los eventos
    private Context mContext;

    private DatabaseManager manager;
    private Toolbar mToolbar;

    private ListView lista;
/**
 * Public static code of the last tapped line.
 */
public static int codigoLinea = 0;
    private Intent intent;
    private IconListViewAdapter m_adapter;
    private ArrayList<Linea> m_locals = null;
    private String descripcionLinea = "";

    private ArrayList<Linea> listaLineasBD = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_lineas);


        /*
         * Configuramos listener para que al presionar sobre el icono se
         * vuelva hacia atras
         */

        initToolbar();

        // Usado en los evenos
        mContext   = this.getApplicationContext();

        // Se iniciaon instancias para el acceso de la base de datos
        new ControladorLineas(mContext);
        // The singletons must be initialised before getInstance, otherwise manager would not be
        // ready for cargarListaDB.
        DatabaseManager.init(mContext);
        Util.init(mContext);
        Util.getInstanceUtil();
        manager = DatabaseManager.getInstance();

        // Buscar lineas.
        Main.isPantallaLinea = true;

        m_locals = new ArrayList<Linea>();
        m_adapter = new IconListViewAdapter(this, R.layout.iconrowpro, m_locals);
        setListAdapter (m_adapter);

        lista = (ListView)findViewById(android.R.id.list);
        lista.requestFocus();

        // onResume follows onCreate, so on first start the lines are read twice.
        cargarListaDB();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads each time the screen returns to the foreground.
        cargarListaDB();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onResume follows onRestart, so a return from the back stack reloads twice.
        cargarListaDB();
    }

    // Para poder usar el icono de up en el action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean valor = false;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                valor = true;
                break;
            default:
                valor = super.onOptionsItemSelected(item);
                break;
        }
        return valor;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (! EstadoTelefono.checkInternetConnection(mContext))
        {
            Toast.makeText(mContext, this.getString(R.string.mensajenoexisteconexion), Toast.LENGTH_SHORT).show();

        }
        else
        {
            // Main.arrayList_Lineas is replaced by cargarListaDB; if the query failed it is empty
            // and the click does nothing.
            if (Main.arrayList_Lineas.size()>0)
            {
                Linea local = (Linea) l.getItemAtPosition(position);
                codigoLinea = local.get_codigo();
                descripcionLinea = local.get_descripcion();

                // Passes the code and description under CODIGOLINEA and DESCRIPCIONLINEA, then
                // finishes so this screen leaves the back stack.
                this.intent=new Intent();

                this.intent.putExtra("CODIGOLINEA", codigoLinea);
                this.intent.putExtra("DESCRIPCIONLINEA", descripcionLinea);
                this.intent.setClass(this,MapaSoloRecorrido.class);
                startActivity(this.intent);
                this.overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
                this.finish();
            }
        }
    }

    public class IconListViewAdapter extends ArrayAdapter<Linea>
    {
        private ArrayList<Linea> items;
        public IconListViewAdapter(Context context, int textViewResourceId, ArrayList<Linea> itemsaux)
        {
            super(context, textViewResourceId, itemsaux);
            this.items = itemsaux;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            if (v == null)
            {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrowpro, null);
            }
            Linea o = items.get(position);
            if (o != null)
            {
                TextView txt_title = (TextView) v.findViewById(R.id.iconrowpro_txt_title);
                txt_title.setText(o.get_descripcion());
            }
            return v;
        }
    }

    /**
     * Clears the adapter, reads every line through the manager, sorts it with
     * Ordenar.ordenarLineas, publishes it in Main.arrayList_Lineas and adds a copy of each line to
     * the adapter. All errors are swallowed, so a failed query leaves an empty list.
     */
    private void cargarListaDB() {
        // Limpiamos la lista de items de la instancia de la clase list view
        m_locals = new ArrayList<Linea>();
        m_adapter.clear();

        Main.arrayList_Lineas = new ArrayList<Linea>();

        try{
            listaLineasBD = new ArrayList<Linea>();
            // If the query or the sort throws, listaLineasBD stays the empty list created above,
            // and Main.arrayList_Lineas becomes empty.
            listaLineasBD = Ordenar.ordenarLineas(manager.recuperarTodasLineas());
        }catch(Exception e){
        }

        // Published before the adapter is filled; onListItemClick ignores taps while this list is
        // empty.
        Main.arrayList_Lineas = listaLineasBD;

        // Poblamos la lista de items de la instancia de la clase list view con los datos recuperados de la
        // base de datos a traves del manager
        try {
            if (Main.arrayList_Lineas!=null)
                if (Main.arrayList_Lineas.size()>0)
                {
                    for (Linea lineas : Main.arrayList_Lineas)
                    {
                        int codigo = lineas.get_codigo();
                        String descripcion = lineas.get_descripcion();

                        // The copy keeps only code and description; the third field is blank.
                        Linea o1 = new Linea(codigo, descripcion, "");

                        // No exite tal codigo
                        if (o1 == null) {

                            o1 = new Linea(0,"Sin Lineas", "");

                        }

                        m_locals.add(o1);

                    }

                }
        } catch (Exception e) {
        }

        // Agregamos lo poblado al List View
        if (m_locals!=null)
        {
            if (m_locals.size()>0)
            {
                for (int i = 0; i < m_locals.size(); i++)
                {
                    // Rows are added in the sorted order from Ordenar.ordenarLineas.
                    m_adapter.add(m_locals.get(i));
                }
            }
        }

        m_adapter.notifyDataSetChanged();
    }



    @Override
    public void onBackPressed()
    {
        // super finishes the screen; then the back animation is applied.
        super.onBackPressed();

        this.overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
    }

    @Override
    public int compare(Linea lineal1, Linea lineal2)
    {
        // A null description throws NullPointerException.
        return lineal1.get_descripcion().compareTo(lineal2.get_descripcion());
    }
    private void initToolbar(){

        // Any failure while styling the toolbar is printed and the screen still opens.
        mToolbar = (Toolbar) findViewById(R.id.miToolbar);

        try{
            mToolbar.setTitle(getString(R.string.title_activity_lista_lineas));
            mToolbar.setTitleTextColor(getResources().getColor( android.R.color.white));

            mToolbar.setNavigationIcon(R.drawable.ic_action_bar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
