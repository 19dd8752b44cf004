package robot41;

public class Body {

	/**
	 * sx, sy are the last observed position, psx, psy the predicted one.
	 */
	public int sx, sy, psx, psy;
	public boolean predictedPositionVerified;
	/**
	 * t0, sx0, sy0 are the anchor frame and position. vx, vy are displacements per 8 frames.
	 * stepX[j], stepY[j] hold the displacement from the anchor after j frames.
	 */
	public int t0, sx0, sy0, vx, vy;
	public int[] stepX;
	public int[] stepY;
	protected int iStep;
	public boolean motionAnalyzed = false;

	public Body() {
		super();
		stepX = new int[8];
		stepY = new int[8];
	}

	/**
	 * Predicts the position of the body for the given frame count.
	 * @param absoluteCount - absolute frame count
	 */
	public void updatePredictedPosition(int absoluteCount) {
/*
 * If motion in a period of 8 packets has been analyzed then
 * determine the position upon the average value that is expected for the given t.
 */
		if (motionAnalyzed) {
			int dt = absoluteCount - t0;
			// Whole 8-frame periods use vx, vy, and the remainder uses the recorded partial step.
			// E.g. dt = 19 gives psx = sx0 + 2 * vx + stepX[3].
			int nPeriods = dt / 8;
			int j = dt % 8;
			psx = sx0 + nPeriods * vx + stepX[j];
			psy = sy0 + nPeriods * vy + stepY[j];
			// Wraps into the 1024 x 768 field, e.g. psx = -5 becomes 1019.
			if (psx >= 1024) {
				psx = psx % 1024;
			} else if (psx < 0) {
				psx = 1024 - -psx % 1024;
			}
			if (psy >= 768) {
				psy = psy % 768;
			} else if (psy < 0) {
				psy = 768 - -psy % 768;
			}
			// On a period boundary the prediction becomes the new anchor, and later calls count dt
			// from here.
			if (j == 0) {
				sx0 = psx;
				sy0 = psy;
				t0 = absoluteCount;
			}
		}
/*
 * If motion has not been analyzed then, as the first approximation,
 * determine the position upon the expected motion vector starting from the original position at t0.
 */
		else {
			int dt = absoluteCount - this.t0;
			// vx and vy cover 8 frames, so they are scaled by dt / 8, e.g. dt = 4 and vx = 10 move
			// 5.
			psx = sx0 + dt * vx / 8;
			psy = sy0 + dt * vy / 8;
			if (psx >= 1024) {
				psx = psx % 1024;
			} else if (psx < 0) {
				psx = 1024 - -psx % 1024;
			}
			if (psy >= 768) {
				psy = psy % 768;
			} else if (psy < 0) {
				psy = 768 - -psy % 768;
			}
		}
		// Stays false until verifyPredictedPosition sees an exact match.
		predictedPositionVerified = false;
	}

	boolean verifyPredictedPosition(int sx, int sy) {
		// Only an exact match counts. On success the observed position is taken over.
		if (sx == psx && sy == psy) {
			this.sx = sx;
			this.sy = sy;
			predictedPositionVerified = true;
			return true;
		}
		return false;
	}

	/**
	 * Collects the displacements of the body over consecutive frames.
	 * A gap in the frame count restarts the analysis.
	 * @param absoluteCount - absolute frame count
	 * @param sx - abs. X position
	 * @param sy - abs. Y position
	 * @return true when 8 consecutive samples are available and the motion vector per 8 frames is known
	 */
	public boolean analyzeMotion(int absoluteCount, int sx, int sy) {

		/*
		 * If the motion has previously been analyzed, start the analysis over by assigning the last known position of the body.
		 */
		if (motionAnalyzed) {
			motionAnalyzed = false;
			// Anchored one frame back at the last position, so the current sample becomes step 1.
			t0 = absoluteCount - 1;
			sx0 = this.sx;
			sy0 = this.sy;
			stepX[0] = 0;
			stepY[0] = 0;
			iStep = 1;
		}

		this.sx = sx;
		this.sy = sy;
		
		/*
		 * If this is the first sample then assign default values all local class variables and return.
		 */
		if (iStep == 0) {
			t0 = absoluteCount;
			sx0 = sx;
			sy0 = sy;
			vx  = 0;
			vy  = 0;
			stepX[0] = 0;
			stepY[0] = 0;
			iStep = 1;
			return false;
		}
		
/*
 * Reduce the displacement to the range [-512, +512] horizontally and [-384, +384] vertically
 * to account for the screen wrapping around.
 */
		int stepX = sx - sx0;
		int stepY = sy - sy0;
		if (stepX > 512) {
			stepX -= 1024;
		} else if (stepX < -512) {
			stepX += 1024;
		}
		if (stepY > 384) {
			stepY -= 768;
		} else if (stepY < -384) {
			stepY += 768;
		}
	
		/*
		 * Discard the current iStep's information if the consequent sample's time slot value is not by 1 greater than the previous one.
		 */
		if (iStep != absoluteCount - t0) {
			t0 = absoluteCount;
			sx0 = sx;
			sy0 = sy;
			vx  = 0;
			vy  = 0;
			this.stepX[0] = 0;
			this.stepY[0] = 0;
			iStep = 1;
			return false;
		}

		/*
		 * Assign current stepX/stepY and average values of vx and vy.
		 */
		if (iStep < 8) {
			// Estimates motion per 8 frames from the partial displacement, e.g. 6 pixels after 3
			// frames gives vx = 16. Integer division truncates toward zero.
			vx = 8 * stepX / iStep;
			vy = 8 * stepY / iStep;
			this.stepX[iStep] = stepX;
			this.stepY[iStep] = stepY;
			iStep++;
			return false;
		}

		// At iStep 8 the displacement from the anchor is the full 8-frame motion. It is not
		// stored, since stepX only holds steps 0..7.
		vx = stepX;
		vy = stepY;
		motionAnalyzed = true;

		predictedPositionVerified = true;
		return true;
	}


}
