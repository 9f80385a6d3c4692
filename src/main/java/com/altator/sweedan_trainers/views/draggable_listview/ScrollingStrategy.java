package com.altator.sweedan_trainers.views.draggable_listview;

/**
 * The interface which scrolling of a {@link CoolDragAndDropGridView} can be entrusted to.
 */
public interface ScrollingStrategy {
    /**
     * Scrolling is performed in this method based on x and y coordinates.
     */
    boolean performScrolling(int x, int y, CoolDragAndDropGridView list);
}
