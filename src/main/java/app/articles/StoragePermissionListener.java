/*
 * Download button handler. Below API 23, or when WRITE_EXTERNAL_STORAGE is not denied, it asks the
 * fragment to download the item at the stored position. Otherwise it requests the permission with
 * code 1000 and downloads nothing on this tap.
 */
package app.articles;

import android.os.Build;
import android.view.View;

public class StoragePermissionListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final int position;

    public StoragePermissionListener(ArticleListFragment articleListFragment, int i) {
        this.fragment = articleListFragment;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        ArticleListFragment articleListFragment = this.fragment;
        int i = this.position;
        String[] reasons = ArticleListFragment.reportReasons;
        if (Build.VERSION.SDK_INT < 23 || articleListFragment.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != -1) {
            articleListFragment.downloadItem(i);
        } else {
            articleListFragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
        }
    }
}
