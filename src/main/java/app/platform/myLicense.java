package app.platform;

import android.app.Activity;

import app.engine.engine;

/**
 * doLicensing has an empty body, so hosts calling it proceed with no check.
 */
public class myLicense {
  //*** this app does not do licensing ***
  public static void doLicensing(Activity theHost,engine theMain) {
  }
}
