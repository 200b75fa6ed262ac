package in.welnoren.sanathanam;

/**
 * One article of the author's list in AU, as ArticleLoadListener builds it from single_user_data.php.
 */
public class ArticleItem {

    public final String id;
    public final String module;
    public final String title;
    public final String text;
    public final String image;

    public ArticleItem(String id, String module, String title, String text, String image) {
        this.id = id;
        this.module = module;
        this.title = title;
        this.text = text;
        this.image = image;
    }
}
