package robot41;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

class Screen
{
  final static int
    LOG_ASTEROID_ANALYSIS=1,
    LOG_ASTEROID_LOSS=2,
    LOG_SAUCER_ANALYSIS=4,
    LOG_SAUCER_LOSS=8,
    LOG_OWN_SHOT_ANALYSIS=0x10,
    LOG_OWN_SHOT_LOSS=0x20,
    LOG_FOREIGN_SHOT_ANALYSIS=0x40,
    LOG_FOREIGN_SHOT_LOSS=0x80,
    LOG_MODE=0;

  public Saucer saucer;
  public Ship ship;
  public List<Asteroid> asteroids;
  public List<Shot> ownShots, foreignShots;

  /**
   * A frame with more than 64 points or asteroids would overrun the arrays.
   */
  protected final static int
      MAX_N_SHOTS=64, MAX_N_ASTEROIDS=64;
  
  /**
   * Marks consumed detections in the X arrays. X is masked to 0..0x3ff, so -1 never occurs as a
   * real coordinate.
   */
  protected final static int DELETED=-1;
  
  protected boolean shipPresent;
  protected int shipX, shipY, shipDx, shipDy;
  protected boolean saucerPresent;
  protected int saucerX, saucerY, saucerT;
  protected int nShots;
  protected int[] shotX, shotY;
  protected int nAsteroids;
  protected int[] asteroidX, asteroidY;
  protected int[] asteroidT;

  /**
   * Reused every frame, so state kept on the ship and saucer (such as aiming) persists while they
   * stay visible.
   */
  protected Ship shipInstance;
  protected Saucer saucerInstance;
  
  Screen ()
  {
    asteroids=new LinkedList<Asteroid> ();
    ownShots=new LinkedList<Shot> ();
    foreignShots=new LinkedList<Shot> ();
    shipInstance=new Ship ();
    saucerInstance=new Saucer ();
    shotX=new int[MAX_N_SHOTS];
    shotY=new int[MAX_N_SHOTS];
    asteroidX=new int[MAX_N_ASTEROIDS];
    asteroidY=new int[MAX_N_ASTEROIDS];
    asteroidT=new int[MAX_N_ASTEROIDS];
  }
  
  /**
   * interprete the original game VRAM to a current state.
   * This is the original game machine logic reverse engineered.
   */
  protected void interpreteVRam (int[] vRam)
  {
    int currX=0, currY=0;
    int deltaX=0, deltaY=0;
    int type=0;
    // number of consecutive ship vectors seen
    int shipVectors=0;

    // not very good coding style, but we do it here to start afresh:
    shipPresent=false;
    saucerPresent=false;
    nShots=0;
    nAsteroids=0;
    
    // we go through the VRAM, detecting objects...
    int ec=1;  // the VRAM scan address ("event count")
    // Word 0 is not examined. The scan ends only at command 11, 13 or 14.
    for (;;)
    {
      // Top four bits of each word select the command.
      int cmd=vRam[ec]>>12;

      switch (cmd)
      {
        case 10: // position: Y in the first word, type and X in the second
        {
          // Y is shifted down by 128; X is the raw 10-bit value.
          currY=(vRam[ec]&0x3ff)-128;
          currX=vRam[ec+1]&0x3ff;
          type=vRam[ec+1]>>12;
          break;
        }
        case 11:
          // we found a command list end
          return;
        case 12:
        {
          // we use this for the asteroid and saucer design
          switch (vRam[ec]&0xfff)
          {
            case 0x8F3:
              asteroidX[nAsteroids]=currX;
              asteroidY[nAsteroids]=currY;
              // Combines a size bit with the low bits of type-13. For example, type 0 gives -13,
              // and 0x10f&-13 is 0x103. Asteroids only match entries with equal asteroidT.
              asteroidT[nAsteroids]=0x10f&(type-13);
              nAsteroids++;
              break;
            case 0x8FF:
              asteroidX[nAsteroids]=currX;
              asteroidY[nAsteroids]=currY;
              asteroidT[nAsteroids]=0x20f&(type-13);
              nAsteroids++;
              break;
            case 0x90D:
              asteroidX[nAsteroids]=currX;
              asteroidY[nAsteroids]=currY;
              asteroidT[nAsteroids]=0x30f&(type-13);
              nAsteroids++;
              break;
            case 0x91A:
              asteroidX[nAsteroids]=currX;
              asteroidY[nAsteroids]=currY;
              asteroidT[nAsteroids]=0x40f&(type-13);
              nAsteroids++;
              break;
            case 0x929:
              // saucer
              saucerX=currX;
              saucerY=currY;
              saucerT=type;
              saucerPresent=true;
              break;
            default:
              break;
          }
          break;
        }
        case 13:
        case 14:
          return;
        case 15:
          // nothing
          break;
        default: // VECT with short displacements
        {
          // 10-bit magnitude, with bit 0x400 as the sign.
          int diffY=vRam[ec]&0x3ff;
          if ((vRam[ec]&0x400)!=0)
            diffY=-diffY;
          int diffX=vRam[ec+1]&0x3ff;
          if ((vRam[ec+1]&0x400)!=0)
            diffX=-diffX;
          int type2=vRam[ec+1]>>12;
          // Every zero-length point counts as a shot here; own and foreign are told apart later.
          if (diffX==0 && diffY==0 && type2==15)
          {
            // single points look like this...
            shotX[nShots]=currX;
            shotY[nShots]=currY;
            nShots++;
          }
          // we believe this is our ship:
          if (cmd==6 && type2==12 && diffX!=0 && diffY!=0)
          {
            // a ship consists of two 6/12 commands...
            if (shipVectors==0)
            {
              deltaX=diffX;
              deltaY=diffY;
            }
            else
            {
              // Second ship vector: direction is the difference of the two displacements.
              // shipVectors stays above 1, so a further 6/12 vector overwrites the ship again.
              shipX=currX;
              shipY=currY;
              shipDx=deltaX-diffX;
              shipDy=deltaY-diffY;
              shipPresent=true;
            }
            shipVectors++;
            break;
          }
          // not our ship...
          if (shipVectors==1)
            shipVectors=0;
          // One ship vector followed by something else is discarded.
          break;
        }
      }
      // commands up to 10 take two words
      if (cmd<=10)
        ec++;
      // Commands up to 10 advance two words; the rest advance one.
      if (cmd!=14)
        ec++;
    }
 }
  
