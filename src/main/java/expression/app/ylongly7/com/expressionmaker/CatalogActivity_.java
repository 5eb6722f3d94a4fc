/*
 * Extends CatalogActivity so that its views and click handlers are filled in once the catalog
 * layout is set, and offers a builder for intents that open it. onCreate makes this class's
 * notifier the current one while init_ registers the activity as a listener, then restores the
 * previous notifier and sets the layout. Each setContentView override then fires the notifier,
 * which calls onViewChanged to look up the two scroll indicators, the pager and the two images,
 * attach the click handlers and finally run init().
 */
package expression.app.ylongly7.com.expressionmaker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CatalogActivity_
    extends CatalogActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; the setContentView overrides fire it, so
     * view lookup waits until a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must bracket init_ and super.onCreate so that registrations made there land on
        // this activity's notifier and not on whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_catalog);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static CatalogActivity_.IntentBuilder_ intent(Context context) {
        return new CatalogActivity_.IntentBuilder_(context);
    }

    public static CatalogActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CatalogActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the current layout, which is why the
        // image handlers are attached only after a null check.
        catalog1_scrollIndicatorView = ((ScrollIndicatorView) hasViews.internalFindViewById(R.id.catalog1_scrollIndicatorView));
        catalog2_scrollIndicatorView = ((ScrollIndicatorView) hasViews.internalFindViewById(R.id.catalog2_scrollIndicatorView));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        imv1 = ((ImageView) hasViews.internalFindViewById(R.id.imv1));
        imv2 = ((ImageView) hasViews.internalFindViewById(R.id.imv2));
        if (imv1 != null) {
            imv1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CatalogActivity_.this.onDrop1click();
                }

            }
            );
        }
        if (imv2 != null) {
            imv2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CatalogActivity_.this.onDrop2click();
                }

            }
            );
        }
        // Runs after every field above is assigned, so init() can use the views; it runs again on
        // each later setContentView call.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CatalogActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CatalogActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Takes its context from the fragment's activity and keeps the fragment, so a result
            // goes back to the fragment rather than to the activity.
            super(fragment.getActivity(), CatalogActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks how to launch: through the fragment when built from one, through
            // ActivityCompat with any stored options when the context is an Activity, and
            // otherwise a plain startActivity in which the request code is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
