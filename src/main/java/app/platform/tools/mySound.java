package app.platform.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

////////////////////////////////////////////////////////
////////////////////////////////////////////////////////
//                                                    //
// Sound Class                                        //
//                                                    //
////////////////////////////////////////////////////////
////////////////////////////////////////////////////////

public class mySound {
    
    
    // class statics
    private  static final int STATE_NIL = 0;
    /**
     * theState starts at STATE_NIL, becomes STATE_FAILED when load() begins and STATE_LOADED when
     * it succeeds, then moves between PLAYING, PAUSED and STOPPED through play(), pause() and
     * stop().
     */
    private  static final int STATE_FAILED = 1;
    private  static final int STATE_LOADED = 2;
    private  static final int STATE_PLAYING = 3;
    private  static final int STATE_STOPPED = 4;
    private  static final int STATE_PAUSED = 5;
    

    
    // for object's instances
    private Context context;
    private int resourceID;
    private String fileName;
    /**
     * Public, so callers may write it directly, but only setVolume pushes a change to a playing
     * stream; a direct write takes effect at the next play().
     */
    public float volumeLevel = 1.0f;
    public boolean loopingOn = false;
    private MediaPlayer thePlayer = null;
     private int theState = STATE_NIL;
    /**
     * Makes load() one-shot: later calls return the cached succeeded flag without retrying, so
     * after dispose() a reload returns false.
     */
    private boolean attemptedToLoad = false;
    private boolean succeeded = false;
    /**
     * True only for asset files ending in ".mp3", which go through MediaPlayer; everything else
     * goes through the shared SoundPool.
     */
    private boolean useMediaPlayer;
    /**
     * Elapsed time at the moment of pausing, used to rebuild playStartTime on resume so the
     * elapsed time carries on from where it stopped.
     */
    private int pauseTime;
    private int playStartTime; // time we started the sound
    /**
     * Zero means unknown; the timing methods fill it in lazily from the player, in units where one
     * second equals 60.
     */
    private int playDuration; // max length of the sound
    

    
    // for Using SoundPool
    private static final int MAX_SOUNDS = 5;            // for SoundPool
    /**
     * Static and shared by every instance, created on the first non-mp3 load and allowing up to
     * MAX_SOUNDS streams at once.
     */
    private static SoundPool audioPool = null;         // for SoundPool
    private  int audioID;
    /**
     * Stream handle returned by the most recent SoundPool play, used for pause, resume, stop, loop
     * and volume changes on that playback.
     */
    private  int streamID;
    
    
    
    ////////////////////////////////////////////////////////
    // Constructor and dispose                            //
    ////////////////////////////////////////////////////////
  

    public mySound(Context context, int resourceID){
    	this.context = context;
        this.resourceID = resourceID;
        fileName = null;
        useMediaPlayer = false;
        playDuration = 0;
        // -1 marks "never played", which timePlayed and setPosition check for before doing any
        // arithmetic.
        playStartTime = -1;
    }
    
    public mySound(Context context, String fileName){
    	this.context = context;
        this.resourceID = 0;
        this.fileName = fileName;
        // The extension check ignores case, so "a.MP3" also selects MediaPlayer.
        useMediaPlayer = (fileName != null && fileName.toLowerCase().endsWith(".mp3"));
        playDuration = 0;
        playStartTime = -1;
    }

    /**
     * Releases the pool for all instances; the next non-mp3 load() builds a new one, but sample
     * IDs held by existing instances belong to the released pool.
     */
    public static void disposeClass() {
        if (audioPool != null) audioPool.release();
        audioPool = null;
    }
    
    public void dispose() {
        if (useMediaPlayer) {
            if (thePlayer != null) thePlayer.release();
            thePlayer = null;
        }
        // Clearing succeeded makes the playback and timing methods no-ops for this instance.
        succeeded = false;
        
    }
    
    
    
    
    