  public void analyze (int t, int[] vRam)
  {
    // Must run first: all matching below reads the arrays it fills.
    interpreteVRam (vRam);
    // now, we have our ship, saucer and shots and asteroids found...
    
    if (shipPresent)
    {
      if (ship==null)
        ship=shipInstance;
      ship.sx=shipX;
      ship.sy=shipY;
      ship.dx=shipDx;
      ship.dy=shipDy;
    }
    else
      ship=null;
    
    if (saucerPresent)
    {
      if (saucer==null)
        saucer=saucerInstance;
      // If the prediction is not matched, motion is re-analyzed from the new position.
      if (saucer.motionAnalyzed)
      {
        // if we have some prediction, we try to match that with some found object...
        saucer.updatePredictedPosition (t);
        saucer.verifyPredictedPosition (saucerX, saucerY);
        if (!saucer.predictedPositionVerified)
        {
          // saucer obviously has been lost when we could not match it...
          saucer.analyzeMotion (t, saucerX, saucerY);
        }
      }
      else
      {
        // First sighting starts with zero velocity.
        saucer.sx=saucerX;
        saucer.sy=saucerY;
        saucer.type=saucerT;
        saucer.vx=0;
        saucer.vy=0;
        saucer.analyzeMotion (t, saucerX, saucerY);
      }
    }
    else
      saucer=null;

    for (Shot s: ownShots)
    {
      s.updatePredictedPosition (t);
    }
    
    // remove all unmatched shots:
    for (ListIterator<Shot> i=ownShots.listIterator(); i.hasNext (); )
    {
      // Own shots match first, so they take a detection before foreign shots. A DELETED slot feeds
      // only one shot.
      Shot s=i.next();
      if (!s.motionAnalyzed)
        continue;
      for (int j=0; j<nShots; j++)
      {
        if (shotX[j]!=DELETED)
          if (s.verifyPredictedPosition (shotX[j], shotY[j]))
          {
            shotX[j]=DELETED;
            break;
          }
      }
      if (!s.predictedPositionVerified)
      {
        i.remove ();
      }
    }
    
    // Unanalyzed shots take the nearest unused detection within 16 units (squared distance below
    // 256). matchIndex is only read when that holds.
    for (ListIterator<Shot> i=ownShots.listIterator(); i.hasNext (); )
    {
      Shot s=i.next();
      if (s.motionAnalyzed)
        continue;
      int matchIndex=0;
      int matchDist=Integer.MAX_VALUE;
      for (int j=0; j<nShots; j++)
      {
        if (shotX[j]!=DELETED)
        {
          int dx=s.sx-shotX[j];
          int dy=s.sy-shotY[j];
          int dist=dx*dx+dy*dy;
          if (dist<matchDist)
          {
            matchDist=dist;
            matchIndex=j;
          }
        }
      }
      if (matchDist<16*16)
      {
        s.analyzeMotion (t, shotX[matchIndex], shotY[matchIndex]);
        shotX[matchIndex]=DELETED;
      }
      else
      {
        // matchDist>=256: we lost the shot
        i.remove ();
      }
    }

    for (Shot s: foreignShots)
    {
      s.updatePredictedPosition (t);
    }
    // remove all unmatched shots:
    for (ListIterator<Shot> i=foreignShots.listIterator(); i.hasNext (); )
    {
      Shot s=i.next();
      if (!s.motionAnalyzed)
        continue;
      for (int j=0; j<nShots; j++)
      {
        if (shotX[j]!=DELETED)
          if (s.verifyPredictedPosition (shotX[j], shotY[j]))
          {
            shotX[j]=DELETED;
            break;
          }
      }
      if (!s.predictedPositionVerified)
      {
        i.remove ();
      }
    }
    for (ListIterator<Shot> i=foreignShots.listIterator(); i.hasNext (); )
    {
      Shot s=i.next();
      if (s.motionAnalyzed)
        continue;
      int matchIndex=0;
      int matchDist=Integer.MAX_VALUE;
      for (int j=0; j<nShots; j++)
      {
        if (shotX[j]!=DELETED)
        {
          int dx=s.sx-shotX[j];
          int dy=s.sy-shotY[j];
          int dist=dx*dx+dy*dy;
          if (dist<matchDist)
          {
            matchDist=dist;
            matchIndex=j;
          }
        }
      }
      // now, we try to find out whether this is actually to be counted as our shot...
      if (matchDist<16*16)
      {
        int dx=0, dy=0, dist=0;
        if (ship!=null)
        {
          dx=s.sx-ship.sx;
          dy=s.sy-ship.sy;
          dist=(int)Math.round (Math.sqrt (dx*dx+dy*dy));
        }
        s.analyzeMotion (t, shotX[matchIndex], shotY[matchIndex]);
        if (s.iStep==2)
        {
          // and we can conclude, if we spent now two steps on it, that
          // this is our shot, after all, if the velocities are very similar to be:
          int pvelx=50*dx/16;
          int pvely=50*dy/16;
          // Expected velocity is 50/16 of the offset from the ship, e.g. dx 16 gives 50. Within 12
          // units, the shot moves to ownShots. Without a ship, the expected velocity is 0.
          int ddx=pvelx-s.vx;
          int ddy=pvely-s.vy;
          if (ddx*ddx+ddy*ddy<12*12)
          {
            ownShots.add (s);
            i.remove ();
          }
        }
        shotX[matchIndex]=DELETED;
      }
      else
      {
        // matchDist>=256: we lost the shot
        i.remove ();
      }
    }
    
    // Leftover detections always start as foreign shots and may be promoted after two steps.
    for (int j=0; j<nShots; j++)
    {
      if (shotX[j]!=DELETED)
      {
        Shot s=new Shot (shotX[j], shotY[j]);
        s.analyzeMotion (t, shotX[j], shotY[j]);
        foreignShots.add (s);
      }
    }

    for (Asteroid a: asteroids)
    {
      a.updatePredictedPosition (t);
    }
    for (ListIterator<Asteroid> i=asteroids.listIterator(); i.hasNext (); )
    {
      Asteroid a=i.next();
      if (!a.motionAnalyzed)
        continue;
      for (int j=0; j<nAsteroids; j++)
      {
        if (asteroidX[j]!=DELETED)
          if (asteroidT[j]==a.type && a.verifyPredictedPosition (asteroidX[j], asteroidY[j]))
          {
            asteroidX[j]=DELETED;
            break;
          }
      }
      if (!a.predictedPositionVerified)
      {
        // so, an asteroid was hit or flew beyond the playing field...
        i.remove ();
      }
    }
    for (ListIterator<Asteroid> i=asteroids.listIterator(); i.hasNext (); )
    {
      Asteroid a=i.next();
      if (a.motionAnalyzed)
        continue;
      int matchIndex=0;
      int matchDist=Integer.MAX_VALUE;
      for (int j=0; j<nAsteroids; j++)
      {
        if (asteroidX[j]!=DELETED && asteroidT[j]==a.type)
        {
          int dx=a.psx-asteroidX[j];
          int dy=a.psy-asteroidY[j];
          int dist=dx*dx+dy*dy;
          if (dist<matchDist)
          {
            matchDist=dist;
            matchIndex=j;
          }
        }
      }
      // Asteroids match on the predicted position within 10 units and equal asteroidT.
      if (matchDist<10*10)
      {
        a.analyzeMotion (t, asteroidX[matchIndex], asteroidY[matchIndex]);
        asteroidX[matchIndex]=DELETED;
      }
      else
      {
        // matchDist>=100: we lost the asteroid
        i.remove ();
      }
    }

    for (int j=0; j<nAsteroids; j++)
    {
      if (asteroidX[j]!=DELETED)
      {
        Asteroid a=new Asteroid (asteroidX[j], asteroidY[j], asteroidT[j]);
        a.analyzeMotion (t, asteroidX[j], asteroidY[j]);
        asteroids.add (a);
      }
    }
  }
}
