/*
 * A bare holder of one vertical position, posY, with no behaviour.
 */
package unnamed;

public final class Explosion {

	public int posY;
}
