/*
 * Runs short-lived animated effects kept in the shared GameScreen.effects vector. spawn turns a
 * type code plus position arrays from getPosition into one or more instances, update advances each
 * instance's animation or flight and removes it when done, and draw paints its current frame. An
 * instance either plays in place (targetX and targetY both -1) or travels toward a target, and on
 * arrival spawnChildren adds the in-place effect that follows it. Effects whose delay holds a
 * negated player id follow that player in draw and loop until removeByType drops them, while
 * hasSpawn stops spawn from adding a second copy for the same kind and player. A positive delay
 * instead counts down one update per call before the effect animates or is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy {
    /**
     * World coordinates: a travelling effect moves them toward targetX/targetY, while draw ignores
     * them for the player-attached kinds 55 to 61.
     */
    private int x;
    private int y;
    /**
     * Anchor passed to Painter.drawImage; the values used here equal
     * javax.microedition.lcdui.Graphics anchor combinations (3 = HCENTER|VCENTER, 33 =
     * HCENTER|BOTTOM, 6 = VCENTER|LEFT, 10 = VCENTER|RIGHT).
     */
    private int anchor;
    /**
     * Transform code passed to Painter.drawImage; it is nonzero only for travelling kinds whose
     * direction the private constructor checks.
     */
    private int transform;
    /**
     * Index into sequences[kind]; -1 means no update has run yet, and draw skips the effect until
     * the first update makes it 0.
     */
    private int frame;
    /**
     * Row of sequences to play; kinds 55 to 61 also get slower animation in update and
     * owner-relative placement in draw.
     */
    private int kind;
    /**
     * Both target fields stay -1 for in-place effects, and update uses that pair to choose between
     * the in-place and travelling paths.
     */
    private int targetX;
    private int targetY;
    /**
     * Kind added at the target on arrival; -1 means nothing follows.
     */
    private int childKind;
    /**
     * spawnChildren adds one child for 1 and three scattered children for 3; the public
     * constructor leaves -1, and spawn sets 100 on attached effects, which never travel.
     */
    private int spawnMode;
    // negative values hold the owning player's id for effects attached to a player
    private int delay;

/**
 * Paces in-place animation and wraps to 0 once it passes 100.
 */
private int tick;

/**
 * Builds an in-place effect with no target and no child, and frame -1 so that the first update
 * shows frame 0. dly becomes delay: a positive value postpones the start by that many updates, 0
 * plays the row once, and a negative value attaches the effect to player -dly.
 */
public Enemy(int _kind, int startX, int startY, int dly) {
  this.delay= dly;
  this.kind= _kind;
  this.x= startX;
  this.y= startY;
  this.targetX= -1;
  this.targetY= -1;
  this.childKind= -1;
  this.anchor= 3;
  this.transform= 0;
  this.frame= -1;
  this.spawnMode= -1;
  // Each of these kinds is placed by spawn, directly or as a child, at a target's base y (index
  // 2), and anchor 33 stands the image on that point. The last case falls into default, which only
  // breaks.
  switch (_kind) {
    case 5 :
    case 11 :
    case 17 :
    case 23 :
    case 29 :
    case 35 :
    case 41 :
    case 43 :
    case 57 :
    case 58 :
    case 59 :
    case 61 :
        this.anchor= 33;
        
    default :
      break;
  }
  // These three bottom-anchored kinds sit 3 pixels lower.
  if (_kind == 11 ||
        _kind == 17 ||
        _kind == 29) 
    this.y+= 3;
  this.tick= 0;
}

/**
 * Builds a travelling effect from (startX, startY) to (tx, ty) that adds childId at the target on
 * arrival. spawnMode is set to 1, so a single child follows. delay starts at 0 unless the caller
 * changes it afterwards.
 */
