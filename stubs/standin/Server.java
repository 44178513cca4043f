// Stand-in for the SDK's server (another program, not served by any registry): a plain HTTP server on
// this machine's loopback address that answers the endpoints the lock screen calls with a few campaigns
// made up for it, and serves the images, landing pages, battery guide page and trackers they name. It records every
// request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Server {
    /** Unlock and landing points of the first campaign, as the allocation hands them out. */
    public static final int UNLOCK_POINTS = 2;
    public static final int LANDING_POINTS = 10;

    /** One request as the server saw it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Call(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static Server instance;

    private final HttpServer http;
    private final String root;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private volatile boolean v3Enabled;
    private volatile boolean feedEnabled;
    private volatile int configFailures;
    private volatile String[] nextConfigFirst;
    private volatile List<String> kinds = Collections.emptyList();

    /**
     * The kinds of campaign serveKinds takes: a creative type, for ad networks with the network. A kind's
     * campaign has the id KIND_ID_BASE + its index here, and its title (or its network's ad's) names it.
     */
    public static final List<String> KINDS = Collections.unmodifiableList(java.util.Arrays.asList(
            "NATIVE", "SDK:ADMOB", "SDK:MOPUB", "SDK:MOBVISTA", "SDK:OUTBRAIN", "SDK:MYTARGET", "SDK:ALTAMOB",
            "BANNER_SDK:ADFIT", "VIDEO", "VAST"));
    public static final long KIND_ID_BASE = 1100;
    /** Points of a kind's campaign: for landing on it (a video's: for watching it, its action reward) and for unlocking. */
    public static final int KIND_LANDING_POINTS = 7;
    public static final int KIND_UNLOCK_POINTS = 1;
    /** Seconds a video campaign must play before its postback goes out. */
    public static final int VIDEO_MINIMUM_SECONDS = 5;
    private volatile boolean consentRequired;
    /** The card-view campaign serveCardView adds: its id, its landing points and the seconds its page must be seen. */
    public static final long CARD_VIEW_ID = 1004;
    public static final int CARD_VIEW_POINTS = 5;
    public static final int CARD_VIEW_SECONDS = 3;
    private volatile boolean cardView;
    /** The content channels (id, name) and the device's choices as it last posted them (comma-joined ids). */
    private static final Map<String, String> CHANNELS = new LinkedHashMap<>();
    static {
        CHANNELS.put("71", "Cat corner");
        CHANNELS.put("72", "Dog days");
        CHANNELS.put("73", "Feather news");
    }
    /** The feed's content categories (id, name), one per channel, in the order of CHANNELS. */
    private static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    static {
        CATEGORIES.put("1", "Cats");
        CATEGORIES.put("2", "Dogs");
        CATEGORIES.put("3", "Birds");
    }
    /**
     * The feed's contents: id, title, colour, channel, and whether it is a video (the Videos tab's). The
     * feed gets them in pages of FEED_PAGE_SIZE by query key (the page's number and the query it belongs
     * to; a key of another query starts the asked one afresh); a page past the end is empty. Other places
     * get the first page each time.
     */
    private static final Object[][] CONTENTS = {
            {3001, "Why cats purr", "a0a040", 71, false}, {3002, "Feeding a puppy", "40a0a0", 72, false},
            {3003, "Birds that talk", "a040a0", 73, false}, {3004, "Cat naps explained", "c0a040", 71, false},
            {3005, "Walking two dogs", "40c0a0", 72, false},
            {3101, "A kitten's first jump", "a04040", 71, true}, {3102, "Puppy school", "4040a0", 72, true},
            {3103, "A parrot sings", "40a040", 73, true}, {3104, "Dogs at the beach", "a0a0a0", 72, true}};
    public static final int FEED_PAGE_SIZE = 3;
    /** The session key v3/device hands out. */
    public static final String SESSION_KEY = "standin-session";
    private volatile String bookmarks = "";
    private volatile String followedChannels = "";
    private volatile String unfollowedChannels = "";

    private Server(HttpServer http) {
        this.http = http;
        this.root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts the server once per process (on a free loopback port) and returns it. */
    public static synchronized Server start() {
        if (instance == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                final Server server = new Server(http);
                http.createContext("/", exchange -> server.handle(exchange));
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                instance = server;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The stand-in ad SDKs (stubs/) take their ads' images and landing pages from here (set at each start:
        // the property is the process's, while each test sandbox has its own server).
        System.setProperty("standin.ads.url", instance.root);
        return instance;
    }

    /** The API base the SDK is pointed at (ends in a slash, as BuzzScreenApi.getUrl expects). */
    public String baseUrl() {
        return root + "api/";
    }

    /** When on, the configs answer turns the v3 lock screen on. */
    public void setV3Enabled(boolean enabled) {
        v3Enabled = enabled;
    }

    /** When on, the allocation's settings switch the lock screen's feed on (use_feed). */
    public void setFeedEnabled(boolean enabled) {
        feedEnabled = enabled;
    }

    /** The next configs requests, this many, fail (404). */
    public void failConfigs(int times) {
        configFailures = times;
    }

    /** The next configs answer starts with this key and value, as given. */
    public void serveConfigFirst(String key, String value) {
        nextConfigFirst = new String[] { key, value };
    }

    /** When on, the privacy policy asks for consent (its text in a few languages, the SDK picks the device's). */
    public void setConsentRequired(boolean required) {
        consentRequired = required;
    }

    /** The allocation hands out one campaign of each given kind (of KINDS); none: the usual three campaigns. */
    public void serveKinds(String... kinds) {
        this.kinds = java.util.Arrays.asList(kinds);
    }

    /** When on, the allocation hands out a fourth campaign (CARD_VIEW_ID) that lands in the card view. */
    public void serveCardView(boolean on) {
        cardView = on;
    }

    /** Forgets the channels the device followed and unfollowed and the contents it bookmarked (a fresh device). */
    public void forgetChannels() {
        followedChannels = "";
        unfollowedChannels = "";
        bookmarks = "";
    }

    /** The id of the campaign of a kind (of KINDS). */
    public static long kindId(String kind) {
        return KIND_ID_BASE + KINDS.indexOf(kind);
    }

    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Requests whose path starts with the given one, relative to the root (e.g. "api/impression/"). */
    public List<Call> calls(String pathPrefix) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls()) {
            if (call.path.startsWith("/" + pathPrefix)) {
                result.add(call);
            }
        }
        return result;
    }

    public void clearCalls() {
        calls.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else {
                params.put("_body", new String(body, StandardCharsets.UTF_8));
            }
        }
        calls.add(new Call(exchange.getRequestMethod(), path, params));

        try {
            if (path.startsWith("/img/")) {
                String name = path.substring("/img/".length()).replace(".png", "");
                send(exchange, 200, "image/png", solidPng(colorOf(name)));
            } else if (path.startsWith("/landing/")) {
                String id = path.substring("/landing/".length());
                sendText(exchange, 200, "text/html", "<html><body><h1>Landing page of campaign " + id + "</h1></body></html>");
            } else if (path.startsWith("/guide/")) {
                sendText(exchange, 200, "text/html", "<html><body><h1>Battery optimisation guide</h1></body></html>");
            } else if (path.startsWith("/arcade/")) {
                sendText(exchange, 200, "text/html", arcadePage());
            } else if (path.startsWith("/video/")) {
                sendText(exchange, 200, "application/json", video(path.substring("/video/".length())));
            } else if (path.startsWith("/events/")) {
                sendText(exchange, 200, "application/json", "{\"event_period\":60,\"event_type_filter\":[]}");
            } else if (path.equals("/content/categories")) {
                // The v2 feed asks the categories at the server's root: a bare list.
                StringBuilder categories = new StringBuilder();
                for (Map.Entry<String, String> category : CATEGORIES.entrySet()) {
                    categories.append(categories.length() == 0 ? "" : ",").append("{\"id\":\"").append(category.getKey())
                            .append("\",\"name\":\"").append(category.getValue()).append("\",\"icon_url\":\"")
                            .append(root).append("img/category-").append(category.getKey()).append(".png\"}");
                }
                sendText(exchange, 200, "application/json", "[" + categories + "]");
            } else if (path.startsWith("/track/")) {
                sendText(exchange, 200, "text/plain", "ok");
            } else if (path.startsWith("/api/")) {
                String api = path.substring("/api/".length());
                String answer = answer(exchange.getRequestMethod(), api, params);
                if (answer == null) {
                    sendText(exchange, 404, "application/json", "{\"error\":\"not found\"}");
                } else {
                    sendText(exchange, 200, "application/json", answer);
                }
            } else {
                sendText(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer of an API path, or null when the path is unknown. */
    private String answer(String method, String api, Map<String, String> params) {
        if (api.equals("policies/privacy")) {
            // Unless switched on, consent is not required, so the SDK may make its requests. The answer (POST) is recorded.
            if (!"GET".equals(method)) {
                return "{}";
            }
            return consentRequired ? "{\"result\":{\"isRequired\":true,\"translations\":{"
                    + policy("en", "Your privacy", "We use your data to show you ads and stories chosen for you.", "I agree") + ","
                    + policy("de", "Ihre Privatsph\u00e4re", "Wir nutzen Ihre Daten, um Ihnen passende Werbung und Geschichten zu zeigen.", "Ich stimme zu") + ","
                    + policy("ko", "\uac1c\uc778\uc815\ubcf4", "\ub9de\ucda4 \uad11\uace0\ub97c \uc704\ud574 \ub370\uc774\ud130\ub97c \uc0ac\uc6a9\ud569\ub2c8\ub2e4.", "\ub3d9\uc758\ud569\ub2c8\ub2e4")
                    + "}}}" : "{\"result\":{\"isRequired\":false}}";
        }
        if (api.equals("init/")) {
            return "{\"device\":{\"id\":4242}}";
        }
        if (api.equals("allocation/")) {
            return allocation();
        }
        if (api.equals("impression/")) {
            // Unlock impressions ("u") carry the unlock reward; it is granted as asked.
            String reward = params.get("reward");
            int received = reward == null ? 0 : Integer.parseInt(reward);
            return "{\"reward_received\":" + received + "}";
        }
        if (api.equals("rewards") || api.equals("event/") || api.equals("report_campaign/")
                || api.equals("update_installed_apps/") || api.startsWith("devices/")) {
            return api.equals("update_installed_apps/") ? "{\"update_period\":86400}" : "{}";
        }
        if (api.equals("init_sdk/")) {
            // The keys of the events server (the /events/ path here), and its period: events are batched for a minute.
            return "{\"event_api_key\":\"standin-key\",\"event_app_id\":\"standin-app\",\"event_guid\":\"standin-guid\","
                    + "\"event_period\":60,\"event_type_filter\":[]}";
        }
        if (api.startsWith("users/")) {
            // The referral program: the user's own code, the points for it; a referrer's code is taken.
            return api.endsWith("/referral") ? "{\"success\":true}"
                    : "{\"referral_config\":{\"enabled\":true,\"ended\":false,\"amount\":500},\"user\":{\"code\":\"PET4242\",\"referrer_id\":0}}";
        }
        if (api.equals("content/config/")) {
            // The device's channel choices are kept as it posts them, and handed back.
            if ("POST".equals(method) && "channel".equals(params.get("type"))) {
                followedChannels = jsonString(params.get("config"), "follow");
                unfollowedChannels = jsonString(params.get("config"), "unfollow");
            }
            if ("POST".equals(method) && "campaign".equals(params.get("type"))) {
                bookmarks = jsonString(params.get("config"), "bookmark");
            }
            return "{\"status\":\"success\",\"campaign\":{\"bookmark\":\"" + bookmarks + "\"},\"channel\":{\"follow\":\"" + followedChannels
                    + "\",\"unfollow\":\"" + unfollowedChannels + "\"}}";
        }
        if (api.equals("content/channels/")) {
            // The asked channels (ids=71,72) that the server knows, by id.
            StringBuilder channels = new StringBuilder();
            for (String id : String.valueOf(params.get("ids")).split(",")) {
                if (CHANNELS.containsKey(id)) {
                    channels.append(channels.length() == 0 ? "" : ",")
                            .append("\"").append(id).append("\":{\"id\":").append(id).append(",\"name\":\"").append(CHANNELS.get(id)).append("\"}");
                }
            }
            return "{\"channels\":{" + channels + "}}";
        }
        if (api.equals("v3/configs") && configFailures > 0) {
            configFailures--;
            return null;
        }
        if (api.equals("v3/configs")) {
            // The keys the SDK reads: the v3 switch, the battery optimisation guide's page (served here), the overlay
            // permission guide (not forced, once a day), the YouTube key and the slide-to-unlock opt-out.
            String[][] configs = { { "ENABLED_V3", String.valueOf(v3Enabled) },
                    { "BATTERY_OPTIMIZATION_GUIDE_PAGE_URL", root + "guide/battery_optimization" },
                    { "OVERLAY_PERMISSION_GUIDE_FORCED", "false" }, { "OVERLAY_PERMISSION_GUIDE_PERIOD_IN_SEC", "86400" },
                    { "YOUTUBE_KEY", "standin-youtube-key" },
                    { "STU_OPT_OUT_ENABLED", "true" }, { "STU_OPT_OUT_VIEW_COUNT_THRESHOLD", "5" } };
            List<String[]> served = new ArrayList<>(java.util.Arrays.asList(configs));
            if (nextConfigFirst != null) {
                served.add(0, nextConfigFirst);
                nextConfigFirst = null;
            }
            StringBuilder answer = new StringBuilder();
            for (String[] config : served) {
                answer.append(answer.length() == 0 ? "" : ",")
                        .append("{\"key\":\"").append(config[0]).append("\",\"value\":\"").append(config[1]).append("\"}");
            }
            return "{\"configs\":[" + answer + "]}";
        }
        if (api.equals("v3/device")) {
            return "{\"code\":\"0\",\"result\":{\"session_key\":\"" + SESSION_KEY + "\",\"device_id\":\"4242\"}}";
        }
        if (api.startsWith("apps/") && api.endsWith("/promotions")) {
            // The welcome promotion the migration guide's last step offers.
            return "{\"code\":0,\"promotions\":[{\"type\":\"welcome\",\"amount\":100,\"start_time\":\"2020-01-01T00:00:00Z\",\"end_time\":\"2099-01-01T00:00:00Z\"}]}";
        }
        if (api.equals("v3/ads") && "0".equals(params.get("place_type"))) {
            return arcadeAds(params.get("unit_id"));
        }
        if (api.equals("v3/ads")) {
            return ads(params.get("types"), params.get("size"));
        }
        if (api.equals("v3/content/articles")) {
            return articles(params);
        }
        if (api.equals("v3/content/categories")) {
            // The v1 feed's categories, in the envelope.
            StringBuilder categories = new StringBuilder();
            for (Map.Entry<String, String> category : CATEGORIES.entrySet()) {
                categories.append(categories.length() == 0 ? "" : ",").append("{\"id\":\"").append(category.getKey())
                        .append("\",\"translation\":\"").append(category.getValue()).append("\",\"icon_url\":\"")
                        .append(root).append("img/category-").append(category.getKey()).append(".png\"}");
            }
            return "{\"code\":0,\"result\":{\"categories\":[" + categories + "]}}";
        }
        if (api.equals("v3/content/channels")) {
            // The asked channels (ids=71,72), or a category's (category_id=1), or all; the same answer for v1 and v2.
            StringBuilder channels = new StringBuilder();
            List<String> ids = params.containsKey("ids") ? java.util.Arrays.asList(params.get("ids").split(",")) : null;
            for (String id : CHANNELS.keySet()) {
                if ((ids == null || ids.contains(id)) && (isEmpty(params.get("category_id")) || params.get("category_id").equals(categoryOf(id)))) {
                    channels.append(channels.length() == 0 ? "" : ",").append(feedChannel(Integer.parseInt(id)));
                }
            }
            return "{\"code\":0,\"result\":{\"channels\":[" + channels + "]}}";
        }
        return null;
    }

    private static String policy(String language, String title, String content, String consent) {
        return "\"" + language + "\":{\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"consent\":\"" + consent + "\"}";
    }

    private String allocation() {
        if (!kinds.isEmpty()) {
            StringBuilder campaigns = new StringBuilder();
            for (String kind : kinds) {
                campaigns.append(campaigns.length() == 0 ? "" : ",").append(kindCampaign(kind));
            }
            return "{\"request_id\":\"r1\",\"cache\":\"\","
                    + "\"settings\":{\"hour_limit\":20,\"base_hour_limit\":20,\"request_trigger\":0,\"first_display_ratio\":\"1:1\","
                    + "\"page_display_ratio\":\"1:1\",\"page_limit\":20,\"request_period\":3600,\"base_init_period\":0,\"use_feed\":" + feedEnabled + "},"
                    + "\"campaigns\":[" + campaigns + "]}";
        }
        return "{\"request_id\":\"r1\",\"cache\":\"\","
                + "\"settings\":{\"hour_limit\":20,\"base_hour_limit\":20,\"request_trigger\":0,\"first_display_ratio\":\"1:1\","
                + "\"page_display_ratio\":\"1:1\",\"page_limit\":10,\"request_period\":3600,\"base_init_period\":0,\"use_feed\":" + feedEnabled + "},"
                + "\"campaigns\":["
                + imageCampaign(1001, "Pet food: two bags for one", true, UNLOCK_POINTS, LANDING_POINTS, "ffa040", 0)
                // Contents of a channel the device unfollowed are not handed out.
                + (unfollowed(71) ? "" : "," + webCampaign(1002, "Ten tips for a happy cat", 1, 0, 71))
                + (unfollowed(72) ? "" : "," + imageCampaign(1003, "Dog park opens Sunday", false, 1, 0, "40a0ff", 72))
                + (cardView ? "," + cardViewCampaign() : "")
                + "]}";
    }

    private boolean unfollowed(long channel) {
        return java.util.Arrays.asList(unfollowedChannels.split(",")).contains(String.valueOf(channel));
    }

    /** The channel a content belongs to (none for 0). */
    private static String channel(long channel) {
        return channel == 0 ? "" : ",\"channel\":{\"id\":" + channel + ",\"name\":\"" + CHANNELS.get(String.valueOf(channel)) + "\"}";
    }

    /** A content whose landing page opens in the card view; its landing points come once the page was seen long enough. */
    private String cardViewCampaign() {
        long id = CARD_VIEW_ID;
        return "{" + common(id, "Grooming a long-haired cat", false)
                + ",\"unlock_reward\":1,\"landing_reward\":" + CARD_VIEW_POINTS + ",\"base_reward\":0"
                + ",\"meta\":{\"landing_page_duration\":\"" + CARD_VIEW_SECONDS + "\"},\"clean_mode\":0"
                + ",\"source_url\":\"" + root + "landing/" + id + "\""
                + ",\"creative\":{\"type\":\"IMAGE\",\"filterable\":true,\"image\":\"" + root + "img/a0c060.png\""
                + ",\"click_url\":\"" + root + "landing/" + id + "\",\"landing_type\":\"cardview\"}}";
    }

    private String common(long id, String name, boolean isAd) {
        return "\"id\":" + id + ",\"name\":\"" + name + "\",\"is_ad\":" + isAd
                + ",\"started_at\":0,\"ended_at\":4102444800"
                + ",\"slot\":\"0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23\""
                + ",\"ipu\":0,\"tipu\":0,\"dipu\":0,\"first_display_weight\":1,\"first_display_priority\":" + id
                + ",\"impression_urls\":[\"" + root + "track/imp/" + id + "?session=__session_id__&place=__place__\"]"
                + ",\"click_beacons\":[\"" + root + "track/click/" + id + "\"]";
    }

    private String imageCampaign(long id, String name, boolean isAd, int unlock, int landing, String color, long channel) {
        return "{" + common(id, name, isAd)
                + ",\"unlock_reward\":" + unlock + ",\"landing_reward\":" + landing + ",\"base_reward\":0" + channel(channel)
                + ",\"creative\":{\"type\":\"IMAGE\",\"filterable\":true,\"image\":\"" + root + "img/" + color + ".png\""
                + ",\"click_url\":\"" + root + "landing/" + id + "\",\"landing_type\":\"1\"}}";
    }

    private String webCampaign(long id, String name, int unlock, int landing, long channel) {
        String html = "<html><body style='background:#80c080'><h1>" + name + "</h1></body></html>";
        return "{" + common(id, name, false)
                + ",\"unlock_reward\":" + unlock + ",\"landing_reward\":" + landing + ",\"base_reward\":0" + channel(channel)
                + ",\"creative\":{\"type\":\"HTML\",\"filterable\":true,\"html\":\"" + html + "\",\"size_type\":\"FULLSCREEN\""
                + ",\"click_url\":\"" + root + "landing/" + id + "\",\"landing_type\":\"1\"}}";
    }

    /** An ad campaign of a kind (of KINDS); its texts and images name the kind. */
    private String kindCampaign(String kind) {
        long id = kindId(kind);
        String type = kind.contains(":") ? kind.substring(0, kind.indexOf(':')) : kind;
        String network = kind.contains(":") ? kind.substring(kind.indexOf(':') + 1) : "";
        String creative;
        if (type.equals("NATIVE")) {
            creative = "\"title\":\"Native ad " + id + "\",\"description\":\"A native ad of the stand-in server\""
                    + ",\"image_url\":\"" + root + "img/60c0a0.png\",\"icon_url\":\"" + root + "img/a060c0.png\""
                    + ",\"width\":1200,\"height\":627,\"background\":\"#203040\""
                    + ",\"click_url\":\"" + root + "landing/" + id + "\",\"landing_type\":\"overlay\"";
        } else if (type.equals("SDK")) {
            // The placement is the network's unit (a number for myTarget's slots); the stand-in SDKs make an ad of it.
            String placement = network.equals("MYTARGET") ? String.valueOf(id) : network.toLowerCase() + "-" + id;
            creative = "\"network\":\"" + network + "\",\"placement_id\":\"" + placement + "\""
                    + ",\"publisher_id\":\"pub-" + id + "\",\"referrer_url\":\"" + root + "landing/" + id + "\""
                    + ",\"background\":\"" + root + "img/304050.png\",\"bg_url\":\"" + root + "img/304050.png\""
                    + ",\"lifetime\":3600,\"period\":0";
        } else if (type.equals("BANNER_SDK")) {
            creative = "\"network\":\"" + network + "\",\"id\":\"banner-" + id + "\",\"placement_id\":\"banner-" + id + "\""
                    + ",\"background\":\"" + root + "img/405060.png\"";
        } else {
            // VIDEO and VAST: the click asks the video endpoints (below) for the play's parameters.
            creative = "\"click_url\":\"" + root + "video/click/" + id + "\",\"autoplay\":1"
                    + ",\"template_type\":\"LANDSCAPE\",\"short_action_description\":\"Watch to earn points\""
                    + ",\"description\":\"A video ad of the stand-in server\",\"landing_type\":\"overlay\"";
            if (type.equals("VIDEO")) {
                creative += ",\"icon_name\":\"Video ad " + id + "\",\"icon\":\"" + root + "img/c06060.png\""
                        + ",\"streaming_video_url\":\"" + root + "media/" + id + ".mp4\""
                        + ",\"overlay_image_url\":\"" + root + "img/6060c0.png\"";
            } else {
                creative += ",\"title\":\"VAST ad " + id + "\",\"icon_url\":\"" + root + "img/c0c060.png\""
                        + ",\"thumbnail_url\":\"" + root + "img/60c0c0.png\",\"adnetwork_campaign_id\":\"vast-" + id + "\""
                        + ",\"vast_tag\":\"<VAST version='3.0'><Ad id='" + id + "'><InLine><Creatives><Creative><Linear>"
                        + "<Duration>00:00:10</Duration><MediaFiles><MediaFile type='video/mp4'>" + root + "media/" + id + ".mp4"
                        + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>\""
                        + ",\"vast_click_through\":\"" + root + "landing/" + id + "\""
                        + ",\"vast_click_trackings\":[\"" + root + "track/vast-click/" + id + "\"]";
            }
        }
        boolean video = type.equals("VIDEO") || type.equals("VAST");
        return "{" + common(id, kind + " campaign", true)
                + ",\"unlock_reward\":" + KIND_UNLOCK_POINTS + ",\"landing_reward\":" + (video ? 0 : KIND_LANDING_POINTS)
                + ",\"action_reward\":" + (video ? KIND_LANDING_POINTS : 0) + ",\"base_reward\":0"
                + ",\"creative\":{\"type\":\"" + type + "\",\"call_to_action\":\"Open " + id + "\"," + creative + "}}";
    }

    /**
     * The video endpoints: the click answers a play's parameters (a direct video's or a VAST ad's), the
     * postback confirms the watch, the play time is taken as reported.
     */
    private String video(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("click/") && id.equals(String.valueOf(kindId("VAST")))) {
            return "{\"code\":200,\"minimum_time\":{\"type\":\"time\",\"value\":" + VIDEO_MINIMUM_SECONDS + "}"
                    + ",\"final_landing_beacon\":\"" + root + "track/final/" + id + "\""
                    + ",\"postback_url\":\"" + root + "video/postback/" + id + "\",\"session_id\":\"session-" + id + "\""
                    + ",\"visible_final\":false}";
        }
        if (path.startsWith("click/")) {
            return "{\"code\":200,\"rawDataClickId\":\"click-" + id + "\",\"lineitemId\":\"line-" + id + "\""
                    + ",\"unitId\":\"unit-" + id + "\",\"playtimeUrl\":\"" + root + "video/playtime/" + id + "\""
                    + ",\"landingUrl\":\"" + root + "landing/" + id + "\",\"postbackUrl\":\"" + root + "video/postback/" + id + "\""
                    + ",\"videoId\":\"video-" + id + "\",\"sessionId\":\"session-" + id + "\""
                    + ",\"minimumTime\":" + VIDEO_MINIMUM_SECONDS + ",\"visible_final\":false}";
        }
        if (path.startsWith("postback/")) {
            return "{\"status\":\"ok\"}";
        }
        return "{}";
    }

    /**
     * The ads of the creative types asked (types, e.g. {"NATIVE":null,"SDK":["ADMOB"]}), at most size of them:
     * the kinds' campaigns, else two image ads and a native one, with an ad after every three of the feed's
     * contents (feedRatio), so that its five stories make room for one.
     */
    private String ads(String types, String size) {
        List<String> ads = new ArrayList<>();
        for (String kind : kinds) {
            // The kinds' campaigns as ads: their trackers under the ads' names.
            if (asked(types, kind)) {
                ads.add(kindCampaign(kind).replace("\"impression_urls\"", "\"impression_trackers\"").replace("\"click_beacons\"", "\"click_trackers\""));
            }
        }
        if (kinds.isEmpty()) {
            String[][] usual = {{"2001", "IMAGE", "Treats for every pet", "c06040"}, {"2002", "IMAGE", "New aquarium kits", "4060c0"},
                    {"2003", "NATIVE", "Cat trees on sale", "a06040"}};
            for (String[] ad : usual) {
                if (asked(types, ad[1])) {
                    ads.add(ad(Integer.parseInt(ad[0]), ad[1], ad[2], ad[3]));
                }
            }
        }
        int most = isEmpty(size) ? ads.size() : Math.min(ads.size(), Integer.parseInt(size));
        return "{\"code\":\"0\",\"result\":{\"settings\":{\"webUserAgent\":\"StandIn\"" + (kinds.isEmpty() ? ",\"feedRatio\":\"1:3\"" : "")
                + "},\"ads\":[" + String.join(",", ads.subList(0, most)) + "]}}";
    }

    /**
     * Whether the types asked take a kind (of KINDS: a creative type, for ad networks with the network): its
     * type is a key of them (BANNER_SDK's is BANNER) and an SDK ad's network is in the SDK key's list. The
     * video kinds, which no place names in its types, go to every place.
     */
    private static boolean asked(String types, String kind) {
        String type = kind.contains(":") ? kind.substring(0, kind.indexOf(':')) : kind;
        String network = kind.substring(kind.indexOf(':') + 1);
        if (types == null || type.equals("VIDEO") || type.equals("VAST")) {
            return true;
        }
        return types.contains("\"" + (type.equals("BANNER_SDK") ? "BANNER" : type) + "\"")
                && (!type.equals("SDK") || types.contains("\"" + network + "\""));
    }

    /** An ad of a creative type (IMAGE or NATIVE: a native one has its texts, icon and size too). */
    private String ad(int id, String type, String title, String color) {
        return "{\"id\":" + id + ",\"call_to_action\":\"Open\",\"payload\":\"p" + id + "\""
                + ",\"unlock_reward\":" + UNLOCK_POINTS + ",\"landing_reward\":" + LANDING_POINTS
                + ",\"impression_trackers\":[\"" + root + "track/imp/" + id + "?session=__session_id__&place=__place__\"]"
                + ",\"click_trackers\":[\"" + root + "track/click/" + id + "\"]"
                + ",\"creative\":{\"type\":\"" + type + "\",\"image_url\":\"" + root + "img/" + color + ".png\""
                + (type.equals("NATIVE") ? ",\"description\":\"" + title + " at the pet shop\",\"call_to_action\":\"Open\""
                        + ",\"icon_url\":\"" + root + "img/" + color + ".png\",\"width\":1200,\"height\":627" : "")
                + ",\"click_url\":\"" + root + "landing/" + id + "\",\"landing_type\":\"1\",\"title\":\"" + title + "\"}}";
    }

    /** The arcade's games page: it shows what the app's bridge tells it and calls it back. */
    private static String arcadePage() {
        return "<html><body><h1>Arcade</h1><p id='who'></p>"
                + "<button onclick='BuzzArcadeInterface.outGame()'>Leave game</button>"
                + "<button onclick='BuzzArcadeInterface.close()'>Close</button>"
                + "<script>var b=window.BuzzArcadeInterface;document.getElementById('who').textContent="
                + "'app '+b.getAppId()+', user '+b.getUserId()+', language '+b.getLanguage();</script>"
                + "</body></html>";
    }

    /** The arcade's ads (place type 0): one native ad per unit. */
    private String arcadeAds(String unitId) {
        int id = 2100 + Math.abs(String.valueOf(unitId).hashCode() % 100);
        return "{\"code\":\"0\",\"result\":{\"settings\":{},\"ads\":[{\"id\":" + id
                + ",\"call_to_action\":\"Play\",\"payload\":\"p" + id + "\""
                + ",\"impression_trackers\":[\"" + root + "track/imp/" + id + "\"]"
                + ",\"click_trackers\":[\"" + root + "track/click/" + id + "\"]"
                + ",\"creative\":{\"type\":\"NATIVE\",\"title\":\"Pet games club\",\"description\":\"New games every week\""
                + ",\"call_to_action\":\"Play\",\"image_url\":\"" + root + "img/60a0c0.png\""
                + ",\"icon_url\":\"" + root + "img/c0a060.png\""
                + ",\"click_url\":\"" + root + "landing/" + id + "\",\"landing_type\":\"1\"}}]}}";
    }

    /**
     * The contents asked for: by ids (bookmarks), else the videos (landing_types given) or the others, of a
     * channel (channel_id) or a category (category_id), without the filtered channels (filter_channel_ids);
     * the feed (place_type 3) gets the page its query key names.
     */
    private String articles(Map<String, String> params) {
        // A session key the server did not hand out (v3/device) is refused with code 100.
        if (!isEmpty(params.get("session_key")) && !SESSION_KEY.equals(params.get("session_key"))) {
            return "{\"code\":\"100\",\"result\":{}}";
        }
        List<String> ids = params.containsKey("ids") ? java.util.Arrays.asList(params.get("ids").split(",")) : null;
        List<String> filtered = java.util.Arrays.asList(String.valueOf(params.get("filter_channel_ids")).split(","));
        boolean videos = !isEmpty(params.get("landing_types"));
        List<Object[]> matching = new ArrayList<>();
        for (Object[] content : CONTENTS) {
            String channel = String.valueOf(content[3]);
            if (ids != null ? ids.contains(String.valueOf(content[0]))
                    : (Boolean) content[4] == videos && !filtered.contains(channel)
                    && (isEmpty(params.get("channel_id")) || params.get("channel_id").equals(channel))
                    && (isEmpty(params.get("category_id")) || params.get("category_id").equals(categoryOf(channel)))) {
                matching.add(content);
            }
        }
        // The query is named by what it asks (its filter too); an empty parameter names it as an absent one does.
        String query = (videos ? "v" : "a") + named(params, "channel_id") + "-" + named(params, "category_id")
                + "-" + named(params, "filter_channel_ids");
        String queryKey = String.valueOf(params.get("query_key"));
        int page = "3".equals(params.get("place_type")) && queryKey.endsWith("/" + query)
                ? Integer.parseInt(queryKey.substring(1, queryKey.indexOf('/'))) : 0;
        StringBuilder articles = new StringBuilder();
        for (Object[] content : ids != null ? matching
                : matching.subList(Math.min(page * FEED_PAGE_SIZE, matching.size()), Math.min((page + 1) * FEED_PAGE_SIZE, matching.size()))) {
            articles.append(articles.length() == 0 ? "" : ",").append(article(content));
        }
        return "{\"code\":\"0\",\"result\":{\"query_key\":\"q" + (page + 1) + "/" + query + "\",\"articles\":[" + articles + "]}}";
    }

    private String article(Object[] content) {
        int id = (Integer) content[0];
        String title = (String) content[1];
        String color = (String) content[2];
        boolean video = (Boolean) content[4];
        return "{\"id\":" + id + ",\"name\":\"" + title + "\",\"is_ad\":false,\"created_at\":" + (1700000000 + id)
                + ",\"ad_report_data\":\"content-" + id + "\""
                + ",\"impression_trackers\":[\"" + root + "track/imp/" + id + "?session=__session_id__&place=__place__\"]"
                + ",\"click_trackers\":[\"" + root + "track/click/" + id + "\"]"
                + ",\"source_url\":\"" + root + "landing/" + id + "\",\"clean_mode\":0"
                + ",\"channel\":" + feedChannel((Integer) content[3])
                + ",\"creative\":{\"type\":\"NATIVE\",\"title\":\"" + title + "\",\"description\":\"" + title + "\""
                + ",\"image_url\":\"" + root + "img/" + color + ".png\",\"icon_url\":\"" + root + "img/" + color + ".png\""
                + ",\"width\":1200,\"height\":627"
                + ",\"click_url\":\"" + root + "landing/" + id + "\",\"landing_type\":\"" + (video ? "2" : "1") + "\""
                // A report hides a story (not a video) for good: its creative is filterable.
                + (video ? ",\"video_id\":\"video-" + id + "\"" : ",\"filterable\":true") + "}}";
    }

    /** A channel as the feed reads it, with its icon and category. */
    private String feedChannel(int id) {
        return "{\"id\":" + id + ",\"name\":\"" + CHANNELS.get(String.valueOf(id)) + "\",\"icon_url\":\"" + root + "img/channel-" + id
                + ".png\",\"category\":\"" + categoryOf(String.valueOf(id)) + "\"}";
    }

    /** The category of a channel: the one at its place in CATEGORIES. */
    private static String categoryOf(String channel) {
        int index = new ArrayList<>(CHANNELS.keySet()).indexOf(channel);
        return index < 0 ? "" : new ArrayList<>(CATEGORIES.keySet()).get(index);
    }

    private static String named(Map<String, String> params, String key) {
        return isEmpty(params.get(key)) ? "" : params.get(key);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** A string field of a flat JSON object, e.g. "unfollow" of {"follow":"","unfollow":"72"}; "" when absent. */
    private static String jsonString(String json, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(String.valueOf(json));
        return m.find() ? m.group(1) : "";
    }

    private static int colorOf(String name) {
        try {
            return Integer.parseInt(name, 16) & 0xffffff;
        } catch (NumberFormatException e) {
            return (name.hashCode() & 0x7f7f7f) + 0x404040;
        }
    }

    /** A 32x32 PNG of one colour. */
    static byte[] solidPng(int rgb) throws IOException {
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write((value >>> 24) & 0xff);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
