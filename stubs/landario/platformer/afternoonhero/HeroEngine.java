package landario.platformer.afternoonhero;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's native engine and renderer, which this project does not hold. It keeps
 * what the engine would hand to the Java layer and what it receives in plain public fields, which
 * the game would fill; it draws and loads nothing.
 */
public class HeroEngine extends Activity {
    /** The sounds the engine lists (ID, Path, IsLoop), and the indices already handed over. */
    public List<SoundNode> Sounds = new ArrayList<SoundNode>();
    public List<Integer> Loaded = new ArrayList<Integer>();
    /** Play requests until ClearPlay, released sound ids until ClearSoundRelease. */
    public List<PlayNode> Plays = new ArrayList<PlayNode>();
    public List<Integer> Released = new ArrayList<Integer>();
    /** One pending request string, handed over once. */
    public String Request;

    /** The last position of each pointer that is down, by id; the single finger is id -1. */
    public Map<Integer, double[]> Pointers = new HashMap<Integer, double[]>();
    public boolean IsDrag;
    public double ScrollTotal;
    public boolean Back;
    public String Filled;

    public boolean GameInit;
    public boolean Quit;

    public void RenderUpdate(double e) { GameInit = true; }
    public void Render(double e) {}
    public void ResourceUpdate() {}
    public boolean IsGameInit() { return GameInit; }
    public boolean IsQuit() { return Quit; }

    public int SoundListSize() { return Sounds.size(); }
    public boolean SoundLoad(int k) { return Loaded.contains(k); }

    public void GetSound(SoundNode p, int k) {
        SoundNode s = Sounds.get(k);
        p.ID = s.ID;
        p.Path = s.Path;
        p.IsLoop = s.IsLoop;
        Loaded.add(k);
    }

    public int PlayListSize() { return Plays.size(); }

    public void GetPlay(PlayNode p, int k) {
        PlayNode s = Plays.get(k);
        p.ID = s.ID;
        p.StreamID = s.StreamID;
        p.v = s.v;
        p.Rate = s.Rate;
        p.IsStop = s.IsStop;
        p.IsPlay = s.IsPlay;
        p.IsAdjust = s.IsAdjust;
    }

    public void ClearPlay() { Plays.clear(); }
    public int SoundReleaseSize() { return Released.size(); }
    public int GetSoundReleaseID(int k) { return Released.get(k); }
    public void ClearSoundRelease() { Released.clear(); }

    public boolean GetRequest() { return Request != null; }

    public String GetRequestString() {
        String s = Request;
        Request = null;
        return s;
    }

    public void FillRequest(String Filler) { Filled = Filler; }
    public void HoldBack(boolean b) { Back = b; }

    public void Hold(double x, double y, int id) { Pointers.put(id, new double[] {x, y}); }
    public void ReleaseTouch(double x, double y, int id) { Pointers.remove(id); }

    public void Hold2(double x, double y, boolean b) {
        Pointers.put(-1, new double[] {x, y});
        IsDrag = b;
    }

    public void ReleaseTouch2(double x, double y) { Pointers.remove(-1); }
    public void Scroll(double v) { ScrollTotal += v; }
}
