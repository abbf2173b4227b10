/*
 * Gives each data binding variable name its own integer id; the named variables take 1 through 8
 * in alphabetical order.
 */
package com.velvavo.bailiwick;

/**
 * A data binding holder class.
 */
public class BR {
  /**
   * Zero sits apart from every named variable.
   */
  public static final int _all = 0;

  public static final int contactName = 1;

  public static final int identity = 2;

  public static final int isMuted = 3;

  public static final int isOwnProfile = 4;

  public static final int model = 5;

  public static final int name = 6;

  public static final int post = 7;

  public static final int user = 8;
}
