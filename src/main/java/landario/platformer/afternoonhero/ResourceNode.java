/*
 * Mutable record for a resource: path, byte data arrays, w and h arrays, radius and flags.
 */
package landario.platformer.afternoonhero;

public class ResourceNode {
    public int ID;
    public String Path;
    public byte[][] Data;
    public float[] w;
    public float[] h;
    public float Radius;
    public boolean IsLoad;
    public boolean IsProxy;
}
