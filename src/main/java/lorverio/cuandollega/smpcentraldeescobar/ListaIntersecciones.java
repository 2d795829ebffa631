/*
 * Shows the intersections of the street and bus line chosen on the previous screen, fetched from a
 * SOAP web service, and loads the stops of the one the user taps before opening ListaParadas. Both
 * network calls run in TareaSegundoPlano, which picks its work from the static modo field. That
 * field must be set before execute() because doInBackground and onPostExecute both read it. Codes,
 * descriptions and listaLocal are static, so an instance re-entered with backPressed
 * "backListaParada" rebuilds its list from the previous load without calling the service. Results
 * and the user's selection pass through Main's static fields, and a "SELECCIONPARADA" broadcast
 * closes the screen.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import lorverio.cuandollega.smpcentraldeescobar.clases.Interseccion;
import lorverio.cuandollega.smpcentraldeescobar.clases.ListaActividad;
import lorverio.cuandollega.smpcentraldeescobar.clases.Parada;
import lorverio.cuandollega.smpcentraldeescobar.servicios.EstadoTelefono;
import lorverio.cuandollega.smpcentraldeescobar.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Compares intersections by name; onPostExecute sorts listaLocal with a fresh instance of this
 * class used only for its compare method.
 */
public class ListaIntersecciones extends ListaActividad implements Comparator<Interseccion>{
	private ListView lista;
	private IconListViewAdapter adapter;
	/**
	 * Static so it outlives the activity instance; the "backListaParada" path in onCreate reuses
	 * it without reloading.
	 */
	private static ArrayList<Interseccion> listaLocal;
	private static Context mContext;		
	/**
	 * Public static selection codes; both branches of the background task read them as web-service
	 * parameters.
	 */
	public static int codigoCalle = 0;
	public static int codigoLinea = 0;	
	public static int codigoInter = 0;
	/**
	 * CARGA_ITERSECCIONES or CARGA_PARADAS; it is shared by every task instance, and the value at
	 * the time onPostExecute runs decides which result handling happens.
	 */
	private static int modo = 0;
	
	private static final int CARGA_ITERSECCIONES = 1;
	private static final int CARGA_PARADAS = 2;
	
	// Variable para debug
	private static String TAG = " | ListaInterseccion | ";

	private String[] array_calles;
	private static String descripcionLinea = "";
	private static String descripcionCalle = "";
	private static String descripcionInter = "";

	public String mensajeRespuestaParada = "";
		
	public BroadcastReceiver broadcastReceiver;
		
	private Toolbar mToolbar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
			
	    setContentView(R.layout.activity_lista_intersecciones);    
	    mContext = this.getApplicationContext();
	    
	    Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// Null means a fresh entry from the street list; a non-null value means the screen is
		// being returned to.
		String modoBack = bundle.getString("backPressed");
				
		// Verificamos si el contenedor Bundle no viene vacio
		if (bundle!=null){
						
			try{
				try{
					if (modoBack==null){ 
						// Falls back to -1 when the extra is missing, but the read of the same key
						// below replaces this value.
						codigoCalle = this.getIntent().getIntExtra("CODIGOCALLE", -1);
						codigoLinea = bundle.getInt("CODIGOLINEA");
					}
				}catch(NumberFormatException e)
				{
					Toast.makeText(mContext, "Error obteniendo codigo de calle", Toast.LENGTH_LONG).show();
				}
	        
		        try{
		        	if (modoBack==null){
		        		// Bundle.getInt returns 0 for a missing key, so an absent street code ends
		        		// up as 0 rather than -1.
		        		codigoCalle = bundle.getInt("CODIGOCALLE");
		        	}
		        }catch(NumberFormatException e)
				{
		        	e.getStackTrace();
				}
	        
	        	if (modoBack==null){
		            descripcionLinea = bundle.getString("DESCRIPCIONLINEA");
		            descripcionCalle = bundle.getString("DESCRIPCIONCALLE");
	        	}
			}catch(Exception e)
			{
				// Any other failure while reading the extras closes the screen.
				finish();
			}
	        
	        
	        if (modoBack!=null){
	        	// Only "backListaParada" restores the cached list; any other backPressed value
	        	// leaves the list empty and starts no load.
	        	if (modoBack.equals("backListaParada")){
	        		// Create our ArrayAdapter
		    		if (listaLocal.size()>0){
		    			adapter = new IconListViewAdapter(this, R.layout.iconrowsimple, listaLocal);
		    			setListAdapter (adapter);
		    			lista = (ListView)findViewById(android.R.id.list);			
		    			lista.requestFocus();
		    		}
	        	}
	        }else{
	        	// Create an empty adapter we will use to display the loaded data.
	    		listaLocal = new ArrayList<Interseccion>();
	    		adapter = new IconListViewAdapter(this, R.layout.iconrowsimple, listaLocal);
	    		setListAdapter (adapter);
	    		lista = (ListView)findViewById(android.R.id.list);			
	    		lista.requestFocus();			
	    		
	    		modo = CARGA_ITERSECCIONES;
	    		
				TareaSegundoPlano tareaCargaIntersecciones = new TareaSegundoPlano();
				tareaCargaIntersecciones.execute();
	        }
			
				
		}	
		