    ////////////////////////////////////////////////////////
    // SoundPool Loading                                  //
    ////////////////////////////////////////////////////////
    
    @SuppressWarnings("deprecation")
	private SoundPool newSoundPool_OLD() {
        return new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Close failures are ignored because the descriptor is no longer needed once the data source
     * has been set or the sample queued.
     */
    private static void closeAfd(AssetFileDescriptor afd) {
        try {
            afd.close();
        } catch (IOException e) {
        }
    }

    /**
     * Needs thePlayer to be non-null; it is only called after the MediaPlayer has been created in
     * load().
     */
    private void releaseFailedLoad(AssetFileDescriptor afd) {
        closeAfd(afd);
        thePlayer.release();
        thePlayer = null;
    }

    
    
    
    
    ////////////////////////////////////////////////////////
    // loading                                            //
    ////////////////////////////////////////////////////////
    

    public boolean load() {
    	
        if (attemptedToLoad) return succeeded;

        // Set before any exit so that an early return leaves the object marked as failed.
        theState = STATE_FAILED;
        
        attemptedToLoad = true;
        succeeded = false;
    	
        
    	// no resourceID AND no fileName
    	if (resourceID == 0 && fileName == null) return false;
    	
        
    	
    	// mp3
        if (useMediaPlayer) {
            AssetFileDescriptor afd = null;
            try {
                afd = context.getAssets().openFd(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            // A missing asset leaves succeeded false, so every later load() also returns false.
            if (afd == null) return succeeded;
            
            thePlayer = new MediaPlayer();
            
            try {
                thePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                releaseFailedLoad(afd);
                return succeeded;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                releaseFailedLoad(afd);
                return succeeded;
            } catch (IOException e) {
                e.printStackTrace();
                releaseFailedLoad(afd);
                return succeeded;
            }
            
            try {
                // Synchronous prepare, so the player is ready to start as soon as load() returns
                // true.
                thePlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                releaseFailedLoad(afd);
                return succeeded;
            } catch (IOException e) {
                e.printStackTrace();
                releaseFailedLoad(afd);
                return succeeded;
            }
            closeAfd(afd);
            
            theState = STATE_LOADED;
            succeeded = true;

            // setVolume returns early when the level is unchanged, so volumeLevel is reset to 1.0
            // first; the state is LOADED rather than PLAYING here, so this only stores the level
            // and play() applies it to the player.
            if (volumeLevel != 1.0)
            {
                float tempVol = volumeLevel;
                volumeLevel = 1.0f;
                setVolume(tempVol);
            }
            
            return true;
        }
        
        
        // non mp3 using SoundPool
        
        if (audioPool == null) audioPool = newSoundPool_OLD();    // object doesn't exist yet, so make it
       
        if (resourceID != 0) {
            // Raw resources take priority; fileName is only used when resourceID is zero.
            audioID = audioPool.load(context, resourceID, 1);
        } else {
            AssetFileDescriptor afd = null;
            try {
                afd = context.getAssets().openFd(fileName);
            } catch (IOException e) {
            }

            if (afd == null) return succeeded;
            
            audioID = audioPool.load(afd, 1);
            closeAfd(afd);
        }
        
        theState = STATE_LOADED;
        succeeded = true;

        if (volumeLevel != 1.0) {
            float tempVol = volumeLevel;
            volumeLevel = 1.0f;
            setVolume(tempVol);
        }
                
        return true;
        
    }


    
    
    
    
    ////////////////////////////////////////////////////////
    // play / stop / pause / isplaying / ispaused / stop  //
    ////////////////////////////////////////////////////////
    
    // start playing, or resume if paused
    public void play(int currentTime, int playDuration) {
        // player was playing or was paused?
        if (theState == STATE_PAUSED) {
        	// Resuming shifts the start back by the time already played: paused after 30 units and
        	// resumed at time 100 gives a start of 70, so timePlayed continues from 30.
        	playStartTime = currentTime - pauseTime;
        }else{
        	playStartTime = currentTime;
        }
        // A zero duration keeps whatever value was set before, including one computed lazily from
        // the player.
        if(playDuration !=0){
        	this.playDuration = playDuration;
        }
        
        // make sure loaded
        if (!load()) return;
        
        // mp3
        if (useMediaPlayer) {
        	
        	// A stopped MediaPlayer must be prepared again before start() can be called.
        	if (theState == STATE_STOPPED) {
        		try {
        			thePlayer.prepare();
        		} catch (IOException e) {
        			e.printStackTrace();
        			return;
        		}
        	}
        	if(theState != STATE_PAUSED){
        		// Rewinds to the beginning for a fresh play; this must come after playStartTime is
        		// set above, since setPosition does nothing while it is still -1.
        		setPosition(0, currentTime);
        	}
            thePlayer.setVolume(volumeLevel, volumeLevel);
            thePlayer.setLooping(loopingOn);
            thePlayer.start();
        }else {
	        // non mp3 using SoundPool
	        
	
	    	     if (theState == STATE_PAUSED) {                     
	                	// Resumes the same stream instead of starting a new one, so the SoundPool
	                	// playback continues from where it paused.
	                	audioPool.resume(streamID);            
	                    
	                } else {
	                    // looping?
	                    if (loopingOn) streamID = audioPool.play(audioID, volumeLevel, volumeLevel, 1, -1, 1.0f);
	                    else           streamID = audioPool.play(audioID, volumeLevel, volumeLevel, 1,  0, 1.0f);
	
	                }
	        
	               
        }

        // new state
        theState = STATE_PLAYING;
        
    }
    
    // play from last point (start if not paused)
    public void play() {
    	// Passes time 0, so timing results are only meaningful when callers use the two-argument
    	// form consistently.
    	play(0,0);
    }

    
    public void pause(int currentTime) {
    	
    	
        // Only a playing sound can pause, so repeated pause calls do not overwrite pauseTime.
        if (succeeded && theState == STATE_PLAYING) {
        
        	// mp3
        	if (useMediaPlayer) {
        		thePlayer.pause();
        	}else {
	        	// non mp3 using SoundPool
	        	audioPool.pause(streamID);
        	}
        	// same code regardless of player type
        	    theState = STATE_PAUSED;
        	    
        	    // work out pause time
        	    pauseTime = currentTime - playStartTime;
        }
    }
    
    public void stop() {
    	
        if (succeeded && theState != STATE_STOPPED) {
        
        	// mp3
        	if (useMediaPlayer) {
        		thePlayer.stop();
        	}else {
	        // non mp3 using SoundPool	
        		audioPool.stop(streamID);
        	}
        	
        	// same code regardless of player type
        	    theState = STATE_STOPPED;
        	    // Moving the start back by a full duration makes timePlayed clamp to playDuration
        	    // and timeRemaining return 0 after a stop.
        	    playStartTime -= playDuration;
        }
        
    }
    

    public boolean isPlaying() {
        if (!succeeded) return false;
        return (theState == STATE_PLAYING);
    }
    public boolean isPaused() {
        if (!succeeded) return false;
        return (theState == STATE_PAUSED);
    }
    
    
    public int timeTotal() {
        if (!succeeded) return 0;
        if(playDuration == 0){
        	if (useMediaPlayer) {
        		// getDuration is in milliseconds, and multiplying by 6/100 converts to 60 units
        		// per second: 2500 ms gives 150.
        		playDuration = (thePlayer.getDuration() * 6)/100;
        	}else{
        		// SoundPool exposes no length, so a fixed 60 is used when none was given to
        		// play().
        		playDuration = 60;
        	}
        }
        return playDuration;
    }
    
    public int timePlayed(int currentTime) {
        if (!succeeded) return 0;
        if(playStartTime == -1) return 0; // has this object not been played yet? return 0;
        
        if(playDuration == 0){
        	if (useMediaPlayer) {
        		playDuration = (thePlayer.getDuration() * 6)/100;
        	}else{
        		playDuration = 60;
        	}
        }
        
        if (theState == STATE_PAUSED) {
        	// While paused, the start is rebuilt from currentTime so the elapsed time stays frozen
        	// at pauseTime.
        	playStartTime = currentTime - pauseTime;
        }
        int amountPlayed = (currentTime - playStartTime);
        // Clamped so a finished or looping sound never reports more than its duration: start 0,
        // duration 150, now 200 gives 150.
        if(amountPlayed > playDuration){
        	amountPlayed = playDuration;
        }
        return amountPlayed;
    }
    
    public int timeRemaining(int currentTime) {
    	if (!succeeded) return 0;
    	if(playDuration == 0){
    		if (useMediaPlayer) {
    			playDuration = (thePlayer.getDuration() * 6)/100;
    		}else{
    			playDuration = 60;
    		}
    		
    	}
    	int amountRemaining = 0;
    	if (theState == STATE_PAUSED) {
    		playStartTime = currentTime - pauseTime;
    	}
    	int amountPlayed = currentTime - playStartTime;
    	// Stays 0 once elapsed time reaches the duration; duration 150 at elapsed 100 gives 50.
    	if(amountPlayed < playDuration){
    		amountRemaining = playDuration - amountPlayed;
    	}
    	return amountRemaining;
    }
    
    
    public void setPosition(int percentPos, int currentTime) {
        if (!succeeded) return;
        if(playStartTime == -1) return; // not played yet
        
        if(playDuration == 0){
        	if (useMediaPlayer) {
        		playDuration = (thePlayer.getDuration() * 6)/100;
        	}else{
        		playDuration = 60;
        	}
        }
        
        // The position is clamped to 0..playDuration in the same units as the times, not to 0..100
        // despite the parameter name.
        if(percentPos < 0){
        	percentPos = 0;
        }else if(percentPos > playDuration){
        	percentPos = playDuration;
        }
        
        if (useMediaPlayer) {
            // Converts back to milliseconds, the inverse of the 6/100 scaling: 150 units seeks to
            // 2500 ms. SoundPool streams are not moved, only the timing bookkeeping.
            thePlayer.seekTo((percentPos*100)/6);
        }
        
        // Sets the start so that timePlayed immediately reports percentPos as the elapsed time.
        playStartTime = currentTime - percentPos;
        
        // Keeps a paused sound at the new position when it resumes, because play() rebuilds the
        // start from pauseTime.
        if (theState == STATE_PAUSED) pauseTime = percentPos;
    }
    
    
    
    
    ////////////////////////////////////////////////////////
    // set looping / volume                               //
    ////////////////////////////////////////////////////////
    
    public void setLooping(boolean onOff) {
        // Skips identical values, so a write made directly to the public loopingOn field can stop
        // a matching call from reaching the player.
        if (onOff == loopingOn) return;
        if (succeeded && theState == STATE_PLAYING) {
            // mp3
            if (useMediaPlayer) {
                thePlayer.setLooping(onOff);
            } else {
                // non mp3 using SoundPool
                if (onOff) audioPool.setLoop(streamID, -1);
                else       audioPool.setLoop(streamID, 0);
            }
        }
        loopingOn = onOff;
    }
    
    public void setVolume(float level) {
        if (level == volumeLevel) return;
        // Only a playing stream is changed at once; otherwise the level is stored and applied at
        // the next play().
        if (succeeded && theState == STATE_PLAYING) {
            // mp3
            if (useMediaPlayer) {
                thePlayer.setVolume(level, level);
            } else {
                // non mp3 using SoundPool
                audioPool.setVolume(streamID, level, level);
            }
        }
        volumeLevel = level;
    }


    
    
    
    
    ////////////////////////////////////////////////////////
    // event when app suspends                            //
    ////////////////////////////////////////////////////////
    public static void appSuspend() {
    }
    
    
}
