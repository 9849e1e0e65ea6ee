/*
 * Serves a small HTTP API on a fixed port and routes each request path to the core service or to
 * that service's voice-control server. serve first parses a POST body, then builds a BrandInfo
 * from the "appinfo" parameter for every request, and then picks a branch by exact URI match. Only
 * /info and /command write fields into the JSON reply, so the other known routes answer with an
 * empty object. Any exception along the way becomes a 400 response.
 */
package com.youku.multiscreensdk.tvserver.api;

import android.os.Bundle;

import com.youku.multiscreensdk.common.sceneprotocol.BrandInfo;
import com.youku.multiscreensdk.common.sceneprotocol.voicecontrol.VoiceControlServer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * HTTP server the phone talks to (port PORT):
 * GET /info gives the TV's name, version and app info;
 * POST /command with a JSON object (Content-Type application/json; charset=utf-8) ({"method":"act_search","keyword":"..."}) runs a command;
 * POST /voice/start, /voice/stop, /voice/cancel, /voice/volume?volume=N and /voice/info (body:
 * the recognizer's data) carry voice input; POST /app/open?vid= and /player/start?vid=&vtag=
 * open the app or a video. The phone's AppInfo JSON may come in the "appinfo" parameter.
 */
class PhoneCommandServer extends NanoHTTPD {

    /**
     * The constructor hands this port to NanoHTTPD.
     */
    public static final int PORT = 18095;

    /**
     * Every branch of serve either reads from this service or hands work to it, and the
     * voice-control server also comes from it.
     */
    private final MultiScreenServerCoreService service;

    PhoneCommandServer(MultiScreenServerCoreService service) {
        super(PORT);
        this.service = service;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String uri = session.getUri();
            Map<String, String> files = new HashMap<String, String>();
            if (session.getMethod() == Method.POST) {
                // NanoHTTPD's parseBody stores a raw (non-form) body under the "postData" key of
                // this map. Only POST requests are parsed, so on a GET the body read below stays
                // null.
                session.parseBody(files);
            }
            // This is read after parseBody so that form-encoded POST fields are included with the
            // query parameters.
            Map<String, String> parms = session.getParms();
            String body = files.get("postData");
            // When the appinfo parameter is missing, null goes to the BrandInfo constructor.
            BrandInfo brandInfo = new BrandInfo(parms.get("appinfo"));
            VoiceControlServer voice = service.getVoiceControlServer();
            JSONObject reply = new JSONObject();
            if ("/info".equals(uri)) {
                reply.put("name", service.getServiceName());
                reply.put("vercode", service.getVerCode());
                reply.put("appinfo", service.getAppInfo());
            } else if ("/command".equals(uri)) {
                // A GET request, or a body that is not a JSON object, makes this constructor
                // throw, and the catch then answers 400.
                JSONObject command = new JSONObject(body);
                Bundle bundle = new Bundle();
                Iterator<String> keys = command.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns any value into its text. For example,
                    // {"method":"act_search","page":2} puts method="act_search" and page="2" into
                    // the Bundle.
                    bundle.putString(key, command.getString(key));
                }
                // When dispatchCommand returns true the reply is {"result":"ok"}; when it returns
                // false the result holds the name of ACT_MODULE_NOT_SUPPORT.
                reply.put("result", service.dispatchCommand(bundle) ? "ok"
                        : CommandType.ACT_MODULE_NOT_SUPPORT.getName());
            } else if ("/voice/start".equals(uri)) {
                voice.startVoiceInput(brandInfo);
            } else if ("/voice/stop".equals(uri)) {
                voice.stopVoiceInput(brandInfo);
            } else if ("/voice/cancel".equals(uri)) {
                voice.cancelVoiceInput(brandInfo);
            } else if ("/voice/volume".equals(uri)) {
                // parseInt throws on a missing or non-numeric volume, and the catch then answers
                // 400.
                voice.updateVolume(Integer.parseInt(parms.get("volume")), brandInfo);
            } else if ("/voice/info".equals(uri)) {
                // body is the raw POST text handed over unchanged; on a GET it is null.
                voice.sendVoiceInfo(body, brandInfo);
            } else if ("/app/open".equals(uri)) {
                service.openApp(parms.get("vid"));
            } else if ("/player/start".equals(uri)) {
                service.startPlayer(parms.get("vid"), parms.get("vtag"));
            } else {
                // Unknown paths return 404 here, before any JSON response is built.
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", reply.toString());
        } catch (Exception e) {
            // The body is the exception's toString as plain text, for example the
            // NumberFormatException from a bad volume.
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }
}
