package landario.platformer.afternoonhero;

/**
 * Integer position x, y with size w, h.
 */
public class ListNode {
    int x, y;
    int w, h;
}
