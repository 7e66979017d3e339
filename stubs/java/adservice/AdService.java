/*
 * Stand-in for the ad service, which is not rebuilt here: it serves a plain placeholder banner,
 * and interstitials that never load (no fill).
 */
package adservice;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdService {

    public static View createBanner(Context context, String placement) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        return banner;
    }

    public static final class Interstitial {

        public void load() {
            // no fill
        }

        public boolean isLoaded() {
            return false;
        }
    }
}
