package app.articles;

import java.util.HashMap;
import java.util.Map;

import in.welnoren.sanathanam.AppUtils;

public class ReportItemRequest extends h1.m_2 {
    public final ArticleListFragment fragment;
    public final int position;
    public final String problem;
    public final String problemDetails;

    public ReportItemRequest(ArticleListFragment articleListFragment, int method, String url, g1.r_2.b_2 listener, g1.r_2.a_2 errorListener, String problem, String problemDetails, int itemPosition) {
        super(method, url, listener, errorListener);
        this.fragment = articleListFragment;
        this.problem = problem;
        this.problemDetails = problemDetails;
        this.position = itemPosition;
    }

    @Override
    public Map<String, String> k() {
        // Problem and details arrive already trimmed from the submit listener.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("auth", "YOUR_API_AUTH_KEY");
        hashMap.put("problem", this.problem);
        hashMap.put("problem_details", this.problemDetails);
        // item_id is read when k() runs, so it follows items at that moment.
        hashMap.put("item_id", String.valueOf(this.fragment.items.get(this.position).a));
        // Without a stored user_id, reported_by is "0".
        hashMap.put("reported_by", AppUtils.getPref(this.fragment.context, "user_id", "0"));
        return hashMap;
    }
}
