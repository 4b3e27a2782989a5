// Stand-in for TabEntity of the danledian segmented control (com.dld.view), which no registry
// serves: the title of one segment.
package com.dld.view;

public class TabEntity {
    private final String title;

    public TabEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
