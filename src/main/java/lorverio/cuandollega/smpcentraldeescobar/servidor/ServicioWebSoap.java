/*
 * Calls the stop web service over SOAP. Each public method passes its method name and parameter
 * pairs to llamar. llamar posts the envelope, parses every fila element into a map from child tag
 * name to text, and returns an empty list on any failure. The public method then turns each map
 * into a domain object. Number parsing happens outside llamar, so a bad codigo, latitud or
 * longitud throws out of the public method.
 */
package lorverio.cuandollega.smpcentraldeescobar.servidor;

import android.util.Xml;

import lorverio.cuandollega.smpcentraldeescobar.clases.Calle;
import lorverio.cuandollega.smpcentraldeescobar.clases.Interseccion;
import lorverio.cuandollega.smpcentraldeescobar.clases.ObjetoArribo;
import lorverio.cuandollega.smpcentraldeescobar.clases.ObjetoRecorrido;
import lorverio.cuandollega.smpcentraldeescobar.clases.Parada;

import org.xmlpull.v1.XmlPullParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Llamadas al servicio web de paradas por SOAP 1.1. Cada respuesta trae filas
 * (&lt;fila&gt;&lt;campo&gt;valor&lt;/campo&gt;...&lt;/fila&gt;); una llamada que falla devuelve una lista vacia.
 */
public class ServicioWebSoap {

    /** Direccion del servicio web: el servicio de reemplazo de stubs/servicio en esta maquina. */
    public static String URL = "http://localhost:8089/ServicioParadas";
    private static final String NAMESPACE = "http://tempuri.org/";

    public static ArrayList<Calle> SWRecuperarCallesPorLinea(int codigoLinea) {
        ArrayList<Calle> calles = new ArrayList<Calle>();
        // Example: a row with codigo 5 and nombre Mitre becomes Calle(5, "Mitre"); a missing
        // codigo makes parseInt throw.
        for (Map<String, String> fila : llamar("RecuperarCallesPorLinea", "codigoLinea", codigoLinea)) {
            calles.add(new Calle(Integer.parseInt(fila.get("codigo")), fila.get("nombre")));
        }
        return calles;
    }

    public static ArrayList<Interseccion> SWRecuperarInterseccionPorLineaYCalle(int codigoLinea, int codigoCalle, String ciudad) {
        ArrayList<Interseccion> intersecciones = new ArrayList<Interseccion>();
        for (Map<String, String> fila : llamar("RecuperarInterseccionPorLineaYCalle",
                "codigoLinea", codigoLinea, "codigoCalle", codigoCalle, "ciudad", ciudad)) {
            // If abreviatura is absent, the abbreviation is null.
            intersecciones.add(new Interseccion(Integer.parseInt(fila.get("codigo")), fila.get("nombre"), fila.get("abreviatura")));
        }
        return intersecciones;
    }

    public static ArrayList<Parada> SWRecuperarParadasPorLineaCalleEInterseccion(int codigoLinea, int codigoCalle, int codigoInterseccion) {
        ArrayList<Parada> paradas = new ArrayList<Parada>();
        for (Map<String, String> fila : llamar("RecuperarParadasPorLineaCalleEInterseccion",
                "codigoLinea", codigoLinea, "codigoCalle", codigoCalle, "codigoInterseccion", codigoInterseccion)) {
            // Only the code is read; the name stays empty until set_nombreCalle is called.
            paradas.add(new Parada(Integer.parseInt(fila.get("codigo"))));
        }
        return paradas;
    }

    public static ArrayList<ObjetoArribo> SWRecuperarArribosParada(int codigoLinea, int codigoParada) {
        ArrayList<ObjetoArribo> arribos = new ArrayList<ObjetoArribo>();
        for (Map<String, String> fila : llamar("RecuperarArribosParada", "codigoLinea", codigoLinea, "codigoParada", codigoParada)) {
            arribos.add(new ObjetoArribo(fila.get("linea"), fila.get("bandera"), fila.get("arribo"), fila.get("latitud"),
                    fila.get("longitud"), fila.get("latParada"), fila.get("longParada")));
        }
        return arribos;
    }

    public static ArrayList<ObjetoRecorrido> SWRecuperarRecorridos(int codigoLinea) {
        ArrayList<ObjetoRecorrido> recorridos = new ArrayList<ObjetoRecorrido>();
        for (Map<String, String> fila : llamar("RecuperarRecorridos", "codigoLinea", codigoLinea)) {
            recorridos.add(new ObjetoRecorrido(fila.get("descripcion"),
                    Double.parseDouble(fila.get("latitud")), Double.parseDouble(fila.get("longitud"))));
        }
        return recorridos;
    }

    /**
     * Envia el sobre SOAP del metodo con sus parametros (nombre, valor, nombre, valor...) y devuelve
     * las filas de la respuesta, o ninguna si la llamada falla.
     */
    private static List<Map<String, String>> llamar(String metodo, Object... parametros) {
        List<Map<String, String>> filas = new ArrayList<Map<String, String>>();
        try {
            StringBuilder sobre = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<" + metodo + " xmlns=\"" + NAMESPACE + "\">");
            // parametros alternate name and value; an odd count makes parametros[i + 1] throw,
            // which the catch turns into an empty result.
            for (int i = 0; i < parametros.length; i += 2) {
                // & is escaped before < so the & of the new &lt; is not escaped again: A&B<C
                // becomes A&amp;B&lt;C. Parameter names are written unescaped.
                String valor = String.valueOf(parametros[i + 1]).replace("&", "&amp;").replace("<", "&lt;");
                sobre.append("<" + parametros[i] + ">" + valor + "</" + parametros[i] + ">");
            }
            sobre.append("</" + metodo + "></soap:Body></soap:Envelope>");

            HttpURLConnection conexion = (HttpURLConnection) new java.net.URL(URL).openConnection();
            // Waits up to 10 s to connect and 20 s between reads; a timeout ends in the catch.
            conexion.setConnectTimeout(10000);
            conexion.setReadTimeout(20000);
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // SOAP 1.1 expects SOAPAction to be the namespace followed by the method name, in
            // quotes.
            conexion.setRequestProperty("SOAPAction", "\"" + NAMESPACE + metodo + "\"");
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(sobre.toString().getBytes("UTF-8"));
            }

            XmlPullParser parser = Xml.newPullParser();
            // With namespaces processed, getName gives local names without prefixes, so the checks
            // match fila whatever its prefix.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // getInputStream throws for an HTTP error status, so a SOAP fault also ends in an
            // empty list.
            parser.setInput(conexion.getInputStream(), "UTF-8");
            Map<String, String> fila = null;
            for (int evento = parser.getEventType(); evento != XmlPullParser.END_DOCUMENT; evento = parser.next()) {
                if (evento == XmlPullParser.START_TAG && parser.getName().equals("fila")) {
                    fila = new HashMap<String, String>();
                } else if (evento == XmlPullParser.START_TAG && fila != null) {
                    fila.put(parser.getName(), parser.nextText());
                } else if (evento == XmlPullParser.END_TAG && parser.getName().equals("fila")) {
                    filas.add(fila);
                    fila = null;
                }
            }
            conexion.disconnect();
        } catch (Exception e) {
            // Drops rows already parsed, so a failure never returns part of a response.
            filas.clear();
        }
        return filas;
    }
}
