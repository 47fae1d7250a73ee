/*
 * Converts dp to pixels, rounding to the nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
