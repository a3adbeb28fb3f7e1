package com.welnovio.yogurtys.objects;

/**
 * One element of the settings' "categories"; the app reads none of its keys.
 */
public class MenusListArrayObject {
}
