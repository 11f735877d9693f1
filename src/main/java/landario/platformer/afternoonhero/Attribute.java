/*
 * Plain mutable record of integer layout values plus a normalized flag.
 */
package landario.platformer.afternoonhero;

class Attribute {
    public int offset;
    public int size;
    public int POS;
    public int type;
    public int end;
    public int stride;
    public boolean normalized;
}
