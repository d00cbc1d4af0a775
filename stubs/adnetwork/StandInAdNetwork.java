/*
 * Stand-in for the outside ad network, which is not rebuilt here. Its banner is a plain
 * placeholder with the word "Ad"; its interstitial never has an ad, so nothing is ever shown.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class StandInAdNetwork {

    private StandInAdNetwork() {}

    public static View createBanner(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(0xFF, 0xEB, 0x3B));
        banner.setTextColor(Color.BLACK);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }

    public static final class Interstitial {

        /** The stand-in has no ads to fill a request with. */
        public void load() {
        }

        public boolean isLoaded() {
            return false;
        }

        public boolean isLoading() {
            return false;
        }

        public boolean show(Activity activity) {
            return false;
        }
    }
}
