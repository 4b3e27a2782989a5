/*
 * An abstract DiffUtil.Callback that adds no members; subclasses implement every callback method.
 */
package garteto.recycler.diff;

import android.support.v7.util.DiffUtil;

public abstract class DiffCallbackBase extends DiffUtil.Callback {
}
