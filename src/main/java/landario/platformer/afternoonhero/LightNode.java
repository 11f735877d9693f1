package landario.platformer.afternoonhero;

/**
 * Light record of float arrays and a type; array lengths are unchecked here.
 */
public class LightNode
{	
	float[] p;
	float[] Direction;
	float[] a;
	float[] d;
	float[] s;
	int Type;
	boolean IsShadow;
}
