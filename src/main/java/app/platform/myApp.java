package app.platform;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import app.engine.appDef;
import app.engine.engine;
import app.platform.tools.myFile;
import app.platform.tools.myGL;
import app.platform.tools.myPrefs;
import app.platform.tools.mySound;
import app.tools.language;
import app.tools.render;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

//**************
//*** myApp ***
//**************
//This class is only created once for the whole app
public class myApp extends Application {
  
  //*** private storage ***
  private engine theMain;       //The Game engine;
  /**
   * Built in the constructor, so the engine callbacks exist before onCreate hands them to the
   * engine.
   */
  private engine.engineCallbacks theProcs;
  
  /**
   * Set through setActivity; callbacks that need an Activity check it for null first and then do
   * nothing or return null or false.
   */
  private Activity theActivity; //Used for callbacks, only valid when an Activity is in foreground
  private myPrefs thePrefs;
  private render theRender;     //The game engine renderer
  private myGL theMyGL;         //Android GL interface
  private long theStartTime;    //Play time tracking
  
  public myApp() {
    //* super call ***
    super();
    theProcs=new systemCallbacks(this);
    // Uptime excludes deep sleep, so tracked play time does not grow while the device sleeps.
    theStartTime=SystemClock.uptimeMillis();
  }
  
  /**
   * Preferences, GL and renderer are created before the engine because its constructor takes all
   * three.
   */
  @Override
  public void onCreate() {
    //*** super call ***
    super.onCreate();
    
    //*** determine heap size ***
    long heapSize=Runtime.getRuntime().maxMemory();
    // maxMemory returns Long.MAX_VALUE when there is no limit, and that case becomes 0; otherwise
    // bytes become whole megabytes, e.g. 268435456 gives 256.
    if (heapSize==Long.MAX_VALUE) heapSize=0; else heapSize = (heapSize/(1024))/(1024);
    
    //*** EXTERNAL:  setup app information ***
    appDef.setApp(appHeader.version,appHeader.app,1,true,false);
    
    //*** OBJECT: preferences ***
    thePrefs=new myPrefs(this);
    
    //*** OBJECT: graphics api ***
    theMyGL=new myGL(null,getResources());

    //*** OBJECT: render ***
    theRender=new render(theMyGL);

    //*** OBJECT: main engine ***
    theMain=new engine(thePrefs,theProcs,theRender,(int)heapSize,false);
    
    //*** LINK: no activity by default ***
    theActivity=null;
  }
  
  public engine getEngine() { return theMain; }
  public render getRender() { return theRender; }
  public myGL getMyGL() { return theMyGL; }
  public long getStartTime() { return theStartTime; }
  public void setActivity(Activity theLink) { theActivity=theLink; }
  public void flushPreferences() { thePrefs.flush(); }
  
  /**
   * Inner class, but it reaches the app through theParent rather than the implicit outer
   * reference.
   */
  class systemCallbacks implements engine.engineCallbacks {
    
    //*** variables ***
    private myApp theParent;
    private Random systemRandom;
    
    public systemCallbacks(myApp theParent) {
      
      //*** remember parent ***
      this.theParent=theParent;
      
      //*** set up random value ***
      systemRandom=new Random(Calendar.getInstance().getTimeInMillis());
    }
    
