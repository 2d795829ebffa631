/*
 * Shows on a Google map the arrivals held in the shared Main.ListadoS list: a bus marker per
 * arrival and a marker for the stop, with the camera centred on the stop. onCreate sets up the
 * toolbar and the map, then runs the markers task, whose onPostExecute draws everything on the
 * main thread; if no map is available the activity finishes before that. The list button passes
 * the extras this activity was started with on to InfoArriboParada and closes this screen. The
 * routes button runs RecuperarRecorridos, which fetches route points from ServicioWebSoap off the
 * main thread and draws them as coloured polylines. The line code comes from the
 * VIENE_FAVORITO_CODIGOLINEA extra or, when that is absent, from Main.seleccion_codigoLinea.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;

import lorverio.cuandollega.smpcentraldeescobar.clases.ObjetoRecorrido;
import lorverio.cuandollega.smpcentraldeescobar.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.List;

/**
 * mMap, the marker fields, fotosiconos and codigolineafavorito are shared between the activity and
 * its two inner tasks.
 */
public class InfoArriboParadaMapa extends FragmentActivity {

    private GoogleMap mMap;
    ImageButton fblistado, fbReccoridos;
    ImageView actualizarMapa;
    ImageView fotosiconos;
    SharedPreferences preferencias;
    boolean yaDescargado = false;
    /**
     * Taken from the "boton" extra; llamarListado later sets it to true so it can be passed on as
     * viene_parada_cercana.
     */
    boolean botonoff = false;
    /**
     * onCreate replaces this with the extra's value, which is -1 when the extra is absent; -1
     * makes RecuperarRecorridos use Main.seleccion_codigoLinea instead.
     */
    int codigolineafavorito = 0;

    /**
     * These hold the most recently added bus and stop markers; each new marker replaces the
     * reference, while earlier markers stay on the map.
     */
    Marker marker;
    Marker markerParada;

    private Toolbar mToolbar;

