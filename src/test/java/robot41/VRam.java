/*
 * Builds display lists and frame packets for the tests. Each builder writes words at n, advances n
 * and returns this, so calls chain. end writes the closing 0xB000 without advancing n, and packet
 * packs the words low byte first, with the frame counter after them.
 */
package robot41;

/**
 * Builds a frame's display list as Screen reads it, and the packet that carries it.
 */
class VRam
{
  int[] words=new int[0x200];
  /**
   * The constructor puts 0xE001 in word 0, so commands start at word 1.
   */
  int n=1;

  VRam ()
  {
    words[0]=0xE001;
  }

  VRam position (int x, int y, int scale)
  {
    // y is stored plus 128, and x shares its word with the scale in the top four bits.
    words[n++]=0xA000|(y+128);
    words[n++]=(scale<<12)|x;
    return this;
  }

  VRam word (int w)
  {
    words[n++]=w;
    return this;
  }

  VRam vector (int op, int brightness, int dx, int dy)
  {
    // Each component is stored as a magnitude with 0x400 as its sign bit; for example, dy −5 gives
    // 0x405.
    words[n++]=(op<<12)|(dy<0 ? 0x400 : 0)|Math.abs (dy);
    words[n++]=(brightness<<12)|(dx<0 ? 0x400 : 0)|Math.abs (dx);
    return this;
  }

  /** The ship drawn as two vectors whose difference is the table entry of its heading. */
  VRam ship (int x, int y, int heading)
  {
    AimingData d=Aiming.table[heading];
    // Choosing ±800 by the sign of each component and then drawing (ax − dx, ay − dy) makes the
    // difference of the two vectors exactly the table entry.
    int ax=d.dx>=0 ? 800 : -800;
    int ay=d.dy>=0 ? 800 : -800;
    return position (x, y, 0).vector (6, 12, ax, ay).vector (6, 12, ax-d.dx, ay-d.dy);
  }

  VRam shot (int x, int y)
  {
    return position (x, y, 0).vector (7, 15, 0, 0);
  }

  int[] end ()
  {
    words[n]=0xB000;
    return words;
  }

  byte[] packet (int count)
  {
    end ();
    // Words fill bytes 0..1023, low byte first, and the counter goes in byte 1024; any later byte
    // stays 0.
    byte[] b=new byte[FramePacket.PACKET_SIZE];
    for (int i=0; i<0x200; i++)
    {
      b[2*i]=(byte)words[i];
      b[2*i+1]=(byte)(words[i]>>8);
    }
    // Only the low 8 bits of count are sent, so 256 arrives as 0.
    b[1024]=(byte)count;
    return b;
  }
}