private Enemy(int _kind, int startX, int startY, int tx, int ty, int childId, int spawnType) {
  this.kind= _kind;
  this.x= startX;
  this.y= startY;
  this.targetX= tx;
  this.targetY= ty;
  this.childKind= childId;
  this.spawnMode= 1;
  this.anchor= 3;
  this.transform= 0;
  this.frame= -1;
  // For the projectile kinds, orientation follows the direction of travel, and downward travel is
  // tested before horizontal. Example: a drop from y 0 to y 200 takes the first branch (transform
  // 5, bottom anchor). A shot from x 300 to x 100 along one y takes the second (transform 3,
  // anchor 6). A shot from x 100 to x 300 only gets anchor 10.
  if (_kind == 30 || _kind == 31 || _kind == 32 || _kind == 33 ||
        _kind == 34 ||
        _kind == 36 ||
        _kind == 38 ||
        _kind == 40 ||
        _kind == 42 ||
        _kind == 44) 
    if (startY < ty) {
      this.transform= 5;
      this.anchor= 33;
    } else if (startX > tx) {
      this.transform= 3;
      this.anchor= 6;
    } else if (startX < tx) 
      this.anchor= 10;
  this.tick= 0;
}

/**
 * Advances one tick. An effect that is not attached to a player is removed once it lies outside
 * the window around the local player (posX ± Screen.centerX, posY - Screen.up to posY +
 * Screen.down). Attached effects, whose delay is negative, skip this cull.
 */
public final void update() {
  if (this.delay >= 0 && (this.x < PlayerState.getInstance().posX -
          Screen.centerX ||
        this.x >
        PlayerState.getInstance().posX + Screen.centerX ||
        this.y < PlayerState.getInstance().posY - Screen.up ||
        this.y >
        PlayerState.getInstance().posY + Screen.down)) {
    GameScreen.effects.removeElement(this);
    return;
  }
  // Start countdown: an effect created with delay 2 stays idle and undrawn for two calls before
  // its first frame.
  if (this.delay > 0) {
    this.delay--;
    return;
  }
  // In-place path, where the frame advances on every m-th tick. Example with m = 2 and a 3-frame
  // row: ticks 0, 2 and 4 show frames 0, 1 and 2, and tick 6 pushes the frame to 3, past the end.
  if (this.targetX == -1 && this.targetY == -1) {
    int m= 2;
    // Kinds 55 to 61 animate at half the rate of the others.
    if (this.kind >= 55 && this.kind <= 61) 
      m= 4;
    if (this.tick % m == 0) 
      this.frame++;
    this.tick++;
    if (this.tick > 100) 
      this.tick= 0;
    // At the end of the row the frame restarts. A delay of exactly 0 removes the effect, so it
    // plays once, while a negative delay keeps it looping until removeByType.
    if (this.frame >= sequences[this.kind].length) {
      this.frame= 0;
      if (this.delay == 0) 
        GameScreen.effects.removeElement(this);
    }
    return;
  }
  if (this.tick % 2 == 0) 
    this.tick++;
  if (this.tick > 100) 
    this.tick= 0;
  // Travelling effects advance a frame on every call and loop their row for the whole flight.
  this.frame++;
  if (this.frame >= sequences[this.kind].length) 
    this.frame= 0;
  
  // The arrival box is 20 px wide horizontally and 30 px vertically; on arrival the child replaces
  // this effect at the target.
  if (Util.abs(this.y - this.targetY) <= 30 && Util.abs(this.x - this.targetX) <= 20) {
    spawnChildren();
    GameScreen.effects.removeElement(this);
    return;
  }
  
  // Horizontal step of 10 px toward a target on the right; within 20 px the effect counts as
  // arrived instead. Example: moving from x 100 toward x 160 it goes 110, 120, 130, 140, and at
  // 140 the arrival test above fires on the next call.
  if (this.x < this.targetX) {
    if (this.x >= this.targetX || Util.abs(this.x - this.targetX) <= 20) {
      spawnChildren();
      GameScreen.effects.removeElement(this);
      return;
    }
    this.x+= 10;
  }
  
  // Same step for a target on the left.
  if (this.x > this.targetX) {
    if (this.x <= this.targetX || Util.abs(this.x - this.targetX) <= 20) {
      spawnChildren();
      GameScreen.effects.removeElement(this);
      return;
    }
    this.x-= 10;
  }
  
  // Only downward travel is stepped, 40 px per call, in the same call as any horizontal step.
  // Example: falling from y 0 to y 200 at the target's x passes 40, 80, 120 and 160, and arrives
  // at 200 on the fifth call.
  if (this.y < this.targetY) {
    this.y+= 40;
    if (Util.abs(this.y - this.targetY) <= 30) {
      spawnChildren();
      GameScreen.effects.removeElement(this);
    }
  }
}

