// Stand-in for the app's site (https://updates.example and https://app-host.example), which can't
// be had here. It is not the site's code; it was written from the app's callers: UpdateChecks GETs
// /download/latest.json, CrashReports POSTs a report as JSON.
//
// It serves the files under its root directory, one folder per host
// (root/updates.example/download/latest.json), and stores each POSTed body as the next numbered
// file in the folder its path names (root/app-host.example/api/crash-reports/1.json), answering 201.
// A run reaches it through the JVM's own settings (properties()): an HTTPS proxy on 127.0.0.1 that
// tunnels CONNECTs for the site's hosts, and only those, to the stand-in's TLS end, and a trust
// store holding the stand-in's certificate, made for the run with the JDK's keytool.
//
// Start it alone with `java stubs/site/SiteStandIn.java DIR`; it prints the -D properties for a run.
package site;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class SiteStandIn {
    /** The site's hosts, as the app names them. */
    public static final List<String> HOSTS = List.of("updates.example", "app-host.example");
    private static final String PASSWORD = "stand-in";

    private final File root;
    private final File trustStore;
    private final SSLContext tls;
    private final ServerSocket proxy;

    public SiteStandIn(File root) throws Exception {
        this.root = root;
        root.mkdirs();
        File keys = new File(root, "site.p12");
        if (!keys.isFile()) keytool(keys);
        KeyStore site = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys.toPath())) {
            site.load(in, PASSWORD.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("site", site.getCertificate("site"));
        trustStore = new File(root, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(site, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "site-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** The JVM properties that point a run's HTTPS at the stand-in. */
    public Map<String, String> properties() {
        return Map.of(
            "https.proxyHost", "127.0.0.1",
            "https.proxyPort", String.valueOf(proxy.getLocalPort()),
            "javax.net.ssl.trustStore", trustStore.getAbsolutePath(),
            "javax.net.ssl.trustStorePassword", PASSWORD,
            "javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** The file or folder that [path] names on [host]. */
    public File file(String host, String path) {
        return new File(new File(root, host), path);
    }

    private static void keytool(File keys) throws IOException, InterruptedException {
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "site", "-keyalg", "EC",
            "-dname", "CN=" + HOSTS.get(0), "-ext", "SAN=dns:" + String.join(",dns:", HOSTS),
            "-validity", "30", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) throw new IOException("keytool failed");
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = proxy.accept();
                new Thread(() -> tunnel(socket), "site-stand-in-connection").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Answers one CONNECT for a site host, then one HTTP exchange over TLS inside it. */
    private void tunnel(Socket socket) {
        try (socket) {
            String[] connect = head(socket.getInputStream()).get(0).split(" ");
            String host = connect[1].replaceFirst(":443$", "");
            OutputStream out = socket.getOutputStream();
            if (!connect[0].equals("CONNECT") || !HOSTS.contains(host)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, 443, true)) {
                secure.setUseClientMode(false);
                exchange(host, secure.getInputStream(), secure.getOutputStream());
            }
        } catch (IOException | RuntimeException gone) {
            System.err.println("site stand-in: " + gone);
        }
    }

    private void exchange(String host, InputStream in, OutputStream out) throws IOException {
        List<String> head = head(in);
        String[] request = head.get(0).split(" ");
        File file = file(host, request[1]);
        int status = 404;
        byte[] body = new byte[0];
        if (request[0].equals("GET") && file.isFile()) {
            status = 200;
            body = Files.readAllBytes(file.toPath());
        } else if (request[0].equals("POST")) {
            int length = head.stream().filter(h -> h.toLowerCase().startsWith("content-length:"))
                .map(h -> Integer.parseInt(h.substring(15).trim())).findFirst().orElse(0);
            store(file, in.readNBytes(length));
            status = 201;
        }
        out.write(("HTTP/1.1 " + status + " \r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
            .getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private synchronized void store(File dir, byte[] body) throws IOException {
        dir.mkdirs();
        Files.write(new File(dir, (dir.list().length + 1) + ".json").toPath(), body);
    }

    /** The request or CONNECT line and headers, read byte by byte so nothing past them is taken. */
    private static List<String> head(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != -1; ) {
            if (b == '\n') {
                if (line.length() == 0) return lines;
                lines.add(line.toString());
                line.setLength(0);
            } else if (b != '\r') {
                line.append((char) b);
            }
        }
        throw new IOException("connection closed mid-request");
    }

    /** Serves DIR until stopped, after printing the JVM properties that point a run at it. */
    public static void main(String[] args) throws Exception {
        SiteStandIn site = new SiteStandIn(new File(args[0]));
        site.properties().forEach((key, value) -> System.out.print("-D" + key + "=" + value + " "));
        System.out.println();
        Thread.currentThread().join();
    }
}
