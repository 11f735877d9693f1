/*
 * Bridges the render loop and HeroActivity. It forwards touch, scroll and request calls, and each
 * Handle call runs the audio queues that the activity fills. Handle renders first. Then, under
 * this object's lock, it releases sounds the activity marks, loads new ones (looping ones into
 * their own MediaPlayer, others into the SoundPool) and applies the frame's play, stop and volume
 * requests. It also applies deferred volume changes at a limited rate and clears the activity's
 * queues. Last, it posts any pending request string to the handler. StopMusic, ResumeMusic and
 * ReleaseMusic share that lock and the IsMusicStop flag. Update refills the FeedTouch semaphore
 * that WaitFeed waits on.
 */
package landario.platformer.afternoonhero;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.ouya.console.api.OuyaController;

public class MainOpenGL 
{	
	private static final String TAG = MainOpenGL.class.getSimpleName();

	public  HeroActivity activity;
	
	public MainOpenGL(Handler m_handler, SurfaceHolder holder, OpenGLPanel p, HeroActivity activity, boolean isFireTV)
	{		
		this.isFireTV = isFireTV;
		handler = m_handler;
		Panel = p;
		this.activity = activity;
		surfaceHolder = holder;
		SoundList = new  HashMap<Integer, SoundNode>();
		// Allows up to 10 simultaneous SoundPool streams on the music stream type.
		Pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}
	
	private  SurfaceHolder surfaceHolder;
    private boolean running;
    boolean isFireTV = false;
    Handler handler;
	OpenGLPanel Panel;
    String lastMemMessage;
    
    Grid g;
    SoundPool Pool;
    public void StartUpdate()
    {    	
    }
    
    /**
     * Keyed by SoundNode.ID. Nodes with non-null Music are MediaPlayer loops, and nodes with null
     * Music are SoundPool samples.
     */
    private Map<Integer, SoundNode> SoundList;
    /**
     * While true, Handle neither prepares nor starts players; it only records whether each should
     * resume.
     */
    boolean IsMusicStop = false;
    
    public void StopMusic()
    { synchronized (this) {
    	// The flag makes repeated calls do nothing until ResumeMusic clears it.
    	if (!IsMusicStop)
    	{   		
    		IsMusicStop = true;
	    	for (SoundNode S : SoundList.values())
	        {
	            if (S.Music != null && !S.Dead)
	            {	            	
	            	if (S.IsPrepared)
	            		S.Music.stop();
	            	// A stopped MediaPlayer must be prepared again before start, so IsPrepared is
	            	// cleared here and ResumeMusic calls prepareAsync.
	            	S.IsPrepared = false;

	            }
	        }
    	}
    }}    
    
