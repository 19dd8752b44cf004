package robot41;

/**
 * Keeps ship.aiming, an index 0..255 into table, by adding each turn step, and corrects it when
 * the ship's dx no longer matches the table entry at that index.
 */
public class Aiming {

	static final int LOG_INFO = 1;
	static final int LOG_DEBUG = 2;
	static final int LOG_MODE = 0;

	/*
	 * Direction vector (dx, dy) for each of the 256 aiming steps.
	 */
	public static AimingData[] table = new AimingData[] {
			new AimingData( 1536,    0),
			new AimingData( 1536,    0),
			new AimingData( 1528,  152),
			new AimingData( 1504,  296),
			new AimingData( 1472,  440),
			new AimingData( 1472,  440),
			new AimingData( 1416,  584),
			new AimingData( 1360,  720),
			new AimingData( 1280,  856),
			new AimingData( 1280,  856),
			new AimingData( 1192,  976),
			new AimingData( 1088, 1088),
			new AimingData(  976, 1192),
			new AimingData(  976, 1192),
			new AimingData(  856, 1280),
			new AimingData(  720, 1360),
			new AimingData(  584, 1416),
			new AimingData(  584, 1416),
			new AimingData(  440, 1472),
			new AimingData(  296, 1504),
			new AimingData(  152, 1528),
			new AimingData(  152, 1528),
			new AimingData( -152, 1528),
			new AimingData( -296, 1504),
			new AimingData( -296, 1504),
			new AimingData( -440, 1472),
			new AimingData( -584, 1416),
			new AimingData( -720, 1360),
			new AimingData( -720, 1360),
			new AimingData( -856, 1280),
			new AimingData( -976, 1192),
			new AimingData(-1088, 1088),
			new AimingData(-1088, 1088),
			new AimingData(-1192,  976),
			new AimingData(-1280,  856),
			new AimingData(-1360,  720),
			new AimingData(-1360,  720),
			new AimingData(-1416,  584),
			new AimingData(-1472,  440),
			new AimingData(-1504,  296),
			new AimingData(-1504,  296),
			new AimingData(-1528,  152),
			new AimingData(-1536,    0),
			new AimingData(-1536,    0),
			new AimingData(-1528, -152),
			new AimingData(-1528, -152),
			new AimingData(-1504, -296),
			new AimingData(-1472, -440),
			new AimingData(-1416, -584),
			new AimingData(-1416, -584),
			new AimingData(-1360, -720),
			new AimingData(-1280, -856),
			new AimingData(-1192, -976),
			new AimingData(-1192, -976),
			new AimingData(-1088,-1088),
			new AimingData( -976,-1192),
			new AimingData( -856,-1280),
			new AimingData( -856,-1280),
			new AimingData( -720,-1360),
			new AimingData( -584,-1416),
			new AimingData( -440,-1472),
			new AimingData( -440,-1472),
			new AimingData( -296,-1504),
			new AimingData( -152,-1528),
			new AimingData(    0,-1536),
			new AimingData(  152,-1528),
			new AimingData(  296,-1504),
			new AimingData(  440,-1472),
			new AimingData(  440,-1472),
			new AimingData(  584,-1416),
			new AimingData(  720,-1360),
			new AimingData(  856,-1280),
			new AimingData(  856,-1280),
			new AimingData(  976,-1192),
			new AimingData( 1088,-1088),
			new AimingData( 1192, -976),
			new AimingData( 1192, -976),
			new AimingData( 1280, -856),
			new AimingData( 1360, -720),
			new AimingData( 1416, -584),
			new AimingData( 1416, -584),
			new AimingData( 1472, -440),
			new AimingData( 1504, -296),
			new AimingData( 1528, -152),
			new AimingData( 1528, -152),
			new AimingData( 1536,    0),
			new AimingData( 1536,    0),
			new AimingData( 1528,  152),
			new AimingData( 1504,  296),
			new AimingData( 1504,  296),
			new AimingData( 1472,  440),
			new AimingData( 1416,  584),
			new AimingData( 1360,  720),
			new AimingData( 1360,  720),
			new AimingData( 1280,  856),
			new AimingData( 1192,  976),
			new AimingData( 1088, 1088),
			new AimingData( 1088, 1088),
			new AimingData(  976, 1192),
			new AimingData(  856, 1280),
			new AimingData(  720, 1360),
			new AimingData(  720, 1360),
			new AimingData(  584, 1416),
			new AimingData(  440, 1472),
			new AimingData(  296, 1504),
			new AimingData(  296, 1504),
			new AimingData(  152, 1528),
			new AimingData( -152, 1528),
			new AimingData( -152, 1528),
			new AimingData( -296, 1504),
			new AimingData( -440, 1472),
			new AimingData( -584, 1416),
			new AimingData( -584, 1416),
			new AimingData( -720, 1360),
			new AimingData( -856, 1280),
			new AimingData( -976, 1192),
			new AimingData( -976, 1192),
			new AimingData(-1088, 1088),
			new AimingData(-1192,  976),
			new AimingData(-1280,  856),
			new AimingData(-1280,  856),
			new AimingData(-1360,  720),
			new AimingData(-1416,  584),
			new AimingData(-1472,  440),
			new AimingData(-1472,  440),
			new AimingData(-1504,  296),
			new AimingData(-1528,  152),
			new AimingData(-1536,    0),
			new AimingData(-1536,    0),
			new AimingData(-1536,    0),
			new AimingData(-1528, -152),
			new AimingData(-1504, -296),
			new AimingData(-1472, -440),
			new AimingData(-1472, -440),
			new AimingData(-1416, -584),
			new AimingData(-1360, -720),
			new AimingData(-1280, -856),
			new AimingData(-1280, -856),
			new AimingData(-1192, -976),
			new AimingData(-1088,-1088),
			new AimingData( -976,-1192),
			new AimingData( -976,-1192),
			new AimingData( -856,-1280),
			new AimingData( -720,-1360),
			new AimingData( -584,-1416),
			new AimingData( -584,-1416),
			new AimingData( -440,-1472),
			new AimingData( -296,-1504),
			new AimingData( -152,-1528),
			new AimingData( -152,-1528),
			new AimingData(  152,-1528),
			new AimingData(  296,-1504),
			new AimingData(  296,-1504),
			new AimingData(  440,-1472),
			new AimingData(  584,-1416),
			new AimingData(  720,-1360),
			new AimingData(  720,-1360),
			new AimingData(  856,-1280),
			new AimingData(  976,-1192),
			new AimingData( 1088,-1088),
			new AimingData( 1088,-1088),
			new AimingData( 1192, -976),
			new AimingData( 1280, -856),
			new AimingData( 1360, -720),
			new AimingData( 1360, -720),
			new AimingData( 1416, -584),
			new AimingData( 1472, -440),
			new AimingData( 1504, -296),
			new AimingData( 1504, -296),
			new AimingData( 1528, -152),
			new AimingData( 1536,    0),
			new AimingData( 1536,    0),
			new AimingData( 1528,  152),
			new AimingData( 1528,  152),
			new AimingData( 1504,  296),
			new AimingData( 1472,  440),
			new AimingData( 1416,  584),
			new AimingData( 1416,  584),
			new AimingData( 1360,  720),
			new AimingData( 1280,  856),
			new AimingData( 1192,  976),
			new AimingData( 1192,  976),
			new AimingData( 1088, 1088),
			new AimingData(  976, 1192),
			new AimingData(  856, 1280),
			new AimingData(  856, 1280),
			new AimingData(  720, 1360),
			new AimingData(  584, 1416),
			new AimingData(  440, 1472),
			new AimingData(  440, 1472),
			new AimingData(  296, 1504),
			new AimingData(  152, 1528),
			new AimingData(    0, 1536),
			new AimingData( -152, 1528),
			new AimingData( -296, 1504),
			new AimingData( -440, 1472),
			new AimingData( -440, 1472),
			new AimingData( -584, 1416),
			new AimingData( -720, 1360),
			new AimingData( -856, 1280),
			new AimingData( -856, 1280),
			new AimingData( -976, 1192),
			new AimingData(-1088, 1088),
			new AimingData(-1192,  976),
			new AimingData(-1192,  976),
			new AimingData(-1280,  856),
			new AimingData(-1360,  720),
			new AimingData(-1416,  584),
			new AimingData(-1416,  584),
			new AimingData(-1472,  440),
			new AimingData(-1504,  296),
			new AimingData(-1528,  152),
			new AimingData(-1528,  152),
			new AimingData(-1536,    0),
			new AimingData(-1536,    0),
			new AimingData(-1528, -152),
			new AimingData(-1504, -296),
			new AimingData(-1504, -296),
			new AimingData(-1472, -440),
			new AimingData(-1416, -584),
			new AimingData(-1360, -720),
			new AimingData(-1360, -720),
			new AimingData(-1280, -856),
			new AimingData(-1192, -976),
			new AimingData(-1088,-1088),
			new AimingData(-1088,-1088),
			new AimingData( -976,-1192),
			new AimingData( -856,-1280),
			new AimingData( -720,-1360),
			new AimingData( -720,-1360),
			new AimingData( -584,-1416),
			new AimingData( -440,-1472),
			new AimingData( -296,-1504),
			new AimingData( -296,-1504),
			new AimingData( -152,-1528),
			new AimingData(  152,-1528),
			new AimingData(  152,-1528),
			new AimingData(  296,-1504),
			new AimingData(  440,-1472),
			new AimingData(  584,-1416),
			new AimingData(  584,-1416),
			new AimingData(  720,-1360),
			new AimingData(  856,-1280),
			new AimingData(  976,-1192),
			new AimingData(  976,-1192),
			new AimingData( 1088,-1088),
			new AimingData( 1192, -976),
			new AimingData( 1280, -856),
			new AimingData( 1280, -856),
			new AimingData( 1360, -720),
			new AimingData( 1416, -584),
			new AimingData( 1472, -440),
			new AimingData( 1472, -440),
			new AimingData( 1504, -296),
			new AimingData( 1528, -152),
			new AimingData( 1536,    0),
			};

	
    /**
     * dir1 is the newest turning direction passed in and dir2 the one before it. prevDir is the
     * last direction that was applied to a ship.
     */
    static byte dir1, dir2, prevDir;
    static int countSamples;
    static int iSample;

