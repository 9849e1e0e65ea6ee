/*
 * Makes the app a UPnP media renderer on the local network. startService picks a local IPv4
 * address, derives the UDN from the service name and that address, starts an HTTP server on a free
 * port, then binds a multicast socket on the SSDP port and runs a thread that announces the device
 * and answers M-SEARCH requests with the description location. Control points fetch
 * description.xml and each scpd.xml, then POST SOAP actions that HttpServer parses into a
 * name-to-text map for invoke, which updates the transport fields or forwards to the player proxy.
 * The player reports back through mediaListener, whose writes later queries read.
 */
package com.youku.multiscreen.dlna;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import com.youku.logger.utils.Logger;
import com.youku.multiscreen.IMediaPlayer;
import com.youku.multiscreen.IService;
import com.youku.multiscreen.MediaListener;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

/**
 * DLNA media renderer (UPnP MediaRenderer:1 with AVTransport, RenderingControl and
 * ConnectionManager). It answers SSDP searches on port 1900, serves its description and SOAP
 * control over HTTP, starts the player through IMediaPlayer.onStart when a control point plays a
 * URI, drives the player through the IMediaPlayerProxy it registers, and reports the state the
 * player sends to its MediaListener.
 */
public class DmrService implements IService {

    private static final String TAG = "DmrService";
    private static final String SSDP_ADDRESS = "239.255.255.250";
    private static final int SSDP_PORT = 1900;
    private static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    /**
     * The order here sets the order of notification types, of the description's service list and
     * of URL matching in serve.
     */
    private static final String[] SERVICES = { "AVTransport", "RenderingControl", "ConnectionManager" };

    private final IMediaPlayer mediaPlayer;
    private boolean debug;
    private String serviceName = "YoukuTV";
    /**
     * Set in startService; notificationTypes, usn and description all build on it.
     */
    private String udn;
    private String ip;
    private HttpServer httpServer;
    private MulticastSocket ssdpSocket;
    private Thread ssdpThread;
    /**
     * invoke copies this into a local once, so a single action works with one proxy even if it is
     * replaced meanwhile.
     */
    private volatile IMediaPlayerProxy mediaPlayerProxy;

    private String currentUri = "";
    private String currentMetaData = "";
    /**
     * Tells the first Play after SetAVTransportURI, which launches the player, from later Plays,
     * which go to the proxy.
     */
    private boolean uriStarted;
    /**
     * A Seek target received with no proxy registered; passed to onStart and handed back by
     * getStartedPosition so playback can begin there.
     */
    private volatile int startedPosition;
    private volatile int position;
    private volatile int duration;
    private volatile int volume = 50;
    private volatile boolean mute;
    private volatile String transportState = "NO_MEDIA_PRESENT";

    public DmrService(Context context) {
        // The context must implement IMediaPlayer, or construction fails with a
        // ClassCastException.
        mediaPlayer = (IMediaPlayer) context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setMediaPlayerProxy(IMediaPlayerProxy proxy) {
        mediaPlayerProxy = proxy;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    /**
     * The HTTP port of the description and control, -1 while stopped.
     */
    public int getHttpPort() {
        // The server is built with port 0, so the real port is only known from the running server.
        return httpServer != null ? httpServer.getListeningPort() : -1;
    }

    @Override
    public synchronized void startService(ConnectivityManager connectivityManager, Object networkManager) {
        ip = getLocalIpAddress();
        // nameUUIDFromBytes gives a name-based UUID, so the same name and address always give the
        // same UDN across restarts.
        udn = "uuid:" + UUID.nameUUIDFromBytes((serviceName + ip).getBytes());
        try {
            // If HTTP cannot start, SSDP is not started either, since announcements would point at
            // no location.
            httpServer = new HttpServer();
            httpServer.start();
        } catch (IOException e) {
            Logger.e(TAG, "http server not started: " + e);
            httpServer = null;
            return;
        }
        try {
            // Created unbound so reuse can be set before bind, which lets this socket share port
            // 1900 with other SSDP listeners on the device.
            ssdpSocket = new MulticastSocket(null);
            ssdpSocket.setReuseAddress(true);
            ssdpSocket.bind(new InetSocketAddress(SSDP_PORT));
            try {
                // A failed join is logged but not fatal; the socket can still send NOTIFY and
                // receive datagrams sent to it directly.
                ssdpSocket.joinGroup(InetAddress.getByName(SSDP_ADDRESS));
            } catch (IOException e) {
                Logger.e(TAG, "ssdp group not joined: " + e);
            }
        } catch (IOException e) {
            Logger.e(TAG, "ssdp not started: " + e);
            ssdpSocket = null;
            return;
        }
        // Copied so the thread keeps this socket even after stopService clears the field.
        final MulticastSocket socket = ssdpSocket;
        ssdpThread = new Thread("DmrSsdp") {
            @Override
            public void run() {
                sendNotify(socket, "ssdp:alive");
                // One buffer is reused; each packet is turned into a String before the next
                // receive, and datagrams over 2048 bytes are cut short.
                byte[] buf = new byte[2048];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        onSsdpPacket(socket, new String(packet.getData(), 0, packet.getLength()), packet);
                    } catch (IOException e) {
                        // Any IOException, from receive or from sending a reply, ends the loop;
                        // closing the socket in stopService makes receive throw.
                        break;
                    }
                }
            }
        };
        ssdpThread.start();
        if (debug) {
            Logger.d(TAG, "DMR " + serviceName + " at http://" + ip + ":" + getHttpPort() + "/description.xml");
        }
    }

