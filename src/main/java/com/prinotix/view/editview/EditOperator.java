/*
 * Cancel and finish callbacks; TextTabsView implements both and hands itself to its text panels.
 */
package com.prinotix.view.editview;

public interface EditOperator {
    public void onCancel();
    public void onFinish();
}
