/*
 * Holds one post of the article list as a plain, mutable record. The constructor copies its
 * twenty-four arguments into public fields and does no checking or defaulting. Most values stay as
 * text, and only the four rating figures are numbers.
 */
package app.articles;

/**
 * One post of the article list, as master_data.php sends it and PostAdapter shows it.
 */
public class ArticleItem {
    public String itemId, targetModule, title, content, hashTags, imagePath, audioPath, eventDate, language;
    /**
     * Flags such as isPublished, isDeleted and isActive, and the views count, are kept as strings,
     * so whoever reads them has to compare or parse them.
     */
    public String addedBy, addedOn, isPublished, publishedOn, views, isDeleted, isActive;
    /**
     * These four ratings are the only numeric fields, and each is stored exactly as the caller
     * passes it.
     */
    public double ratingCount, rating, totalRating, myStarRating;
    public String addedByName, avatarPath, authorEmail, userReview;
    /**
     * The constructor does not take this value, so it starts false until code outside the
     * constructor sets it.
     */
    public boolean expanded;

    public ArticleItem(String itemId, String targetModule, String title, String content, String hashTags,
                       String imagePath, String audioPath, String eventDate, String language, String addedBy,
                       String addedOn, String isPublished, String publishedOn, String views, String isDeleted,
                       String isActive, double ratingCount, double rating, double totalRating, double myStarRating,
                       String addedByName, String avatarPath, String authorEmail, String userReview) {
        this.itemId = itemId;
        this.targetModule = targetModule;
        this.title = title;
        this.content = content;
        this.hashTags = hashTags;
        this.imagePath = imagePath;
        this.audioPath = audioPath;
        this.eventDate = eventDate;
        this.language = language;
        this.addedBy = addedBy;
        this.addedOn = addedOn;
        this.isPublished = isPublished;
        this.publishedOn = publishedOn;
        this.views = views;
        this.isDeleted = isDeleted;
        this.isActive = isActive;
        this.ratingCount = ratingCount;
        this.rating = rating;
        this.totalRating = totalRating;
        this.myStarRating = myStarRating;
        this.addedByName = addedByName;
        this.avatarPath = avatarPath;
        this.authorEmail = authorEmail;
        this.userReview = userReview;
    }
}
