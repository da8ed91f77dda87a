/*
 * Drives one creature each game tick through a state machine held in phase, and only while the
 * creature is within a screen width and height of the hero. Phase 0 plays an idle or walk cycle
 * for 20 calls and then hands over to phase 1, which patrols between minX and maxX. Phase 7 chases
 * the linked player and hands over to the attack in phase 5; the attack and the short step of
 * phase 4 both return to phase 0. Sprites come from this creature's own walkPath and attackFrames
 * when target is not -1, and from shared PlayerState tables when it is.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Creature extends PartyMember {
    public int group;
    public int variant;
    public int hp;
    public int maxHp;
    public int pathStep;
    /**
     * Left and right bounds: phase 1 turns around at them, phase 4 clamps posX into them, and
     * phase 7 chases only while posX is strictly between them.
     */
    public int minX;
    public int maxX;
    /**
     * Pixels moved per patrol call in phase 1; phase 7 chases at three times this.
     */
    public int speed;
    /**
     * -1 selects the shared PlayerState idle, wave and attack sequences; any other value selects
     * this creature's walkPath and attackFrames.
     */
    public int target;
    /**
     * Index into walkPath or attackFrames in most phases, and the step number 0 to 3 in phase 4.
     */
    public int frame;
    /**
     * State of update: 0 idle or walk, 1 patrol, 4 step, 5 attack, 6 target reselection, 7 chase;
     * 2, 3 and other values have no case of their own.
     */
    public int phase;
    public int sprite;
    /**
     * Facing; the phase 1 patrol moves only while it is 1 or -1.
     */
    public int dir;
    /**
     * Index into PlayerState.mountFrames for the selection panel face, -1 for none.
     */
    public int accessoryIndex;
    public int stage;
    public int spriteIndex;
    /**
     * Read by the selection panel as an index into PlayerState.hatFrames.
     */
    public int bodyIndex;
    /**
     * Id looked up through GameScreen.findPlayerById; phase 7 chases that player and phase 5
     * spawns only while it exists.
     */
    public int linkedId;
    /**
     * Attack sprite ids played in phase 5 when target is not -1.
     */
    public int[] attackFrames;
    /**
     * Walk cycle sprite ids; in phase 5 with target -1 its first two entries instead index
     * Enemy.tables to pick the spawn table.
     */
    public int[] walkPath;
    /**
     * Top-left of the 19 by 19 portrait region the selection panel cuts from images[0].
     */
    public int iconX;
    public int iconY;
    /**
     * Shared animation counter; update raises it once per on-screen call before the phase runs,
     * and several phases raise it again or reset it.
     */
    public int counter;
    /**
     * Holds posX only during the update call in which phase 4 emitted its particles, 0 otherwise.
     */
    public int lastTarget;
    /**
     * Calls spent in phase 0; at 20 the creature starts patrolling.
     */
    public int tick;
    /**
     * While true, phases 1 and 7 drop straight back to phase 0.
     */
    public boolean alive;
    /**
     * While true, phase 5 ends at once and returns to phase 0.
     */
    public boolean hit;
    public Image[] images;

    public final void update() {
        // atkTimer counts down one per call even off screen, and atkTime becomes -1 only on the
        // call that takes it to zero.
        if (atkTimer > 0) {
            --atkTimer;
            if (atkTimer == 0) {
                atkTime = -1;
            }
        }

        // only animate while within a screen of the hero
        if (posX >= PlayerState.getInstance().posX - Screen.width && posX <= PlayerState.getInstance().posX + Screen.width && posY >= PlayerState.getInstance().posY - Screen.height && posY <= PlayerState.getInstance().posY + Screen.height) {
            ++counter;
            if (counter > 1000) {
                counter = 0;
            }

            // Cleared every on-screen call so only the phase 4 call that emits particles leaves it
            // set.
            lastTarget = 0;
            switch (phase) {
                case 0:
                    if (target == -1) {
                        // In this branch counter rises twice per call and wraps at 99, so the idle
                        // sprite changes every few calls: counter 2 and 4 give idleFrames[0], 6
                        // and 8 give idleFrames[1].
                        ++counter;
                        if (counter >= 99) {
                            counter = 0;
                        }

                        if (counter % 10 < 5) {
                            sprite = PlayerState.idleFrames[0];
                        } else {
                            sprite = PlayerState.idleFrames[1];
                        }
                    } else {
                        // The walk frame advances on every sixth counter value, about once per six
                        // calls, and wraps to 0 past the end of walkPath.
                        if (counter % 6 == 0) {
                            ++frame;
                        }

                        if (frame >= walkPath.length) {
                            frame = 0;
                        }

                        sprite = walkPath[frame];
                    }

                    ++tick;
                    // After 20 calls in phase 0 the creature starts patrolling with tick
                    // restarted.
                    if (tick >= 20) {
                        tick = 0;
                        phase = 1;
                        return;
                    }
                    break;
                case 1:
                    // Setting alive stops the patrol and restarts the phase 0 timer; frame is
                    // reset but counter is kept.
                    if (alive) {
                        frame = 0;
                        phase = 0;
                        tick = 0;
                        return;
                    }

                    if (target == -1) {
                        // The wave cycle advances only on even DialogManager ticks; counter is the
                        // index itself and is wrapped at the table length before use.
                        if (DialogManager.tick % 2 == 0) {
                            ++counter;
                            if (counter >= PlayerState.waveFrames.length) {
                                counter = 0;
                            }

                            sprite = PlayerState.waveFrames[counter];
                        }
                    } else {
                        if (counter % 3 == 0) {
                            ++frame;
                        }

                        if (frame >= walkPath.length) {
                            frame = 0;
                        }

                        sprite = walkPath[frame];
                    }

                    // patrol between minX and maxX
                    if (dir == 1) {
                        // posX can pass a bound by less than speed before turning: with maxX 140,
                        // speed 8 and posX 136 it moves to 144 and dir becomes -1.
                        if (posX < maxX) {
                            posX += speed;
                            if (posX >= maxX) {
                                dir = -1;
                            }
                        } else {
                            dir = -1;
                        }
                    } else if (dir == -1) {
                        if (posX > minX) {
                            posX -= speed;
                            if (posX <= minX) {
                                dir = 1;
                            }
                        } else {
                            dir = 1;
                        }
                    }
                    break;
                case 2:
                case 3:
                default:
                    break;
                case 4:
                    // Particles come once per step, on its first call, only when
                    // GameScreen.flagGrid[0][7] is 0 and the creature is within half a screen of
                    // the hero; 30 kind-14 FloatText effects start at its mid-height.
                    if (GameScreen.flagGrid[0][7] == 0 && frame == 0) {
                        int inView = 1;
                        if (posX < PlayerState.getInstance().posX - Screen.centerX || posX > PlayerState.getInstance().posX + Screen.centerX || posY < PlayerState.getInstance().posY - Screen.centerY || posY > PlayerState.getInstance().posY + Screen.centerY) {
                            inView = 0;
                        }

                        if (inView != 0) {
                            for (byte count = 0; count < 30; ++count) {
                                GameScreen.activeEffects.addElement(new FloatText(
                                        posX, posY - (height >> 1),
                                        14, 0));
                            }
                        }

                        lastTarget = posX;
                    }

                    // The first two calls move four pixels against dir and the last two move back,
                    // so without clamping posX ends where it began: dir 1 from 200 gives 196, 192,
                    // 196, 200.
                    if (frame < 2) {
                        posX -= dir << 2;
                    } else {
                        posX += dir << 2;
                    }

                    if (posX < minX) {
                        posX = minX;
                    }

                    if (posX > maxX) {
                        posX = maxX;
                    }

                    ++frame;
                    // Four calls finish the step and return to phase 0; sprite 0 is shown
                    // throughout.
                    if (frame >= 4) {
                        frame = 0;
                        phase = 0;
                        tick = 0;
                        lastTarget = 0;
                    }

                    sprite = 0;
                    return;
                case 5:
                    // hit cancels the attack.
                    if (hit) {
                        frame = 0;
                        phase = 0;
                        tick = 0;
                        return;
                    }

                    if (target == -1) {
                        // counter is also raised at the top of update, so here it climbs by two
                        // per call (2, 4, 6 ... from the 0 that phase 7 sets); the attack ends
                        // once it reaches the length of PlayerState.attackSeqs[1].
                        ++counter;
                        // At this value one enemy is spawned from a random entry of the table
                        // picked by walkPath[0] and walkPath[1], placed imageWidth ahead in the
                        // facing direction and 20 pixels below mid-height.
                        if (counter == PlayerState.attackSeqs[1].length - 3) {
                            PlayerState player = GameScreen.findPlayerById(linkedId);
                            if (player != null) {
                                int spawnIndex = Util.randomRange(0, Enemy.tables[walkPath[0]][walkPath[1]].length);
                                int[] position = new int[]{posX + dir * imageWidth, posY - height / 2 + 20};
                                Enemy.spawn(Enemy.tables[walkPath[0]][walkPath[1]][spawnIndex], position, Enemy.getPosition(linkedId), linkedId, dir);
                            }
                        }

                        if (counter >= PlayerState.attackSeqs[1].length) {
                            frame = 0;
                            phase = 0;
                            tick = 0;
                            counter = 0;
                            return;
                        }

                        sprite = PlayerState.attackSprites[PlayerState.attackSeqs[1][counter]];
                        return;
                    }

                    // The sprite is read before frame advances on even DialogManager ticks, so the
                    // last attack frame is shown before the return to phase 0.
                    sprite = attackFrames[frame];
                    if (DialogManager.tick % 2 == 0) {
                        ++frame;
                    }

                    if (frame >= attackFrames.length) {
                        frame = 0;
                        phase = 0;
                        tick = 0;
                        return;
                    }
                    break;
                case 6:
                    // Only when this very object is the selected member and its kind is 1 is the
                    // nearest target reselected; phase stays 6 until something else changes it.
                    if (PartyMember.selected != -1 && ((PartyMember) PartyMember.members.elementAt(PartyMember.selected)).kind == 1 && PartyMember.members.elementAt(PartyMember.selected) == this) {
                        GameScreen.selectNearestTarget(0);
                    }
                    break;
                case 7:
                    if (alive) {
                        frame = 0;
                        phase = 0;
                        tick = 0;
                        return;
                    }

                    if (target == -1) {
                        ++counter;
                        if (counter >= PlayerState.waveFrames.length) {
                            counter = 0;
                        }

                        sprite = PlayerState.waveFrames[counter];
                    } else {
                        // In the chase the walk frame advances every call, faster than in phase 0.
                        ++frame;
                        if (frame >= walkPath.length) {
                            frame = 0;
                        }

                        sprite = walkPath[frame];
                    }

                    PartyMember player1 = GameScreen.findPlayerById(linkedId);
                    // If the linked player is gone the chase ends in phase 0.
                    if (player1 == null) {
                        phase = 0;
                        tick = 0;
                        return;
                    }

                    int targetX = player1.posX;
                    int targetY = player1.posY;
                    if (posX < targetX) {
                        dir = 1;
                    } else {
                        dir = -1;
                    }

                    // In range means horizontally within half the image width plus the hero's
                    // attackRange and vertically within 32: imageWidth 40 and attackRange 20 allow
                    // 40 pixels. Reaching it starts the attack with counter 0.
                    if (Util.abs(posX - targetX) <= (imageWidth >> 1) + PlayerState.getInstance().attackRange && Util.abs(posY - targetY) <= 32) {
                        frame = 0;
                        phase = 5;
                        counter = 0;
                        return;
                    }

                    // Moves at triple speed only while strictly inside the bounds and on the
                    // target's row; reaching or passing targetX, standing at a bound or being on
                    // another row all start the attack from where it is.
                    if (posX > minX && posX < maxX && posY == targetY) {
                        if (posX < targetX) {
                            posX += speed * 3;
                            if (posX >= targetX) {
                                frame = 0;
                                phase = 5;
                                counter = 0;
                                return;
                            }
                        } else if (posX > targetX) {
                            posX -= speed * 3;
                            if (posX <= targetX) {
                                frame = 0;
                                phase = 5;
                                counter = 0;
                                return;
                            }
                        }
                    } else {
                        frame = 0;
                        phase = 5;
                        counter = 0;
                        return;
                    }
            }

        }
    }
}
