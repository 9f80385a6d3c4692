/*
 * Pairs a menu title with an int drawable; toString returns the title alone.
 */
package com.altator.sweedan_trainers.wrapper;

public class SideMenuWrapper {
    public String title;
    public int drawable;

    public SideMenuWrapper(String title, int drawable) {
        this.drawable = drawable;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
