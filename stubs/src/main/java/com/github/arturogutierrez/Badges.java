// Stand-in for the Badges library's com.github.arturogutierrez.Badges (not served).
// Instead of a launcher badge, the count is stored in the SharedPreferences file "badges" under "count".
package com.github.arturogutierrez;

import android.content.Context;

public final class Badges {

    private Badges() {
    }

    public static void setBadge(Context context, int count) throws BadgesNotSupportedException {
        context.getSharedPreferences("badges", Context.MODE_PRIVATE).edit().putInt("count", count).apply();
    }
}