/**
 * Adds the follow-up at the target point rather than the current position, so a projectile that
 * stops inside the arrival box still lands its child exactly on target. Mode 1 adds one child with
 * delay 0, which plays once. Mode 3 adds three children scattered within ±20 px of targetX, with
 * delays 0, 1 and 2 so they start one update apart.
 */
private void spawnChildren() {
  if (this.childKind == -1) 
    return;
  if (this.spawnMode == 1) {
    GameScreen.effects.addElement(new Enemy(this.childKind, this.targetX, this.targetY, 0));
    return;
  }
  if (this.spawnMode == 3) {
    for (byte i= 0; i < 3; i++) 
      GameScreen.effects.addElement(new Enemy(this.childKind,
             Util.randomRange(this.targetX - 20, this.targetX + 20),
             this.targetY, i));
    return;
  }
}

/**
 * Resolves an id to {x, upper y, base y}: the local player when the id matches, a monster at index
 * -id of GameScreen.monsters2 when id <= 0, and otherwise a party member found by id. The
 * local-player test runs first, so an id <= 0 that equals the player's id resolves to the player.
 * The upper y subtracts the full height for the player, half the height for a monster, and the
 * local player's height for a party member.
 */
public static int[] getPosition(int id) {
  int[] pos= new int[3];
  if (id == PlayerState.getInstance().id) {
    pos[0]= PlayerState.getInstance().posX;
    pos[1]= PlayerState.getInstance().posY -
        PlayerState.getInstance().height;
    pos[2]= PlayerState.getInstance().posY;
  } else if (id <= 0) {
    pos[0]= GameScreen.monsters2[-id].posX;
    pos[1]= GameScreen.monsters2[-id].posY -
        (GameScreen.monsters2[-id].height >> 1);
    pos[2]= GameScreen.monsters2[-id].posY;
  } else {
    PartyMember pm;
    if ((pm= GameScreen.findPlayerById(id)) != null) {
      pos[0]= pm.posX;
      pos[1]= pm.posY - PlayerState.getInstance().height;
      pos[2]= pm.posY;
    } 
  }
  // Any zero component counts as missing and yields null. This covers a party member that was not
  // found, which leaves the array at zeros, and also an entity whose coordinate is exactly 0.
  if (pos[0] == 0 || pos[1] == 0 || pos[2] == 0) 
    return null;
  return pos;
}

/**
 * Returns {x, y} near a player's head: x shifts by direction times the local player's spacing, and
 * y lies 20 px below the player's top. Example: posX 100, direction -1, spacing 30, posY 200 and
 * height 60 give {70, 160}. Returns null if the player is not found or either value is 0.
 */
public static int[] getLabelPosition(int id) {
  int[] pos= new int[2];
  PlayerState pm;
  if ((pm= GameScreen.findPlayerById(id)) == null) 
    return null;
  pos[0]= pm.posX + pm.direction * PlayerState.getInstance().spacing;
  pos[1]=
    pm.posY - pm.height + 20;
  if (pos[0] == 0 || pos[1] == 0) 
    return null;
  return pos;
}

/**
 * Removes the first effect of the given kind attached to player slot (delay == -slot) and stops.
 * Because spawn checks hasSpawn before adding, it creates at most one such match.
 */
public static void removeByType(int _kind, int slot) {
  for (int i= 0; i < GameScreen.effects.size(); i++) {
    Enemy em;
    if ((em= (Enemy)GameScreen.effects.elementAt(i)).kind == _kind &&
          em.delay == -slot) {
      GameScreen.effects.removeElementAt(i);
      return;
    }
  }
}

/**
 * Maps a type code to effects. source and target follow getPosition's layout {x, upper y, base y},
 * slot is the player id used for attached effects, and zone is a direction multiplier for types 75
 * to 79. Codes without a case, and 30 to 34, 55 to 59, 100 to 109 and 115 to 119, add nothing.
 * Most cases also add nothing when an array they need is null.
 */
