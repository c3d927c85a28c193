package unnamed;

/**
 * The enemy's shot: a bullet flying to the left.
 */
public final class Enemy extends Bullet {

	// The second parameter is not used
	public Enemy(int currentX, int currentY, int baseY) {
		super(currentX, baseY, -5, "/res/game/enemy_bullet.png");
	}
}
