// Stand-in for the Component interface of binIoter's GuideView library (com.blog.www.guideview),
// which no registry serves: the tip view shown next to the highlighted target.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int ANCHOR_TOP = 0;
    int ANCHOR_BOTTOM = 1;
    int ANCHOR_LEFT = 2;

    View getView(LayoutInflater inflater);

    /**
     * Which side of the target the view goes on.
     */
    int getAnchor();
}