    /**
     * Unknown keys return 0; keys 1 and 2 both report whether no activity is in foreground.
     */
    public int procGetValue(int theKey) {
      if (theKey==5) {
        //*** system default language ***
        return language.getLanguageFromCode(Locale.getDefault().getLanguage());
      } else if (theKey==1) {
        //*** 1 when no activity is in foreground ***
        return (theParent.theActivity==null ? 1 : 0);
      } else if (theKey==2) {
        //*** 1 when no activity is in foreground ***
        return (theParent.theActivity==null ? 1 : 0);
      } else if (theKey==3) {
        //*** new seed from the clock ***
        int theValue;
        // The modulo keeps the millisecond clock below 1,000,000,000, which fits an int, so the
        // seed is never negative.
        theValue=(int)(Calendar.getInstance().getTimeInMillis()%1000000000);
        systemRandom.setSeed(theValue);
        return theValue;
      } else if (theKey==4) {
        //*** minutes elapsed since the start of 2000 ***
        int theBound=GregorianCalendar.getInstance().get(Calendar.YEAR)-2000;
        // Years before 2000 count as 2000, and the year offset is capped at 4084.
        if (theBound<0) theBound=0; else if (theBound>4084) theBound=4084;
        // Whole years become days plus one leap day per four years, e.g. year 2024 gives
        // 24*365+6=8766 days, times 1440 is 12,623,040 minutes.
        theBound=(theBound*365+((theBound-1)/4+1))*1440;
        theBound+=(GregorianCalendar.getInstance().get(Calendar.DAY_OF_YEAR)-1)*1440;
        theBound+=GregorianCalendar.getInstance().get(Calendar.HOUR_OF_DAY)*60;
        theBound+=GregorianCalendar.getInstance().get(Calendar.MINUTE);
        return theBound;
      } else {
        //*** unhandled system key value ***
        return 0;
      }
    }
    
    /**
     * Key 3 reseeds, so the same value replays the same procRandom sequence; keys other than 3 and
     * 9 are ignored.
     */
    public void procSetValue(int theKey,int theValue) {
      if (theKey==3) {
        systemRandom.setSeed(theValue);
      } else if (theKey==9) {
        //*** close the foreground activity ***
        if (theParent.theActivity==null) return;
        theParent.theActivity.finish();
      }
    }
    
    /**
     * Returns a float in [0,1) from the shared generator.
     */
    public float procRandom() {
      return systemRandom.nextFloat();
    }
    
    public myFile newFileFromResource(String thePath,String theFileName) {
      //*** locals ***
      InputStream theStream;
      
      //*** check for valid filename ***
      if (theFileName==null) return null;

      //*** try to open the resource ***
      theStream=null;
      // A missing asset throws IOException, which is swallowed so the caller just sees null.
      try {
        if (thePath==null) {
          // A null path opens the name at the assets root; otherwise path and name are joined with
          // a slash.
          theStream=theParent.getResources().getAssets().open(theFileName);
        } else theStream=theParent.getResources().getAssets().open(thePath+"/"+theFileName);
      } catch (IOException theException) {
      }
      
      //*** report failures ***
      if (theStream==null) return null;
      
      //*** return reader from stream ***
      return new myFile(theStream);
    }

    /**
     * Returns null while no activity is in foreground, before the filename is even checked.
     */
    public mySound newSoundFromResource(String thePath,String theFileName) {
      //*** check for parent now in background... ***
      if (theParent.theActivity==null) return null;
      
      //*** check for valid filename ***
      if (theFileName==null) return null;
      
      //** create sound from path ***
      if (thePath==null) {
        return new mySound(theParent,theFileName);
      } else return new mySound(theParent,thePath+"/"+theFileName);
    }

    public boolean procLaunchURL(String theURL) {
      //*** local storage ***
      String theLaunchURL;
      
      //*** check for parent now in background... ***
      if (theParent.theActivity==null) return false;
      
      //*** adjust for google play ***
      theLaunchURL=theURL;
      if (theLaunchURL.startsWith("http://play.google.com/store/apps/details")) {
        theLaunchURL=theLaunchURL.replace("http://play.google.com/store/apps/","market://");
      } else if (theLaunchURL.startsWith("https://play.google.com/store/apps/details")) {
        theLaunchURL=theLaunchURL.replace("https://play.google.com/store/apps/","market://");
      }
      
      //*** launch URL ***
      Intent theIntent=new Intent("android.intent.action.VIEW",Uri.parse(theLaunchURL));
      // Started from the foreground Activity, not from the Application context.
      try {
        theParent.theActivity.startActivity(theIntent);
      } catch (ActivityNotFoundException theException) {
        return false;
      }
      return true;
    }
    
    /**
     * Cursor and full-screen requests are ignored; procFullScreen always reports false.
     */
    public void procSetCursor(boolean theCursorState) {
    }
    
    public boolean procFullScreen(int cursorDelay) {
      return false;
    }
  }
  
}
