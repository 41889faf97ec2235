// Stand-in for QBadgeView (q.rorbin:badgeview, served only by JCenter): the badge calls the app makes.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeText(String badgeText);

    Badge setBadgeBackgroundColor(int color);

    void hide(boolean animate);
}
