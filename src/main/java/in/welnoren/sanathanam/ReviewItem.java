/*
 * An immutable record of one rating in which every field is a string. starRating must hold numeric
 * text, because ReviewListAdapter parses it with Float.parseFloat.
 */
package in.welnoren.sanathanam;

/**
 * One rating of a post, as ReviewLoadListener builds it from rated_users_list.php.
 */
public class ReviewItem {

    public final String ratedByUserId;
    public final String name;
    public final String starRating;
    public final String userReview;
    public final String emailId;

    public ReviewItem(String ratedByUserId, String name, String starRating, String userReview, String emailId) {
        this.ratedByUserId = ratedByUserId;
        this.name = name;
        this.starRating = starRating;
        this.userReview = userReview;
        this.emailId = emailId;
    }
}
