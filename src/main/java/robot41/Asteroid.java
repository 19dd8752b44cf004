package robot41;

public class Asteroid extends Target {

	/**
	 * Radius per size class, indexed by type & 7. Only indices 0..4 exist.
	 */
	protected static final int [] RADIUS = new int[] {0, 10, 20, 40, 40};
	protected static int asteroidCount = 0;

	protected int id;
	
	public Asteroid(int sx, int sy, int type) {
		super();
		this.sx = sx;
		this.sy = sy;
		this.type = type;
		// Ids count up from 1 across all asteroids created.
		id = ++asteroidCount;
	}

	public int getSize() {
		return type & 7;
	}

	@Override
	public String toString() {
		return "ASTEROID_" + id + " " + super.toString();
	}

	public int getRadius() {
		return RADIUS[type & 7];
	}

}
