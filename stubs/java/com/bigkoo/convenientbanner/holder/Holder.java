// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which is not served here:
// builds and fills the view of one banner page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    /** Makes the page view; called once per page, before UpdateUI. */
    View createView(Context context);

    /** Shows data (the item at position) in the view made by createView. */
    void UpdateUI(Context context, int position, T data);
}
