/*
 * Runs one enemy's behaviour as a per-tick state machine driven by update(). Each call first
 * counts down the fade timer, then does nothing more while the enemy is outside a screen-sized box
 * around the current player. States 0 and 1 idle and patrol between minX and maxX. State 7 chases
 * the player found by targetId and hands over to state 5, which plays an attack and spawns a
 * sprite effect on its hit frame; state 4 is a short back-and-forth lunge. Animation comes from
 * Player's shared frame tables when targetIndex is -1, otherwise from this enemy's own frameSeq or
 * moveFrames. counter is shared by all states as a pacer and frame index.
 */
package game;

import javax.microedition.lcdui.Image;

/**
 * State fields are read and written only by update(); position, size and fade fields come from
 * PartyMember.
 */
public final class Enemy extends PartyMember
{
    public int kind;//种类
    public int state;//状态
    
    public int direction;//方向
    public int frameIndex;
    public int currentFrame;//当前图
    public int step;//前进步子

    /**
     * Patrol limits; state 4 also clamps posX to them, and state 7 only walks while posX lies
     * strictly between them.
     */
    public int minX;//最小x坐标
    public int maxX;//最大x坐标

    public int counter;//计数器
    public int stateTimer;//状态定时器
    /**
     * Cleared at the start of every visible tick and set to posX only on state 4's first frame, so
     * a non-zero value marks that tick.
     */
    public int lastX;//最后一个x
    public int hitWidth;//碰撞宽度
    public int hitHeight;

    public int tickCount;//滴答数
    /**
     * Besides animation frames, frameSeq[0] and frameSeq[1] select the SpriteEffect.table row used
     * in state 5.
     */
    public int[] frameSeq;//帧数组
    public int speed;//速度
    public int score;//积分
    
