/*
 * Declares a single call, with no arguments, that loads the font size choices.
 */
package garteto.contract;

public interface FontSizePresenter {
    void loadFontSizes();
}
