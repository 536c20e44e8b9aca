// Stands in for the media server's accounts, shots, albums and notifications: register, log in by password
// or access token, profile, social account lookup, upload, file view, edit, trash, links by e-mail, album
// actions and invitations, notifications; also serves the shots' files (originals, previews, splash images).
package mediaserver;

import static mediaserver.MediaServer.m;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import mediaserver.MediaServer.Handler;
import mediaserver.MediaServer.Raw;
import mediaserver.MediaServer.Req;

final class Store {

    /** Album states; the app compares them with its strings active and inactive. */
    static final String ACTIVE = "active", INACTIVE = "inactive";
    /** The register status the app compares with its string success_. */
    static final String REGISTERED = "success";
    static final String BASE = "https://www.media-service.example";
    static final int PAGE = 20;
    static final float SPACE_MB = 1000;
    static final String OVER_SPACE = "Over space limit, please remove some files and upload again";

    static final class Account {
        long gid;
        String email, password, first = "", last = "", accessToken, device = "";
        final List<Notice> notices = new ArrayList<>();
        final List<String> cards = new ArrayList<>();

        String name() {
            String n = (first + " " + last).trim();
            return n.isEmpty() ? email : n;
        }

        String avatar() {
            return BASE + "/avatars/" + gid + ".png";
        }
    }

    static final class Shot {
        int id;
        Account owner;
        String title, description = "", location = "", tags = "", ext, lastmod, card = "";
        int type;
        byte[] data, splash, preview;
        long time, sharedAt, sold;
        boolean trashed, shared;
        Map<String, Object> market;
        final Set<Long> fans = new LinkedHashSet<>(), favs = new LinkedHashSet<>();
        int views;
        final List<Square.Comment> comments = new ArrayList<>();
        final List<String> reports = new ArrayList<>(), links = new ArrayList<>();
        String memo = "";
        long foundConverting; // a video a card sent: when a status poll first found it converting (Cards.status)

        long gsid() {
            return 700000000000L + id;
        }

        String url(String kind) {
            return BASE + "/files/" + id + "/" + kind;
        }

        String original() {
            return url("original." + ext);
        }
    }

    /** An album member: keyed by global id once joined (level 16), by e-mail while invited (level 0). */
    record Member(String id, String name, int level) {
    }

    static final class Album {
        int id;
        Account owner;
        String title, description = "", tags = "", status = ACTIVE;
        long time;
        final List<Integer> shots = new ArrayList<>();
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    static final class Notice {
        long id, time;
        int type;
        String contents;
        Map<String, Object> args;
        boolean read;
    }

    static final Map<String, Account> accounts = new LinkedHashMap<>(), social = new HashMap<>(), tokens = new HashMap<>();
    static final Map<Long, Account> byGid = new HashMap<>();
    static final Map<Integer, Shot> shots = new LinkedHashMap<>();
    static final Map<Integer, Album> albums = new LinkedHashMap<>();
    static long nextGid = 100000000001L, nextNotice = 1;
    static int nextShot = 1, nextAlbum = 1;

    static void clear() {
        accounts.clear();
        social.clear();
        tokens.clear();
        byGid.clear();
        shots.clear();
        albums.clear();
        Cards.cards.clear();
        nextGid = 100000000001L;
        nextNotice = nextShot = nextAlbum = Square.nextComment = 1;
    }