public static void spawn(int type, int[] source, int[] target, int slot, int zone) {
  switch (type) {
    // Types 0 to 4 and 15 to 19 each add one one-shot effect at the target's upper point.
    case 0 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(0, target[0], target[1], 0));
        return;
      }
      break;
      
    case 1 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(6, target[0], target[1], 0));
        return;
      }
      break;
      
    case 2 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(12, target[0], target[1], 0));
        return;
      }
      break;
      
    case 3 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(18, target[0], target[1], 0));
        return;
      }
      break;
      
    case 4 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(24, target[0], target[1], 0));
        return;
      }
      break;
      
    // Types 5 to 14 add a burst of three effects at random points within ±20 px of the target's
    // upper point, with delays 0, 1 and 2 so they appear one update apart.
    case 5 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(1,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 6 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(7,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 7 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(13,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 8 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(19,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 9 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(25,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 10 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(2,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 11 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(8,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 12 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(14,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 13 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(20,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 14 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(26,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 Util.randomRange(target[1] - 20, target[1] + 20), j));
        return;
      }
      break;

    case 15 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(3, target[0], target[1], 0));
        return;
      }
      break;
      
    case 16 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(9, target[0], target[1], 0));
        return;
      }
      break;
      
    case 17 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(15, target[0], target[1], 0));
        return;
      }
      break;
      
    case 18 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(21, target[0], target[1], 0));
        return;
      }
      break;
      
    case 19 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(27, target[0], target[1], 0));
        return;
      }
      break;
      
    // Types 20 to 29 add a looping effect attached to player slot through delay -slot. hasSpawn
    // runs first, so a repeat request for the same kind and slot adds nothing while the first copy
    // remains.
    case 20 :
    case 25 :
      if (hasSpawn(slot, 55)) 
        return;
      if (target == null) 
        return;
      Enemy em= new Enemy(55, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    case 21 :
    case 26 :
      if (hasSpawn(slot, 56)) 
        return;
      if (target == null) 
        return;
      em= new Enemy(56, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    case 22 :
    case 27 :
      if (hasSpawn(slot, 57)) 
        return;
      if (target == null) 
        return;
      em= new Enemy(57, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    case 23 :
    case 28 :
      if (hasSpawn(slot, 58)) 
        return;
      if (target == null) 
        return;
      em= new Enemy(58, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    case 24 :
    case 29 :
      if (hasSpawn(slot, 59)) 
        return;
      if (target == null) 
        return;
      em= new Enemy(59, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    // These codes add nothing.
    case 30 :
    case 31 :
    case 32 :
    case 33 :
    case 34 :
      return;
    
    // Types 35 to 39 each add a single effect: kinds 35, 41 and 43 stand on the base y, while 37
    // and 39 use the upper y.
    case 35 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(35, target[0], target[2], 0));
        return;
      }
      break;
      
    case 36 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(37, target[0], target[1], 0));
        return;
      }
      break;
      
    case 37 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(39, target[0], target[1], 0));
        return;
      }
      break;
      
    case 38 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(41, target[0], target[2], 0));
        return;
      }
      break;
      
    case 39 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(43, target[0], target[2], 0));
        return;
      }
      break;
      
    // Types 40 to 44 drop a projectile from GameScreen's viewY straight down at the target's x.
    // Its child is the kind that types 35 to 39 add directly, landing on the same y they use.
    case 40 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(30, target[0],
               GameScreen.getInstance().viewY, target[0], target[2], 35, 1));
        return;
      }
      break;
      
    case 41 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(31, target[0],
               GameScreen.getInstance().viewY, target[0], target[1], 37, 1));
        return;
      }
      break;
      
    case 42 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(32, target[0],
               GameScreen.getInstance().viewY, target[0], target[1], 39, 1));
        return;
      }
      break;
      
    case 43 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(33, target[0],
               GameScreen.getInstance().viewY, target[0], target[2], 41, 1));
        return;
      }
      break;
      
    case 44 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(34, target[0],
               GameScreen.getInstance().viewY, target[0], target[2], 43, 1));
        return;
      }
      break;
      
    // Types 45 to 49 fire a projectile horizontally from the source's x along the target's upper
    // y. Its child is the kind that types 15 to 19 add directly.
    case 45 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(36, source[0], target[1],
               target[0], target[1], 3, 1));
        return;
      }
      break;
      
    case 46 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(38, source[0], target[1],
               target[0], target[1], 9, 1));
        return;
      }
      break;
      
    case 47 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(40, source[0], target[1],
               target[0], target[1], 15, 1));
        return;
      }
      break;
      
    case 48 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(42, source[0], target[1],
               target[0], target[1], 21, 1));
        return;
      }
      break;
      
    case 49 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(44, source[0], target[1],
               target[0], target[1], 27, 1));
        return;
      }
      break;
      
    // Types 50 to 54 place three bottom-anchored effects on the target's base y, scattered ±20 px
    // in x only, with delays 0 to 2.
    case 50 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(5,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 target[2], j));
        return;
      }
      break;

    case 51 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(11,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 target[2], j));
        return;
      }
      break;

    case 52 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(17,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 target[2], j));
        return;
      }
      break;

    case 53 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(23,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 target[2], j));
        return;
      }
      break;

    case 54 :
      if (target != null) {
        for (byte j= 0; j < 3; j++) 
          GameScreen.effects.addElement(new Enemy(29,
                 Util.randomRange(target[0] - 20, target[0] + 20),
                 target[2], j));
        return;
      }
      break;

    case 55 :
    case 56 :
    case 57 :
    case 58 :
    case 59 :
      return;
    
    // Behave like types 20 to 24: a code ending in 0 or 5 gives kind 55, 1 or 6 gives 56, and so
    // on up to 59.
    case 60 :
    case 65 :
    case 90 :
    case 95 :
    case 110 :
      if (hasSpawn(slot, 55)) 
        return;
      if (target == null) 
        return;
      em= new Enemy(55, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    case 61 :
    case 66 :
    case 91 :
    case 96 :
    case 111 :
      if (hasSpawn(slot, 56)) 
        return;
      if (target == null) 
        return;
      em= new Enemy(56, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    case 62 :
    case 67 :
    case 92 :
    case 97 :
    case 112 :
      if (hasSpawn(slot, 57)) 
        return;
      if (target == null) 
        return;
      em= new Enemy(57, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    case 63 :
    case 68 :
    case 93 :
    case 98 :
    case 113 :
      if (hasSpawn(slot, 58)) 
        return;
      if (target == null) 
        return;
      em= new Enemy(58, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    case 64 :
    case 69 :
    case 94 :
    case 99 :
    case 114 :
      if (hasSpawn(slot, 59)) 
        return;
      if (target == null) 
        return;
      em= new Enemy(59, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      

    // Types 70 to 74 and 125 to 129 fire horizontally like 45 to 49, but with kinds 30 to 34,
    // whose children are the kinds of types 10 to 14.
    case 70 :
    case 125 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(30, source[0], target[1],
               target[0], target[1], 2, 1));
        return;
      }
      break;
      
    case 71 :
    case 126 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(31, source[0], target[1],
               target[0], target[1], 8, 1));
        return;
      }
      break;
      
    case 72 :
    case 127 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(32, source[0], target[1],
               target[0], target[1], 14, 1));
        return;
      }
      break;
      
    case 73 :
    case 128 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(33, source[0], target[1],
               target[0], target[1], 20, 1));
        return;
      }
      break;
      
    case 74 :
    case 129 :
      if (source != null && target != null) {
        GameScreen.effects.addElement(new Enemy(34, source[0], target[1],
               target[0], target[1], 26, 1));
        return;
      }
      break;
      
    // Types 75 to 79 line up four effects stepping away from the source at x = source[0] +
    // 32*zone*(j+1), with delays 1 to 4. Example: source x 100 and zone 1 give 132, 164, 196 and
    // 228, appearing one update apart; zone -1 mirrors them to 68, 36, 4 and -28.
    case 75 :
      if (target != null && source != null) {
        for (byte j= 0; j < 4; j++) 
          GameScreen.effects.addElement(new Enemy(5,
                 source[0] + zone * 32 + (j << 5) * zone, target[2], j + 1));
        return;
      }
      break;
      
    case 76 :
      if (target != null && source != null) {
        for (byte j= 0; j < 4; j++) 
          GameScreen.effects.addElement(new Enemy(11,
                 source[0] + zone * 32 + (j << 5) * zone, target[2], j + 1));
        return;
      }
      break;
      
    case 77 :
      if (target != null && source != null) {
        for (byte j= 0; j < 4; j++) 
          GameScreen.effects.addElement(new Enemy(17,
                 source[0] + zone * 32 + (j << 5) * zone, target[2], j + 1));
        return;
      }
      break;
      
    case 78 :
      if (target != null && source != null) {
        for (byte j= 0; j < 4; j++) 
          GameScreen.effects.addElement(new Enemy(23,
                 source[0] + zone * 32 + (j << 5) * zone, target[2], j + 1));
        return;
      }
      break;
      
    case 79 :
      if (target != null && source != null) {
        for (byte j= 0; j < 4; j++) 
          GameScreen.effects.addElement(new Enemy(29,
                 source[0] + zone * 32 + (j << 5) * zone, target[2], j + 1));
        return;
      }
      break;
      
    // Types 80 to 84 drop kinds 30 to 34 from viewY onto the target's upper y; their children are
    // the kinds of types 15 to 19.
    case 80 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(30, target[0],
               GameScreen.getInstance().viewY, target[0], target[1], 3, 1));
        return;
      }
      break;
      
    case 81 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(31, target[0],
               GameScreen.getInstance().viewY, target[0], target[1], 9, 1));
        return;
      }
      break;
      
    case 82 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(32, target[0],
               GameScreen.getInstance().viewY, target[0], target[1], 15, 1));
        return;
      }
      break;
      
    case 83 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(33, target[0],
               GameScreen.getInstance().viewY, target[0], target[1], 21, 1));
        return;
      }
      break;
      
    case 84 :
      if (target != null) {
        GameScreen.effects.addElement(new Enemy(34, target[0],
               GameScreen.getInstance().viewY, target[0], target[1], 27, 1));
        return;
      }
      break;
      
    // Types 85 to 89 drop three projectiles at random x within ±53 px of the target onto its base
    // y. Each lands the matching bottom-anchored kind 5, 11, 17, 23 or 29.
    case 85 :
      if (target != null) {
        int[] xs=
              new int[]{Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53)};
        for (byte j= 0; j < 3; j++) {
          Enemy em2= new Enemy(30, xs[j], GameScreen.getInstance().viewY,
                 xs[j], target[2], 5, 1);
          // Set after construction because the travelling constructor leaves delay at 0; update
          // then holds drop j back by j calls.
          em2.delay= j;
          GameScreen.effects.addElement(em2);
        } 
        return;
      }
      break;
      
    case 86 :
      if (target != null) {
        int[] xs=
              new int[]{Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53)};
        for (byte j= 0; j < 3; j++) {
          Enemy em2= new Enemy(31, xs[j], GameScreen.getInstance().viewY,
                 xs[j], target[2], 11, 1);
          em2.delay= j;
          GameScreen.effects.addElement(em2);
        } 
        return;
      }
      break;
      
    case 87 :
      if (target != null) {
        int[] xs=
              new int[]{Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53)};
        for (byte j= 0; j < 3; j++) {
          Enemy em2= new Enemy(32, xs[j], GameScreen.getInstance().viewY,
                 xs[j], target[2], 17, 1);
          em2.delay= j;
          GameScreen.effects.addElement(em2);
        } 
        return;
      }
      break;
      
    case 88 :
      if (target != null) {
        int[] xs=
              new int[]{Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53)};
        for (byte j= 0; j < 3; j++) {
          Enemy em2= new Enemy(33, xs[j], GameScreen.getInstance().viewY,
                 xs[j], target[2], 23, 1);
          em2.delay= j;
          GameScreen.effects.addElement(em2);
        } 
        return;
      }
      break;
      
    case 89 :
      if (target != null) {
        int[] xs=
              new int[]{Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53),
            Util.randomRange(target[0] - 53, target[0] + 53)};
        for (byte j= 0; j < 3; j++) {
          Enemy em2= new Enemy(34, xs[j], GameScreen.getInstance().viewY,
                 xs[j], target[2], 29, 1);
          em2.delay= j;
          GameScreen.effects.addElement(em2);
        } 
        return;
      }
      break;
      
    case 100 :
      return;
    case 101 :
      return;
    case 102 :
      return;
    case 103 :
      return;
    case 104 :
      return;
    case 105 :
      return;
    case 106 :
      return;
    case 107 :
      return;
    case 108 :
      return;
    case 109 :
      return;
    case 115 :
    case 116 :
    case 117 :
    case 118 :
    case 119 :
      return;
    // Types 120 to 124 all add the attached kind 61; unlike the other attached cases, the null
    // target is checked before the duplicate test.
    case 120 :
    case 121 :
    case 122 :
    case 123 :
    case 124 :
      if (target == null) 
        return;
      if (hasSpawn(slot, 61)) 
        return;
      em= new Enemy(61, target[0], target[2], -slot);
      em.spawnMode= 100;
      GameScreen.effects.addElement(em);
      return;
      
    default :
      return;
  } 
}