    /**
     * Colours are #AARRGGBB strings for Color.parseColor; all of them use the same leading alpha
     * byte 99, so route lines are drawn partly see-through.
     */
    static final String COLOR_RED = "#99F44336";
    static final String COLOR_GREEN = "#994CAF50";
    static final String COLOR_BLUE = "#992196F3";
    static final String COLOR_LIGHT_GREEN2 = "#9976FF03";
    static final String COLOR_PURPLE = "#999C27B0";
    static final String COLOR_INDIGO = "#993F51B5";
    static final String COLOR_LIGHT_BLUE = "#9903A9F4";
    static final String COLOR_CYAN = "#9900BCD4";
    static final String COLOR_TEAL = "#99009688";
    static final String COLOR_BLUE_GREY = "#99607D8B";
    static final String COLOR_LIGHT_GREEN = "#998BC34A";
    static final String COLOR_LIME = "#99CDDC39";
    static final String COLOR_DEEP_PURPLE = "#99673AB7";
    static final String COLOR_BROWN = "#99795548";
    static final String COLOR_ORANGE = "#99FF9800";
    static final String COLOR_BLACK = "#99000000";
    static final String COLOR_DEEP_ORAGE = "#99FF5722";
    static final String COLOR_PINK = "#99E91E63";
    static final String COLOR_GREY = "#999E9E9E";
    static final String COLOR_YELLOW = "#99FFEB3B";
    /**
     * The array has 19 entries, indices 0 to 18, which is why RecuperarRecorridos wraps its index
     * back to 0 after 18; COLOR_YELLOW is not included.
     */
    static final String COLORES[] = {
            COLOR_RED, COLOR_GREEN,
            COLOR_BLUE,
            COLOR_LIGHT_GREEN2, COLOR_PURPLE,
            COLOR_INDIGO, COLOR_LIGHT_BLUE,
            COLOR_CYAN, COLOR_TEAL,
            COLOR_BLUE_GREY, COLOR_LIGHT_GREEN,
            COLOR_LIME, COLOR_DEEP_PURPLE,
            COLOR_BROWN, COLOR_ORANGE,
            COLOR_BLACK, COLOR_DEEP_ORAGE,
            COLOR_PINK, COLOR_GREY};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_proximoarribo);

        initToolbar();

        setUpMapIfNeeded();
        // Without a map the activity is already closing, so no markers are loaded.
        if (mMap == null) {
            return;
        }

        Intent intent = getIntent();

        yaDescargado = intent.getBooleanExtra("desdeinfo", false);
        botonoff = intent.getBooleanExtra("boton", false);

        // execute runs onPreExecute at once, but onPostExecute is posted to the main thread and
        // can only run after onCreate returns, so the buttons below are wired before any marker is
        // drawn.
        new markers().execute();

        fblistado = (ImageButton)findViewById(R.id.fblistado);
        fbReccoridos = (ImageButton)findViewById(R.id.fbReccoridos);


        // The default of -1 marks that no favourite line was passed.
        codigolineafavorito = intent.getIntExtra("VIENE_FAVORITO_CODIGOLINEA", -1);



        // The "boton" extra hides the routes button. The check on Main.seleccion_codigoLinea below
        // also hides it when no line is selected.
        if (botonoff) {
            fbReccoridos.setVisibility(View.GONE);
        } else {
            fbReccoridos.setVisibility(View.VISIBLE);
        }

        fblistado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Main.ListadoS is static state filled elsewhere; it is read when the button is
                // clicked, so it reflects the list at that moment rather than at onCreate.
                if ((Main.ListadoS==null) || (Main.ListadoS.size() <= 0)){

                    Toast.makeText(getApplicationContext(),
                            getString(R.string.mensajesindatosdisponibles), Toast.LENGTH_LONG)
                            .show();
                } else {

                    // A first entry whose line is "-1" carries a message instead of arrivals (the
                    // markers task shows its arribo text as a toast), so it is treated as an empty
                    // list.
                    if (!Main.ListadoS.get(0).getLinea().equals("-1")) {
                        llamarListado();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "No existen datos para mostrar en lista", Toast.LENGTH_LONG)
                                .show();
                    }


                }

            }
        });
        // Zero means no line is selected, and the button is hidden even if a favourite line code
        // arrived in the intent.
        int codlinea = Main.seleccion_codigoLinea;
        if (codlinea != 0) {
            fbReccoridos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RecuperarRecorridos().execute();
                }
            });
        } else {
            fbReccoridos.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    /**
     * The fragment lookup happens only while mMap is still null. If getMap returns null, the toast
     * and finish end the activity, and onCreate returns early on its own null check.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {

            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (mMap == null) {
                Toast toast1 =
                        Toast.makeText(getApplicationContext(),
                                "Su movil no es compatible para utilizar el MAPA", Toast.LENGTH_LONG);

                toast1.show();
                finish();
            }
        }
    }

    /**
     * The exception handler prints any failure, so a camera error does not stop marker loading in
     * the caller.
     */
    private void ubicarCamara(double lat, double lon, int zoom) {
        try {
            /** Nos movemos a una ubicacion en particular */
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
                    lon), zoom));

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, lon)) // Sets the center of the map
                    .zoom(zoom) // Sets the zoom
                    .bearing(0) // Sets the orientation of the camera to north
                    .tilt(90) // Sets the tilt of the camera to 90 degrees
                    .build(); // Creates a CameraPosition from the builder

            // This second animation targets the same point and zoom, and also sets a north bearing
            // and the tilt, starting right after the first one.
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The arrival text, stop text and proceso value are copied unchanged from the intent that
     * started this map, so the list screen gets the same inputs.
     */
    private void llamarListado() {
        Intent intent = getIntent();

        String textoArribo = intent.getStringExtra("textoArribo");
        String textoParada = intent.getStringExtra("textoParada");
        int proc = intent.getIntExtra("proceso", 0);


        Intent i = new Intent(this, InfoArriboParada.class);
        // Setting this to true means the list screen is always told viene_parada_cercana = true,
        // whatever the "boton" extra was.
        botonoff = true;
        i.putExtra("desdeinfo", true);
        i.putExtra("textoArribo", textoArribo);
        i.putExtra("textoParada", textoParada);
        i.putExtra("viene_parada_cercana", botonoff);
        i.putExtra("proceso", proc);
        startActivity(i);
        // finish removes this map from the back stack, so going back from the list does not return
        // here.
        finish();
    }


    /**
     * Builds every marker. doInBackground does nothing, so all the map and view work happens in
     * onPostExecute on the main thread, where Google Map and view calls have to run; the task
     * mainly shows the progress dialog around that work.
     */
    private class markers extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = null;

        protected void onPreExecute() {
            dialog = new ProgressDialog(InfoArriboParadaMapa.this);
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.actualizar_off_45));
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setMessage("Cargando..");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if ((Main.ListadoS != null) && (Main.ListadoS.size() > 0)) {

                // The stop position always comes from entry 0. Decimal commas are turned into dots
                // because Double.parseDouble accepts only a dot, for example "-34,35" becomes
                // "-34.35".
                String latParada = Main.ListadoS.get(0).getLatParada().replace(",", ".");
                String lonParada = Main.ListadoS.get(0).getLongParada().replace(",", ".");

                for (int i = 0; i < Main.ListadoS.size(); i++) {
                    // For a "-1" entry, the toast shows the arribo text of entry 0 (not entry i),
                    // and no marker is added.
                    if (Main.ListadoS.get(i).getLinea().equals("-1")) {
                        Toast.makeText(getApplicationContext(), Main.ListadoS.get(0).getArribo(), Toast.LENGTH_LONG).show();
                    } else if (Main.ListadoS.get(i).getLatParada().contains("anyType{}")) {


                        // This branch is taken when the entry's stop latitude contains
                        // "anyType{}": only the bus marker is drawn, and no stop marker.
                        String titulo = setTituloTextView(i);
                        IconGenerator factory = new IconGenerator(getApplicationContext());
                        View myView = LayoutInflater.from(InfoArriboParadaMapa.this).inflate(R.layout.icon_map, null);
                        setPropiedadesMyView(titulo, i, myView);
                        setPropiedadesIconGenerator(factory, myView);

                        Bitmap icon = factory.makeIcon();

                        String lat = Main.ListadoS.get(i).getLatitud().replace(",", ".");
                        String lon = Main.ListadoS.get(i).getLongitud().replace(",", ".");


                        // If the bus coordinates do not parse, that marker is skipped and a toast
                        // is shown, but the loop carries on with the next entry.
                        try {
                            marker = mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
                                    .icon(BitmapDescriptorFactory.fromBitmap(icon)));
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.mensajehorariosprogramados), Toast.LENGTH_LONG).show();
                        }


                    } else {

                        // For a normal entry, a bus marker is drawn at the vehicle's position,
                        // then a stop marker.
                        String titulo = setTituloTextView(i);
                        IconGenerator factory = new IconGenerator(getApplicationContext());
                        View myView = LayoutInflater.from(InfoArriboParadaMapa.this).inflate(R.layout.icon_map, null);
                        setPropiedadesMyView(titulo, i, myView);
                        setPropiedadesIconGenerator(factory, myView);

                        Bitmap icon = factory.makeIcon();

                        String lat = Main.ListadoS.get(i).getLatitud().replace(",", ".");
                        String lon = Main.ListadoS.get(i).getLongitud().replace(",", ".");


                        try {
                            marker = mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
                                    .icon(BitmapDescriptorFactory.fromBitmap(icon)));
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.mensajedatoserroneos), Toast.LENGTH_LONG).show();
                        }

                        // The stop icon reuses the same layout with empty texts and the
                        // parada_arribo image, so only the image is visible.
                        IconGenerator factory1 = new IconGenerator(getApplicationContext());
                        factory1.setBackground(getResources().getDrawable(R.color.transparent));
                        View myView1 = LayoutInflater.from(InfoArriboParadaMapa.this).inflate(R.layout.icon_map, null);
                        fotosiconos = (ImageView) myView1.findViewById(R.id.fotosiconos);
                        fotosiconos.setImageDrawable(getResources().getDrawable(R.drawable.parada_arribo));
                        TextView tvTitulo1 = (TextView) myView1.findViewById(R.id.titulo);
                        TextView tvSubTitulo1 = (TextView) myView1.findViewById(R.id.subtitulo);
                        tvTitulo1.setText("");
                        tvSubTitulo1.setText("");

                        myView1.setBackgroundColor(Color.TRANSPARENT);
                        factory1.setContentView(myView1);
                        // A 360-degree content rotation is a full turn, so the content is drawn
                        // upright.
                        factory1.setContentRotation(360);
                        Bitmap icon1 = factory1.makeIcon();


                        try {
                            // Each normal entry adds another stop marker at the entry-0 position,
                            // so with three entries three identical markers end up stacked in one
                            // place.
                            markerParada = mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(latParada), Double.parseDouble(lonParada)))
                                    .icon(BitmapDescriptorFactory.fromBitmap(icon1)));
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), getString(R.string.mensajehorariosprogramados), Toast.LENGTH_LONG).show();
                        }


                    }
                }
                // The camera is centred on the stop at zoom 16, using the stop coordinates already
                // freed of decimal commas. A stop without coordinates fails to parse; the failure is
                // caught and the camera stays where it was.
                try {
                    ubicarCamara(Double.parseDouble(latParada), Double.parseDouble(lonParada), 16);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.mensajesindatosdisponibles), Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed after the markers are drawn and in the no-data case as well.
            if (dialog != null) {
                dialog.dismiss();
            }
            super.onPostExecute(result);
        }

        /**
         * The inflated view is set as the generator's content over a transparent background, so
         * makeIcon renders only the layout.
         */
        private void setPropiedadesIconGenerator(IconGenerator factory, View myView) {
            factory.setBackground(getResources().getDrawable(R.color.transparent));
            factory.setContentView(myView);
            factory.setContentRotation(360);
        }

        /**
         * Returns the arribo text of entry i, which setPropiedadesMyView uses as the marker title;
         * the TextView built here is not added to any layout.
         */
        private String setTituloTextView(int i) {
            TextView tv = new TextView(getApplicationContext());
            tv.setTextColor(Color.parseColor("#000000"));
            String titulo = Main.ListadoS.get(i).getArribo();
            tv.setText(titulo + "\n" + "      " + Main.ListadoS.get(i).getBandera());
            return titulo;
        }

        /**
         * Puts the bus image, the arrival text as title and "line flag" as subtitle on the
         * inflated icon view; it also updates the shared fotosiconos field.
         */
        private void setPropiedadesMyView(String titulo, int i, View myView) {
            fotosiconos = (ImageView) myView.findViewById(R.id.fotosiconos);
            fotosiconos.setImageDrawable(getResources().getDrawable(R.drawable.bus));
            TextView tvTitulo = (TextView) myView.findViewById(R.id.titulo);
            TextView tvSubTitulo = (TextView) myView.findViewById(R.id.subtitulo);
            tvTitulo.setText(titulo);
            tvSubTitulo.setText(Main.ListadoS.get(i).getLinea() + " " + Main.ListadoS.get(i).getBandera());
            myView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Fetches the route points for one line in doInBackground and draws them in onPostExecute, one
     * polyline per run of consecutive points that share a description.
     */
    public class RecuperarRecorridos extends AsyncTask<Void, Void, Void> {
        private List<String> listaPosicion = new ArrayList<String>();
        List<ObjetoRecorrido> listaRecorrido = new ArrayList<ObjetoRecorrido>();
        String[] listAux;
        int proceso1 = 0;
        private ProgressDialog dialog = null;

        protected void onPreExecute() {
            dialog = new ProgressDialog(InfoArriboParadaMapa.this);
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.app_name));
            dialog.setMessage("Cargando..");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            preferencias = getSharedPreferences("datos", Context.MODE_PRIVATE);
            int codlinea = Main.seleccion_codigoLinea;

            // A favourite code from the intent takes priority; otherwise the line selected in Main
            // is used. The list is replaced by the service result, so clearing it first has no
            // effect on what is drawn.
            if (codigolineafavorito!=-1){
                listaRecorrido.clear();
                listaRecorrido =  ServicioWebSoap.SWRecuperarRecorridos(codigolineafavorito);
            }else{
                listaRecorrido.clear();
                listaRecorrido =  ServicioWebSoap.SWRecuperarRecorridos(codlinea);
            }
            // Any row whose description contains this server text sets proceso1 to -1. proceso1 is
            // never read.
            for (int i = 0; i < listaRecorrido.size(); i++) {
                if (listaRecorrido.get(i).getDesc().contains("No existen recorridos para esa linea parada")) {
                    proceso1 = -1;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            List<ObjetoRecorrido> listaAux = new ArrayList<ObjetoRecorrido>();
            String cod = "0";
            int color = 0;
            PolylineOptions line = new PolylineOptions();
            // Nothing is drawn when the service returns null or an empty list; the dialog is still
            // dismissed.
            if ((listaRecorrido!=null) && (listaRecorrido.size()>0)){
                // Each change of description starts a new polyline with the next color
                for (int i = 0; i < listaRecorrido.size(); i++) {
                    if (i == 0) {
                        cod = listaRecorrido.get(i).getDesc();
                    }
                    // For descriptions A, A, B, B with points p0 to p3: p0 and p1 join line A; at
                    // i = 2, A is drawn in COLORES[0] and a new line starts at p2; at i = 3, p3 is
                    // added and, being last, line B is drawn in COLORES[1].
                    if (cod.equals(listaRecorrido.get(i).getDesc())) {
                        line.add(new LatLng(listaRecorrido.get(i).getLat(),
                                listaRecorrido.get(i).getLon()));
                        // On the final row, the current line is coloured and added. The fresh line
                        // created after that is never drawn.
                        if (i == listaRecorrido.size() - 1) {

                            line.color(Color.parseColor(COLORES[color]));
                            color++;
                            if (color > 18) {
                                color = 0;
                            }
                            mMap.addPolyline(line);
                            cod = listaRecorrido.get(i).getDesc();
                            line = new PolylineOptions();
                            line.add(new LatLng(listaRecorrido.get(i).getLat(), listaRecorrido.get(i).getLon()));
                        }
                    } else {
                        // The colour lookup is wrapped in its own handler so that a parse failure
                        // is only printed and the polyline is still added, in the default colour.
                        try{
                            line.color(Color.parseColor(COLORES[color]));
                        }catch (Exception e){

                            e.printStackTrace();
                        }
                        color++;
                        if (color > 18) {
                            color = 0;
                        }
                        mMap.addPolyline(line);
                        cod = listaRecorrido.get(i).getDesc();
                        line = new PolylineOptions();
                        line.add(new LatLng(listaRecorrido.get(i).getLat(), listaRecorrido.get(i).getLon()));
                    }
                }
            }

            if (dialog != null) {
                dialog.dismiss();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Each "lat;lon" string in listaPosicion is split on ';' and trimmed into one point of a red
     * geodesic line. The list is created empty within this method, so the returned options hold no
     * points.
     */
    public PolylineOptions dibujarRecorrido() {
        PolylineOptions line = new PolylineOptions();
        List<String> listaPosicion = new ArrayList<String>();
        for (int i = 0; i < listaPosicion.size(); i++) {
            String[] listAux = listaPosicion.get(i).split(";");
            line.add(new LatLng(Double.parseDouble(listAux[0].trim()), Double.parseDouble(listAux[1].trim())));
        }
        line.geodesic(true);
        line.color(Color.RED);
        return line;
    }

    /**
     * Sets the title, the white title colour and the navigation icon; tapping the icon behaves
     * like the back button.
     */
    private void initToolbar() {

        mToolbar = (Toolbar) findViewById(R.id.miToolbar);

        // If the layout has no miToolbar view, the resulting exception is caught and printed, and
        // the activity runs without a title.
        try {
            mToolbar.setTitle(getString(R.string.mapa_proximos_arribos));
            mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

            mToolbar.setNavigationIcon(R.drawable.ic_action_bar);

            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