    static void routes(Map<String, Handler> r) {
        r.put("/ING_CLOUD_USER_REGISTER", Store::register);
        r.put("/apps/ING_CLOUD_USER_LOGIN_NEW.php", Store::login);
        r.put("/apps/ING_CLOUD_PROFILE_REQUEST.php", Store::profile);
        r.put("/ING_CLOUD_GET_CS_ACCOUNT_BY_SOCIAL_MEDIA", Store::socialAccount);
        r.put("/ING_CLOUD_UPLOAD_SHOT_NEW_v3", Store::upload);
        r.put("/apps/ING_CLOUD_PR_GET_SHOTS_BY_ALBUM_ID.php", Store::shotsOf);
        r.put("/apps/ING_CLOUD_PR_GET_SHOT_BY_SHOT_ID.php", Store::shotById);
        r.put("/apps/ING_CLOUD_PR_SAVE_UPDATE_ALBUM_SHOTS.php", Store::editShots);
        r.put("/ING_CLOUD_PR_DELETE_RESTORE_ITEM", Store::trash);
        r.put("/ING_CLOUD_PR_INSERT_DELETE_SHOT_LINKS", Store::links);
        r.put("/apps/ING_CLOUD_PR_GET_ALL_ALBUMS_NEW.php", Store::albumList);
        r.put("/ING_CLOUD_PR_SAVE_UPDATE_ALBUMS", Store::albumOptions);
        r.put("/ING_CLOUD_PR_JOIN_ALBUM", Store::join);
        r.put("/ING_CLOUD_PR_ADD_ITEM", Store::addItems);
        r.put("/ING_CLOUD_PR_GET_NOTIFICATIONS", Store::notifications);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String elapsed(long t) {
        long s = Math.max(0, (System.currentTimeMillis() - t) / 1000);
        return s < 60 ? s + " seconds" : s < 3600 ? s / 60 + " minutes" : s < 86400 ? s / 3600 + " hours" : s / 86400 + " days";
    }

    /** The number a field holds, or def when it holds none. */
    static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Account user(Req r) {
        return byGid.get(num(r.opt("user_global_id"), 0));
    }

    static Shot shot(String id) {
        return shots.get((int) num(id, 0));
    }

    static <T> List<T> page(List<T> all, String page, int size) {
        int p = (int) num(page, 0);
        if (p < 0) return all;
        return all.subList(Math.min(all.size(), p * size), Math.min(all.size(), (p + 1) * size));
    }

    // ---- accounts

    static Object register(Req r) {
        String email = r.opt("email").trim().toLowerCase(), error = "";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error = "Invalid email address";
        else if (r.opt("password").isEmpty()) error = "Password is required";
        else if (accounts.containsKey(email)) error = "This email is already registered";
        if (!error.isEmpty()) return m("status", "error", "error", error);
        Account a = newAccount(email, r.opt("given_name"), r.opt("family_name"));
        a.password = r.opt("password");
        return m("status", REGISTERED, "error", "");
    }

    static Account newAccount(String email, String first, String last) {
        Account a = new Account();
        a.gid = nextGid++;
        a.email = email;
        a.first = first;
        a.last = last;
        a.accessToken = UUID.randomUUID().toString().replace("-", "");
        accounts.put(email, a);
        byGid.put(a.gid, a);
        tokens.put(a.accessToken, a);
        for (Album al : albums.values()) // invitations sent to this address before it had an account
            if (al.members.containsKey(email)) invited(al.owner, al, a);
        return a;
    }

    static Object login(Req r) {
        Account a = accounts.get(r.opt("user_name").trim().toLowerCase());
        boolean ok = a != null && (r.get("access_token") != null ? a.accessToken.equals(r.get("access_token"))
                : a.password != null && a.password.equals(r.get("password")));
        if (!ok) return m("error", "Incorrect email or password", "user", null);
        a.device = r.opt("device_token");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return m("error", "", "user", m("access_token", a.accessToken, "buysell", "0",
                "token", token, "user_global_id", String.valueOf(a.gid), "user_name", a.email));
    }

    static Object profile(Req r) {
        Account a = user(r);
        if (a == null) return m("status", "Error", "error", "Unknown user");
        return m("status", "Success", "error", "", "user", m("allocated_space", String.valueOf(SPACE_MB),
                "avatar", a.avatar(), "first_name", a.first, "last_name", a.last, "notification_email", a.email,
                "used_space", String.valueOf(usedMb(a)), "user_global_id", String.valueOf(a.gid),
                "mobile_phone_number", ""));
    }

    static float usedMb(Account a) {
        long bytes = 0;
        for (Shot s : shots.values()) if (s.owner == a && !s.trashed) bytes += s.data.length;
        return Math.round(bytes / 10485.76f) / 100f;
    }

    /** Finds (or, on a first sign-in, makes) the account of a Facebook or Google+ account. */
    static Object socialAccount(Req r) {
        String email = r.opt("social_account").trim().toLowerCase(), key = r.opt("social_media") + ":" + email;
        if (email.isEmpty()) return m("access_token", "", "username", "", "status", "Error");
        Account a = social.get(key);
        if (a == null) a = accounts.get(email);
        if (a == null) a = newAccount(email, r.opt("first_name"), r.opt("last_name"));
        social.put(key, a);
        a.device = r.opt("device_token");
        return m("access_token", a.accessToken, "username", a.email, "status", "Success");
    }

    static Object avatar(Req r) throws Exception {
        Account a = byGid.get(num(r.path.substring("/avatars/".length()).replace(".png", ""), 0));
        if (a == null) return new Raw(404, "text/plain", new byte[0]);
        return new Raw(200, "image/png", solid(96, 96, new Color(Color.HSBtoRGB((a.gid % 12) / 12f, 0.5f, 0.8f)), "png"));
    }

    // ---- shots

    static Object upload(Req r) throws Exception {
        Account a = Cards.sender(r);
        byte[] data = r.files.get("upfile");
        String[] info = r.opt("XML_info").split(",");
        String title = info[0].isEmpty() && data != null ? r.fileNames.get("upfile") : info[0];
        Map<String, Object> file = m("content_type", 1, "global_shot_id", 0, "lastmoddate", info.length > 2 ? info[2] : "",
                "msg", "", "shot_ids", "", "splash", "", "title", title, "total_size_in_bytes", data == null ? "0" : String.valueOf(data.length));
        List<Object> files = new ArrayList<>();
        files.add(file);
        if (a == null || data == null) {
            file.put("msg", a == null ? "Unknown user" : "No file");
            return m("status", "Error", "files", files);
        }
        if (usedMb(a) + data.length / 1048576f > SPACE_MB) {
            file.put("msg", OVER_SPACE);
            return m("status", "Error", "files", files);
        }
        Shot s = new Shot();
        s.id = nextShot++;
        s.owner = a;
        s.title = title;
        s.data = data;
        s.ext = title.contains(".") ? title.substring(title.lastIndexOf('.') + 1) : "JPG";
        s.type = s.ext.toUpperCase().matches("MPG|MP4|WMV|MTS|MOV|3GP|AVI|MKV|M4V") ? 0 : 1;
        s.lastmod = (String) file.get("lastmoddate");
        s.time = System.currentTimeMillis();
        s.card = r.opt("card_id");
        shots.put(s.id, s);
        if (!s.card.isEmpty()) Cards.uploaded(s);
        // a video's splash comes from its conversion, after this reply: the app asks for it by title, size and date
        file.putAll(m("content_type", s.type, "global_shot_id", s.gsid(), "msg", "Upload successful",
                "shot_ids", String.valueOf(s.id), "splash", s.type == 0 ? "" : s.url("splash.jpg")));
        return m("status", "Success", "files", files);
    }

    /** The shot as the file view and album detail read it. */
    static Map<String, Object> shotJson(Shot s) {
        List<Object> in = new ArrayList<>();
        Map<String, Object> master = m("album_id", 0, "title", "");
        for (Album al : albums.values())
            if (al.shots.contains(s.id)) {
                in.add(m("album_id", al.id, "title", al.title));
                if (in.size() == 1) master = m("album_id", al.id, "title", al.title);
            }
        return m("affliation", "", "camera_model", "", "capture_date", s.lastmod, "content_type", s.type,
                "description", s.description, "global_shot_id", s.gsid(), "journalist_id", "", "location", s.location,
                "market_info", s.market == null ? "" : s.market, "public_square_info", m("is_shared_to_public_square", s.shared),
                "original_clip", s.original(), "preview", s.url("preview.jpg"),
                "preview_medium", s.type == 0 ? s.original() : s.url("preview.jpg"), "selling", s.market == null ? 0 : 1,
                "shot_id", s.id, "splash", s.url("splash.jpg"), "tags", s.tags, "title", s.title,
                "total_size", (long) s.data.length, "upload_time", time(s.time), "master_album", master, "albums", in);
    }

    static boolean sees(Account a, Album al) {
        Member me = al.members.get(String.valueOf(a.gid));
        return al.owner == a || me != null && me.level() == 16;
    }

    /** All of the user's shots (file view) or, with album_id, one album's shots; newest first, paged. */
    static Object shotsOf(Req r) {
        Account a = user(r);
        if (a == null) return m("error", "Unknown user", "status", "Error", "shots", List.of());
        List<Shot> list = new ArrayList<>();
        if (r.get("album_id") == null) {
            for (Shot s : shots.values()) if (s.owner == a && !s.trashed) list.add(0, s);
        } else {
            Album al = album(r.opt("album_id"));
            if (al == null || !sees(a, al)) return m("error", "Album not found", "status", "Error", "shots", List.of());
            for (int id : al.shots) if (!shots.get(id).trashed) list.add(0, shots.get(id));
        }
        List<Object> out = new ArrayList<>();
        for (Shot s : page(list, r.opt("page_number"), PAGE)) out.add(shotJson(s));
        return m("error", "", "status", "Success", "shots", out);
    }

    /** One shot by shot_id, or the user's shots matching title, size and date (upload follow-up). */
    static Object shotById(Req r) {
        Account a = user(r);
        List<Object> out = new ArrayList<>();
        if (r.get("shots_in_json") != null) {
            for (Map<String, String> want : MediaServer.shots(r.get("shots_in_json"))) {
                for (Shot s : shots.values())
                    if (s.owner == a && !s.trashed && s.title.equals(want.get("title"))
                            && String.valueOf(s.data.length).equals(want.get("total_size_in_bytes"))
                            && (want.get("lastmoddate") == null || s.lastmod.equals(want.get("lastmoddate"))))
                        out.add(shotJson(s));
            }
            return m("status", "Success", "error", "", "shots", out);
        }
        Shot s = shot(r.opt("shot_id"));
        if (a == null || s == null || s.trashed || !visible(a, s)) return m("status", "Error", "error", "Shot not found");
        out.add(shotJson(s));
        return m("status", "Success", "error", "", "shots", out);
    }

    static boolean visible(Account a, Shot s) {
        if (s.owner == a || s.shared) return true;
        for (Album al : albums.values()) if (al.shots.contains(s.id) && sees(a, al)) return true;
        return false;
    }

    static Object editShots(Req r) {
        Account a = user(r);
        int n = 0;
        for (Map<String, String> e : MediaServer.shots(r.opt("shots_in_json"))) {
            Shot s = shot(String.valueOf(e.get("shot_id")));
            if (s == null || s.owner != a) continue;
            s.title = e.getOrDefault("title", s.title);
            s.description = e.getOrDefault("description", s.description);
            s.location = e.getOrDefault("location", s.location);
            s.tags = e.getOrDefault("tags", s.tags);
            n++;
        }
        return n > 0 ? m("status", "Success", "error", "") : m("status", "Error", "error", "No shot of yours to edit");
    }

    /** action=delete moves the user's own shots to the trash: they leave the file view, albums and square. */
    static Object trash(Req r) {
        Account a = user(r);
        if (!"delete".equals(r.get("action"))) return m("status", "Error", "error", "Unknown action");
        int n = 0;
        for (String id : r.opt("shot_ids").split(",")) {
            Shot s = shot(id);
            if (s != null && s.owner == a && !s.trashed) {
                s.trashed = true;
                n++;
            }
        }
        return n > 0 ? m("status", "Success", "error", "") : m("status", "Error", "error", "No shot of yours to delete");
    }

    /** Records a link to the shot for each e-mail address (nothing is mailed from here). */
    static Object links(Req r) {
        Account a = user(r);
        Shot s = shot(r.opt("shot_id"));
        if (a == null || s == null || !visible(a, s)) return m("state", "error", "msg", "Shot not found");
        if (!"create".equals(r.get("action"))) return m("state", "error", "msg", "Unknown action");
        int n = 0;
        for (String e : r.opt("user_emails").split("[,;\\s]+"))
            if (e.contains("@") && !s.links.contains(e.toLowerCase())) {
                s.links.add(e.toLowerCase());
                n++;
            }
        return n > 0 ? m("state", "success", "msg", "Link sent to " + n + " address(es)") : m("state", "error", "msg", "No e-mail address");
    }

    /** Originals, previews and splash images: /files/{shot id}/{original.ext|preview.jpg|splash.jpg}. */
    static Object file(Req r) throws Exception {
        String[] p = r.path.split("/");
        Shot s = p.length == 4 ? shot(p[2]) : null;
        if (s == null || s.trashed) return new Raw(404, "text/plain", new byte[0]);
        if (p[3].startsWith("original.")) return new Raw(200, s.type == 0 ? "video/" + s.ext.toLowerCase() : "image/" + s.ext.toLowerCase(), s.data);
        boolean small = p[3].equals("splash.jpg");
        if (!small && !p[3].equals("preview.jpg")) return new Raw(404, "text/plain", new byte[0]);
        if (small && s.splash == null) s.splash = scaled(s, 240);
        if (!small && s.preview == null) s.preview = scaled(s, 1024);
        return new Raw(200, "image/jpeg", small ? s.splash : s.preview);
    }

    /** The photo scaled to fit size, or a plain grey frame for a video or an image this JVM can't read. */
    static byte[] scaled(Shot s, int size) throws Exception {
        BufferedImage in = s.type == 1 ? ImageIO.read(new ByteArrayInputStream(s.data)) : null;
        if (in == null) return solid(size * 4 / 3 / 2, size / 2, Color.GRAY, "jpg");
        float k = Math.min(1f, size / (float) Math.max(in.getWidth(), in.getHeight()));
        BufferedImage out = new BufferedImage(Math.max(1, (int) (in.getWidth() * k)), Math.max(1, (int) (in.getHeight() * k)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(in, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", b);
        return b.toByteArray();
    }

    static byte[] solid(int w, int h, Color c, String format) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, format, b);
        return b.toByteArray();
    }

    // ---- albums

    static Album album(String id) {
        return albums.get((int) num(id, 0));
    }

    static Map<String, Object> albumJson(Album al) {
        List<Object> users = new ArrayList<>();
        users.add(m("access_level", 16, "user_global_id", String.valueOf(al.owner.gid), "user_name", al.owner.name()));
        for (Member u : al.members.values()) users.add(m("access_level", u.level(), "user_global_id", u.id(), "user_name", u.name()));
        List<Integer> live = new ArrayList<>();
        for (int id : al.shots) if (!shots.get(id).trashed) live.add(id);
        Map<String, Object> j = m("access_level", 16, "added_datetime", time(al.time), "album_id", al.id,
                "album_status", al.status, "description", al.description, "number_of_shots", live.size(), "tags", al.tags,
                "title", al.title);
        if (!live.isEmpty()) j.put("shot", shotJson(shots.get(live.get(live.size() - 1))));
        j.put("joined_users", users);
        return j;
    }

    static Object albumList(Req r) {
        Account a = user(r);
        if (a == null) return m("error", "Unknown user", "status", "Error", "albums", List.of());
        List<Object> out = new ArrayList<>();
        for (Album al : albums.values()) if (sees(a, al)) out.add(0, albumJson(al));
        return m("error", "", "status", "Success", "albums", out);
    }

    static Map<String, Object> state(boolean ok, Object msg) {
        return m("state", ok ? "success" : "error", "msg", msg);
    }

    /** Create, star, edit, invite, uninvite, decline, leave (with or without a copy) and delete, told apart by the fields. */
    static Object albumOptions(Req r) {
        Account a = user(r);
        if (a == null) return state(false, "Unknown user");
        if (r.get("album_id") == null) {
            if (r.opt("title").trim().isEmpty()) return state(false, "Title is required");
            Album al = newAlbum(a, r.opt("title").trim());
            return state(true, m("album", albumJson(al)));
        }
        Album al = album(r.opt("album_id"));
        if (al == null) return state(false, "Album not found");
        boolean owner = al.owner == a;
        List<String> actions = r.all("action");
        if (actions.contains("delete")) {
            if (!owner) return state(false, "Only the owner can delete an album");
            albums.remove(al.id);
            return state(true, "Album deleted");
        }
        if (actions.contains("manage_delete") || actions.contains("manage_unsync")) {
            if (owner) {
                int n = 0;
                for (String id : r.opt("userIds").split(","))
                    if (al.members.remove(id.trim().toLowerCase()) != null) n++;
                return n > 0 ? state(true, "Removed from the album") : state(false, "No such member");
            }
            Member me = al.members.remove(String.valueOf(a.gid));
            if (me == null) me = al.members.remove(a.email);
            if (me == null) return state(false, "You are not in this album");
            dropInvitation(a, al);
            Map<String, Object> out = state(true, me.level() == 16 ? "You left the album" : "Invitation declined");
            if (actions.contains("manage_unsync") && me.level() == 16) {
                Album copy = newAlbum(a, al.title);
                copy.description = al.description;
                copy.tags = al.tags;
                copy.shots.addAll(al.shots);
                out.put("albums", List.of(albumJson(copy)));
            }
            return out;
        }
        if (r.get("user_email") != null) return invite(a, al, r.opt("user_email").trim().toLowerCase());
        if (!owner) return state(false, "Only the owner can change this album");
        if (r.get("status") != null) {
            al.status = "1".equals(r.get("status")) ? ACTIVE : INACTIVE;
            return state(true, "Album is " + al.status);
        }
        if (r.get("description") != null || r.get("tags") != null) {
            if (!r.opt("title").trim().isEmpty()) al.title = r.opt("title").trim();
            al.description = r.opt("description");
            al.tags = r.opt("tags");
            return state(true, "Album saved");
        }
        return state(false, "Nothing to change");
    }

    static Album newAlbum(Account a, String title) {
        Album al = new Album();
        al.id = nextAlbum++;
        al.owner = a;
        al.title = title;
        al.time = System.currentTimeMillis();
        albums.put(al.id, al);
        return al;
    }

    /** The invited address becomes a waiting member; an account with that address gets a notification. */
    static Object invite(Account a, Album al, String email) {
        if (!sees(a, al)) return state(false, "You are not in this album");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return state(false, "Invalid email address");
        Account to = accounts.get(email);
        if (email.equals(a.email) || al.owner == to || al.members.containsKey(email)
                || to != null && al.members.containsKey(String.valueOf(to.gid)))
            return state(false, email + " is already in this album");
        al.members.put(email, new Member(email, email, 0));
        if (to != null) invited(a, al, to);
        return state(true, "Invitation sent to " + email);
    }

    static void invited(Account from, Album al, Account to) {
        notify(to, 5, from.name() + " invited you to the album " + al.title, m("user_avatar", from.avatar(),
                "album_id", String.valueOf(al.id), "user_email", to.email, "user_name", from.name(), "album", al.title,
                "user_global_id", from.gid));
    }

    static Object join(Req r) {
        Account a = user(r);
        Album al = album(r.opt("album_id"));
        if (a == null || al == null) return state(false, "Album not found");
        Member m = al.members.get(r.opt("user_email").trim().toLowerCase());
        if (m == null || !m.id().equals(a.email)) return state(false, "No invitation for you to this album");
        al.members.remove(m.id());
        al.members.put(String.valueOf(a.gid), new Member(String.valueOf(a.gid), a.name(), 16));
        dropInvitation(a, al);
        return state(true, "You joined " + al.title);
    }

    static void dropInvitation(Account a, Album al) {
        a.notices.removeIf(n -> n.type == 5 && String.valueOf(al.id).equals(n.args.get("album_id")));
    }

    static Object addItems(Req r) {
        Account a = user(r);
        Album al = album(r.opt("album_id"));
        List<Object> out = new ArrayList<>();
        for (String id : r.opt("shot_ids").split(",")) {
            Shot s = shot(id);
            String msg;
            if (a == null || al == null || !sees(a, al)) msg = "album not found";
            else if (s == null || s.trashed || s.owner != a) msg = "shot not found";
            else if (al.shots.contains(s.id)) msg = "shot already added to this album";
            else {
                al.shots.add(s.id);
                msg = "shot added to this album";
            }
            out.add(m("shot_id", id.trim(), "msg", msg));
        }
        return m("shots", out);
    }

    // ---- notifications

    static void notify(Account to, int type, String contents, Map<String, Object> args) {
        Notice n = new Notice();
        n.id = nextNotice++;
        n.time = System.currentTimeMillis();
        n.type = type;
        n.contents = contents;
        n.args = args;
        to.notices.add(0, n);
    }

    /** get_all_notifications=true: one page, newest first; false: the ones newer than timestamp. */
    static Object notifications(Req r) {
        Account a = user(r);
        if (a == null) return m("status", "Error", "notifications", List.of());
        List<Notice> list;
        if ("true".equals(r.get("get_all_notifications"))) list = page(a.notices, r.opt("page_number"), 10);
        else {
            long since = num(r.opt("timestamp"), 0);
            list = new ArrayList<>();
            for (Notice n : a.notices) if (n.time > since) list.add(0, n); // oldest first: the app puts each on top
        }
        List<Object> out = new ArrayList<>();
        for (Notice n : list) {
            out.add(m("type", n.type, "id", n.id, "added_time", time(n.time), "contents", n.contents,
                    "elapsed_time", elapsed(n.time), "read_status", n.read ? "1" : "0", "arguments", n.args));
            n.read = true;
        }
        Map<String, Object> j = m("status", "Success", "notifications", out);
        if (!a.notices.isEmpty()) j.put("latest_read_timestamp", String.valueOf(a.notices.get(0).time));
        return j;
    }
}
