/*
 * Serves one accepted TCP connection on its own thread: it reads raw bytes, splits them into
 * separate GET and POST requests, and answers each one with a hand-built HTTP message. Request
 * URIs are matched by substring in a fixed order. Most handlers write fields on the shared
 * ReceiverState singleton and then send a broadcast Intent so other components act on the new
 * values. A few handlers instead answer with playback position, stream volume or a fixed
 * server-info plist. The constructor registers a broadcast receiver and starts the thread, so
 * building the object is enough to begin serving. When the stream ends or fails, run closes the
 * socket, the streams and any event socket held in the shared state, clears player flags, and then
 * unregisters the receiver.
 */
package com.hpplay.lelink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.hpplay.happyplay.ReceiverState;
import com.hpplay.happyplay.ReceiverLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one socket for that socket's whole lifetime. Fields are set in the
 * constructor before start() and are then read by run on the new thread.
 */
public final class HttpResponder extends Thread {
    /**
     * Both streams come from the socket in the constructor; the cleanup in run closes them and
     * nulls them.
     */
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * Body of the request fragment being handled. It is reset to null before each fragment.
     * Handlers that need a body treat null as missing and then write no response at all.
     */
    private String requestBody = null;
    /**
     * Shared singleton. Handlers store values here, such as URL, volume, seek position or list
     * entries, before sending the broadcast that tells other components to read them.
     */
    private ReceiverState playback = null;
    /**
     * Becomes true at the start of run and false on an IOException. The read loop repeats only
     * while it stays true. It is package-visible, so other code in this package can also change
     * it.
     */
    boolean running = false;
    private Context context;
    /**
     * Package-visible; the /reverse handler also stores it in playback.eventSocket.
     */
    Socket socket;
    private SharedPreferences preferences;
    private IntentFilter filter = null;
    /**
     * Records whether stopReceiver was registered, so run unregisters it only in that case.
     */
    private boolean receiverRegistered = false;
    /**
     * Created with a reference to this responder; it is registered in the constructor under the
     * stop action below.
     */
    private BroadcastReceiver stopReceiver = new StopSocketReceiver(this);
    public HttpResponder(Context context, Socket socket) throws IOException {
        this.context = context;
        this.socket = socket;
        playback = ReceiverState.getInstance();
        // Clears any event socket reference left in the shared state by an earlier connection's
        // /reverse request before this connection begins.
        playback.eventSocket = null;
        this.inputStream = this.socket.getInputStream();
        this.outputStream = this.socket.getOutputStream();


        // Default shared preferences; the /scrub?volume= and /scrub?position= handlers persist
        // their values here.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // receiverRegistered starts false in every new instance, so this block always runs once
        // per responder.
        if (receiverRegistered == false) {
            filter = new IntentFilter();
            filter.addAction("com.hpplay.happypaly.stoptcpsocket");
            context.registerReceiver(stopReceiver, filter);
            receiverRegistered = true;
        }
        // Starts run on a new thread. Every field it uses is assigned above this line, so this
        // call must stay last in the constructor.
        start();

    }

