// Stands in for the media server's public square and market place: share a shot, feed and favourites with
// paging, likes, favourites, comments, abuse reports, share by e-mail, the shared-shot page, items put on the
// market place, its photo and video pages and the private market place list with its thumbnails and pages.
package mediaserver;

import static mediaserver.MediaServer.m;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import mediaserver.MediaServer.Handler;
import mediaserver.MediaServer.Raw;
import mediaserver.MediaServer.Req;
import mediaserver.Store.Account;
import mediaserver.Store.Shot;

final class Square {

    static final class Comment {
        int id;
        Account by;
        String text;
        long time;
    }

    static int nextComment = 1;

    static void routes(Map<String, Handler> r) {
        r.put("/ING_CLOUD_PS_SHARE_SHOT", Square::share);
        r.put("/apps/ING_CLOUD_PS_GET_ALL_SHOTS.php", Square::feed);
        r.put("/ING_CLOUD_PS_SAVE_UPDATE_SHOTS", Square::update);
        r.put("/ING_CLOUD_PS_REPORT_ABUSE", Square::report);
        r.put("/ING_CLOUD_PS_SHARE_SHOT_BY_EMAIL", Square::shareByEmail);
        r.put("/public_square_main", Square::page);
        r.put("/markets/api/ING_CLOUD_MP_ADD_ITEM_NEW.php", Square::sell);
        r.put("/marketplace/marketplace/photos", q -> marketPage(q, 1));
        r.put("/marketplace/marketplace/videos", q -> marketPage(q, 0));
        r.put("/marketplace/api/v1/private-marketplace/get-private-marketplace-list", Square::privateList);
    }

    static Map<String, Object> ok() {
        return m("error", "", "status", "Success");
    }

    static Map<String, Object> fail(String error) {
        return m("error", error, "status", "Error");
    }

    static Shot shared(Req r) {
        Shot s = Store.shot(r.opt("shot_id"));
        return s == null || !s.shared || s.trashed ? null : s;
    }

    /** The owner puts a shot on the public square with its title, description, location and tags. */
    static Object share(Req r) {
        Account a = Store.user(r);
        Shot s = Store.shot(r.opt("shot_id"));
        if (a == null || s == null || s.trashed || s.owner != a) return fail("Shot not found");
        s.title = r.opt("title");
        s.description = r.opt("description");
        s.location = r.opt("location");
        s.tags = r.opt("tags");
        if (!s.shared) s.sharedAt = System.currentTimeMillis();
        s.shared = true;
        return ok();
    }

    static Map<String, Object> info(Shot s) {
        return m("number_of_comments", s.comments.size(), "number_of_favorites", s.favs.size(),
                "number_of_likes", s.fans.size(), "number_of_views", s.views);
    }

    static Map<String, Object> commentJson(Comment c) {
        return m("avatar", c.by.avatar(), "comment_id", c.id, "comments", c.text, "upload_time", Store.time(c.time),
                "user_global_id", String.valueOf(c.by.gid), "username", c.by.name());
    }

