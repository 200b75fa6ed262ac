package app.articles;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.t0_2;

import in.welnoren.sanathanam.AppUtils;
import in.welnoren.sanathanam.R;

public class PopupMenuListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final ImageView imageView;
    public final int position;

    /**
     * Lets dialog listeners reach this listener's fragment and position.
     */
    public class DialogHolder {
        final PopupMenuListener popupListener = PopupMenuListener.this;
    }

    public PopupMenuListener(ArticleListFragment articleListFragment, ImageView imageView, int i) {
        this.fragment = articleListFragment;
        this.imageView = imageView;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The popup is themed through this wrapper, and the menu is inflated with the same
        // wrapper.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this.fragment.context, R.style.MyPopupMenu);
        t0_2 popupMenu = new t0_2(contextThemeWrapper, this.imageView);
        new i.g_2(contextThemeWrapper).inflate(R.menu.master_item_menu, popupMenu.b);
        // A registered owner may delete or edit the item; anyone else may report it or contact the author.
        if (AppUtils.getPref(this.fragment.context, "user_id", "0").equals(this.fragment.items.get(this.position).h) && !AppUtils.getPref(this.fragment.context, "is_registered", "No").equalsIgnoreCase("No")) {
            popupMenu.b.findItem(R.id.action_report).setVisible(false);
            popupMenu.b.findItem(R.id.action_contact_author).setVisible(false);
        } else {
            popupMenu.b.findItem(R.id.action_delete).setVisible(false);
            popupMenu.b.findItem(R.id.action_edit).setVisible(false);
        }
        // Only q exactly equal to 0.0 hides this entry.
        if (this.fragment.items.get(this.position).q == 0.0) {
            popupMenu.b.findItem(R.id.action_del_my_rating).setVisible(false);
        }
        popupMenu.d = new t0_2.a_2() {
        };
        if (popupMenu.c.f()) {
            return;
        }
        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
    }
}
