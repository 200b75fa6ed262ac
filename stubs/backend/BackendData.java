/*
 * Stand-in for the app's PHP API and its database: the in-memory users, articles, ratings, reports
 * and uploaded files, and one method per API file (app_updater.php, modules.php, master_data.php,
 * add_master_data.php, update_master_data_without_files.php, delete_this_item.php,
 * rate_this_item.php, report_this_item.php, rated_users_list.php, user_profile.php,
 * single_user_data.php, registration.php, update_phone_number.php and the uploads upload_file.php,
 * upload_files.php, upload_image.php). Every answer comes from what earlier requests stored; the
 * module list and the update record are plain data. BackendServer does the HTTP.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class BackendData
{
    /** The modules an article can be added to (AAA's spinner; the lists filter by these names). */
    static final String[] MODULES = {"Story", "Long story", "Song", "Slokam", "Quote", "Article", "Question & Answer"};

    /** The update record app_updater.php offers to every app whose version code is below UPDATE_CODE. */
    static final int UPDATE_CODE = 2;
    static final String[][] UPDATE = {
            {"new_ver", "1.1"}, {"title", "Update available"}, {"severity", "Normal"},
            {"msg", "Version 1.1 is available."}, {"popup_action", "Info"}, {"popup_link", ""},
            {"main_btn_text", "OK"}, {"alt_btn_text", "Later"}};
    static final String WHATSAPP_GROUP = "https://chat.example/sanathanam";
    static final String ABOUT_APP = "Stories, songs, slokas, quotes and articles, shared and rated by their readers.";
    static final String HIDDEN_NAV_ITEMS = "100";
    static final int PAGE_SIZE = 10;

    static class Upload
    {
        final String name;
        final byte[] bytes;
        String contentType;

        Upload(String name, byte[] bytes)
        {
            this.name = name;
            this.bytes = bytes;
        }
    }

    static class User
    {
        String id, fcmId, phone, name, about, age, email, gender, image;
        boolean registered;
    }

    static class Article
    {
        int id;
        String module, title, text, hashTags, image, audio, language, addedBy, addedOn, eventDate;
        String published = "0", publishedOn;
        /** Ratings by user id: {star rating, review}. */
        final Map<String, String[]> ratings = new LinkedHashMap<>();
    }

    static class Report
    {
        final int itemId;
        final String reportedBy, problem, details;

        Report(int itemId, String reportedBy, String problem, String details)
        {
            this.itemId = itemId;
            this.reportedBy = reportedBy;
            this.problem = problem;
            this.details = details;
        }
    }

    static Map<String, User> users;
    static Map<Integer, Article> articles;
    static List<Report> reports;
    static Map<String, Upload> files;
    static int lastUserId, lastArticleId, lastFileId;

    static
    {
        reset();
    }

    static synchronized void reset()
    {
        users = new LinkedHashMap<>();
        articles = new LinkedHashMap<>();
        reports = new ArrayList<>();
        files = new HashMap<>();
        lastUserId = 0;
        lastArticleId = 0;
        lastFileId = 0;
    }

    static synchronized Upload file(String name)
    {
        return files.get(name);
    }

    /** The answer of one API file, or null for a name it does not serve. */
    static synchronized String answer(String api, Map<String, String> p, Map<String, Upload> uploads)
    {
        try
        {
            switch (api)
            {
                case "app_updater.php": return appUpdater(p);
                case "modules.php": return modules(p);
                case "master_data.php": return masterData(p);
                case "add_master_data.php": return addMasterData(p);
                case "update_master_data_without_files.php": return updatePublished(p);
                case "delete_this_item.php": return delete(p);
                case "rate_this_item.php": return rate(p);
                case "report_this_item.php": return report(p);
                case "rated_users_list.php": return ratedUsers(p);
                case "user_profile.php": return userProfile(p);
                case "single_user_data.php": return singleUserData(p);
                case "registration.php": return registration(p);
                case "update_phone_number.php": return updatePhoneNumber(p);
                case "upload_file.php": return uploadFile(p, uploads);
                case "upload_files.php": return uploadFiles(p, uploads);
                case "upload_image.php": return uploadImage(p, uploads);
                default: return null;
            }
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // ---- users

    static String appUpdater(Map<String, String> p) throws JSONException
    {
        String fcmId = p.getOrDefault("fcm_id", "NA");
        User user = isUserId(p.get("user_id")) ? user(p.get("user_id")) : null;
        if (user == null && !fcmId.equalsIgnoreCase("NA"))
        {
            for (User known : users.values())
            {
                if (fcmId.equals(known.fcmId))
                {
                    user = known;
                }
            }
        }
        if (user == null)
        {
            user = user(String.valueOf(lastUserId + 1));
        }
        if (!fcmId.equalsIgnoreCase("NA"))
        {
            user.fcmId = fcmId;
        }
        JSONObject answer = new JSONObject()
                .put("user_id", user.id)
                .put("whatsAppGp", WHATSAPP_GROUP)
                .put("about_haindavam_app", ABOUT_APP)
                .put("hide_these_items", HIDDEN_NAV_ITEMS);
        if (toInt(p.get("CurrentVersionCode")) < UPDATE_CODE)
        {
            JSONObject update = new JSONObject();
            for (String[] field : UPDATE)
            {
                update.put(field[0], field[1]);
            }
            return answer.put("success", true).put("data", new JSONArray().put(update)).toString();
        }
        return answer.put("success", false).put("message", "You have the latest version").toString();
    }

    static String registration(Map<String, String> p) throws JSONException
    {
        if (!isUserId(p.get("user_id")))
        {
            return result(false, "Registration failed: no user id, please restart the app").toString();
        }
        User user = user(p.get("user_id"));
        user.name = p.get("name");
        user.age = p.get("age");
        user.email = p.get("email");
        user.about = p.get("about_user");
        user.gender = p.get("gender");
        if (p.get("phone_number") != null && !p.get("phone_number").isEmpty())
        {
            user.phone = p.get("phone_number");
        }
        user.registered = true;
        return result(true, "Profile updated successfully").put("user_img", orNull(user.image)).toString();
    }

    static String updatePhoneNumber(Map<String, String> p) throws JSONException
    {
        String phone = p.get("phone_number");
        if (!isUserId(p.get("user_id")) || phone == null || phone.isEmpty())
        {
            return result(false, "Verification failed: no user id or phone number").toString();
        }
        User user = user(p.get("user_id"));
        for (User known : users.values())
        {
            // A number verified before brings back the profile it was verified for.
            if (phone.equals(known.phone) && known != user)
            {
                known.fcmId = user.fcmId != null ? user.fcmId : known.fcmId;
                user = known;
            }
        }
        user.phone = phone;
        return result(true, "Phone number verified")
                .put("user_id", user.id)
                .put("is_registered", user.registered ? "Yes" : "No")
                .put("name", orNull(user.name))
                .put("about_user", orNull(user.about))
                .put("age", orNull(user.age))
                .put("email_id", orNull(user.email))
                .put("gender", orNull(user.gender))
                .put("user_img", orNull(user.image)).toString();
    }

    static String userProfile(Map<String, String> p) throws JSONException
    {
        User user = users.get(String.valueOf(p.get("user_id")));
        if (user == null)
        {
            return result(false, "User not found").toString();
        }
        int count = 0, ratingCount = 0;
        double ratingTotal = 0;
        for (Article article : articles.values())
        {
            if (user.id.equals(article.addedBy))
            {
                count++;
                for (String[] rating : article.ratings.values())
                {
                    ratingCount++;
                    ratingTotal += Double.parseDouble(rating[0]);
                }
            }
        }
        JSONObject data = new JSONObject()
                .put("user_id", user.id)
                .put("name", orNull(user.name))
                .put("about_user", orNull(user.about))
                .put("email_id", orNull(user.email))
                .put("tot_articles", String.valueOf(count))
                .put("user_img", orNull(user.image))
                .put("tot_rating", ratingTotal)
                .put("no_of_ratings", ratingCount);
        return result(true, "User found").put("user_data", new JSONArray().put(data)).toString();
    }

    static String uploadImage(Map<String, String> p, Map<String, Upload> uploads) throws JSONException
    {
        Upload upload = uploads.get("file");
        if (!isUserId(p.get("user_id")) || upload == null)
        {
            return result(false, "Upload failed: no user id or no file").toString();
        }
        User user = user(p.get("user_id"));
        user.image = keep(upload, user.image);
        return result(true, "Profile photo uploaded successfully").put("dp_path", user.image).toString();
    }

    // ---- articles

    static String modules(Map<String, String> p) throws JSONException
    {
        if (!isUserId(p.get("user_id")))
        {
            return result(false, "No user id yet, please restart the app").toString();
        }
        JSONArray data = new JSONArray();
        for (String module : MODULES)
        {
            data.put(new JSONObject().put("module", module));
        }
        return result(true, "Modules found").put("data", data).toString();
    }

    static String addMasterData(Map<String, String> p) throws JSONException
    {
        String userId = p.get("user_id");
        String title = p.getOrDefault("str_title", "").trim();
        if (!isUserId(userId) || title.isEmpty())
        {
            return result(false, "Adding failed: no user id or no title").toString();
        }
        Article article;
        String message;
        if (p.get("article_id") != null)
        {
            article = articles.get(toInt(p.get("article_id")));
            if (article == null || !userId.equals(article.addedBy))
            {
                return result(false, "Update failed: no such article of yours").toString();
            }
            message = "Article updated successfully";
        }
        else
        {
            for (Article known : articles.values())
            {
                if (known.title.equalsIgnoreCase(title))
                {
                    return result(false, "This article already exists").put("article_id", String.valueOf(known.id)).toString();
                }
            }
            article = new Article();
            article.id = ++lastArticleId;
            article.addedBy = userId;
            article.addedOn = now("yyyy-MM-dd HH:mm:ss");
            article.eventDate = now("yyyy-MM-dd");
            articles.put(article.id, article);
            user(userId);
            message = "Article added successfully";
        }
        article.title = title;
        article.text = p.getOrDefault("str_msg", "");
        article.module = p.getOrDefault("str_module", "");
        article.hashTags = p.get("str_hashTag");
        article.language = p.getOrDefault("myLang", "en");
        return result(true, message).put("article_id", String.valueOf(article.id)).toString();
    }

    static String updatePublished(Map<String, String> p)
    {
        Article article = articles.get(toInt(p.get("article_id")));
        if (article == null)
        {
            return "Update failed: no such article";
        }
        publish(article, p.get("is_published"));
        return "1".equals(article.published) ? "Article published successfully" : "Article saved as draft";
    }

    static String uploadFile(Map<String, String> p, Map<String, Upload> uploads) throws JSONException
    {
        Article article = articles.get(toInt(p.get("article_id")));
        Upload upload = uploads.get("file");
        if (article == null || upload == null)
        {
            return result(false, "Upload failed: no such article or no file").toString();
        }
        boolean audio = "Audio".equalsIgnoreCase(p.get("file_type"));
        if (audio)
        {
            article.audio = keep(upload, article.audio);
        }
        else
        {
            article.image = keep(upload, article.image);
        }
        publish(article, p.get("is_published"));
        return result(true, (audio ? "Audio" : "Image") + " uploaded successfully").toString();
    }

    static String uploadFiles(Map<String, String> p, Map<String, Upload> uploads) throws JSONException
    {
        Article article = articles.get(toInt(p.get("article_id")));
        if (article == null || uploads.get("file1") == null || uploads.get("file2") == null)
        {
            return result(false, "Upload failed: no such article or a file missing").toString();
        }
        article.image = keep(uploads.get("file1"), article.image);
        article.audio = keep(uploads.get("file2"), article.audio);
        publish(article, p.get("is_published"));
        return result(true, "Image and audio uploaded successfully").toString();
    }

    static String masterData(Map<String, String> p) throws JSONException
    {
        String userId = String.valueOf(p.get("user_id"));
        String module = p.getOrDefault("target_module", "");
        String excluded = p.getOrDefault("ex_module", "");
        String search = p.getOrDefault("search_string", "").trim().toLowerCase(Locale.ROOT);
        String itemId = p.getOrDefault("item_id", "");
        String language = p.getOrDefault("myLang", "en");
        Set<Integer> reported = reportedBy(userId);
        List<Article> found = new ArrayList<>();
        for (Article article : articles.values())
        {
            if (!itemId.isEmpty())
            {
                if (itemId.equals(String.valueOf(article.id)))
                {
                    found.add(article);
                }
                continue;
            }
            boolean inModule = Arrays.asList(MODULES).contains(module) ? module.equals(article.module) : !article.module.equals(excluded);
            boolean matches = search.isEmpty() || (article.title + " " + article.text + " " + article.hashTags).toLowerCase(Locale.ROOT).contains(search);
            if (inModule && matches && visibleTo(article, userId) && !reported.contains(article.id)
                    && article.language.equalsIgnoreCase(language))
            {
                found.add(article);
            }
        }
        if ("ASC".equalsIgnoreCase(p.get("asc_desc")))
        {
            found.sort((a, b) -> a.id - b.id);
        }
        else
        {
            found.sort((a, b) -> b.id - a.id);
        }
        int offset = Math.max(toInt(p.get("limit")), 0);
        int end = Math.min(offset + PAGE_SIZE, found.size());
        JSONObject answer = new JSONObject();
        if (offset >= end)
        {
            return answer.put("success", false).put("message", "No more data!").put("limit", String.valueOf(offset)).toString();
        }
        JSONArray rows = new JSONArray();
        for (Article article : found.subList(offset, end))
        {
            User author = user(article.addedBy);
            String[] mine = article.ratings.get(userId);
            double total = 0;
            for (String[] rating : article.ratings.values())
            {
                total += Double.parseDouble(rating[0]);
            }
            rows.put(new JSONObject()
                    .put("item_id", String.valueOf(article.id))
                    .put("target_module", article.module)
                    .put("article_title", article.title)
                    .put("article_txt", article.text)
                    .put("hash_tags", orNull(article.hashTags))
                    .put("article_img", orNull(article.image))
                    .put("article_audio", orNull(article.audio))
                    .put("event_dt", article.eventDate)
                    .put("article_lang", article.language)
                    .put("added_by", article.addedBy)
                    .put("added_on", article.addedOn)
                    .put("is_published", article.published)
                    .put("published_on", orNull(article.publishedOn))
                    .put("seen_by", "0")
                    .put("is_deleted", "0")
                    .put("is_active", "1")
                    .put("no_of_ratings", article.ratings.size())
                    .put("tot_rating", total)
                    .put("my_star_rating", mine == null ? 0 : Double.parseDouble(mine[0]))
                    .put("added_by_name", orNull(author.name))
                    .put("author_email_id", orNull(author.email))
                    .put("user_img", orNull(author.image))
                    .put("user_review", mine == null ? JSONObject.NULL : mine[1]));
        }
        return answer.put("success", true)
                .put("message", end == found.size() ? "No more data!" : "Data found")
                .put("limit", String.valueOf(end))
                .put("master_data", rows).toString();
    }

    static String singleUserData(Map<String, String> p) throws JSONException
    {
        String author = String.valueOf(p.get("added_by"));
        String userId = String.valueOf(p.get("user_id"));
        JSONArray data = new JSONArray();
        List<Article> list = new ArrayList<>(articles.values());
        for (int i = list.size() - 1; i >= 0; i--)
        {
            Article article = list.get(i);
            if (author.equals(article.addedBy) && visibleTo(article, userId))
            {
                data.put(new JSONObject()
                        .put("item_id", String.valueOf(article.id))
                        .put("target_module", article.module)
                        .put("article_title", article.title)
                        .put("article_txt", article.text)
                        .put("article_img", orNull(article.image)));
            }
        }
        if (data.length() == 0)
        {
            return result(false, "No articles yet").toString();
        }
        return result(true, "Articles found").put("data", data).toString();
    }

    static String delete(Map<String, String> p)
    {
        String what = p.getOrDefault("delete_what", "");
        if ("delete_profile".equals(p.get("action")) || "delete_dp".equals(what))
        {
            User user = users.get(String.valueOf(p.get("user_id")));
            if (user == null)
            {
                return "Delete failed: no such user";
            }
            files.remove(fileName(user.image));
            user.image = null;
            if ("delete_dp".equals(what))
            {
                return "Profile photo deleted";
            }
            user.phone = user.name = user.about = user.age = user.email = user.gender = null;
            user.registered = false;
            return "Your profile has been deleted";
        }
        if (what.equals("delete_image") || what.equals("delete_audio"))
        {
            Article article = articles.get(toInt(p.get("article_id")));
            if (article == null)
            {
                return "Delete failed: no such article";
            }
            if (what.equals("delete_image"))
            {
                files.remove(fileName(article.image));
                article.image = null;
                return "Image deleted";
            }
            files.remove(fileName(article.audio));
            article.audio = null;
            return "Audio deleted";
        }
        Article article = articles.get(toInt(p.get("item_id")));
        if (article == null)
        {
            return "Delete failed: no such article";
        }
        if (!article.addedBy.equals(p.get("user_id")))
        {
            return "Delete failed: only its author can delete this article";
        }
        articles.remove(article.id);
        files.remove(fileName(article.image));
        files.remove(fileName(article.audio));
        reports.removeIf(report -> report.itemId == article.id);
        return "Article deleted successfully";
    }

    static String rate(Map<String, String> p) throws JSONException
    {
        Article article = articles.get(toInt(p.get("item_id")));
        String ratedBy = p.get("rated_by");
        if (article == null || !isUserId(ratedBy))
        {
            return result(false, "Rating failed: no such article or no user id").toString();
        }
        double star = Double.parseDouble(p.getOrDefault("star_rating", "0"));
        String message;
        article.ratings.remove(ratedBy);
        if (star <= 0)
        {
            message = "Your rating was removed successfully";
        }
        else
        {
            article.ratings.put(ratedBy, new String[]{String.valueOf(Math.min(star, 5)), p.getOrDefault("user_review", "")});
            user(ratedBy);
            message = "Rated successfully";
        }
        double total = 0;
        for (String[] rating : article.ratings.values())
        {
            total += Double.parseDouble(rating[0]);
        }
        JSONObject sums = new JSONObject().put("tot_rating", total).put("no_of_ratings", article.ratings.size());
        return result(true, message).put("rating_array", new JSONArray().put(sums)).toString();
    }

    static String report(Map<String, String> p)
    {
        Article article = articles.get(toInt(p.get("item_id")));
        if (article == null)
        {
            return "Report failed: no such article";
        }
        reports.add(new Report(article.id, String.valueOf(p.get("reported_by")), p.get("problem"), p.get("problem_details")));
        return "Thank you for reporting. The article is removed from your list.";
    }

    static String ratedUsers(Map<String, String> p) throws JSONException
    {
        Article article = articles.get(toInt(p.get("article_id")));
        if (article == null || article.ratings.isEmpty())
        {
            return result(false, "No ratings yet").toString();
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, String[]> rating : article.ratings.entrySet())
        {
            User user = user(rating.getKey());
            data.put(new JSONObject()
                    .put("rated_by_user_id", user.id)
                    .put("name", orNull(user.name))
                    .put("star_rating", rating.getValue()[0])
                    .put("user_review", rating.getValue()[1])
                    .put("email_id", orNull(user.email)));
        }
        return result(true, "Ratings found").put("data", data).toString();
    }

    // ---- helpers

    /** The user with this id; an id the app holds but this store has not seen gets an empty record. */
    static User user(String id)
    {
        User user = users.get(id);
        if (user == null)
        {
            user = new User();
            user.id = id;
            users.put(id, user);
            lastUserId = Math.max(lastUserId, toInt(id));
        }
        return user;
    }

    /** "0" and "NA" are what the app sends before app_updater.php gave it an id. */
    static boolean isUserId(String id)
    {
        return id != null && !id.isEmpty() && !id.equals("0") && !id.equalsIgnoreCase("NA") && !id.equals("null");
    }

    static boolean visibleTo(Article article, String userId)
    {
        return "1".equals(article.published) || article.addedBy.equals(userId);
    }

    static Set<Integer> reportedBy(String userId)
    {
        Set<Integer> ids = new HashSet<>();
        for (Report report : reports)
        {
            if (report.reportedBy.equals(userId))
            {
                ids.add(report.itemId);
            }
        }
        return ids;
    }

    static void publish(Article article, String published)
    {
        if (published != null)
        {
            article.published = published.equals("1") ? "1" : "0";
            article.publishedOn = published.equals("1") ? now("yyyy-MM-dd HH:mm:ss") : null;
        }
    }

    /** Keeps an uploaded file under a new name, drops the one it replaces, returns its path. */
    static String keep(Upload upload, String replaced)
    {
        files.remove(fileName(replaced));
        String name = (++lastFileId) + "_" + upload.name.replaceAll("[^A-Za-z0-9._-]", "_");
        String type = URLConnection.guessContentTypeFromName(name);
        upload.contentType = type != null ? type : name.toLowerCase(Locale.ROOT).endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        files.put(name, upload);
        return "/uploads/" + name;
    }

    static String fileName(String path)
    {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    static JSONObject result(boolean success, String message) throws JSONException
    {
        return new JSONObject().put("success", success).put("message", message);
    }

    static Object orNull(String value)
    {
        return value == null ? JSONObject.NULL : value;
    }

    static int toInt(String value)
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }

    static String now(String pattern)
    {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }
}
