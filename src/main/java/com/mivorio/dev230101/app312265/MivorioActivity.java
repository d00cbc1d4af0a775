/*
 * Shared start-up for the app's screens. onCreate applies the detail theme overrides, lets the
 * subclass set its layout, sets up the action bar from isToolbarEnabled and isParentReachable, and
 * finally posts onDelayedAdLoad. The Up button finds its target through
 * ParentHelper.getParentClass, which reads the subclass's getParentClassNamesArray.
 */
package com.mivorio.dev230101.app312265;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. It sets the screen's layout, shows the title in the action bar, and
 * offers Up to the parent screen: the first class of getParentClassNamesArray() that is not the
 * screen itself. Once the screen is up, onDelayedAdLoad() runs.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Whether a screen has a parent it can go Up to.
     */
    public static class ParentHelper {

        /**
         * The flavour names the theme family the parent belongs to; every parent in this app
         * shares the one theme, so it does not change the answer.
         */
        public boolean isParentReachable(MivorioActivity activity, String flavour) {
            return getParentClass(activity) != null;
        }

        /**
         * Walks the names in order, skips the screen's own class, and returns the first name that
         * loads; it returns null when the array is null or empty or nothing loads. With names
         * {this class, A, B} and A absent from the build, B is returned.
         */
        static Class<?> getParentClass(MivorioActivity activity) {
            String[] classNames = activity.getParentClassNamesArray();
            if (classNames != null) {
                for (String className : classNames) {
                    if (!className.equals(activity.getClass().getName())) {
                        try {
                            return Class.forName(className);
                        } catch (ClassNotFoundException e) {
                            // Not in this build: the next name is tried.
                        }
                    }
                }
            }
            return null;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Read only when isDetailActivity answers true; subclasses may return another style.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * Runs once the screen is up; screens load their banners again here.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style has to be applied before super.onCreate and the layout inflation, so inflated
        // views read the overridden attributes; the true flag lets it replace values the theme
        // already sets.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                // Without a toolbar the bar is hidden entirely; with one, Up shows only when a
                // parent is reachable.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }

        // Posted to the decor view so the hook runs after onCreate has returned rather than inside
        // it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The intent is built from ParentHelper.getParentClass, so the subclass's
        // isParentReachable has to agree with it.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, ParentHelper.getParentClass(this));
            // CLEAR_TOP reuses an instance of the parent already in the task and removes the
            // screens above it; finish then closes this screen even when the parent was not
            // beneath it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
