/*
 * Holds the version string and app number that myApp.onCreate hands to appDef.setApp.
 */
package app.platform;

public class appHeader {
  //*** global values ***
  public static final String version = "v1.2";
  public static final int app = 5;
}
