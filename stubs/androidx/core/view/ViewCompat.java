package androidx.core.view;

import android.view.View;

/** Stand-in for androidx.core's ViewCompat, which no registry here serves: the one member circle-menu calls. */
public class ViewCompat {

    public static void setZ(View view, float z) {
        view.setZ(z);
    }
}