    @Override
    public synchronized void stopService() {
        // SSDP is stopped before HTTP so the byebye messages still carry the live port from
        // location().
        if (ssdpSocket != null) {
            sendNotify(ssdpSocket, "ssdp:byebye");
            ssdpSocket.close();
            ssdpSocket = null;
        }
        if (httpServer != null) {
            httpServer.stop();
            httpServer = null;
        }
    }

    private String location() {
        return "http://" + ip + ":" + getHttpPort() + "/description.xml";
    }

    /**
     * Sends one datagram per notification type, six in all; a failed send skips the types after
     * it.
     */
    private void sendNotify(MulticastSocket socket, String nts) {
        try {
            for (String nt : notificationTypes()) {
                String msg = "NOTIFY * HTTP/1.1\r\nHOST: " + SSDP_ADDRESS + ":" + SSDP_PORT
                        + "\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: " + location() + "\r\nNT: " + nt
                        + "\r\nNTS: " + nts + "\r\nSERVER: Android UPnP/1.0 DMR/1.0\r\nUSN: " + usn(nt) + "\r\n\r\n";
                byte[] data = msg.getBytes();
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(SSDP_ADDRESS), SSDP_PORT));
            }
        } catch (IOException e) {
            Logger.e(TAG, "ssdp notify: " + e);
        }
    }

    private String[] notificationTypes() {
        // With three services: root device, UDN, device type and three service types, six entries.
        String[] types = new String[3 + SERVICES.length];
        types[0] = "upnp:rootdevice";
        types[1] = udn;
        types[2] = DEVICE_TYPE;
        for (int i = 0; i < SERVICES.length; i++) {
            types[3 + i] = serviceType(SERVICES[i]);
        }
        return types;
    }

    private String usn(String nt) {
        // The UDN type's USN is the UDN alone; any other gets "::" and the type, e.g.
        // "uuid:…::upnp:rootdevice".
        return nt.equals(udn) ? udn : udn + "::" + nt;
    }

    private static String serviceType(String name) {
        // "AVTransport" gives "urn:schemas-upnp-org:service:AVTransport:1".
        return "urn:schemas-upnp-org:service:" + name + ":1";
    }

    /**
     * Answers an M-SEARCH for everything, the root device, this device or one of its services.
     */
    private void onSsdpPacket(MulticastSocket socket, String msg, DatagramPacket from) throws IOException {
        if (!msg.startsWith("M-SEARCH")) {
            return;
        }
        // Case-insensitive and multi-line, so the ST header is found on any line with its value
        // trimmed.
        Matcher m = Pattern.compile("(?im)^ST:\\s*(.+?)\\s*$").matcher(msg);
        if (!m.find()) {
            return;
        }
        String st = m.group(1);
        for (String nt : notificationTypes()) {
            // "ssdp:all" gets six replies, a single service type one, anything unknown none; each
            // goes straight back to the sender's address and port.
            if (st.equals("ssdp:all") || st.equals(nt)) {
                String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location()
                        + "\r\nSERVER: Android UPnP/1.0 DMR/1.0\r\nST: " + nt + "\r\nUSN: " + usn(nt) + "\r\n\r\n";
                byte[] data = reply.getBytes();
                socket.send(new DatagramPacket(data, data.length, from.getSocketAddress()));
            }
        }
    }

    /**
     * Player state as reported by the player; read back by the control point.
     */
    private final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onStop() {
            transportState = "STOPPED";
        }

        @Override
        public void onPlayStart() {
            transportState = "PLAYING";
        }

        @Override
        public void onPlay() {
            transportState = "PLAYING";
        }

        @Override
        public void onPause() {
            transportState = "PAUSED_PLAYBACK";
        }

        @Override
        public void onPositionChange(int pos) {
            position = pos;
        }

        @Override
        public void onDurationChanged(int d) {
            duration = d;
        }

        @Override
        public void onVolumeChange(int vol) {
            volume = vol;
        }

        @Override
        public void onMute(boolean m) {
            mute = m;
        }

        @Override
        public void onPlayEnd() {
            // A finished track reports STOPPED at position zero.
            transportState = "STOPPED";
            position = 0;
        }

        @Override
        public void onLoading() {
            transportState = "TRANSITIONING";
        }

        @Override
        public int getStartedPosition() {
            return startedPosition;
        }
    };

    /**
     * Runs one SOAP action and gives its out arguments.
     */
    synchronized Map<String, String> invoke(String action, Map<String, String> in) throws RemoteException {
        Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        IMediaPlayerProxy proxy = mediaPlayerProxy;
        if (action.equals("SetAVTransportURI")) {
            // Storing a URI resets position, duration and any pending start position but starts
            // nothing; playback begins on Play.
            currentUri = in.get("CurrentURI");
            currentMetaData = in.get("CurrentURIMetaData") == null ? "" : in.get("CurrentURIMetaData");
            uriStarted = false;
            startedPosition = 0;
            position = 0;
            duration = 0;
            transportState = "STOPPED";
        } else if (action.equals("Play")) {
            // Example: SetAVTransportURI, then Seek 00:01:30 with no proxy stores 90, then Play
            // calls onStart with the URI and 90.
            if (!uriStarted && currentUri != null && currentUri.length() > 0) {
                uriStarted = true;
                transportState = "TRANSITIONING";
                mediaPlayer.onStart(currentUri, startedPosition, IMediaPlayer.ServiceType.DLNA);
            } else if (proxy != null) {
                proxy.play();
            }
        } else if (action.equals("Pause")) {
            if (proxy != null) {
                proxy.pause();
            }
        } else if (action.equals("Stop")) {
            if (proxy != null) {
                proxy.stop();
            }
            // STOPPED is set even without a proxy; uriStarted stays true, so the next Play goes to
            // the proxy rather than relaunching.
            transportState = "STOPPED";
        } else if (action.equals("Seek")) {
            // The Unit argument is not checked; a Target that parseTime rejects is ignored.
            int seconds = parseTime(in.get("Target"));
            if (seconds >= 0) {
                if (proxy != null) {
                    proxy.seek(seconds);
                } else {
                    startedPosition = seconds;
                }
            }
        } else if (action.equals("GetPositionInfo")) {
            int pos = position;
            int dur = duration;
            // Values from the proxy are preferred over those the listener reported, and are
            // formatted as seconds.
            if (proxy != null) {
                pos = proxy.getCurrentPostition();
                dur = proxy.getDuration();
            }
            out.put("Track", "1");
            out.put("TrackDuration", formatTime(dur));
            out.put("TrackMetaData", currentMetaData);
            out.put("TrackURI", currentUri);
            out.put("RelTime", formatTime(pos));
            out.put("AbsTime", formatTime(pos));
            out.put("RelCount", String.valueOf(Integer.MAX_VALUE));
            out.put("AbsCount", String.valueOf(Integer.MAX_VALUE));
        } else if (action.equals("GetTransportInfo")) {
            out.put("CurrentTransportState", transportState);
            out.put("CurrentTransportStatus", "OK");
            out.put("CurrentSpeed", "1");
        } else if (action.equals("GetMediaInfo")) {
            // One track once a URI is set, none while it is empty.
            out.put("NrTracks", currentUri.length() > 0 ? "1" : "0");
            out.put("MediaDuration", formatTime(duration));
            out.put("CurrentURI", currentUri);
            out.put("CurrentURIMetaData", currentMetaData);
            out.put("NextURI", "");
            out.put("NextURIMetaData", "");
            out.put("PlayMedium", "NETWORK");
            out.put("RecordMedium", "NOT_IMPLEMENTED");
            out.put("WriteStatus", "NOT_IMPLEMENTED");
        } else if (action.equals("SetVolume")) {
            // A missing or non-numeric DesiredVolume throws here, and control answers with fault
            // 501.
            int vol = Integer.parseInt(in.get("DesiredVolume"));
            if (proxy != null) {
                proxy.setVolume(vol);
            }
            volume = vol;
        } else if (action.equals("GetVolume")) {
            out.put("CurrentVolume", String.valueOf(proxy != null ? proxy.getVolume() : volume));
        } else if (action.equals("SetMute")) {
            // "1" or "true" in any case means mute; anything else, a missing value included, means
            // unmute.
            boolean m = "1".equals(in.get("DesiredMute")) || "true".equalsIgnoreCase(in.get("DesiredMute"));
            if (proxy != null) {
                if (m) {
                    proxy.setMute(true);
                } else {
                    // Unmuting restores the stored volume through setVolume.
                    proxy.setVolume(volume);
                }
            }
            mute = m;
        } else if (action.equals("GetMute")) {
            out.put("CurrentMute", (proxy != null ? proxy.getMute() : mute) ? "1" : "0");
        } else if (action.equals("GetProtocolInfo")) {
            out.put("Source", "");
            // Accepts any content over HTTP GET.
            out.put("Sink", "http-get:*:*:*");
        } else if (action.equals("GetCurrentConnectionIDs")) {
            out.put("ConnectionIDs", "0");
        } else {
            return null;
        }
        return out;
    }

    /**
     * "H:MM:SS" (fractions ignored) to seconds; -1 when it is no time.
     */
    static int parseTime(String time) {
        if (time == null) {
            return -1;
        }
        // Fractions are dropped first: "0:01:30.500" becomes "0:01:30", then 0·3600 + 1·60 + 30 =
        // 90; "01:30" has two parts and gives -1.
        String[] parts = time.trim().split("\\.")[0].split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Seconds to "HH:MM:SS", e.g. 3725 gives "01:02:05"; negatives give zero and hours over 99
     * widen the field. Locale.US keeps ASCII digits.
     */
    static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static String escape(String s) {
        // "&" is replaced first so the entities added after it are not escaped again.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        // "&amp;" is replaced last, so "&amp;lt;" becomes the text "&lt;" and not "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * The first non-loopback IPv4 address in interface order; loopback when none is found or
     * enumeration fails.
     */
    private String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    private String description() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">")
                .append("<specVersion><major>1</major><minor>0</minor></specVersion><device>")
                .append("<deviceType>").append(DEVICE_TYPE).append("</deviceType>")
                .append("<friendlyName>").append(escape(serviceName)).append("</friendlyName>")
                .append("<manufacturer>Youku</manufacturer><modelName>YoukuTV</modelName>")
                .append("<UDN>").append(udn).append("</UDN><serviceList>");
        // The SCPD and control paths written here are the ones serve matches.
        for (String s : SERVICES) {
            sb.append("<service><serviceType>").append(serviceType(s)).append("</serviceType>")
                    .append("<serviceId>urn:upnp-org:serviceId:").append(s).append("</serviceId>")
                    .append("<SCPDURL>/").append(s).append("/scpd.xml</SCPDURL>")
                    .append("<controlURL>/").append(s).append("/control</controlURL>")
                    .append("<eventSubURL>/").append(s).append("/event</eventSubURL></service>");
        }
        return sb.append("</serviceList></device></root>").toString();
    }

    /**
     * Action name, then its in arguments, "|", its out arguments.
     */
    private static final String[][] ACTIONS = {
            { "AVTransport", "SetAVTransportURI", "InstanceID", "CurrentURI", "CurrentURIMetaData", "|" },
            { "AVTransport", "Play", "InstanceID", "Speed", "|" },
            { "AVTransport", "Pause", "InstanceID", "|" },
            { "AVTransport", "Stop", "InstanceID", "|" },
            { "AVTransport", "Seek", "InstanceID", "Unit", "Target", "|" },
            { "AVTransport", "GetPositionInfo", "InstanceID", "|", "Track", "TrackDuration", "TrackMetaData",
                    "TrackURI", "RelTime", "AbsTime", "RelCount", "AbsCount" },
            { "AVTransport", "GetTransportInfo", "InstanceID", "|", "CurrentTransportState",
                    "CurrentTransportStatus", "CurrentSpeed" },
            { "AVTransport", "GetMediaInfo", "InstanceID", "|", "NrTracks", "MediaDuration", "CurrentURI",
                    "CurrentURIMetaData", "NextURI", "NextURIMetaData", "PlayMedium", "RecordMedium", "WriteStatus" },
            { "RenderingControl", "SetVolume", "InstanceID", "Channel", "DesiredVolume", "|" },
            { "RenderingControl", "GetVolume", "InstanceID", "Channel", "|", "CurrentVolume" },
            { "RenderingControl", "SetMute", "InstanceID", "Channel", "DesiredMute", "|" },
            { "RenderingControl", "GetMute", "InstanceID", "Channel", "|", "CurrentMute" },
            { "ConnectionManager", "GetProtocolInfo", "|", "Source", "Sink" },
            { "ConnectionManager", "GetCurrentConnectionIDs", "|", "ConnectionIDs" } };

    /**
     * Lists the actions of the ACTIONS rows whose first entry is this service; entries before "|"
     * are in arguments, after it out. Each argument names its own A_ARG_TYPE_ variable, gathered
     * in a linked set so the state table lists each once, in first-seen order.
     */
    private static String scpd(String service) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">")
                .append("<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
        java.util.Set<String> vars = new java.util.LinkedHashSet<String>();
        for (String[] a : ACTIONS) {
            if (!a[0].equals(service)) {
                continue;
            }
            sb.append("<action><name>").append(a[1]).append("</name><argumentList>");
            String dir = "in";
            for (int i = 2; i < a.length; i++) {
                if (a[i].equals("|")) {
                    dir = "out";
                    continue;
                }
                vars.add(a[i]);
                sb.append("<argument><name>").append(a[i]).append("</name><direction>").append(dir)
                        .append("</direction><relatedStateVariable>A_ARG_TYPE_").append(a[i])
                        .append("</relatedStateVariable></argument>");
            }
            sb.append("</argumentList></action>");
        }
        sb.append("</actionList><serviceStateTable>");
        for (String v : vars) {
            // Example: "DesiredVolume" gives ui4, "CurrentMute" boolean, "Channel" string.
            String type = v.equals("InstanceID") || v.endsWith("Volume") ? "ui4" : v.endsWith("Mute") ? "boolean" : "string";
            sb.append("<stateVariable sendEvents=\"no\"><name>A_ARG_TYPE_").append(v).append("</name><dataType>")
                    .append(type).append("</dataType></stateVariable>");
        }
        return sb.append("</serviceStateTable></scpd>").toString();
    }

    /**
     * Matches a leaf element with any namespace prefix and attributes, closed by the same local
     * name; [^<]* stops at any child tag, so the Envelope and Body wrappers never match and only
     * argument elements are collected. CurrentURIMetaData matches only when its XML is
     * entity-escaped, and unescape then restores it.
     */
    private static final Pattern ARG = Pattern.compile("<(?:\\w+:)?(\\w+)(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?\\1>", Pattern.DOTALL);

    private class HttpServer extends NanoHTTPD {

        HttpServer() {
            super(0);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            if (uri.equals("/description.xml")) {
                return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=\"utf-8\"", description());
            }
            for (String s : SERVICES) {
                if (uri.equals("/" + s + "/scpd.xml")) {
                    return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=\"utf-8\"", scpd(s));
                }
                // Control answers only POST; other methods on the control path get 404.
                if (uri.equals("/" + s + "/control") && session.getMethod() == Method.POST) {
                    return control(s, session);
                }
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }

        private Response control(String service, IHTTPSession session) {
            try {
                Map<String, String> files = new HashMap<String, String>();
                // NanoHTTPD puts the raw body of a plain POST under "postData".
                session.parseBody(files);
                String body = files.get("postData");
                // NanoHTTPD lower-cases header names. A quoted value such as
                // "…:AVTransport:1#Play" becomes "Play"; with no header this throws and ends as
                // fault 501.
                String soapAction = session.getHeaders().get("soapaction");
                String action = soapAction.replace("\"", "");
                action = action.substring(action.indexOf('#') + 1).trim();
                Map<String, String> in = new HashMap<String, String>();
                Matcher m = ARG.matcher(body);
                while (m.find()) {
                    // A repeated element name keeps its last value.
                    in.put(m.group(1), unescape(m.group(2)));
                }
                Logger.d(TAG, "action " + action + " " + in);
                // The action is chosen by name alone; the service from the URL only sets the
                // response namespace.
                Map<String, String> out = invoke(action, in);
                if (out == null) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/xml", fault(401, "Invalid Action"));
                }
                StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
                // The response element is the action name plus "Response" in the service's
                // namespace, with each out value escaped.
                sb.append("<u:").append(action).append("Response xmlns:u=\"").append(serviceType(service)).append("\">");
                for (Map.Entry<String, String> e : out.entrySet()) {
                    sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
                }
                sb.append("</u:").append(action).append("Response></s:Body></s:Envelope>");
                return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=\"utf-8\"", sb.toString());
            } catch (Exception e) {
                Logger.e(TAG, "control " + e);
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/xml", fault(501, "Action Failed"));
            }
        }

        /**
         * Used with 401 for an unknown action and 501 for a failed one, both sent with HTTP status
         * 500.
         */
        private String fault(int code, String desc) {
            return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                    + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                    + "<errorDescription>" + desc + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>";
        }
    }
}