/**
 * Linear search for an effect of the given kind attached to slot; spawn uses it to keep at most
 * one effect per kind and slot.
 */
private static boolean hasSpawn(int slot, int _kind) {
  for (int i= 0; i < GameScreen.effects.size(); i++) {
    Enemy em= (Enemy)GameScreen.effects.elementAt(i);
    if (em.delay == -slot && em.kind == _kind) 
      return true;
  } 
  return false;
}

/**
 * Paints the current frame. Nothing is drawn for an unknown kind, a pending start delay, an effect
 * no update has reached yet (frame -1), or a frame past the end of the row.
 */
public final void draw(Graphics g) {
  if (this.kind >= sequences.length ||
        this.delay > 0 ||
        this.frame == -1 ||
        this.frame >= sequences[this.kind].length) 
    return;
  // Effects with delay 0 are also culled against a draw window of posX ± Screen.viewRangeX and
  // posY ± Screen.down; positive delays have already returned above.
  if (this.delay == 0 && (this.x <
          PlayerState.getInstance().posX - Screen.viewRangeX ||
        this.x >
        PlayerState.getInstance().posX + Screen.viewRangeX ||
        this.y < PlayerState.getInstance().posY - Screen.down ||
        this.y >
        PlayerState.getInstance().posY + Screen.down)) 
    return;
  // Attached kinds ignore their own x and y and follow the owner whose id is -delay. If that owner
  // is not found, nothing is drawn, but the effect stays in the list.
  if (this.kind >= 55 && this.kind <= 61) {
    PlayerState pm;
    if ((pm= GameScreen.findPlayerById(-this.delay)) == null) 
      return;
    // The local id holds a y: the owner's base, shifted by an entry of PetItem.frames for the
    // pet's item when one is set.
    int id= pm.posY;
    if (pm.pet.itemId != -1) 
      id= pm.posY + PetItem.frames[pm.pet.itemId][0][8];
    // Kinds 57, 58, 59 and 61 sit on that base line, with 61 five pixels lower; kinds 55, 56 and
    // 60 are drawn at the owner's top.
    if (this.kind == 57 || this.kind == 58 || this.kind == 59 || this.kind == 61) 
      Painter.drawImage(g, sequences[this.kind][this.frame], pm.posX,
          id + ((this.kind == 61) ? 5 : 0), this.transform, this.anchor);
    else 
      Painter.drawImage(g, sequences[this.kind][this.frame], pm.posX,
          pm.posY - pm.height, this.transform, this.anchor);
  } else 
    Painter.drawImage(g, sequences[this.kind][this.frame], this.x, this.y,
        this.transform, this.anchor);
}