    public int spawnX;
    public int spawnY;
    /**
     * When set, states 1 and 7 drop back to state 0 on their next tick.
     */
    public boolean stopped;
    public int posTemp;
    public Image[] images;
    public int targetIndex;
    /**
     * Looked up through GameMenu.findPlayerById in states 5 and 7; if no player is found, the
     * chase ends in state 0.
     */
    public int targetId;
    /**
     * Frames for state 5 when a target index is set; reaching their end returns the enemy to state
     * 0.
     */
    public int[] moveFrames;
    public int health;//生命值
    public int damage;
    public int lastPos;
    /**
     * When true, state 5 ends at once without animating or spawning an effect.
     */
    public boolean attackDone;

//敌方状态转移
    public final void update()
    {

        // The countdown runs before the visibility check, so a fade still finishes while the enemy
        // is off screen.
        if (fadeTimer > 0)
        {
            fadeTimer--;
            if (fadeTimer == 0)//计时结束
            {
                fadeFrame = -1;
            }
        }

        // Culling test: with Screen.width 240 and the player at x 500, any posX below 260 or above
        // 740 skips all state logic this tick.
        if (posX < Player.current().posX - Screen.width || posX > Player.current().posX + Screen.width || posY < Player.current().posY - Screen.height || posY > Player.current().posY + Screen.height)
        {
            return;
        }
        // counter is kept below 1000 so the modulo tests that pace frames stay in a small range.
        counter++;
        if (counter > 1000)
        {
            counter = 0;
        }

        lastX = 0;
        switch (state)
        {//敌方情况（0等待，1巡逻，4撞击攻击，5攻击，7追踪）
            case 0://等待
                if (targetIndex == -1)
                {
                    // This second increment makes counter rise by two per tick here; starting from
                    // 0 it reads 0, 2, 4 (first idle frame) and then 6, 8 (second idle frame).
                    counter++;
                    if (counter >= 99)
                    {
                        counter = 0;
                    }
                    if (counter % 10 < 5)
                    {
                        currentFrame = Player.idleFrames[0];

                    }
                    else
                    {
                        currentFrame = Player.idleFrames[1];
                    }
                }
                else
                {
                    // With a target index set, the own frame sequence advances only when counter
                    // is a multiple of 6.
                    if (counter % 6 == 0)
                    {
                        frameIndex++;
                    }
                    if (frameIndex >= frameSeq.length)
                    {
                        frameIndex = 0;
                    }
                    currentFrame = frameSeq[frameIndex];
                }
                // After 20 visible ticks of waiting, the enemy starts patrolling again.
                stateTimer++;//状态时间++
                if (stateTimer >= 20)
                {
                    stateTimer = 0;
                    state = 1;//巡逻状态
                }
                return;
            case 1://巡逻
                if (stopped)
                {
                    frameIndex = 0;
                    state = 0;
                    stateTimer = 0;
                    return;
                }

                if (targetIndex == -1)
                {//没找寻到目标
                     // counter doubles as the index into Player.walkFrames and is advanced only on
                     // even global ticks, wrapping at the table length.
                     if (GameClock.tick % 2 == 0)
                     {
                         counter++;//计数器自增
                    if (counter >= Player.walkFrames.length)
                    {
                        counter = 0;
                    }
                    currentFrame = Player.walkFrames[counter];
                    }
                }
                else//找到目标
                {
                if (counter % 3 == 0)
                {
                    frameIndex++;
                }

                if (frameIndex >= frameSeq.length)//超过范围
                {
                    frameIndex = 0;
                }
                currentFrame = frameSeq[frameIndex];
                }

                //方向定向
                if (direction == 1)
                {
                    // Bounce example: minX 100, maxX 200, step 8, posX 196 gives 204, which is at
                    // or past maxX, so the direction flips. posX is not clamped, so it can pass a
                    // bound by less than one step.
                    if (posX < maxX)
                    {
                        posX += step;
                        if (posX >= maxX)
                        {
                            direction = -1;
                            return;
                        }
                    }
                    else
                    {
                        direction = -1;
                        return;
                    }
                }
                else if (direction == -1)
                {
                    // Mirror of the rightward case: reaching or passing minX turns the enemy
                    // right.
                    if (posX > minX)
                    {
                        posX -= step;
                        if (posX <= minX)
                        {
                            direction = 1;
                            return;
                        }
                    }
                    else
                    {
                        direction = 1;
                        return;
                    }
                }

                return;
            case 4:
                /*
                 * 攻击
                 */
                if (GameMenu.flagsGrid[0][7] == 0)
                {
                    if (frameIndex == 0)
                    {
                        /*
                         * 攻击帧刚开始时
                         * 判断是否在屏幕范围内
                         * */
                        boolean f = true;
                        if (posX < Player.current().posX - Screen.rangeX)
                        {
                            f = false;
                        }
                        else if (posX > Player.current().posX + Screen.rangeX)
                        {

                            f = false;
                        }
                        else if (posY < Player.current().posY - Screen.rangeY)
                        {

                            f = false;
                        }
                        else if (posY > Player.current().posY + Screen.rangeY)
                        {

                            f = false;
                        }
                        if (f)
                        {
                            for (byte i = 0; i < 30; i++)
                            {//产生特效
                                GameMenu.effects.addElement(new Effect(posX, posY - (height >> 1), 14, 0));

                            }
                        }

                        lastX = posX;
                    }
                }

                // Facing right (direction 1), frames 0 and 1 move 4 pixels left and frames 2 and 3
                // move 4 back. The net shift is zero unless the clamp below cut one of the moves.
                if (frameIndex < 2)
                {
                    posX -= (direction <<2);

                }
                else
                {
                    posX += (direction <<2);
                }
                if (posX < minX)
                {
                    posX = minX;
                }
                if (posX > maxX)
                {
                    posX = maxX;
                }
                frameIndex++;

                // The lunge always lasts four ticks and then returns to waiting with lastX
                // cleared.
                if (frameIndex >= 4)
                {
                    frameIndex = 0;

                    state = 0;
                    stateTimer = 0;
                    lastX = 0;
                }

                currentFrame = 0;
                return;
            case 5:
                /* 敌方 找到我方后 攻击状态*/
                if (attackDone)
                {
                    frameIndex = 0;
                    state = 0;
                    stateTimer = 0;
                    return;
                }

                if (targetIndex == -1)
                {
                    // counter indexes Player.actionSeqs[1] and is set to 0 when state 7 enters
                    // this state. With a sequence of length 10, the hit is spawned when counter
                    // equals 7 and the attack ends once counter reaches 10.
                    counter++;

                    if (counter == (Player.actionSeqs[1].length) - 3)
                    {//达到攻击帧

                        Player pm = GameMenu.findPlayerById(targetId);//找到作用对象返回精灵
                        if (pm != null)//找到后

                        {
                            // randomInt(0, n) picks an index from 0 to n-1 in the table row. The
                            // effect is placed one body width ahead in the facing direction and
                            // raised by half the height minus 20: posX 100, width 32, facing left
                            // gives x 68.
                            int effectIndex = Utils.randomInt(0, SpriteEffect.table[frameSeq[0]][frameSeq[1]].length);
                            int[] pos = new int[2];
                            pos[0] = posX + direction * width;
                            pos[1] = posY - height / 2 + 20;
                            SpriteEffect.spawn(SpriteEffect.table[frameSeq[0]][frameSeq[1]][effectIndex],
                                    pos, SpriteEffect.getAnchor(targetId), targetId, direction);

                        }

                    }

                    if (counter >= Player.actionSeqs[1].length)
                    {//攻击动作结束
                        frameIndex = 0;
                        state = 0;
                        stateTimer = 0;
                        counter = 0;
                        return;
                    }
                    currentFrame = Player.frameMap[Player.actionSeqs[1][counter]];
                    return;
                }
                else
                {
                    // With a target index set, moveFrames is played instead, advancing on even
                    // global ticks until its end sends the enemy back to waiting.
                    currentFrame = moveFrames[frameIndex];
                }

                if (GameClock.tick % 2 == 0)
                {
                    frameIndex++;
                }
                if (frameIndex >= moveFrames.length)
                {
                    frameIndex = 0;
                    state = 0;
                    stateTimer = 0;
                }
                return;
            case 6:
                //当前选中的是自身时切换目标
                if (PartyMember.selectedIndex != -1 && ((PartyMember) PartyMember.members.elementAt(PartyMember.selectedIndex)).mode == 1 && PartyMember.members.elementAt(PartyMember.selectedIndex) == this)
                {
                    GameMenu.cycleTarget(0);
                }
                return;
            case 7:
                if (stopped)
                {
                    frameIndex = 0;
                    state = 0;
                    stateTimer = 0;
                    return;
                }

                if (targetIndex == -1)
                {
                    counter++;
                    if (counter >= Player.walkFrames.length)
                    {
                        counter = 0;
                    }
                    currentFrame = Player.walkFrames[counter];
                }
                else
                {
                    frameIndex++;
                    if (frameIndex >= frameSeq.length)
                    {
                        frameIndex = 0;
                    }
                    currentFrame = frameSeq[frameIndex];
                }

                // If the target can no longer be found, the chase ends and the enemy waits.
                Player pm = GameMenu.findPlayerById(targetId);
                if (pm == null)
                {
                    state = 0;
                    stateTimer = 0;
                    return;
                }

                int targetX = pm.posX;
                int targetY = pm.posY;

                // The enemy always turns to face the target before deciding whether to move.
                if (posX < targetX)
                {
                    direction = 1;
                }
                else
                {
                    direction = -1;
                }

                // The enemy attacks once the horizontal gap is at most half its width plus the
                // current player's attackRange and the vertical gap is at most 32. With width 40
                // and attackRange 20, a gap of 40 attacks and 41 keeps chasing.
                if (Utils.abs(posX - targetX) > (width >> 1) + Player.current().attackRange || Utils.abs(posY - targetY) > 32)
                {
                    // The enemy closes in at triple step only while strictly inside its patrol
                    // bounds and on the target's row. Otherwise, or once a step reaches or passes
                    // the target, it switches to attacking.
                    if (posX > minX && posX < maxX && posY == targetY)
                    {
                        if (posX < targetX)
                        {
                            posX += step * 3;

                            if (posX >= targetX)
                            {
                                frameIndex = 0;
                                state = 5;
                                counter = 0;
                                return;
                            }
                        }
                        else if (posX > targetX)
                        {
                            posX -= step * 3;
                            if (posX <= targetX)
                            {
                                frameIndex = 0;
                                state = 5;
                                counter = 0;
                                return;
                            }
                        }
                    }
                    else
                    {
                        frameIndex = 0;
                        state = 5;
                        counter = 0;
                        return;
                    }
                }
                else
                {
                    frameIndex = 0;
                    state = 5;
                    counter = 0;
                    return;
                }

        }
    }
}
