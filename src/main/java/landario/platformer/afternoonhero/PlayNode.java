/*
 * Plain mutable record holding a sound's IDs, two doubles, and stop, play and adjust flags.
 */
package landario.platformer.afternoonhero;

public class PlayNode {
    public int ID;
    public int StreamID;
    public double v;
    public double Rate;

    public boolean IsStop;
    public boolean IsPlay;
    public boolean IsAdjust;
}