/**
 * Drops tables, which stays null until cinitclone runs again.
 */
public static void clears() { tables= null; }

/**
 * Spawn type codes in three groups of five rows, where row i of each group lists codes that give
 * the i-th of spawn's five variants. Example: group 0 row 0 holds 0, 5, 10 and 15, which spawn
 * turns into kinds 0, 1, 2 and 3.
 */
public static int[][][] tables;

/**
 * One row of frame ids per kind, indexed by kind 0–61. A row's length is the animation length, and
 * its ids are passed to Painter.drawImage.
 */
private int[][] sequences=
    {
    new int[] {1028, 1029, 1030},
    new int[] {1031, 1032, 1033},
    new int[] {1034, 1035, 1036},
    new int[] {1037, 1038, 1039, 1040},
    new int[] {1041, 1042, 1043, 1084},
    new int[] {1088, 1087, 1086, 1085},
    new int[] {1089, 1090, 1091},
    new int[] {1092, 1093, 1094},
    new int[] {1095, 1096, 1097},
    new int[] {1098, 1099, 1100, 1101},
    new int[] {1102, 1103, 1104},
    new int[] {1108, 1107, 1106, 1105},
    new int[] {1109, 1110, 1111},
    new int[] {1112, 1113, 1114},
    new int[] {1115, 1116, 1117},
    new int[] {1121, 1122, 1123},
    new int[] {1124, 1125, 1126, 1127},
    new int[] {1131, 1130, 1129, 1128},
    new int[] {1132, 1133, 1134},
    new int[] {1135, 1136, 1137},
    new int[] {1138, 1139, 1140},
    new int[] {1141, 1142, 1143, 1144},
    new int[] {1145, 1146, 1147},
    new int[] {1150, 1149, 1148, 1120},
    new int[] {1151, 1152, 1153},
    new int[] {1154, 1155, 1156},
    new int[] {1157, 1160, 1161},
    new int[] {1162, 1163, 1164},
    new int[] {1165, 1166, 1167, 1168},
    new int[] {1172, 1171, 1170, 1169},
    new int[] {1158, 1159, 1173},
    new int[] {1118, 1119, 1174},
    new int[] {1175, 1176, 1177},
    new int[] {1178, 1179, 1180},
    new int[] {1181, 1182, 1183},
    new int[] {1184, 1185, 1186},
    new int[] {1187, 1188, 1189},
    new int[] {1190, 1191, 1192},
    new int[] {1193, 1194, 1195},
    new int[] {1196, 1197, 1198},
    new int[] {1199, 1200, 1213},
    new int[] {1201, 1202, 1203},
    new int[] {1204, 1205, 1206},
    new int[] {1207, 1208, 1209},
    new int[] {1210, 1211, 1212},
    new int[] {1046, 1047, 1044, 1045},
    new int[] {1048, 1049, 1050, 1051},
    new int[] {1052, 1053, 1054, 1055},
    new int[] {1056, 1057, 1058, 1059},
    new int[] {1060, 1061, 1062, 1063},
    new int[] {1064, 1065, 1066, 1067},
    new int[] {1068, 1069, 1070, 1071},
    new int[] {1072, 1073, 1074, 1075},
    new int[] {1076, 1077, 1078, 1079},
    new int[] {1080, 1081, 1082, 1083},
    new int[] {1215, 1216, 1217},
    new int[] {1218, 1219, 1220},
    new int[] {1221, 1222, 1223},
    new int[] {1224, 1225, 1226},
    new int[] {1227, 1228, 1229},
    new int[] {1230, 1231, 1232},
    new int[] {1008, 1009, 1010, 1011}
  };

static  { Static.regClass(1); cinitclone(); }

/**
 * Rebuilds tables; the static initializer calls it once when the class loads.
 */
public static void cinitclone() {
  tables =
    new int[][][] {
    { new int[] {0, 5, 10, 15},
      new int[] {1, 6, 11, 16},
      new int[] {2, 7, 12, 17},
      new int[] {3, 8, 13, 18},
      new int[] {4, 9, 14, 19}},
    { new int[] {70, 75, 80, 125, 85},
      new int[] {71, 76, 81, 126, 86},
      new int[] {72, 77, 82, 127, 87},
      new int[] {73, 78, 83, 128, 88},
      new int[] {74, 79, 84, 129, 89}},
    { new int[] {35, 40, 50},
      new int[] {36, 41, 51},
      new int[] {37, 42, 52},
      new int[] {38, 43, 53},
      new int[] {39, 44, 54}}
  };
}
}
