/*
 * Wraps a single data field holding a MenuListObject; getData returns null if it was never filled.
 */
package com.welnovio.yogurtys.objects;

public class MainMenuObject {
    MenuListObject data;

    public MenuListObject getData() {
        return data;
    }
}
