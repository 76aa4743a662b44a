/*
 * Static fields shared between screens; version is compared against the server's number in
 * checkUP.
 */
package com.landania.tabdemo;

/**
 * 一些公共的变量
 */
public class function {

  public static MainTabActivity MTAB;
  public static NewActivity Anew;
  public static int version = 1;

}