    public void ResumeMusic()
    { synchronized (this) {
    	if (IsMusicStop)
    	{   		
    		IsMusicStop = false;
	    	for (SoundNode S : SoundList.values())
	        {
	            if (S.Music != null && !S.Dead)
	            {	            
	            	try {
	            		// The listener built from S receives completion of the asynchronous
	            		// prepare.
	            		S.Music.setOnPreparedListener(new PrepareResume(S));
	            		S.Music.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override public boolean onError(MediaPlayer mp, int what, int extra) { return false; }
                        });
	            		S.Music.prepareAsync();
	            		
	            	} catch (IllegalStateException e) {
	            		e.printStackTrace();
	            	}
	            }
	        }
    	}
    }}    
    
    public void ReleaseMusic()
    { synchronized (this) {
    	// Setting the stop flag keeps Handle from restarting players. Nodes are marked Dead rather
    	// than removed, so every later loop skips them.
    	IsMusicStop = true;
    	for (SoundNode S : SoundList.values())
        {
            if (S.Music != null && !S.Dead)
            {	            	
                S.Music.release();
                S.IsPrepared = false;
                S.Resume = false;
                S.Dead = true;
            }
        }
    }}
    
    public void StopSFX()
    {
    	for (SoundNode S : SoundList.values())
        {
            if (S.Music == null)
            {	            	
                // StreamID holds only the id from the most recent Pool.play for that node, so
                // earlier overlapping streams of the same sample are not stopped here.
                Pool.stop(S.StreamID);
            }
        }
    }
    
    public void Stop()
    {
    	// Music is stopped before the running flag is cleared.
    	StopMusic();    	
    	setRunning(false);
    }
        
    public void setRunning(boolean run) 
    {
        running = run;
    }
    
    public void WaitFeed()
    {
    	// Returns once a permit is available or after 10 ms, whichever is first; the result of
    	// tryAcquire is ignored.
    	try { FeedTouch.tryAcquire(10, TimeUnit.MILLISECONDS); } catch (InterruptedException e1) { e1.printStackTrace(); }
    	
    }
    
    int SoundID = 0;
    
    java.util.concurrent.Semaphore FeedTouch = new java.util.concurrent.Semaphore(0);
    
    float c[] = new float[4];
    
    public void Update(double e)
    {
    	// Draining first means each Update leaves exactly FeedAmount permits instead of adding to
    	// leftovers: two Updates with no waits in between still leave 1 permit.
    	FeedTouch.drainPermits();
    	FeedTouch.release(FeedAmount);
    	activity.RenderUpdate(e);
    	
    }
    
    public void Handle(javax.microedition.khronos.opengles.GL10 gl, double ElapseTime, float Width, float Height)
    {		
    		// This running total is the clock used to rate-limit volume changes further down.
    		ElapsedTime += ElapseTime;    		
    		activity.Render(ElapseTime);
    		
    		// This lock is shared with the music stop, resume and release methods, so audio state
    		// changes never interleave with this pass.
    		synchronized (this) {
            int SoundReleaseSize = activity.SoundReleaseSize();
            for (int k = 0; k < SoundReleaseSize; ++k)
            {
            	// Assumes every released id is already in SoundList. Only MediaPlayer nodes are
            	// released and removed; pool samples stay in the map.
            	SoundNode p = SoundList.get(activity.GetSoundReleaseID(k));
            	if (p.Music != null)
            	{
            		// Marking the node Dead before release keeps every other path from touching
            		// the released player.
            		p.Dead = true;
            		p.IsPrepared = false;
            		p.Resume = false;
            		p.Music.release();
            		SoundList.remove(activity.GetSoundReleaseID(k));
            	}
            }
      	
            int SoundListSize = activity.SoundListSize();
            for (int k = 0; k < SoundListSize; ++k)
            {
            	// A new node is created only for entries whose SoundLoad result is false.
            	if (!activity.SoundLoad(k))
            	{
            		SoundNode p = new SoundNode();

            		activity.GetSound(p, k);
            		// These fields are reset to a known starting state, whatever GetSound filled
            		// in.
            		p.IsPrepared = false;
            		p.Dead = false;
            		p.IsNextAdjust = false;
            		p.IsAdjustFirst = false;
            		p.LastAdjustTime = 0.0f;
            		p.NextVolumeAdjust = 0.0f;
            		p.RequestPlay = false;

            		try {
            			// Looping sounds get their own MediaPlayer; all others are loaded into the
            			// SoundPool.
            			if (p.IsLoop)
            			{
            				p.Music = new MediaPlayer();
            				AssetFileDescriptor afd = activity.assetManager.openFd(p.Path);
            				p.Music.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            				// MediaPlayer permits closing the descriptor as soon as setDataSource
            				// returns.
            				afd.close();
            				// While music is stopped the player is created but not prepared.
            				if (!IsMusicStop)
            				{
				    			final java.util.concurrent.Semaphore semaphore = new java.util.concurrent.Semaphore(1, true);
            					// Draining leaves zero permits, so acquire below blocks until a
            					// permit is released; the error listener releases one so a failed
            					// prepare does not block forever.
            					semaphore.drainPermits();
									p.Music.setOnPreparedListener(new PrepareNewNode(p, semaphore));
									p.Music.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
				        					semaphore.release();
				        					return false;
                                        }
                                    });
									p.Music.prepareAsync();
				    			
				    			// On Fire TV, block until the player has been prepared
				    			if (isFireTV)
				    			{
				    				try { 
				    					// This wait holds this object's lock, so StopMusic,
				    					// ResumeMusic and ReleaseMusic wait too.
				    					semaphore.acquire(); 
				    				} catch (InterruptedException e1) {
				    					e1.printStackTrace();
				    				}
				    			}
            				}
            			}
            			else
            			{
            				   AssetFileDescriptor afd = activity.assetManager.openFd(p.Path);
            				   p.SoundID = Pool.load(afd, 5);
            				   afd.close();
            				}
	            		} catch (IOException e) { e.printStackTrace(); }

            		// The node is registered even if loading threw IOException, so play requests
            		// still find it.
            		SoundList.put(p.ID, p);
            	}
            }
            
            activity.ResourceUpdate();
            
            int PlayListSize = activity.PlayListSize();
            
            for (int k = 0; k < PlayListSize; ++k)
            {	   
              	PlayNode p = new PlayNode();
            	activity.GetPlay(p, k);
            	
            	SoundNode S = SoundList.get(p.ID);
            	// Unknown ids and dead nodes are ignored.
            	if (S != null && !S.Dead)
            	{
            		if (S.Music != null)
	            	{
            			if (!IsMusicStop)
            			{
		            		// A play that was requested before preparation finished starts here
		            		// once the player is prepared, at the volume stored in
		            		// NextVolumeAdjust.
		            		if (S.RequestPlay && S.Resume && S.IsPrepared)
		            		{
		            			S.Music.seekTo(0);
	            				S.Music.start();            				
	            				S.Music.setVolume((float)S.NextVolumeAdjust, (float)S.NextVolumeAdjust);
	            				S.RequestPlay = false;
		            		}
		            		
		            		// An adjust request on a playing or still-preparing player only
		            		// records the target. setVolume is applied by the rate-limited loop
		            		// below, and this frame's IsPlay and IsStop flags are skipped for the
		            		// node.
		            		if (p.IsAdjust && (S.Music.isPlaying() || !S.IsPrepared))
		            		{
		            			if (S.NextVolumeAdjust != p.v)
		            				S.IsNextAdjust = true;
		            			S.NextVolumeAdjust = p.v;
		            		}	            		
		            		else
		            		{
	            				// A play restarts from the beginning. If the player is not
	            				// prepared yet, the start is queued through RequestPlay.
	            				if (p.IsPlay) 
			            		{	
				            		if (S.IsPrepared)
				            		{
				            			S.Music.seekTo(0);
				            			S.Music.start();				            			
			            				S.Music.setVolume((float)p.v, (float)p.v);
			            				S.NextVolumeAdjust = p.v;
			            				S.Resume = true;
				            		}
			            			else
			            			{
			            				S.RequestPlay = true;
				            			S.IsNextAdjust = true;
			            				S.NextVolumeAdjust = p.v;				            			
			            				S.Resume = true;
			            			}
			            		}
		            			
		            			if (p.IsStop && S.Music.isPlaying() && S.IsPrepared)
	            				{
	            					// Pausing rather than stopping keeps the player prepared, so a
	            					// later play can seekTo and start without preparing again.
	            					S.Music.pause();
			            			S.IsAdjustFirst = false;
	            					S.Resume = false;
	            					S.RequestPlay = false;
	            				}
		            		}
            			}
            			else
            			{
            				// While music is stopped, any request that is not a stop only marks
            				// the sound to resume.
            				if (!p.IsStop)
            					S.Resume = true;
            			}
	            	}
	            	else
	            	{
	            		// A loop value of -1 repeats the sample forever and 0 plays it once, at
	            		// normal rate 1.0. Each play replaces the stored StreamID.
	            		S.StreamID = Pool.play(S.SoundID, (float)p.v, (float)p.v, 0, (S.IsLoop ? -1 : 0), 1.0f);
	            		Pool.resume(S.StreamID);	            		
	            		if (p.IsAdjust)
	            		{
	            			// An adjust request applies volume and rate to the stream just
	            			// started.
	            			Pool.setVolume(S.StreamID, (float)p.v, (float)p.v);
	            			Pool.setRate(S.StreamID, (float)p.Rate);
	            		}
		            }
            	}
            }
      	
        	for (SoundNode S : SoundList.values())
            {
                // Volume is applied at most about once per 0.1 s per node. With LastAdjustTime
                // 2.0, nothing is applied at ElapsedTime 2.05, and it is applied at 2.11.
                if (!S.Dead && S.Music != null && !IsMusicStop && S.IsNextAdjust && S.LastAdjustTime < ElapsedTime - 0.1 && S.Resume && S.IsPrepared)
                {
                	S.IsAdjustFirst = true;
                	S.IsNextAdjust = false;
                	S.LastAdjustTime = ElapsedTime;
                	S.Music.setVolume((float)S.NextVolumeAdjust, (float)S.NextVolumeAdjust);
                }
            }   
            
            // The queues are cleared after processing so each request is handled once.
            activity.ClearPlay();
            activity.ClearSoundRelease();
            }
    		
        	// The request check runs outside the lock; the string reaches the handler as the
        	// message's obj.
        	if (GetRequest())
        	{
    			Message msg = new Message();
    			msg.obj = GetRequestString();
    			handler.sendMessage(msg);
        	}
    }
    

    String SetString;
    
	public void RotateChanged(float[] Rotate)
	{
	}
		  
	public boolean IsQuit()
	{
		return activity.IsQuit();
	}
	
	public void FillRequest(String Filler)
	{
		activity.FillRequest(Filler);
	}
	
	public void HoldBack(boolean b)
	{
		activity.HoldBack(b);
	}

	OuyaController Controller;
	
	public String GetRequestString()
	{
		return activity.GetRequestString();
	}
	
	public boolean GetRequest()
	{
		return activity.GetRequest();
	}

	public void Hold(double x, double y, int id)
	{
		activity.Hold(x, y, id);
	}
	
	public void Release(double x, double  y, int id)
	{
		activity.ReleaseTouch(x, y, id);
	}

	/**
	 * The boolean overload sends the call to Hold2, and the int overload above sends it to Hold.
	 */
	public void Hold(double x, double y, boolean b)
	{
		activity.Hold2(x, y, b);
	}
	
	public void Release(double x, double  y)
	{
		activity.ReleaseTouch2(x, y);
	}
	
	public void Scroll(double v)
	{
		activity.Scroll(v);
	}
	
	/**
	 * Number of permits each Update leaves in FeedTouch.
	 */
	int FeedAmount = 1;
	
	private double ElapsedTime = 0.0;

	int CountRest = 0;
	
	float[] Mat = new float[512];
	float[] UV = new float[128];
	float[] uv = new float[4];	
}
