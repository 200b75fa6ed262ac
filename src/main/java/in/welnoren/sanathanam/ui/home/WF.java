/*
 * Home screen fragment showing a grid of eight category cards. Tapping a card records the category
 * in the static MainActivity.currentModule, updates the host activity's drawer selection and
 * toolbar title, and swaps an ArticleListFragment into the host's fragment_container on the back
 * stack. onViewCreated must run before any click: it looks up the toolbar, navigation view and
 * drawer in the host activity, finds the cards in this fragment's fw layout, and registers this
 * fragment as the click listener for each card. After a click, the tapped card takes focus and
 * gets a BackKeyListener.
 */
package in.welnoren.sanathanam.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import in.welnoren.sanathanam.MainActivity;
import in.welnoren.sanathanam.R;

import app.articles.BackKeyListener;
import app.articles.ArticleListFragment;

public class WF extends Fragment implements View.OnClickListener {

    /**
     * The toolbar, navigation view and drawer belong to the host activity, not to this fragment's
     * layout. They stay null until onViewCreated, and onClick uses them without checks.
     */
    public Toolbar toolbar;
    public NavigationView navigationView;

    public DrawerLayout drawerLayout;
    /**
     * Cards from the fw layout. All eight share this fragment as their click listener and are told
     * apart by view id in onClick.
     */
    public CardView storiesCard;
    public CardView longStoriesCard;
    public CardView songsCard;
    public CardView quotesCard;
    public CardView slokasCard;
    public CardView articlesCard;
    public CardView questionAnswerCard;
    public CardView allCard;

    @Override
    public void onClick(View view) {
        // A new list fragment and argument bundle are built on every click, though the all-cards
        // case uses neither.
        Fragment article_list = new ArticleListFragment();
        Bundle bundle = new Bundle();

        switch (view.getId()) {
            // Each category case takes the same steps in slightly different order. It marks the
            // matching drawer item, sets currentModule from a tag string resource, and sets the
            // toolbar title. It then passes the module under the "module" key and replaces the
            // container with the list fragment tagged by that module.
            case R.id.cv_stories:
                navigationView.setCheckedItem(R.id.nav_stories);
                MainActivity.currentModule = getString(R.string.tag_story);
                toolbar.setTitle(R.string.menu_stories);
                bundle.putString("module", MainActivity.currentModule);
                article_list.setArguments(bundle);

                // The transaction runs only while getActivity() is non-null. addToBackStack(null)
                // lets Back pop the list and return to this grid, and the tag lets
                // findFragmentByTag locate the list by its module string.
                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, article_list, MainActivity.currentModule);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);

                break;
            case R.id.cv_long_stories:
                navigationView.setCheckedItem(R.id.nav_long_stories);
                MainActivity.currentModule = getString(R.string.tag_long_stories);
                toolbar.setTitle(R.string.menu_long_stories);
                bundle.putString("module", MainActivity.currentModule);
                article_list.setArguments(bundle);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, article_list, MainActivity.currentModule);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);

                break;
            // Here the title is set after the transaction instead of before it. Both happen within
            // the same click, so the screen ends up the same.
            case R.id.cv_songs:
                MainActivity.currentModule = getString(R.string.tag_song);
                navigationView.setCheckedItem(R.id.nav_songs);
                bundle.putString("module", MainActivity.currentModule);
                article_list.setArguments(bundle);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, article_list, MainActivity.currentModule);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                toolbar.setTitle(R.string.menu_songs);

                break;
            case R.id.cv_slokas:
                MainActivity.currentModule = getString(R.string.tag_slokam);
                navigationView.setCheckedItem(R.id.nav_slokas);
                bundle.putString("module", MainActivity.currentModule);
                article_list.setArguments(bundle);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, article_list, MainActivity.currentModule);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                toolbar.setTitle(R.string.menu_slokangal);

                break;
            case R.id.cv_quotes:
                MainActivity.currentModule = getString(R.string.tag_quote);
                navigationView.setCheckedItem(R.id.nav_quotes);
                bundle.putString("module", MainActivity.currentModule);
                article_list.setArguments(bundle);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, article_list, MainActivity.currentModule);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                toolbar.setTitle(R.string.menu_quotes);

                break;
            case R.id.cv_articles:
                MainActivity.currentModule = getString(R.string.tag_article);
                navigationView.setCheckedItem(R.id.nav_articles);
                bundle.putString("module", MainActivity.currentModule);
                article_list.setArguments(bundle);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, article_list, MainActivity.currentModule);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                toolbar.setTitle(R.string.menu_articles);
                break;
            // The all-new card checks no drawer item and gives ArticleListFragment no arguments,
            // so that fragment receives no "module" key. Its back-stack tag is the whats_new
            // string.
            case R.id.cv_all:
                MainActivity.currentModule = getString(R.string.whats_new);
                toolbar.setTitle(R.string.whats_new);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, new ArticleListFragment(), MainActivity.currentModule);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.cv_question_answer:
                MainActivity.currentModule = getString(R.string.tag_question_answer);
                navigationView.setCheckedItem(R.id.nav_question_answer);
                bundle.putString("module", MainActivity.currentModule);
                article_list.setArguments(bundle);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, article_list, MainActivity.currentModule);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                toolbar.setTitle(R.string.menu_question_answer);
                break;
        }
        // Enable Back Key
        view.setFocusableInTouchMode(true);
        // Focusable-in-touch-mode plus requestFocus make the tapped card the focused view, so key
        // events reach the BackKeyListener set next. The listener goes on the card after the
        // transaction is committed, and a later click on the same card replaces it.
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fw, container, false);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The value of getApplicationContext() is not used. On the null branch requireActivity()
        // throws IllegalStateException, so the getActivity() lookups below are reached only while
        // the fragment is attached.
        if (getActivity() != null) {
            getActivity().getApplicationContext();
        } else {
            requireActivity();
        }

        // get navigation view, toolbar and drawer from the host activity
        navigationView = getActivity().findViewById(R.id.nav_view);
        toolbar = getActivity().findViewById(R.id.toolbar);

        drawerLayout = getActivity().findViewById(R.id.drawer_layout);

        storiesCard = view.findViewById(R.id.cv_stories);
        longStoriesCard = view.findViewById(R.id.cv_long_stories);
        songsCard = view.findViewById(R.id.cv_songs);
        quotesCard = view.findViewById(R.id.cv_quotes);
        slokasCard = view.findViewById(R.id.cv_slokas);
        articlesCard = view.findViewById(R.id.cv_articles);
        questionAnswerCard = view.findViewById(R.id.cv_question_answer);
        allCard = view.findViewById(R.id.cv_all);

        // Registering here ties click handling to the view lifecycle: each recreated view gets
        // fresh card references and listeners.
        storiesCard.setOnClickListener(this);
        longStoriesCard.setOnClickListener(this);
        songsCard.setOnClickListener(this);
        quotesCard.setOnClickListener(this);
        slokasCard.setOnClickListener(this);
        articlesCard.setOnClickListener(this);
        questionAnswerCard.setOnClickListener(this);
        allCard.setOnClickListener(this);

    }
}