    static Map<String, Object> shotJson(Shot s, Account viewer) throws Exception {
        List<Object> comments = new ArrayList<>();
        for (Comment c : s.comments) comments.add(0, commentJson(c));
        Map<String, Object> j = m("affliation", "", "bitrate", "", "camera_model", "", "capture_date", s.lastmod,
                "content_type", s.type, "description", s.description, "duration", "", "ext", s.ext,
                "elapsed_time", Store.elapsed(s.sharedAt), "framerate", "", "global_shot_id", s.gsid(),
                "is_fan", s.fans.contains(viewer.gid), "is_favorite", s.favs.contains(viewer.gid), "journalist_id", "",
                "location", s.location, "original_clip", s.original(), "owner_name", s.owner.name(),
                "owner_avatar", s.owner.avatar(), "preview", s.url("preview.jpg"),
                "preview_medium", s.type == 0 ? s.original() : s.url("preview.jpg"), "resolution", "",
                "shot_id", s.id, "splash", s.url("splash.jpg"), "tags", s.tags, "title", s.title,
                "total_size", (long) s.data.length, "upload_time", Store.time(s.time));
        if (s.type == 1) {
            java.awt.image.BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(s.data));
            int w = img == null ? 0 : img.getWidth(), h = img == null ? 0 : img.getHeight();
            j.put("resolution", w + "x" + h);
            j.put("exif", m("exposure_time", "", "image_height", h, "image_width", w, "ISOSpeedRatings", "",
                    "orientation", "", "panorama", w > 2 * h));
        }
        j.put("public_square_info", info(s));
        j.put("comments", comments);
        return j;
    }

    /** The feed (newest share first) or, with status=favorite, the user's favourites; paged. */
    static Object feed(Req r) throws Exception {
        Account a = Store.user(r);
        if (a == null) return m("error", "Unknown user", "status", "Error", "number_of_my_favorites", 0, "shots", List.of());
        boolean favourites = "favorite".equals(r.get("status"));
        List<Shot> list = new ArrayList<>();
        int mine = 0;
        for (Shot s : Store.shots.values())
            if (s.shared && !s.trashed) {
                if (s.favs.contains(a.gid)) mine++;
                if (!favourites || s.favs.contains(a.gid)) list.add(s);
            }
        list.sort((x, y) -> Long.compare(y.sharedAt, x.sharedAt));
        List<Object> out = new ArrayList<>();
        for (Shot s : Store.page(list, r.opt("page_number"), 10)) out.add(shotJson(s, a));
        Map<String, Object> j = ok();
        j.put("number_of_my_favorites", mine);
        j.put("shots", out);
        return j;
    }

    /** Comments (create, edit, delete by their author), favourite, like, dislike and view of a shared shot. */
    static Object update(Req r) {
        Account a = Store.user(r);
        Shot s = shared(r);
        if (a == null || s == null) return fail("Shot not found");
        String action = r.opt("action");
        Comment c = null;
        if (action.equals("delete_comment") || action.equals("update_comment")) {
            for (Comment x : s.comments) if (String.valueOf(x.id).equals(r.opt("comment_id").trim())) c = x;
            if (c == null || c.by != a) return fail("Comment not found");
        }
        switch (action) {
            case "create_comment":
                if (r.opt("comments").trim().isEmpty()) return fail("Comment is empty");
                c = new Comment();
                c.id = nextComment++;
                c.by = a;
                c.text = r.opt("comments");
                c.time = System.currentTimeMillis();
                s.comments.add(c);
                break;
            case "update_comment":
                c.text = r.opt("comments");
                c.time = System.currentTimeMillis();
                break;
            case "delete_comment":
                s.comments.remove(c);
                break;
            case "set_favorite":
                s.favs.add(a.gid);
                break;
            case "unset_favorite":
                s.favs.remove(a.gid);
                break;
            case "like":
                s.fans.add(a.gid);
                break;
            case "dislike":
                s.fans.remove(a.gid);
                break;
            case "view":
                s.views++;
                break;
            default:
                return fail("Unknown action");
        }
        Map<String, Object> j = ok();
        if (c != null && !action.equals("delete_comment")) j.put("comment", commentJson(c));
        j.put("public_square_info", info(s));
        return j;
    }

    static Object report(Req r) {
        Account a = Store.user(r);
        Shot s = shared(r);
        if (a == null || s == null) return fail("Shot not found");
        s.reports.add(a.gid + ":" + r.opt("comment_number"));
        return ok();
    }

    static Object shareByEmail(Req r) {
        Account a = Store.user(r);
        Shot s = shared(r);
        if (a == null || s == null) return fail("Shot not found");
        int n = 0;
        for (String e : r.opt("user_emails").split("[,;\\s]+"))
            if (e.contains("@")) {
                s.links.add(e.toLowerCase());
                n++;
            }
        if (n > 0) s.memo = r.opt("memo");
        return n > 0 ? ok() : fail("No e-mail address");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The page a shared-shot link opens: https://sg.media-service.example/public_square_main?ps_shot_id=. */
    static Object page(Req r) {
        Shot s = Store.shot(r.opt("ps_shot_id"));
        if (s == null || !s.shared || s.trashed) return Raw.html(404, "<html><body>Not found</body></html>");
        return Raw.html(200, "<html><head><title>" + esc(s.title) + "</title></head><body><h1>" + esc(s.title)
                + "</h1><img src=\"" + s.url("preview.jpg") + "\"><p>" + esc(s.description) + "</p><p>"
                + esc(s.owner.name()) + "</p></body></html>");
    }

    // ---- market place

    /** Puts an own shot on the market place (edit=true changes the item it is already). */
    static Object sell(Req r) {
        Account a = Store.tokens.get(r.opt("token"));
        Shot s = Store.shot(r.opt("album_shot_id"));
        if (a == null) return fail("Invalid token");
        if (s == null || s.trashed || s.owner != a) return fail("Shot not found");
        boolean edit = "true".equals(r.get("edit"));
        if (edit != (s.market != null)) return fail(edit ? "This shot is not on the market place" : "This shot is on the market place already");
        try {
            if (Double.parseDouble(r.opt("price")) < 0) return fail("Invalid price");
        } catch (NumberFormatException e) {
            return fail("Invalid price");
        }
        s.title = r.opt("title");
        s.description = r.opt("description");
        s.location = r.opt("location");
        s.tags = r.opt("tags");
        Map<String, Object> item = new LinkedHashMap<>();
        for (String k : new String[]{"price", "sales_type", "categories", "country_id", "affliation", "camera_model", "journalist_id"})
            item.put(k, r.opt(k));
        if (s.market == null) s.sold = System.currentTimeMillis();
        s.market = item;
        return ok();
    }

    static List<Shot> onSale(Account seller, int type) {
        List<Shot> list = new ArrayList<>();
        for (Shot s : Store.shots.values())
            if (s.market != null && !s.trashed && (seller == null || s.owner == seller) && (type < 0 || s.type == type)) list.add(s);
        return list;
    }

    static String items(List<Shot> list) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (Shot s : list)
            sb.append("<li><img src=\"").append(s.url("splash.jpg")).append("\"> ").append(esc(s.title)).append(" - ")
                    .append(esc(String.valueOf(s.market.get("price")))).append("</li>");
        return sb.append("</ul>").toString();
    }

    /** The market place's photo (1) or video (0) page the app opens in its web view. */
    static Object marketPage(Req r, int type) {
        if (Store.tokens.get(r.opt("token")) == null) return Raw.html(403, "<html><body>Invalid token</body></html>");
        return Raw.html(200, "<html><head><title>Market place</title></head><body><h1>" + (type == 1 ? "Photos" : "Videos")
                + "</h1>" + items(onSale(null, type)) + "</body></html>");
    }

    /** One private market place per seller with items on sale, each with its page, QR text and thumbnail. */
    static Object privateList(Req r) {
        if (Store.tokens.get(r.opt("token")) == null) return m("error", "Invalid token");
        List<Object> out = new ArrayList<>();
        for (Account seller : Store.accounts.values()) {
            List<Shot> items = onSale(seller, -1);
            if (items.isEmpty()) continue;
            String link = "https://www.market.example/marketplace/private/" + seller.gid;
            out.add(m("id", seller.gid, "pmp_code", "PMP" + seller.gid, "pmp_title", seller.name(),
                    "pmp_description", seller.name() + " (" + items.size() + ")", "pmp_image", seller.gid + ".jpg",
                    "pmp_link", link, "pmp_qr", link, "created_at", Store.time(items.get(0).sold)));
        }
        return out;
    }

    /** /marketplace/private/{seller} (a private market place's page) and its thumbnail under /marketplace/uploads/. */
    static Object privateFile(Req r) throws Exception {
        String[] p = r.path.split("/");
        Account seller = Store.byGid.get(Store.num(p[p.length - 1].replace(".jpg", ""), 0));
        List<Shot> items = seller == null ? List.of() : onSale(seller, -1);
        if (items.isEmpty()) return new Raw(404, "text/plain", new byte[0]);
        if (r.path.startsWith("/marketplace/uploads/")) {
            Req q = new Req();
            q.path = "/files/" + items.get(0).id + "/splash.jpg";
            return Store.file(q);
        }
        if (Store.tokens.get(r.opt("token")) == null) return Raw.html(403, "<html><body>Invalid token</body></html>");
        return Raw.html(200, "<html><head><title>" + esc(seller.name()) + "</title></head><body><h1>"
                + esc(seller.name()) + "</h1>" + items(items) + "</body></html>");
    }
}