		initToolbar();

		// Closes this screen when a broadcast with action "SELECCIONPARADA" carries an extra of
		// the same name.
		broadcastReceiver = new BroadcastReceiver() 
		{  
		    @Override  
		    public void onReceive(Context context, Intent intent) 
		    {
		        if((intent!=null)&&(intent.getStringExtra("SELECCIONPARADA")!=null))
		        {
		            System.out.println(TAG+" (RECIVE) seleccion de parada");
		         
		            finish();
		        }
		    }  
		}; 
      
		// Registered on every create and unregistered in onDestroy.
		registerReceiver(broadcastReceiver, new IntentFilter("SELECCIONPARADA"));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try
		{
			// Any error from unregistering is swallowed so teardown continues.
			if (broadcastReceiver != null)
				unregisterReceiver(broadcastReceiver);
		}
		catch (Exception e)
		{}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Without connectivity a tap only shows a message and starts no stop load.
		if (! EstadoTelefono.checkInternetConnection(mContext))
		{
			Toast.makeText(mContext, this.getString(R.string.mensajenoexisteconexion), Toast.LENGTH_SHORT).show();

		}
		else
		{
			// A tap is ignored while Main.arrayList_Calles is empty.
			if (Main.arrayList_Calles.size()>0)
			{
				Interseccion local = (Interseccion) l.getItemAtPosition(position);
				codigoInter = local.getCodigoInterseccion();
				descripcionInter = local.getNombreInterseccion();	
				StringBuilder s_descripcion = new StringBuilder();
	
				s_descripcion.append(" Linea " + descripcionLinea + "("+codigoLinea+" )");
				s_descripcion.append("\n");
				s_descripcion.append(" Calle " + descripcionCalle + "("+codigoCalle+" )");
				s_descripcion.append("\n");
				s_descripcion.append(" Interseccion " + descripcionInter + "("+codigoInter+" )");
				s_descripcion.append("\n");
	
				// guardo la seleccion que el usuario eligio
				Main.seleccion_descripcionLinea = descripcionLinea;
				// The CARGA_PARADAS branch reads these Main fields to build the label it writes
				// onto each stop.
				Main.seleccion_descripcionCalle =descripcionCalle;
				Main.seleccion_descripcionInterseccion=descripcionInter;
				Main.seleccion_codigoLinea=codigoLinea;
				Main.seleccion_codigoCalle=codigoCalle;
				Main.seleccion_codigoInter=codigoInter;
				
				// Must be set before execute so that doInBackground fetches stops instead of
				// intersections.
				modo = CARGA_PARADAS;
				TareaSegundoPlano tareaCargaInterseccion = new TareaSegundoPlano();
				tareaCargaInterseccion.execute();
	
			}
		}
	}

	// Adaptador que muestra las intersecciones ordenadas alfabeticamente
	public class IconListViewAdapter extends ArrayAdapter<Interseccion> {

	/**
	 * The same list passed to super; ArrayAdapter keeps that list as its backing store, so
	 * adapter.add and clear change what getView reads here.
	 */
	private ArrayList<Interseccion> items;

	public IconListViewAdapter(Context context, int textViewResourceId, ArrayList<Interseccion> items) {
	super(context, textViewResourceId, items);
	this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
				
		// Reuses a recycled row when one is given and inflates a new row only when none is.
		if (v == null) {

		    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = vi.inflate(R.layout.iconrowsimple, null);

		}

		Interseccion o = items.get(position);

		if (o != null) {

		    TextView txt_title = (TextView) v.findViewById(R.id.iconrowpro_txt_title);


		    txt_title.setText(o.getNombreInterseccion());

		}

		return v;

	}

	}
	
	@Override
	public int compare(Interseccion interseccion1,
			Interseccion interseccion2)
	{
		// Plain String ordering, so uppercase sorts before lowercase; a null name throws
		// NullPointerException.
		return interseccion1.getNombreInterseccion().compareTo(interseccion2.getNombreInterseccion());
	}

	
	
	/**
	 * Runs one load per execute. It calls fijarPantalla before the dialog is shown and
	 * liberarPantalla after it is dismissed, on both the success and the failure path.
	 */
	public class TareaSegundoPlano extends AsyncTask<Void, Void, Void> 
	{
	    ProgressDialog dialog;  
	    /**
	     * proceso is only ever assigned 0, so the checks in onPostExecute depend on procesado,
	     * which is cleared by any exception in doInBackground.
	     */
	    int proceso = 0;
		boolean procesado =  true;
	    
	    @Override
	    protected void onPreExecute() 
	    {
	        dialog = new ProgressDialog(ListaIntersecciones.this);
            dialog.setIcon(R.drawable.ic_launcher);
	        dialog.setMessage(getResources().getString(R.string.aguarde));
	        dialog.setTitle(getResources().getString(R.string.app_name));
	        dialog.setCancelable(true);
	        // Back cancels the dialog; returning false lets the key event continue. Cancelling the
	        // dialog does not cancel the task.
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
	        {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode,
	                    KeyEvent event) 
	            {
	                if(keyCode == KeyEvent.KEYCODE_BACK)
	                {
	                	try
	                	{
	                    dialog.cancel();
	                	}
	                	catch (Exception e)
	                	{
	                		
	                	}
	                }
 	
	                return false;
	            }
	        });
	        fijarPantalla();
	        dialog.show();
	        super.onPreExecute();
	    }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	SharedPreferences preferences = null;
	    	String ciudad = "";
	    	
	    	switch (modo)
	    	{
		    	case CARGA_ITERSECCIONES:
		    	
		    		 try
					 {		  
					    // The city comes from the "datos" preferences, defaulting to "BUENOS
					    // AIRES" when no "ciudad" key is saved.
					    preferences = getSharedPreferences("datos",Context.MODE_PRIVATE);
		    		    
		    		    ciudad = preferences.getString("ciudad", "BUENOS AIRES");
		    		    
		    		    // Stored in Main rather than returned, because onPostExecute reads
		    		    // Main.arrayList_Interseccion.
		    		    Main.arrayList_Interseccion = ServicioWebSoap.SWRecuperarInterseccionPorLineaYCalle(codigoLinea, codigoCalle, ciudad);
		    				
		    		    if ((Main.arrayList_Interseccion!=null)&&(Main.arrayList_Interseccion.size()>0))
		       			 proceso = 0;
		    		    
		       	  	    // convierto la lista de calles en un arreglo
		       	  	    array_calles = new String[Main.arrayList_Calles.size()+1];
		       	  	    // Slot 0 is a blank entry and slots 1..n hold the street names; three
		       	  	    // streets give an array of length 4.
		       	  	    array_calles[0]="  ";
		       	  	    for (int i = 1; i < Main.arrayList_Calles.size()+1; i++){
		       	  		    array_calles[i]=Main.arrayList_Calles.get(i-1).getNombreCalle();
		       	  	    }
				
					  }
					  catch (Exception e)
					  {
						procesado = false;
					  }
		    		
		    	break;
		    	
		    	case CARGA_PARADAS:
		    		 try
					 {		  
		    		    // Stored in Main.arrayList_ParadasTmp so that ListaParadas, opened with no
		    		    // extras, can use the stops.
		    		    Main.arrayList_ParadasTmp = ServicioWebSoap.SWRecuperarParadasPorLineaCalleEInterseccion(codigoLinea,codigoCalle,codigoInter);
						
		    		    if((Main.arrayList_ParadasTmp!=null)&&(Main.arrayList_ParadasTmp.size()>0))
		    		    {
		    		    	proceso=0;
							String miDescripcion = "";

							// Builds "street Y intersection", or uses " E " when the intersection
							// name starts with 'I'. For example, Mitre and Italia give "Mitre E
							// Italia". An empty intersection name makes charAt throw, and the
							// catch then clears procesado.
							if (!Main.seleccion_descripcionCalle.equals(""))
							{
								if (Main.seleccion_descripcionInterseccion.charAt(0) != 'I')
									miDescripcion = miDescripcion + Main.seleccion_descripcionCalle + " Y " + Main.seleccion_descripcionInterseccion;
								else
									miDescripcion = miDescripcion + Main.seleccion_descripcionCalle + " E " + Main.seleccion_descripcionInterseccion;
							}

							// Each stop gets the same label; it stays empty when the selected
							// street description is empty.
							for (Parada misParadas : Main.arrayList_ParadasTmp)
							{
								misParadas.set_nombreCalle(miDescripcion);
							}

		    		    }
					  }
					  catch (Exception e)
					  {
						procesado = false;
					  }
		    	break;
	    		
	    	}
	    	
		    return null;
	    }

	    @Override  
	    protected void onPostExecute(Void result)
	    {
	    	switch (modo)
	    	{
		    	case CARGA_ITERSECCIONES:
		    		if ((proceso==0) &&(procesado))
		       		{
		       	   		try
		       	   		{
		       	   			
		       	   			// listaLocal is replaced, while adapter.clear empties the adapter's
		       	   			// own backing list, so new rows reach the screen only through
		       	   			// adapter.add below.
		       	   			listaLocal = new ArrayList<Interseccion>();
		       	   			adapter.clear();
		       	   			
		       	   			if ((Main.arrayList_Interseccion!=null)&&(Main.arrayList_Interseccion.size()!=0))
		       	   			{
			       	   			// A first element with code -1 carries a server message: its name
			       	   			// is shown and the user is sent back to ListaCalles.
			       	   			if (Main.arrayList_Interseccion.get(0).getCodigoInterseccion()==-1)
			       	   			{
			       	   				Toast.makeText(ListaIntersecciones.this, Main.arrayList_Interseccion.get(0).getNombreInterseccion(), Toast.LENGTH_LONG).show();
			       	   				Bundle b=new Bundle();
			       	   				b.putString("backPressed", "backInterseccion");
			       	   				Intent i=new Intent(ListaIntersecciones.this,ListaCalles.class);
			       	   				i.putExtras(b);
			       	   			    startActivity(i);
			       	   			    overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
			       	   				ListaIntersecciones.this.finish();
			       	   			}
			       	   			else
			       	   			{
					       	   		// Each result is copied into a new Interseccion with code,
					       	   		// name and abbreviation.
					       	   		for (Interseccion item : Main.arrayList_Interseccion) 
					       	   		{
					       	   			String titulo = item.getNombreInterseccion();
					       	   			int codigo = item.getCodigoInterseccion();
					       	   			String descripcion = item.getAbrevInterseccion();
					       	   			Interseccion o1 = new Interseccion(codigo, titulo, descripcion);
					       
					       	   			if (listaLocal == null) 
					       	   			{
					       	   				o1 = new Interseccion(0,"Sin calles", "");
					   				
					       	   			}
					       	   			
					       	   			listaLocal.add(o1);
					       	   		}
			       	   			}
		       	   			}
		       	   			else
		       	   			{
		       	   				// A null or empty result shows the server-delay message and
		       	   				// returns to the street list.
		       	   				Toast.makeText(ListaIntersecciones.this, R.string.mensajedemoraservidor, Toast.LENGTH_LONG).show();
		       	   				Bundle b=new Bundle();
		       	   				b.putString("backPressed", "backInterseccion");
		       	   				Intent i=new Intent(ListaIntersecciones.this,ListaCalles.class);
		       	   				i.putExtras(b);
		       	   			    startActivity(i);
		       	   			    overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);
		       	   				ListaIntersecciones.this.finish();
		       	   				
		       	   			}
		       	   		}
		       	   		catch( Exception e)
		       	   		{
	
		       	   		}
		       	   		
		       	   		if (listaLocal!=null)
		       	   		{
			       			if (listaLocal.size()>0)
			       			{
			       				// ordeno las intersecciones alfabeticamente
			       				Collections.sort( listaLocal, new ListaIntersecciones());
			       				// After sorting, the rows are appended in name order, so the
			       				// adapter shows them alphabetically.
			       				for (int i = 0; i < listaLocal.size(); i++)
			       				{
			       				   adapter.add(listaLocal.get(i));
			       				}
			       			}
		       	   		}

		       	   		adapter.notifyDataSetChanged();
		       		}
		       		else
		       		{
		       			// Reached when doInBackground threw; the screen closes.
		       			Toast.makeText(mContext, R.string.mensajedatosvacios, Toast.LENGTH_SHORT).show();
		       			ListaIntersecciones.this.finish();	       			
		       		}
		    		
		    		// Left at CARGA_PARADAS after an intersection load; onListItemClick also sets
		    		// it before each stop load.
		    		modo = CARGA_PARADAS;
	
	    		break;
	    		
	    		
		    	case CARGA_PARADAS:
		    		
		    		if ((proceso==0) &&(procesado))
		    		{
						// No extras are sent; the stops and selection travel through Main's static
						// fields.
						Intent intent = new Intent();
						intent.setClass(ListaIntersecciones.this,ListaParadas.class);
						startActivity(intent);
						ListaIntersecciones.this.overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
						ListaIntersecciones.this.finish();
		    		}
		    		else
		    		{
		    			Toast.makeText(mContext, R.string.mensajedatosvacios, Toast.LENGTH_SHORT).show();
		    			ListaIntersecciones.this.finish();	       			
		    		}
		    		
	    			// Reset so a later intersection load does not run the stop branch.
	    			modo = CARGA_ITERSECCIONES;
		    		break;
	    		
	    	}
	    	
	    	// Runs after either branch, even when finish() was already called above.
	    	dialog.dismiss();
    	    
	        liberarPantalla();

	    }
	 }
	
	// Para poder usar el icono de up en el action bar
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returns true without inflating any menu.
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
		
		/*
	    * interceptamos el evento de pulsacion de boton atras en el telefono para regresar a la lista de calles
	    * */
	   @Override
	   public void onBackPressed()
	   {
			// super finishes this screen first; then ListaCalles is started with backPressed
			// "backInterseccion", the same marker the error paths use.
			super.onBackPressed();
		   Bundle b=new Bundle();
			b.putString("backPressed","backInterseccion");
			Intent i=new Intent(this,ListaCalles.class);
			i.putExtras(b);
		    startActivity(i);
		    overridePendingTransition(R.anim.zoom_back_in, R.anim.zoom_back_out);

	   }

	//-----------------------------------------------------------------------------------------------------
	//									MUESTRA DATOS relacionados al resultado de la busqueda
	//-----------------------------------------------------------------------------------------------------
	private void initToolbar()
	{
		mToolbar = (Toolbar) findViewById(R.id.miToolbar);

		try
		{
			mToolbar.setTitle(getString(R.string.title_activity_lista_intersecciones));
			// The subtitle uses the static descriptions, so on a back entry it shows the previous
			// selection.
			mToolbar.setSubtitle("L\u00ednea " + descripcionLinea + ". Calle " + descripcionCalle);
			mToolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));
			mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
			mToolbar.setNavigationIcon(R.drawable.ic_action_bar);

			mToolbar.setNavigationOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The navigation icon acts exactly like the back key.
					onBackPressed();

				}
			});


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
