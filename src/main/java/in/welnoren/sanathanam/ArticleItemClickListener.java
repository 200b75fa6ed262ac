/*
 * Opens the tapped article: it reads the ArticleItem at the clicked position from the host's list
 * view and starts MainActivity with the item's id as "id" and its module as "title".
 */
package in.welnoren.sanathanam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public class ArticleItemClickListener implements AdapterView.OnItemClickListener {

    public final AU activity;

    public ArticleItemClickListener(AU activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleItem articleDetails = (ArticleItem)activity.userDataList.getItemAtPosition(position);

        String id1 = articleDetails.id;
        String title = articleDetails.module;

        Intent intent = new Intent(activity.context, MainActivity.class);
        intent.putExtra("id",id1);
        intent.putExtra("title", title);
        // Clearing the task makes the new MainActivity the only activity, so Back does not return
        // to this list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

    }
}
