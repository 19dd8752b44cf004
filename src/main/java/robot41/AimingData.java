package robot41;

/**
 * One table entry: the direction components dx and dy for one aiming step.
 */
public class AimingData {

	public int dx, dy;

	public AimingData(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}
	
}
