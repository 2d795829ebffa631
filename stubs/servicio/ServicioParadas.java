/*
 * Stand-in for the stop web service, which can't be had here: a small SOAP 1.1 server on this
 * machine that answers the app's calls (ServicioWebSoap) from datos.txt, filtering it for real and
 * computing arrivals from bus and stop positions.
 * Start: java stubs/servicio/ServicioParadas.java [port, 8089 by default] [data file]
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServicioParadas {

    /** Velocidad media de un colectivo, en km/h, para calcular los arribos. */
    static final double VELOCIDAD = 20;
    static final List<String[]> datos = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String archivo = args.length > 1 ? args[1] : "stubs/servicio/datos.txt";
        for (String renglon : Files.readAllLines(Paths.get(archivo), StandardCharsets.UTF_8)) {
            if (!renglon.isBlank() && !renglon.startsWith("#")) {
                datos.add(renglon.split(";"));
            }
        }
        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext("/", intercambio -> {
            String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String accion = String.valueOf(intercambio.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            String metodo = accion.substring(accion.lastIndexOf('/') + 1);
            Map<String, String> parametros = new HashMap<>();
            Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(cuerpo);
            while (m.find()) {
                parametros.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&amp;", "&"));
            }
            List<Map<String, String>> filas = responder(metodo, parametros);
            StringBuilder xml = new StringBuilder();
            if (filas == null) {
                xml.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Metodo desconocido: ")
                        .append(escapar(metodo)).append("</faultstring></soap:Fault>");
            } else {
                xml.append("<").append(metodo).append("Response xmlns=\"http://tempuri.org/\"><").append(metodo).append("Result>");
                for (Map<String, String> fila : filas) {
                    xml.append("<fila>");
                    fila.forEach((campo, valor) -> xml.append("<" + campo + ">" + escapar(valor) + "</" + campo + ">"));
                    xml.append("</fila>");
                }
                xml.append("</").append(metodo).append("Result></").append(metodo).append("Response>");
            }
            byte[] respuesta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body>" + xml + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            intercambio.sendResponseHeaders(filas == null ? 500 : 200, respuesta.length);
            intercambio.getResponseBody().write(respuesta);
            intercambio.close();
        });
        servidor.start();
        System.out.println("ServicioParadas en http://localhost:" + puerto + "/ServicioParadas");
    }

    /** Las filas que responde cada metodo, o null si el metodo no existe. */
    static List<Map<String, String>> responder(String metodo, Map<String, String> p) {
        String linea = p.get("codigoLinea");
        List<Map<String, String>> filas = new ArrayList<>();
        switch (metodo) {
            case "RecuperarCallesPorLinea":
                for (String[] d : buscar("CALLE", linea)) {
                    filas.add(fila("codigo", d[2], "nombre", d[3]));
                }
                break;
            case "RecuperarInterseccionPorLineaYCalle":
                for (String[] d : buscar("INTERSECCION", linea, p.get("codigoCalle"))) {
                    filas.add(fila("codigo", d[3], "nombre", d[4], "abreviatura", d[5]));
                }
                if (filas.isEmpty()) {
                    filas.add(fila("codigo", "-1", "nombre", "No existen intersecciones para esa linea y calle", "abreviatura", ""));
                }
                break;
            case "RecuperarParadasPorLineaCalleEInterseccion":
                for (String[] d : buscar("PARADA", linea, p.get("codigoCalle"), p.get("codigoInterseccion"))) {
                    filas.add(fila("codigo", d[4]));
                }
                break;
            case "RecuperarArribosParada":
                String[] parada = null;
                for (String[] d : buscar("PARADA", linea)) {
                    if (d[4].equals(p.get("codigoParada"))) {
                        parada = d;
                    }
                }
                String latParada = parada == null ? "" : coma(parada[5]);
                String lonParada = parada == null ? "" : coma(parada[6]);
                List<String[]> colectivos = parada == null ? new ArrayList<>() : buscar("COLECTIVO", linea);
                final String[] destino = parada;
                colectivos.sort(Comparator.comparingDouble(c -> distancia(c[3], c[4], destino[5], destino[6])));
                for (String[] c : colectivos) {
                    long minutos = Math.round(distancia(c[3], c[4], parada[5], parada[6]) / VELOCIDAD * 60);
                    filas.add(fila("linea", c[1], "bandera", c[2], "arribo", minutos + " min", "latitud", coma(c[3]),
                            "longitud", coma(c[4]), "latParada", latParada, "longParada", lonParada));
                }
                if (filas.isEmpty()) {
                    filas.add(fila("linea", "-1", "bandera", "", "arribo", "No existen arribos para esa parada", "latitud", "",
                            "longitud", "", "latParada", latParada, "longParada", lonParada));
                }
                break;
            case "RecuperarRecorridos":
                for (String[] d : buscar("RECORRIDO", linea)) {
                    filas.add(fila("descripcion", d[2], "latitud", d[3], "longitud", d[4]));
                }
                if (filas.isEmpty()) {
                    filas.add(fila("descripcion", "No existen recorridos para esa linea parada", "latitud", "0", "longitud", "0"));
                }
                break;
            default:
                return null;
        }
        return filas;
    }

    /** Los renglones del tipo dado cuyos primeros campos son las claves dadas. */
    static List<String[]> buscar(String tipo, String... claves) {
        List<String[]> encontrados = new ArrayList<>();
        for (String[] d : datos) {
            boolean coincide = d[0].equals(tipo);
            for (int i = 0; i < claves.length && coincide; i++) {
                coincide = d[i + 1].equals(claves[i]);
            }
            if (coincide) {
                encontrados.add(d);
            }
        }
        return encontrados;
    }

    static Map<String, String> fila(String... camposYValores) {
        Map<String, String> fila = new LinkedHashMap<>();
        for (int i = 0; i < camposYValores.length; i += 2) {
            fila.put(camposYValores[i], camposYValores[i + 1]);
        }
        return fila;
    }

    /** Distancia en km entre dos puntos (formula del haversine). */
    static double distancia(String lat1, String lon1, String lat2, String lon2) {
        double la1 = Math.toRadians(Double.parseDouble(lat1)), la2 = Math.toRadians(Double.parseDouble(lat2));
        double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
        double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** El servicio envia las coordenadas de los arribos con coma decimal. */
    static String coma(String numero) {
        return numero.replace('.', ',');
    }

    static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
