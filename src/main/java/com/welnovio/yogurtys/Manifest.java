/*
 * Holds this package's permission name strings as compile-time constants for use in code.
 */
package com.welnovio.yogurtys;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.welnovio.yogurtys.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.welnovio.yogurtys.permission.MAPS_RECEIVE";
  }
}
