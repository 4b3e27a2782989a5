package android.databinding;

/**
 * Stands in for the class the data binding compiler generates for the app. ViewDataBinding reads
 * only the app's minimum SDK from it; the app creates its bindings itself, so it maps no layouts.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;
}
