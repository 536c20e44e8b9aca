// Stands in for the media server's Wi-Fi card service: the cards on an account, each card's upload queue
// (priority list) with stop and submit, the heartbeat poll (1 while the card has been heard lately), and the
// upload status (uploading, converting, completed) of the shots a card sends. A card posts its queue as the app
// does (status=submit with file_list), reads it from the card list and sends shots through the upload endpoint;
// its own requests carry its card_id and no user, and act on the account that added it.
package mediaserver;

import static mediaserver.MediaServer.m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mediaserver.MediaServer.Handler;
import mediaserver.MediaServer.Raw;
import mediaserver.MediaServer.Req;
import mediaserver.Store.Account;
import mediaserver.Store.Shot;

final class Cards {

    static final class Item {
        String title;
        long size;
        int pause, type;
        String modified = "", added;
    }

    static final class Card {
        String id;
        String status = "init"; // init: uploading; stopped: the queue may be changed; then submit
        long heard; // when the server last heard from the card: any request of its own
        Account owner; // the account that added the card
        final List<Item> queue = new ArrayList<>();
    }

    static final Map<String, Card> cards = new HashMap<>();
    /** A card heard from within this window is online (heartbeat 1). */
    static final long HEARD_WINDOW = 5 * 60 * 1000;
    /** A video converts in this time after the status poll that first finds it converting. */
    static final long CONVERT_MS = 5000;

    static void routes(Map<String, Handler> r) {
        r.put("/apps/ING_CLOUD_UPDATE_CARD_INFO.php", Cards::update);
        r.put("/apps/ING_CLOUD_DOWNLOAD_LIST_REQUEST_NEW.php", Cards::list);
        r.put("/apps/ING_CLOUD_UPLOAD_LIST_REQUEST_NEW.php", Cards::queue);
        r.put("/apps/ING_CLOUD_UPLOAD_STATUS_NEW_v2.php", Cards::status);
    }

    /** card_id holds the account's whole list of card ids, comma separated. */
    static Object update(Req r) {
        Account a = Store.user(r);
        if (a == null) return m("status", "Error", "error", "Unknown user");
        a.cards.clear();
        for (String id : r.opt("card_id").split(","))
            if (!id.trim().isEmpty() && !a.cards.contains(id.trim())) {
                a.cards.add(id.trim());
                cards.computeIfAbsent(id.trim(), k -> {
                    Card c = new Card();
                    c.id = k;
                    return c;
                }).owner = a;
            }
        return m("status", "Success", "error", "");
    }

    static Card card(Account a, String id) {
        return a == null || !a.cards.contains(id.trim()) ? null : cards.get(id.trim());
    }

    /** The user's account, or for a card's own request (card_id, no user) the account that added the card; the card
     *  is then heard. */
    static Account sender(Req r) {
        if (r.get("user_global_id") != null) return Store.user(r);
        Card c = cards.get(r.opt("card_id").trim());
        if (c == null || c.owner == null || !c.owner.cards.contains(c.id)) return null;
        c.heard = System.currentTimeMillis();
        return c.owner;
    }

    /** status=HB: each card's heartbeat and state; otherwise the cards with their queues. */
    static Object list(Req r) {
        Account a = sender(r);
        if (a == null) return m("error", "Unknown user", "status", "Error", "cards", List.of());
        boolean hb = "HB".equals(r.get("status"));
        List<Object> out = new ArrayList<>();
        for (String id : a.cards) {
            Card c = cards.get(id);
            int heartbeat = System.currentTimeMillis() - c.heard < HEARD_WINDOW ? 1 : 0;
            Map<String, Object> j = m("card_id", c.id, "heartbeat", heartbeat, "status", c.status);
            if (!hb) {
                List<Object> files = new ArrayList<>();
                for (Item i : c.queue)
                    files.add(m("content_type", i.type, "last_modified_time", i.modified, "pause", i.pause,
                            "title", i.title, "total_size", i.size, "upload_time", i.added));
                j.put("file_list", files);
            }
            out.add(j);
        }
        return hb ? m("error", "", "cards", out) : m("error", "", "status", "Success", "cards", out);
    }