	/**
	 * A turn is applied one call late: the direction given now is stored, and the one from the
	 * previous call is added. Nothing is applied when there is no ship or the previous direction
	 * was 0, but dir1 always moves into dir2.
	 */
	static void verifyAndUpdateShipsAiming(Ship ship, byte dir1) {
		Aiming.dir2 = Aiming.dir1;
		Aiming.dir1 = dir1;
		if (ship != null && dir2 != 0) {
			verifyAndUpdateShipsAimingAux(ship, Aiming.dir2);
		}
	}

    /**
     * Ring buffer of the last four ship.dx values, indexed by iSample masked with & 3.
     */
    static int[] dxSamples = new int[4];

    static void verifyAndUpdateShipsAimingAux(Ship ship, byte prevDir) {
    	// The mask keeps the index in 0..255 across wrap-around, e.g. 0 + -1 gives 255 and 255 + 1
    	// gives 0.
    	ship.aiming = (ship.aiming + prevDir) & 0xFF;
    	/*
    	 * A change of the turning direction restarts the sample count.
    	 */
    	if (Aiming.prevDir != prevDir) {
    		// Starting from rest keeps no old samples, so the count reaches 4 on the fourth call.
    		// A reversal keeps one, so it reaches 4 on the third call; the index moves one step the
    		// new way first, so that sample, the newest, is not written over.
    		if (Aiming.prevDir == 0) {
    			countSamples = 0;
    		}
    		else {
    			countSamples = 1;
    			iSample = (iSample + prevDir) & 3;
    		}
    	}
    	Aiming.prevDir = prevDir;
    	// Turning negative, the index steps back before writing and ends on the newest sample.
    	// Turning positive, the sample is written first and the index ends one past the newest, on
    	// the oldest. Either way dxSamples[(iSample + k) & 3] for k = 0..3 runs in ascending
    	// aiming order.
    	if (prevDir < 0) {
    		iSample = (iSample + 3) & 3;
    	}
    	dxSamples[iSample] = ship.dx;
    	if (prevDir > 0) {
    		iSample = (iSample + 1) & 3;
    	}
    	if (countSamples < 4) {
    		countSamples++;
    	}
    	// A dx that still agrees with the table at the current index needs no correction.
    	if (ship.dx == table[ship.aiming].dx) {
    		return;
    	}
    	// Fewer than four counted samples are not enough to locate the pattern in the table.
    	if (countSamples < 4) {
    		return;
    	}
    	int count = 0;
    	int index;
    	/*
    	 * Search the table for the position matching the last 4 dx samples.
    	 */
    	for (int i0 = 0; i0 < 256; i0++) {
    		// Compares the table dx at i0..i0+3, wrapping past 255, with the samples in ascending
    		// order, and stops at the first mismatch.
    		for (count = 0; count < 4; count++) {
    			index = (i0 + count) & 0xFF;
    			if (table[index].dx != dxSamples[(iSample + count) & 3]) {
    				break;
    			}
    		}
	    	// The first i0 with all four equal wins, and later matches of the repeating dx pattern
	    	// are never tried. If nothing matches, the incremented aiming from above stays.
	    	if (count >= 4) {
	    	    // When turning positive, the newest sample sits at offset 3 of the window, so the
	    	    // ship is at i0 + 3. When turning negative, it sits at offset 0. E.g. a match at
	    	    // i0 = 254 while turning positive sets aiming to 1.
	    	    if (prevDir > 0) {
	    	    	i0 = (i0 + 3) & 0xFF;
	    	    }
	    	    ship.aiming = i0;
	    		return;
	    	}
    	}
    }
    
}