    /**
     * Builds an HTTP Date header value in the pattern "Day, dd Mon yyyy HH:mm:ss GMT" using the
     * GMT zone. Locale.US keeps day and month names in English whatever the device locale is. A
     * new formatter is made on each call instead of being shared.
     */
    private static String formatHttpDate() {
        SimpleDateFormat httdate = new SimpleDateFormat(
                "E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httdate.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return httdate.format(new Date());
    }

    /**
     * Parses a JSON body and stores only "source" into the shared state; the other three keys are
     * only logged.
     */
    private void parseParamsWithType(String paramsPacket) {

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(paramsPacket);
            // source is assigned before the other keys are read. A body that has "source" but
            // lacks "para", "para_value" or "para_type" therefore still updates playback.source
            // before getString throws.
            playback.source = jsonObject.getString("source");

            ReceiverLog.info(TAG, "***" + jsonObject.getString("source"));
            ReceiverLog.info(TAG, "***" + jsonObject.getString("para"));
            ReceiverLog.info(TAG, "***" + jsonObject.getString("para_value"));
            ReceiverLog.info(TAG, "***" + jsonObject.getString("para_type"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析播放参数
     *
     * @param jsonPacket
     */
    private void parseParams(String jsonPacket) {

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(jsonPacket);
            playback.source = jsonObject.getString("source");
            ReceiverLog.info(TAG, "***" + jsonObject.getString("source"));
            ReceiverLog.info(TAG, "***" + jsonObject.getString("para")); //播放参数
            ReceiverLog.info(TAG, "***" + jsonObject.getString("para_value"));//参数值

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 分析播放链接和名称***
     *
     * @param postPacket
     */
    private void startPlayback(String postPacket) {


        // MULTILINE lets ^ match at every line start. Group 1 is a name made of word characters
        // and hyphens, \W eats the one separator after the colon, and group 2 takes the rest of
        // the line up to CRLF. The line "Content-Location: u\r\n" gives name "Content-Location"
        // and value "u".
        Pattern pattern = Pattern.compile("^([\\w-]+):\\W(.+)\r\n",
                Pattern.MULTILINE); // 构造一个用来匹配的样式

        // Two parallel vectors: names and values of the matched lines, kept in the same order as
        // the body.
        Vector<String> firstFields = new Vector<String>();
        Vector<String> secondFields = new Vector<String>();
        Matcher match = pattern.matcher(postPacket);

        firstFields.clear();
        secondFields.clear();

        // 提取相关参数

        while (match.find()) {
            firstFields.add(match.group(1)); // 参数名--字段名
            secondFields.add(match.group(2)); // 参数取值--字段值
            ReceiverLog.info(TAG, match.group(1) + "=" + match.group(2));
        }
        // At least two matched lines are needed. The first value becomes the URL and the second
        // the name purely by position, whatever the field names are. The body "A: u\r\nB: n\r\n"
        // gives videoUrl "u" and videoName "n". With fewer lines, nothing changes and no broadcast
        // is sent.
        if (secondFields.size() < 2) {
            return;
        }
        playback.videoViewOpen = true;
        ReceiverLog.info(TAG, "**start VideoPlayerActivity");
        // The stop broadcast goes out before the new URL and name are stored and before the start
        // broadcast is sent.
        Intent intentStopVideo = new Intent("com.hpplay.happyplay.aw.STOP_VDIEOVIEW");
        context.sendBroadcast(intentStopVideo);
        playback.videoPlayerOpen = true;
        // The URL and name are stored on the shared state before the start broadcast, so any
        // receiver of that broadcast sees the new values.
        playback.videoUrl = secondFields.elementAt(0);
        playback.videoName = secondFields.elementAt(1);

        Intent intentPlay = new Intent("com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY");
        context.sendBroadcast(intentPlay);

    }

    /**
     * 解析播放列表
     *
     * @param jsonPacket
     */
    private void parsePlayList(String jsonPacket) {
        // Reads source, type, action and the "list" array from a JSON body into the shared state,
        // then flags and broadcasts that the list is ready.
        ReceiverLog.info(TAG, "***JsonPacket");
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(jsonPacket);
            playback.source = jsonObject.getString("source");
            playback.type = jsonObject.getString("type");
            playback.action = jsonObject.getString("action");

            // getJSONArray throws if "list" is absent. The catch below is then reached before the
            // lists are cleared, so the previous list stays in place.
            JSONArray jsonArray = jsonObject.getJSONArray("list");

            // The three lists are cleared together and filled together, so index i in each one
            // belongs to array element i.
            playback.paramNames.clear();
            playback.paramTypes.clear();
            playback.paramValues.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                // If an element lacks one of the keys, getString throws partway through the loop.
                // The lists are then left holding only the earlier elements, and neither the ready
                // flag nor the broadcast is set.
                JSONObject jsonElement = jsonArray.getJSONObject(i);

                playback.paramNames.add(jsonElement.getString("para_name")); //播放参数
                playback.paramTypes.add(jsonElement.getString("para_type"));
                playback.paramValues.add(jsonElement.getString("para_value"));//参数值
            }

            // The flag is set before the broadcast so that a receiver reading it sees true.
            playback.linkThreeReady = true;
            Intent intentLinkThree = new Intent("com.hpplay.happyplay.aw.LINK_THREE");
            context.sendBroadcast(intentLinkThree);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private static final String TAG = "HTTPResponder";

    /**
     * Reads until end of stream or an I/O failure. It splits each read into requests, dispatches
     * each one by method and URI, writes the reply, and afterwards tears down the connection.
     */
    @Override
    public final void run() {
        ReceiverLog.info(TAG, "*********RTSPResponder **run*********");

        // read keeps the byte count of the last read; -1 marks end of stream or failure and makes
        // the loop exit into cleanup.
        int read = 0;
        // One read takes at most 2048 bytes. A request longer than that arrives over several
        // reads, and each part is parsed separately.
        byte[] buffer = new byte[2048];

        // A single parser object is reused for every request fragment on this connection.
        HttpRequest request = new HttpRequest();

        Arrays.fill(buffer, (byte) 0x0);
        running = true;
        do {
            try {
                // Blocks until data arrives. -1 means the peer closed the stream, and break leaves
                // the loop with read still -1 so the cleanup below runs.
                read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
            } catch (SocketTimeoutException e) {
                // continue jumps to the loop condition with read unchanged; it was never -1 at
                // that point, so a timeout only retries the read.
                ReceiverLog.info(TAG, "socket SocketTimeoutException!" + read);
                continue;
            } catch (IOException e) {
                // Any other read failure ends serving. read is forced to -1 so the cleanup block
                // after the loop runs.
                ReceiverLog.debug(TAG, "socket IOException!" + read);
                if (running) {
                    running = false;
                }
                read = -1;
                break;
            }
            // Only the bytes from this read are decoded, and the platform default charset is used.
            String string = new String(buffer, 0, read);

            // Cleared per read as well as per fragment, so a body from an earlier read is never
            // reused.
            requestBody = null;

            try {
                // A read can hold several requests back to back. Splitting on "GET /" removes that
                // marker, so the next lines add it back. "GET /server-info ...\r\n\r\nPOST /play
                // ..." splits into "" and "server-info ...POST /play ...", and the empty first
                // element is skipped.
                String sourceObjArray[] = string.split("GET \\/");

                for (int count = 0; count < sourceObjArray.length; count++) {
                    if (sourceObjArray[count] == null ||
                            sourceObjArray[count].equals("")) {
                        continue;
                    }

                    // A piece that starts with "POST /" came before any GET in the data, so it is
                    // left as it is. Every other piece gets the "GET /" that the split removed.
                    if (!sourceObjArray[count].substring(0, 6).contains("POST /"))
                        sourceObjArray[count] = "GET /" + sourceObjArray[count];

                    // The second split separates POST requests inside each piece. Continuing the
                    // example, it gives "GET /server-info ...\r\n\r\n" and "play ...".
                    String postObjArray[] = sourceObjArray[count].split("POST \\/");
                    for (int count2 = 0; count2 < postObjArray.length; count2++) {
                        if (postObjArray[count2] == null ||
                                postObjArray[count2].equals("")) {
                            continue;
                        }

                        try {
                        // A fragment that already starts with "GET /" is kept; every other
                        // fragment gets back the removed "POST /". A fragment shorter than six
                        // characters throws in substring and is answered by the 400 in the catch
                        // below.
                        String requestText = postObjArray[count2];
                        if (!postObjArray[count2].substring(0, 6).contains("GET /"))
                            requestText = "POST /" + postObjArray[count2];

                        requestBody = null;

                        // The parser is given the complete fragment text and its length.
                        StringBuffer requestBuffer = new StringBuffer();
                        requestBuffer.append(requestText);
                        request.parse(requestBuffer.toString(), null, requestBuffer.length());
                        HttpMessage response = null;

                        ReceiverLog.debug(TAG, "read = " + requestBuffer.toString());
                        // A missing Content-Length is treated as 0, so no body is taken. A value
                        // that is not a number throws in parseInt and gets the 400 reply.
                        String cl = request.getHeader("Content-Length");
                        if (cl == null) {
                            cl = "0";
                        }
                        if (cl != null) {
                            int packet_len = Integer.parseInt(cl);

                            boolean content = false;
                            // A body is taken only when the length is nonzero and a blank line
                            // (CRLF CRLF) is present. The body is everything after the first blank
                            // line and is not cut to Content-Length. "POST /play
                            // HTTP/1.1\r\nContent-Length: 9\r\n\r\nA: u\r\nB: n\r\n" gives the
                            // body "A: u\r\nB: n\r\n".
                            if (packet_len != 0) {
                                for (int i = 0; i + 3 < requestBuffer.length(); i++) {
                                    if (requestBuffer.charAt(i) == '\r' && requestBuffer.charAt(i + 1) == '\n' &&
                                            requestBuffer.charAt(i + 2) == '\r' && requestBuffer.charAt(i + 3) == '\n') {
                                        content = true;
                                        break;
                                    }
                                }
                                if (content) {
                                    // With a limit of 2, the split keeps any later blank lines
                                    // inside the body. When nothing follows the blank line, the
                                    // body is an empty string, not null.
                                    requestBody = requestText.split("\r\n\r\n", 2)[1];
                                }
                            }

                            String method = request.getMethod();
                            ReceiverLog.info(TAG, "REQ=" + method);
                            // No method was parsed; response stays null and nothing is written for
                            // this fragment.
                            if (method == null) {
                                ReceiverLog.info(TAG, "Error With Null Pointer");
                            } else {
                                // Dispatch uses contains on both the method and the URI, so the
                                // first matching branch wins. The general "/scrub" branches are
                                // checked after their more specific "/scrub?..." siblings.
                                // Matching is case-sensitive, so "/BackgroundPlay" does not match
                                // "/play".
                                if (method.contains("GET")) {
                                    if (request.getUri().contains("/server-info")) {

                                        // Fixed plist text. Content-Length uses the character
                                        // count, which equals the byte count here because every
                                        // character in the text is ASCII.
                                        String bodyContent =
                                                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
                                                        "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n" +
                                                        "<plist version=\"1.0\">\r\n" +
                                                        "<dict>\r\n" +
                                                        "\t<key>deviceid</key>\r\n" +
                                                        "\t<string>58:55:CA:1A:E2:88</string>\r\n" +
                                                        "\t<key>feature</key>\r\n" +
                                                        "\t<integer>0x4A7FFFF7,0xE</integer>\r\n" +
                                                        "\t<key>model</key>\r\n" +
                                                        "\t<string>HappyCast2,1</string>\r\n" +
                                                        "\t<key>protovers</key>\r\n" +
                                                        "\t<string>1.0</string>\r\n" +
                                                        "\t<key>srcvers</key>\r\n" +
                                                        "\t<string>220.68</string>\r\n" +
                                                        "</dict>\r\n" +
                                                        "</plist>\r\n";


                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "server-info");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Type", "text/x-apple-plist+xml");
                                        response.addHeader("Content-Length", "" + bodyContent.length());
                                        // Every response that has a body calls finalize before
                                        // appendBody. Responses with Content-Length 0 skip both
                                        // calls.
                                        response.finalize();
                                        response.appendBody(bodyContent);
                                    } else if (request.getUri().contains("/scrub")) {
                                        // The shared state's values are divided by 1000 with
                                        // truncation: 125900 becomes 125.
                                        int currentDuration = playback.getDuration() / 1000;
                                        int currentPosition = playback.getPosition() / 1000;

                                        // With duration 125 and position 42, the body is
                                        // "duration: 125\r\nposition: 42\r\n", which is 30
                                        // characters and so gives Content-Length 30.
                                        String body = "duration: " + currentDuration + "\r\n" + "position: " + currentPosition + "\r\n";


                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "scrub");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Type", "text/parameters");
                                        response.addHeader("Content-Length", "" + body.length());
                                        response.finalize();
                                        response.appendBody(body);
                                    } else if (request.getUri().contains("/app_scrub")) {

                                    }
                                } else if (method.contains("POST")) {

                                    if (request.getUri().contains("/reverse")) {


                                        // Answers with an upgrade that has no body or
                                        // Content-Length header.
                                        response = new HttpMessage("HTTP/1.1 101 Switching Protocaols");
                                        response.addHeader("ResponseEvent", "reverse");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Upgrade", "PTTH/1.0");
                                        response.addHeader("Connection", "Upgrade");


                                        // Publishes this connection's socket as the shared event
                                        // socket. Whichever responder's cleanup runs next closes
                                        // it through the shared reference.
                                        playback.eventSocket = this.socket;

                                    } else if (request.getUri().contains("/add_volume")) {


                                        // Only a broadcast is sent; the volume change itself is
                                        // left to whoever receives VOLUME_ADD.
                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "system_volume_add");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.VOLUME_ADD");
                                        context.sendBroadcast(intent);
                                    } else if (request.getUri().contains("/sub_volume")) {


                                        // Mirrors /add_volume with the VOLUME_SUB broadcast.
                                        response = new HttpMessage("HTTP/1.1 200 OK");

                                        response.addHeader("ResponseEvent", "system_volume_sub");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.VOLUME_SUB");
                                        context.sendBroadcast(intent);
                                    } else if (request.getUri().contains("/system_volume")) {
                                        // Reads the music stream's maximum and current volume
                                        // directly from the system. With 15 and 7, the body is
                                        // "volumemax: 15\r\ncurrentvolume: 7\r\n", which is 33
                                        // characters.
                                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                        String body = "volumemax: " + maxVolume + "\r\n" + "currentvolume: " + currentVolume + "\r\n";

                                        response = new HttpMessage("HTTP/1.1 200 OK");

                                        response.addHeader("ResponseEvent", "system_volume");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Type", "text/parameters");
                                        response.addHeader("Content-Length", "" + body.length());
                                        response.finalize();
                                        response.appendBody(body);
                                    } else if (request.getUri().contains("/BackgroundPlay")) {
                                        response = new HttpMessage("HTTP/1.1 101 Switching Protocaols");
                                        response.addHeader("ResponseEvent", "BackgroundPlay");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Upgrade", "PTTH/1.0");
                                        response.addHeader("Connection", "Upgrade");
                                        ReceiverLog.info(TAG, "**************=" + request.getHeader("BackgroundPlay"));
                                        // The exact value "No" turns background play off, and any
                                        // other value turns it on. If getHeader returns null here,
                                        // equals throws and the fragment gets the 400 reply. The
                                        // flag decides whether the disconnect cleanup sends stop
                                        // broadcasts.
                                        if (request.getHeader("BackgroundPlay").equals("No")) {
                                            playback.backgroundPlay = false;
                                        } else {
                                            playback.backgroundPlay = true;
                                        }
                                    } else if (request.getUri().contains("/FpsShow")) {
                                        response = new HttpMessage("HTTP/1.1 101 Switching Protocaols");
                                        response.addHeader("ResponseEvent", "BackgroundPlay");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Upgrade", "PTTH/1.0");
                                        response.addHeader("Connection", "Upgrade");
                                        ReceiverLog.info(TAG, "**************=" + request.getHeader("FpsShow"));
                                        // "1".equals tolerates a missing header: a null or any
                                        // value other than exactly "1" sets showStats to false.
                                        playback.showStats = "1".equals(request.getHeader("FpsShow"));
                                    } else if (request.getUri().contains("/play")) {

                                        // /play needs a body. Without one, response is set back to
                                        // null and startPlayback is not called, so the client gets
                                        // no reply for this request.
                                        response = new HttpMessage("HTTP/1.1 200 OK");

                                        response.addHeader("ResponseEvent", "play");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        ReceiverLog.info(TAG, "/play=" + requestBody);

                                        if (requestBody != null) {
                                            // 分析播放链接和名

                                            startPlayback(requestBody);

                                        } else {
                                            response = null;
                                        }
                                    } else if (request.getUri().contains("/stop")) {

                                        // Stop needs no body; the broadcast goes out and the empty
                                        // 200 is always written.
                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "stop");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.RTMP_STOP");
                                        context.sendBroadcast(intent);

                                    }
                                    /** 由直播---播放列表更新播放列表第一个URL链接。*/

                                    else if (request.getUri().contains("/app_play_url")) {

                                        // Without a body the playlist is not parsed and no reply
                                        // is written; with one, parsePlayList replaces the shared
                                        // list and broadcasts.
                                        response = new HttpMessage("HTTP/1.1 200 OK");

                                        response.addHeader("ResponseEvent", "app_play_url");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");

                                        if (requestBody != null) {
                                            // 分析播放列表

                                            parsePlayList(requestBody);

                                        } else {
                                            response = null;
                                        }

                                    } else if (request.getUri().contains("/app_rate?value=1.000000")) {
                                        /** 由直播---播放速率控制。恢复到正常速度。*/
                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        // Here and in the app_* branches below, the broadcast is
                                        // sent before the body check. With no body, the broadcast
                                        // still goes out but no reply is written.
                                        response.addHeader("ResponseEvent", "app_rate?value=1.000000");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");

                                        Intent intent = new Intent("com.hpplay.happyplay.aw.LINK_PLAY");
                                        context.sendBroadcast(intent);

                                        if (requestBody != null) {
                                            parseParams(requestBody);

                                        } else {
                                            response = null;
                                        }

                                    } else if (request.getUri().contains("/app_rate?value=0.000000")) {
                                        /** 由直播---播放速率控制。暂停播放*/
                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        // Same flow as the 1.000000 branch but with the LINK_PASUE
                                        // broadcast. The URI must contain this exact value string
                                        // to match.
                                        response.addHeader("ResponseEvent", "app_rate?value=0.000000");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.LINK_PASUE");
                                        context.sendBroadcast(intent);
                                        if (requestBody != null) {
                                            parseParams(requestBody);

                                        } else {
                                            response = null;
                                        }

                                    } else if (request.getUri().contains("/app_stop")) {
                                        /** 由直播---播放链接控制。停止播放*/


                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        // Missing body: LINK_STOP is still broadcast, but
                                        // parseParamsWithType is skipped and no reply is sent.
                                        response.addHeader("ResponseEvent", "app_stop");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.LINK_STOP");
                                        context.sendBroadcast(intent);

                                        if (requestBody != null) {
                                            parseParamsWithType(requestBody);

                                        } else {
                                            response = null;
                                        }

                                    } else if (request.getUri().contains("/app_next")) {
                                        /** 由直播---播放链接控制。播放下一曲*/
                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        // Same pattern as /app_stop with the LINK_NEXT broadcast.
                                        response.addHeader("ResponseEvent", "app_next");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.LINK_NEXT");
                                        context.sendBroadcast(intent);
                                        if (requestBody != null) {
                                            parseParamsWithType(requestBody);

                                        } else {
                                            response = null;
                                        }

                                    } else if (request.getUri().contains("/app_prev")) {
                                        /** 由直播---播放链接控制。播放上一曲*/
                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        // Same pattern as /app_stop with the LINK_PREV broadcast.
                                        response.addHeader("ResponseEvent", "app_prev");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.LINK_PREV");
                                        context.sendBroadcast(intent);
                                        if (requestBody != null) {
                                            parseParamsWithType(requestBody);
                                        } else {
                                            response = null;
                                        }

                                    } else if (request.getUri().contains("/app_scrub?switchvd=")) {
                                        //播放清晰度.....
                                        ReceiverLog.info(TAG, "/app_switchvd=" + request.getUri().toString());
                                        // split("=")[1] takes the text between the first and
                                        // second '='. "/app_scrub?switchvd=2" gives "2", stored as
                                        // 2. A value that is not a number throws, and the fragment
                                        // gets the 400 reply.
                                        String switchVd = request.getUri().toString().split("=")[1];
                                        playback.switchVd = Integer.parseInt(switchVd);

                                        ReceiverLog.info(TAG, "****mPlaybackValue.mSwitchVd=" + playback.switchVd);

                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        // The value is stored on the shared state before the
                                        // broadcast, so receivers of LINK_SWITCHVD read the new
                                        // value.
                                        response.addHeader("ResponseEvent", "app_switchvd=");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.LINK_SWITCHVD");
                                        context.sendBroadcast(intent);
                                        if (requestBody != null) {
                                            parseParamsWithType(requestBody);
                                        } else {
                                            response = null;
                                        }
                                    } else if (request.getUri().contains("/rate?value=1.000000")) {
                                        /** 由直播---播放速率控制。恢复到正常速度*/

                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        // Unlike the app_rate branches, this branch needs no body
                                        // and always replies.
                                        response.addHeader("ResponseEvent", "rate?value=1.000000");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");

                                        Intent intent = new Intent("com.hpplay.happyplay.aw.RTMP_PLAY");
                                        context.sendBroadcast(intent);
                                    } else if (request.getUri().contains("/rate?value=0.000000")) {
                                        /** 由直播---播放速率控制。暂停播放*/
                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        // Also needs no body; RTMP_PASUE is broadcast and the
                                        // empty 200 is always written.
                                        response.addHeader("ResponseEvent", "rate?value=0.000000");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.RTMP_PASUE");
                                        context.sendBroadcast(intent);
                                    } else if (request.getUri().contains("/app_scrub?volume=")) {//app音量控制
                                        ReceiverLog.info(TAG, "/scrub?position=" + request.getUri().toString());
                                        // "/app_scrub?volume=30" gives 30. The value is stored
                                        // before LINK_VOLUME is broadcast, and it is not written
                                        // to preferences.
                                        String volu = request.getUri().toString().split("=")[1];
                                        playback.volume = Integer.parseInt(volu);
                                        Intent intentVolume = new Intent("com.hpplay.happyplay.aw.LINK_VOLUME");
                                        context.sendBroadcast(intentVolume);

                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "app_volume=");
                                        response.addHeader("Date", formatHttpDate());

                                        response.addHeader("Content-Length", "0");

                                        if (requestBody != null) {
                                            parseParamsWithType(requestBody);
                                        } else {
                                            response = null;
                                        }

                                    } else if (request.getUri().contains("/app_scrub?playindex=")) {
                                        ReceiverLog.info(TAG, "/app_scrub?playIndex=" + request.getUri().toString());
                                        // "/app_scrub?playindex=3" sets playIndex to 3 before
                                        // LINK_PLAYINDEX is broadcast.
                                        String playIndex = request.getUri().toString().split("=")[1];
                                        playback.playIndex = Integer.parseInt(playIndex);

                                        Intent intentPlayIndex = new Intent("com.hpplay.happyplay.aw.LINK_PLAYINDEX");
                                        context.sendBroadcast(intentPlayIndex);

                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "app_playindex=");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        if (requestBody != null) {
                                            parseParamsWithType(requestBody);
                                        } else {
                                            response = null;
                                        }
                                    } else if (request.getUri().contains("/scrub?volume=")) {//音量控制
                                        // The volume is set once and announced with two
                                        // broadcasts, VIDEO_VOLUME and RTMP_VOLUME. The value is
                                        // also saved to preferences.
                                        String volu = request.getUri().toString().split("=")[1];
                                        playback.volume = Integer.parseInt(volu);
                                        ReceiverLog.info(TAG, "mPlaybackValue.mVolume=" + playback.volume);

                                        Intent intentVolume = new Intent("com.hpplay.happyplay.aw.VIDEO_VOLUME");
                                        context.sendBroadcast(intentVolume);
                                        Intent intent = new Intent("com.hpplay.happyplay.aw.RTMP_VOLUME");
                                        context.sendBroadcast(intent);

                                        SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
                                        // Persisted under "happycast_videomvolume" so the value
                                        // survives this connection.
                                        editor.putInt("happycast_videomvolume",
                                                playback.volume);
                                        editor.commit(); // 编辑完一定要提交，否则不能保存数据
                                        editor.clear();

                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "scrub?volume=");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                    } else if (request.getUri().contains("/app_scrub?position=")) {//拖放进度
                                        // "/app_scrub?position=90" sets seekPosition to 90 before
                                        // LINK_SEEK is sent. This branch does not persist the
                                        // value.
                                        String pos = request.getUri().toString().split("=")[1];
                                        playback.seekPosition = Integer.parseInt(pos);
                                        Intent intentseek = new Intent("com.hpplay.happyplay.aw.LINK_SEEK");
                                        context.sendBroadcast(intentseek);

                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "app_position=");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");
                                        if (requestBody != null) {
                                            parseParamsWithType(requestBody);
                                        } else {
                                            response = null;
                                        }

                                    } else if (request.getUri().contains("/scrub?position=")) {//拖放进度
                                        // "/scrub?position=90" sets seekPosition to 90, broadcasts
                                        // RTMP_SEEK and saves the value under
                                        // "happycast_videoseek".
                                        String pos = request.getUri().toString().split("=")[1];
                                        playback.seekPosition = Integer.parseInt(pos);
                                        Intent intentseek = new Intent("com.hpplay.happyplay.aw.RTMP_SEEK");
                                        context.sendBroadcast(intentseek);


                                        SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
                                        editor.putInt("happycast_videoseek",
                                                playback.seekPosition);
                                        editor.commit(); // 编辑完一定要提交，否则不能保存数据
                                        editor.clear();

                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "scrub?position=");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Length", "0");

                                    } else if (request.getUri().contains("/scrub")) {
                                        // Reached only when no more specific "/scrub?..." branch
                                        // above matched. It builds the same duration and position
                                        // body as the GET form.
                                        int currentDuration = playback.getDuration() / 1000;
                                        int currentPosition = playback.getPosition() / 1000;

                                        String body = "duration: " + currentDuration + "\r\n" +
                                                "position: " + currentPosition + "\r\n";

                                        response = new HttpMessage("HTTP/1.1 200 OK");
                                        response.addHeader("ResponseEvent", "scrub");
                                        response.addHeader("Date", formatHttpDate());
                                        response.addHeader("Content-Type", "text/parameters");
                                        response.addHeader("Content-Length", "" + body.length());
                                        response.finalize();
                                        response.appendBody(body);
                                    }
                                }
                            }

                            // A null response means the request was unmatched, lacked a needed
                            // body, or had no method, and the client gets nothing back. A write
                            // failure is only printed, and the loop goes on to the next fragment.
                            if (response != null) {
                                try {
                                    outputStream.write(response.getContent().getBytes());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        } catch (Exception e) {
                            // Any exception while handling a single fragment, such as a bad number
                            // or a missing header, is answered with an empty 400. Processing then
                            // moves on to the next fragment in the same read.
                            ReceiverLog.info(TAG, "request error: " + e);
                            try {
                                outputStream.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes());
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // a fragment too short to split drops the rest of this read
            }
        } while (read != -1 && running);


        // Cleanup runs only when read is -1, meaning end of stream or a read failure. If the loop
        // ends because running became false while read is not -1, this block is skipped.
        if (read == -1) {
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }

                // The shared event socket may be this connection's own socket, stored by /reverse,
                // or one stored by another responder; either way it is closed and cleared.
                if (playback.eventSocket != null) {
                    playback.eventSocket.close();
                    playback.eventSocket = null;
                }

                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }

                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }

                // Both player flags are reset to false after a disconnect.
                if (playback.videoPlayerOpen || playback.linkThreeReady) {

                    playback.videoPlayerOpen = false;
                    playback.linkThreeReady = false;

                }

                // Only when background play is off are the stop broadcasts sent, so video keeps
                // running after a disconnect when it is on.
                if (playback.backgroundPlay == false) {
                    Intent intentStop = new Intent("com.hpplay.happyplay.aw.STOP_MOLIVIDEO");
                    context.sendBroadcast(intentStop);

                    Intent intentVideo = new Intent("com.hpplay.happyplay.aw.STOP_VDIEOVIEW");
                    context.sendBroadcast(intentVideo);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // Runs whether or not the cleanup above ran, so the receiver registered in the constructor
        // is removed once the thread finishes.
        if (receiverRegistered == true) {
            receiverRegistered = true;
            context.unregisterReceiver(stopReceiver);
        }
        ReceiverLog.info(TAG, "destroy!");

    }

}