    /** status=stop halts the queue ("ok:stop"); status=submit sets its order and pauses and resumes it ("Ok"). */
    static Object queue(Req r) {
        Card c = card(sender(r), r.opt("card_id"));
        if (c == null) return Raw.text("error:unknown card");
        if ("stop".equals(r.get("status"))) {
            c.status = "stopped";
            return Raw.text("ok:stop");
        }
        if (!"submit".equals(r.get("status"))) return Raw.text("error:unknown status");
        String[] f = r.opt("file_list").split(",");
        List<Item> next = new ArrayList<>();
        for (int i = 0; i + 2 < f.length; i += 3) {
            Item it = null;
            for (Item x : c.queue) if (x.title.equals(f[i]) && String.valueOf(x.size).equals(f[i + 1].trim())) it = x;
            if (it == null) {
                it = new Item();
                it.title = f[i];
                it.type = f[i].toUpperCase().matches(".*\\.(MPG|MP4|WMV|MTS|MOV|3GP|AVI|MKV|M4V)") ? 0 : 1;
                it.added = Store.time(System.currentTimeMillis());
                it.size = Store.num(f[i + 1], -1);
                if (it.size < 0) return Raw.text("error:bad size");
            }
            it.pause = (int) Store.num(f[i + 2], 0);
            next.add(it);
        }
        c.queue.clear();
        c.queue.addAll(next);
        c.status = "init";
        return Raw.text("Ok");
    }

    /** A shot the card sent leaves its queue. */
    static void uploaded(Shot s) {
        Card c = cards.get(s.card);
        if (c != null) c.queue.removeIf(i -> i.title.equals(s.title) || s.title.endsWith("/" + i.title) || i.title.endsWith("/" + s.title));
    }

    /** state 0: the card's queue still uploading; 1: the videos it sent still converting (no preview yet); 2: the
     *  shots it sent, converted (one since removed into the trash has no preview). A video is converting at the
     *  status poll of its card that first finds it, and complete at a poll CONVERT_MS later or after. */
    static Object status(Req r) {
        Account a = Store.user(r);
        Card c = card(a, r.opt("card_id"));
        if (c == null) return m("error", "Unknown card", "status", "Error", "cards", List.of());
        List<Object> shots = new ArrayList<>();
        String state = r.opt("state");
        long now = System.currentTimeMillis();
        for (Shot s : Store.shots.values())
            if (c.id.equals(s.card) && s.type == 0 && s.foundConverting == 0) s.foundConverting = now;
        if (state.equals("0")) {
            int n = 0;
            for (Item i : c.queue)
                if (i.pause == 0)
                    shots.add(m("content_type", i.type, "current_size", 0, "description", "", "global_shot_id", 0,
                            "shot_id", 0, "title", i.title, "total_size", i.size, "upload_time", i.added, "splash", "",
                            "upload_id", ++n));
        } else if (state.equals("1") || state.equals("2")) {
            boolean converting = state.equals("1");
            List<Shot> sent = new ArrayList<>();
            for (Shot s : Store.shots.values())
                if (s.owner == a && c.id.equals(s.card) && (s.type == 0 && now - s.foundConverting < CONVERT_MS) == converting)
                    sent.add(0, s);
            for (Shot s : Store.page(sent, r.opt("page_number"), Store.PAGE)) {
                Map<String, Object> j = m("content_type", s.type, "current_size", (long) s.data.length, "description", s.description,
                        "global_shot_id", s.gsid(), "shot_id", s.id, "title", s.title, "total_size", (long) s.data.length,
                        "upload_time", Store.time(s.time), "splash", s.url("splash.jpg"), "location", s.location,
                        "tags", s.tags, "preview_medium", s.trashed || converting ? "" : s.type == 0 ? s.original() : s.url("preview.jpg"));
                if (converting) j.put("upload_id", s.id);
                shots.add(j);
            }
        } else return m("error", "Unknown state", "status", "Error", "cards", List.of());
        return m("error", "", "status", "Success", "cards", List.of(m("card_id", c.id, "shots", shots)));
    }
}
