/*
 * Shows the arrival text and stop name received in the Intent, with the stop name as the toolbar
 * title. The map button opens InfoArriboParadaMapa with the same two texts, desdeinfo set to true,
 * and the proceso value this screen was started with.
 */
package lorverio.cuandollega.smpcentraldeescobar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lorverio.cuandollega.smpcentraldeescobar.clases.ListaActividad;

/**
 * Proximos arribos a la parada elegida, como texto; el boton de mapa los muestra en InfoArriboParadaMapa.
 */
public class InfoArriboParada extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_arribo_parada);

        // Both extras are final so the click listener can capture them; an extra that is absent
        // comes back as null.
        final String textoArribo = getIntent().getStringExtra("textoArribo");
        final String textoParada = getIntent().getStringExtra("textoParada");
        ListaActividad.iniciarBarra(this, textoParada);
        ((TextView) findViewById(R.id.textoArribo)).setText(textoArribo);

        findViewById(R.id.botonMapa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mapa = new Intent(InfoArriboParada.this, InfoArriboParadaMapa.class);
                mapa.putExtra("desdeinfo", true);
                mapa.putExtra("textoArribo", textoArribo);
                mapa.putExtra("textoParada", textoParada);
                // proceso is read again from this screen's Intent when the button is clicked;
                // ListaParadas sets it to -1 for a server message row and to 0 otherwise, and 0 is
                // also the default.
                mapa.putExtra("proceso", getIntent().getIntExtra("proceso", 0));
                startActivity(mapa);
            }
        });
    }
}
