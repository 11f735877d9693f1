/*
 * Records a font's id, size, asset path and whether it is loaded.
 */
package landario.platformer.afternoonhero;

public class FontNode {
    public boolean IsLoad;
    public int ID, Size;
    public String Path;
}
